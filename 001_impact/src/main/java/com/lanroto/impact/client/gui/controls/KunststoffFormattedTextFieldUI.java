package com.lanroto.impact.client.gui.controls;

import com.incors.plaf.kunststoff.KunststoffTextFieldUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Kunststoff text field UI for JFormattedTextField (date fields, spinner editors), which MainFrame
 * registers by name. It reads the "FormattedTextField" defaults, as the Kunststoff password field
 * reads its own.
 */
public class KunststoffFormattedTextFieldUI extends KunststoffTextFieldUI {

    public static ComponentUI createUI(JComponent c) {
        KunststoffFormattedTextFieldUI ui = new KunststoffFormattedTextFieldUI();
        // The gradient is drawn over this component's size.
        ui.myComponent = c;
        return ui;
    }

    protected String getPropertyPrefix() {
        return "FormattedTextField";
    }
}
