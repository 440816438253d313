package com.lanroto.impact.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class that contains server configuration fields.
 */
public class ServerConfiguration
{

    private static final Logger LOGGER = Logger.getLogger(ServerConfiguration.class.getName());

    // account suspend configuration
    private static int accountSuspendAttempts = 3;
    private static final String ACCOUNT_SUSPEND_ATTEMPTS_KEY = "account.suspend.attempts";
    /**
     * Defaults apply whenever a key is missing or the configuration cannot be read.
     */
    private static int accountSuspendTime = 10;
    private static final String ACCOUNT_SUSPEND_TIME_KEY = "account.suspend.time";
    private static int accountDisableSeries = 1;
    private static final String ACCOUNT_DISABLE_SERIES_KEY = "account.disable.series";
    // plugins config
    private static File pluginDeployDir = new File(System.getProperty("user.home"));
    private static final String REPOSITORY_URL = "repository.url";
    private static String repositoryUrl = null;
    //extra (plug-in)repository
    private static final String EXTRA_REPOSITORY_URL = "extra.repository.url";
    private static String extraRepositoryUrl = null;

    /**
     * Stays false after a failed init, so each getter calls init() again on its next call.
     */
    private static boolean initComplete = false;

    private static final String SERVER_CONFIGURATION_RESOURCE_PATH = "/server.properties";

    /**
     * Default encoding to be used for file transfer
     */
    public static final String DEFAULT_ENCODING = "windows-1252";

    private ServerConfiguration()
    {
    }

    /**
     * Stays null if the configuration was never read. The OS-specific getters then return null.
     */
    private static Properties props = null;

    /**
     * Synchronized, but the getters read initComplete without locking, so two threads may both run
     * init. Each run re-reads the same resource.
     */
    public static final synchronized void init()
    {
        try
        {
            InputStream is = null;
            // Only an IOException from the first lookup falls back to the /META-INF copy.
            try
            {
                is = StreamUtil.getResourceAsStream(SERVER_CONFIGURATION_RESOURCE_PATH);
            } catch (IOException ioe)
            {
                is = StreamUtil.getResourceAsStream("/META-INF" + SERVER_CONFIGURATION_RESOURCE_PATH);
            }
            props = StreamUtil.loadPropertiesFromStream(is);
        } catch (IOException ex)
        {
            LOGGER.log(Level.SEVERE, "Unable to read server configuration", ex);
            // Keeps the current values and leaves initComplete false.
            return;
        }

        String v = props.getProperty(ACCOUNT_SUSPEND_ATTEMPTS_KEY);
        if (v != null)
        {
            // A non-numeric value throws NumberFormatException out of init, and the values that
            // follow keep their defaults.
            accountSuspendAttempts = Integer.parseInt(v);
        }

        v = props.getProperty(ACCOUNT_SUSPEND_TIME_KEY);
        if (v != null)
        {
            accountSuspendTime = Integer.parseInt(v);
        }

        v = props.getProperty(ACCOUNT_DISABLE_SERIES_KEY);
        if (v != null)
        {
            accountDisableSeries = Integer.parseInt(v);
        }

        v = props.getProperty(REPOSITORY_URL);
        if (v != null)
        {
            repositoryUrl = v;
        }

        //extra repository for plug-ins
        v = props.getProperty(EXTRA_REPOSITORY_URL);
        if (v != null)
        {
            extraRepositoryUrl = v;
        }

        // Set only after every value has been applied, so any exception above leads to a retry.
        initComplete = true;
    }

    /**
     * Gets number of attempts before account suspension.
     *
     * @return the suspend attempts count
     */
    public static int getAccountSuspendAttempts()
    {
        if (!initComplete)
            init();
        return accountSuspendAttempts;
    }

    /**
     * Gets account suspention time
     *
     * @return the suspend time
     */
    public static int getAccountSuspendTime()
    {
        if (!initComplete)
            init();
        return accountSuspendTime;
    }

    /**
     * Gets number account suspentions befor account disabling.
     *
     * @return the disable series count
     */
    public static int getAccountDisableSeries()
    {
        if (!initComplete)
            init();
        return accountDisableSeries;
    }

    public static File getPluginDeployDir()
    {
        // A fixed value based on user.home. It is not read from the properties and does not
        // trigger init.
        return pluginDeployDir;
    }

    /**
     * Gets the plug-ins repository's URL. Loads the configuration first if
     * it is not loaded yet.
     *
     * @return the plugin repository's URL.
     */
    public static String getRepositoryUrl()
    {
        if (!initComplete)
            init();
        return repositoryUrl;
    }

    /**
     * gets the extra plug-ins repository's URL, used for special
     * plug-ins. Loads the configuration first if it is not loaded yet.
     *
     * @return a special plug-ins repository location.
     */
    public static String getExtraRepositoryUrl()
    {
        if (!initComplete)
            init();
        return extraRepositoryUrl;
    }

    /**
     * Gets the plug-ins repository's URL for the given OS, falling back to
     * the common repository URL. Returns null if the configuration could not
     * be loaded.
     *
     * @return the plugin repository's URL.
     */
    public static String getRepositoryUrl(String OS)
    {
        if (!initComplete)
            init();

        // For example, OS "linux" gives the key "linux.repository.url".
        StringBuilder sb = new StringBuilder();
        sb.append(OS)
                .append(".")
                .append(REPOSITORY_URL);

        String value = null;
        if (props != null)
        {
            value = props.getProperty(sb.toString());

            // Falls back to the common repository URL, which may also be null.
            if (value == null)
                value = getRepositoryUrl();
        }

        return value;
    }

    /**
     * Gets the extra plug-ins repository's URL for the given OS, falling back
     * to the common extra repository URL. Returns null if the configuration
     * could not be loaded.
     *
     * @return a special plug-ins repository location.
     */
    public static String getExtraRepositoryUrl(String OS)
    {
        if (!initComplete)
            init();

        StringBuilder sb = new StringBuilder();
        sb.append(OS)
                .append(".")
                .append(EXTRA_REPOSITORY_URL);

        String value = null;
        if (props != null)
        {
            value = props.getProperty(sb.toString());

            // Falls back to the common extra repository URL, which may also be null.
            if (value == null)
                value = getExtraRepositoryUrl();
        }

        return value;
    }
}
