/*
 * Singleton representation for domain tree nodes. It picks the text colour from the domain's state
 * and supplies a fixed context menu of appliance-adding actions and view-navigation actions.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;

import java.awt.Color;

import javax.swing.Action;

public class ApplianceDomainRepresentation extends DomainRepresentation
{
    private static final ApplianceDomainRepresentation INSTANCE = new ApplianceDomainRepresentation();

    /**
     * Singleton accessor method
     */
    public static DomainRepresentation getInstance()
    {
        return INSTANCE;
    }

    private ApplianceDomainRepresentation()
    {
    }

    @Override
    public Color getForeground(DataObject dataObject)
    {
        // Both checks are inherited from DomainRepresentation, and the failed check wins over the
        // primary check. The cast means any object other than a DomainDO raises
        // ClassCastException.
        return (isFailed((DomainDO) dataObject) ? Color.RED : (isPrimary((DomainDO) dataObject) ? Color.DARK_GRAY
                : Color.BLACK));
    }

    @Override
    public Action[] getActions(MainFrameController controller, DataObject dataObject)
    {
        // The null entry sits between the two appliance-adding actions and the four view-switching
        // actions. How it is drawn is left to the menu builder.
        return new Action[]
        {
            controller.actionManager.addNewApplianceAction,
            controller.actionManager.addApplianceFromNewUnrecognizedListAction,
            null,
            controller.actionManager.goToAccountsView,
            controller.actionManager.goToDomainsView,
            controller.actionManager.goToAlertRulesView,
            controller.actionManager.goToProfilesView };
    }
}
