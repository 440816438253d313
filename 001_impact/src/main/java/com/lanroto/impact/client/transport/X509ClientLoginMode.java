/*
 * Logs in with an X.509 user certificate through the user session bean, and returns a SessionInfo
 * that also carries the certificate itself.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.gui.AbstractLoginDialog;
import com.lanroto.impact.client.gui.X509LoginDialog;
import com.lanroto.impact.ejb.session.UserSessionManagementBI;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.UserCertificate;
import com.lanroto.impact.resources.ResourceFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;

/**
 * Auth module that does x509 certificate auth
 * using x509 and method in UserSessionManagementBI session bean
 */
public class X509ClientLoginMode extends ClientLoginModule {

        @Override
    public SessionInfo login(Transport transport, Serializable credentials) throws GMLoginException, RemoteException {
        UserSessionManagementBI usm = getUserSessionManagement();
        // Credentials must be a UserCertificate, and its certificate must be an X509Certificate,
        // or the casts throw ClassCastException.
        UserCertificate uc = (UserCertificate) credentials;
        SessionStateHandle ssh = usm.login(uc);
        // The account key is looked up for the handle that the login just returned.
        AccountDO.PK accountPK = usm.getAccountPKForSession(ssh);
        // The icon choice matches the password module: the secure icon when the connection reports
        // itself secure.
        return new SessionInfo(accountPK,
                ResourceFactory.createImageIcon(
                        transport.getConnection().isSecure() ? "/16/advmode.png" : "/16/stdmode.png"),
                ResourceFactory.getMessage("Account.AuthMethod.X509"),
                ssh,
                (X509Certificate) uc.getCertificate());
    }

     @Override
    public AbstractLoginDialog createDialog() {
        return new X509LoginDialog();
    }

    @Override
    protected String getName() {
        return "X.509 Certificate";
    }
}
