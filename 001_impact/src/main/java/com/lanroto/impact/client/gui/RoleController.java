/*
 * Carries out role actions for the main frame: adding a role through a details dialog, cloning the
 * one selected role under a fresh name, deleting roles and starting an edit. Delete and edit take
 * their target from the controller's primary selection when it is exactly one role key. Otherwise
 * they use the secondary selection of the roles grid. Each action works on the data map singleton
 * and on the main frame's role repository or role view. It then fires form events so that the grid
 * and tree pick up the change.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.forms.RoleDODetailsDialog;
import com.lanroto.impact.client.gui.forms.RoleDetailsDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;

import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Controller, used for executing different actions, connected with role repository.
 */
public class RoleController {

  private MainFrameController mainFrameController;

  private MainFrame mainFrame;

  public RoleController(final MainFrameController mainFrameController) {
    this.mainFrameController = mainFrameController;
    // Cached from the controller at construction, so the controller's mainFrame must already be
    // set by then.
    this.mainFrame = mainFrameController.mainFrame;
  }

  /**
   * This method is used for adding new role
   */
  public void addNewRole() {      
    final RoleRepositoryView roleRepositoryView = mainFrame.internalFrame.roleRepositoryView;
    roleRepositoryView.showTab(roleRepositoryView.rolesForm);
    final DODetailsDialog roleDetailsDODialog = new RoleDODetailsDialog("New Role", new RoleDetailsDOForm(null, "RoleDetails", false, true));
    ((GridBasedDOForm) roleRepositoryView.rolesForm).performAdd(roleDetailsDODialog);
  }
  
  /*
   * Creates clone of the selected role with a generated unique name and the same attribute values as the cloned role
   */
  public void cloneRole() {
    final RoleRepositoryView roleRepositoryView = mainFrame.internalFrame.roleRepositoryView;
    roleRepositoryView.showTab(roleRepositoryView.rolesForm);
    final RoleDO.PK[] selectedRolePks = mainFrameController.getSelectedRolePKs();
    // Cloning needs exactly one selected role; with none or several selected, nothing happens.
    if (selectedRolePks.length == 1) {
      final RoleDO newRoleDO = new RoleDO();

      final RoleDO cloneableRoleDO = DataMap.getInstance().getRoleDO(selectedRolePks[0]);

      // The new role copies the source's applicable roles, icon index, actions and description;
      // its name is generated below.
      newRoleDO.setApplicableRolePKs(cloneableRoleDO.getApplicableRolePKs());
      newRoleDO.setAccountIconIndex(cloneableRoleDO.getAccountIconIndex());
      newRoleDO.setActionPKs(cloneableRoleDO.getActionPKs());
      newRoleDO.setDescription(cloneableRoleDO.getDescription());

      final Collection<RoleDO.PK> rolePks = DataMap.getInstance().getRoleManagementRepositoryDO().getRolePKs();
      
      String name;
      boolean isNameExist;
      int counter = 0;
      // Tries names until no existing role uses one. Counter 0 gives "Clone of Admin", then "Clone
      // (1) of Admin", "Clone (2) of Admin" and so on. The counter is bumped after each try, so
      // the loop ends on the first free name.
      do {
    	isNameExist = false;
        name = "Clone " + (counter==0 ? "" : "(" + counter + ") ") + "of " + cloneableRoleDO.getName();
        for (RoleDO.PK rolePk : rolePks) {
          if (DataMap.getInstance().getRoleDO(rolePk).getName().equals(name)) {
            isNameExist = true;
            break;
          }
        }
        counter++;
      } while (isNameExist);
      newRoleDO.setName(name);
      DataMap.getInstance().put(newRoleDO);
      newRoleDO.nullifyPK();

      boolean isCreateWasCancelled = false;
      final DataTransferMap dataTransferMap = ((GridBasedDOForm) roleRepositoryView.rolesForm).saveDO(newRoleDO);
      // A null map from saveDO is treated as a cancelled create: nothing is merged, the form
      // events are skipped and no success message is shown.
      if (dataTransferMap == null) {
        isCreateWasCancelled = true;
      }
      if (!isCreateWasCancelled) {
        // The saved result is merged into the data map and create mode is switched off. The parent
        // keys for the structure event are derived from the map's expected key for the new role.
        DataMap.getInstance().merge(dataTransferMap);
        Main.mainFrame.mainFrameController.setCreateNewMode(false);
        // reset buttons
        roleRepositoryView.rolesForm.fireDataModificationStateChanged(false);
        roleRepositoryView.rolesForm.fireDataStructureChanged(roleRepositoryView.rolesForm.obtainParentKeys(dataTransferMap.getExpectedPk()));
        // For update form inside..
        roleRepositoryView.rolesForm.fireSelectionChanged(DataObject.PK.EMPTY_LIST);
      }
      if (!isCreateWasCancelled) {
        Main.mainFrame.statusBar.showMessage("Object was successfully saved into the database");
      }
    }
  }

