/*
 * Gets login credentials from a lazily created dialog and opens a server session. Subclasses
 * supply the dialog, the display name and the actual login call. In headless mode the login runs
 * directly; otherwise it runs inside a progress dialog, and any exception there is rethrown to the
 * caller. rechargeCredentials shows the same dialog's credential pane again as a modal
 * Connect/Cancel prompt. SessionInfo holds the result and later serves privilege queries and
 * logout through the session handle.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.ClientBeanFactory;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.AbstractLoginDialog;
import com.lanroto.impact.client.gui.SimpleDialogDecorator;
import com.lanroto.impact.client.gui.representation.ExecutionWithProgressDialog;
import com.lanroto.impact.ejb.session.UserSessionManagementBI;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class ClientLoginModule {

    /**
     * Stays null until getDialog first runs; after that, every method here reuses this dialog.
     */
    protected AbstractLoginDialog loginDialog;

    public ClientLoginModule() {
    }

    /**
     * Returns null when the dialog yields no credentials. Callers must therefore tell a null
     * result apart from a thrown login failure.
     */
    public SessionInfo login(final Transport transport, boolean headLess) throws Exception {
        final Serializable credentials = obtainCredentials();

        if (credentials == null) {
            return null;
        }

        if (headLess) {
            return login(transport, credentials);
        } else {
            // A one-element array lets the anonymous task hand back its result, since it can only
            // capture final locals.
            final SessionInfo[] sessionInfo = new SessionInfo[]{null};
            ExecutionWithProgressDialog executionWithProgressDialog = new ExecutionWithProgressDialog() {

                protected String getLabelText() {
                    return "Trying to login to " + transport.getConnection().getURL();
                }

                protected String getTitle() {
                    return "Connecting";
                }

                protected void executeTask() throws Exception {
                    sessionInfo[0] = ClientLoginModule.this.login(transport, credentials);
                }
            };
            // There is no cancel button, so the call waits until the login attempt ends.
            executionWithProgressDialog.setCancelAppearDelay(1);
            executionWithProgressDialog.setUseCancelButton(false);
            executionWithProgressDialog.run();
            final Exception exception = executionWithProgressDialog.getException();

            // Failures inside the task are held by the progress dialog; rethrowing them here makes
            // both modes report errors the same way.
            if (exception != null) {
                throw exception;
            }

            return sessionInfo[0];
        }
    }

    protected abstract SessionInfo login(Transport transport, Serializable credentials) throws GMLoginException, RemoteException;

    /**
     * Synchronized so that concurrent callers do not create two dialogs.
     */
    public synchronized AbstractLoginDialog getDialog() {
        if (loginDialog == null) {
            loginDialog = createDialog();
        }

        return loginDialog;
    }

    /**
     * If createDialog returns null, nothing is cleared.
     */
    public void clearDialogSecureData() {
        final AbstractLoginDialog d = getDialog();

        if (d != null) {
            d.clearSecureData();
        }
    }

    /**
     * Returns true only when the user presses Connect; closing the dialog or pressing Cancel gives
     * false.
     */
    public boolean rechargeCredentials() {
        final JButton connectBtn = new JButton("Connect");

        final JButton cancelBtn = new JButton("Cancel");
        final JButton[] options = new JButton[]{connectBtn, cancelBtn};
        final JPanel buttonsPane = new JPanel();
        buttonsPane.setLayout(new BoxLayout(buttonsPane, BoxLayout.X_AXIS));
        buttonsPane.add(Box.createHorizontalGlue());
        buttonsPane.add(connectBtn);
        buttonsPane.add(Box.createHorizontalStrut(5));
        buttonsPane.add(cancelBtn);

        final AbstractLoginDialog abstractLoginDialog = getDialog();
        final Container credentialsPane = abstractLoginDialog.getCredentialsPane(null);

        // Called with true so that only the secure fields stay editable while the credentials are
        // entered again.
        abstractLoginDialog.disableNonSecureControls(true);

        final JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.add(credentialsPane, BorderLayout.CENTER);

        final SimpleDialogDecorator dialog = new SimpleDialogDecorator(Main.mainFrame.frame,
                ResourceFactory.getMessage("main.login.caption"), true, mainPane, null, buttonsPane, options);

        // Sets Connect as the default button, so pressing Enter chooses it.
        dialog.getRootPane().setDefaultButton(connectBtn);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(Main.mainFrame.frame);
        dialog.pack();
        // Called after pack, so the dialog is sized before the credentials pane is shown.
        abstractLoginDialog.onShow();

        final Object btn = dialog.showDialog();
        
        return connectBtn.equals(btn);
    }

    /**
     * Returns null when no dialog exists, and login then returns null.
     */
    protected Serializable obtainCredentials() {
        final AbstractLoginDialog d = getDialog();
        
        if (d != null) {
            return d.obtainCredentials();
        }

        return null;
    }

    protected abstract AbstractLoginDialog createDialog();

    protected abstract String getName();

    protected static UserSessionManagementBI getUserSessionManagement() throws RemoteException, GMLoginException {
        return ClientBeanFactory.getUserSessionManagement();
    }

    /**
     * Counts as headless when either the main frame or its controller is not yet set.
     */
    protected static boolean isHeadlessMode() {
        return Main.mainFrame == null || Main.mainFrame.mainFrameController == null;
    }

    /**
     * Both modules are created when this class is initialized and are shared across the
     * application.
     */
    private static final ClientLoginModule STD = new LoginPasswordLoginModule();
    private static final ClientLoginModule ADV = new X509ClientLoginMode();

    /**
     * Each call makes a new array that holds the same two module instances, in the same order each
     * time.
     */
    public synchronized static ClientLoginModule[] getModules() {
        return new ClientLoginModule[]{STD, ADV};
    }

    /**
     * The display string of a module is its name.
     */
    public String toString() {
        return getName();
    }

    /**
     * Holds the result of one login. The session handle here is what later privilege queries and
     * logout rely on.
     */
    public static class SessionInfo {

        private AccountDO.PK accountPK;
        private ImageIcon icon;
        private String description;
        private SessionStateHandle sessionStateHandle;
        private X509Certificate certificate;

        /**
         * Leaves certificate null; the five-argument constructor sets it.
         */
        public SessionInfo(AccountDO.PK accountPK,
                ImageIcon icon,
                String description,
                SessionStateHandle sessionStateHandle) {
            this.accountPK = accountPK;
            this.icon = icon;
            this.description = description;
            this.sessionStateHandle = sessionStateHandle;
        }

        public SessionInfo(AccountDO.PK accountPK,
                           ImageIcon icon,
                           String description,
                           SessionStateHandle sessionStateHandle, X509Certificate certificate) {
            this.accountPK = accountPK;
            this.icon = icon;
            this.description = description;
            this.sessionStateHandle = sessionStateHandle;
            this.certificate = certificate;
        }

        public AccountDO.PK getAccountPK() {
            return accountPK;
        }

        public ImageIcon getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        SessionStateHandle getSessionStateHandle() {
            return sessionStateHandle;
        }

        /**
         * The handle is cleared after the remote logout, so a second call does nothing.
         */
        public void logout() {
            if (sessionStateHandle != null) {
                ClientBeanFactory.getUserSessionManagement().logout(sessionStateHandle);
                sessionStateHandle = null;
            }
        }

        /**
         * Returns null once logged out or when no handle was given; otherwise each call asks the
         * server again.
         */
        public Set getPrivileges() {
            if (sessionStateHandle == null) {
                return null;
            }
            return ClientBeanFactory.getUserSessionManagement().getPrivileges(sessionStateHandle);
        }

        public X509Certificate getCertificate() {
            return certificate;
        }
    }
}
