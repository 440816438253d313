/*
 * Stacks paired components in rows of a single column. The first visibleBigButton entries appear
 * as full-width rows taken from bigButtons. The remaining entries appear side by side in one strip
 * row at the bottom, using their smallButtons counterparts. moveButtonDown and moveButtonUP shift
 * that boundary by one, rebuild the panel and return the new preferred height; all size methods
 * count in fixed 28-pixel rows.
 */
package com.lanroto.impact.client.gui.controls;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class ImpactButtonPanel extends JPanel {
    /**
     * Both arrays must be the same length; otherwise the constructor returns before setting a
     * layout or adding anything. An out-of-range visibleBigButton shows every big button, so with
     * five pairs -1 or 7 becomes 5.
     */
    public ImpactButtonPanel(JComponent[] bigButtons, JComponent[] smallButtons, int visibleBigButton) {
        if (bigButtons.length != smallButtons.length) {
            System.out.println("Error ImpactButtonPanel: not equal bigButtons and smallButtons length");
            return;
        }
        setLayout(new GridLayout(0, 1));
        buttonCount = bigButtons.length;
        if (visibleBigButton >= 0 && visibleBigButton <= bigButtons.length) {
            this.visibleBigButton = visibleBigButton;
        }
        else {
            this.visibleBigButton = bigButtons.length;
        }
        this.bigButtons = bigButtons;
        this.smallButtons = smallButtons;
        buildPanel();
    }

    public int moveButtonDown() {
        if (this.visibleBigButton > 0) {
            this.visibleBigButton--;
            buildPanel();
        }
        // Returns 28 * (visible big buttons + 1), counting the strip row; with 3 visible that is
        // 112.
        return getButtonHeight() * (visibleBigButton + 1);
    }

    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, this.getButtonHeight() * (buttonCount + 1));
    }

    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, this.getButtonHeight() * (visibleBigButton + 1));
    }

    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, this.getButtonHeight());
    }

    /**
     * GridLayout gives each row equal height. In the strip, components anchor west and the last
     * one takes all the spare width, which keeps the others packed to the left. Each rebuild wraps
     * the shared inner panel in a new scroll pane.
     */
    private void buildPanel() {
        removeAll();
        insideButtonPanel.removeAll();
        int i;
        for (i=0; i<visibleBigButton; i++) {
            add(bigButtons[i]);
        }
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        for(; i<buttonCount; i++) {
          if (i == buttonCount - 1)
              gbc.weightx = 1;
          insideButtonPanel.add(smallButtons[i], gbc);
        }

        ImpactScrollPane insideButtonsScrollPane = new ImpactScrollPane(insideButtonPanel,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
        );
        add(insideButtonsScrollPane);
    }

    public int moveButtonUP() {
        if (this.visibleBigButton < buttonCount) {
            this.visibleBigButton++;
            buildPanel();
        }
        return getButtonHeight() * (visibleBigButton + 1);
    }

    public int getButtonCount() {
        // Counts the strip row as well, matching the row count used by getMaximumSize.
        return buttonCount + 1;
    }

    public int getVisibleBigButton() {
        return visibleBigButton;
    }

    public int getButtonHeight() {
        return 28;
    }

    JPanel        insideButtonPanel = new JPanel(new GridBagLayout());
    int           buttonCount;
    int           visibleBigButton;
    JComponent[]  smallButtons;
    JComponent[]  bigButtons;
}
