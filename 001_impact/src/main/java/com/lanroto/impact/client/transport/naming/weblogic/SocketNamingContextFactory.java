package com.lanroto.impact.client.transport.naming.weblogic;

import com.lanroto.impact.client.transport.naming.AbstractNamingContextFactoryDecorator;

import javax.naming.spi.InitialContextFactory;

public class SocketNamingContextFactory extends AbstractNamingContextFactoryDecorator {
    public SocketNamingContextFactory() {
        super("weblogic.jndi.WLInitialContextFactory");
    }

    protected SocketNamingContextFactory(InitialContextFactory target) {
        super(target);
    }

    @Override
    protected String getDefaultProtocol() {
        return "t3://";
    }
}
