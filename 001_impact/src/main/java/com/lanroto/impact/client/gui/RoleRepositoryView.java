/*
 * Shows the role repository as two tabs: a grid of all roles and an audit grid for the repository
 * as a whole. The role grid takes its rows from the role PKs held by the repository object in the
 * DataMap singleton. It also creates new roles there and gates its add, edit and remove actions on
 * the current user's privileges.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.RoleDODetailsDialog;
import com.lanroto.impact.client.gui.forms.RoleDetailsDOForm;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

public class RoleRepositoryView extends TabbedView {

    protected GridBasedDOForm auditForm;

    RoleRepositoryGridForm rolesForm;

    static final DOFieldRepresentation[] FA_ROLE = new DOFieldRepresentation[]
    {FieldEnumeration.ROLE_NAME,
            FieldEnumeration.ROLE_DESCRIPTION
    };

    public RoleRepositoryView(InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
    }

    /**
     * Refreshes only the selected tab. Each tab form fetches its own keys through obtainDataKeys,
     * so the roles grid re-reads the repository's role list from DataMap.
     */
    public void rebuild(Collection<RoleDO.PK> roleKeys) {
        refreshSelectedTab();
    }

    @Override
    public void buildTabs() {
        // Roles grid with a role details form as its detail pane; the tab array below places it
        // before the audit tab.
        rolesForm = new RoleRepositoryGridForm(internalFramePanel, "RoleRepository.Roles", FA_ROLE,
                new RoleDetailsDOForm(internalFramePanel, "Role.Details", false, false), 250) {

        };

        // Audit rows are the entries ModelUtil reports for the whole role repository, not for a
        // single role.
        auditForm = new AuditGridForm(internalFramePanel, "RoleRepository.Audit") {
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                return ModelUtil.getAuditPKsForRoleRepository();
            }
        };

        tabs = new AbstractDOForm[]{rolesForm, auditForm};
    }

    /**
     * Role grid bound to the single role management repository, which is the only parent of every
     * role row.
     */
    class RoleRepositoryGridForm extends GridBasedDOForm {
        RoleDODetailsDialog roleDetailsDODialog;

        public RoleRepositoryGridForm(
                InternalFramePanel internalFramePanel, String formId,
                DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter) {
            super(internalFramePanel, formId, tableFields, detailFormAdapter);
        }

        public RoleRepositoryGridForm(
                InternalFramePanel internalFramePanel, String formId,
                DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter,
                int actionFlags) {
            super(internalFramePanel, formId, tableFields, detailFormAdapter, actionFlags);
        }

        /**
         * Each click builds a fresh dialog with a new details form, so nothing from an earlier
         * creation carries over. The dialog is kept in roleDetailsDODialog and handed to
         * performAdd.
         */
        @Override
        protected ImpactAction getAddAction() {
            return new ImpactAction("Create Role", "/24/tree-plus.gif") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    roleDetailsDODialog = new RoleDODetailsDialog("New Role",
                            new RoleDetailsDOForm(internalFramePanel, "RoleDetails", false, true));

                    performAdd(roleDetailsDODialog);
                }
            };
        }

        /**
         * Reuses the shared role delete action, the same one the roles tree toolbar shows.
         */
        @Override
        protected ImpactAction getRemoveAction() {
            return internalFramePanel.mainFrame.mainFrameController.actionManager.role_Delete;
        }

        /**
         * The child is not consulted: any role's parent list is the one fixed repository PK.
         */
        @Override
        public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
            return ModelUtil.createPKList(
                    new RoleManagementRepositoryDO.PK[]{RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK});
        }

        @Override
        public List<? extends DataObject.PK> obtainDataKeys() {
            return DataMap.getInstance().getRoleManagementRepositoryDO().getRolePKs();
        }

        /**
         * Registers the new, empty RoleDO in the DataMap before returning its PK, so later lookups
         * of that PK through DataMap find it.
         */
        @Override
        public DataObject.PK obtainNewDO() {
            RoleDO newRoleDO = new RoleDO();
            DataMap.getInstance().put(newRoleDO);
            return newRoleDO.getPK();
        }

        /**
         * Strongly disables edit, add and remove when the user lacks ROLE_UPDATE, ROLE_ADD or
         * ROLE_DELETE respectively. Any action that is still null is skipped.
         */
        @Override
        public void refreshActions() {
            if (actionEdit != null) {
                actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges
                        .contains(Privilege.ROLE_UPDATE));
            }
            if (actionAdd != null) {
                actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges
                        .contains(Privilege.ROLE_ADD));
            }
            if (actionRemove != null) {
                actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges
                        .contains(Privilege.ROLE_DELETE));
            }
        }

    }
}
