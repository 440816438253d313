package com.lanroto.impact.client.gui.controls;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * Icon-only toggle twin of ToolBarButton. While selected it shows the action's selected
 * ("-pressed") image. ActionManager tells a toggle from a menu item by its JToggleButton type.
 */
public class ToolBarToggleButton extends JToggleButton {

    public ToolBarToggleButton(Action action) {
        super(action);
        ToolBarButton.setToolBarLook(this);
    }

    protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        ToolBarButton.setIcons(this, a);
    }

    protected void actionPropertyChanged(Action action, String propertyName) {
        super.actionPropertyChanged(action, propertyName);
        ToolBarButton.setIcons(this, action);
    }
}
