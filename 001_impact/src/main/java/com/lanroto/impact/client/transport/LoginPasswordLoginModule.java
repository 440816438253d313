/*
 * Logs in with user credentials through the user session bean, then packs the resulting session
 * handle, account key, mode icon and method label into a SessionInfo.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.gui.AbstractLoginDialog;
import com.lanroto.impact.client.gui.LoginDialog;
import com.lanroto.impact.ejb.session.UserSessionManagementBI;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.UserCredentials;
import com.lanroto.impact.resources.ResourceFactory;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Auth module that does login/password auth
 * using login and method in UserSessionManagementBI session bean
 */
public class LoginPasswordLoginModule extends ClientLoginModule {

    @Override
    public SessionInfo login(Transport transport, Serializable credentials)
            throws GMLoginException, RemoteException {
        UserSessionManagementBI usm = getUserSessionManagement();
        // Credentials must be UserCredentials, or the cast fails; the account key is looked up
        // only after the login has returned a handle.
        SessionStateHandle ssh = usm.login((UserCredentials) credentials);
        AccountDO.PK accountPK = usm.getAccountPKForSession(ssh);
        // The secure icon is chosen when the transport's connection reports itself secure, which
        // ServerConnectionImpl always does.
        return new SessionInfo(accountPK,
                ResourceFactory.createImageIcon(
                        transport.getConnection().isSecure() ? "/16/advmode.png" : "/16/stdmode.png"),
                ResourceFactory.getMessage("Account.AuthMethod.LoginPassword"),
                ssh);

    }

    @Override
    public AbstractLoginDialog createDialog() {
        return new LoginDialog();
    }

    @Override
    protected String getName() {
        return "Username/Password";
    }
}
