/*
 * Picks the icon for scheduled-command items through one shared instance: items with a temporary
 * primary key get the inherited newIcon, and every other item, null included, gets the
 * scheduled-command icon.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScheduledCommandRepresentation extends Representation {

    static ScheduledCommandRepresentation instance = new ScheduledCommandRepresentation();

    public static ScheduledCommandRepresentation getInstance() {
        return instance;
    }

    private ScheduledCommandRepresentation() {
    }
    /**
     * An instance field, loaded once when the single instance is built.
     */
    ImageIcon scheduledCommandIcon = ResourceFactory.createImageIcon("/16/scheduled-command.gif");

    public Icon getIcon(DataObject dataObject) {
        // The null checks let a null item or a missing key fall through to the default icon.
        if (dataObject != null && dataObject.getPK() != null &&
                dataObject.getPK().isTemporary()) {
            return newIcon;
        }
        return scheduledCommandIcon;
    }
}
