/*
 * A check box look that paints a text-field background overlaid with the Kunststoff reflection and
 * shadow gradients, then draws the Metal check box face on top. createUI returns one shared
 * instance for every component. The constructor and installDefaults both assign a Kunststoff check
 * box icon.
 */
package com.lanroto.impact.client.gui.controls;

import com.incors.plaf.kunststoff.KunststoffCheckBoxIcon;
import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffUtilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class KunststoffImpactCheckBoxUI extends MetalCheckBoxUI
{

    public synchronized void paint(Graphics g, JComponent c)
    {
        // first, paint background
        g.setColor(UIManager.getColor("TextField.background"));
        g.fillRect(0, 0, c.getWidth(), c.getHeight());

        // now, paint gradient
        Color colorReflection = KunststoffLookAndFeel.
        getTextComponentGradientColorReflection();
        // The upper half fades from the reflection colour to a translucent copy of it, and the
        // lower half from a translucent shadow to the full shadow. With an odd height such as 21,
        // each band is 10 pixels and the bottom row keeps only the plain background.
        int rectHeight = c.getHeight() >> 1;
        if (colorReflection != null)
        {
            Color colorReflectionFaded = KunststoffUtilities.
            getTranslucentColor(colorReflection, 0);
            Rectangle rect = new Rectangle(0, 0,
                                           c.getWidth(), rectHeight);
            KunststoffUtilities.drawGradient(g, colorReflection,
                                             colorReflectionFaded, rect,
                                             true);
        }

        Color colorShadow = KunststoffLookAndFeel.
        getTextComponentGradientColorShadow();
        if (colorShadow != null)
        {
            Color colorShadowFaded = KunststoffUtilities.
            getTranslucentColor(colorShadow, 0);
            Rectangle rect = new Rectangle(0, rectHeight,
                                           c.getWidth(), rectHeight);
            KunststoffUtilities.drawGradient(g, colorShadowFaded, colorShadow,
                                             rect, true);
        }

        // and now let the checkbox to paint its face
        c.setOpaque(false);
        // The component is made non-opaque before the Metal painting, so the face is drawn over
        // the gradient rather than on a solid fill.
        super.paint(g, c);
    }

    // #########################################################################
    // INITIALIZATION FOR ComponentUI CLASS
    // #########################################################################

    private final static KunststoffImpactCheckBoxUI CHECK_BOX_UI = new KunststoffImpactCheckBoxUI();

    public KunststoffImpactCheckBoxUI()
    {
        icon = new KunststoffCheckBoxIcon();
    }

    public static ComponentUI createUI(JComponent b)
    {
        return CHECK_BOX_UI;
    }

    /**
     * The Metal defaults install their own icon, so the Kunststoff icon is assigned again
     * afterwards.
     */
    public void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);
        icon = new KunststoffCheckBoxIcon();
    }
}
