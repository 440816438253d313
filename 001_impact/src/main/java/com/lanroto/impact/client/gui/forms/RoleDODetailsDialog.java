/*
 * A role details dialog that, before saving, asks the user to confirm when the chosen actions and
 * the applicable roles do not match. A role with a temporary key is treated as new. Its key is
 * cleared and it is saved through saveDO. The returned transfer map is merged into the shared
 * DataMap and the form is reloaded from the expected keys. The main frame then leaves create mode
 * and the role repository is reported as changed. Any other role is saved by the form itself.
 * Validation errors appear in a message box, and other failures go to the status bar.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;

import java.util.Collection;

import javax.swing.JOptionPane;

public class RoleDODetailsDialog extends DODetailsDialog {
    public RoleDODetailsDialog(String title, SingleDOForm form) {
        super(title, form);
    }

    @Override
    public void performSave() {
        try {
            DataObject formData = form.getFormData();
            boolean isCreateWasCancelled = false;

            // A temporary key marks a role that has not been stored yet.
            if (formData != null && formData.getPK() != null && formData.getPK().isTemporary()) {
                // The key is cleared before the confirmation, so declining returns with the form
                // data's key already nulled.
                formData.nullifyPK();
                if (warnApplicableRoleCollision(formData))
                    return;

                DataTransferMap dataTransferMap = saveDO(formData);
                // A null map from saveDO means creation was cancelled. The dialog is still hidden
                // and marked modified below.
                if (dataTransferMap == null) {
                    isCreateWasCancelled = true;
                }
                if (!isCreateWasCancelled) {
                    DataMap.getInstance().merge(dataTransferMap);
                    // Merging first puts the saved objects into DataMap before the form is reset
                    // to their keys.
                    form.setFormData(dataTransferMap.getExpectedPks());
                    // enable buttons
                    Main.mainFrame.mainFrameController.setCreateNewMode(false);
                    // notify all repository collections
                    Main.mainFrame.mainFrameController.dataStructureChanged(
                            ModelUtil.createPKList(new RoleManagementRepositoryDO.PK[]{RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK}));
                }
            }
            else {
                if (warnApplicableRoleCollision(formData))
                    return;

                form.performSave();
            }

            // This is reached only when saving did not throw and the user did not decline. An
            // exception skips it, so the dialog stays open.
            setVisible(false);
            setModified(true);   /* mark to refresh main tree */
        }catch (ModelValidatorException e) {
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
        }catch (Exception e) {
            Main.mainFrame.statusBar.showError("Error save role", e);
        }
    }

    /**
     * Shows message dialog in cases when user chose actions that can operate with
     *   applicable roles, but he didn't assign any applicable roles
     *   or
     *   user assigned some applicable roles, but he didn't choose any actions that can operate with them.
     *
     * @return true, if user ask to not save the role, false otherwise
     */
    private boolean warnApplicableRoleCollision(DataObject formData) {
        // The cast is unchecked, so the form data must be a RoleDO.
        boolean isEmptyList = ((RoleDO) formData).getApplicableRolePKs().isEmpty();
        // Two mismatches ask for confirmation: a role-requiring action with no applicable roles,
        // or applicable roles with no role-requiring action. Any answer other than OK, including
        // closing the box, stops the save.
        if (isActionsNeedApplicableRoles((RoleDO) formData)) {
            if (isEmptyList)
                if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                                                  "You chose some privileges that can operate with applicable roles, " +
                                                  "but didn't assign any applicable roles. Continue?", "Question",
                                                  JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                    != JOptionPane.OK_OPTION) {
                    return true;
                }
        }
        else {
            if (!isEmptyList)
                if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                                                  "You assigned some applicable roles, " +
                                                  "but didn't choose any privileges that can operate with them. Continue?",
                                                  "Question", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                        != JOptionPane.OK_OPTION) {
                    return true;
                }

        }

        // Matching combinations, or an OK on the warning, let the save go ahead.
        return false;

    }

    /**
     * @return true, if user has chosen at least one action that roleRequired.
     */
    private boolean isActionsNeedApplicableRoles(RoleDO role) {
        Collection<ActionDO.PK> actionPKs = ModelUtil.getLazilyInitializedActionPKs(role);

        // The loop stops at the first action whose getRoleRequired is true; an empty key list
        // yields false.
        for (ActionDO.PK actionPK : actionPKs) {
            // Each key is resolved through the shared DataMap instance.
            ActionDO actionDO = DataMap.getInstance().getActionDO(actionPK);
            if (actionDO.getRoleRequired())
                return true;
        }

        return false;
    }
}
