/*
 * Serves the account calls of AccountManagementBI from the in-memory Store, with no server behind
 * it. Each supported call first turns the SessionStateHandle into a Store.Session, and most then
 * check a privilege through store.require before reading or changing Store.Account records.
 * Changes write an audit entry and return a DataTransferMap that holds the account's domain, with
 * the account set as the expected object, so the client can refresh its lists. saveAccount also
 * adds the old and new roles to the map, and removeAccount drops the account's bindings and clears
 * its domain's primary account. moveAccount and getDependentPKs do nothing but throw
 * UnsupportedOperationException, so a client that calls either of them fails at that call.
 */
package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AccountManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the server's AccountManagementBI, on the Store.
 */
final class AccountManagementImpl implements AccountManagementBI {
	private final Store store;

	AccountManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap saveAccount(AccountDO account, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, PrimaryAccountException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		String name = Store.name(account.getName(), "Account.Name");
		boolean create = account.getPK() == null || account.getPK().isTemporary();
		store.require(s, create ? Privilege.ACCOUNT_ADD : Privilege.ACCOUNT_UPDATE);
		Store.Account a = create ? new Store.Account() : store.account(s, account.getPK());
		Store.Domain d = create ? store.domain(s, account.getDomainPK()) : store.domains.get(a.domainId);
		if (store.accounts.where(x -> x != a && x.name.equalsIgnoreCase(name)).count() > 0) {
			throw new DuplicateNameException("An account named " + name + " exists already");
		}
		Integer roleId = account.getRolePK() == null ? ModelConstants.DEFAULT_ROLE_PK.getPKValue() : account.getRolePK().getPKValue();
		if (!roleId.equals(a.roleId) && !store.role(s).applicableRoleIds.contains(roleId)) {
			throw new GMSecurityException("The role " + roleId + " may not be given");
		}
		boolean password = account.getPassword() != null && !account.getPassword().isEmpty();
		int mode = account.getSecurityMode() == null ? a.securityMode : account.getSecurityMode();
		if (create && !password && (mode & AccountDO.AUTH_SCHEME_LOGIN_PASSWORD) != 0) {
			throw new DOValidationException("The password is empty");
		}
		boolean primary = Boolean.TRUE.equals(account.getIsPrimary()), wasPrimary = a.id != null && a.id.equals(d.primaryAccountId);
		if (primary != wasPrimary) {
			store.require(s, Privilege.ACCOUNT_SET_PRIMARY);
			if (primary ? Boolean.TRUE.equals(account.getInactive()) : !a.id.equals(s.accountId)) {
				throw new PrimaryAccountException(primary ? "A disabled account cannot be primary" : "Only the primary account itself can revoke its primary status");
			}
		}
		Integer oldRole = a.roleId;
		a.name = name;
		a.domainId = d.id;
		a.roleId = roleId;
		a.password = password ? account.getPassword() : a.password;
		a.securityMode = mode;
		a.description = account.getDescription();
		a.inactive = Boolean.TRUE.equals(account.getInactive());
		a.mustChangePassword = Boolean.TRUE.equals(account.getMustChangePassword());
		a.personName = account.getPersonName();
		a.eMail = account.getEMail();
		a.details = account.getDetails();
		a.gmAddress = account.getGmAddress();
		a.lmDomain = account.getLmDomain();
		a.lmLicense = account.getLmLicense();
		store.accounts.add(a);
		if (primary != wasPrimary) {
			d.primaryAccountId = primary ? a.id : null;
		}
		DataTransferMap map = changed(s, a, create ? Privilege.ACCOUNT_ADD : primary != wasPrimary ? Privilege.ACCOUNT_SET_PRIMARY
				: Privilege.ACCOUNT_UPDATE, create ? " created" : primary != wasPrimary ? (primary ? " made primary" : " no longer primary") : " updated");
		for (Integer r : new Integer[] {oldRole, roleId}) {
			if (r != null) {
				map.put(Dos.role(store, s, store.roles.get(r)));
			}
		}
		return map;
	}

