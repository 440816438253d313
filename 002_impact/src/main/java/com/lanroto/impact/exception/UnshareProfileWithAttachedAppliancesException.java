package com.lanroto.impact.exception;

/**
 * Exception class to inform that profile cannot be unshared because it has attached appliance outside of sharing tree
 */
public class UnshareProfileWithAttachedAppliancesException
    extends DOValidationException {

    /**
     * A DOValidationException, so handlers that catch validation failures also catch this one.
     */
    public UnshareProfileWithAttachedAppliancesException() {
    }

    public UnshareProfileWithAttachedAppliancesException(String s) {
        super(s);
    }
}
