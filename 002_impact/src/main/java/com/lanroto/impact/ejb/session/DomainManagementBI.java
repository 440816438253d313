/*
 * Declares domain operations plus the product and account bindings attached to domains. A domain
 * can be read, saved, removed, moved under a new parent and read field by field, and its settings
 * can be propagated; the root domain is fetched without a key. Both kinds of binding can be read
 * singly or by array, saved and removed. Every call takes a SessionStateHandle, and all but the
 * field and dependant lookups return a DataTransferMap.
 */
package com.lanroto.impact.ejb.session;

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

public interface DomainManagementBI
{
    DataTransferMap getDomain(DomainDO.PK domainPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveDomain(DomainDO domain, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Besides RemoveException it declares NotEmptyObjectRemoveException, which callers can catch
     * separately.
     */
    DataTransferMap removeDomain(DomainDO.PK domainPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException, NotEmptyObjectRemoveException;

    /**
     * types is a boxed Integer rather than an int.
     */
    DataTransferMap propagateDomainSettings(DomainDO.PK domainPK, Integer types,
                                                     SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Takes no domain key, only the session handle.
     */
    DataTransferMap getRootDomain(SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap getProductBinding(ProductBindingDO.PK productBindingPK,
                                      SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Array counterpart of getProductBinding with the same exceptions.
     */
    DataTransferMap getProductBindings(ProductBindingDO.PK[] productBindingPKs,
                                            SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveProductBinding(ProductBindingDO productBinding,
                                       SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeProductBinding(ProductBindingDO.PK productBindingPK,
                                         SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    DataTransferMap getAccountBinding(AccountBindingDO.PK accountBindingPK,
                                      SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Array counterpart of getAccountBinding with the same exceptions.
     */
    DataTransferMap getAccountBindings(AccountBindingDO.PK[] accountBindingPKs,
                                            SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Takes a full AccountBindingDO, named apBinding here.
     */
    DataTransferMap saveAccountBinding(AccountBindingDO apBinding,
                                       SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAccountBinding(AccountBindingDO.PK accountBindingPK,
                                         SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    /**
     * Like AccountManagementBI.moveAccount, this takes a destination DomainDO.PK.
     */
    DataTransferMap moveDomain(DomainDO.PK domainPK, DomainDO.PK newParentPK,
                               SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;
    
    /**
     * Takes field names and returns a FieldsTransferObject, like
     * ApplianceManagementBI.getApplianceFields.
     */
    FieldsTransferObject getDomainFields(DomainDO.PK domainPK, String[] fieldNames,
                                                SessionStateHandle sessionStateHandle) 
            throws GMSecurityException, FinderException;
    
    /**
     * The only getDependentPKs among these interfaces with varargs: extra Object arguments follow
     * the session handle, so calls may omit them entirely.
     */
    List getDependentPKs(DomainDO.PK domainPK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle,
                         Object... args)
            throws FinderException;
}
