package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AccountManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the server's AccountManagementBI, on the Store.
 */
final class AccountManagementImpl implements AccountManagementBI {
	private final Store store;

	AccountManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap saveAccount(AccountDO account, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, PrimaryAccountException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAccount(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAccount(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Account a = store.accounts.find(accountPK);
		if (!store.visible(s, a)) {
			throw new GMSecurityException("Account " + accountPK + " is not visible to the session");
		}
		return new DataTransferMap(Dos.account(store, s, a));
	}

	public DataTransferMap changePassword(AccountDO.PK accountPK, String oldPassword, String newPassword, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public Map<Integer, String> getRolesLookup(SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap resetPassword(AccountDO.PK accountPK, String newPassword, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap moveAccount(AccountDO.PK accountPK, DomainDO.PK parentDomainPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public void obtainCertificate(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(AccountDO.PK accountPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap setDisabledStatus(AccountDO.PK accountPK, boolean status, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
