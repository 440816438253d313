/*
 * Local EJB view of account management: it inherits every operation of AccountManagementBI and
 * adds a lookup of several accounts at once, plus a certificate-expiry check that takes no caller
 * session.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import javax.ejb.Local;

@Local
public interface AccountManagement extends AccountManagementBI
{
    DataTransferMap getAccounts(AccountDO.PK[] accountPKs, SessionStateHandle sessionStateHandle)
            throws FinderException, GMSecurityException;

    void checkExpiredCertificates();
}
