/*
 * Runs a multi-step wizard that replaces an appliance with an unassigned appliance of the same
 * product and can carry over its alert notifications, configuration backups, profiles, firmware
 * and scheduled commands. The constructor loads the old appliance and calls rebuildComponents,
 * which puts the applicable WizardStep objects into the inherited steps array according to the
 * user's privileges and the new product's plugin command descriptors. Checking a row in the first
 * step sets newApplianceDO and rebuilds the steps. Each later step builds its form lazily and
 * stores its table model and checkboxes in dialog fields. ResultStep reads those fields to list
 * the pending actions, and performFinish reads the same fields to call the transports and run
 * CommandActions.
 */
package com.lanroto.impact.client.gui.forms.wizard;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ApplianceCommandTabPanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.CommandAction;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The inherited steps array behind getStepCount, getStepComponent and getStepTitle is replaced
 * wholesale by rebuildComponents, so a step index is only meaningful for the array current at the
 * time it is read.
 */
public class ApplianceReplaceWizardDialog extends AbstractWizardDialog {
    JPanel picturePanel;
    /**
     * Created by ProfileStep.buildForm and null until that step has been shown; ResultStep and
     * performFinish test for null before reading checked rows.
     */
    DOTableModel profileTableModel;
    /**
     * Set to null by rebuildComponents(true) and recreated when FirmwareStep builds its form, so a
     * firmware selection made for an earlier candidate does not survive a change of replacement
     * appliance.
     */
    DOTableModel firmwareTableModel;

    /**
     * The checked replacement candidate, or null when no row is checked; null keeps
     * validateNextButton false and limits rebuildComponents to the selection and result steps.
     */
    ApplianceDO newApplianceDO;
    /**
     * Loaded from the DataMap in the constructor; rebuildComponents swaps in a forced reload when
     * the firmware key list has not been loaded yet.
     */
    ApplianceDO oldApplianceDO;

    /**
     * True once the user answers No in ClearBackupStep; it is passed to the replace call, removes
     * the restore step from the list and blocks the restore branch in performFinish.
     */
    boolean isNeedClearBackups = false;
    /**
     * Set by the firmware table listener and cleared when the steps are renewed. It is true while
     * at least one firmware row is checked, and false again once none are.
     */
    boolean isNeedUploadFirmware = false;

    /**
     * Created by FirmwareStep; its state becomes the BOOLEAN_TYPE parameter of every upgrade
     * command built in performFinish.
     */
    JCheckBox cbRebootAfterUpload;
    /**
     * Created by ProfileStep; the apply-profile commands are built only while this box is
     * selected, and ResultStep tests it for null because the step may never have been shown.
     */
    JCheckBox cbApplyProfiles;
    /**
     * Its state becomes the BOOLEAN_TYPE parameter of each apply-configuration command.
     */
    JCheckBox cbRebootAfterApply;
    /**
     * Its state becomes the BOOLEAN_TYPE parameter of the restore command and adds a reboot line
     * to the summary.
     */
    JCheckBox cbRebootAfterRestore;

    /**
     * Both flags are recomputed by rebuildComponents from whether the new appliance's product
     * declares an apply-configuration or upgrade-firmware command descriptor.
     */
    boolean isSupportApplyProfile;
    boolean isSupportUpgrade;

    /**
     * Privilege-derived flags recomputed on every rebuildComponents call while a replacement is
     * chosen; the step forms read them when enabling controls.
     */
    boolean isCanApplyProfile;
    boolean isCanUpgrade;
    boolean isCanClearBackup;
    boolean isCanSchedule = false;
    /**
     * True only when the old appliance has a non-null, non-empty firmware key list; a precondition
     * for adding FirmwareStep.
     */
    boolean isFirmareAvailable;

    ImpactTable unknownAppliancesTable;

    /**
     * Lists unassigned appliances of the old appliance's product with single checking, so at most
     * one replacement can be chosen.
     */
    DOTableModel unknownAppliancesTableModel;
    /**
     * Single-checking model of the old appliance's backups; performFinish restores only its first
     * checked row.
     */
    DOTableModel backupTableModel;

    /**
     * Created once in the constructor and put first in every step list, so its table and the
     * user's check persist across rebuilds.
     */
    ApplianceSelectionStep applianceSelectionStep;

    /**
     * The three tab panels supply the scheduler parameters and alert id passed to each
     * CommandAction of their kind in performFinish.
     */
    protected ApplianceCommandTabPanel firmwareCommandTabPanel;
    protected ApplianceCommandTabPanel profileCommandTabPanel;
    protected ApplianceCommandTabPanel restoreConfigurationCommandTabPanel;

    /**
     * Step instances are kept in fields so that rebuildComponents(false) can put the same objects
     * back in the list with their built forms and table models intact.
     */
    protected AlertRuleStep alertRuleStep;
    protected ClearBackupStep clearBackupStep;
    protected FirmwareStep firmwareStep;
    protected ProfileStep profileStep;
    protected RestoreConfigurationStep restoreConfigurationStep;
    protected ScheduledCommandStep scheduledCommandStep;

    /**
     * Column sets for the step tables; each array lists the fields shown as columns of one
     * DOTableModel.
     */
    protected static final DOFieldRepresentation[] FA_APPLIANCE = {
            FieldEnumeration.APPLIANCE_NAME,
            FieldEnumeration.APPLIANCE_FW_REVISION,
            FieldEnumeration.APPLIANCE_SERIAL_NUMBER
    };
    protected static final DOFieldRepresentation[] FA_ALERT_NOTIFICATION_TABLE = {
            FieldEnumeration.ALERT_NOTIFICATION_ALERT_NAME,
            FieldEnumeration.ALERT_NOTIFICATION_ALERT_CONTENT,
            FieldEnumeration.ALERT_NOTIFICATION_EMAIL,
            FieldEnumeration.ALERT_NOTIFICATION_URL
    };
    protected static final DOFieldRepresentation[] FA_CONFIGURATION_PROFILE_TABLE = {
            FieldEnumeration.CONFIGURATION_PROFILE_NAME,
            FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION,
            FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME
    };

