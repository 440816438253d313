/*
 * Modal dialog that lets the user tick appliances and configuration profiles of one domain and
 * asks the server to attach every ticked profile to every ticked appliance. The constructor fills
 * the appliance table with only those domain appliances that can take a configuration, and fills
 * the profile table from ModelUtil for the same domain. One table-model listener on both models
 * keeps OK enabled only while each table has at least one checked row. OK runs save() on the event
 * thread; save merges the server reply into DataMap, sets the flag read by changed() and closes
 * the dialog.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AttachConfigurationProfileForm extends JDialog {

	/**
	 * Runs the domain constructor first, so both tables and the form already exist. It then sets
	 * the appliance rows to the given keys and pre-checks them, and pre-checks the given profiles.
	 * A null list leaves that table as the domain constructor built it.
	 */
	public AttachConfigurationProfileForm(DomainDO.PK domainPK, List<ApplianceDO.PK> selectedAppliancePKs, List<ConfigurationProfileDO.PK> selectedProfilePKs) {
		this(domainPK);

		if (selectedAppliancePKs != null) {
			applianceTableModel.setRows(selectedAppliancePKs);
			applianceTableModel.setRowsChecked(selectedAppliancePKs, true);
		}
		if (selectedProfilePKs != null) {
			profileTableModel.setRowsChecked(selectedProfilePKs, true);
		}
	}

	public AttachConfigurationProfileForm(DomainDO.PK domainPK) {
		
		super(Main.mainFrame.frame, "Attach Profile(s) to Appliance(s)", true);
		
		// The domain must already be loaded in DataMap, or the call to getAppliancePKs on the next
		// line fails.
		DomainDO domainDO = DataMap.getInstance().getDomainDO(domainPK);
		Collection<ApplianceDO.PK> appPKs = domainDO.getAppliancePKs();

		// only appliances that support applying a configuration and are not from UAL
		Set<ApplianceDO.PK> appSet = new HashSet<ApplianceDO.PK>();
		// The set drops duplicate keys, and the table at 75 then follows HashSet iteration order
		// rather than the domain's order.
		for (ApplianceDO.PK appPK : appPKs) {
			ApplianceProductDO.PK applianceProductPK = DataMap.getInstance().getApplianceDO(appPK).getApplianceProductPK();
			ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceProductPK);
			ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appPK);
			// Boolean.TRUE.equals treats a null fromUAL as false, so an appliance with no flag is
			// kept; an appliance is also kept only if its product's plugin metadata has an
			// apply-configuration descriptor.
			if (applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor() != null && !Boolean.TRUE.equals(applianceDO.getFromUAL())) {
				appSet.add(appPK);
			}
		}

		applianceTableModel = new DOTableModel(applianceFields, new ArrayList<ApplianceDO.PK>(appSet));		
		
		applianceTable = new ImpactTable(applianceTableModel, "AlertNotificationCreationDialog.applianceTable");
		
		// The single domain key is wrapped in a one-element list because the ModelUtil selector
		// takes a list of domains.
		List<ConfigurationProfileDO.PK> configurationProfilePks = 
			ModelUtil.selectConfigurationProfileKeysAndShared(CollectionUtils.createList(new DomainDO.PK[] {domainPK}), true);
		
		profileTableModel = new DOTableModel(profileFields, configurationProfilePks);
		profileTable = new ImpactTable(profileTableModel, "AlertNotificationCreationDialog.profileTable");

		// buildForm needs both tables and both models to exist already, because it wraps the
		// tables in scroll panes and registers the listener on both models.
		getContentPane().add(buildForm());
		setSize(400, 400);
		setLocationRelativeTo(Main.mainFrame.frame);
	}

	protected Container buildForm() {

		// The two titled tables sit in rows 0 and 1, span three columns and have full weight, so
		// they share any extra height. Row 2 holds OK and Cancel.
		JPanel panel = new JPanel(new GridBagLayout());
		

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;

		JPanel applianceTablePanel = new JPanel(new BorderLayout());
		applianceTablePanel.setBorder(
			BorderFactory.createTitledBorder("Appliances"));

		ImpactScrollPane applianceTableScrollPane = new ImpactScrollPane(applianceTable);
		applianceTablePanel.add(applianceTableScrollPane, BorderLayout.CENTER);
		
		panel.add(applianceTablePanel, gbc);


		// The same constraints object is reused and only gridy changes, so the profile panel keeps
		// fill BOTH, weight 1 and gridwidth 3.
		gbc.gridy = 1;
		

		JPanel profileTablePanel = new JPanel(new BorderLayout());
		profileTablePanel.setBorder(
			BorderFactory.createTitledBorder("Configuration Profiles"));

		ImpactScrollPane profileTableScrollPane = new ImpactScrollPane(profileTable);
		profileTablePanel.add(profileTableScrollPane, BorderLayout.CENTER);
		
		panel.add(profileTablePanel, gbc);
		
				
		// weighty 0 keeps the button row at its preferred height. OK sits in column 1 with weightx
		// 1 and anchor EAST, which pushes it right next to Cancel in column 2.
		gbc.gridy = 2;
		
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		
		jbOk.setText("OK");
		jbOk.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
		panel.add(jbOk, gbc);
		jbOk.addActionListener(new ActionListener() {
		
			/* (non-Javadoc)
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				// save runs on the event dispatch thread through invokeAndWait from a helper
				// thread. The finally block restores the default cursor however save ends. The
				// outer catch only covers creating and starting the thread, and it resets the
				// cursor itself.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					Thread t = new Thread(
							new Runnable() {
								public void run()
								{
									try {

										SwingUtilities.invokeAndWait(
											new Runnable() {
												public void run()
												{
													try {
														save();
													} finally {
														setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
													}
												}
											});
									} catch (Exception e) {
									}
								}
							});
					t.start();
				} catch (Exception ignore) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				
			}
		});
		
		
		gbc.gridx = 2;
		gbc.weightx = 0.0;
		
		
		
		JButton jbCancel = new JButton("Cancel");

		jbCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
		panel.add(jbCancel, gbc);

		jbCancel.addActionListener(new ActionListener() {
			/* (non-Javadoc)
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {	
				// Cancel closes the dialog without touching isChanged, so changed() stays false.
				setVisible(false);
				dispose();
			}
		});

		// OK starts disabled. The listeners are registered inside the domain constructor, so the
		// pre-checking done later by the other constructor reaches validateOkButton only if the
		// model fires a change event for it.
		jbOk.setEnabled(false);
		
		applianceTableModel.addTableModelListener(tableListener);
		profileTableModel.addTableModelListener(tableListener);
	
		
		return panel;
	}

	/**
	 * OK is disabled first and re-enabled only when both checked counts are positive. For example,
	 * 2 appliances and 0 profiles leave it disabled, while 1 and 1 enable it and move focus to it.
	 */
	private void validateOkButton()
	{
		jbOk.setEnabled(false);
		int applianceCount = applianceTableModel.getCheckedRows().size();
		int profileCount = profileTableModel.getCheckedRows().size();
		if (applianceCount > 0 && profileCount > 0) {
			jbOk.setEnabled(true);
			jbOk.requestFocus();
		}
	}
	
	private TableModelListener tableListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			validateOkButton();			
		}
	};
	
    /**
     * Returns true only after a save whose server call and merge both succeeded.
     */
    public boolean changed()
    {
        return isChanged;
    }
	
    /**
     * The checked rows are copied into new ArrayLists before the transport call. On any exception
     * the error goes to the status bar and to a message dialog, isChanged stays false, and the
     * dialog stays open with its checks intact so the user can retry.
     */
    public void save()
    {
		List<ApplianceDO.PK> appPKs = (List<ApplianceDO.PK>)applianceTableModel.getCheckedRows();		
		List<ConfigurationProfileDO.PK> profilePKs = (List<ConfigurationProfileDO.PK>)profileTableModel.getCheckedRows();

		try {
		
			List<ConfigurationProfileDO.PK> configurationProfilePKs = new ArrayList<ConfigurationProfileDO.PK>(profilePKs);
			List<ApplianceDO.PK> appliancePks = new ArrayList<ApplianceDO.PK>(appPKs);
        	
			DataTransferMap dataTransferMap = Main.transport.getConfigurationManagementTransport().attachConfigurationProfileToAppliance(configurationProfilePKs, appliancePks);
			DataMap.getInstance().merge(dataTransferMap);
			isChanged = true;
			
			setVisible(false);
			dispose();

		} catch (Exception e) {
			Main.mainFrame.statusBar.showError(e.getMessage(), e);
			JOptionPane.showMessageDialog(Main.mainFrame.frame,
				e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE);
			
		} 	
    }
	
	ImpactTable applianceTable;
	ImpactTable profileTable;
	
	DOTableModel applianceTableModel;
	DOTableModel profileTableModel;
	
	/**
	 * Field initializers run before the constructor body, so jbOk and both field arrays are set by
	 * the time the table models are built.
	 */
	JButton jbOk = new JButton();
	
	/**
	 * These are the column definitions of the profile table, in display order: name, description
	 * and owning domain name.
	 */
	DOFieldRepresentation[] profileFields =
	{
		FieldEnumeration.CONFIGURATION_PROFILE_NAME,
		FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION,
		FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME			
	};	
	
	DOFieldRepresentation[] applianceFields =
	{
		FieldEnumeration.APPLIANCE_NAME,
		FieldEnumeration.APPLIANCE_SERIAL_NUMBER,
		FieldEnumeration.APPLIANCE_DOMAIN_NAME		
	};	
	
    private boolean isChanged;	

}
