/*
 * Swing action that runs a plugin command on a set of appliances and then shows or merges what
 * comes back. actionPerformed first opens ApplianceCommandForm for parameters and scheduling when
 * the command needs them, then takes one of two paths. Commands whose result goes to the client
 * run under a cancellable progress dialog, and their result is merged, shown as a CSV report or
 * shown as text. Other commands run directly and their data is merged into DataMap. A
 * SystemException from any step ends as a status bar error.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.appaudit.CSVReader;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.forms.ReportViewDialog;
import com.lanroto.impact.client.gui.forms.TextViewDialog;
import com.lanroto.impact.client.gui.forms.command.ApplianceCommandForm;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.TabularData;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandResultDO;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class CommandAction extends ImpactAction
{
	private static final Logger LOGGER = Logger.getLogger(CommandAction.class.getName());

	private ApplianceProductDO applianceProductDO;
	CommandDescriptorDO commandDescriptorDO;
	CommandDO commandDO;
	private List<ApplianceDO.PK> appliances;
	/**
	 * Passed to the form only; the form's result never updates it.
	 */
	private List<ApplianceDO.PK> selectedAppliances;

	protected TextViewDialog textViewDialog;
	/**
	 * When false, the form is skipped even if the command has parameters.
	 */
	protected boolean isNeedUserInput = true;
	SchedulerParams schedulerParams;
	Integer alertId;

	public CommandAction(final ApplianceProductDO applianceProductDO, CommandDescriptorDO commandDescriptorDO, CommandDO commandDO,
	                     Collection<ApplianceDO.PK> appliances, Collection<ApplianceDO.PK> selectedAppliances)
	{
		// Shortcut with no schedule and no alert that still asks the user for input.
		this(applianceProductDO, commandDescriptorDO, commandDO, appliances, selectedAppliances, null, null, true);
	}

	public CommandAction(ApplianceProductDO applianceProductDO, CommandDescriptorDO commandDescriptorDO, CommandDO commandDO,
	                     Collection<ApplianceDO.PK> appliances, Collection<ApplianceDO.PK> selectedAppliances,
	                     SchedulerParams schedulerParams, Integer alertId, boolean isNeedUserInput)
	{
		super(commandDescriptorDO.getName());
		this.applianceProductDO = applianceProductDO;
		this.commandDescriptorDO = commandDescriptorDO;
		this.commandDO = commandDO;
		// Both collections are copied into lists of their own.
		this.appliances = new ArrayList<ApplianceDO.PK>(appliances);
		this.selectedAppliances = new ArrayList<ApplianceDO.PK>(selectedAppliances);
		this.schedulerParams = schedulerParams;
		this.isNeedUserInput = isNeedUserInput;
		this.alertId = alertId;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// noParams holds only when there are no parameter descriptors (null or empty) and the
			// command cannot be scheduled; e.g. a schedulable command without parameters still
			// opens the form.
			boolean noParams = (commandDescriptorDO.getParameterDescriptors() == null || commandDescriptorDO.getParameterDescriptors().length == 0) &&
					!commandDescriptorDO.isSchedulable();
			if (!noParams && isNeedUserInput)
			{
				ApplianceCommandForm applianceCommandForm = new ApplianceCommandForm(applianceProductDO, commandDescriptorDO, commandDO, appliances,
						selectedAppliances);
				MainFrame.centerComponent(applianceCommandForm);
				applianceCommandForm.setVisible(true);
				// The form's fields are read after setVisible returns; a cancelled form ends the
				// action with nothing sent.
				if (applianceCommandForm.formWasCancelled)
				{
					return;
				}
				else
				{
					// The descriptor, command, target appliances, schedule and alert are replaced
					// by the form's values.
					commandDescriptorDO = applianceCommandForm.commandDescriptorDO;
					commandDO = applianceCommandForm.commandDO;
					appliances = applianceCommandForm.appliances;
					schedulerParams = applianceCommandForm.getSchedulerParams();
					alertId = applianceCommandForm.getAlertId();
				}
			}

			if (commandDescriptorDO.isResultForClient())
			{
				// A one-element array lets the anonymous dialog subclass store the result while
				// the captured local stays final.
				final CommandResultDO[] commandResultDO = new CommandResultDO[1];
				final String operationName = commandDescriptorDO.getName();
				ExecutionWithProgressDialog dialog = new ExecutionWithProgressDialog()
				{
					protected void executeTask() throws Exception
					{
						commandResultDO[0] = Main.transport.getSchedulerManagementTransport().performScheduledCommand(appliances, commandDO, schedulerParams, alertId);
					}

					protected String getLabelText()
					{
						return "<html>" + operationName + " operation in progress,<br> press cancel to interrupt operation.</html>";
					}

					protected String getTitle()
					{
						return operationName;
					}
				};
				dialog.setUndecoratedDialog(false);
				int result = dialog.run();
				Exception exception = dialog.getException();
				// An InterruptedException from cancelling is not reported; any other failure is
				// wrapped and rethrown.
				if (exception != null && !(exception instanceof InterruptedException))
				{
					throw new SystemException(exception);
				}
				// The result is used only when it arrived, nothing failed and the dialog returned
				// OK.
				if (commandResultDO[0] != null && exception == null && result == JOptionPane.OK_OPTION)
				{
					// An empty result carries only data changes, which are merged before the
					// structure is refreshed for all target appliances.
					if (commandResultDO[0].isEmpty())
					{
						DataMap.getInstance().merge(commandResultDO[0].getDataTransferMap());
						Main.mainFrame.mainFrameController.dataStructureChanged(appliances);
					}
					else if (commandDescriptorDO.getResultSense() == CommandDescriptorDO.RESULT_AUDIT)
					{
						try
						{
							// The cast selects String.valueOf(Object), which gives "null" for null
							// content. The text is read as CSV with ';' as separator and '"' as
							// quote, and each row becomes a list for TabularData.
							String s = String.valueOf((Object) commandResultDO[0].getContent());
							List<String[]> list = new CSVReader(new StringReader(s), ';', '"').readAll();
							List<List> newList = new ArrayList<List>();
							for (String[] strings : list)
								newList.add(Arrays.asList(strings));
							new ReportViewDialog("Enrollment Report", new TabularData(newList)).setVisible(true);
						}
						catch (IOException e1)
						{
							LOGGER.log(Level.WARNING, "Unable to get Audit Report", e1);
							JOptionPane.showMessageDialog(Main.mainFrame.frame, "Unable to get Audit Report", "Warning", JOptionPane.WARNING_MESSAGE);
						}
					}
					else
					{
						// The button reads textViewDialog when clicked, after the assignment
						// below, which is why it is a field rather than a local.
						JButton buttonOK = new JButton(new AbstractAction("OK")
						{
							public void actionPerformed(ActionEvent e)
							{
								textViewDialog.setVisible(false);
							}
						});
						// The title uses the name of the first target appliance, so this branch
						// needs at least one appliance.
						textViewDialog = new TextViewDialog("Result of " + operationName + " on appliance " + DataMap.getInstance().getApplianceDO(appliances.get(0)).getName(),
								String.valueOf((Object) commandResultDO[0].getContent()), new JButton[]{buttonOK});
						MainFrame.centerComponent(textViewDialog);
						textViewDialog.setVisible(true);
						textViewDialog.dispose();
					}
				}
			}
			else
			{
				try
				{
					// Runs without a progress dialog; any failure is wrapped so the catch at the
					// end reports it.
					DataMap.getInstance().merge(Main.transport.getSchedulerManagementTransport().performScheduledCommand(appliances, commandDO, schedulerParams, alertId).getDataTransferMap());
				}
				catch (Exception e1)
				{
					throw new SystemException(e1);
				}
				// Keeps the first appliance of each domain; e.g. a1 and a2 in domain D1 and a3 in
				// D2 give [a1, a3]. The structure is refreshed once per domain, while data changes
				// are sent for every appliance.
				Set<DomainDO.PK> domains = new HashSet<DomainDO.PK>();
				List<ApplianceDO.PK> al = new ArrayList<ApplianceDO.PK>();
				for (ApplianceDO.PK appliance : appliances)
				{
					ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliance);
					if (domains.add(applianceDO.getDomainPK()))
					{
						al.add(appliance);
					}
				}
				Main.mainFrame.mainFrameController.dataChanged(appliances);
				Main.mainFrame.mainFrameController.dataStructureChanged(al);
			}
		}
		catch (SystemException e1)
		{
			// Both paths end here on a SystemException, so command errors show in the status bar
			// and never reach the caller.
			Main.mainFrame.statusBar.showError("Error detected during command executing. Perhaps the appliance is busy right now. Try to repeat the operation later.", e1);
		}
	}
}
