/*
 * Supplies the credential part of the login dialog: a two-row grid with a login name field and a
 * masked password field. A document listener keeps the connect button enabled only while the name
 * has non-blank text. obtainCredentials wraps both fields in UserCredentials. The name is
 * prefilled from the main frame controller's user name when a main frame exists. Otherwise both
 * fields come from the auto.login and auto.pass system properties when set.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.model.UserCredentials;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LoginDialog extends AbstractLoginDialog {
    private JTextField loginNameText = new JTextField(25);
    private JTextField passwordText = new JPasswordField(25);

    public Container getCredentialsPane() {

        loginNameText.getDocument().addDocumentListener(
                new DocumentListener() {
                    public void changedUpdate(DocumentEvent e) {
                        loginChange();
                    }

                    public void insertUpdate(DocumentEvent e) {
                        loginChange();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        loginChange();
                    }
                }
        );

        JPanel mainPanel = new JPanel(new GridBagLayout());
        JLabel loginName = new JLabel(ResourceFactory.getMessage("login.name"));
        loginName.setPreferredSize(new Dimension(140, 18));

        JLabel password = new JLabel(ResourceFactory.getMessage("login.password"));
        password.setPreferredSize(loginName.getPreferredSize());

        GridBagConstraints gbc = new GridBagConstraints();
        loginNameText.setPreferredSize(new Dimension(100, 18));
        passwordText.setPreferredSize(loginNameText.getPreferredSize());

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // This top inset stays in the shared constraints, so every row gets 8 pixels above it.
        gbc.insets.top = 8;
        gbc.anchor = GridBagConstraints.WEST;
        mainPanel.add(loginName, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(loginNameText, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        mainPanel.add(password, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(passwordText, gbc);

        // The button starts disabled. It becomes enabled only if a later setText puts non-blank
        // text in the name field.
        setConnectButtonEnabled(false);

        if (getPredefinedUserName() != null) {
            loginNameText.setText(getPredefinedUserName());
        } else {
            if (System.getProperty("auto.login") != null) {
                loginNameText.setText(System.getProperty("auto.login"));
            }
            if (System.getProperty("auto.pass") != null) {
                passwordText.setText(System.getProperty("auto.pass"));
            }
        }
        return mainPanel;
    }

    /**
     * Only the name field becomes read-only. The password field stays editable.
     */
    public void disableNonSecureControls(final boolean disable) {
        if (loginNameText != null) {
            loginNameText.setEditable(!disable);
        }
    }

    public void loginChange() {
        // A name of only spaces trims to length 0 and keeps the button disabled.
        setConnectButtonEnabled(loginNameText.getText().trim().length() > 0);
    }

    public Serializable obtainCredentials() {
        // The name is passed untrimmed, exactly as typed.
        return new UserCredentials(
                loginNameText.getText(), passwordText.getText());
    }

    public void clearSecureData() {
        passwordText.setText(null);
    }

    private String getPredefinedUserName() {
        if (Main.mainFrame != null) {
            return Main.mainFrame.mainFrameController.userName;
        }
        return null;
    }

    /**
     * Recomputes the button state, then focuses the password when the name is predefined and the
     * name field otherwise.
     */
    public void onShow() {
        loginChange();
        if (getPredefinedUserName() == null) {
            loginNameText.requestFocusInWindow();
        } else {
            passwordText.requestFocusInWindow();
        }

    }
}
