package com.lanroto.impact.exception;

/**
 * Used to indicate the situation where all the 4 GUEST/POWER/ADMIN/SUPER default accounts are not defined.
 *
 */

public class PrimaryAccountException extends Exception {

    /**
     * Checked and unrelated to GMSecurityException, so security handlers do not catch it.
     */
    public PrimaryAccountException() {
    }

    public PrimaryAccountException(String message) {
        super(message);
    }
}
