package com.lanroto.impact.client.transport.naming.jboss;

import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Http wrapper for JBoss JNDI context factory.
 */
public class HttpNamingContextFactory extends SocketNamingContextFactory {

    public static final String APP_LOGIN_CONTEXT = "gatemanager.naming.login.context";

    public static final String DEFAULT_URI = "/invoker/JNDIFactory";

    public HttpNamingContextFactory() {
        super("org.jboss.naming.HttpNamingContextFactory");
    }

    /**
     * Runs on each getInitialContext call, so the proxy properties and the login are repeated for
     * every context created with a proxy host.
     */
    protected void updateEnvironment(Map<String, String> env) {
        super.updateEnvironment(env);

        final String proxyHost = env.get(PROXY_HOST);
        if (proxyHost != null) {
            final String proxyPort = env.get(PROXY_PORT);
            final String proxyUser = env.get(PROXY_USER);
            final String proxyPassword = env.get(PROXY_PASSWORD);
            final String securityContext = env.get(APP_LOGIN_CONTEXT);

            registerProxyAuthentication(proxyHost, proxyPort, proxyUser, proxyPassword, securityContext);
        }
    }

    protected String getDefaultProtocol() {
        return "http://";
    }
    
    protected String getDefaultUri() {
        return DEFAULT_URI;
    }

    protected void registerProxyAuthentication(final String proxyHost, final String proxyPort,
                                               final String proxyUser, final String proxyPassword,
                                               final String loginCtx) {
        System.setProperty("proxyHost", proxyHost);
        // Without a port, any proxyPort already set in the JVM stays in effect.
        if (proxyPort != null) {
            System.setProperty("proxyPort", proxyPort);
        }

        try {
            // Register a login context
            LoginContext lc = new LoginContext(loginCtx == null ? "other" : loginCtx, new CallbackHandler() {
                public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
                    for (Callback c : callbacks) {
                        if (c instanceof NameCallback) {
                            NameCallback nc = (NameCallback)c;
                            nc.setName(proxyUser);
                        }
                        else if (c instanceof PasswordCallback) {
                            PasswordCallback pc = (PasswordCallback)c;
                            // A missing password is passed as null rather than as an empty array.
                            pc.setPassword(proxyPassword == null ? null : proxyPassword.toCharArray());
                        }
                        else {
                            // Only name and password prompts can be answered.
                            throw new UnsupportedCallbackException(c, "Unrecognized Callback");
                        }
                    }
                }
            });

            lc.login();
        }
        catch (LoginException e) {
            // Both login failures and login configuration problems surface as unchecked
            // IllegalStateException, so callers of getInitialContext see no NamingException for
            // them.
            throw new IllegalStateException("Unable to perform login into context", e);
        }
        catch (SecurityException se) {
            throw new IllegalStateException("Login Context initialization problem", se);
        }
    }

}
