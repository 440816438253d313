package com.lanroto.impact.client.transport.naming.weblogic;

import java.util.Map;

public class HttpNamingContextFactory extends SocketNamingContextFactory {
    protected String getDefaultProtocol() {
        return "http://";
    }

    protected void updateEnvironment(Map<String, String> env) {
        super.updateEnvironment(env);
        String proxyHost = env.get("gatemanager.naming.proxy.host");
        if (proxyHost != null) {
            String proxyPort = env.get("gatemanager.naming.proxy.port");
            String proxyUser = env.get("gatemanager.naming.proxy.user");
            String proxyPassword = env.get("gatemanager.naming.proxy.password");
            setProxyAuthenticator(proxyHost, proxyPort, proxyUser, proxyPassword);
        }
    }

    /**
     * Everything set here is process-wide, so each call overwrites the previous one's settings. A
     * null port leaves any earlier http.proxyPort in place.
     */
    protected void setProxyAuthenticator(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
        System.getProperties().put("weblogic.net.proxyAuthenticatorClassName", ProxyAuthenticator.class.getName());
        System.getProperties().put("http.proxyHost", proxyHost);
        if (proxyPort != null) {
            System.getProperties().put("http.proxyPort", proxyPort);
        }
        ProxyAuthenticator.user = proxyUser;
        ProxyAuthenticator.password = proxyPassword;
    }

    static class ProxyAuthenticator {
        private static String user;
        private static String password;

        public void init(String host, int port, String authType, String promt) {
        }

        /**
         * Returns null when no user was set, so no credentials are offered; a null password still
         * yields a two-element array.
         */
        public String[] getLoginAndPassword() {
            return user == null ? null : new String[] {user, password};
        }
    }
}
