/*
 * Shows read-only text in a modal dialog owned by the main frame, in a monospaced font inside a
 * scroll pane, above a right-aligned row of buttons the caller supplies. The dialog adds no
 * actions of its own, so those buttons decide what happens, including how the dialog closes.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.sun.java.swing.plaf.windows.WindowsTextAreaUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.plaf.TextUI;

public class TextViewDialog extends JDialog {

    JTextArea textArea;

    /**
     * buttons must not be null, since the loop walks it. An empty array leaves the button row
     * empty, and the buttons appear in array order.
     */
    public TextViewDialog(String title, String text, JButton[] buttons) {
        super(Main.mainFrame.frame, title, true);

        textArea = new JTextArea(text);
        textArea.setUI((TextUI) WindowsTextAreaUI.createUI(textArea));
        textArea.setEditable(false);
        textArea.setFont(MainFrame.FNT_MONO);

        ImpactScrollPane scrollPane = new ImpactScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(600, 400));
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        for (JButton button : buttons) {
            buttonsPanel.add(button);
        }

        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        // Packing comes before centring so that getSize returns the packed size. For example, a
        // 620x470 dialog on a 1920x1080 screen is placed at (650, 305).
        this.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }
}
