/*
 * ApplianceView builds the tabbed detail area shown for the currently selected appliances: one
 * details form plus grids of applied profiles, scheduled commands, configuration backups, alert
 * notifications, alert logs, appliance log and audit records. buildTabs creates each form as an
 * anonymous subclass whose obtainDataKeys reads the shared applianceKeys list, so every tab
 * derives its rows from the same selection. rebuild stores a new selection and refreshes, so
 * buildTabs must run first to fill the tabs array it indexes. When applianceKeys is null or empty,
 * most forms fall back to their superclass keys, and several read only the first appliance in the
 * list.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AlertLogDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AlertNotificationDetailsDOForm;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.ApplianceLogDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AppliedProfileDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.ConfigurationBackupDetailsDOForm;
import com.lanroto.impact.client.gui.forms.TextViewDialog;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.AttachedObjectsDOForm;
import com.lanroto.impact.client.gui.representation.forms.ColumnedDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ApplianceView extends TabbedView {
    /**
     * Column fields for the scheduled commands grid: the event range, the daily timing and the
     * next date, followed by the operation and the owning appliance's name.
     */
    static final DOFieldRepresentation[] FA_SCHEDULED_COMMAND_TABLE = new DOFieldRepresentation[]{
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_START_DATE,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_END_DATE,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_OF_OCCURENCES,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_START_TIME,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_END_TIME,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_EVERY_DAYS,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_NEXT_DATE,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_CREATED,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_DESCRIPTION,
        FieldEnumeration.OPERATION_REPRESENTATION,
        FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_NAME};
    /**
     * Fields shown by ScheduledCommandDOForm, the detail pane under the scheduled commands grid.
     */
    static final DOFieldRepresentation[] FA_SCHEDULED_COMMAND_DETAIL = new DOFieldRepresentation[]{
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_CREATED,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_DESCRIPTION,
        FieldEnumeration.SCHEDULED_COMMAND_LOST_COUNTER
    };
    /**
     * Grid columns for applied profiles: the attached configuration profile's name and its domain
     * name.
     */
    static final DOFieldRepresentation[] FA_APPLIED_PROFILE_TABLE = new DOFieldRepresentation[]{
        FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_NAME,
        FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_DOMAIN_NAME
    };
    /**
     * Grid columns for configuration backups: when each backup was taken and its content size.
     */
    static final DOFieldRepresentation[] FA_CONFIGURATION_BACKUP = new DOFieldRepresentation[]{
        FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE,
        FieldEnumeration.CONFIGURATION_BACKUP_CONTENT_SIZE,
    };
    /**
     * Grid columns for alert notifications attached to the appliance: the alert name plus the
     * rule's type and address.
     */
    static final DOFieldRepresentation[] FA_ALERT_NOTIFICATION = new DOFieldRepresentation[]{
        FieldEnumeration.ALERT_NOTIFICATION_ALERT_NAME,
        FieldEnumeration.ALERT_NOTIFICATION_RULE_TYPE,
        FieldEnumeration.ALERT_NOTIFICATION_RULE_ADDRESS,
    };
    /**
     * Grid columns for alert log entries, including who each alert was sent to.
     */
    static final DOFieldRepresentation[] FA_ALERT_LOG_TABLE = new DOFieldRepresentation[]{
        FieldEnumeration.ALERT_LOG_ALERT_NAME,
        FieldEnumeration.ALERT_LOG_CREATED,
        FieldEnumeration.ALERT_LOG_DESCRIPTION,
        FieldEnumeration.ALERT_LOG_RECIPIENT_TYPE,
        FieldEnumeration.ALERT_LOG_RECIPIENT_ADDRESS
    };
    /**
     * Grid columns for the appliance's own log: event id, time, account and message.
     */
    static final DOFieldRepresentation[] FA_APPLIANCE_LOG = new DOFieldRepresentation[]{
        FieldEnumeration.APPLIANCE_LOG_EVENT_ID,
        FieldEnumeration.APPLIANCE_LOG_TIME,
        FieldEnumeration.APPLIANCE_LOG_ACCOUNT_NAME,
        FieldEnumeration.APPLIANCE_LOG_MESSAGE
    };
    protected ApplianceDetailsDOForm applianceDetailsDOForm;
    protected GridBasedDOForm appliedProfilesForm;
    protected GridBasedDOForm scheduledCommandsForm;
    protected GridBasedDOForm configurationBackupsForm;
    protected GridBasedDOForm alertNotificationsForm;
    protected GridBasedDOForm auditForm;
    protected GridBasedDOForm alertLogsForm;
    protected GridBasedDOForm applianceLogForm;
    protected TextViewDialog textViewDialog;
    /**
     * Current selection that every tab reads from; it stays null until rebuild runs, and rebuild
     * replaces it with a copy of the caller's list.
     */
    List<ApplianceDO.PK> applianceKeys;

    public ApplianceView(InternalFramePanel internalFramePanel) {
        super (internalFramePanel);
    }

    /**
     * Creates all eight forms and fixes their tab order. Each form resolves its rows lazily
     * through obtainDataKeys, so nothing is loaded here.
     */
    public void buildTabs () {
        // The details form returns the selection list itself as its data keys, so it shows the
        // selected appliances directly.
        this.applianceDetailsDOForm = new ApplianceDetailsDOForm(
                this.internalFramePanel,
                "Appliance.Details",
                2,
                true, false) {
            public List<? extends DataObject.PK> obtainDataKeys() {
                return applianceKeys;
            };
        };
        // Grid of profiles applied to the selected appliances. Removing a row detaches the profile
        // through the transport, and double-clicking a row opens the profile's downloaded text.
        this.appliedProfilesForm = new GridBasedDOForm(
            this.internalFramePanel,
            "Appliance.AppliedProfiles",
            ApplianceView.FA_APPLIED_PROFILE_TABLE,
            new AppliedProfileDetailsDOForm(
                    this.internalFramePanel,
                    "AppliedProfileTabDetails",
                    false,
                    false),
            122
        ) {
            // Holds the dialog opened by tableDoubleClick so the OK button's action can hide it;
            // inside this anonymous class it hides the view's own textViewDialog field, which the
            // backups form uses.
            TextViewDialog textViewDialog;

            // Attaching is delegated to the main controller, which picks the profiles itself; the
            // grid gets the new rows on its next rebuild.
            protected ImpactAction getAddAction() {
                return new ImpactAction("Attach Profile(s) to Appliance", "/24/tree-plus.gif") {
                    public void actionPerformed(ActionEvent e) {
                        Main.mainFrame.mainFrameController.appliance_AttachToConfigurationProfile();
                    }
                };
            }

            protected ImpactAction getRemoveAction() {
                return new ImpactAction("Detach Profile(s) from Appliance", "/24/tree-minus.gif") {
                    public void actionPerformed(ActionEvent e) {
                        performRemove();
                    }
                };
            }

            // Asks for confirmation, detaches the chosen profiles from every selected appliance
            // and merges the server's returned data into DataMap. It then refreshes the view even
            // when the call failed.
            @Override
            public void performRemove() {
                if (JOptionPane.showConfirmDialog(
                    Main.mainFrame.frame,
                    "Are you sure you want to detach selected profile(s)?",
                    "Confirm",
                    JOptionPane.YES_NO_OPTION)
                        != JOptionPane.YES_OPTION)
                    return;
                // Checked rows take priority. Only when none are checked does the highlighted row,
                // if it is within the table, become the single item to detach.
                int selectedRow = table.getSelectedRow();
                Collection<? extends DataObject.PK> secondarySelection = tableModel.getCheckedRows();
                if (secondarySelection.isEmpty() && selectedRow >= 0 && selectedRow < tableModel.getRowCount())
                    secondarySelection = ModelUtil.createPKList(tableModel.getRowObjectKey(selectedRow));
                Collection<Exception> errorslist = new ArrayList<Exception>();
                try {
                    try {
                        List<ConfigurationProfileDO.PK> configurationProfilePks = new ArrayList<ConfigurationProfileDO.PK>();
                        // The transport works on configuration profile keys, not applied-profile
                        // keys, so each selected applied profile is looked up in DataMap and
                        // replaced by the profile it refers to.
                        for (DataObject.PK pk : secondarySelection)
                            configurationProfilePks.add(((AppliedProfileDO) DataMap.getInstance().get(pk)).getConfigurationProfilePK());
                        DataMap.getInstance().merge(
                            Main.transport.getConfigurationManagementTransport().detachConfigurationProfileToAppliance(configurationProfilePks, applianceKeys));
                    } catch (Exception ex) {
                        // Errors are collected rather than rethrown so the finally block can still
                        // refresh the grid and report them together on the status bar.
                        errorslist.add(ex);
                    }
                } finally {
                    // Runs on success and on failure. The parent appliances of the removed rows
                    // are announced to the detail form before the grid rebuilds, so the details
                    // follow the new structure.
                    Set<DataObject.PK> parents = new HashSet<DataObject.PK>();
                    for (DataObject.PK selectedPk : secondarySelection)
                        parents.addAll(obtainParentKeys(selectedPk));
                    detailForm.fireDataStructureChanged(parents);
                    rebuildForm();

                    // Keeps the selection inside the shrunken table. For example, with row 4 of 5
                    // selected and one row detached, 4 rows remain and the selection moves to row
                    // 3. If the table is now empty, selectedRow becomes -1 and nothing is
                    // selected.
                    if (selectedRow > tableModel.getRowCount()-1)
                        selectedRow = tableModel.getRowCount()-1;

                    if (selectedRow >= 0)
                        table.setRowSelectionInterval(selectedRow, selectedRow);
                    if (errorslist.isEmpty())
                        internalFramePanel.mainFrame.statusBar.showMessage("Profile(s) was successfully detached");
                    else
                        internalFramePanel.mainFrame.statusBar.showError(
                            "Error during detaching of the profile(s)", errorslist.toArray(new Exception[errorslist.size()]));
                }
            }

            // Follows the applied profile to its configuration profile, downloads that profile's
            // content and shows it as text in a dialog titled with the profile name.
            @Override
            public void tableDoubleClick(DataObject.PK dataObjectPK) {
                AppliedProfileDO appliedProfileDO;
                try {
                    appliedProfileDO = DataMap.getInstance().getAppliedProfileDO((AppliedProfileDO.PK) dataObjectPK);
                    ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(
                        appliedProfileDO.getConfigurationProfilePK());

                    byte[] bytes = Main.transport.getConfigurationManagementTransport().downloadConfigurationProfile(
                        configurationProfileDO.getConfigurationProfilePK());

                    // A null download is shown as empty text instead of failing in the String
                    // constructor.
                    if (bytes == null)
                        bytes = new byte[0];

                    // The OK button only hides the dialog, through the field above. Disposal
                    // follows setVisible(true) below.
                    JButton buttonOK = new JButton(new AbstractAction("OK") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            textViewDialog.setVisible(false);
                        }
                    });

                    buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);

                    // The bytes are turned into text with the platform's default charset.
                    textViewDialog = new TextViewDialog(
                            configurationProfileDO.getName(),
                            new String(bytes),
                            new JButton[]{buttonOK});
                    MainFrame.centerComponent(textViewDialog);
                    textViewDialog.setVisible(true);
                    textViewDialog.dispose();
                } catch (Exception e) {
                    internalFramePanel.mainFrame.statusBar.showError("Error view configuration profile", e);
                    JOptionPane.showMessageDialog(
                            Main.mainFrame.frame,
                            "Error view configuration profile",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }

            // The parent of an applied profile is the appliance it belongs to. performRemove
            // collects these to tell the detail form which appliances changed.
            @Override
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                AppliedProfileDO appliedProfileDO = DataMap.getInstance().getAppliedProfileDO((AppliedProfileDO.PK) child);
                return ModelUtil.createPKList(appliedProfileDO.getAppliancePK());
            }

            // Unlike most tabs, this one gathers applied profiles under every selected appliance,
            // not just the first one.
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (applianceKeys==null || applianceKeys.isEmpty())
                    return super.obtainDataKeys();
                return ModelUtil.selectAppliedProfileKeysDown(applianceKeys);
            }

            // After the base enabling logic, adding is turned off while the first selected
            // appliance is tentative. This reads applianceKeys.get(0), so it expects at least one
            // selected appliance.
            public void configureActionsAccesebility(boolean selectionNotEmpty) {
                super.configureActionsAccesebility(selectionNotEmpty);
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceKeys.get(0));
                actionAdd.setEnabled(!ApplianceRepresentation.getInstance().isTentative(applianceDO));
            };

            // Privileges force the actions off whatever the selection is. Each action is checked
            // for null before it is used.
            @Override
            public void refreshActions() {
                if(actionAdd != null) {
                    actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ATTACH));
                }
                if(actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_DETACH));
                }
            }

            // For each applied profile, its configuration profile and then the applied profile
            // itself are fetched again from DataMap with the flag set to true.
            protected void refreshRelatedDOs(List<? extends DataObject.PK> dataObjectPKs) {
                for (DataObject.PK dopk: dataObjectPKs) {
                    AppliedProfileDO appliedProfileDo = DataMap.getInstance().getAppliedProfileDO((AppliedProfileDO.PK) dopk);
                    DataMap.getInstance().get(appliedProfileDo.getConfigurationProfilePK(), true);
                    DataMap.getInstance().get(dopk, true);
                }
            }
        };

        // Grid of the first selected appliance's scheduled commands, with ScheduledCommandDOForm
        // as the detail pane that performs edits.
        this.scheduledCommandsForm = new GridBasedDOForm(
            this.internalFramePanel,
            "Appliance.ScheduledCommands",
            ApplianceView.FA_SCHEDULED_COMMAND_TABLE,
            new ScheduledCommandDOForm(),
            242
        ) {
            // Editing is delegated to the detail form. The grid is rebuilt only when that form
            // returns a scheduled event key; null means the edit action was missing or disabled,
            // or the controller returned nothing.
            public void performEdit() {
                ScheduledEventDO.PK newScheduledEventPk = ((ScheduledCommandDOForm) detailForm).performEditEx();
                if (newScheduledEventPk != null) {
                    rebuildForm();
                }
            }

            // Deletes the command through the scheduler transport and merges the result into
            // DataMap. A SystemException is rethrown unchanged, and any other exception is wrapped
            // in one, so callers handle a single exception type.
            @Override
            public void removeDO(DataObject.PK dataObjectPk) {
                try {
                    DataMap.getInstance().merge(Main.transport.getSchedulerManagementTransport().
                            deleteScheduledCommand((ScheduledCommandDO.PK) dataObjectPk));
                } catch (SystemException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new SystemException(ex);
                }
            }

            // For each command, its scheduled event is fetched again with the flag set to true
            // before the command itself.
            @Override
            protected void refreshRelatedDOs(List<? extends DataObject.PK> dataObjectPKs) {
                for (DataObject.PK dopk : dataObjectPKs) {
                    ScheduledCommandDO scheduledCommandDO = DataMap.getInstance().getScheduledCommandDO((ScheduledCommandDO.PK) dopk);
                    DataMap.getInstance().get(scheduledCommandDO.getScheduledEventPK(), true);
                    DataMap.getInstance().get(dopk, true);
                }
            }

            // Reads only the first selected appliance and returns its scheduled command keys
            // passed through CollectionUtils.cloneCollection.
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                if(applianceKeys == null || applianceKeys.isEmpty()) {
                    return super.obtainDataKeys();
                } else {
                    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceKeys.get(0));
                    return (List<? extends DataObject.PK>) CollectionUtils.cloneCollection(applianceDO.getScheduledCommandPKs());
                }
            }

            // Cancelling a command needs the cancel privilege, while editing needs the privilege
            // to submit appliance commands.
            public void refreshActions() {
                if(actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_CANCEL_COMMAND));
                }
                if(actionEdit != null) {
                    actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND));
                }
            }
        };
        // Grid of configuration backups for all selected appliances. Double-clicking a row shows
        // the backup content as text.
        this.configurationBackupsForm = new GridBasedDOForm(
            this.internalFramePanel,
            "Appliance.ConfigurationBackups",
            ApplianceView.FA_CONFIGURATION_BACKUP,
            new ConfigurationBackupDetailsDOForm(
                    this.internalFramePanel,
                    "ConfigurationBackupTabDetails",
                    false,
                    false),
            114
        ) {
            // Without the view-content privilege, the double-click is silently ignored. Otherwise
            // the backup is downloaded and shown in a dialog whose title holds its backup date.
            @Override
            public void tableDoubleClick(DataObject.PK dataObjectPK) {
                if (!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.BACKUP_VIEW_CONTENT)) {
                    return;
                }
                try {
                    // The date pattern comes from resources, with a default pattern used when none
                    // is configured. With that default, the title reads "Configuration backup "
                    // followed by the year, month, day and time to the second.
                    DateFormat dateFormat = new SimpleDateFormat(
                            ResourceFactory.getMessage("BackupDateFormat", "yyyy-MM-dd HH:mm:ss"));
                    ConfigurationBackupDO configurationBackupDO = DataMap.getInstance().
                            getConfigurationBackupDO((ConfigurationBackupDO.PK) dataObjectPK);
                    byte[] bytes = Main.transport.getConfigurationManagementTransport().
                            downloadConfigurationBackup((ConfigurationBackupDO.PK) dataObjectPK);

                    // A null download is shown as an empty dialog, the same as in the applied
                    // profiles grid.
                    if (bytes == null)
                        bytes = new byte[0];

                    // Hides the view's own textViewDialog field, which is assigned just below
                    // before the dialog is shown.
                    JButton buttonClose = new JButton(new AbstractAction("Close") {

                        public void actionPerformed(ActionEvent e) {
                            textViewDialog.setVisible(false);
                        }
                    });

                    textViewDialog = new TextViewDialog(
                            "Configuration backup " + dateFormat.format(configurationBackupDO.getBackupDate()),
                            new String(bytes),
                            new JButton[]{buttonClose});
                    MainFrame.centerComponent(textViewDialog);
                    textViewDialog.setVisible(true);
                    textViewDialog.dispose();
                } catch (Exception e) {
                    Main.mainFrame.statusBar.showError("Error view configuration backup", e);
                    JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error view configuration backup",
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

            // Removal reuses the application-wide backup delete action from the action manager
            // instead of a form-specific action.
            @Override
            protected ImpactAction getRemoveAction() {
                return internalFramePanel.mainFrame.mainFrameController.actionManager.backup_Delete;
            }

            // Backups are gathered for every selected appliance, not just the first one.
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (applianceKeys == null || applianceKeys.isEmpty())
                    return super.obtainDataKeys();
                return ModelUtil.getConfigurationBackupPKs(applianceKeys);
            }
        };
        // Audit records are taken for the first selected appliance only.
        this.auditForm = new AuditGridForm(
            this.internalFramePanel,
            "Appliance.Audit") {
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (applianceKeys == null || applianceKeys.isEmpty())
                    return super.obtainDataKeys();
                return ModelUtil.getAuditPKsForAppliance(applianceKeys.get(0));
            }
        };
        // Uses AttachedAlertsDOForm, so the grid mixes alert notifications with alert-type
        // scheduled commands.
        this.alertNotificationsForm = new AttachedAlertsDOForm(
            this.internalFramePanel,
            "Appliance.AlertNotifications2",
            ApplianceView.FA_ALERT_NOTIFICATION,
            new AlertNotificationDetailsDOForm(
                this.internalFramePanel,
                "AlertNotification.Details",
                false,
                false),
            250);
        // Alert log entries come from the first selected appliance's DataObject, not from its key.
        this.alertLogsForm = new GridBasedDOForm(
            this.internalFramePanel,
            "Appliance.AlertLog",
            ApplianceView.FA_ALERT_LOG_TABLE,
            new AlertLogDetailsDOForm(this.internalFramePanel,  "AlertLogTabDetails",
                false,
                false),
                2,
                false)
        {
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (applianceKeys == null || applianceKeys.isEmpty())
                    return super.obtainDataKeys();
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceKeys.get(0));
                return ModelUtil.getAlertLogPKsForAppliance(applianceDO);
            };

        };

        // Appliance log entries are gathered the same way as the alert log: first appliance only,
        // looked up through DataMap.
        this.applianceLogForm = new GridBasedDOForm(
            this.internalFramePanel,
            "Appliance.ApplianceLog",
            ApplianceView.FA_APPLIANCE_LOG,
            new ApplianceLogDetailsDOForm(this.internalFramePanel, "ApplianceLogTabDetails",
                false,
                false),
                2,
                false)
        {
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (applianceKeys == null || applianceKeys.isEmpty())
                    return super.obtainDataKeys();
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceKeys.get(0));
                return ModelUtil.getApplianceLogPKsForAppliance(applianceDO);
            }

        };
        
        // This array sets the tab order. rebuild compares the selected tab index against these
        // entries to find the details form.
        this.tabs = new AbstractDOForm[]{
            applianceDetailsDOForm,
            appliedProfilesForm,
            scheduledCommandsForm,
            configurationBackupsForm,
            alertNotificationsForm,
            alertLogsForm,
            applianceLogForm,
            auditForm
        };
    }

    /**
     * Copies the keys so later changes to the caller's list do not reach the forms. When a tab
     * other than the details form is selected, the details form is rebuilt directly. When no tab
     * is selected (index -1), that step is skipped and only refreshSelectedTab runs.
     */
    public void rebuild(List<ApplianceDO.PK> applianceKeys) {
        this.applianceKeys = new ArrayList<ApplianceDO.PK>(applianceKeys);
        int selectedIndex = this.tabbedPane.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < this.tabs.length) {
            if ((this.tabs[selectedIndex]) != this.applianceDetailsDOForm) {
                this.applianceDetailsDOForm.rebuildForm();
            }
        }
        refreshSelectedTab();
    }

    /**
     * Detail pane of the scheduled commands grid. Its main job is to expose performEditEx so the
     * grid can learn whether an edit produced a scheduled event.
     */
    private class ScheduledCommandDOForm extends ColumnedDOForm {

        public ScheduledCommandDOForm() {
            // The empty form id and the fixed field list are passed straight to ColumnedDOForm.
            super(ApplianceView.this.internalFramePanel, "", ApplianceView.FA_SCHEDULED_COMMAND_DETAIL,
                2, 131, true);
        }

        public void performEdit() {
            performEditEx();
        }

        /**
         * Returns the controller's result only when the edit action exists and is enabled. Every
         * other case returns null, which tells the grid to skip its rebuild.
         */
        public ScheduledEventDO.PK performEditEx() {
            if (actionEdit != null) {
                if (actionEdit.isEnabled()) {
                    return Main.mainFrame.mainFrameController.editScheduledCommand();
                }
            }
            return null;
        }


        public DataTransferMap saveDO(DataObject dataObject) {
            return super.saveDO(dataObject);
        }
    }
    
    /**
     * Grid of alert objects attached to an appliance. It combines alert notifications with
     * scheduled commands that are not ordinary, and blocks adding while the appliance is
     * tentative.
     */
    class  AttachedAlertsDOForm extends AttachedObjectsDOForm {
        AttachedAlertsDOForm(InternalFramePanel internalFramePanel,
                String formId,
                DOFieldRepresentation[] tableFields,
                AbstractDOForm detailFormAdapter,
                int actionFlags) {
            super(internalFramePanel, formId, tableFields, detailFormAdapter, actionFlags);
        }

        /**
         * Like the applied profiles grid, this reads applianceKeys.get(0) after the base logic, so
         * it expects a non-empty selection.
         */
        public void configureActionsAccesebility(boolean selectionNotEmpty) {
            super.configureActionsAccesebility(selectionNotEmpty);
            ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceKeys.get(0));
            actionAdd.setEnabled(!ApplianceRepresentation.getInstance().isTentative(applianceDO));
        }

        public void refreshActions() {
            super.refreshActions();
        }
        
        /**
         * Unlike the other tabs, this returns the shared empty list instead of the superclass keys
         * when nothing is selected. Otherwise it lists the alert notification keys first, then the
         * alert scheduled commands, all for the first appliance. For example, 2 notifications plus
         * 3 commands of which 1 is not ordinary give a list of 3 keys.
         */
        public List<? extends DataObject.PK> obtainDataKeys() {
            if(applianceKeys == null || applianceKeys.isEmpty()) {
                return DataObject.PK.EMPTY_LIST;
            } else { //union
                List<AlertNotificationDO.PK> alertNotificationPKs =
                        ModelUtil.getLazilyInitializedAlertNotificationPKs(applianceKeys.get(0));
                List<DataObject.PK> list = new ArrayList<DataObject.PK>(alertNotificationPKs);
                list.addAll(getAlertScheduledCommands(applianceKeys.get(0)));
                return list;
            }
        }

        /**
         * Loads the appliance's scheduled commands through DataMap and keeps the keys of those
         * whose isOrdinary is false; ordinary commands are left out.
         */
        private Collection<? extends DataObject.PK> getAlertScheduledCommands(ApplianceDO.PK appliancePK) {
            DataMap dataMap = DataMap.getInstance();
            ApplianceDO applianceDO = dataMap.getApplianceDO(appliancePK);
            Collection<ScheduledCommandDO> commands = (Collection<ScheduledCommandDO>) dataMap.getScheduledCommandDOs(ModelUtil.getLazilyInitializedScheduledCommandPKS(applianceDO));
            Collection<ScheduledCommandDO.PK> scheduledCommandPKsList = new ArrayList<ScheduledCommandDO.PK>();
            for(ScheduledCommandDO scheduledCommandDO : commands) {
                if(!scheduledCommandDO.isOrdinary()) {
                    scheduledCommandPKsList.add(scheduledCommandDO.getScheduledCommandPK());
                }
            }
            return scheduledCommandPKsList;
        }
    }


}
