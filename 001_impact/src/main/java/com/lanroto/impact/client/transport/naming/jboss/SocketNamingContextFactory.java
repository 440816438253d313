package com.lanroto.impact.client.transport.naming.jboss;

import com.lanroto.impact.client.transport.naming.AbstractNamingContextFactoryDecorator;

import java.util.Map;

import javax.naming.Context;

public class SocketNamingContextFactory extends AbstractNamingContextFactoryDecorator {

    public SocketNamingContextFactory() {
        super("org.jnp.interfaces.NamingContextFactory");
    }

    /**
     * Lets subclasses swap the delegate class while keeping the jnp defaults and package prefixes.
     */
    public SocketNamingContextFactory(String targetClassName) {
        super(targetClassName);
    }

    protected void updateEnvironment(Map<String, String> env) {
        super.updateEnvironment(env);

        String urlPkgs = env.get(Context.URL_PKG_PREFIXES);
        // default URL packages when none are configured
        if (urlPkgs == null) {
            env.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        }
    }

    protected String getDefaultProtocol() {
        return "jnp://";
    }

}
