package com.lanroto.impact.client.transport.naming;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.ObjectFactory;

/**
 * Wraps another InitialContextFactory. It fills in java.naming.provider.url from the
 * gatemanager.naming.* keys before delegating, and returns a Context whose lookup(String) adds a
 * JNDI name prefix.
 */
public abstract class AbstractNamingContextFactoryDecorator implements
        InitialContextFactory, ObjectFactory {

    private InitialContextFactory delegate;

    public static final String PROVIDER_HOST = "gatemanager.naming.provider.host";
    public static final String PROVIDER_PORT = "gatemanager.naming.provider.port";
    public static final String PROVIDER_URI = "gatemanager.naming.provider.uri";
    public static final String PROVIDER_PROTOCOL = "gatemanager.naming.provider.protocol";

    public static final String PROXY_HOST = "gatemanager.naming.proxy.host";
    public static final String PROXY_PORT = "gatemanager.naming.proxy.port";
    public static final String PROXY_USER = "gatemanager.naming.proxy.user";
    public static final String PROXY_PASSWORD = "gatemanager.naming.proxy.password";

    public static final String JNDI_NAME_PREFIX = "gatemanager.naming.jndi.name.prefix";

    private static final Method LOOKUPMETHOD;

    static {
        try {
            // Resolved once so the proxy handler can match lookup(String) by equality;
            // lookup(Name) and all other methods pass straight through.
            LOOKUPMETHOD = Context.class.getMethod("lookup", new Class<?>[]{String.class});
        }
        catch (NoSuchMethodException e) {
            throw new IllegalStateException("Unable to get Context.lookup method", e);
        }
    }

    protected AbstractNamingContextFactoryDecorator(InitialContextFactory target) {
        this.delegate = target;
    }

    /**
     * A class that does not implement InitialContextFactory gets past the cast, fails at the
     * assignment and surfaces as IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    protected AbstractNamingContextFactoryDecorator(String targetClassName) {
        try {
            Class<InitialContextFactory> c = (Class<InitialContextFactory>) Class.forName(targetClassName);
            this.delegate = c.newInstance();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e); // configuration error
        }
        catch (Exception e) { // instantiation error
            throw new IllegalStateException(e);
        }
    }

    /*  ===============================================================
     *  InitialContextFactory interface implementation
     *  ===============================================================
     */

    public final Context getInitialContext(Hashtable environment) throws NamingException {
        // Must run before delegating: the environment is changed in place, so both the delegate
        // and the proxy see the computed provider URL.
        updateEnvironment(environment);
        return createContextProxy(this.delegate.getInitialContext(environment), environment);
    }

    protected void updateEnvironment(Map<String, String> env) {
        // An explicit java.naming.provider.url always wins, and the gatemanager.naming.provider.*
        // keys are then ignored.
        if (env.get(Context.PROVIDER_URL) == null) {

            final String host = env.get(PROVIDER_HOST);
            String port = env.get(PROVIDER_PORT);
            // "1099" and ":1099" both become ":1099"; an empty port stays empty and adds nothing
            // to the URL.
            if (port != null && port.length() > 0 && !port.startsWith(":")) {
                port = ':' + port;
            }
            final String uri = env.get(PROVIDER_URI);
            final String protocol = env.get(PROVIDER_PROTOCOL);

            final String url = (protocol == null ? getDefaultProtocol() : protocol)
                    + (host == null ? getDefaultHost() : host)
                    + (port == null ? getDefaultPort() : port)
                    + (uri == null ? getDefaultUri() : uri);

            env.put(Context.PROVIDER_URL, url);
        }
    }

    /**
     * For example: <code> jnp:// </code> or <code> http:// </code>
     *
     * @return default protocol specification.
     */
    protected abstract String getDefaultProtocol();

    /**
     * For example: <code> localhost </code> or <code> 127.0.0.1 </code>
     *
     * @return default host name.
     */
    protected String getDefaultHost() {
        return "localhost";
    }

    /**
     * For example: <code> :1099 </code> or <code> " "</code>
     *
     * @return default port number.
     */
    protected String getDefaultPort() {
        return "";
    }
    
    /**
     * For example: " " or "invoker/JNDIFactory"
     *
     * @return default URI.
     */
    protected String getDefaultUri() {
        return "";
    }
    
    /**
     * This method can be used to specify custom JNDI name prefix for all names looked up through this factory.
     * 
     * @return customized JNDI name prefix.
     */
    protected String getDefaultJndiNamePrefix() {
        // Null means no default prefix is added.
        return null;
    }
    
    

    /*  ===============================================================
     *  ObjectFactory interface implementation
     *  ===============================================================
     */

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        // The delegate must also implement ObjectFactory, otherwise this cast throws
        // ClassCastException.
        return ((ObjectFactory)this.delegate).getObjectInstance(obj, name, nameCtx, environment);
    }

    /**
     * A configured prefix replaces the default one. A name that already starts with the prefix is
     * left alone, so "ssl/foo" with prefix "ssl/" stays "ssl/foo".
     */
    protected Object lookup(Context context, Map env, String name) throws NamingException {
        // adding gatemanager.naming.jndi.name.prefix
        final String prefix = (String)env.get(JNDI_NAME_PREFIX);
        String newName = name;

        if ((prefix != null) && (!name.startsWith(prefix))) {
            newName = prefix + name;
        }
        else if (prefix == null) {
            // fall back to the factory's default prefix
            final String dfPrefix = getDefaultJndiNamePrefix();
            if (dfPrefix != null && !name.startsWith(dfPrefix) ) {
                newName = dfPrefix + name;
            }
        }

        return context.lookup(newName);
    }

    /**
     * JNDI context facade whose lookup method prepends the configured JNDI name prefix
     * to the name parameter whenever it does not already start with it.
     *
     * @param target the original context implementation.
     * @param env the string-string properties map.
     * @return the context facade.
     */
    protected Context createContextProxy(Context target, final Map env) {
        // The proxy exposes only Context, so callers cannot cast it to any richer interface the
        // target implements.
        return (Context) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                new Class[]{Context.class},
                new InvocationHandler(){
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ( LOOKUPMETHOD.equals(method) ) {
                            return lookup(target, env, (String)args[0]);
                        }
                        else {
                            try {
                                return method.invoke(target, args);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    }
        });

    }

}
