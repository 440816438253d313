package com.lanroto.impact.client.gui.controls;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffUtilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTextPaneUI;

/**
 * Text pane UI with the Kunststoff text gradient, for the link fields. It is a text pane UI, so
 * the pane's editor kit (NoWrapEditorKit) still creates the views.
 */
public class KunststoffTextPaneUI extends BasicTextPaneUI {

    protected JComponent myComponent;

    public KunststoffTextPaneUI(JComponent c) {
        myComponent = c;
    }

    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
        paintGradient(g, new Rectangle(0, 0, myComponent.getWidth(), myComponent.getHeight()));
    }

    /**
     * Paints the Kunststoff text component gradient over r: the reflection fades out over the top
     * half and the shadow rises over the bottom half.
     */
    static void paintGradient(Graphics g, Rectangle r) {
        int half = r.height / 2;
        Color reflection = KunststoffLookAndFeel.getTextComponentGradientColorReflection();
        if (reflection != null) {
            KunststoffUtilities.drawGradient(g, reflection, KunststoffUtilities.getTranslucentColor(reflection, 0),
                    new Rectangle(r.x, r.y, r.width, half), true);
        }
        Color shadow = KunststoffLookAndFeel.getTextComponentGradientColorShadow();
        if (shadow != null) {
            KunststoffUtilities.drawGradient(g, KunststoffUtilities.getTranslucentColor(shadow, 0), shadow,
                    new Rectangle(r.x, r.y + half, r.width, half), true);
        }
    }
}
