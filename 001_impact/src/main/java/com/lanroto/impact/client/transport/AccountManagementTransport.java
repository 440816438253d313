/*
 * Declares the client's account operations: save, remove, move, fetch, password changes,
 * certificate requests, disabling, the role lookup and dependent-key queries. Each method except
 * getRolesLookup, obtainCertificate and getDependentPKs returns a DataTransferMap. Each method
 * except getRolesLookup and getDependentPKs declares GMSecurityException.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;

import java.util.List;
import java.util.Map;

public interface AccountManagementTransport {

    /**
     * Declares PrimaryAccountException, which no other method here declares, as well as validation
     * failures.
     */
    DataTransferMap saveAccount(AccountDO accountDO) throws GMSecurityException, FinderException, PrimaryAccountException, DOValidationException;

    DataTransferMap removeAccount(AccountDO.PK pk) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Takes the domain the account is moved from, not the one it goes to.
     */
    DataTransferMap moveAccount(AccountDO.PK pk, DomainDO.PK sourceDomainPK) throws GMSecurityException, FinderException;

    DataTransferMap getAccount(AccountDO.PK pk) throws GMSecurityException, FinderException;

    /**
     * Takes both the old and the new password; resetPassword below takes only the new one.
     */
    DataTransferMap changePassword(AccountDO.PK pk, String oldPassword, String newPassword) throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap resetPassword(AccountDO.PK pk, String newPassword) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Maps integer keys to strings; it declares only FinderException.
     */
    Map<Integer, String> getRolesLookup() throws FinderException;

    /**
     * Returns nothing, unlike the other account operations.
     */
    void obtainCertificate(AccountDO.PK accountPK) throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap setDisabledStatus(AccountDO.PK pk, boolean status) throws GMSecurityException, FinderException;

    /**
     * The class argument names which dependent key type to collect; the list comes back untyped.
     */
    List getDependentPKs(AccountDO.PK accountDOPK, Class dependentDOPKClass) throws FinderException;
}
