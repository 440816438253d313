/*
 * Socket-based factory whose lookups prepend ssl/ when no prefix is configured.
 */
package com.lanroto.impact.client.transport.naming.jboss;

public class SslNamingContextFactory extends SocketNamingContextFactory {
    protected String getDefaultJndiNamePrefix() {
        return "ssl/";
    }    
}
