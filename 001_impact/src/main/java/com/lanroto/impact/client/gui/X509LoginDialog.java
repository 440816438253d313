/*
 * Builds the credentials pane of the login dialog: a keystore path field with a chooser button and
 * a password field, laid out in a two-row grid. Editing the path re-checks whether the file exists
 * and enables or disables the connect button to match. On connect, obtainCredentials opens the
 * keystore with an MD5 digest of the typed password, reads the entry named "certificate", and
 * stores the path in the configuration so the next dialog starts with it. KeyStoreChooser limits
 * selection to .gmc and .gks files and adds .gmc to names that have neither extension.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.util.FileChooserWithMemory;
import com.lanroto.impact.model.UserCertificate;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.Digest;
import com.lanroto.impact.util.x509.CertificateWrapper;
import com.lanroto.impact.util.x509.GMKeyStore;
import com.lanroto.impact.util.x509.X509Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Login Dialog that retrieves X509 Certificate for user authentication.
 */
public class X509LoginDialog extends AbstractLoginDialog {

    private JTextField certPath;
    private JTextField passwordText;
    private JButton btnChoose;

    public Container getCredentialsPane() {
        certPath = new JTextField(25);
        certPath.setPreferredSize(new Dimension(140, 18));
        // Any text change, including the setText calls below, runs certpathChange, so the connect
        // button always matches the current path.
        certPath.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                certpathChange();
            }

            public void insertUpdate(DocumentEvent e) {
                certpathChange();
            }

