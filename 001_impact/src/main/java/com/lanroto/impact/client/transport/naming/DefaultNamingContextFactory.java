/*
 * Lets a context object chosen at run time be handed out through the standard JNDI path. register
 * stores it in a static field and points the JVM-wide initial-context-factory system property at
 * this class, so a later new InitialContext() builds this factory, whose getInitialContext returns
 * that stored context. unregister puts the property back as it was and clears the state.
 */
package com.lanroto.impact.client.transport.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * NamingContextFactory which returns a statically registered context.<br>
 * <code>register</code> sets the <code>java.naming.factory.initial</code> system property to this class,
 * <code>unregister</code> restores its previous value.
 */

public class DefaultNamingContextFactory implements InitialContextFactory {

    private static Context defaultContext;

    private static String oldICFClass;

    public static Context getDefaultContext() {
        return defaultContext;
    }

    public static void register(Context defaultContext) {
        if (defaultContext == null) {
            throw new IllegalArgumentException("defaultContext must not be null. " +
                    "Use unregister instead.");
        }

        // Unregistering first restores the property, so the value saved next is the one from
        // before any registration rather than this class's own name.
        if (DefaultNamingContextFactory.defaultContext != null) {
            unregister();
        }

        oldICFClass = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                DefaultNamingContextFactory.class.getName());
        DefaultNamingContextFactory.defaultContext = defaultContext;
    }

    public static void unregister() {
        if (defaultContext != null) {
            if (oldICFClass == null) {
                System.getProperties().remove(Context.INITIAL_CONTEXT_FACTORY);
            }
            else {
                System.setProperty(Context.INITIAL_CONTEXT_FACTORY, oldICFClass);
            }
            oldICFClass = null;
            defaultContext = null;
        }
    }

    /**
     * Ignores the environment and hands every caller the same registered instance.
     */
    public Context getInitialContext(Hashtable environment) throws NamingException {
        if (defaultContext == null) {
            throw new NamingException("No initial context has been registered");
        }
        return defaultContext;
    }

}
