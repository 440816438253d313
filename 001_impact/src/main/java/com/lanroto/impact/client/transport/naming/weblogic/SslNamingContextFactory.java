package com.lanroto.impact.client.transport.naming.weblogic;

public class SslNamingContextFactory extends SocketNamingContextFactory{
    protected String getDefaultProtocol() {
        return "t3s://";
    }
}
