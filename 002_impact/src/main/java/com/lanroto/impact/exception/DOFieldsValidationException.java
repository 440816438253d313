package com.lanroto.impact.exception;

/**
 * Combines several fields and their details
 * into one DOValidationException.
 */

public class DOFieldsValidationException extends DOValidationException {
    // full names of domain DO fields that caused the exception
    private String[] fieldNames;


    /**
     * A single name is wrapped in a one-element array, so getFieldFullNames always returns an
     * array.
     */
    public DOFieldsValidationException(String message, String fieldName) {
        this(message, new String[] {fieldName});
    }

    public DOFieldsValidationException(String message, String[] fieldNames) {
        super(message);
        this.fieldNames = fieldNames;
    }

    /**
     * Returns the stored array, not a copy; it is null if the array constructor received null.
     */
    public String[] getFieldFullNames() {
        return fieldNames;
    }

}