  /**
   * Deletes selected role.
   */
  public void deleteRole() {
    // Remover subclass that reports every deleted role under the role management repository. It
    // removes each role through the role management transport and merges the returned changes into
    // the data map.
    final Remover roleRemover = new Remover() {

      @Override
      public List<? extends DataObject.PK> obtainParentKeys(final DataObject.PK child) {
        return ModelUtil.createPKList(RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK);
      }

      @Override
      public void removeDO(final DataObject.PK dataObjectPk) {
        final RoleDO roleDO = DataMap.getInstance().getRoleDO((RoleDO.PK) dataObjectPk);
        try {
          DataMap.getInstance().merge(Main.transport.getRoleManagementTransport().removeRole(roleDO.getRolePK()));
        } catch (final SystemException systemException) {
          // A SystemException is rethrown unchanged; any other failure is wrapped in one.
          throw systemException;
        } catch (final Exception exception) {
          throw new SystemException(exception);
        }
      }
    };

    // If we have selected poin in tree for removing, and if we don't - then in grid selection.
    if (mainFrameController.primarySelection.size() == 1 && mainFrameController.primarySelection.get(0) instanceof RoleDO.PK) {
      final RoleDO.PK dataObjectPk = (RoleDO.PK) mainFrameController.primarySelection.get(0);
      final RoleDO roleDO = DataMap.getInstance().getRoleDO(dataObjectPk);
      // A role still assigned to any account blocks the delete before confirmation is asked.
      if (!roleDO.getAccountPKs().isEmpty()) {
        JOptionPane.showMessageDialog(Main.mainFrame.frame, "Can't delete role(s), because there are accounts assigned this role(s) in the system");
        return;
      }

      if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?")) {
        return;
      }

      final RoleDO.PK rolePK = (RoleDO.PK) mainFrameController.primarySelection.get(0);
      final RoleManagementRepositoryDO parent = DataMap.getInstance().getRoleManagementRepositoryDO();

      final LeftControlPanel leftControlPanel = Main.mainFrame.internalFrame.leftControlPanel;
      final TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
      // The child count and the role's index are read before removal, so updateTreeSelection
      // receives the tree's state from before the role was removed.
      final int objectsCount = tab.getDomainTree().getModel().getChildCount(parent.getPK());
      final int objectIndex = tab.getDomainTree().getModel().getIndexOfChild(parent.getPK(), roleDO.getPK());

      try {
        roleRemover.remove(ModelUtil.createPKList(rolePK));
        mainFrame.internalFrame.mainFrame.statusBar.showMessage(roleRemover.getResultMessage());
      } catch (final BatchOperationException e) {
        // A batch failure reports its failures in the status bar. It still falls through to the
        // structure refresh below, so the views are refreshed either way.
        mainFrame.internalFrame.mainFrame.statusBar.showError(roleRemover.getResultMessage(), e.getFailures());
      }
      final Collection<? extends DataObject.PK> parentPks = roleRemover.getParentPks();
      mainFrameController.dataStructureChanged(parentPks);
      mainFrameController.updateTreeSelection(objectsCount, tab, parent, objectIndex);
    } else {
      // Grid path: every selected role is checked for assigned accounts first, and a single hit
      // aborts the whole delete.
      for (final DataObject.PK dataObjectPk : mainFrameController.secondarySelection) {
       final RoleDO roleDO = DataMap.getInstance().getRoleDO((RoleDO.PK) dataObjectPk);
       if (!roleDO.getAccountPKs().isEmpty()) {
         JOptionPane.showMessageDialog(Main.mainFrame.frame, "Can't delete role(s), because there are accounts assigned this role(s) in the system");
         return;
       }
      }
      
      if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?")) {
        return;
      }
      
      final List<RoleDO.PK> rolePKs = (List<RoleDO.PK>) mainFrameController.secondarySelection;// Because we've checked, that they are of RoleDOPK type.
      final RoleRepositoryView roleRepositoryView = mainFrame.internalFrame.roleRepositoryView;
      final GridBasedDOForm gridForm = (GridBasedDOForm) roleRepositoryView.rolesForm;
      // The selected row is captured before removal and passed to updateGridSelection afterwards.
      final int selectedRow = gridForm.getSelectedRow();
      try {
        roleRemover.remove(rolePKs);
        mainFrame.internalFrame.mainFrame.statusBar.showMessage(roleRemover.getResultMessage());
      } catch (final BatchOperationException e) {
        mainFrame.internalFrame.mainFrame.statusBar.showError(roleRemover.getResultMessage(), e.getFailures());
      }
      final Collection<? extends DataObject.PK> parentPks = roleRemover.getParentPks();
      mainFrameController.dataStructureChanged(parentPks);
      mainFrameController.updateGridSelection(gridForm, selectedRow);
    }
  }

  /**
   * Starts selected role editing.
   */
  public void editRole() {
    // A single role chosen in the tree is edited in the role view's details form; otherwise the
    // edit goes to the roles grid.
    if (mainFrameController.primarySelection.size() == 1 && mainFrameController.primarySelection.get(0) instanceof RoleDO.PK) {
      final RoleView roleView = mainFrame.internalFrame.roleView;
      roleView.showTab(roleView.roleDetailsDOForm);
      roleView.roleDetailsDOForm.performEdit();
    } else {
      final RoleRepositoryView roleRepositoryView = mainFrame.internalFrame.roleRepositoryView;
      roleRepositoryView.rolesForm.performEdit();
    }
  }
}
