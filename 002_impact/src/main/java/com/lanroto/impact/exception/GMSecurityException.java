/*
 * Checked security exception that, besides message and cause, can flag that the failure came from
 * an invalid session.
 */
package com.lanroto.impact.exception;

public class GMSecurityException extends Exception {

    public GMSecurityException() {
    }

    public GMSecurityException(String string) {
        super(string);
    }

    public GMSecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Starts false; only the setter changes it, after construction.
     */
    private boolean sessionInvalid = false;

    public boolean isSessionInvalid() {
        return sessionInvalid;
    }

    public void setSessionInvalid(boolean sessionInvalid) {
        this.sessionInvalid = sessionInvalid;
    }
}
