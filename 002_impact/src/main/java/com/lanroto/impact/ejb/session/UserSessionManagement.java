package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.SessionStateHandle;

import javax.ejb.Local;

/**
 * Session for avoiding the necessity to login and authorize user for each request
 * we maintain session state handles. For each user there is only one session state
 * handle and each session has predefined expiration time. Client should create session
 * handle using the login method of UserSessionManagementBI and it must be passed to all method
 * of session bean implementation. Session state handle is not only used for authorization
 * purposes. It also allows to pass client related parameter to business methods.
 * <p/>
 * Obtaining of session handle and dealing with it is completely transparent for Insight.
 * Every time when over top method enters first time it obtains session handle. Each
 * session handle comes with predefined expiration time. If EJB method is executed during
 * this expiration time new expiration time is set. So total effect is that session handle
 * expires only when client is inactive. For each EJB new session is created.
 * <p/>
 */

@Local
public interface UserSessionManagement
        extends UserSessionManagementBI {

    /**
     * Obtains session state handle for specified account. For each account
     * it is same handle until session state handle is removed by removeExpiredSessions
     * method. For first time login creates session handle with given expiration time.
     * Every time when handle is obtained expiration time is updated to one hour.
     * <p/>
     * In case of redirection to other server session state handle is kept so no need
     * to login again to new server.
     *
     * @param accountPK pk of account that must be logged
     * @return SessionStateHandle object
     * @throws FinderException thrown if account related to account pk is not found
     */
    SessionStateHandle obtainSessionStateHandle(AccountDO.PK accountPK) throws FinderException;

    /**
     * Removes all expired session state handles.
     */
    void removeExpiredSessions();

    /**
     * All sessions expire after one hour of inactivity
     */
    public static final long SESSION_EXPIRATION_TIME = 3600000;
}
