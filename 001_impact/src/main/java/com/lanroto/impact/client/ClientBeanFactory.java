/*
 * Lazily builds one HTTP-invoker client proxy per remote management interface and keeps each in a
 * static field, so later calls return the same proxy. Each getter checks its field, builds the
 * proxy through getRemoteInterface on first use, and wraps any failure in a SystemException.
 * getRemoteInterface derives the service address and proxy settings from the shared
 * ServerConnection, so setConnection must be called before the first getter. resetCaches clears
 * all proxies together with the connection, after which setConnection has to be called again
 * before any getter can succeed.
 */
package com.lanroto.impact.client;

import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.transport.ServerConnection;
import com.lanroto.impact.ejb.session.AccountManagementBI;
import com.lanroto.impact.ejb.session.AlertManagementBI;
import com.lanroto.impact.ejb.session.AppAuditManagementBI;
import com.lanroto.impact.ejb.session.AppReportManagementBI;
import com.lanroto.impact.ejb.session.ApplianceManagementBI;
import com.lanroto.impact.ejb.session.AuditManagementBI;
import com.lanroto.impact.ejb.session.ConfigurationManagementBI;
import com.lanroto.impact.ejb.session.DomainManagementBI;
import com.lanroto.impact.ejb.session.LoggingBI;
import com.lanroto.impact.ejb.session.RepositoryManagementBI;
import com.lanroto.impact.ejb.session.RoleManagementBI;
import com.lanroto.impact.ejb.session.SchedulerManagementBI;
import com.lanroto.impact.ejb.session.UpdateManagement3BI;
import com.lanroto.impact.ejb.session.UserSessionManagementBI;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScope;
import org.springframework.remoting.httpinvoker.CommonsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Creates and caches HTTP invoker proxies for the server's remote management interfaces.
 */
public class ClientBeanFactory {
    public static Context iCtx;

    /**
     * Each cached proxy stays null until its getter first runs, and is set back to null only by
     * resetCaches.
     */
    private static DomainManagementBI iDomainManagementBean;

    private static ApplianceManagementBI iApplianceManagementBean;

    private static AccountManagementBI iAccountManagementBean;

    private static RepositoryManagementBI iRepositoryManagementBean;

    private static LoggingBI iLoggingBean;

    private static ConfigurationManagementBI iConfigurationManagementBean;

    private static UpdateManagement3BI iUpdateManagement3Bean;

    private static AlertManagementBI iAlertManagementBean;

    private static RoleManagementBI iRoleManagementBean;

    private static AppAuditManagementBI iAppAuditManagementBean;

    private static SchedulerManagementBI iSchedulerManagementBean;

    private static AppReportManagementBI iAppReportManagementBean;

    /**
     * Unlike the other caches, this field and iAuditManagement are public, so code outside the
     * class can read or replace them directly; resetCaches still clears them.
     */
    public static UserSessionManagementBI iUserSessionManagement;

    public static AuditManagementBI iAuditManagement;

    /**
     * Supplies the base URL and proxy settings that getRemoteInterface reads on every proxy build;
     * proxies already cached keep the settings current when they were built, so changing the
     * connection alone does not redirect them.
     */
    private static ServerConnection connection;

    private ClientBeanFactory() {
    }

