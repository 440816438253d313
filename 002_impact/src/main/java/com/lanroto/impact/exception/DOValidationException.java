package com.lanroto.impact.exception;

/**
 * Validation Exception during removing or creating a Data Object.
 */

public class DOValidationException extends Exception {

    /**
     * Checked base of the validation exceptions; callers must declare or handle it.
     */
    public DOValidationException() {
    }

    public DOValidationException(String message) {
        super(message);
    }
}
