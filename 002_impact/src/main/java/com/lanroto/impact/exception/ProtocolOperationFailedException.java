package com.lanroto.impact.exception;

/**
 * Exception thrown when protocol operation fails. Subprotocol-specific exceptions mist be derived from this one.
 */

public class ProtocolOperationFailedException extends RuntimeException {
    /**
     * Unchecked, so it passes through methods that do not declare it. Per the class rule,
     * subprotocol-specific exceptions must extend this one.
     */
    public ProtocolOperationFailedException() {
    }

    public ProtocolOperationFailedException(String message) {
        super(message);
    }

    public ProtocolOperationFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProtocolOperationFailedException(Throwable cause) {
        super(cause);
    }
}
