package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.DomainManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.EntityAlreadyExistsException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ProductBindingDO;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Stand-in for the server's DomainManagementBI, on the Store.
 */
final class DomainManagementImpl implements DomainManagementBI {
	private final Store store;

	DomainManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getDomain(DomainDO.PK domainPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.domain(store, s, store.domain(s, domainPK)));
	}

	public DataTransferMap saveDomain(DomainDO domain, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		String name = Store.name(domain.getName(), "Domain.Name");
		boolean create = domain.getPK() == null || domain.getPK().isTemporary();
		store.require(s, create ? Privilege.DOMAIN_ADD : Privilege.DOMAIN_UPDATE);
		Store.Domain d = create ? new Store.Domain() : store.domain(s, domain.getPK());
		if (create) {
			d.parentId = store.domain(s, domain.getParentDomainPK()).id;
		}
		if (store.domains.where(x -> x != d && Objects.equals(x.parentId, d.parentId) && x.name.equalsIgnoreCase(name)).count() > 0) {
			throw new DuplicateNameException("A domain named " + name + " exists already there");
		}
		d.name = name;
		d.description = domain.getDescription();
		d.hbInterval = domain.getHbInterval();
		d.hbLatencyInterval = domain.getHbLatencyInterval();
		d.hbPingInterval = domain.getHbPingInterval();
		d.maxBackupNumber = domain.getMaxBackupNumber();
		d.maxApplianceAuditReportNumber = domain.getMaxApplianceAuditReportNumber();
		d.maxAlertLogNumber = domain.getMaxAlertLogNumber();
		d.applianceUnknownStateTimeout = domain.getApplianceUnknownStateTimeout();
		store.domains.add(d);
		DomainDO.PK pk = DomainDO.PK.create(d.id);
		store.audit(s, create ? Privilege.DOMAIN_ADD : Privilege.DOMAIN_UPDATE, d.id, "Domain " + Store.link("domain", d.id, name)
				+ (create ? " created" : " updated"), pk);
		DataTransferMap map = Dos.domains(store, s, d.parentId, d.id);
		map.setExpectedPk(pk);
		return map;
	}

	public DataTransferMap removeDomain(DomainDO.PK domainPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException, NotEmptyObjectRemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.DOMAIN_DELETE);
		Store.Domain d = store.domain(s, domainPK);
		if (d.parentId == null || d == store.root(s)) {
			throw new RemoveException("The domain " + d.name + " is a root domain");
		}
		if (store.domains.where(x -> d.id.equals(x.parentId)).count() + store.accounts.where(x -> d.id.equals(x.domainId)).count()
				+ store.appliances.where(x -> d.id.equals(x.domainId)).count() + store.profiles.where(x -> d.id.equals(x.domainId)).count() > 0) {
			throw new NotEmptyObjectRemoveException("The domain " + d.name + " still holds domains, accounts, appliances or profiles");
		}
		store.domains.remove(d.id);
		store.bindings.keySet().removeIf(k -> d.id.equals(k.getDomainId()));
		store.audit(s, Privilege.DOMAIN_DELETE, d.parentId, "Domain " + Store.link("domain", d.id, d.name) + " deleted", domainPK);
		DataTransferMap map = Dos.domains(store, s, d.parentId);
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		return map;
	}

	public DataTransferMap propagateDomainSettings(DomainDO.PK domainPK, Integer types, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.DOMAIN_PROPAGATE_PREFERENCES);
		Store.Domain d = store.domain(s, domainPK);
		List<Integer> changed = new ArrayList<>();
		boolean audited = types != null && types >= 1 && types <= SETTINGS.size();
		if (audited) {
			store.domains.where(x -> x != d && store.under(x, d.id)).forEach(x -> {
				SETTINGS.get(types - 1).accept(d, x);
				changed.add(x.id);
			});
			store.audit(s, Privilege.DOMAIN_PROPAGATE_PREFERENCES, d.id, "Domain " + Store.link("domain", d.id, d.name) + ": setting " + types + " propagated to its sub-domains", domainPK);
		}
		DataTransferMap map = Dos.domains(store, s, changed.toArray(new Integer[0]));
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		if (audited) // the domain's own audit list grew
			map.put(Dos.domain(store, s, d));
		return map;
	}

	public DataTransferMap getRootDomain(SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.domain(store, s, store.root(s)));
	}

	public DataTransferMap getProductBinding(ProductBindingDO.PK productBindingPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getProductBindings(ProductBindingDO.PK[] productBindingPKs, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveProductBinding(ProductBindingDO productBinding, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeProductBinding(ProductBindingDO.PK productBindingPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAccountBinding(AccountBindingDO.PK accountBindingPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		store.session(sessionStateHandle);
		return new DataTransferMap(binding(accountBindingPK));
	}

	public DataTransferMap getAccountBindings(AccountBindingDO.PK[] accountBindingPKs, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		store.session(sessionStateHandle);
		DataTransferMap map = new DataTransferMap();
		for (AccountBindingDO.PK pk : accountBindingPKs) {
			map.put(binding(pk));
		}
		map.setExpectedPks(accountBindingPKs);
		return map;
	}

	public DataTransferMap saveAccountBinding(AccountBindingDO apBinding, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ACCOUNT_BIND_DOMAIN);
		AccountBindingDO.PK pk = apBinding.getAccountBindingPK();
		Store.Domain d = store.domain(s, DomainDO.PK.create(pk.getDomainId()));
		Store.Account a = store.account(s, new AccountDO.PK(pk.getAccountId()));
		if (store.bindings.containsKey(pk)) {
			throw new EntityAlreadyExistsException("The account " + a.name + " is joined to the domain " + d.name + " already");
		}
		store.bindings.put(pk, Boolean.TRUE.equals(apBinding.getDoRecurse()));
		return bindingChanged(s, pk, Privilege.ACCOUNT_BIND_DOMAIN, " joined to ");
	}

	public DataTransferMap removeAccountBinding(AccountBindingDO.PK accountBindingPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ACCOUNT_UNBIND_DOMAIN);
		binding(accountBindingPK);
		store.bindings.remove(accountBindingPK);
		return bindingChanged(s, accountBindingPK, Privilege.ACCOUNT_UNBIND_DOMAIN, " unbound from ");
	}

	public DataTransferMap moveDomain(DomainDO.PK domainPK, DomainDO.PK newParentPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.DOMAIN_MOVE);
		Store.Domain d = store.domain(s, domainPK);
		Store.Domain parent = store.domain(s, newParentPK);
		if (d == store.root(s) || store.under(parent, d.id)) {
			throw new GMSecurityException("The domain " + d.name + " cannot move into " + parent.name);
		}
		Integer old = d.parentId;
		d.parentId = parent.id;
		store.audit(s, Privilege.DOMAIN_MOVE, d.id, "Domain " + Store.link("domain", d.id, d.name) + " moved to "
				+ Store.link("domain", parent.id, parent.name), domainPK);
		DataTransferMap map = Dos.domains(store, s, d.id, old, parent.id);
		map.setExpectedPk(domainPK);
		return map;
	}

	public FieldsTransferObject getDomainFields(DomainDO.PK domainPK, String[] fieldNames, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(DomainDO.PK domainPK, Class dependentClass, SessionStateHandle sessionStateHandle, Object... args) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	private AccountBindingDO binding(AccountBindingDO.PK pk) throws FinderException {
		Boolean recurse = store.bindings.get(pk);
		if (recurse == null) {
			throw new FinderException("No account binding " + pk);
		}
		return Dos.binding(pk, recurse);
	}

	/** Records the change of the binding; the binding, if it stands, with its domain and account. */
	private DataTransferMap bindingChanged(Store.Session s, AccountBindingDO.PK pk, Privilege p, String what) {
		Store.Domain d = store.domains.get(pk.getDomainId());
		Store.Account a = store.accounts.get(pk.getAccountId());
		AccountDO.PK account = new AccountDO.PK(a.id);
		store.audit(s, p, d.id, "Account " + Store.link("account", a.id, a.name) + what + "domain "
				+ Store.link("domain", d.id, d.name), account, pk);
		DataTransferMap map = Dos.domains(store, s, d.id);
		map.put(Dos.account(store, s, a));
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		if (store.bindings.containsKey(pk)) {
			map.setExpectedDataObject(Dos.binding(pk, store.bindings.get(pk)));
		}
		return map;
	}

	/** What propagateDomainSettings copies from a domain to another, by ModelConstants.DOMAIN_*_ID - 1. */
	private static final List<BiConsumer<Store.Domain, Store.Domain>> SETTINGS = List.of(
			(from, to) -> to.hbInterval = from.hbInterval,
			(from, to) -> to.maxBackupNumber = from.maxBackupNumber,
			(from, to) -> to.hbLatencyInterval = from.hbLatencyInterval,
			(from, to) -> to.hbPingInterval = from.hbPingInterval,
			(from, to) -> to.applianceUnknownStateTimeout = from.applianceUnknownStateTimeout,
			(from, to) -> to.maxApplianceAuditReportNumber = from.maxApplianceAuditReportNumber,
			(from, to) -> to.maxAlertLogNumber = from.maxAlertLogNumber);
}
