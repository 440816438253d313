/*
 * Base Swing action that loads its icons from resource names. It derives the pressed, selected,
 * rollover and disabled variants by inserting a suffix before the file extension. It can also be
 * held strongly disabled, so that later setEnabled(true) calls have no effect until the hold is
 * cleared and setEnabled is called again.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.AbstractAction;

public abstract class ImpactAction extends AbstractAction {
    public static final String ICON = "icon";
    public static final String PRESSED_ICON = "pressedIcon";
    public static final String SELECTED_ICON = "selectedIcon";
    public static final String ROLLOVER_ICON = "rolloverIcon";
    public static final String ROLLOVER_SELECTED_ICON = "rolloverSelectedIcon";
    public static final String DISABLED_ICON = "disabledIcon";
    public static final String DISABLED_SELECTED_ICON = "disabledSelectedIcon";
    public static final String TEXT = "text";
    public static final String TOOLTIP_TEXT = "tooltipText";

    protected String name;
    protected boolean isStronglyDisabled;   //when set, the action stays disabled regardless of setEnabled calls

    public ImpactAction(String name, String iconName,
                        String pressedIconName, String selectedIconName, String rolloverName, String disabledName) {
        // A null icon name leaves the action without a small icon.
        super(name, iconName == null ? null : ResourceFactory.createImageIcon(iconName));
        this.name = name;
        putResourceImage(ImpactAction.PRESSED_ICON, pressedIconName);
        putResourceImage(ImpactAction.SELECTED_ICON, selectedIconName);
        putResourceImage(ImpactAction.ROLLOVER_ICON, rolloverName);
        putResourceImage(ImpactAction.DISABLED_ICON, disabledName);
        // The tooltip is the action's name.
        putValue(SHORT_DESCRIPTION, name);
    }

    private void putResourceImage(String key, String name) {
        putValue(key, ResourceFactory.createImageIcon(name));
    }

    /**
     * Example: "/open.gif" with "-pressed" gives "/open-pressed.gif". A name without a '.' makes
     * lastIndexOf return -1, so substring throws StringIndexOutOfBoundsException.
     */
    private static String postfix(String name, String postfix) {
        if (name == null) return null;
        if (postfix == null) return name;
        String baseName = name.substring(0, name.lastIndexOf('.'));
        String nameExt = name.substring(name.lastIndexOf('.'));
        return baseName + postfix + nameExt;
    }

    public ImpactAction(String name, String iconName) {
        this(name, iconName,
                postfix(iconName, "-pressed"),
                postfix(iconName, "-pressed"),
                postfix(iconName, "-rollover"),
                postfix(iconName, "-disabled"));
    }

    public void setIcon(String iconName) {
        // Replaces the small icon and its rollover, selected, pressed and disabled variants;
        // DISABLED_SELECTED_ICON is left unchanged.
        putResourceImage(ImpactAction.SMALL_ICON, iconName);
        putResourceImage(ImpactAction.ROLLOVER_ICON, postfix(iconName, "-rollover"));
        putResourceImage(ImpactAction.SELECTED_ICON, postfix(iconName, "-pressed"));
        putResourceImage(ImpactAction.PRESSED_ICON, postfix(iconName, "-pressed"));
        putResourceImage(ImpactAction.DISABLED_ICON, postfix(iconName, "-disabled"));
    }

    /**
     * Sets no icons or tooltip, and leaves the name field null.
     */
    public ImpactAction(String name) {
        super(name);
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Every enable request is combined with the strong-disable hold, so true only takes effect
        // when no hold is set.
        super.setEnabled(newValue && !isStronglyDisabled);
    }

    public boolean isStronglyDisabled() {
        return isStronglyDisabled;
    }

    public void setStronglyDisabled(boolean stronglyDisabled) {
        // Clearing the hold does not re-enable the action; a later setEnabled(true) is needed.
        this.isStronglyDisabled = stronglyDisabled;
        if (isStronglyDisabled)
            setEnabled(false);
    }
}
