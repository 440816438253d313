/*
 * Shows and edits one appliance audit: a disabled check box, a choice of yearly, monthly, weekly
 * or daily scheduling, and a recipient e-mail field with a picker button. The read-only form also
 * gets a table of the audit's reports. buildForm creates the controls and registers them in
 * htControls, and refreshForm then reads the audit from DataMap to show or hide the scheduler and
 * fill the report table. The Create Report action asks the server for a new report, merges the
 * reply into DataMap and notifies listeners. performEdit opens an editable copy of this form in a
 * dialog, and saveDO sends edits to the server.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.EmailSelectionButton;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOIntegerFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.client.util.GMSwingWorker;
import com.lanroto.impact.client.util.PopupUtil;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.util.EMailAddress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ApplianceAuditDetailsDOForm extends SingleDOForm
{
	/**
	 * Bit tested against the actions mask in the second constructor; for example actions = 9 gives
	 * 9 & 8 = 8, so the Create Report action is built.
	 */
	public static final int ACT_ADD = 8;

	private final ImpactAction actionAdd;
	/**
	 * Replaces the plain integer control with four radio buttons; the same instance is used as a
	 * form field and as the htControls key.
	 */
	private DOScheduledTypeFieldRepresentation schedulerType = new DOScheduledTypeFieldRepresentation(FieldEnumeration.APPLIANCE_AUDIT_SCHEDULER_TYPE);
	/**
	 * Has no data of its own; it only keys the e-mail picker button in htControls.
	 */
	protected DummyFieldRepresentation chooseEmailRepresentation = new DummyFieldRepresentation("ChooseEmailButton");
	
	DOTableModel reportTableModel;
	ImpactTable reportTable;
	JButton emailButton;
	JCheckBox disabledCheckBox;
	
	DOFieldRepresentation[] reportTableFields =
	{
		FieldEnumeration.APPLIANCE_AUDIT_REPORT_DATE
	};
	
	DOFieldRepresentation[] applianceAuditFormFields =
	{
		FieldEnumeration.APPLIANCE_AUDIT_IS_DISABLED,
		FieldEnumeration.APPLIANCE_AUDIT_EMAILS,
		schedulerType,
		chooseEmailRepresentation
	};

	public ApplianceAuditDetailsDOForm( InternalFramePanel internalFramePanel, String formId, boolean standalone, boolean editable )
	{
		super( internalFramePanel, formId, null, standalone, editable );
		// This constructor takes no actions mask, so the form never offers Create Report.
		formFields = applianceAuditFormFields;
		actionAdd 		= null;
	}

	public ApplianceAuditDetailsDOForm( InternalFramePanel internalFramePanel, String formId, int actions, boolean standalone,
			boolean editable )
	{
		super( internalFramePanel, formId, null, actions, standalone, editable );
		formFields = applianceAuditFormFields;

		if ( ( actions & ACT_ADD ) > 0 )
		{
			actionAdd = new ImpactAction("Create Report", "/24/add-audit-report.gif")
			{

				public void actionPerformed( ActionEvent e )
					{
						// The key is read when the action fires, not when the action is built, so
						// it targets whichever audit the form shows at that moment.
						final ApplianceAuditDO.PK pk = (ApplianceAuditDO.PK) dataObjectKey;

						final GMSwingWorker worker = new GMSwingWorker()
							{
							@Override
							protected Object doInBackground() throws Exception
							{
								try
									{
								// The server call is made in doInBackground; the form is redrawn
								// in done once it finishes.
								DataTransferMap transferMap = Main.transport.getApplianceAuditManagementTransport().createReport(pk);

								// A null reply leaves DataMap, the form key and the listeners
								// untouched.
								if (transferMap != null)
                          {
                             DataMap.getInstance().merge(transferMap);
                             // The form switches to the key the reply names before listeners are
                             // told, so getDataObjectPK reports the new key.
                             dataObjectKey = transferMap.getExpectedPk();
                             fireDataChanged(ModelUtil.createPKList(getDataObjectPK()));
                          }
									}
								catch ( FinderException finderException )
             				{
								// The failing key is passed along with the cause.
								throw new SystemException( "Unable to find audit", finderException,dataObjectKey );
             				}
								return null;
							}

							@Override
							protected void done()
							{
								refreshForm();
							}
						};

						worker.execute();

					}

			};
		}
		else
			actionAdd = null;
	}


	public Component getFirstComponent()
		{
		return null;
	}
	
	
	/**
	 * Uses emailButton, which buildForm creates, so buildForm must have run first; the report
	 * table is filled only on the read-only form, where reportTableModel exists.
	 */
	public void refreshForm()
	{
		super.refreshForm();
		if ( dataObjectKey != null )
		{
			ApplianceAuditDO applianceAuditDO = DataMap.getInstance().getApplianceAuditDO(( ApplianceAuditDO.PK ) dataObjectKey);
			
			// The scheduler is hidden only on a read-only form whose audit is not explicitly
			// enabled; a null flag also counts as disabled here.
			if (!Boolean.FALSE.equals(applianceAuditDO.getIsDisabled()) && !isFormEditable)
			{
				htControls.get(schedulerType).setVisible(false);
			}
			else
				htControls.get(schedulerType).setVisible(true);

			if (reportTableModel != null)
			{
				// Replaces all table rows with the audit's current report keys.
				reportTableModel.setRows(applianceAuditDO.getReportPKs());
			}
			
		}
		emailButton.setVisible(isFormEditable);
	}
		
		
	protected Container buildForm()
	{
		final JPanel contentPane = new JPanel();
		contentPane.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 15;
		gbc.insets.bottom = 0;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		disabledCheckBox = (JCheckBox)FieldEnumeration.APPLIANCE_AUDIT_IS_DISABLED.getFieldControl();
		// Deselecting enables every control in disabledComponent; selecting disables them.
		disabledCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				// scheduler and e-mail controls are usable only while the audit is not disabled
				for(final Component component : disabledComponent)
				{
					component.setEnabled(e.getStateChange() == ItemEvent.DESELECTED);
				}
			}
		});
		contentPane.add(disabledCheckBox, gbc);
		// The check box is registered by hand because buildForm places it itself.
		htControls.put(FieldEnumeration.APPLIANCE_AUDIT_IS_DISABLED, disabledCheckBox);

		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.insets = new Insets(18, 0, 0, 0);
		final JLabel disabledLabel = new JLabel(FieldEnumeration.APPLIANCE_AUDIT_IS_DISABLED.getCaption());
		contentPane.add(disabledLabel, gbc);


		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		// The radio panel spans two columns so that it sits under both the check box and its
		// label.
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;

		JPanel radioPanel=new JPanel(new GridBagLayout());
		radioPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 5));
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;

		// getFieldControl returns a new SchedulerTypeControl on every call, so this one instance
		// is the one registered and toggled.
		Component component = schedulerType.getFieldControl();

		radioPanel.add(component,gbc1);
		htControls.put(schedulerType, component);
		
		final JPanel emailPanel = new JPanel(new BorderLayout(7, 10));
		emailPanel.setBorder(BorderFactory.createTitledBorder("Recipient email"));

		DOFieldRepresentation field = FieldEnumeration.APPLIANCE_AUDIT_EMAILS;
		Component email = field.getFieldControl();
		((JTextField)email).getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					validate();
				}
				public void removeUpdate(DocumentEvent e)
				{
					validate();
				}
				public void changedUpdate(DocumentEvent e)
				{
					validate();
				}
			});

		htControls.put(field, email);
		emailPanel.add(email, BorderLayout.CENTER);

		emailButton = new EmailSelectionButton((JTextField)email);
		emailPanel.add(emailButton, BorderLayout.EAST);
		htControls.put(chooseEmailRepresentation, emailButton);

		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.weightx=1;
		gbc1.gridy = 1;
		gbc1.insets.top=5;

		radioPanel.add(emailPanel, gbc1);
		// These four are the controls the disabled check box switches on and off.
		disabledComponent.add(component);
		disabledComponent.add(emailPanel);
		disabledComponent.add(email);
		disabledComponent.add(emailButton);

		gbc.insets.top = 5;
		gbc.gridy = 1;
		gbc.insets.bottom = 15;
		contentPane.add( radioPanel, gbc);

		// The report history appears only on the read-only form; the editable dialog form has no
		// table, so reportTableModel stays null there.
		if (!isFormEditable)
		{
			gbc.insets.top = 0;
			gbc.weighty=1;
			gbc.gridy = 2;
			gbc.fill = GridBagConstraints.BOTH;

			reportTableModel = new DOTableModel( reportTableFields );
			// Single checking, so the model holds at most one checked report.
			reportTableModel.setSingleChecking(true);
			reportTable = new ImpactTable(reportTableModel, "ApplianceAuditDetailsDOForm.reportTable");
			reportTable.addMouseListener( new PopupListener() );

			ReportSelectionListener selectionListener = new ReportSelectionListener();
			reportTable.getSelectionModel().addListSelectionListener( selectionListener );
			// Listens to both table selection and model checks; ReportSelectionListener uses the
			// event source to tell them apart.
			reportTableModel.addListSelectionListener( selectionListener );

			final JPanel auditPanel = new JPanel(new BorderLayout());
			auditPanel.setBorder(BorderFactory.createTitledBorder("Reports history"));

			ImpactScrollPane tableScrollPane = new ImpactScrollPane( reportTable );
			// A near-zero preferred height keeps the table's row count from setting the layout
			// size; weighty 1 with fill BOTH lets it take the spare height instead.
			tableScrollPane.setPreferredSize(new Dimension(0,1));
			auditPanel.add(tableScrollPane, BorderLayout.CENTER);

			contentPane.add( auditPanel, gbc );
		}
		
		
		return new ImpactScrollPane( contentPane );
	}
	
	/**
	 * Colours the address text black when EMailAddress.validate accepts it and red otherwise; it
	 * does not stop a save.
	 */
	private void validate()
	{
		JTextField jTextField = (JTextField)htControls.get(FieldEnumeration.APPLIANCE_AUDIT_EMAILS);
		if(EMailAddress.validate(jTextField.getText()))
		{
			jTextField.setForeground(Color.BLACK);
		}
		else
			jTextField.setForeground(Color.RED);
	}

	
	/**
	 * The parent of an audit is its domain, returned as a one-element key list.
	 */
	public List<? extends DataObject.PK> obtainParentKeys( final DataObject.PK child )
	{
		final ApplianceAuditDO applianceAuditDO = DataMap.getInstance().getApplianceAuditDO(( ApplianceAuditDO.PK ) child);
		return ModelUtil.createPKList(applianceAuditDO.getDomainPK());
	}
	
	public void performEdit()
	{
		// Does nothing unless the base class built an edit action and it is enabled.
		if( actionEdit == null || !actionEdit.isEnabled() )
		{
			return;
		}
		else
		{
			final DODetailsDialog auditDetailsDODialog = new DODetailsDialog("Enrollment Report",
			        new ApplianceAuditDetailsDOForm( internalFramePanel, "ApplianceAuditDetails", false, true ), 600);
			auditDetailsDODialog.setFormData( dataObjectKey );
			auditDetailsDODialog.setVisible( true );
			// Listeners are notified only when the dialog reports a change.
			if ( auditDetailsDODialog.isModified() )
			{
				fireDataChanged( ModelUtil.createPKList( dataObjectKey ) );
			}
		}

	}
	
	public void refreshActions()
	{
		// Both actions need DOMAIN_APPLIANCE_AUDIT_USE; without it they are strongly disabled.
		if( actionEdit != null )
			actionEdit.setStronglyDisabled( !Main.mainFrame.mainFrameController.userPrivileges.contains( Privilege.DOMAIN_APPLIANCE_AUDIT_USE ) );
		if( actionAdd != null )
			actionAdd.setStronglyDisabled( !Main.mainFrame.mainFrameController.userPrivileges.contains( Privilege.DOMAIN_APPLIANCE_AUDIT_USE ) );
	}
	

	public DataTransferMap saveDO( final DataObject dataObject )
	{
		try
		{
			final ApplianceAuditDO applianceAuditDO = (ApplianceAuditDO) dataObject;
			return Main.transport.getApplianceAuditManagementTransport().saveApplianceAudit(applianceAuditDO);
		}
		catch (DOValidationException e)
		{
			// Validation errors are shown to the user before being rethrown; any other failure is
			// only wrapped.
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);
		}
		catch (Exception e)
		{
			throw new SystemException(e);
		}

	}
	
	/**
	 * Filled in buildForm with the scheduler control, the e-mail panel and its controls. The disabled check box
	 * toggles these.
	 */
	public HashSet<Component> disabledComponent = new HashSet<Component>();
	
	/**
	 * Maps the scheduler type integer to and from the four radio buttons of SchedulerTypeControl.
	 */
	class DOScheduledTypeFieldRepresentation extends DOIntegerFieldRepresentation
	{
		public DOScheduledTypeFieldRepresentation( final DOFieldRepresentation fieldRepresentation )
		{
			super( fieldRepresentation.customName, fieldRepresentation.doField, fieldRepresentation.doPath, fieldRepresentation.readOnly );
		}

		@Override
		public Component getFieldControl()
			{
			final SchedulerTypeControl control = new SchedulerTypeControl();

			control.setEditable(!isReadOnly());
			return control;
		}

		// scheduler type flags: 1 = every year, 2 = every month, 4 = every week, 8 = every day
		@Override
		public Object getComponentValue(Component component)
		{
			final SchedulerTypeControl control = (SchedulerTypeControl) component;
			if (control != null)
			{
				int value;
				// Reads the buttons in the order year, month, week; if none of these is selected
				// the result is every day.
				if (control.yearButton.isSelected())
					value = ApplianceAuditDO.EVERY_YEAR;
				else if (control.monthButton.isSelected())
					value = ApplianceAuditDO.EVERY_MONTH;
				else if (control.weekButton.isSelected())
					value = ApplianceAuditDO.EVERY_WEEK;
				else 
					value = ApplianceAuditDO.EVERY_DAY;

				return value;
			}
			return null;
		}

		@Override
		public void setComponentValue(Component component, Object value)
		{

			final SchedulerTypeControl control = (SchedulerTypeControl) component;
			if (control != null)
			{
				final Integer fieldValue = (Integer) value;
				// Null selects Every Year, the same button a new control starts with.
				if (fieldValue == null)
					control.yearButton.setSelected(true);
				else if ((fieldValue & ApplianceAuditDO.EVERY_YEAR) != 0)
					control.yearButton.setSelected(true);
				else if ((fieldValue & ApplianceAuditDO.EVERY_MONTH) != 0)
					control.monthButton.setSelected(true);
				else if ((fieldValue & ApplianceAuditDO.EVERY_WEEK) != 0)
					control.weekButton.setSelected(true);
				else 
					control.dayButton.setSelected(true);
			}
		}

		public void setEditable(final Component component, final boolean isEditable)
		{
			// Other components are just enabled or disabled.
			if (component instanceof SchedulerTypeControl)
				((SchedulerTypeControl) component).setEditable(isEditable);
			else
				component.setEnabled(isEditable);
		}


		public int compareValues( Object v1, Object v2 )
			{
				// Every pair compares as equal, so this field gives no sort order.
				return 0;
			}
	}
	
	protected class ReportSelectionListener implements ListSelectionListener
	{
		public void valueChanged( ListSelectionEvent e )
		{
			// Intermediate events during a drag are skipped.
			if ( e.getValueIsAdjusting() )
			{
				return;
			}

			Collection<? extends DataObject.PK> doCheckedPKs = reportTableModel.getCheckedRows();
			Collection<DataObject.PK> doSelectedPKs = DataObject.PK.EMPTY_LIST;
			int selectedRow = reportTable.getSelectedRow();
			if ( selectedRow >= 0 && selectedRow < reportTableModel.getRowCount() )
      {
				doSelectedPKs = ModelUtil.createPKList (reportTableModel.getRowObjectKey( selectedRow ));
      }

			// A table selection change is forwarded only while no report is checked, because a
			// check takes priority over selection.
			if (e.getSource() != reportTableModel)
			{
				if (doCheckedPKs.isEmpty())
					fireSelectionChanged(doSelectedPKs);
			}
			else if (doCheckedPKs.isEmpty())
			{
				fireSelectionChanged(doSelectedPKs);
			}
			else
			{
				fireSelectionChanged(doCheckedPKs);
			}
		}
	}
	
	class SchedulerTypeControl extends JPanel
	{
		protected JCheckBox loginPassword;
		protected JRadioButton monthButton;
		protected JRadioButton yearButton;
		protected JRadioButton weekButton;
		protected JRadioButton dayButton;
		/**
		 * Kept apart from the panel's own enabled state; isEnabled reports this flag.
		 */
		private boolean enabled = true;
		private boolean editable = true;

		public SchedulerTypeControl()
		{
			yearButton = new JRadioButton("Every Year" );
			yearButton.setSelected( true );

			monthButton = new JRadioButton("Every Month" );

			weekButton = new JRadioButton("Every Week");

			dayButton = new JRadioButton("Every Day");

			final ButtonGroup group = new ButtonGroup();
			group.add(yearButton);
			group.add(monthButton);
			group.add(weekButton);
			group.add(dayButton);

			setLayout(new GridBagLayout());
			final GridBagConstraints gbc1 = new GridBagConstraints();

			gbc1.fill = GridBagConstraints.HORIZONTAL;
			this.add(yearButton, gbc1);
			gbc1.gridy=1;
			this.add(monthButton, gbc1);
			gbc1.gridy=2;
			this.add(weekButton, gbc1);
			gbc1.gridy=3;
			this.add(dayButton, gbc1);
		}

		@Override
		public void setEnabled( final boolean enabled)
		{
			// While the audit is marked disabled, requests to enable the buttons are ignored, so a
			// refresh cannot re-enable them; requests to disable always apply.
			if(disabledCheckBox.isSelected() && enabled)
				return;
			this.enabled = enabled;
			yearButton.setEnabled(enabled);
			monthButton.setEnabled(enabled);
			weekButton.setEnabled(enabled);
			dayButton.setEnabled(enabled);
		}

		@Override
		public boolean isEnabled()
		{
			return enabled;
		}

		public boolean isEditable()
		{
			return editable;
		}

		public void setEditable( final boolean editable )
			{
			this.editable = editable;
			// Editability and enablement are tied: making the control read-only also disables its
			// buttons.
			setEnabled(editable);
		}
	}
	
	@Override
	protected void buildToolPanel()
	{
		// The Create Report action is added after the base class tools.
		super.buildToolPanel();
		addToolActions(new Action[]
		{
			actionAdd
		});
	}


	class PopupListener extends MouseAdapter 
	{
		public void mousePressed(MouseEvent e)
		{
			// A right-button press first selects the row under the cursor, so the row matches the
			// popup.
			if (SwingUtilities.isRightMouseButton(e))
			{
				int selectionIndex = reportTable.rowAtPoint( e.getPoint() );
				reportTable.setRowSelectionInterval( selectionIndex, selectionIndex );

			}
			// Both press and release are checked because isPopupTrigger is true on one or the
			// other depending on the platform.
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				int selectedRow = reportTable.rowAtPoint( e.getPoint() );
				DataObject dataObject = reportTableModel.getRowObject( selectedRow );

				// The menu is built only when the clicked row has an object, that object has a
				// representation, and the representation offers at least one action.
				if ( dataObject == null ) return;

				Representation representation = (Representation) dataObject.representation();
				if ( representation == null ) return;
				Action[] actions = representation.getActions( internalFramePanel.mainFrame.mainFrameController, dataObject );
				if ( actions == null || actions.length == 0 ) return;

				JPopupMenu popupMenu = PopupUtil.createPopupMenuByActionsList( actions );
				// Reset before showing the menu, so actions from this menu are not taken as tree
				// actions.
				Main.mainFrame.mainFrameController.treeActionCalled = false;

				popupMenu.show( e.getComponent(), e.getX(), e.getY() );
			}
		}
	}

}
