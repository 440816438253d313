/*
 * A JScrollPane whose constructors all route to the three-argument one, which makes the vertical
 * bar move 20 pixels per unit step. The constructors taking no policies use as-needed bars.
 */
package com.lanroto.impact.client.gui.controls;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ImpactScrollPane extends JScrollPane {

    public ImpactScrollPane() {
        this(null, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public ImpactScrollPane(int vsbPolicy, int hsbPolicy) {
        this(null, vsbPolicy, hsbPolicy);
    }

    public ImpactScrollPane(Component view) {
        this(view, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public ImpactScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        this.getVerticalScrollBar().setUnitIncrement(20);
    }

}
