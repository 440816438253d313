package com.lanroto.impact.exception;

/**
 * Exception class to inform that serial number is wrong
 */
public class WrongSerialNumberException
    extends DOValidationException {

    /**
     * Also a DOValidationException; callers catching that type receive it too.
     */
    public WrongSerialNumberException() {
    }

    public WrongSerialNumberException(String s) {
        super(s);
    }
}
