package com.lanroto.impact.exception;

/**
 * This exception is thrown to notify administrator there are no backups to restore.
 */

public class NoBackupsException extends Exception {
    /**
     * Checked exception, so every method that throws it must declare it.
     */
    public NoBackupsException() {
    }

    public NoBackupsException(String message) {
        super(message);
    }
}
