/*
 * Singleton variant of the appliance representation for appliances listed under a configuration
 * profile. Icons, captions, tooltips and colours come unchanged from ApplianceRepresentation. Only
 * the context menu is replaced, with a detach action followed by the command group.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.model.DataObject;

import javax.swing.Action;

public class ApplianceRepresentationForConfigurationProfile extends ApplianceRepresentation
{
    private static final ApplianceRepresentationForConfigurationProfile INSTANCE = new ApplianceRepresentationForConfigurationProfile();

    /**
     * Singleton accessor method
     */
    public static ApplianceRepresentation getInstance()
    {
        return INSTANCE;
    }

    private ApplianceRepresentationForConfigurationProfile()
    {
    }

    @Override
    public Action[] getActions(MainFrameController controller, DataObject dataObject)
    {
        // The command group follows the same selection and privilege rules as in the base class.
        // The go-to group and the markAlertAction hook are not used in this menu.
        GroupAction commandGroupAction = createCommandsGroupAction(controller.getSelectedAppliancePKs());
        return new Action[]
        {
            controller.actionManager.appliance_DetachFromConfigurationProfile,
            null,
            commandGroupAction };
    }
}
