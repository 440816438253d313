/*
 * Reads the proxy user and password from the global transport's current connection, and logs
 * incoming proxy authentication requests.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.Main;

import java.util.logging.Logger;

/**
 * Supplies the proxy credentials of the current connection.
 */
public class ProxyAuthenticatorImpl {

    public static final Logger LOGGER = Logger.getLogger(ProxyAuthenticatorImpl.class.getName());

    public String[] getLoginAndPassword() {
        // Returns an empty array while no transport exists, and otherwise the user followed by the
        // password.
        return Main.transport == null
                ? new String[0]
                : new String[]{Main.transport.getConnection().getProxyUser(),
                Main.transport.getConnection().getProxyPassword()};
    }

    public void init(String str, int i, String str1, String str2) {
        LOGGER.info("http proxy authentication request:" + str + " " + i + " " + str1 + " " + str2);
    }
}
