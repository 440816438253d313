/*
 * SQLException subtype for the data access layer; constructors attach a cause only when one is
 * given.
 */
package com.lanroto.impact.exception;

import java.sql.SQLException;

/**
 * Class that represents exceptions thrown in data access object layer.
 *
 */

public class DAOException extends SQLException {

    public DAOException() {
        this(null, null);
    }

    public DAOException(String name) {
        this(name, null);
    }

    public DAOException(Throwable cause) {
        // Skipping a null cause leaves it unset, so initCause, which may run only once, can still
        // be called later.
        if(cause != null) {
            initCause(cause);
        }
    }

    public DAOException(String name, Throwable cause) {
        super(name);
        if(cause != null) {
            initCause(cause);
        }
    }
}
