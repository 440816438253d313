package com.lanroto.impact.client.transport.naming.jboss;

public class HttpsNamingContextFactory extends HttpNamingContextFactory {
    
    public static final String DEFAULT_URI = "/invoker/SecureJNDIFactory";

    protected String getDefaultProtocol() {
        return "https://";
    }
    
    protected String getDefaultUri() {
        return DEFAULT_URI;
    }
}
