/*
 * Chooses an action icon that reflects what the logged-in user may do. getIcon looks up the
 * current account's role in DataMap, takes the role's action keys, then reads the action's first
 * operation. From that operation it derives a Privilege. It marks the action unavailable when the
 * role lists the action but the user's privilege set lacks that privilege. Role-required actions
 * get a separate pair of icons.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.resources.ResourceFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UserActionRepresentation extends ActionRepresentation {

    static UserActionRepresentation instance = new UserActionRepresentation();

    public synchronized static ActionRepresentation getInstance() {
        return instance;
    }
    /**
     * Used when the role lists the action but the user lacks its privilege.
     */
    static ImageIcon actionUnavailableIcon = ResourceFactory.createImageIcon("/16/action-unavailable.gif");
    /**
     * Same case as actionUnavailableIcon, for actions whose role-required flag is TRUE.
     */
    static ImageIcon actionRequireRolesUnavailableIcon = ResourceFactory.createImageIcon("/16/action-require-roles-unavailable.gif");

    public Icon getIcon(DataObject dataObject) {
        // The role lookup needs the main frame controller's account key to be set, so this runs
        // only once a user is logged in.
        final RoleDO.PK rolePk = DataMap.getInstance().getAccountDO(
                Main.mainFrame.mainFrameController.userAccountPk).
                getRolePK();

        final RoleDO roleDO =
                DataMap.getInstance().getRoleDO(rolePk);
        // Copies the role's action keys into a set so the contains check below is a hash lookup.
        final Set<ActionDO.PK> actions = new HashSet(roleDO.getActionPKs());


        if (dataObject != null) {
            final ActionDO actionDO = (ActionDO) (Object) dataObject;

            final List<OperationDO.PK> operationPKs = actionDO.getOperationPKs();
            // With no operation there is no privilege to test, so the action gets a plain icon (or
            // the role-required one) and a message goes to standard output.
            if (operationPKs.isEmpty()) {
                System.out.println("Error: No operation bind to action " + actionDO.getActionName());
                return Boolean.TRUE.equals(actionDO.getRoleRequired()) ? actionRequireRolesIcon : actionIcon;
            }

            // Only the first operation bound to the action decides the privilege.
            final OperationDO operationDO = DataMap.getInstance().getOperationDO(operationPKs.get(0));
            final Privilege privilege = Privilege.parseFromOperationCode(operationDO.getOperationCode());

            // For example, if the role lists this action but userPrivileges lacks the parsed
            // privilege, the icon is actionUnavailableIcon. If the role does not list the action,
            // the unavailable icons are never used.
            if (actions.contains(actionDO.getActionPK()) &&
                    !Main.mainFrame.mainFrameController.userPrivileges.contains(privilege)) {
                // Boolean.TRUE.equals treats a null flag as false.
                if (Boolean.TRUE.equals(actionDO.getRoleRequired())) {
                    return actionRequireRolesUnavailableIcon;
                }
                return actionUnavailableIcon;
            }
            if (Boolean.TRUE.equals(actionDO.getRoleRequired())) {
                return actionRequireRolesIcon;
            }
        }
        return actionIcon;
    }
}
