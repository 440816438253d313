/*
 * Dialog that saves an alert notification through its form, either creating a new record itself or
 * delegating to the form's own save. It closes and marks itself modified only when the save
 * completes without an exception.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;

import javax.swing.JOptionPane;

public class AlertNotificatonDODetailsDialog extends DODetailsDialog {

	public AlertNotificatonDODetailsDialog(String title, SingleDOForm form) {
		super(title, form);
	}

    @Override
    public void performSave() {
        try {
            DataObject formData = form.getFormData();
            boolean isCreateWasCancelled = false;
            // A temporary PK marks a record not yet created; nullifyPK runs before saveDO, so the
            // object is sent without that key.
            if (formData != null && formData.getPK()!=null && formData.getPK().isTemporary()) {
		        formData.nullifyPK();
                DataTransferMap dataTransferMap = saveDO(formData);
                // A null map from saveDO counts as a cancelled create: nothing is merged, yet the
                // dialog still closes and is marked modified below.
                if (dataTransferMap == null) {
                    isCreateWasCancelled = true;
                }
                if (!isCreateWasCancelled) {
                    DataMap.getInstance().merge(dataTransferMap);
                    // The form is rebound to the keys the save returned, create mode is switched
                    // off, and the new record's parent keys are reported as structurally changed.
                    form.setFormData(dataTransferMap.getExpectedPks());
                    Main.mainFrame.mainFrameController.setCreateNewMode(false);
                    Main.mainFrame.mainFrameController.dataStructureChanged(form.obtainParentKeys(dataTransferMap.getExpectedPk()));
                }
            } else {
                form.performSave();
            }
            this.setVisible(false);
            setModified(true);
        } catch (ModelValidatorException e) {
            javax.swing.JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
        } catch (Exception e) {
            Main.mainFrame.statusBar.showError("Error save alert rule", e);
        }
    }
}
