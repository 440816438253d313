/*
 * Singleton variant of the appliance representation for the firmware view. It inherits all display
 * behaviour and reduces the context menu to the command group alone.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.model.DataObject;

import javax.swing.Action;

public class ApplianceRepresentationForFirmware extends ApplianceRepresentation
{
    private static final ApplianceRepresentationForFirmware INSTANCE = new ApplianceRepresentationForFirmware();

    /**
     * Singleton accessor method
     */
    public static ApplianceRepresentation getInstance()
    {
        return INSTANCE;
    }

    private ApplianceRepresentationForFirmware()
    {
    }

    @Override
    public Action[] getActions(MainFrameController controller, DataObject dataObject)
    {
        // The command group is built from the controller's current selection with the base class
        // rules, so it is empty and disabled unless every selected appliance shares one product
        // and is not tentative.
        GroupAction commandGroupAction = createCommandsGroupAction(controller.getSelectedAppliancePKs());
        return new Action[]
        {
            commandGroupAction };
    }
}