	public DataTransferMap removeAccount(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ACCOUNT_DELETE);
		Store.Account a = store.account(s, accountPK);
		if (a.id.equals(s.accountId)) {
			throw new RemoveException("You cannot delete your own account");
		}
		store.accounts.remove(a.id);
		store.bindings.keySet().removeIf(k -> a.id.equals(k.getAccountId()));
		Store.Domain d = store.domains.get(a.domainId);
		if (a.id.equals(d.primaryAccountId)) {
			d.primaryAccountId = null;
		}
		store.audit(s, Privilege.ACCOUNT_DELETE, d.id, "Account " + Store.link("account", a.id, a.name) + " deleted", accountPK);
		DataTransferMap map = Dos.domains(store, s, d.id);
		map.put(Dos.role(store, s, store.roles.get(a.roleId)));
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		return map;
	}

	public DataTransferMap getAccount(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.account(store, s, store.account(s, accountPK)));
	}

	public DataTransferMap changePassword(AccountDO.PK accountPK, String oldPassword, String newPassword, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Account a = store.account(s, accountPK);
		store.require(s, a.id.equals(s.accountId) ? Privilege.ACCOUNT_CHANGE_OWN_PASSWORD : Privilege.ACCOUNT_CHANGE_PASSWORD);
		if (!Objects.equals(a.password, oldPassword)) {
			throw new DOValidationException("The old password is wrong");
		}
		return setPassword(s, a, newPassword, Privilege.ACCOUNT_CHANGE_OWN_PASSWORD);
	}

	public Map<Integer, String> getRolesLookup(SessionStateHandle sessionStateHandle) throws FinderException {
		Store.Session s = store.session(sessionStateHandle);
		Map<Integer, String> roles = new HashMap<>();
		for (Integer id : store.role(s).applicableRoleIds) {
			roles.put(id, store.roles.get(id).name);
		}
		return roles;
	}

	public DataTransferMap resetPassword(AccountDO.PK accountPK, String newPassword, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ACCOUNT_CHANGE_PASSWORD);
		return setPassword(s, store.account(s, accountPK), newPassword, Privilege.ACCOUNT_CHANGE_PASSWORD);
	}

	public DataTransferMap moveAccount(AccountDO.PK accountPK, DomainDO.PK parentDomainPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public void obtainCertificate(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Account a = store.account(s, accountPK);
		store.require(s, a.id.equals(s.accountId) ? Privilege.ACCOUNT_RENEW_OWN_CERTIFICATE : Privilege.ACCOUNT_RENEW_CERTIFICATE);
		if (a.eMail == null || a.eMail.trim().isEmpty() || (a.securityMode & AccountDO.AUTH_SCHEME_X509) == 0) {
			throw new DOValidationException("The account has no e-mail address or does not log in by certificate");
		}
		a.certificateRenewed = new Date();
		a.certificateExpires = new Date(a.certificateRenewed.getTime() + TimeUnit.DAYS.toMillis((a.securityMode & AccountDO.AUTH_VALID_DAYS_MASK) >> AccountDO.AUTH_VALID_DAYS_SHIFT));
		changed(s, a, Privilege.ACCOUNT_RENEW_CERTIFICATE, ": certificate sent to " + a.eMail);
	}

	public List getDependentPKs(AccountDO.PK accountPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap setDisabledStatus(AccountDO.PK accountPK, boolean status, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, status ? Privilege.ACCOUNT_DISABLE : Privilege.ACCOUNT_ENABLE);
		Store.Account a = store.account(s, accountPK);
		if (a.id.equals(s.accountId)) {
			throw new GMSecurityException("You cannot disable or enable your own account");
		}
		a.inactive = status;
		return changed(s, a, status ? Privilege.ACCOUNT_DISABLE : Privilege.ACCOUNT_ENABLE, status ? " disabled" : " enabled");
	}

	private DataTransferMap setPassword(Store.Session s, Store.Account a, String password, Privilege p) throws DOValidationException {
		if (password == null || password.isEmpty()) {
			throw new DOValidationException("The new password is empty");
		}
		a.password = password;
		a.mustChangePassword = false;
		return changed(s, a, p, ": password changed");
	}

	/** Records the change of the account; the account, expected, with its domain. */
	private DataTransferMap changed(Store.Session s, Store.Account a, Privilege p, String what) {
		AccountDO.PK pk = new AccountDO.PK(a.id);
		store.audit(s, p, a.domainId, "Account " + Store.link("account", a.id, a.name) + what, pk);
		DataTransferMap map = Dos.domains(store, s, a.domainId);
		map.setExpectedDataObject(Dos.account(store, s, a));
		return map;
	}
}
