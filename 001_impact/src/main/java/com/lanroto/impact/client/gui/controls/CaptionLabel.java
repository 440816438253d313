/*
 * A bold caption label in white on grey. Every constructor passes its arguments to JLabel and then
 * calls init for the same styling.
 */
package com.lanroto.impact.client.gui.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CaptionLabel extends JLabel {

    public CaptionLabel() {
        init();
    }

    public CaptionLabel(Icon image) {
        super(image);
        init();
    }

    public CaptionLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        init();
    }

    public CaptionLabel(String text) {
        super(text);
        init();
    }

    public CaptionLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    public CaptionLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    protected void init() {
        // The preferred size fixes the height at 25 and, with a width of 1, leaves the width to
        // the layout.
        setPreferredSize(new Dimension(1, 25));
        setFont(getFont().deriveFont(Font.BOLD));
        // A left text inset of 10 is added except for centred captions.
        if (getHorizontalAlignment() != SwingConstants.CENTER) {
            setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        }
        // JLabel is not opaque by default, so without this the grey background would not be
        // painted.
        setOpaque(true);
        setBackground(new Color(180, 180, 180));
        setForeground(Color.WHITE);

    }
}
