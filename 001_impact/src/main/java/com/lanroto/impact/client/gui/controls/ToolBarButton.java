package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.gui.representation.ImpactAction;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Icon-only tool bar button, used inside and outside tool bars. The action's name is the tooltip.
 * The pressed, selected, rollover and disabled images that ImpactAction stores under the
 * AbstractButton property names are applied too, and follow later changes of the action.
 */
public class ToolBarButton extends JButton {

    public ToolBarButton(Action action) {
        super(action);
        setToolBarLook(this);
    }

    protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        setIcons(this, a);
    }

    protected void actionPropertyChanged(Action action, String propertyName) {
        super.actionPropertyChanged(action, propertyName);
        setIcons(this, action);
    }

    static void setToolBarLook(AbstractButton button) {
        // The images draw the rollover and pressed states, so no button face or border is painted.
        button.setHideActionText(true);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
        button.setMargin(new Insets(1, 1, 1, 1));
    }

    static void setIcons(AbstractButton button, Action a) {
        if (a == null) return;
        button.setPressedIcon((Icon) a.getValue(ImpactAction.PRESSED_ICON));
        button.setSelectedIcon((Icon) a.getValue(ImpactAction.SELECTED_ICON));
        button.setRolloverIcon((Icon) a.getValue(ImpactAction.ROLLOVER_ICON));
        button.setRolloverSelectedIcon((Icon) a.getValue(ImpactAction.ROLLOVER_SELECTED_ICON));
        button.setDisabledIcon((Icon) a.getValue(ImpactAction.DISABLED_ICON));
        button.setDisabledSelectedIcon((Icon) a.getValue(ImpactAction.DISABLED_SELECTED_ICON));
    }
}
