package com.lanroto.impact.exception;

/**
 * Thrown by the server when the user's session handle is no longer valid. It is unchecked, so it
 * reaches the client as an undeclared exception, which the client turns into a relogin prompt.
 */
public class InvalidSessionException extends RuntimeException {

    private static final long serialVersionUID = -2385512839917201463L;

    public InvalidSessionException() {
    }

    public InvalidSessionException(String message) {
        super(message);
    }

    public InvalidSessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
