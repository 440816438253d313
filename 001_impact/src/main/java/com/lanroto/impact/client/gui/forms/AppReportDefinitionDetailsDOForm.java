/*
 * Shows one report definition in one of two layouts chosen by isFormEditable. The editable layout
 * holds the name, product and expression controls, plus an Edit button that opens an
 * ExpressionEditor. The read-only layout holds a caption and a nested grid of the definition's
 * reports, with actions to generate, view and delete reports. buildForm must run before
 * refreshForm, because refreshForm touches the caption and grid only when they exist. Edits are
 * collected by getChangedDataObject and stored through saveDO, which calls the report management
 * transport. performEdit reopens this same class in editable mode inside a DODetailsDialog.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.CaptionLabel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.forms.expressioneditor.ExpressionEditor;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.forms.SingleGridDOForm;
import com.lanroto.impact.client.gui.representation.model.AppReportDefinitionRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.HBParameterDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Form for appReportdefinition details.
 * Includes report table.
 *
 */
public class AppReportDefinitionDetailsDOForm extends SingleDOForm {

	/**
	 * Placeholder field that carries no data. It lets the Edit button be registered in htControls
	 * and listed in formFields like a real field.
	 */
	protected DummyFieldRepresentation editFieldRepresentation = new DummyFieldRepresentation("EditButton");

	/**
	 * Field set installed as formFields by the constructor. Field initializers run only after the
	 * super constructor returns, which is why the constructor passes null to super and assigns
	 * this array afterwards.
	 */
	DOFieldRepresentation[] appReportDefinitionFormFields = new DOFieldRepresentation[]{
			FieldEnumeration.APP_REPORT_DEFINITION_NAME,
			FieldEnumeration.APP_REPORT_DEFINITION_DOMAIN_NAME,
			FieldEnumeration.APP_REPORT_DEFINITION_PRODUCT_NAME,
			FieldEnumeration.APP_REPORT_DEFINITION_EXPRESSION,
			editFieldRepresentation
	};

	/**
	 * Columns of the nested reports grid: report date, appliance count and recurrence flag.
	 */
	DOFieldRepresentation[] reportTableFields = new DOFieldRepresentation[]{
			FieldEnumeration.APP_REPORT_DATE,
			FieldEnumeration.APP_REPORT_APPLIANCE_COUNT,
			FieldEnumeration.APP_REPORT_IS_RECURRING,
	};

	/**
	 * Built only in the read-only layout and null otherwise. It is created in the same branch as
	 * caption, so a non-null caption means the grid exists too.
	 */
	SingleGridDOForm reportsGrid;

