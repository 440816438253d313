package com.lanroto.impact.client.transport;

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

import java.util.List;

/**
 * com.lanroto.impact.client.transport.DomainManagementTransport interface
 * (specification)
 * <p/>
 */
public interface DomainManagementTransport {
    /**
     * Called when Domain has been loaded at client.
     *
     * @param domainPK
     * @return
     * @throws com.lanroto.impact.exception.GMSecurityException
     * @throws com.lanroto.impact.exception.FinderException
     */
    DataTransferMap getDomain(DomainDO.PK domainPK) throws GMSecurityException, FinderException;

    /**
     * Called when Domain saving from the client.
     *
     * @param domainDO
     * @return
     * @throws com.lanroto.impact.exception.GMSecurityException
     * @throws com.lanroto.impact.exception.FinderException
     * @throws com.lanroto.impact.exception.DOValidationException
     */
    DataTransferMap saveDomain(DomainDO domainDO) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Called when Domain removing on the client.
     *
     * @param domainPK - Primary Key of Domain, that you want to remove
     * @return - List of primary keys of deleted entities
     * @throws com.lanroto.impact.exception.GMSecurityException
     * @throws com.lanroto.impact.exception.FinderException
     * @throws com.lanroto.impact.exception.RemoveException
     * @throws com.lanroto.impact.exception.NotEmptyObjectRemoveException
     */
    DataTransferMap removeDomain(DomainDO.PK domainPK) throws GMSecurityException, FinderException, RemoveException, NotEmptyObjectRemoveException;

    /**
     * Called when one domain moving on other domain
     *
     * @param domainToMoveOn destination domain (target)
     * @param domainToMove   domain to move (source)
     * @return
     * @throws com.lanroto.impact.exception.GMSecurityException
     * @throws com.lanroto.impact.exception.FinderException
     */
    DataTransferMap moveDomain(DomainDO.PK domainToMoveOn, DomainDO.PK domainToMove) throws GMSecurityException, FinderException;

    /**
     * Called when client need root domain for displaying domain tree
     *
     * @return
     * @throws com.lanroto.impact.exception.GMSecurityException
     * @throws com.lanroto.impact.exception.FinderException
     */
    DataTransferMap getRootDomain() throws GMSecurityException, FinderException;

    /**
     * Called when you need to propagate settings of some domain to others. You
     * can choose right quantity of levels.
     * @param domainPK
     * @param magicNumber
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     */
    DataTransferMap propagateDomainSettings(DomainDO.PK domainPK,
                                            Integer magicNumber) throws GMSecurityException, FinderException;

    /**
     * Loads a single product binding by key. The result is a DataTransferMap, like the domain
     * calls above.
     */
    DataTransferMap getProductBinding(ProductBindingDO.PK productBindingPK) throws GMSecurityException, FinderException;

    /**
     * Batch form of getProductBinding: takes an array of keys and returns one DataTransferMap for
     * all of them.
     */
    DataTransferMap getProductBindings(ProductBindingDO.PK[] productBindingPKs) throws GMSecurityException, FinderException;

    /**
     * Saving can fail validation with DOValidationException, like saveDomain.
     */
    DataTransferMap saveProductBinding(ProductBindingDO productBindingDO) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Unlike removeDomain, this does not declare NotEmptyObjectRemoveException, only
     * RemoveException.
     */
    DataTransferMap removeProductBinding(ProductBindingDO.PK productBindingPK) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Loads a single account binding by key, mirroring getProductBinding.
     */
    DataTransferMap getAccountBinding(AccountBindingDO.PK accountBindingPK) throws GMSecurityException, FinderException;

    /**
     * Batch form of getAccountBinding: takes an array of keys and returns one DataTransferMap.
     */
    DataTransferMap getAccountBindings(AccountBindingDO.PK[] accountBindingPKs) throws GMSecurityException, FinderException;

    /**
     * Saving can fail validation with DOValidationException.
     */
    DataTransferMap saveAccountBinding(AccountBindingDO accountBindingDO) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Like removeProductBinding, only RemoveException is declared for a failed removal.
     */
    DataTransferMap removeAccountBinding(AccountBindingDO.PK accountBindingPK) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Returns only the fields named in fieldNames, as a FieldsTransferObject rather than a
     * DataTransferMap.
     */
    FieldsTransferObject getDomainFields(DomainDO.PK domainPK, String[] fieldNames) throws GMSecurityException, FinderException;

    /**
     * Returns a raw List. The params are varargs, so callers may pass none at all.
     */
    List getDependentPKs(DomainDO.PK domainPK, Class aClass, Object... params) throws GMSecurityException, FinderException;
}
