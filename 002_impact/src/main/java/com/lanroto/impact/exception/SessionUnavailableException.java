package com.lanroto.impact.exception;

import javax.ejb.EJBException;

/**
 * Exception thrown when session changes its state to UNAVAILABLE because of application error.
 * For example when command which does not exist for subprotocol is being executed over it,
 * session becomes unavailable and exception is thrown. This is used to pass the information to
 * Insight so the proper handling of such state can be performed (for example notifying the user
 * that session is now unavailable and closing SessionStateTab for this session).
 */

public class SessionUnavailableException extends EJBException {
    /**
     * Extends EJBException, a system exception. It needs no declaration, and when a bean throws it
     * the container rolls back the transaction and discards the bean instance.
     */
    public SessionUnavailableException() {
    }

    public SessionUnavailableException(Exception e) {
        super(e);
    }

    public SessionUnavailableException(String s) {
        super(s);
    }

    public SessionUnavailableException(String s, Exception e) {
        super(s, e);
    }
}
