package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.DomainManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.ProductBindingDO;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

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
		Store.Domain d = store.domains.find(domainPK);
		if (!store.visible(s, d)) {
			throw new GMSecurityException("Domain " + domainPK + " is outside the session's domains");
		}
		return new DataTransferMap(Dos.domain(store, s, d));
	}

	public DataTransferMap saveDomain(DomainDO domain, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeDomain(DomainDO.PK domainPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException, NotEmptyObjectRemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap propagateDomainSettings(DomainDO.PK domainPK, Integer types, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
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
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAccountBindings(AccountBindingDO.PK[] accountBindingPKs, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveAccountBinding(AccountBindingDO apBinding, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAccountBinding(AccountBindingDO.PK accountBindingPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap moveDomain(DomainDO.PK domainPK, DomainDO.PK newParentPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public FieldsTransferObject getDomainFields(DomainDO.PK domainPK, String[] fieldNames, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(DomainDO.PK domainPK, Class dependentClass, SessionStateHandle sessionStateHandle, Object... args) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
