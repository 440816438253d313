/*
 * Runs a multi-step wizard that configures one or more selected appliances: firmware upgrade,
 * configuration backup, attaching alert rules as e-mail notifications, and attaching and
 * optionally applying configuration profiles. rebuildComponents uses the user's privileges and the
 * first appliance's product plugin metadata to decide which steps appear. Each step builds its
 * Swing form lazily the first time it is shown. The forms store their table models, checkboxes and
 * command tab panels in fields of the dialog, and performSave later reads those fields to send
 * commands through CommandAction and save attachments through the transport, merging replies into
 * the DataMap. setDataKeys must run before the window opens, because the windowOpened handler
 * renders the current step from the steps array that rebuildComponents fills.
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
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfigureApplianceWizardDialog extends AbstractWizardDialog {

    /**
     * Column sets for the three selection tables; each array is handed to a DOTableModel in the
     * matching step's buildForm.
     */
    protected static final DOFieldRepresentation[] FA_CONFIGURATION_PROFILE_TABLE = {FieldEnumeration.CONFIGURATION_PROFILE_NAME, FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION, FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME};
    protected static final DOFieldRepresentation[] FA_FIRMWARE_TABLE = {FieldEnumeration.FIRMWARE_FW_REVISION, FieldEnumeration.FIRMWARE_DESCRIPTION};
    protected static final DOFieldRepresentation[] FA_ALERT_RULE_TABLE = {FieldEnumeration.ALERT_ALERT_NAME, FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME, FieldEnumeration.ALERT_ALERT_CONTENT, FieldEnumeration.ALERT_DOMAIN_NAME};

    /**
     * Keys of the appliances being configured. It starts as an empty list so the isEmpty checks in
     * getDomainPK and rebuildComponents work before setDataKeys runs. Code throughout uses index 0
     * as the representative appliance whose product decides which commands are built.
     */
    List<? extends DataObject.PK> datakeys = new ArrayList<DataObject.PK>();
    protected JButton finishButton;

    /**
     * Created by FirmwareStep; performSave reads it only when firmwareTableModel exists, and that
     * model is set in the same buildForm.
     */
    protected JCheckBox cbRebootAfterUpload;
    /**
     * The isSupport flags record what the first appliance's product plugin provides, and the isCan
     * flags record the current user's privileges. rebuildComponents sets all of them except
     * isSupportApply, which ProfileStep.buildForm sets.
     */
    protected boolean isSupportApply = false;
    protected boolean isSupportUpgrade = false;
    protected boolean isSupportBackup = false;
    protected boolean isCanAttachProfile = false;
    protected boolean isCanApplyProfile = false;
    protected boolean isCanUpgrade = false;
    protected boolean isCanBackup = false;
    protected boolean isCanSchedule = false;

    /**
     * These models stay null until their step is first displayed, which is why performSave
     * null-checks each one before reading checked rows.
     */
    protected DOTableModel firmwareTableModel;
    protected DOTableModel alertRuleTableModel;
    protected DOTableModel profileTableModel;
    /**
     * Set by the Yes/No radio buttons of BackupStep; it stays false if that step is never shown,
     * so no backup is queued.
     */
    protected boolean isNeedDoBackups;

    protected JCheckBox cbApplyProfiles;
    protected JCheckBox cbRebootAfterApply;

    protected ApplianceCommandTabPanel firmwareCommandTabPanel;
    protected ApplianceCommandTabPanel backupCommandTabPanel;
    protected ApplianceCommandTabPanel profileCommandTabPanel;

    /**
     * Sizes and centres the dialog. The form itself is drawn only when the window opens, and by
     * then the steps array must already exist.
     */
    public ConfigureApplianceWizardDialog(Frame owner) throws HeadlessException {
        super(owner);
        setSize(610, 500);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                rebuildForm();
            }
        });
        MainFrame.centerComponent(this);
    }

    /**
     * Builds the step list immediately for the given appliances.
     */
    public ConfigureApplianceWizardDialog(Frame owner, Collection<ApplianceDO.PK> datakeys) throws HeadlessException {
        this(owner);
        setDataKeys(datakeys);
    }

    /**
     * Replaces the appliance keys and recomputes the step list. The argument is cast to List
     * because later code reads elements by index, so callers must pass a List. A null argument
     * yields no command steps, since rebuildComponents checks for null.
     */
    public void setDataKeys(Collection<? extends DataObject.PK> datakeys) {
        this.datakeys = (List<? extends DataObject.PK>) datakeys;
        rebuildComponents();
    }

    protected int getStepCount() {
        return steps.length;
    }

    protected Component getStepComponent(int index) {
        return steps[index].getComponent();
    }

    /**
     * Carries out the choices in four independent blocks: firmware, then profiles, then alert
     * rules, then backup. Every command is built from the first appliance's product plugin
     * metadata and sent to all appliances in datakeys. Only the profile and alert blocks catch
     * exceptions, reporting them on the status bar and in a dialog, so a failure in either of
     * those does not stop the blocks after it.
     */
    public void performSave() {
        List<ApplianceDO.PK> appliancePks = (List<ApplianceDO.PK>) datakeys;

        // Single checking is enabled on this model, and only the first checked firmware key is
        // used.
        if (firmwareTableModel != null && firmwareTableModel.getCheckedCount() > 0) {
            List<FirmwareDO.PK> firmwarePks = (List<FirmwareDO.PK>) firmwareTableModel.getCheckedRows();
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(appliancePks.get(0))).getApplianceProductPK());
            CommandDO commandDO = applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor().createEmptyCommand();
            CommandParameterDescriptorDO[] parameters = applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor().getParameterDescriptors();
            // Fills parameters by type. For example, a descriptor with one firmware parameter and
            // one boolean parameter gets the chosen firmware key and the reboot flag; parameters
            // of any other type are left unset.
            for (CommandParameterDescriptorDO parameter : parameters) {
                // firmware parameter
                if (parameter.getType() == CommandParameterDescriptorDO.FIRMWARE_TYPE) {
                    commandDO.addParameter(parameter, firmwarePks.get(0).getPKValue());
                }
                // boolean (reboot) parameter
                if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE) {
                    commandDO.addParameter(parameter, cbRebootAfterUpload.isSelected());
                }
            }

            // The appliance list is passed twice, and the schedule and alert settings come from
            // the step's command tab panel. The action is then fired directly with a synthetic
            // event rather than through a button.
            CommandAction commandAction = new CommandAction(applianceProductDO, applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor(), commandDO, appliancePks, appliancePks, firmwareCommandTabPanel.getSchedulerParams(), firmwareCommandTabPanel.getAlertId(), false);
            commandAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "commandPerform"));
        }

        if (profileTableModel != null && profileTableModel.getCheckedCount() > 0) {
            // Only the keys returned by ModelUtil.selectNotEmptyProfiles are attached and applied,
            // which need not be every checked row.
            List<ConfigurationProfileDO.PK> profilePks = ModelUtil.selectNotEmptyProfiles((List<ConfigurationProfileDO.PK>) profileTableModel.getCheckedRows());
            try {
                // Attaches all profile and appliance pairs in one transport call, and merges the
                // returned objects into the shared DataMap before any apply command is sent.
                DataMap.getInstance().merge(Main.transport.getConfigurationManagementTransport().attachConfigurationProfileToAppliance(profilePks, appliancePks));

                if (cbApplyProfiles.isSelected()) {

                    ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(appliancePks.get(0))).getApplianceProductPK());

                    // Sends one apply command per profile, each targeting every appliance; with
                    // two profile keys and three appliances, two commands are sent.
                    for (ConfigurationProfileDO.PK profilePk : profilePks) {
                        CommandDO commandDO = applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor().createEmptyCommand();

                        CommandParameterDescriptorDO[] parameters = applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor().getParameterDescriptors();
                        for (CommandParameterDescriptorDO parameter : parameters) {
                            // configuration profile parameter
                            if (parameter.getType() == CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE) {
                                commandDO.addParameter(parameter, profilePk.getPKValue());
                            }
                            // boolean (reboot) parameter
                            if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE) {
                                commandDO.addParameter(parameter, cbRebootAfterApply.isSelected());
                            }
                        }

                        CommandAction commandAction = new CommandAction(applianceProductDO, applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor(), commandDO, appliancePks, appliancePks, profileCommandTabPanel.getSchedulerParams(), profileCommandTabPanel.getAlertId(), false);
                        commandAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "commandPerform"));
                    }
                }
            } catch (Exception e) {
                // A failure in the attach call also skips every apply command, because both sit
                // inside the same try block.
                Main.mainFrame.statusBar.showError(e.getMessage(), e);
                JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }

        }

        if (alertRuleTableModel != null && alertRuleTableModel.getCheckedCount() > 0) {
            try {
                // Pairs every appliance with every checked rule: two appliances and three rules
                // save six notifications, each with its own server call and merge.
                Collection<AlertDO.PK> alertRuleePks = (Collection<AlertDO.PK>) alertRuleTableModel.getCheckedRows();
                for (ApplianceDO.PK appliancePk : appliancePks) {
                    for (DataObject.PK alertRuleePk : alertRuleePks) {
                        AlertNotificationDO notificationDO = new AlertNotificationDO();
                        // The key is cleared before the alert and appliance keys are set on the
                        // new object.
                        notificationDO.nullifyPK();
                        notificationDO.setAlertPK((AlertDO.PK) alertRuleePk);
                        notificationDO.setAppliancePK(appliancePk);
                        // Notifications go to the logged-in user's e-mail, which rebuildComponents
                        // required to be non-empty before offering this step.
                        notificationDO.setEmail(DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk).getEMail());
                        DataMap.getInstance().merge(Main.transport.getAlertManagementTransport().saveAlertNotification(notificationDO));
                    }
                }
            } catch (Exception e) {
                Main.mainFrame.statusBar.showError(e.getMessage(), e);
                JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
            }
        }

        // The backup command gets no parameters here; only its scheduler and alert settings come
        // from the backup tab panel.
        if (isNeedDoBackups) {
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(appliancePks.get(0))).getApplianceProductPK());
            CommandDO commandDO = applianceProductDO.getPluginMetaDataDO().getBackupConfigurationCommandDescriptor().createEmptyCommand();
            CommandAction commandAction = new CommandAction(applianceProductDO, applianceProductDO.getPluginMetaDataDO().getBackupConfigurationCommandDescriptor(), commandDO, appliancePks, appliancePks, backupCommandTabPanel.getSchedulerParams(), backupCommandTabPanel.getAlertId(), false);
            commandAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "commandPerform"));
        }
    }


    /**
     * Builds the button row. leftButton, rightButton and cancelButton are inherited fields that
     * rebuildForm toggles, while finishButton belongs to this class. Horizontal glue pushes the
     * buttons right, and rigid areas of 4, 16 and 20 pixels separate Back from Next, Next from
     * Finish, and Finish from Cancel.
     */
    protected JPanel getBottomPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        leftButton = new JButton("< Back");
        leftButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftButtonDown();
            }
        });
        rightButton = new JButton("Next>");
        rightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rightButtonDown();
            }
        });
        finishButton = new JButton("Finish");
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performFinish();
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonDown();
            }
        });

        leftButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        rightButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);

        panel.add(Box.createHorizontalGlue());
        panel.add(leftButton);
        panel.add(Box.createRigidArea(new Dimension(4, 0)));
        panel.add(rightButton);
        panel.add(Box.createRigidArea(new Dimension(16, 0)));
        panel.add(finishButton);
        panel.add(Box.createRigidArea(new Dimension(20, 0)));
        panel.add(cancelButton);

        JPanel borderPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // A 2-pixel light grey line above the buttons separates them from the step content.
        borderPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.LIGHT_GRAY));
        borderPanel.add(panel);
        return borderPanel;
    }

    /**
     * Moves forward but stops at the last index; with three steps the counter never exceeds 2.
     */
    protected void rightButtonDown() {
        if (stepCounter < getStepCount() - 1)
            stepCounter++;
        rebuildForm();
    }

    /**
     * Replaces the content panel's children with the current step and the button row. Back is off
     * on step 0. Next is off on the last step and otherwise follows validateNextButton. Finish
     * follows validateFinishButton, so here it can be pressed from any step.
     */
    protected void rebuildForm() {
        contentPanel.removeAll();
        setTitle(getStepTitle(stepCounter));
        contentPanel.add(getStepComponent(stepCounter), BorderLayout.CENTER);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        if (stepCounter == 0)
            leftButton.setEnabled(false);
        else
            leftButton.setEnabled(true);
        if (stepCounter == getStepCount() - 1)
            rightButton.setEnabled(false);
        else
            rightButton.setEnabled(validateNextButton());
        finishButton.setEnabled(validateFinishButton());
        // Swing needs revalidate and repaint after removeAll and add; without them the old layout
        // stays on screen.
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * Hook for subclasses; here Finish is always allowed.
     */
    protected boolean validateFinishButton() {
        return true;
    }

    /**
     * Recomputes the privilege and support flags and rebuilds the steps array in the fixed order
     * Firmware, Backup, Alert Rule, Configuration Profile. Three capability flags come from the
     * same APPLIANCE_SUBMIT_COMMAND privilege. New step objects are created each time, so earlier
     * cached forms are discarded.
     */
    protected void rebuildComponents() {
        ArrayList<WizardStep> list = new ArrayList<WizardStep>();
        isCanApplyProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
        String eMail = DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk).getEMail();
        // Alert rules can be attached only when the user holds the privilege and has a non-empty
        // e-mail, because each notification is addressed to it.
        boolean isCanAttachRule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ATTACH_RULE) && eMail != null && !"".equals(eMail);
        isCanAttachProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ATTACH);
        isCanUpgrade = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
        isCanBackup = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
        isCanSchedule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND);

        // Support is judged from the first appliance's product alone; with no keys, neither
        // upgrade nor backup is offered.
        if (datakeys != null && !datakeys.isEmpty()) {
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(datakeys.get(0))).getApplianceProductPK());

            isSupportUpgrade = applianceProductDO != null && applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor() != null;
            isSupportBackup = applianceProductDO != null && applianceProductDO.getPluginMetaDataDO().getBackupConfigurationCommandDescriptor() != null;
        } else {
            isSupportBackup = false;
            isSupportUpgrade = false;
        }

        // A command step appears when the product supports the command, the user may submit
        // commands, and either the appliances accept commands now or the user can schedule. For
        // example, non-commandable appliances combined with no scheduling privilege leave this
        // step out.
        if (isSupportUpgrade && isCanUpgrade && (ModelUtil.isCommandableAppliances(datakeys) || isCanSchedule)) {
            list.add(new FirmwareStep());
        }

        if (isSupportBackup && isCanBackup && (ModelUtil.isCommandableAppliances(datakeys) || isCanSchedule)) {
            list.add(new BackupStep());
        }

        if (isCanAttachRule) {
            list.add(new AlertRuleStep());
        }

        if (isCanAttachProfile) {
            list.add(new ProfileStep());
        }

        // rebuildForm indexes this array by stepCounter, so it is the sequence the wizard pages
        // through.
        steps = list.toArray(new WizardStep[list.size()]);
    }

    protected String getStepTitle(int index) {
        return steps[index].getTitle();
    }


    /**
     * Saves, reports the appliance keys to the main controller as changed, then closes. Errors
     * that performSave shows in its dialogs do not prevent closing.
     */
    protected void performFinish() {
        performSave();
        Main.mainFrame.mainFrameController.dataChanged(datakeys);
        dispose();
    }

    /**
     * Returns the domain of the first appliance, or null when there are none; the alert and
     * profile steps list items for this domain.
     */
    protected DomainDO.PK getDomainPK() {
        if(!datakeys.isEmpty())
        return ((ApplianceDO) DataMap.getInstance().get(datakeys.get(0))).getDomainPK();
        else
            return  null;
    }

    /**
     * Its form is built once and cached in comp until rebuild clears it. Building again replaces
     * the dialog fields it creates, such as firmwareTableModel, so performSave reads the latest
     * form.
     */
    protected class FirmwareStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null)
                comp = buildForm();
            return comp;
        }

        private JComponent buildForm() {
            // The step is added only when this product has an upgrade command descriptor, so the
            // descriptor passed to the tab panel below is non-null.
            ApplianceDO applianceDO = (ApplianceDO) DataMap.getInstance().get(ConfigureApplianceWizardDialog.this.datakeys.get(0));
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            final JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea("Update Appliance with selected firmware revision");
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            cbRebootAfterUpload = new JCheckBox("Reboot after upload");
            // Starts disabled; the table listener enables it once a firmware row is checked.
            cbRebootAfterUpload.setEnabled(false);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);

            firmwareCommandTabPanel = new ApplianceCommandTabPanel(applianceProductDO, applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor(), datakeys.get(0));
            firmwareCommandTabPanel.setEnabled(false);
            firmwareTableModel = new DOTableModel(FA_FIRMWARE_TABLE);
            // Offers only the firmware keys selected for the first appliance's product.
            List<FirmwareDO.PK> firmwarePks = ModelUtil.selectFirmwarePKsForApplianceProductPKs(CollectionUtils.<ApplianceProductDO.PK>createList(applianceProductDO.getApplianceProductPK()));
            firmwareTableModel.setRows(firmwarePks);
            firmwareTableModel.setSingleChecking(true);
            firmwareTableModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Ignores intermediate events while a selection is still changing and reacts
                    // only to the final state.
                    if (e.getValueIsAdjusting())
                        return;
                    // Unchecking every row also clears the reboot flag, so performSave cannot send
                    // a stale true.
                    if (firmwareTableModel.getCheckedCount() == 0) {
                        cbRebootAfterUpload.setEnabled(false);
                        cbRebootAfterUpload.setSelected(false);
                        firmwareCommandTabPanel.setEnabled(false);
                    } else {
                        cbRebootAfterUpload.setEnabled(isSupportUpgrade && isCanUpgrade && (ModelUtil.isCommandableAppliances(datakeys) || isCanSchedule));
                        // The scheduling panel additionally needs the schedule privilege, beyond
                        // the conditions that added the step.
                        firmwareCommandTabPanel.setEnabled(isSupportUpgrade && isCanUpgrade && isCanSchedule);
                    }
                }
            });
            ImpactTable table = new ImpactTable(firmwareTableModel, "AddNewApplianceWizardDialog.Firmware");
            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);

            // A weight of 3 against 1 for the rows below gives the table most of the extra
            // vertical space.
            gbc.weighty = 3.0;
            gbc.gridy = 1;
            pan.add(borderPanel, gbc);

            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1.0;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.WEST;
            pan.add(cbRebootAfterUpload, gbc);

            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridy = 3;
            pan.add(firmwareCommandTabPanel.getCommandTabPanel(), gbc);

            // True exactly when the appliances cannot take commands now but the user may schedule,
            // which is the only way this step exists for such appliances. In that case the panel
            // is told its scheduler stays checked.
            firmwareCommandTabPanel.setSchedulerAlwaysChecked(!ModelUtil.isCommandableAppliances(ConfigureApplianceWizardDialog.this.datakeys) && isCanSchedule);

            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        /**
         * Drops the cached form so the next getComponent call builds a fresh one.
         */
        public void rebuild() {
            this.comp = null;
        }

        public String getTitle() {
            return "Firmware";
        }

    }

    /**
     * Offers a Yes/No choice that sets isNeedDoBackups, plus the backup command's tab panel; its
     * form is cached the same way as FirmwareStep's.
     */
    protected class BackupStep implements WizardStep {
        JComponent comp;

        public JComponent getComponent() {
            if (comp == null)
                comp = buildForm();
            return comp;
        }

        private JComponent buildForm() {
            // The step is added only when the product has a backup command descriptor, so the
            // descriptor used below is non-null.
            ApplianceDO applianceDO = (ApplianceDO) DataMap.getInstance().get(ConfigureApplianceWizardDialog.this.datakeys.get(0));
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            final JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea("Backup");
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1.0;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.SOUTHWEST;

            backupCommandTabPanel = new ApplianceCommandTabPanel(applianceProductDO, applianceProductDO.getPluginMetaDataDO().getBackupConfigurationCommandDescriptor(), ConfigureApplianceWizardDialog.this.datakeys.get(0));
            backupCommandTabPanel.setEnabled(false);

            JRadioButton yesButton = new JRadioButton("Yes");
            // Yes sets the backup flag, and enables the scheduling panel only if the user can
            // schedule.
            yesButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        isNeedDoBackups = true;
                        backupCommandTabPanel.setEnabled(isSupportBackup && isCanSchedule);
                    }
                }
            });
            yesButton.setActionCommand("Yes");
            JRadioButton noButton = new JRadioButton("No");
            noButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        isNeedDoBackups = false;
                        backupCommandTabPanel.setEnabled(false);
                    }
                }
            });
            noButton.setActionCommand("No");
            // Selected after both listeners are attached, so the No listener runs now and makes
            // isNeedDoBackups false with the panel disabled as the starting state.
            noButton.setSelected(true);
            // Uses the same condition rebuildComponents checked before adding this step.
            yesButton.setEnabled(isSupportBackup && isCanBackup && (ModelUtil.isCommandableAppliances(datakeys) || isCanSchedule));
            noButton.setEnabled(isSupportBackup && isCanBackup && (ModelUtil.isCommandableAppliances(datakeys) || isCanSchedule));
            ButtonGroup group = new ButtonGroup();
            group.add(yesButton);
            group.add(noButton);
            pan.add(yesButton, gbc);
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            pan.add(noButton, gbc);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridy = 3;
            gbc.weighty = 1.0;
            pan.add(backupCommandTabPanel.getCommandTabPanel(), gbc);

            // Applies the same scheduling rule as the firmware step.
            backupCommandTabPanel.setSchedulerAlwaysChecked(!ModelUtil.isCommandableAppliances(ConfigureApplianceWizardDialog.this.datakeys) && isCanSchedule);

            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            this.comp = null;
        }

        public String getTitle() {
            return "Backup";
        }

    }

    /**
     * Lists alert rules for the first appliance's domain, narrowed to its product, for performSave
     * to turn into notifications.
     */
    protected class AlertRuleStep implements WizardStep {
        private JComponent comp;

        public JComponent getComponent() {
            if (comp == null)
                comp = buildForm();
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            final JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea("Attach alert rule");
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);

            alertRuleTableModel = new DOTableModel(FA_ALERT_RULE_TABLE);
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(datakeys.get(0))).getApplianceProductPK());
            // Selects rule keys for the domain from getDomainPK, then keeps only those that
            // ModelUtil.filterAlertsByApplianceProducts returns for the first appliance's product.
            // Both calls pass true as their flag.
            List<AlertDO.PK> alertRulePks = ModelUtil.filterAlertsByApplianceProducts(ModelUtil.selectAlertRuleKeysAndShared(CollectionUtils.createList(getDomainPK()), true), CollectionUtils.createList(applianceProductDO.getApplianceProductPK()), true);
            alertRuleTableModel.setRows(alertRulePks);
            ImpactTable table = new ImpactTable(alertRuleTableModel, "AddNewApplianceWizardDialog.AlertRule");
            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);

            gbc.weighty = 3.0;
            gbc.gridy = 1;
            pan.add(borderPanel, gbc);

            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1.0;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.WEST;

            pan.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            this.comp = null;
        }

        public String getTitle() {
            return "Alert Rule";
        }

    }

    /**
     * Holds a profile table, an Apply checkbox, a reboot checkbox and the apply command's tab
     * panel, all stored in dialog fields for performSave.
     */
    protected class ProfileStep implements WizardStep {
        private JComponent comp;

        public JComponent getComponent() {
            if (comp == null)
                comp = buildForm();
            return comp;
        }

        private JComponent buildForm() {
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(datakeys.get(0))).getApplianceProductPK());
            // Unlike the other support flags, this one is known only once the form is built; the
            // listeners below read it.
            isSupportApply = applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor() != null;

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);

            final JPanel pan = new JPanel(new GridBagLayout());
            JTextArea textArea = new JTextArea("Choose configuration profiles to attach.");
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setOpaque(false);

            // Disabled at first; the Apply checkbox listener enables it.
            profileCommandTabPanel = new ApplianceCommandTabPanel(applianceProductDO, applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor(), datakeys.get(0));
            profileCommandTabPanel.setEnabled(false);
            cbApplyProfiles = new JCheckBox("Apply profiles");
            cbApplyProfiles.setEnabled(false);
            // Unchecking Apply clears and disables the reboot flag and the scheduling panel, so no
            // reboot choice survives without an apply.
            cbApplyProfiles.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED) {
                        cbRebootAfterApply.setSelected(false);
                        cbRebootAfterApply.setEnabled(false);
                        profileCommandTabPanel.setEnabled(false);
                    } else {
                        cbRebootAfterApply.setEnabled(isSupportApply && isCanApplyProfile);
                        profileCommandTabPanel.setEnabled(isSupportApply && isCanApplyProfile && isCanSchedule);
                    }
                }
            });
            // Assigned after the listeners above are registered. They read the field only when an
            // event fires, so it exists by the time a user toggles anything.
            cbRebootAfterApply = new JCheckBox("Reboot after apply");

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add(textArea, gbc);

            profileTableModel = new DOTableModel(FA_CONFIGURATION_PROFILE_TABLE);
            profileTableModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting())
                        return;
                    // With no profile checked, the apply controls are disabled and their
                    // selections reset together.
                    if (profileTableModel.getCheckedCount() == 0) {
                        cbApplyProfiles.setEnabled(false);
                        cbRebootAfterApply.setEnabled(false);
                        profileCommandTabPanel.setEnabled(false);
                        cbApplyProfiles.setSelected(false);
                        cbRebootAfterApply.setSelected(false);
                    } else {
                        // Apply becomes available only if the product supports it, the user may
                        // submit commands, and the appliances are commandable or the user can
                        // schedule. Reboot is re-enabled here only if Apply is already checked.
                        cbApplyProfiles.setEnabled(isSupportApply && isCanApplyProfile && (ModelUtil.isCommandableAppliances(datakeys) || isCanSchedule));
                        if (cbApplyProfiles.isSelected()) {
                            cbRebootAfterApply.setEnabled(isSupportApply && isCanApplyProfile);
                        }
                    }
                }
            });
            // Profile keys for the first appliance's domain, selected with the flag true.
            List<ConfigurationProfileDO.PK> profilePks = ModelUtil.selectConfigurationProfileKeysAndShared(CollectionUtils.createList(getDomainPK()), true);
            profileTableModel.setRows(profilePks);
            ImpactTable table = new ImpactTable(profileTableModel, "AddNewApplianceWizardDialog.ConfigurationProfiles");
            ImpactScrollPane tableSP = new ImpactScrollPane(table);
            JPanel borderPanel = new JPanel(new BorderLayout());
            borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
            borderPanel.add(tableSP, BorderLayout.CENTER);
            gbc.weighty = 3.0;
            gbc.gridy = 1;
            pan.add(borderPanel, gbc);

            gbc.fill = GridBagConstraints.NONE;
            gbc.weighty = 1.0;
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

            profileCommandTabPanel.setSchedulerAlwaysChecked(!ModelUtil.isCommandableAppliances(ConfigureApplianceWizardDialog.this.datakeys) && isCanSchedule);

            panel.add(pan, BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            this.comp = null;
        }

        public String getTitle() {
            return "Configuration Profile";
        }
    }

}
