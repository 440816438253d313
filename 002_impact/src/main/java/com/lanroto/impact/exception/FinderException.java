package com.lanroto.impact.exception;

/**
 * Thrown when a primary key resolves to no object.
 */
public class FinderException extends Exception {

    private static final long serialVersionUID = 4178325120542196735L;

    public FinderException() {
    }

    /**
     * No cause is set, so callers may still call initCause.
     */
    public FinderException(String message) {
        super(message);
    }
}