            public void removeUpdate(DocumentEvent e) {
                certpathChange();
            }
        });
        certPath.setText(Configuration.getUserKeyStoreLocation());
        passwordText = new JPasswordField(25);
        // A password given in the auto.pass system property is placed in the field in advance.
        if (System.getProperty("auto.pass") != null) {
            passwordText.setText(System.getProperty("auto.pass"));
        }
        passwordText.setPreferredSize(certPath.getPreferredSize());
        certPath.setText(Configuration.getUserKeyStoreLocation());

        JLabel certLbl = new JLabel(ResourceFactory.getMessage("x509.login.cert"));
        certLbl.setPreferredSize(new Dimension(140, 18));
        btnChoose = new JButton("...");
        btnChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Null means the chooser was cancelled, so the current path is kept.
                String ks = chooseKeyStore(btnChoose);
                if (ks != null) {
                    certPath.setText(ks);
                }
            }
        });

        btnChoose.setPreferredSize(new Dimension(20, 18));
        JLabel pwdLbl = new JLabel(ResourceFactory.getMessage("x509.login.password"));
        pwdLbl.setPreferredSize(certLbl.getPreferredSize());

        JPanel mainPanel = new JPanel();
        GridBagLayout mgr = new GridBagLayout();
        mainPanel.setLayout(mgr);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.insets.top = 8;
        gbc.anchor = GridBagConstraints.CENTER;
        mainPanel.add(certLbl, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(certPath, gbc);

        gbc.weightx = 0.0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        mainPanel.add(btnChoose, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        mainPanel.add(pwdLbl, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.insets.bottom = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(passwordText, gbc);

        return mainPanel;
    }

    /**
     * The connect button is enabled only when the text names a file that exists; the file is not
     * opened here.
     */
    private void certpathChange() {
        String text = certPath.getText();
        if (text == null) {
            setConnectButtonEnabled(false);
            return;
        }
        File f = new File(text);
        setConnectButtonEnabled(f.exists());
    }

    /**
     * The keystore is opened with the MD5 digest of the password as a char array, not the typed
     * characters. A .gmc path is read as PKCS12 with the X509Utils digest; any other extension,
     * including the older .gks, is read as JKS with the Digest digest. Returns null on any
     * failure.
     */
    public Serializable obtainCredentials() {
        try {
            String ks = certPath.getText();
            char[] password;
            String keyStoreType;
            if (ks.endsWith(".gmc")) {
                password = X509Utils.getMD5PasswordDigest(passwordText.getText()).toCharArray();
                keyStoreType = "PKCS12";
            } else {
                password = Digest.getMD5Digest(passwordText.getText()).toCharArray();
                keyStoreType = "JKS";
            }
            GMKeyStore keyStore = new GMKeyStore(new FileInputStream(ks), password, keyStoreType);
            // The certificate entry is looked up under the fixed alias "certificate" and unlocked
            // with the same digest used for the store.
            CertificateWrapper cw = X509Utils.readCertificateWrapper(keyStore, "certificate", password);

            // The location is saved only after the certificate was read, so a failed attempt does
            // not replace the remembered path.
            Configuration.setUserKeyStoreLocation(ks);
            Configuration.saveConfiguration();
            return new UserCertificate(cw);
        } catch (Exception e) {
            // The dialog is shown only when the main frame exists; the stack trace is printed and
            // null is returned in every case.
            if (Main.mainFrame != null) {
                String message = ResourceFactory.getMessage("x509.cert.read.error");
                // The padding-failure message produced by a wrong PKCS12 password is replaced by a
                // plainer wrong-password text; other exception messages are appended unchanged.
                String dlgMessage = e.getMessage() == null ? message : (message + ": " +
                        ("failed to decrypt safe contents entry: javax.crypto.BadPaddingException: Given final block not properly padded".equals(e.getMessage()) ?
                                "Keystore was tampered with, or password was incorrect" : e.getMessage()));
                JOptionPane.showMessageDialog(Main.mainFrame.frame, dlgMessage, "Error", JOptionPane.WARNING_MESSAGE);
                Main.mainFrame.statusBar.showError(message, e);
            }
            e.printStackTrace();
            return null;
        }
    }

    public static void main(String[] args) {
        System.out.println(X509Utils.getMD5PasswordDigest("admin").toCharArray());
    }

    public void clearSecureData() {
        passwordText.setText(null);
    }

    /**
     * The button state is re-evaluated on each showing, and focus goes to the path field when it
     * is empty and otherwise straight to the password.
     */
    public void onShow() {
        certpathChange();
        if (certPath.getText().length() == 0) {
            certPath.requestFocusInWindow();
        } else {
            passwordText.requestFocusInWindow();
        }
    }

    public static class KeyStoreChooser extends FileChooserWithMemory {
        private static final String KEYSTORE_EXT = ".gmc";
        private static final String DEPRECATED_KEYSTORE_EXT = ".gks";

        public KeyStoreChooser() {
            super("KeyStoreChooserPath");
            init();
        }

        private void init() {
            setFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    return f.isDirectory() || f.getName().endsWith(KEYSTORE_EXT) || f.getName().endsWith(DEPRECATED_KEYSTORE_EXT);
                }

                public String getDescription() {
                    return "Certificate store";
                }
            });
        }

        /**
         * A name with neither extension gets .gmc appended, so "mycert" becomes "mycert.gmc". In a
         * save dialog, answering No to the overwrite prompt returns early and leaves the chooser
         * open.
         */
        public void approveSelection() {
            File selectedFile = getSelectedFile();
            if (!selectedFile.getName().endsWith(KEYSTORE_EXT) &&
                !selectedFile.getName().endsWith(DEPRECATED_KEYSTORE_EXT)) {
                selectedFile = new File(selectedFile.getAbsolutePath() + KEYSTORE_EXT);
            }
            boolean isSaveDialog = getDialogType() == SAVE_DIALOG;
            if (isSaveDialog && selectedFile.exists() && JOptionPane.showConfirmDialog(this,
                    ResourceFactory.getMessage("file.overwrite.confirm"), ResourceFactory.getMessage("file.overwrite.confirm.title"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return;
            }
            setSelectedFile(selectedFile);
            super.approveSelection();
        }
    }

    public static String chooseKeyStore(Component parent) {
        KeyStoreChooser fileChooser = new KeyStoreChooser();
        // An open dialog is used here, so the overwrite prompt in approveSelection does not appear
        // for this call.
        if (fileChooser.showOpenDialog(parent) == FileChooserWithMemory.APPROVE_OPTION) {
            return fileChooser.getSelectedFile().getAbsolutePath();
        }
        return null;
    }

    /**
     * The null checks let this run before getCredentialsPane has created the controls; the
     * password field is never disabled here.
     */
    public void disableNonSecureControls(boolean disable) {
        if (certPath != null) {
            certPath.setEditable(!disable);
        }
        if (btnChoose != null) {
            btnChoose.setEnabled(!disable);
        }
    }
}
