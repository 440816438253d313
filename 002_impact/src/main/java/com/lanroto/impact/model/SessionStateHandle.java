package com.lanroto.impact.model;

import java.io.Serializable;

/**
 * Handle referring to a session by its unique ID.
 */
public final class SessionStateHandle implements Serializable {

    /**
     * Holds session unique ID.
     */
    private String sessionUID;

    public SessionStateHandle(String sessionUID) {
        this.sessionUID = sessionUID;
    }

    public String getSessionUID() {
        return sessionUID;
    }


    @Override
    public String toString() {
        // String.valueOf yields "null" instead of throwing when no UID was given.
        return String.valueOf(sessionUID);
    }
}
