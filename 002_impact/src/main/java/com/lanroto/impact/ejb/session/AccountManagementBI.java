/*
 * Declares the account operations a client calls with a SessionStateHandle: saving, removing,
 * reading, moving and disabling accounts, changing or resetting passwords, obtaining certificates
 * and listing dependants. Most calls return a DataTransferMap and declare GMSecurityException
 * alongside FinderException, so callers must handle both a security refusal and a lookup failure.
 */
package com.lanroto.impact.ejb.session;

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

public interface AccountManagementBI
{
    DataTransferMap saveAccount(AccountDO account, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, PrimaryAccountException, DOValidationException;

    DataTransferMap removeAccount(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    DataTransferMap getAccount(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Unlike resetPassword, this takes the current password as well as the new one.
     */
    DataTransferMap changePassword(AccountDO.PK accountPK, String oldPassword, String newPassword,
                                   SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Returns roles keyed by Integer rather than a DataTransferMap, and declares no
     * GMSecurityException.
     */
    Map<Integer, String> getRolesLookup(SessionStateHandle sessionStateHandle)
        throws FinderException;

    /**
     * Takes no old password, in contrast to changePassword, but declares the same three
     * exceptions.
     */
    DataTransferMap resetPassword(AccountDO.PK accountPK, String newPassword,
                                  SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap moveAccount(AccountDO.PK accountPK, DomainDO.PK parentDomainPK,
                                SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Returns void, unlike the other account mutators here, so the caller gets no DataTransferMap
     * back.
     */
    void obtainCertificate(AccountDO.PK accountPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    /**
     * The result is a raw List, so callers cast its elements; only FinderException is declared.
     */
    List getDependentPKs(AccountDO.PK accountPK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;

    /**
     * The status is a plain boolean applied to the single account named by accountPK.
     */
    DataTransferMap setDisabledStatus(AccountDO.PK accountPK, boolean status,
                                      SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;
}
