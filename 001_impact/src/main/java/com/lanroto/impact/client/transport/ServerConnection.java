/*
 * Describes one server endpoint: host, port, protocol and URL, optional proxy settings with
 * credentials, a name and a security flag.
 */
package com.lanroto.impact.client.transport;

public interface ServerConnection {
    String getHost();
    int getPort();
    String getProtocol();
    String getURL();
    String getProxyHost();
    int getProxyPort();
    boolean useProxy();
    String getName();
    String getProxyUser();
    String getProxyPassword();
    boolean isSecure();
}
