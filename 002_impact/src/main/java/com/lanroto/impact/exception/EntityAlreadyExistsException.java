package com.lanroto.impact.exception;

/**
 * It has no rollback annotation, so the container does not roll back on it by itself.
 */
public class EntityAlreadyExistsException extends DOValidationException {

    /**
     * Duplicate PK or name (name, owner) throw this exception.
     */
    public EntityAlreadyExistsException() {
    }

    public EntityAlreadyExistsException(String message) {
        super(message);
    }
}
