/*
 * Checks that registering a context makes a plain new InitialContext() resolve through it, and
 * that unregistering restores the factory system property. A mock factory builds a dynamic Context
 * proxy that records each call and returns a fixed value.
 */
package com.lanroto.impact.client.transport.naming;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import junit.framework.TestCase;

public class DefaultNamingContextFactoryTest extends TestCase {

    public DefaultNamingContextFactoryTest() {
    }

    public DefaultNamingContextFactoryTest(String s) {
        super(s);
    }

    public void testAll() throws NamingException {
        // With nothing registered this call throws NamingException, which the empty catch absorbs.
        try {
            new DefaultNamingContextFactory().getInitialContext(new Hashtable());
        }
        catch (NamingException e) {
        }

        MockCtxFactory f = new MockCtxFactory();
        f.returnValue = "return";
        final String fname = "tstfactory";
        // A known dummy factory name lets the test confirm that it is replaced on register and put
        // back on unregister.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, fname);

        DefaultNamingContextFactory.register(f.getInitialContext(null));

        assertFalse(fname.equals(System.getProperty(Context.INITIAL_CONTEXT_FACTORY)));

        // InitialContext reads the system property and gets the mock proxy from
        // DefaultNamingContextFactory, so the lookup returns the mock's fixed value.
        String s1 = (String)(new InitialContext()).lookup("test");
        assertEquals(s1, f.returnValue);
        assertTrue(f.invokedMethods.size() > 0);


        DefaultNamingContextFactory.unregister();
        assertTrue(fname.equals(System.getProperty(Context.INITIAL_CONTEXT_FACTORY)));
    }

    private static class MockCtxFactory implements InitialContextFactory {
        public List<Method> invokedMethods = new ArrayList<Method>();
        public List<Object[]> invokedArgs = new ArrayList<Object[]>();
        public Object returnValue = null;

        public MockCtxFactory() {
        }

        /**
         * The environment is never read, which is why the test can pass null.
         */
        public Context getInitialContext(Hashtable environment) {
            return (Context) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{Context.class},
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            invokedMethods.add(method);
                            invokedArgs.add(args);
                            return returnValue;
                        }
                    });
        }
    }
}
