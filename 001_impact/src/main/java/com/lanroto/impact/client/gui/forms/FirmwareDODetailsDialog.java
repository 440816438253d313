/*
 * A details dialog for firmware that adds a confirmation and a content upload to the generic save.
 * A new firmware whose form holds no bytes is saved only if the user agrees. Otherwise it follows
 * the parent's create-or-update path. If the form holds bytes, they are then uploaded through the
 * form. Failures other than validation errors, including upload errors, show a fixed status bar
 * message.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;

import javax.swing.JOptionPane;

public class FirmwareDODetailsDialog extends DODetailsDialog {
    /**
     * Accepting only FirmwareDetailsDOForm keeps the casts in performSave valid.
     */
    public FirmwareDODetailsDialog(String title, FirmwareDetailsDOForm form) {
        super(title, form);
    }

    public void performSave() {
        try {
            // The key is read before the form data to decide whether to ask for confirmation.
            DataObject.PK dataObjectKey = form.getDataObjectPK();
            if (dataObjectKey != null && dataObjectKey.isTemporary() && ((FirmwareDetailsDOForm) this.form).getBytes() == null) {
                // Only NO_OPTION aborts. Closing the confirmation box returns CLOSED_OPTION, and
                // the save continues.
                if (JOptionPane.showConfirmDialog(this, "Do you want to save firmware without upload content?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            DataObject formData = form.getFormData();
            boolean isCreateWasCancelled = false;
            // The key is taken again from the freshly read data object, which may differ from the
            // key checked above.
            dataObjectKey = formData != null ? formData.getPK() : null;
            if (formData != null && dataObjectKey != null && dataObjectKey.isTemporary()) {
                formData.nullifyPK();
                DataTransferMap dataTransferMap = saveDO(formData);
                if (dataTransferMap == null) {
                    isCreateWasCancelled = true;
                }
                if (!isCreateWasCancelled) {
                    DataMap.getInstance().merge(dataTransferMap);
                    form.setFormData(dataTransferMap.getExpectedPks());
                    Main.mainFrame.mainFrameController.setCreateNewMode(false);
                    Main.mainFrame.mainFrameController.dataStructureChanged(form.obtainParentKeys(dataTransferMap.getExpectedPk()));
                }
            } else
                form.performSave();
            // Runs after the create or update step whenever the form holds bytes.
            if (((FirmwareDetailsDOForm) this.form).getBytes() != null) {
                ((FirmwareDetailsDOForm) this.form).uploadContent(((FirmwareDetailsDOForm) form).getBytes());
            }
            if (!isCreateWasCancelled) {
                Main.mainFrame.statusBar.showMessage("Object was successfully saved into the database");
            }
            // The dialog closes only after the upload succeeds, because an upload exception jumps
            // to the catch blocks.
            setVisible(false);
            setModified(true);
        } catch (ModelValidatorException e) {
            // TODO: Output showMessageDialog on the dialog instead of parent component
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
        } catch (Exception e) {
            // The status bar gets fixed text plus the exception, not the exception's own message.
            Main.mainFrame.statusBar.showError("Error save firmware", e);
        }
    }
}
