/*
 * Supplies the tree caption, tooltip, icon and context actions for role data objects through one
 * shared instance. Callers get it from getInstance. Each method except getIcon expects a RoleDO
 * and casts to it, so another kind of DataObject makes the cast throw.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.resources.IconManager;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RoleRepresentation extends Representation {

    /**
     * Built eagerly when the class is initialized, before ROLE_ICON; the private constructor keeps
     * this the only instance.
     */
    static final RoleRepresentation INSTANCE = new RoleRepresentation();

    public synchronized static RoleRepresentation getInstance() {
        return INSTANCE;
    }

    /**
     * Returned by getIcon for a null data object, for example as a generic role icon.
     */
    public final static ImageIcon ROLE_ICON = ResourceFactory.createImageIcon("/16/account001.gif");

    private RoleRepresentation() {
        super();
    }

    public String getCaption(DataObject dataObject) {
        return ((RoleDO) dataObject).getName();
    }

    public String getTooltip(DataObject dataObject) {
        return ((RoleDO)dataObject).getDescription();
    }

    /**
     * Checks run in order: a null object gets ROLE_ICON, a role whose primary key is temporary
     * gets the inherited newIcon, and any other role gets the icon IconManager holds at the role's
     * account icon index.
     */
    public Icon getIcon(DataObject dataObject) {
        if (dataObject == null) {
            return ROLE_ICON;
        } else if (dataObject.getPK() != null &&
                dataObject.getPK().isTemporary()) {
            return newIcon;
        } else {
            return IconManager.getIcon(
                    ((RoleDO) dataObject).getAccountIconIndex());
        }
    }

    /**
     * The same three role actions come back whatever the data object is; only the controller's
     * action manager supplies them.
     */
    public javax.swing.Action[] getActions(MainFrameController controller, DataObject dataObject) {
        return new javax.swing.Action[] {
            controller.actionManager.role_Clone,
            controller.actionManager.role_Edit,
            controller.actionManager.role_Delete
        };
    }
}
