package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.UserCertificate;
import com.lanroto.impact.model.UserCredentials;

import java.util.Set;

/**
 * The login overloads return the SessionStateHandle that every other method here expects.
 * checkPrivileged throws GMSecurityException when a privilege is missing, while isPrivileged
 * returns false instead, so use isPrivileged where denial is not an error. Per its contract,
 * logout returns false when the given handle is not the one currently logged in. A stale handle
 * therefore reports failure. Handles expire after SESSION_EXPIRATION_TIME of inactivity, so a
 * handle held by a client can stop working between calls.
 */
public interface UserSessionManagementBI {

    /**
     * does logout operations
     * @param sessionState - sessione state handle to be removed from cache
     * @return true - logged in case sessionStateHandle is sameas logged session state handle, false otherwise
     */
    boolean logout(SessionStateHandle sessionState);

    /**
     * Checks whether logged user has specified privilege
     * If not the GMSecurityException is thrown
     *
     * @param privilege some Insight role (like ROLE_GROUPS, etc.)
     */
    void checkPrivileged(SessionStateHandle sessionState, Privilege privilege)
            throws GMSecurityException;

    /**
     * See fastest implementation of checkPrivileged method.
     *
     * @return whether logged user has specified privilege
     */
    boolean isPrivileged(SessionStateHandle sessionState, Privilege privilege);

    /**
     * Returns root domain tree mapped to session of logged in account
     *
     * @param sessionState - session state handle id
     * @return root domain pk
     */
    DomainDO.PK getRootDomainForSession(SessionStateHandle sessionState);

    /**
     * Performs login operation
     *
     * @param credentials user credentials
     * @return session state handle
     * @throws GMLoginException login exceptions fired in case invalid data for login is given
     */
    SessionStateHandle login(UserCredentials credentials) throws GMLoginException;

    /**
     * Performs login operation
     * @param certificate user certificate
     * @return session state handler
     * @throws GMLoginException login exceptions fired in case invalid data for login is given
     */
    SessionStateHandle login(UserCertificate certificate) throws GMLoginException;

    /**
     * Returns pk of the account which is currently logged for session state handle
     *
     * @param sessionState session state handle
     * @return account pk of the logged account
     */
    AccountDO.PK getAccountPKForSession(SessionStateHandle sessionState);

    /**
     * Returns account id for session state handle
     *
     * @param sessionState session state handler
     * @return account id
     */
    Integer getAccountIDForSession(SessionStateHandle sessionState);

    /**
     * Returns set of user privileges as Set of Privilege instances.
     *
     * @return set of user privileges as Set of Privilege instances
     */
    Set<Privilege> getPrivileges(SessionStateHandle sessionState);
}
