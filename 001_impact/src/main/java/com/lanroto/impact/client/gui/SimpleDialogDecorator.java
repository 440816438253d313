/*
 * Wraps a content panel in a dialog with an optional icon on the left and a row of buttons at the
 * bottom. Pressing any of the given buttons hides the dialog and records that button as
 * pressedButton; closing the window sets it to null. showDialog makes the dialog visible and
 * returns that value, which for a modal dialog is read only after the dialog is hidden again.
 */
package com.lanroto.impact.client.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SimpleDialogDecorator extends JDialog {

    /**
     * Null until a button is pressed, and reset to null when the window is closed.
     */
    protected JButton pressedButton = null;

    /** Creates a new instance of SimpleDialogDecorator */
    public SimpleDialogDecorator(Dialog owner, String title, boolean modal, JPanel panel,
            JLabel iconLabel, JPanel buttonPane, JButton[] buttons) throws HeadlessException {
        super(owner, title, modal);
        buildGUI(panel, iconLabel, buttonPane, buttons);
    }

    public SimpleDialogDecorator(Frame owner, String title, boolean modal, JPanel panel,
            JLabel iconLabel, JPanel buttonPane, JButton[] buttons) throws HeadlessException {
        super(owner, title, modal);
        buildGUI(panel, iconLabel, buttonPane, buttons);
    }

    /**
     * Without a button pane argument, buildGUI receives null and lays out the given buttons
     * itself.
     */
    public SimpleDialogDecorator(Dialog owner, String title, boolean modal, JPanel panel,
            JLabel iconLabel, JButton[] buttons) throws HeadlessException {
        super(owner, title, modal);
        buildGUI(panel, iconLabel, null, buttons);
    }

    public SimpleDialogDecorator(Frame owner, String title, boolean modal, JPanel panel,
            JLabel iconLabel, JButton[] buttons) throws HeadlessException {
        super(owner, title, modal);
        buildGUI(panel, iconLabel, null, buttons);
    }

    /**
     * Buttons are registered before the pane is chosen, so they hide the dialog and record the
     * press even when the caller supplies its own buttonPane; buttons must therefore be non-null.
     * The content panel is added without a position, which BorderLayout places in the center. pack
     * then sizes the dialog to the result.
     */
    protected void buildGUI(JPanel panel, JLabel iconLabel, JPanel buttonPane, JButton[] buttons)
    {
        JPanel rootPanel = new JPanel();

        BorderLayout rootMgr = new BorderLayout(5, 15);
        rootPanel.setLayout(rootMgr);

        if (iconLabel != null) {
            iconLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

            rootPanel.add(iconLabel, BorderLayout.WEST);
        }

        registerButtons(buttons);
        rootPanel.add(buttonPane == null ? buildButtonPane(buttons) : buttonPane,
                BorderLayout.SOUTH);

        rootPanel.add(panel);
        rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(rootPanel);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                pressedButton = null;
            }
        });

        pack();
    }

    private void registerButtons(JButton[] buttons)
    {
        for (final JButton button : buttons) {
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    pressedButton = button;
                }
            });
        }
    }

    /**
     * Leading glue pushes the buttons to the right edge, with a 10-pixel gap between neighbours
     * but none after the last. For three buttons the row is glue, b1, gap, b2, gap, b3.
     */
    private JPanel buildButtonPane(JButton[] buttons)
    {
        JPanel buttonPane = new JPanel();
        BoxLayout bl = new BoxLayout(buttonPane, BoxLayout.X_AXIS);
        buttonPane.setLayout(bl);

        buttonPane.add(Box.createHorizontalGlue());

        for (int i = 0; i < buttons.length; i++) {
            JButton button = buttons[i];

            button.setAlignmentY(JButton.TOP_ALIGNMENT);
            buttonPane.add(button);

            if (i < buttons.length - 1) {
                buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            }
        }

        return buttonPane;
    }

    public JButton showDialog() {
        return showDialog(null);
    }

    /**
     * The runnable is queued before setVisible, so for a modal dialog it runs on the event thread
     * while the dialog is open.
     */
    public JButton showDialog(Runnable invokeLater) {
        if (invokeLater != null) {
            SwingUtilities.invokeLater(invokeLater);
        }
        setVisible(true);
        return pressedButton;
    }

    public JButton getPressedButton() {
        return pressedButton;
    }
}
