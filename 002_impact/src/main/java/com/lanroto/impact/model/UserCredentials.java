/*
 * Immutable, serializable pair of a login name and its password. Both are fixed in the constructor
 * and never checked for null.
 */
package com.lanroto.impact.model;

import java.io.Serializable;

/**
 * Holds a login name together with its password.
 */
public final class UserCredentials implements Serializable {

    public UserCredentials(String login, String password) {
        this.login = login;
        this.password = password;
    }

    private final String login;
    private final String password;

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    static final long serialVersionUID = -3311802591840366504L;
}
