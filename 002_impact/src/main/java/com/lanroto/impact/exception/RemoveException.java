package com.lanroto.impact.exception;

/**
 * Thrown when an object may not be removed. The message is shown to the user as is.
 */
public class RemoveException extends Exception {

    private static final long serialVersionUID = -6280461253097711453L;

    public RemoveException() {
    }

    public RemoveException(String message) {
        super(message);
    }
}
