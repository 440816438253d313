/*
 * Modal dialog that stacks the caller's components one per row above a right-aligned OK and Cancel
 * pair, then sizes itself to fit and centres itself. Both buttons call public methods that only
 * dispose the dialog here. passwordChanged starts false, is protected, and is read through
 * isPasswordChanged.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog for password changing
 */
public class PasswordDialog extends JDialog {

    protected boolean passwordChanged = false;

    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    public PasswordDialog(Frame parentComponent, Component[] message, String title) {
            // true makes the dialog modal, so making it visible blocks the caller until it is
            // disposed.
            super(parentComponent, title, true);
            setResizable(false);
            JPanel form = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.gridy = 0;
            gbc.insets.left = 10;
            gbc.insets.right = 10;
            gbc.insets.top = 5;
            gbc.fill = GridBagConstraints.BOTH;
            // Each component gets its own row through gridy, and weighty 1 shares spare height
            // among them.
            for (Component aMessage : message) {
                form.add(aMessage, gbc);
                gbc.gridy++;
            }

            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets.left = 5;
            gbc.insets.right = 5;
            gbc.insets.top = 10;
            gbc.insets.bottom = 5;
            // The button row sits below the last component and gets weighty 0 so it never grows
            // vertically.
            gbc.weighty = 0;
            form.add(getButtonsPanel(), gbc);

            getContentPane().add(form);
            // pack runs before centring so the final size is known when the position is computed.
            pack();
            MainFrame.centerComponent(this);
    }


    public JPanel getButtonsPanel() {
        JPanel container = new JPanel();
        JPanel buttonPanel = new JPanel(new BorderLayout());
        JButton buttonOk = new JButton(
                new AbstractAction("OK") {
                    public void actionPerformed(ActionEvent e) {
                        performOK();
                    }
                });
        buttonOk.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(buttonOk);

        JButton buttonCancel = new JButton(
                new AbstractAction("Cancel") {
                    public void actionPerformed(ActionEvent e) {
                        performCancel();
                    }
                });
        buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(buttonCancel);
        // Placing the flow panel at EAST of a BorderLayout pushes both buttons to the right edge.
        buttonPanel.add(container, BorderLayout.EAST);
        return buttonPanel;
    }


    public void performOK() {
        dispose();
    }

    public void performCancel() {
        dispose();
    }


}
