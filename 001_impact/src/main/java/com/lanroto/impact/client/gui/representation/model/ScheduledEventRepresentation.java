/*
 * Picks the icon for scheduled-event items through one shared instance: items with a temporary
 * primary key get the inherited newIcon, and every other item, null included, gets the scheduler
 * icon.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScheduledEventRepresentation extends Representation {

    static ScheduledEventRepresentation instance = new ScheduledEventRepresentation();

    public static ScheduledEventRepresentation getInstance() {
        return instance;
    }

    private ScheduledEventRepresentation() {
    }
    /**
     * An instance field, loaded once when the single instance is built.
     */
    ImageIcon scheduledEventIcon = ResourceFactory.createImageIcon("/16/scheduler.gif");

    public Icon getIcon(DataObject dataObject) {
        // The null checks let a null item or a missing key fall through to the default icon.
        if (dataObject != null && dataObject.getPK() != null &&
                dataObject.getPK().isTemporary()) {
            return newIcon;
        }
        return scheduledEventIcon;
    }
}
