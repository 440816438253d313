/*
 * Holds one server endpoint with its proxy settings, built either from connection properties or
 * from explicit values, and reports a fixed https protocol. The properties constructor copies only
 * the proxy settings and the name, so the host and port must be set afterwards, as
 * ConnectionManager does through setHost and setPort.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.gui.forms.login.ConnectionPropertiesV2;

/**
 * This class defines servers parameters: host and port.
 */

public class ServerConnectionImpl implements ServerConnection {

    private String host;
    /**
     * These port values are boxed, and getPort and getProxyPort unbox them, so each must be set
     * before its getter is called.
     */
    private Integer port;
    private String proxyHost;
    private Integer proxyPort;
    private boolean useProxy;
    private String proxyPassword;
    private String name;
    private String proxyUser;

    public ServerConnectionImpl(ConnectionPropertiesV2 connectionProperties) {
        proxyHost = connectionProperties.getProxyServer();
        proxyPort = connectionProperties.getProxyPort();
        useProxy = connectionProperties.getProxyEnabled();
        proxyPassword = connectionProperties.getProxyPassword();
        name = connectionProperties.getName();
        proxyUser = connectionProperties.getProxyUser();
    }

    public ServerConnectionImpl(String name, String host, Integer port) {
        // Leaves the proxy disabled, with all proxy fields null.
        this(name, host, port, false, null, null, null, null);
    }

    public ServerConnectionImpl(String name, String host, Integer port,
                                boolean useProxy, String proxyHost,
                                Integer proxyPort, String proxyUser,
                                String proxyPassword) {
        this.host = host;
        this.port = port;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.useProxy = useProxy;
        this.proxyPassword = proxyPassword;
        this.name = name;
        this.proxyUser = proxyUser;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getProtocol() {
        // The value includes the scheme separator, so callers append the host directly.
        return "https://";
    }

    @Override
    public String getURL() {
        return getProtocol() + getHost() + ":" + getPort();
    }

    @Override
    public String getProxyHost() {
        return proxyHost;
    }

    @Override
    public int getProxyPort() {
        return proxyPort;
    }

    @Override
    public boolean useProxy() {
        return useProxy;
    }

    @Override
    public String getProxyPassword() {
        return proxyPassword;
    }
    @Override
    public String getName(){
        return name;
    }
    @Override
    public String getProxyUser(){
        return proxyUser;
    }
    public boolean isSecure(){
        // Returns true regardless of the proxy or port settings; the login modules read it to pick
        // their mode icon.
        return true;
    }

    /**
     * These setters are needed because the properties constructor leaves the host and port unset.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    @Override
    public String toString() {
        return getProtocol() + getHost() + ":" + getPort();
    }
}