    /**
     * isFormEditable selects the layout in buildForm. performEdit creates this form with
     * isStandalone false and isFormEditable true.
     */
    public AppReportDefinitionDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
        super(internalFramePanel, formId, null, isStandalone, isFormEditable);
        formFields = this.appReportDefinitionFormFields;
    }

    protected JButton editButton;
    /**
     * Set only in the editable layout, so getFirstComponent returns null for the read-only layout.
     */
    protected Component definitionName;
    /**
     * Control holding the expression text. Both the Edit button handler and getChangedDataObject
     * read it, so it acts as the one source of the edited expression.
     */
    protected Component expression;
	protected JLabel caption;

    public Component getFirstComponent() {
        return definitionName;
    }

    /**
     * After the base refresh, this reloads the reports grid and retitles the caption. A saved
     * definition named Daily gives "Reports for 'Daily'". A null or temporary key gives plain
     * "Reports".
     */
    public void refreshForm() {
        super.refreshForm();

		// Temporary keys belong to definitions that are not saved yet, so there is no stored
		// definition whose name could be read.
		if (dataObjectKey != null && !dataObjectKey.isTemporary()) {
			if (caption != null) {
				AppReportDefinitionDO reportDefinitionDO = DataMap.getInstance().getAppReportDefinitionDO((AppReportDefinitionDO.PK) dataObjectKey);
				reportsGrid.performRefresh();
				caption.setText("Reports for '" + reportDefinitionDO.getReportDefinitionName() + "'");
			}
		}
		else {
			if (caption != null) {
				reportsGrid.performRefresh();
				caption.setText("Reports");
			}
		}
    }

	/**
	 * Lays out one GridBagLayout panel and wraps it in an ImpactScrollPane. Each control placed in
	 * the editable layout is also put into htControls under its field, which is how the base form
	 * finds the controls.
	 */
	protected Container buildForm() {
        Container contentPane = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        contentPane.setLayout(new GridBagLayout());

		// The top inset of 15 applies to the name and product rows. It drops to 5 from the
		// expression row onward.
		gbc.insets.top = 15;
		if (isFormEditable) {
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets.bottom = 5;
			gbc.insets.left = 10;
			gbc.insets.right = 5;

			// Definition name
			DOFieldRepresentation field = FieldEnumeration.APP_REPORT_DEFINITION_NAME;
			JLabel label = new JLabel(field.getCaption() + ":");
			contentPane.add(label, gbc);

			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets.left = 5;
			gbc.insets.right = 10;
			gbc.gridwidth = 2;
			definitionName = field.getFieldControl();
			htControls.put(field, definitionName);
			contentPane.add(definitionName, gbc);

			// Appliance product name
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets.left = 10;
			gbc.insets.right = 5;
			gbc.gridwidth = 1;
			field = FieldEnumeration.APP_REPORT_DEFINITION_PRODUCT_NAME;
			label = new JLabel(field.getCaption() + ":");
			contentPane.add(label, gbc);

			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets.left = 5;
			gbc.insets.right = 10;
			gbc.gridwidth = 2;
			Component control = field.getFieldControl();
			htControls.put(field, control);
			contentPane.add(control, gbc);

			// Expression
			gbc.weightx = 0;
			gbc.weighty = 0;

			// From here rows are fixed explicitly, with the expression on row 4 and the Edit
			// button on row 5.
			gbc.gridy = 4;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets.top = 5;
			gbc.insets.left = 10;
			gbc.insets.right = 5;
			gbc.gridwidth = 1;
			field = FieldEnumeration.APP_REPORT_DEFINITION_EXPRESSION;
			label = new JLabel(field.getCaption() + ":");
			contentPane.add(label, gbc);

			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			// BOTH fill with gridwidth 5 lets the expression control spread across the columns.
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets.left = 5;
			gbc.insets.right = 10;
			gbc.gridwidth = 5;
			expression = field.getFieldControl();
			htControls.put(field, expression);
			contentPane.add(expression, gbc);

			gbc.weightx = 0;
			// Only the Edit button row has weighty 1, so that row absorbs any extra vertical space
			// instead of the field rows.
			gbc.weighty = 1;

			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.insets.left = 10;
			gbc.insets.right = 10;
			gbc.insets.bottom = 8;
			gbc.gridy = 5;

			gbc.gridwidth = 6;
			editButton = new JButton("Edit");
			editButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The editor dialog is opened with the current control values, not the
							// stored ones, so unsaved edits to the name and expression carry into
							// it.
							AppReportDefinitionDO reportDefinitionDO = (AppReportDefinitionDO) DataMap.getInstance().get(dataObjectKey).clone();
							ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(reportDefinitionDO.getApplianceProductPK());
							// When the definition's product cannot be found in DataMap, the editor
							// falls back to the standard parameter descriptors.
							HBParameterDescriptorDO[] alertHeartBeatDescriptors = applianceProductDO == null ? PluginMetaDataDO.STANDARD_PARAMETERS : applianceProductDO.getPluginMetaDataDO().getAlertHeartBeatDescriptors();

							ExpressionEditor expressionEditor = new ExpressionEditor((String) FieldEnumeration.APP_REPORT_DEFINITION_NAME.getComponentValue(definitionName), alertHeartBeatDescriptors, (String) FieldEnumeration.APP_REPORT_DEFINITION_EXPRESSION.getComponentValue(expression));
							expressionEditor.setVisible(true);
							// A null expression means the editor produced no result, and the
							// control is then left as it was.
							if (expressionEditor.getExpression() != null) {
								FieldEnumeration.APP_REPORT_DEFINITION_EXPRESSION.setComponentValue(expression, expressionEditor.getExpression());
								// The expression is written both to the control and to a copy of
								// the data object, not to the cached one, so a cancelled dialog
								// leaves the saved expression. getChangedDataObject reads the
								// control, and wasChanged marks the form dirty so the change is
								// saved.
								reportDefinitionDO.setReportDefinitionExpression(expressionEditor.getExpression());
								wasChanged = true;
							}
						}
					}
			);
			// Registered under the dummy field, so the base form can handle the button like the
			// other field controls.
			htControls.put(editFieldRepresentation, editButton);
			if (isFormEditable) {
				contentPane.add(editButton, gbc);
			}
			else {
				contentPane.add(new javax.swing.JPanel(), gbc);
			}
		}
		else {
			// Read-only layout, made of the caption on row 0 and the reports grid filling row 1.
			gbc.insets.bottom = 0;
			gbc.insets.top = 0;
			gbc.insets.left = 0;
			gbc.insets.right = 0;

			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			caption = new CaptionLabel(AppReportDefinitionRepresentation.getInstance().getDefaultIcon(), JLabel.LEADING);
			contentPane.add(caption, gbc);

			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridy = 1;
			gbc.insets.top = gbc.insets.left = gbc.insets.right = gbc.insets.bottom = 8;
			gbc.fill = GridBagConstraints.BOTH;
			// The grid reads the outer form's dataObjectKey on every call, so it follows whichever
			// definition the outer form currently shows.
			reportsGrid = new SingleGridDOForm(internalFramePanel, "AppReportDefinitionDetailsDOForm.reportTable", reportTableFields, 120) {
				private ImpactAction actionView;

				protected Container buildForm() {
					Container container = super.buildForm();
					((ImpactTable) table).setStringColumnAligment(SwingConstants.CENTER);
					return container;
				}

				// Adding a report reuses the main frame's generate-report action instead of a
				// grid-specific one.
				protected ImpactAction getAddAction() {
					return internalFramePanel.mainFrame.mainFrameController.actionManager.appReportDefinition_GenerateReport;
				}

				protected void addToolActions() {
					//noinspection serial
					actionView = new ImpactAction("View Report", "/24/app-report-view.gif") {
						public void actionPerformed(ActionEvent e) {
							int selectedRow = getSelectedRow();
							if (selectedRow != -1) {
								AppReportDO appReportDO = (AppReportDO) tableModel.getRowObject(selectedRow);
								viewReport(appReportDO);
							}
						}
					};
					// The array order sets the toolbar order of the actions.
					addToolActions(new Action[]{actionAdd, actionView, actionSelectAll, actionUnselectAll, actionRemove});
				}

				@Override
				public void tableDoubleClick(DataObject.PK dataObjectPK) {
					// A double click opens the clicked report the same way as the View Report
					// action.
					viewReport(DataMap.getInstance().getAppReportDO((AppReportDO.PK) dataObjectPK));
				}

				protected ImpactAction getRemoveAction() {
					//noinspection serial
					return new ImpactAction("Delete", "/24/app-report-delete.gif") {
						public void actionPerformed(ActionEvent e) {
							performRemove();
						}
					};
				}

				@Override
				public void configureActionsAccesebility(boolean selectionNotEmpty) {
					boolean isForeignPrimaryDomainSelected = (internalFramePanel.mainFrame.mainFrameController.isForeignPrimaryDomainSelected());
					boolean isForeignPrimaryAccountSelected = (internalFramePanel.mainFrame.mainFrameController.isForeignPrimaryAccountSelected());

					if (actionAdd != null) {
						actionAdd.setEnabled(AppReportDefinitionDetailsDOForm.this.dataObjectKey != null && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
						actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APP_REPORT_GENERATE));
					}
					if (actionRecurse != null) {
						actionRecurse.setEnabled(AppReportDefinitionDetailsDOForm.this.dataObjectKey != null && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
					}
					if (actionSelectAll != null) {
						actionSelectAll.setEnabled(AppReportDefinitionDetailsDOForm.this.dataObjectKey != null && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
					}
					if (actionUnselectAll != null) {
						actionUnselectAll.setEnabled(AppReportDefinitionDetailsDOForm.this.dataObjectKey != null && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
					}
					if (actionView != null) {
						actionView.setEnabled(AppReportDefinitionDetailsDOForm.this.dataObjectKey != null && getSelectedRow() != -1 && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
						actionView.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APP_REPORT_DEFINITION_VIEW));
					}
					if (actionRemove != null) {
						actionRemove.setEnabled(AppReportDefinitionDetailsDOForm.this.dataObjectKey != null && selectionNotEmpty && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
						actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APP_REPORT_DELETE));
					}
				}

				// Each report has exactly one parent, the definition it belongs to.
				public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
					AppReportDO appReportDO = DataMap.getInstance().getAppReportDO((AppReportDO.PK) child);
					List<DataObject.PK> alParentKeys = new ArrayList<DataObject.PK>();
					alParentKeys.add(appReportDO.getAppReportDefinitionPK());
					return alParentKeys;
				}

				// With no definition loaded the grid receives an empty list. Otherwise it receives
				// the report keys stored on the cached definition.
				public List<? extends DataObject.PK> obtainDataKeys() {
					if (AppReportDefinitionDetailsDOForm.this.dataObjectKey == null) {
						return DataObject.PK.EMPTY_LIST;
					}
					else {
						AppReportDefinitionDO appReportDefinitionDO = DataMap.getInstance().getAppReportDefinitionDO((AppReportDefinitionDO.PK) AppReportDefinitionDetailsDOForm.this.dataObjectKey);
						return appReportDefinitionDO.getReportPKs();
					}
				}

				// The removal result is merged into DataMap so that cached objects reflect the
				// deletion. A SystemException is rethrown unchanged, and any other exception is
				// wrapped in one.
				public void removeDO(DataObject.PK dataObjectPK) {
					try {
						DataTransferMap map = Main.transport.getAppReportManagementTransport().removeAppReport((AppReportDO.PK) dataObjectPK);
						DataMap.getInstance().merge(map);
					} catch (SystemException e) {
						throw e;
					} catch (Exception ex) {
						throw new SystemException(ex);
					}
				}
			};
			contentPane.add(reportsGrid.getForm(), gbc);
			// Fixes the preferred height of the read-only layout at 250.
			contentPane.setPreferredSize(new Dimension(-1, 250));
		}

        return new ImpactScrollPane(contentPane);
    }

    /**
     * Opening a report means running the first action its representation offers. If the action
     * list is null, or its first entry is null, nothing happens.
     */
    private void viewReport(AppReportDO appReportDO) {
        Action[] actions = ((Representation) appReportDO.representation()).getActions(Main.mainFrame.mainFrameController, appReportDO);
        if (actions != null) {
            if (actions[0] != null) {
                actions[0].actionPerformed(new ActionEvent(this, 1, ""));
            }
        }
    }

    /**
     * Runs only while actionEdit exists and is enabled. It opens a fresh editable copy of this
     * form, 600 wide, loaded with the same key. When the dialog reports a modification after
     * setVisible returns, listeners are told that this definition changed.
     */
    public void performEdit() {
        if (actionEdit != null && actionEdit.isEnabled()) {
            AppReportDefinitionDO appReportDefinitionDO = DataMap.getInstance().getAppReportDefinitionDO((AppReportDefinitionDO.PK) dataObjectKey);

            DODetailsDialog doDetailsDialog = new DODetailsDialog(
                    appReportDefinitionDO.getReportDefinitionName(),
                    new AppReportDefinitionDetailsDOForm(
                            internalFramePanel,
                            "AppReportDefinitionDetails",
                            false,
                            true
                    ), 600
            );
            doDetailsDialog.setFormData(dataObjectKey);
            doDetailsDialog.setVisible(true);
            if (doDetailsDialog.isModified()) {
                fireDataChanged(CollectionUtils.createList(dataObjectKey));
            }
        }

    }

    /**
     * Trims the name before sending, so " Daily " is stored as "Daily". A null name is passed
     * through untouched. On any failure the error is printed and shown in a message dialog, then
     * rethrown as a SystemException.
     */
    public DataTransferMap saveDO(DataObject dataObject) {
    	AppReportDefinitionDO appReportDefinitionDO = (AppReportDefinitionDO) dataObject;
		try {
			if (appReportDefinitionDO.getReportDefinitionName() != null) {
				appReportDefinitionDO.setReportDefinitionName(appReportDefinitionDO.getReportDefinitionName().trim());
			}
			return Main.transport.getAppReportManagementTransport().saveAppReportDefinition((AppReportDefinitionDO) dataObject);
		}
		catch (Exception e) {
        	e.printStackTrace();
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
        	throw new SystemException(e);
        }
    }

    protected DataObject getChangedDataObject() {
        AppReportDefinitionDO appReportDefinitionDO = (AppReportDefinitionDO) super.getChangedDataObject();
        // The expression field is read-only for the base class, so it is taken from its control,
        // where editor results land.
        appReportDefinitionDO.setReportDefinitionExpression((String) FieldEnumeration.APP_REPORT_DEFINITION_EXPRESSION.getComponentValue(expression));
        return appReportDefinitionDO;
    }

    /**
     * The parent of a definition is its domain.
     */
    public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
		AppReportDefinitionDO appReportDefinitionDO = DataMap.getInstance().getAppReportDefinitionDO((AppReportDefinitionDO.PK) child);
        return CollectionUtils.createList(appReportDefinitionDO.getDomainPK());
    }

    /**
     * Grid form listing the reports of the definition.
     */
    protected class AppReportsForm extends GridBasedDOForm {

        public AppReportsForm() {
            super(AppReportDefinitionDetailsDOForm.this.internalFramePanel, "AppReportDefinitionDetailsDOForm.Reports", AppReportDefinitionDetailsDOForm.this.reportTableFields, null, 24);
        }
    }

}
