package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * Stand-in for the Windows JDK's own WindowsTextAreaUI, which other JDKs do not ship. The text
 * dialogs (TextEditorDialog, TextViewDialog) install it to get a plain text area without the
 * console's Kunststoff gradient; this stand-in gives that plain Basic text area on any platform.
 */
public class WindowsTextAreaUI extends BasicTextAreaUI {

    public static ComponentUI createUI(JComponent c) {
        return new WindowsTextAreaUI();
    }
}
