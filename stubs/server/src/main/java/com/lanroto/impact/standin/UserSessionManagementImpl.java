package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.UserSessionManagementBI;
import com.lanroto.impact.exception.AuthenticationSchemeNotSupported;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.UserCertificate;
import com.lanroto.impact.model.UserCredentials;
import com.lanroto.impact.util.x509.CertificateWrapper;

import java.security.cert.Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the server's UserSessionManagementBI: log-in by name and password or by a certificate held by an
 * account, sessions kept by the Store.
 */
final class UserSessionManagementImpl implements UserSessionManagementBI {
	private final Store store;

	UserSessionManagementImpl(Store store) {
		this.store = store;
	}

	public boolean logout(SessionStateHandle sessionState) {
		Store.Session s = store.live(sessionState);
		if (s == null) {
			return false;
		}
		store.sessions.remove(s.uid);
		Store.Account a = store.account(s);
		store.audit(a, Privilege.ACCOUNT_LOGOUT, false, "Logout", new AccountDO.PK(a.id));
		return true;
	}

	public void checkPrivileged(SessionStateHandle sessionState, Privilege privilege) throws GMSecurityException {
		store.require(store.session(sessionState), privilege);
	}

	public boolean isPrivileged(SessionStateHandle sessionState, Privilege privilege) {
		Store.Session s = store.live(sessionState);
		return s != null && store.has(s, privilege);
	}

	public DomainDO.PK getRootDomainForSession(SessionStateHandle sessionState) {
		return DomainDO.PK.create(store.root(store.session(sessionState)).id);
	}

	public SessionStateHandle login(UserCredentials credentials) throws GMLoginException {
		Store.Account a = store.accountNamed(credentials.getLogin());
		if (a == null) {
			throw new GMLoginException("Unknown account or wrong password");
		}
		a.lastLoginAttemptTime = new Date();
		if ((a.securityMode & AccountDO.AUTH_SCHEME_LOGIN_PASSWORD) == 0) {
			throw new AuthenticationSchemeNotSupported(AuthenticationSchemeNotSupported.LOGIN_PASSWORD,
					AuthenticationSchemeNotSupported.X509);
		}
		if (!Objects.equals(a.password, credentials.getPassword())) {
			store.audit(a, Privilege.ACCOUNT_LOGIN, true, "Wrong password", new AccountDO.PK(a.id));
			throw new GMLoginException("Unknown account or wrong password");
		}
		return open(a);
	}

	/** The certificate must be one an account holds, and the signature made with its key. */
	public SessionStateHandle login(UserCertificate certificate) throws GMLoginException {
		Certificate c = certificate.getCertificate();
		Store.Account a = c == null ? null : store.accounts.where(x -> c.equals(x.certificate)).findFirst().orElse(null);
		if (a == null || certificate.getSignature() == null || !new CertificateWrapper(c).verify(certificate.getSignature())) {
			throw new GMLoginException("Unknown certificate or wrong signature");
		}
		a.lastLoginAttemptTime = new Date();
		if ((a.securityMode & AccountDO.AUTH_SCHEME_X509) == 0) {
			throw new AuthenticationSchemeNotSupported(AuthenticationSchemeNotSupported.X509,
					AuthenticationSchemeNotSupported.LOGIN_PASSWORD);
		}
		return open(a);
	}

	private SessionStateHandle open(Store.Account a) throws GMLoginException {
		if (a.inactive) {
			throw new GMLoginException("The account is disabled");
		}
		store.audit(a, Privilege.ACCOUNT_LOGIN, false, "Login", new AccountDO.PK(a.id));
		return new SessionStateHandle(store.open(a).uid);
	}

	public AccountDO.PK getAccountPKForSession(SessionStateHandle sessionState) {
		Store.Session s = store.live(sessionState);
		return s == null ? null : new AccountDO.PK(s.accountId);
	}

	public Integer getAccountIDForSession(SessionStateHandle sessionState) {
		return store.session(sessionState).accountId;
	}

	public Set<Privilege> getPrivileges(SessionStateHandle sessionState) {
		return new HashSet<>(store.privileges(store.session(sessionState)));
	}
}
