/*
 * Lets the user edit a string in a modal dialog owned by the main frame, with a scrolling text
 * area above a right-aligned OK and Cancel row. The constructor loads the given text into the area
 * and packs the dialog. OK copies the area's text into the text field and hides the dialog. Cancel
 * sets text to null, hides the dialog and raises the cancelled flag. After the dialog is hidden,
 * getText and isDialogWasCancelled report the outcome.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.sun.java.swing.plaf.windows.WindowsTextAreaUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.plaf.TextUI;

public class TextEditorDialog extends JDialog {

    /**
     * Holds the initial text until OK or Cancel replaces it. If the window is closed from its
     * title bar, neither handler runs and the initial text is kept.
     */
    protected String text;
    JTextArea textArea;
    /**
     * Only the Cancel action sets this flag, and nothing in this class sets it back to false.
     */
    private boolean dialogWasCancelled = false;

    public boolean isDialogWasCancelled() {
        return dialogWasCancelled;
    }

    public TextEditorDialog(String title, String profileText) {
        super(Main.mainFrame.frame, title, true);
        this.text = profileText;
        textArea = new JTextArea(text);
        // Installs the Windows text-area UI delegate on this area whatever look and feel is
        // current.
        textArea.setUI((TextUI) WindowsTextAreaUI.createUI(textArea));

        ImpactScrollPane scrollPane = new ImpactScrollPane(textArea);
        // pack uses this 500x300 preferred size, plus the height of the button row, to size the
        // dialog.
        scrollPane.setPreferredSize(new Dimension(500, 300));
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton buttonOK = new JButton(new AbstractAction("OK") {

            @Override
            public void actionPerformed(ActionEvent e) {
                performPressOK();
            }
        });

        JButton buttonCancel = new JButton(new AbstractAction("Cancel") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel discards the text, so getText returns null afterwards rather than the
                // original string.
                setsText(null);
                setVisible(false);
                dialogWasCancelled = true;
            }
        });

        buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);

        buttonsPanel.add(buttonOK);
        buttonsPanel.add(buttonCancel);

        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        // The dialog is sized by pack but not moved, so it opens wherever the window system places
        // it.
        this.pack();
    }

    public String getText() {
        return text;
    }

    public void setsText(String sText) {
        text = sText;
    }

    /**
     * Reads the area's current contents into text before hiding, so getText returns the edited
     * string.
     */
    private void performPressOK() {
        setsText(textArea.getText());
        setVisible(false);
    }
}
