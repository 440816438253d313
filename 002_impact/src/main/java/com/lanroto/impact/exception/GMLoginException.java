/*
 * Security exception for login failures, taking an optional message but no cause.
 */
package com.lanroto.impact.exception;

public class GMLoginException extends GMSecurityException {

    public GMLoginException() {
    }

    public GMLoginException(String string) {
        super(string);
    }
}
