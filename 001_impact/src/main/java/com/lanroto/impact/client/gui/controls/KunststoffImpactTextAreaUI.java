package com.lanroto.impact.client.gui.controls;

import com.incors.plaf.kunststoff.KunststoffTextAreaUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Text area UI with the Kunststoff text gradient. The Kunststoff look and feel does not register
 * a TextAreaUI itself, so MainFrame installs this one for every JTextArea.
 */
public class KunststoffImpactTextAreaUI extends KunststoffTextAreaUI {

    public KunststoffImpactTextAreaUI(JComponent c) {
        super(c);
    }

    public static ComponentUI createUI(JComponent c) {
        return new KunststoffImpactTextAreaUI(c);
    }
}
