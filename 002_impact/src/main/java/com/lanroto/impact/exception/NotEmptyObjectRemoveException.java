package com.lanroto.impact.exception;

/**
 * Exception is thrown when someone tries to delete container
 * which should be empty and it is not.
 */

public class NotEmptyObjectRemoveException extends Exception {
    /**
     * Extends Exception directly, not RemoveException, so a catch of RemoveException misses it.
     */
    public NotEmptyObjectRemoveException() {
        super();
    }

    public NotEmptyObjectRemoveException(String message) {
        super(message);
    }
}
