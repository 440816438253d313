package com.lanroto.impact.client.gui.controls;

import javax.swing.JSplitPane;

/**
 * Split pane of the navigation panel. When the bottom component is an ImpactButtonPanel, moving
 * the divider shows one big button more or less per button height, and the divider snaps to the
 * top of the button rows.
 */
public class SplitPane extends JSplitPane {

    public SplitPane(int orientation) {
        super(orientation);
    }

    public void setDividerLocation(int location) {
        if (getBottomComponent() instanceof ImpactButtonPanel && location >= 0 && getHeight() > 0) {
            ImpactButtonPanel buttons = (ImpactButtonPanel) getBottomComponent();
            int space = getHeight() - getInsets().bottom - getDividerSize();
            int step = buttons.getButtonHeight();
            int shown = step * (buttons.getVisibleBigButton() + 1);
            // A button row is added or removed once the divider has passed half of its height,
            // until the rows fill the space below the divider or no button is left to move.
            while (space - location > shown + step / 2) {
                int moved = buttons.moveButtonUP();
                if (moved == shown) break;
                shown = moved;
            }
            while (space - location < shown - step / 2) {
                int moved = buttons.moveButtonDown();
                if (moved == shown) break;
                shown = moved;
            }
            location = space - shown;
        }
        super.setDividerLocation(location);
    }
}
