package com.lanroto.impact.client.transport.naming.weblogic;

public class HttpsNamingContextFactory extends HttpNamingContextFactory {

    @Override
    protected String getDefaultProtocol() {
        return "https://";
    }
}