    /**
     * The proxy is assigned only if getRemoteInterface returns, so a failed build leaves the field
     * null and the next call tries again; when no connection is set, the resulting
     * NullPointerException is wrapped in a SystemException here as well.
     */
    public static DomainManagementBI getDomainManagementBean() {
        if (iDomainManagementBean == null) {
            try {
                iDomainManagementBean = (DomainManagementBI) getRemoteInterface(
                        DomainManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get DomainManagement", e);
            }
        }

        return iDomainManagementBean;
    }

    public static ApplianceManagementBI getApplianceManagementBean() {
        if (iApplianceManagementBean == null) {
            try {
                iApplianceManagementBean = (ApplianceManagementBI)
                        getRemoteInterface(ApplianceManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get ApplianceManagementBean", e);
            }
        }

        return iApplianceManagementBean;
    }

    public static AccountManagementBI getAccountManagementBean() {
        if (iAccountManagementBean == null) {
            try {
                iAccountManagementBean = (AccountManagementBI) getRemoteInterface(
                        AccountManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get AccountManagementBean", e);
            }
        }

        return iAccountManagementBean;
    }

    public static RepositoryManagementBI getRepositoryManagementBean() {
        if (iRepositoryManagementBean == null) {
            try {
                iRepositoryManagementBean = (RepositoryManagementBI)
                        getRemoteInterface(RepositoryManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get RepositoryManagementBean", e);
            }
        }

        return iRepositoryManagementBean;
    }

    public static LoggingBI getLoggingBean() {
        if (iLoggingBean == null) {
            try {
                iLoggingBean = (LoggingBI) getRemoteInterface(LoggingBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get LoggingBean", e);
            }
        }

        return iLoggingBean;
    }

    public static ConfigurationManagementBI getConfigurationManagementBean() {
        if (iConfigurationManagementBean == null) {
            try {
                iConfigurationManagementBean = (ConfigurationManagementBI)
                        getRemoteInterface(ConfigurationManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get ConfigurationManagementBean", e);
            }
        }

        return iConfigurationManagementBean;
    }

    /**
     * The service path comes from the interface's simple name, so this proxy targets
     * "/remoting/UpdateManagement3BI", not a path based on the getter's name.
     */
    public static UpdateManagement3BI getUpdateManagementBean() {
        if (iUpdateManagement3Bean == null) {
            try {
                iUpdateManagement3Bean = (UpdateManagement3BI) getRemoteInterface(
                        UpdateManagement3BI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get UpdateManagement3", e);
            }
        }

        return iUpdateManagement3Bean;
    }

    public static AlertManagementBI getAlertManagementBean() {
        if (iAlertManagementBean == null) {
            try {
                iAlertManagementBean = (AlertManagementBI) getRemoteInterface(
                        AlertManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get AlertManagement", e);
            }
        }

        return iAlertManagementBean;

    }

    public static RoleManagementBI getRoleManagementBean() {
        if (iRoleManagementBean == null) {
            try {
                iRoleManagementBean = (RoleManagementBI) getRemoteInterface(
                        RoleManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get RoleManagementBean", e);
            }
        }

        return iRoleManagementBean;

    }

    public static AppAuditManagementBI getAppAuditManagementBean() {
        if (iAppAuditManagementBean == null) {
            try {
                iAppAuditManagementBean = (AppAuditManagementBI) getRemoteInterface(
                        AppAuditManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get AppAuditManagementBean", e);
            }
        }

        return iAppAuditManagementBean;

    }

    public static SchedulerManagementBI getSchedulerManagementBean() {
        if (iSchedulerManagementBean == null) {
            try {
                iSchedulerManagementBean = (SchedulerManagementBI) getRemoteInterface(
                        SchedulerManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get SchedulerManagementBean", e);
            }
        }

        return iSchedulerManagementBean;

    }

    public static AppReportManagementBI getAppReportManagementBean() {
        if (iAppReportManagementBean == null) {
            try {
                iAppReportManagementBean = (AppReportManagementBI) getRemoteInterface(
                        AppReportManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get AppReportManagementBean", e);
            }
        }

        return iAppReportManagementBean;
    }

    /**
     * Follows the same lazy pattern, but the cache is a public field, so a value set from outside
     * is returned as is without a build.
     */
    public static UserSessionManagementBI getUserSessionManagement() {
        if (iUserSessionManagement == null) {
            try {
                iUserSessionManagement = (UserSessionManagementBI) getRemoteInterface(
                        UserSessionManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get UserSessionManagement", e);
            }
        }

        return iUserSessionManagement;
    }

    public static AuditManagementBI getAuditManagement() {
        if (iAuditManagement == null) {
            try {
                iAuditManagement = (AuditManagementBI) getRemoteInterface(
                        AuditManagementBI.class);
            } catch (Exception e) {
                throw new SystemException("Unable to get AuditManagement", e);
            }
        }

        return iAuditManagement;
    }


    /**
     * Only stores the reference and rebuilds nothing; to switch servers, call resetCaches first,
     * since it also nulls the connection, and then set the new one.
     */
    public static void setConnection(ServerConnection connection) {
        ClientBeanFactory.connection = connection;
    }

    /**
     * Creates a fresh proxy on each call with its own request executor and HttpClient; caching is
     * left to the getters, and the connection is read without a null check, so setConnection must
     * have run.
     */
    public static Object getRemoteInterface(Class clazz) {
        HttpInvokerProxyFactoryBean invoker = new HttpInvokerProxyFactoryBean();
        // The address is the connection URL followed by "/remoting/" and the interface's simple
        // name, so for LoggingBI the path ends in "/remoting/LoggingBI".
        invoker.setServiceUrl(connection.getURL() + "/remoting/" + clazz.getSimpleName());
        invoker.setServiceInterface(clazz);
        CommonsHttpInvokerRequestExecutor commonsHttpInvokerRequestExecutor =
                new CommonsHttpInvokerRequestExecutor();
        HttpClient httpClient = commonsHttpInvokerRequestExecutor.getHttpClient();
        // Proxy settings are applied only when the connection asks for a proxy; otherwise the
        // HttpClient keeps its defaults and no proxy credentials are set.
        if (connection.useProxy()) {
            List authPrefs = new ArrayList();
            // With Basic as the only entry in the auth scheme priority list, HttpClient answers
            // the proxy's challenge with Basic authentication.
            authPrefs.add(AuthPolicy.BASIC);
            httpClient.getParams().setParameter(AuthPolicy.AUTH_SCHEME_PRIORITY, authPrefs);
            httpClient.getHostConfiguration().setProxy(connection.getProxyHost(),
                    connection.getProxyPort());

            Credentials defaultcreds =
                    new UsernamePasswordCredentials(connection.getProxyUser(),
                            connection.getProxyPassword());
            // The scope matches the proxy host and port in any realm, so these credentials answer
            // that proxy whatever realm its challenge names.
            httpClient.getState().setProxyCredentials(new AuthScope(connection.getProxyHost(),
                    connection.getProxyPort(), AuthScope.ANY_REALM), defaultcreds);
        }
        // The socket read timeout of 300000 ms allows five minutes for a reply, and the connection
        // timeout of 15000 ms allows fifteen seconds to connect; both apply only to this
        // executor's HttpClient.
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(300000);
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        // TCP_NODELAY turns off Nagle's algorithm, so small request packets go out without waiting
        // to be batched.
        httpClient.getHttpConnectionManager().getParams().setTcpNoDelay(true);

        invoker.setHttpInvokerRequestExecutor(commonsHttpInvokerRequestExecutor);
        // afterPropertiesSet creates the proxy from the URL, interface and executor set above, and
        // getObject returns that proxy, so these properties must all be set before it runs.
        invoker.afterPropertiesSet();
        return invoker.getObject();
    }

    /**
     * After this, the next getter builds a new proxy from whatever connection is set later; until
     * setConnection is called again, every getter fails with a SystemException.
     */
    public static void resetCaches() {
        iDomainManagementBean = null;

        iApplianceManagementBean = null;

        iAccountManagementBean = null;

        iRepositoryManagementBean = null;

        iLoggingBean = null;

        iConfigurationManagementBean = null;

        iUpdateManagement3Bean = null;

        iAlertManagementBean = null;

        iRoleManagementBean = null;

        iAppAuditManagementBean = null;

        iSchedulerManagementBean = null;

        iAppReportManagementBean = null;

        iUserSessionManagement = null;

        iAuditManagement = null;

        connection = null;
    }

}