    protected static final DOFieldRepresentation[] FA_FIRMWARE_TABLE = {
            FieldEnumeration.FIRMWARE_FW_REVISION,
            FieldEnumeration.FIRMWARE_APPLIANCE_PRODUCT_PRODUCT_NAME,
            FieldEnumeration.FIRMWARE_FILE_NAME,
            FieldEnumeration.FIRMWARE_FILE_SIZE,
            FieldEnumeration.FIRMWARE_DESCRIPTION
    };

    protected static final DOFieldRepresentation[] FA_CONFIGURATION_BACKUP_TABLE = {
            FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE,
            FieldEnumeration.CONFIGURATION_BACKUP_CONTENT_SIZE
    };

    protected static final DOFieldRepresentation[] FA_SCHEDULED_COMMAND_TABLE = {
        FieldEnumeration.OPERATION_REPRESENTATION,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_START_DATE,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_END_DATE,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_OF_OCCURENCES,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_START_TIME,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_END_TIME,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_EVERY_DAYS,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_NEXT_DATE,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_CREATED,
        FieldEnumeration.SCHEDULED_COMMAND_SCHEDULED_EVENT_DESCRIPTION,
        FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_NAME,
    };

    /**
     * Every row is checked when the alert step is built; the checked rows are the notifications
     * copied to the appliance in performFinish and named in the summary.
     */
    protected DOTableModel alertRuleTableModel;
    /**
     * Checked rows are the scheduled commands to keep; performFinish deletes every row the user
     * unchecked.
     */
    protected DOTableModel commandTableModel;

    /**
     * The old appliance must be loaded and the selection step created before rebuildComponents
     * runs, because the step list always begins with that step and later steps read
     * oldApplianceDO.
     */
    public ApplianceReplaceWizardDialog(Frame owner, ApplianceDO.PK oldAppliancePk) throws HeadlessException {
        super(owner);
        this.oldApplianceDO = DataMap.getInstance().getApplianceDO(oldAppliancePk);

        setSize(610, 500);
        applianceSelectionStep = new ApplianceSelectionStep();

        // With no replacement chosen yet, this yields only the selection step and the result step.
        rebuildComponents(true);
        rebuildForm();

        MainFrame.centerComponent(this);
    }

    protected int getStepCount() {
        return steps.length;
    }

    protected Component getStepComponent(int index) {
        return steps[index].getComponent();
    }

    protected String getStepTitle(int index) {
        return steps[index].getTitle();
    }

    /**
     * Runs the actions in a fixed order: replace, firmware upgrade, configuration restore, profile
     * attach and apply, alert notifications, scheduled command deletion, then a forced reload of
     * the modified objects. A GMSecurityException, FinderException or RemoveException from the
     * replace call or the firmware and restore commands stops the remaining actions and is shown
     * on the status bar. The profile, alert and scheduled-command blocks each catch any Exception
     * themselves, so a failure there is reported and the later blocks still run. dispose runs
     * after the outer try completes or after one of the three caught exceptions.
     */
    protected void performFinish() {
        try {
            // Stays null when no alert row is checked; the alert block later iterates it only
            // under the same checked-count test, so the null is never iterated.
            List<AlertNotificationDO> notifiactions = null;
            if (alertRuleTableModel != null && alertRuleTableModel.getCheckedCount() > 0) {
                // The checked notifications are resolved from the DataMap before the replace
                // result is merged, so they reflect the state read at that point.
                List<DataObject.PK> alertRulePks = (List<DataObject.PK>) alertRuleTableModel.getCheckedRows();
                notifiactions = new ArrayList<AlertNotificationDO>(alertRulePks.size());
                for (DataObject.PK pk : alertRulePks) {
                    notifiactions.add((AlertNotificationDO) DataMap.getInstance().get(pk));
                }
            }

            // Domain keys of both appliances plus the old appliance key; these are force-reloaded
            // at the end and handed to dataStructureChanged so the main frame refreshes those
            // nodes.
            List<DataObject.PK> modifiedObjects = ModelUtil.createPKList(oldApplianceDO.getDomainPK(), newApplianceDO.getDomainPK(), oldApplianceDO.getAppliancePK());

            // replace old appliance with new appliance
            DataMap.getInstance().merge(
                    Main.transport.getApplianceManagementTransport().replaceWithUnknownListAppliance(oldApplianceDO.getAppliancePK(), newApplianceDO.getAppliancePK(), isNeedClearBackups)
            );

            // firmware
            if (isNeedUploadFirmware && firmwareTableModel != null && firmwareTableModel.getCheckedCount() > 0) {
                // Upgrade commands use the new appliance's product descriptor, and one command is
                // built and run per checked firmware row; with two rows checked, two commands are
                // submitted, each carrying the same reboot flag.
                ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(newApplianceDO.getApplianceProductPK());
                List<DataObject.PK> pks = (List<DataObject.PK>) firmwareTableModel.getCheckedRows();
                for (DataObject.PK pk : pks) {
                    // The descriptor is read once to create an empty command and again for its
                    // parameter list; each parameter is filled by its type, so a descriptor
                    // without a BOOLEAN_TYPE parameter simply gets no reboot value.
                    CommandDO commandDO = applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor().createEmptyCommand();
                    CommandParameterDescriptorDO[] parameters = applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor().getParameterDescriptors();

                    for (CommandParameterDescriptorDO parameter : parameters) {
                        // firmware parameter
                        if (parameter.getType() == CommandParameterDescriptorDO.FIRMWARE_TYPE) {
                            commandDO.addParameter(parameter, ((FirmwareDO.PK) pk).getPKValue());
                        }
                        // reboot flag
                        if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE) {
                            commandDO.addParameter(parameter, cbRebootAfterUpload.isSelected());
                        }
                    }
                    // Both appliance lists hold only the old appliance key; the scheduler
                    // parameters and alert id come from the firmware tab panel's state.
                    final CommandAction commandAction = new CommandAction(
                            applianceProductDO,
                            applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor(),
                            commandDO,
                            CollectionUtils.createList(oldApplianceDO.getAppliancePK()),
                            CollectionUtils.createList(oldApplianceDO.getAppliancePK()),
                            firmwareCommandTabPanel.getSchedulerParams(),
                            firmwareCommandTabPanel.getAlertId(), false
                    );
                    // Calling actionPerformed directly with a synthetic event submits or schedules
                    // the command immediately rather than waiting for a user click.
                    commandAction.actionPerformed(new ActionEvent(ApplianceReplaceWizardDialog.this, ActionEvent.ACTION_PERFORMED, "commandPerform"));
                }
            }

            //restore configuration
            if (!isNeedClearBackups && backupTableModel != null && backupTableModel.getCheckedCount() > 0) {
                // The backup model uses single checking, so the first checked row is the only
                // backup restored; the branch is skipped when backups are being cleared.
                ConfigurationBackupDO.PK backupPk = (ConfigurationBackupDO.PK) backupTableModel.getCheckedRows().get(0);
                // The restore descriptor also comes from the new appliance's product, the same one
                // rebuildComponents checked when deciding to add RestoreConfigurationStep.
                ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(newApplianceDO.getApplianceProductPK());
                CommandDO commandDO = applianceProductDO.getPluginMetaDataDO().getRestoreConfigurationCommandDescriptor().createEmptyCommand();
                CommandParameterDescriptorDO[] parameters = applianceProductDO.getPluginMetaDataDO().getRestoreConfigurationCommandDescriptor().getParameterDescriptors();
                // CONFIGURATION_BACKUP_TYPE parameters receive the backup key value and
                // BOOLEAN_TYPE parameters receive the restore reboot choice.
                for (CommandParameterDescriptorDO parameter : parameters) {
                    // configuration backup parameter
                    if (parameter.getType() == CommandParameterDescriptorDO.CONFIGURATION_BACKUP_TYPE) {
                        commandDO.addParameter(parameter, backupPk.getPKValue());
                    }
                    // reboot flag
                    if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE) {
                        commandDO.addParameter(parameter, cbRebootAfterRestore.isSelected());
                    }
                }
                // Built the same way as the firmware commands, but with the scheduler parameters
                // and alert id of the restore tab panel.
                final CommandAction commandAction = new CommandAction(
                        applianceProductDO,
                        applianceProductDO.getPluginMetaDataDO().getRestoreConfigurationCommandDescriptor(),
                        commandDO,
                        CollectionUtils.createList(oldApplianceDO.getAppliancePK()),
                        CollectionUtils.createList(oldApplianceDO.getAppliancePK()),
                        restoreConfigurationCommandTabPanel.getSchedulerParams(),
                        restoreConfigurationCommandTabPanel.getAlertId(), false
                );
                commandAction.actionPerformed(new ActionEvent(ApplianceReplaceWizardDialog.this, ActionEvent.ACTION_PERFORMED, "commandPerform"));
            }

