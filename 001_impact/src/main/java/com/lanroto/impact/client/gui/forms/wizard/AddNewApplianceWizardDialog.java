/*
 * Runs the add-new-appliance wizard, whose first step shows the given appliance details form.
 * Alert rule, backup, profile and firmware steps follow depending on the user's privileges and on
 * what the first selected appliance's product supports. Each form edit is stored in DataMap and
 * the step list is recomputed, so the offered steps follow the chosen product. Finishing saves the
 * form, either creating the object when its key is temporary or saving it in place, then calls the
 * inherited save and closes the dialog.
 */
package com.lanroto.impact.client.gui.forms.wizard;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.operation.FormChangeListener;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.model.Privilege;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AddNewApplianceWizardDialog extends ConfigureApplianceWizardDialog implements FormChangeListener {

    protected ApplianceDetailsDOForm form;
    /**
     * Set to true at the end of performSave when no exception is thrown, including when the user
     * cancelled the create dialog.
     */
    protected boolean isModified;
    protected WizardStep detailStep;

    public AddNewApplianceWizardDialog(Frame owner, ApplianceDetailsDOForm form) throws HeadlessException {
        super(owner);
        this.form = form;
        form.addFormChangeListener(this);
        // Created after form is assigned because the step's field initializer builds its panel
        // from form.
        detailStep = new ApplianceDetailsStep();
    }

    public void setFormData(List<DataObject.PK> datakeys) {
        form.setFormData(datakeys);
        setDataKeys(datakeys);
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    @Override
    protected void rebuildComponents() {
        // The details step always comes first; the others follow in this fixed order when their
        // conditions hold.
        List<WizardStep> list = new ArrayList<WizardStep>();
        list.add(detailStep);

        isCanApplyProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
        isCanAttachProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ATTACH);
        isCanUpgrade = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
        isCanBackup = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
        isCanSchedule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND);
        boolean isCanAttachRule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ATTACH_RULE);

        // With no keys, backup and firmware steps are never offered; otherwise only the first
        // key's product decides support for the whole selection.
        if (datakeys == null || datakeys.isEmpty()) {
            isSupportBackup = false;
            isSupportUpgrade = false;
        } else {
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(((ApplianceDO) DataMap.getInstance().get(datakeys.get(0))).getApplianceProductPK());
            isSupportUpgrade = applianceProductDO != null && applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor() != null;
            isSupportBackup = applianceProductDO != null && applianceProductDO.getPluginMetaDataDO().getBackupConfigurationCommandDescriptor() != null;
        }

        if (isCanAttachRule)
            list.add(new AlertRuleStep());

        // Backup and firmware steps also need the appliances to be commandable now or the user to
        // be allowed to schedule the command.
        if (isSupportBackup && isCanBackup && (ModelUtil.isCommandableAppliances(datakeys)||isCanSchedule)) {
            list.add(new BackupStep());
        }

        if (isCanAttachProfile) {
            list.add(new ProfileStep());
        }

        if (isSupportUpgrade && isCanUpgrade && (ModelUtil.isCommandableAppliances(datakeys)||isCanSchedule))
            list.add(new FirmwareStep());

        steps = list.toArray(new WizardStep[list.size()]);
    }

    @Override
    public void performSave() {
        try {
            DataObject formData = form.getFormData();
            boolean isCreateWasCancelled = false;

            DataObject.PK pk = formData != null ? formData.getPK() : null;
            // A temporary key marks an object not yet stored; it is cleared before saving, and the
            // keys returned in the transfer map then replace it in the form and in this dialog.
            if (formData != null && pk != null && pk.isTemporary()) // create new option is enabled
            {
                formData.nullifyPK();
                DataTransferMap dataTransferMap = saveDO(formData);
                if (dataTransferMap == null) // user performed cancel in the dialog form
                {
                    isCreateWasCancelled = true;
                }
                if (!isCreateWasCancelled) {
                    DataMap.getInstance().merge(dataTransferMap);
                    form.setFormData(dataTransferMap.getExpectedPks());
                    setDataKeys(dataTransferMap.getExpectedPks());
                    Main.mainFrame.mainFrameController.setCreateNewMode(false);
                    // Leaving create-new mode and reporting the parent keys lets the main frame
                    // refresh its data structure for the new object.
                    Main.mainFrame.mainFrameController.dataStructureChanged(form.obtainParentKeys(dataTransferMap.getExpectedPk()));
                }
            }
            else
            {
                form.performSave();
            }

            if (!isCreateWasCancelled)
                Main.mainFrame.statusBar.showMessage("Object was successfully saved into the database");

            // These steps run even when the create was cancelled; only the status message is
            // skipped.
            super.performSave();
            dispose();
            setModified(true);
        } catch (ModelValidatorException e) {
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
            stepCounter = 0;
            rebuildForm();

        } catch (Exception e) {
            Main.mainFrame.statusBar.showError(e.getMessage(), e);
        }
    }

    public DataTransferMap saveDO(DataObject dataObject) {
        return form.saveDO(dataObject);
    }

    @Override
    protected void performFinish() {
        performSave();
    }

    @Override
    protected String getStepTitle(int index) {
        return "Add New Appliance";
    }

    /**
     * Stores the unsaved form data in DataMap so rebuildComponents reads the chosen product;
     * validation failures are printed and the steps are still recomputed, but the shown step is
     * not redrawn here.
     */
    public void formChanged(Collection<? extends DataObject.PK> dos) {
        try {
            DataMap.getInstance().put(form.getFormData());
        } catch (ModelValidatorException e) {
            e.printStackTrace();
        }
        rebuildComponents();
    }


    private class ApplianceDetailsStep implements WizardStep {
        /**
         * Built eagerly when the step is created; rebuild drops it so the next getComponent call
         * builds a fresh panel around form.getForm().
         */
        JComponent comp = buildForm();

        public JComponent getComponent() {
            if (comp == null)
                comp = buildForm();
            return comp;
        }

        private JComponent buildForm() {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getLeftPanel(), BorderLayout.WEST);
            panel.add(form.getForm(), BorderLayout.CENTER);
            return panel;
        }

        public void rebuild() {
            comp = null;
        }

        public String getTitle() {
            return "New appliance";
        }
    }


}
