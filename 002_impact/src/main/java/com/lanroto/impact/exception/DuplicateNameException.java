package com.lanroto.impact.exception;

import javax.ejb.ApplicationException;

/**
 * Indicates duplicate names detection. Used in case a component with similar name
 * already exists in the DOM tree so an attempt to create one more root profile
 * causes this exception to be raised.
 *
 */

@ApplicationException(rollback = true)
public class DuplicateNameException extends DOValidationException {
    /**
     * Because of the class's ApplicationException(rollback = true), throwing this from an EJB
     * rolls back the container transaction.
     */
    public DuplicateNameException() {}

    public DuplicateNameException(String message) {
        super(message);
    }
}