            // profile
            if (profileTableModel != null && profileTableModel.getCheckedCount() > 0) {
                // All checked profiles are attached in one transport call before any apply command
                // is built, so attaching happens even when applying is not selected.
                List<ConfigurationProfileDO.PK> profilePks = (List<ConfigurationProfileDO.PK>) profileTableModel.getCheckedRows();
                try {
                    // attach profile
                    DataMap.getInstance().merge(
                            Main.transport.getConfigurationManagementTransport().attachConfigurationProfileToAppliance(profilePks, CollectionUtils.createList(oldApplianceDO.getAppliancePK()))
                    );
                    // apply profile
                    if (cbApplyProfiles.isSelected()) {
                        // Only profiles that ModelUtil.selectNotEmptyProfiles keeps get an apply
                        // command; with three checked profiles of which one is filtered out, two
                        // commands are submitted.
                        profilePks = ModelUtil.selectNotEmptyProfiles((List<ConfigurationProfileDO.PK>) profileTableModel.getCheckedRows());

                        // The apply descriptor here is taken from the old appliance's product, the
                        // same product the profile tab panel was built from.
                        ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(oldApplianceDO.getApplianceProductPK());

                        for (ConfigurationProfileDO.PK profilePk : profilePks) {
                            CommandDO commandDO = applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor().createEmptyCommand();
                            CommandParameterDescriptorDO[] parameters = applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor().getParameterDescriptors();

                            // CONFIGURATION_PROFILE_TYPE parameters get the profile key value and
                            // BOOLEAN_TYPE parameters get the reboot-after-apply choice.
                            for (CommandParameterDescriptorDO parameter : parameters) {
                                // configuration profile parameter
                                if (parameter.getType() == CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE) {
                                    commandDO.addParameter(parameter, profilePk.getPKValue());
                                }
                                // reboot flag
                                if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE) {
                                    commandDO.addParameter(parameter, cbRebootAfterApply.isSelected());
                                }
                            }

                            final CommandAction commandAction = new CommandAction(
                                    applianceProductDO,
                                    applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor(),
                                    commandDO,
                                    CollectionUtils.createList(oldApplianceDO.getAppliancePK()),
                                    CollectionUtils.createList(oldApplianceDO.getAppliancePK()),
                                    profileCommandTabPanel.getSchedulerParams(),
                                    profileCommandTabPanel.getAlertId(),
                                    false
                            );
                            commandAction.actionPerformed(new ActionEvent(ApplianceReplaceWizardDialog.this, ActionEvent.ACTION_PERFORMED, "commandPerform"));
                        }
                    }

                } catch (Exception e) {
                    // Any failure in the profile block is shown both on the status bar and in an
                    // error dialog, and the alert and scheduled-command blocks still run.
                    Main.mainFrame.statusBar.showError(e.getMessage(), e);
                    JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

            // alert rules
            if (alertRuleTableModel != null && alertRuleTableModel.getCheckedCount() > 0) {
                try {
                    // Safe to iterate because notifiactions was filled under this same
                    // checked-count test before the replace call.
                    for (AlertNotificationDO notification : notifiactions) {
                        // A new notification is built with its key nullified, and only the alert
                        // key, email and URL are copied from the checked one; the appliance key is
                        // set to oldApplianceDO's.
                        AlertNotificationDO notificationDO = new AlertNotificationDO();

                        notificationDO.nullifyPK();
                        notificationDO.setAlertPK(notification.getAlertPK());
                        notificationDO.setAppliancePK(oldApplianceDO.getAppliancePK());
                        notificationDO.setEmail(notification.getEmail());
                        notificationDO.setURL(notification.getURL());
                        DataMap.getInstance().merge(
                                Main.transport.getAlertManagementTransport().saveAlertNotification(notificationDO)
                        );

                    }

                } catch (Exception e) {
                    Main.mainFrame.statusBar.showError(e.getMessage(), e);
                    JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
                }
            }

            // scheduled commands
            if (commandTableModel != null && commandTableModel.getCheckedCount() < commandTableModel.getRowCount()) {
                try {
                    // Works on a local copy of the rows so that removeAll changes only that copy,
                    // leaving the unchecked keys to delete.
                    ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>(commandTableModel.getRows());
                    // get list removed objects
                    al.removeAll(commandTableModel.getCheckedRows());
                    for (DataObject.PK pk : al) {
                        DataMap.getInstance().merge(
                                Main.transport.getSchedulerManagementTransport().deleteScheduledCommand((ScheduledCommandDO.PK) pk)
                        );
                    }
                } catch (Exception e) {
                    Main.mainFrame.statusBar.showError(e.getMessage(), e);
                    JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
                }
            }

            // The true flag forces a reload of the domains and the old appliance so that the
            // DataMap reflects the server after all the changes above.
            DataMap.getInstance().get(modifiedObjects, true);
            Main.mainFrame.mainFrameController.dataStructureChanged(modifiedObjects);
            Main.mainFrame.statusBar.showMessage("Appliance from unknown list replaced succesfully");
        } catch (GMSecurityException e) {
            Main.mainFrame.statusBar.showError("Appliance from unknown list cannot be replaced", e);
        } catch (FinderException e) {
            Main.mainFrame.statusBar.showError("Appliance from unknown list cannot be replaced", e);
        } catch (RemoveException e) {
            Main.mainFrame.statusBar.showError("Appliance from unknown list cannot be replaced", e);
        }
        // Closes the wizard after success and after the handled exceptions alike; the user is not
        // returned to the steps to try again.
        dispose();
    }

    /**
     * Forward navigation is allowed only once a replacement appliance is checked in the first
     * step.
     */
    protected boolean validateNextButton() {
        return this.newApplianceDO !=null;
    }

    /**
     * Rebuilds steps and actions according to now state of application choices.
     * Switching off steps which will not be peformed.
     *
     * @param renewComponents indicate that steps should retnew their components.
     *                        True when called from constructor and when the replacement appliance selection changes.
     *                        False when previus component already build and only steps and actions shall be reassigned according to the current step rules
     */
    protected void rebuildComponents(boolean renewComponents) {
        // Each rebuild produces a new list that starts with the shared selection step and ends
        // with a freshly created ResultStep, so the summary is never a cached component.
        ArrayList<WizardStep> list = new ArrayList<WizardStep>();
        list.add(applianceSelectionStep);

        // Clearing the firmware flag and model here keeps performFinish and the summary from
        // acting on firmware rows picked for a previously chosen candidate.
        if (renewComponents) {
            isNeedUploadFirmware = false;
            firmwareTableModel = null;
        }

        if (newApplianceDO != null) {
            final ApplianceProductDO newApplianceProductDO = DataMap.getInstance().getApplianceProductDO(newApplianceDO.getApplianceProductPK());
            isSupportApplyProfile = newApplianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor() != null;
            isSupportUpgrade = newApplianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor() != null;
            // A null firmware key list means the old appliance was not fully loaded; the forced
            // reload replaces the field so the firmware availability check and FirmwareStep see
            // the loaded lists.
            if (oldApplianceDO.getFirmwarePKs() == null) {
                oldApplianceDO = (ApplianceDO) DataMap.getInstance().get(oldApplianceDO.getAppliancePK(), true);
            }

            isFirmareAvailable = oldApplianceDO.getFirmwarePKs() != null && oldApplianceDO.getFirmwarePKs().size() > 0;
            boolean isSupportRestore = newApplianceProductDO.getPluginMetaDataDO().getRestoreConfigurationCommandDescriptor() != null;

            // Attaching profiles needs both the attach privilege and an apply descriptor on the
            // new product; applying additionally needs the submit-command privilege.
            final boolean isCanAttachProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ATTACH)
                    && newApplianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor() != null;

            isCanApplyProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND) && newApplianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor() != null;
            isCanUpgrade = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
            isCanClearBackup = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.BACKUP_DELETE);
            isCanSchedule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND);
            final boolean isCanAttachRule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ATTACH_RULE);
            // Becomes false as soon as the user chooses to clear backups, so the next
            // rebuildComponents(false) from ClearBackupStep drops the restore step from the list.
            final boolean isCanRestoreBackup = !isNeedClearBackups && Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
            if (isCanAttachRule) {
                if (renewComponents) {
                    // New step objects are created only when renewing; with renewComponents false
                    // the existing object, including its built form and table model, goes back
                    // into the list.
                    alertRuleStep = new AlertRuleStep();
                }
                list.add(alertRuleStep);
            }
            if (isCanClearBackup) {
                if (renewComponents) {
                    clearBackupStep = new ClearBackupStep();
                }
                list.add(clearBackupStep);
            }
            // Unlike the other steps, the restore step is created anew on every rebuild, so its
            // form and backupTableModel are built again the next time it is displayed.
            if (isCanRestoreBackup && isSupportRestore) {
                restoreConfigurationStep = new RestoreConfigurationStep();
                list.add(restoreConfigurationStep);
            }
            if (isCanAttachProfile) {
                if (renewComponents) {
                    profileStep = new ProfileStep();
                }
                list.add(profileStep);
            }
            // The firmware step needs the submit privilege, an upgrade descriptor, firmware on the
            // old appliance, and either a commandable new appliance or the schedule privilege,
            // since a non-commandable appliance can only receive a scheduled upgrade.
            if (isCanUpgrade && isSupportUpgrade && isFirmareAvailable
                    && (ModelUtil.isCommandableAppliances(ModelUtil.createPKList(newApplianceDO.getAppliancePK())) || isCanSchedule)) {
                if (renewComponents) {
                    firmwareStep = new FirmwareStep();
                }
                list.add(firmwareStep);
            }
            if (isCanSchedule) {
                if (renewComponents) {
                    scheduledCommandStep = new ScheduledCommandStep();
                }
                list.add(scheduledCommandStep);
            }
        }
        list.add(new ResultStep());
        // Replacing the array changes the step count and titles the wizard reports from then on.
        steps = list.toArray(new WizardStep[list.size()]);
    }


    /**
     * Builds its form once and caches it; rebuild only drops the cache, so the table and the
     * user's check stay in place across step list rebuilds.
     */
    private class ApplianceSelectionStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            // The unassigned appliances are fetched from the server and merged into the DataMap
            // each time the form is built, so the appliance objects read below are the freshly
            // loaded ones.
            DataTransferMap unassignedAppliancesMap = Main.transport.getApplianceManagementTransport().getUnassignedAppliances();


            DataMap.getInstance().merge(unassignedAppliancesMap);

            // Only candidates whose product key equals the old appliance's are listed; if three
            // unassigned appliances exist and one shares the product, the table shows one row.
            List<ApplianceDO.PK> appPKs = unassignedAppliancesMap.getExpectedPks();
            // find unassigned appliances of the same appliance product as the old appliance
            ArrayList<ApplianceDO.PK> al = new ArrayList<ApplianceDO.PK>();
            List<ApplianceDO> appDOs = DataMap.getInstance().getAppliances(appPKs);
            for (ApplianceDO appDO : appDOs) {
                ApplianceProductDO.PK applianceProductPk = appDO.getApplianceProductPK();
                if (applianceProductPk.equals(oldApplianceDO.getApplianceProductPK())) {
                    al.add(appDO.getAppliancePK());
                }
            }

            unknownAppliancesTableModel = new DOTableModel(FA_APPLIANCE, al);
            unknownAppliancesTableModel.setSingleChecking(true);
            // Every check change sets newApplianceDO to the single checked appliance, or to null
            // when none is checked, then rebuilds the step list with new step objects and
            // refreshes the form, so later steps always describe the current candidate.
            unknownAppliancesTableModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (unknownAppliancesTableModel.getCheckedCount() == 1) {
                        newApplianceDO = (ApplianceDO) DataMap.getInstance().get((DataObject.PK)unknownAppliancesTableModel.getCheckedRows().get(0));
                    } else {
                        newApplianceDO = null;
                    }
                    rebuildComponents(true);
                    rebuildForm();
                }
            });
            unknownAppliancesTable = new ImpactTable(unknownAppliancesTableModel, "ApplianceReplaceWizardDialog.UnasignedApplianceSelection");

            ImpactScrollPane tableSP = new ImpactScrollPane(unknownAppliancesTable);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);
            JPanel rightPanel = new JPanel(new BorderLayout());
            rightPanel.add(borderPanel, BorderLayout.CENTER);
            JTextArea textArea = new JTextArea("Select a replacement appliance:");
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);
            rightPanel.add(textArea, BorderLayout.NORTH);
            rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(rightPanel, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Replacement Appliance";
        }
    }

    /**
     * Asks whether the old appliance's backups stay with the replacement; Yes keeps them and
     * allows the restore step, No sets isNeedClearBackups and removes that step.
     */
    private class ClearBackupStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());

            // Reads both appliance names, so this step relies on a replacement having been chosen,
            // which rebuildComponents guarantees before adding it.
            JTextArea textArea = new JTextArea("Do you want configuration backups from \"" + oldApplianceDO.getName() + "\" to be associated with \"" + newApplianceDO.getName() + "\"?");
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            final JRadioButton yesButton = new JRadioButton("Yes");
            // Selecting Yes resets the flag and reassigns the step list without renewing
            // components, so the restore step reappears while this step keeps its form.
            yesButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        isNeedClearBackups = false;
                        rebuildComponents(false);// keep existing steps, only reassign the step list
                    }
                }
            });
            yesButton.setActionCommand("Yes");
            // The listener is added before this call, so selecting Yes here already fires it
            // during form building and runs rebuildComponents(false).
            yesButton.setSelected(isCanClearBackup);
            final JRadioButton noButton = new JRadioButton("No");
            // Selecting No marks backups for clearing and reassigns the step list, which removes
            // the restore step because isCanRestoreBackup then evaluates to false.
            noButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        isNeedClearBackups = true;
                        rebuildComponents(false); // keep existing steps, only reassign the step list
                    }
                }
            });
            noButton.setActionCommand("No");
            noButton.setSelected(!isCanClearBackup);
            // Both buttons follow the backup-delete privilege, which rebuildComponents also
            // requires before adding this step.
            yesButton.setEnabled(isCanClearBackup);
            noButton.setEnabled(isCanClearBackup);
            // The group makes Yes and No mutually exclusive, so exactly one of the two listeners
            // fires SELECTED for each change.
            final ButtonGroup group = new ButtonGroup();
            group.add(yesButton);
            group.add(noButton);
            pan.add(yesButton, gbc);
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            pan.add(noButton, gbc);
            pan.setBorder(BorderFactory.createEmptyBorder(20, 6, 50, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Configuration Backups";
        }
    }

    /**
     * Lists the old appliance's firmware revisions, all checked initially, and drives
     * isNeedUploadFirmware from the checked count; performFinish builds one upgrade command per
     * checked revision.
     */
    private class FirmwareStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());
            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));

            JTextArea textArea = new JTextArea(
                    "Choose firmware revisions attached to " +
                            "\"" + oldApplianceDO.getName() + "\"" +
                            "that you want to attach to " +
                            "\"" + newApplianceDO.getName() + "\". " +
                            "\"" + newApplianceDO.getName() + "\" has firmware revisions " +
                            "\"" + newApplianceDO.getFwRevision() + "\"."
            );
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets.bottom = 6;
            pan.add(textArea, gbc);


            // The tab panel is built from the old appliance's product upgrade descriptor and
            // targets the old appliance key, matching the CommandAction built in performFinish.
            final ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(oldApplianceDO.getApplianceProductPK());
            firmwareCommandTabPanel = new ApplianceCommandTabPanel(
                    applianceProductDO, applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor(),
                    CollectionUtils.createList(oldApplianceDO.getAppliancePK())
            );

            // Starts disabled; the table listener enables it only when rows are checked and the
            // user may schedule.
            firmwareCommandTabPanel.setEnabled(false);

            cbRebootAfterUpload = new JCheckBox("Reboot after upload");
            // Starts selected because this step is added only when isSupportUpgrade is true.
            cbRebootAfterUpload.setSelected(isSupportUpgrade);
            firmwareTableModel = new DOTableModel(FA_FIRMWARE_TABLE);
            // Ignores intermediate adjusting events; on the final event it sets
            // isNeedUploadFirmware from whether any row is checked, which decides whether
            // performFinish uploads anything.
            firmwareTableModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) return;
                    if (firmwareTableModel.getCheckedCount() == 0) {
                        isNeedUploadFirmware = false;
                        cbRebootAfterUpload.setEnabled(false);
                        firmwareCommandTabPanel.setEnabled(false);
                    } else {
                        isNeedUploadFirmware = true;
                        cbRebootAfterUpload.setEnabled(true);
                        firmwareCommandTabPanel.setEnabled(isCanSchedule);
                    }
                }
            });
            // The listener is attached before rows are filled and selectAll runs, so any selection
            // event those calls raise is already handled.
            firmwareTableModel.setRows(oldApplianceDO.getFirmwarePKs());
            firmwareTableModel.selectAll();
            ImpactTable table = new ImpactTable(firmwareTableModel, "Appliance");

            ImpactScrollPane tableSP = new ImpactScrollPane(table);

            gbc.fill = GridBagConstraints.BOTH;
            gbc.weighty = 1;
            gbc.gridy = 1;
            pan.add(tableSP, gbc);
            gbc.gridy = 3;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weighty = 0;
            gbc.insets.bottom = 7;
            pan.add(cbRebootAfterUpload, gbc);
            gbc.insets.bottom = 0;

            gbc.gridy = 4;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(firmwareCommandTabPanel.getCommandTabPanel(), gbc);
            // Passes true when the new appliance is not commandable now, matching the
            // rebuildComponents rule that admits this step for such an appliance only with the
            // schedule privilege.
            firmwareCommandTabPanel.setSchedulerAlwaysChecked(!ModelUtil.isCommandableAppliances(ModelUtil.createPKList(newApplianceDO.getAppliancePK())));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Firmware";
        }
    }

    /**
     * Lists the profiles behind the old appliance's applied profiles, all checked initially;
     * checked rows are attached in performFinish, and applied too when cbApplyProfiles is
     * selected.
     */
    private class ProfileStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea(
                    "Choose profiles attached to " +
                            "\"" + oldApplianceDO.getName() + "\"" +
                            " that you want to attach to " +
                            "\"" + newApplianceDO.getName() + "\"."
            );
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            // Uses the old appliance's product apply descriptor, the same one performFinish uses
            // for the apply commands.
            final ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(oldApplianceDO.getApplianceProductPK());
            profileCommandTabPanel = new ApplianceCommandTabPanel(
                    applianceProductDO, applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor(),
                    CollectionUtils.createList(oldApplianceDO.getAppliancePK())
            );
            profileCommandTabPanel.setEnabled(false);
            cbApplyProfiles = new JCheckBox("Apply profiles");
            // Selecting apply enables the reboot box when the product supports applying and the
            // user may submit, and the tab panel when the user may schedule; deselecting clears
            // and disables the reboot box and disables the tab panel.
            cbApplyProfiles.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        cbRebootAfterApply.setEnabled(isSupportApplyProfile && isCanApplyProfile);
                        profileCommandTabPanel.setEnabled(isSupportApplyProfile && isCanSchedule);
                    } else {
                        cbRebootAfterApply.setSelected(false);
                        cbRebootAfterApply.setEnabled(false);
                        profileCommandTabPanel.setEnabled(false);
                    }
                }
            });

            // Must be assigned before cbApplyProfiles is first selected further down, because the
            // item listener above reads this field.
            cbRebootAfterApply = new JCheckBox("Reboot after apply");

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.BOTH;

            pan.add(textArea, gbc);

            profileTableModel = new DOTableModel(FA_CONFIGURATION_PROFILE_TABLE);
            // With no profile checked, applying is impossible, so both boxes are cleared and
            // disabled and the tab panel is disabled; otherwise their enabled state is recomputed
            // from the support and privilege flags.
            profileTableModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) return;
                    if (profileTableModel.getCheckedCount() == 0) {
                        cbApplyProfiles.setEnabled(false);
                        cbRebootAfterApply.setEnabled(false);
                        cbApplyProfiles.setSelected(false);
                        cbRebootAfterApply.setSelected(false);
                        profileCommandTabPanel.setEnabled(false);
                    } else {
                        // Applying is possible only with an apply descriptor and the apply privilege,
                        // and only when the new appliance is commandable now or the user can schedule.
                        cbApplyProfiles.setEnabled(isSupportApplyProfile && isCanApplyProfile && (ModelUtil.isCommandableAppliances(CollectionUtils.createList(newApplianceDO.getAppliancePK()))|| isCanSchedule));
                        // The reboot box is enabled only while applying is selected, keeping it
                        // tied to the apply choice.
                        if (cbApplyProfiles.isSelected()) {
                            cbRebootAfterApply.setEnabled(isSupportApplyProfile);
                        }
                        profileCommandTabPanel.setEnabled(isSupportApplyProfile && isCanSchedule);
                    }
                }
            });
            // Rows are the profiles resolved from the old appliance's applied-profile keys rather
            // than the applied-profile keys themselves.
            profileTableModel.setRows(ModelUtil.getProfilesForAppliedProfiles(oldApplianceDO.getAppliedProfilePKs()));
            // Apply starts selected only when the product supports it and the user may submit
            // commands; reboot starts selected whenever applying is supported.
            cbApplyProfiles.setSelected(isSupportApplyProfile && isCanApplyProfile);
            cbRebootAfterApply.setSelected(isSupportApplyProfile);
            // Checking every row initially means all of the old appliance's profiles are carried
            // over unless the user unchecks them.
            profileTableModel.selectAll();
            ImpactTable table = new ImpactTable(profileTableModel, "Configuration Profiles");

            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);

            gbc.weighty = 3;
            gbc.gridy = 1;

            pan.add(borderPanel, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            pan.add(cbApplyProfiles, gbc);
            gbc.gridy = 3;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            pan.add(cbRebootAfterApply, gbc);

            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridy = 4;
            pan.add(profileCommandTabPanel.getCommandTabPanel(), gbc);
            // Passes true when the new appliance is not commandable now, so the apply commands are
            // set up through the scheduler.
            profileCommandTabPanel.setSchedulerAlwaysChecked(!ModelUtil.isCommandableAppliances(CollectionUtils.createList(newApplianceDO.getAppliancePK())));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Configuration Profiles";
        }
    }

    /**
     * Offers the old appliance's backups with single checking and nothing checked initially, so a
     * restore happens only if the user checks one.
     */
    private class RestoreConfigurationStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea(
                    "Choose configuration backup to restore to the \"" + newApplianceDO.getName() + "\"."
            );
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            // The tab panel uses the old appliance's product restore descriptor and targets the
            // old appliance key.
            final ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(oldApplianceDO.getApplianceProductPK());
            restoreConfigurationCommandTabPanel = new ApplianceCommandTabPanel(
                    applianceProductDO, applianceProductDO.getPluginMetaDataDO().getRestoreConfigurationCommandDescriptor(),
                    CollectionUtils.createList(oldApplianceDO.getAppliancePK())
            );
            restoreConfigurationCommandTabPanel.setEnabled(false);
            cbRebootAfterRestore = new JCheckBox("Reboot after restore");
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.BOTH;

            pan.add(textArea, gbc);

            backupTableModel = new DOTableModel(FA_CONFIGURATION_BACKUP_TABLE);
            // Enables the reboot box only while a backup is checked, and the tab panel when the
            // new appliance is commandable or the user may schedule; unchecking clears the reboot
            // choice.
            backupTableModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) return;
                    if (backupTableModel.getCheckedCount() == 0) {
                        cbRebootAfterRestore.setEnabled(false);
                        cbRebootAfterRestore.setSelected(false);
                        restoreConfigurationCommandTabPanel.setEnabled(false);
                    } else {
                        cbRebootAfterRestore.setEnabled(true);
                        restoreConfigurationCommandTabPanel.setEnabled(ModelUtil.isCommandableAppliances(ModelUtil.createPKList(newApplianceDO.getAppliancePK())) || isCanSchedule);
                    }
                }
            });

            // Rows come from ModelUtil.getLazilyInitializedConfigurationBackupPKs for the old
            // appliance, not from a plain getter on the appliance object.
            backupTableModel.setRows(ModelUtil.getLazilyInitializedConfigurationBackupPKs(oldApplianceDO));
            // Single checking keeps the checked count at one or zero, which lets performFinish and
            // the summary read only the first checked row.
            backupTableModel.setSingleChecking(true);
            ImpactTable table = new ImpactTable(backupTableModel, "Configuration Backups");

            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);

            gbc.weighty = 3;
            gbc.gridy = 1;

            pan.add(borderPanel, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.WEST;
            pan.add(cbRebootAfterRestore, gbc);

            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridy = 4;
            pan.add(restoreConfigurationCommandTabPanel.getCommandTabPanel(), gbc);
            // Passes true when the new appliance is not commandable now, so the restore command is
            // set up through the scheduler.
            restoreConfigurationCommandTabPanel.setSchedulerAlwaysChecked(!ModelUtil.isCommandableAppliances(ModelUtil.createPKList(newApplianceDO.getAppliancePK())));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Restore Configuration";
        }
    }

    /**
     * Builds a new summary panel on every getComponent call with nothing cached, which is why
     * rebuild is empty; the text always reflects the current state of the dialog fields.
     */
    private class ResultStep implements WizardStep {
        public JComponent getComponent() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());
            JLabel label = new JLabel("The following actions will be perfomed:");
            label.setBorder(BorderFactory.createEmptyBorder(2, 2, 15, 2));

            StringBuilder sb = new StringBuilder();
            sb.append("<html>");

            // The HTML is rendered by the JLabel below; each action becomes one list item.
            sb.append("<li>\"").append(oldApplianceDO.getName()).append("\" wiil be replaced with \"").append(newApplianceDO.getName()).append("\"</li>");

            if (alertRuleTableModel != null && alertRuleTableModel.getCheckedCount() > 0) {
                sb.append("<li>Following alert rules will be attached to \"").append(newApplianceDO.getName()).append("\": </li>");
                // Alert names are looked up through each checked notification's alert key; the
                // index test adds ", " after every name but the last, so three rules read "A, B,
                // C".
                Collection<? extends DataObject.PK> rulePks = (Collection<? extends DataObject.PK>) alertRuleTableModel.getCheckedRows();
                int i = 0;
                for (DataObject.PK pk : rulePks) {
                    sb.append(DataMap.getInstance().getAlertDO(((AlertNotificationDO) DataMap.getInstance().get(pk)).getAlertPK()).getAlertName());
                    sb.append(i != rulePks.size() - 1 ? ", " : "");
                    i++;
                }
                sb.append(".</li>");
            }

            // The clear-backup line depends only on the flag, which ClearBackupStep sets.
            if (isNeedClearBackups) {
                sb.append("<li>").append("Configuration backups of \"").append(oldApplianceDO.getName()).append("\" will be removed")
                        .append("</li>");
            }

            // Mirrors the restore condition in performFinish, so a restore is listed only when it
            // will actually be submitted.
            if (!isNeedClearBackups && backupTableModel != null && backupTableModel.getCheckedCount() > 0) {
                ConfigurationBackupDO.PK backupPk = (ConfigurationBackupDO.PK) backupTableModel.getCheckedRows().get(0);
                ConfigurationBackupDO configurationBackupDO = DataMap.getInstance().getConfigurationBackupDO(backupPk);
                // The backup is identified to the user by its formatted backup date field.
                sb.append("<li>Configuration backup \"").append(FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE.getFieldValue(configurationBackupDO))
                        .append("\" will be restored</li>");

                if (cbRebootAfterRestore.isSelected()) {
                    sb.append("<li>\"").append(newApplianceDO.getName())
                            .append("\" will be rebooted</li>");
                }
            }


            // Same separator scheme as the alert rules: a comma and space after every profile name
            // except the last.
            if (profileTableModel != null && profileTableModel.getCheckedCount() > 0) {
                sb.append("<li>Following configuration profiles will be attached to \"").append(newApplianceDO.getName()).append("\": </li>");
                Collection<? extends DataObject.PK> profilePks = (Collection<? extends DataObject.PK>) profileTableModel.getCheckedRows();
                int i = 0;
                for (DataObject.PK pk : profilePks) {
                    sb.append(DataMap.getInstance().getConfigurationProfileDO((ConfigurationProfileDO.PK) pk).getName())
                            .append(i != profilePks.size() - 1 ? ", " : "");
                    i++;
                }
                sb.append(".</li>");
            }

            // Null when ProfileStep was never built; the profiles are applied to the appliance
            // only while the box is selected.
            if (cbApplyProfiles != null && cbApplyProfiles.isSelected()) {
                sb.append("<li>The configuration profiles will be applied to \"").append(newApplianceDO.getName()).append("\"</li>");

                if (cbRebootAfterApply.isSelected()) {
                    sb.append("<li>\"").append(newApplianceDO.getName())
                            .append("\" will be rebooted</li>");
                }
            }

            // Uses the flag set by the firmware table listener; firmwareTableModel is non-null
            // whenever the flag is true, because rebuildComponents(true) clears both together.
            if (isNeedUploadFirmware) {
                final List<FirmwareDO.PK> pks = (List<FirmwareDO.PK>) firmwareTableModel.getCheckedRows();
                final List<FirmwareDO> firmwareDOs = DataMap.getInstance().getFirmwares(pks);

                sb.append("<li>Firmware revisions ");
                int i = 0;
                for (FirmwareDO firmwareDO : firmwareDOs) {
                    sb.append("\"").append(firmwareDO.getFwRevision()).append("\"");
                    // Revisions are joined by a bare comma after every one but the last.
                    if (i != firmwareDOs.size() - 1)
                        sb.append(",");
                    i++;
                }
                sb.append(" will be uploaded to \"").append(newApplianceDO.getName())
                        .append("\"</li>");

                if (cbRebootAfterUpload != null && cbRebootAfterUpload.isSelected()) {
                    sb.append("<li>\"").append(newApplianceDO.getName())
                            .append("\" will be rebooted</li>");
                }
            }

            // Lists the commands that stay checked, which are the ones performFinish keeps;
            // unchecked ones are deleted and not mentioned.
            if (commandTableModel != null && commandTableModel.getCheckedCount() > 0) {
                sb.append("<li>Following scheduled command will be attached to \"").append(newApplianceDO.getName()).append("\": </li>");
                List<? extends DataObject.PK> commandPks = commandTableModel.getCheckedRows();
                int i = 0;
                for (DataObject.PK pk : commandPks) {
                    // Each command is shown by its computed operation representation rather than a
                    // stored name.
                    sb.append(FieldEnumeration.OPERATION_REPRESENTATION.calculate(DataMap.getInstance().get(pk)))
                            .append(i != commandPks.size() - 1 ? ", " : "");
                    i++;
                }
                sb.append(".</li>");
            }
            sb.append("</html>");
            // A JLabel is used because it renders the HTML text, which a JTextArea would show
            // literally.
            JLabel textArea = new JLabel();
            textArea.setText(sb.toString());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;
            pan.add(label, gbc);
            gbc.anchor = GridBagConstraints.NORTHWEST;

            gbc.weighty = 1;
            gbc.gridy = 1;
            pan.add(textArea, gbc);

            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
        }

        public String getTitle() {
            return "Replace Appliance - Finish";
        }
    }


    /**
     * Shows the old appliance's alert notifications with every row checked; it adds no listener,
     * and the checked rows are read only by ResultStep and performFinish.
     */
    protected class AlertRuleStep implements WizardStep {
        private JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea(
                    "Choose alert rules attached to " +
                            "\"" + oldApplianceDO.getName() + "\"" +
                            " that you want to attach to " +
                            "\"" + newApplianceDO.getName() + "\"."
            );
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);

            // Replaces the dialog's alertRuleTableModel each time the form is built, so after a
            // candidate change the new step instance supplies the model that is read at finish.
            alertRuleTableModel = new DOTableModel(FA_ALERT_NOTIFICATION_TABLE);

            alertRuleTableModel.setRows(oldApplianceDO.getAlertNotificationPKs());
            // Checking everything initially carries over every notification unless the user
            // unchecks some.
            alertRuleTableModel.selectAll();
            ImpactTable table = new ImpactTable(alertRuleTableModel, "AddNewApplianceWizardDialog.AlertRule");

            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);

            gbc.weighty = 3;
            gbc.gridy = 1;

            pan.add(borderPanel, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.WEST;
            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Alert Rules";
        }
    }

    /**
     * Lists the old appliance's scheduled commands with every row checked; unchecking a row marks
     * that command for deletion in performFinish.
     */
    private class ScheduledCommandStep implements WizardStep {
        private JComponent comp;

        public JComponent getComponent() {
            if (comp == null) {
                comp = buildForm();
            }
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea(
                    "Choose scheduled commands attached to " +
                            "\"" + oldApplianceDO.getName() + "\"" +
                            " that you want to attach to " +
                            "\"" + newApplianceDO.getName() + "\"."
            );
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);

            // Replaces the dialog's commandTableModel each time the form is built, so the model
            // read at finish always belongs to the most recently built step.
            commandTableModel = new DOTableModel(FA_SCHEDULED_COMMAND_TABLE);
            commandTableModel.setRows(oldApplianceDO.getScheduledCommandPKs());
            // With every row checked at first, performFinish deletes nothing unless the user
            // unchecks a command.
            commandTableModel.selectAll();
            ImpactTable table = new ImpactTable(commandTableModel, "ApplianceReplaceWizardDialog.ScheduledCommand");

            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);

            gbc.weighty = 3;
            gbc.gridy = 1;

            pan.add(borderPanel, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.WEST;
            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "Replace Appliance - Scheduled commands";
        }
    }

}
