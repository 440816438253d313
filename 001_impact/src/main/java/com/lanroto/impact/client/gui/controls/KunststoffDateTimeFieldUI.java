package com.lanroto.impact.client.gui.controls;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * UI of DateTimeField ("DateTimeFieldUI"): the panel is painted like a Kunststoff text field,
 * its background with the text gradient, inactive when the field is disabled or read-only. The
 * field's children are transparent and draw over it.
 */
public class KunststoffDateTimeFieldUI extends BasicPanelUI {

    private static final KunststoffDateTimeFieldUI DATE_TIME_FIELD_UI = new KunststoffDateTimeFieldUI();

    public static ComponentUI createUI(JComponent c) {
        return DATE_TIME_FIELD_UI;
    }

    public void update(Graphics g, JComponent c) {
        if (c.isOpaque()) {
            g.setColor(c.isEnabled() ? c.getBackground() : UIManager.getColor("TextField.inactiveBackground"));
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
            KunststoffTextPaneUI.paintGradient(g, new Rectangle(0, 0, c.getWidth(), c.getHeight()));
        }
        paint(g, c);
    }
}
