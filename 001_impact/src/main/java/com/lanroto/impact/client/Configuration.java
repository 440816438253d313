/*
 * Holds the client's settings as static state, split between values read straight from a Java
 * Preferences node on every call and values cached in static fields. Loading runs from the static
 * initializer. loadConfiguration copies the cached preference values into fields. loadConnections
 * and loadProtocolCommands then read XML lists through XStream, trying the APPDATA file first,
 * then the conf file, then a legacy serialized preference entry that is converted and rewritten as
 * XML. Cached fields and both lists reach storage only when saveConfiguration writes them back to
 * preferences and to the APPDATA XML files. After loading, both lists are non-null.
 */
package com.lanroto.impact.client;

import com.lanroto.impact.client.gui.GTAService;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.forms.login.ConnectionProperties;
import com.lanroto.impact.client.gui.forms.login.ConnectionPropertiesV2;
import com.lanroto.impact.client.transport.ClientLoginModule;
import com.lanroto.impact.util.ExceptionUtils;
import com.lanroto.impact.util.StreamUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class Configuration
    {
    private static final Logger LOGGER = Logger.getLogger(Configuration.class.getName());
    public static final String CONFIGURATION_FOLDER = "conf";
    /**
     * Base folder for the per-user XML files, built from the APPDATA environment variable when the
     * class loads.
     */
    public final static String APPDATA_FOLDER = System.getenv("APPDATA") + "/Secomea/GMConsole";
    /**
     * Node under the user preference root that holds every key below and the keys used by
     * getInitialPathLocation. The window geometry getters and setters read and write it directly
     * on each call, with nothing cached.
     */
    public static final Preferences PREFERENCES = Preferences.userRoot().node("gm_2_0");
    /**
     * The conf paths are relative to the working directory and are read only when the APPDATA copy
     * is absent. Saves always go to the APPDATA paths.
     */
    public static final String PATHNAME_CONF_PROTOCOLS = CONFIGURATION_FOLDER + "/services.xml";
    public static final String PATHNAME_APPDATA_PROTOCOLS = APPDATA_FOLDER + "/services.xml";
    public static final String PATHNAME_CONF_CONNECTIONS = CONFIGURATION_FOLDER + "/connections.xml";
    public static final String PATHNAME_APPDATA_CONNECTIONS = APPDATA_FOLDER + "/connections.xml";
    protected static final String KEY_EXTERNAL_XML_EDITOR = "externalXMLEditor";
    protected static final String KEY_WEB_BROWSER = "browserForHelp";
    protected static final String KEY_APPLIANCE_CAPTION_ID = "applianceCaptionId";
    protected static final String KEY_MAIN_FRAME_WIDTH = "mainFrameWidth";
    protected static final String KEY_MAIN_FRAME_HEIGHT = "mainFrameHeight";
    protected static final String KEY_MAIN_FRAME_LOCATION_X = "mainFrameLocationX";
    protected static final String KEY_MAIN_FRAME_LOCATION_Y = "mainFrameLocationY";
    protected static final String KEY_MAIN_FRAME_EXTENDED_STATE = "extendedState";
    protected static final String KEY_SPLASH_SCREEN_PROGRESS_BAR_MAX = "splashScreenProgressBarMax";
    protected static final String KEY_APPLIANCE_AUTHORIZATION = "applianceAuthorization";
    protected static final String KEY_REFRESH_TIME = "refreshTime";
    protected static final String KEY_VISIBLE_BIG_BUTTON = "visibleBigButton";
    protected static final String KEY_USER_KEYSTORE_LOCATION = "userKeystoreLocation";
    /**
     * KEY_PROTOCOL_COMMANDS and KEY_CONNECTIONS are legacy entries holding Java-serialized lists.
     * Each is removed from preferences once it has been decoded.
     */
    protected static final String KEY_PROTOCOL_COMMANDS = "protocolCommands";
    protected static final String KEY_CONNECTIONS = "connections";
    protected static final String KEY_DEFAULT_CONNECTION = "defaultConnection";
    protected static final String KEY_DEFAULT_LOGIN_MODULE_INDEX = "defaultLoginModuleIndex";
    protected static final String KEY_ACCOUNT_GM_ADDRESS = "accountGmAddress";
    protected static final String KEY_ACCOUNT_LM_DOMAIN = "accountLmDomain";

    /**
     * Cached copies filled by loadConfiguration. Their setters change only these fields, and the
     * values persist only when saveConfiguration runs.
     */
    private static String webBrowser;
    private static int refreshTime;
    private static int applianceCaptionId;
    private static List<GTAService> protocolCommands;
    private static String accountGmAddress;
    private static String accountLmDomain;
    
    /**
     * Equals the position of "Advanced" in AUTH_TYPES.
     */
    public static final int ADVANCED_AUTH_ID = 1; 
    
    public static final String[] AUTH_TYPES = new String[]  {"Standard","Advanced"};
    /**
     * One row per AUTH_TYPES entry, and its values lie within the bounds of PROTOCOLS.
     */
    public static final int[][] AUTH_TYPES_PROTOCOLS = new int[][] {{ 0, 1 },{ 1}};

    private static String userKeyStoreLocation;

    public static final int AA_MANUAL = 1;
    public static final int AA_AUTO = 2;
    
    /**
     * PROTOCOLS, PROTOCOL_NAMES and PROTOCOL_PROXY_SUPPORT are read by the same position, so an
     * entry added to one needs a matching entry in the other two.
     */
    public static final String[] PROTOCOLS = new String[] {"http://", "https://"};
    public static final String[] PROTOCOL_NAMES = new String[] {"HTTP","HTTPS"};
    public static final boolean[] PROTOCOL_PROXY_SUPPORT = new boolean[] {true,true};
    public static final String[] APPLIANCE_CAPTIONS = new String[] { "name", "serial number"};
    /**
     * AC_NAME is the caption id used when none is stored.
     */
    public static final int AC_NAME = 0;
    public static final int AC_MAC = 1;
    public static final int AC_IP = 2;
    /**
     * These are public and writable directly. setConnections and setDefaultConnection keep
     * defaultConnection either a member of connections or null.
     */
    public static List<ConnectionPropertiesV2> connections;
    public static ConnectionPropertiesV2 defaultConnection;
    public static int defaultLoginModuleIndex;

    /**
     * Runs once on first use of the class, so every accessor already sees loaded values.
     */
    static
        {
        loadConfiguration();
        }
    
	private Configuration() {}

    public static int getVisibleBigButton()
        {
        // Returns -1 when no value has been stored.
        return PREFERENCES.getInt(KEY_VISIBLE_BIG_BUTTON, -1);
        }

    public static void setVisibleBigButton(int visibleBigButton)
        {
        Configuration.PREFERENCES.putInt(KEY_VISIBLE_BIG_BUTTON, visibleBigButton);
        }

    public static int getSplashScreenProgressBarMax()
        {
        return Configuration.PREFERENCES.getInt(KEY_SPLASH_SCREEN_PROGRESS_BAR_MAX, 650);
        }

    public static void setSplashScreenProgressBarMax(int splashScreenProgressBarMax)
        {
        Configuration.PREFERENCES.putInt(KEY_SPLASH_SCREEN_PROGRESS_BAR_MAX, splashScreenProgressBarMax);
        }

    public static int getMainFrameHeight()
        {
        return PREFERENCES.getInt(KEY_MAIN_FRAME_HEIGHT, 650);
        }

    public static void setMainFrameHeight(int mainFrameHeight)
        {
        Configuration.PREFERENCES.putInt(KEY_MAIN_FRAME_HEIGHT, mainFrameHeight);
        }

    public static int getMainFrameWidth()
        {
        return PREFERENCES.getInt(KEY_MAIN_FRAME_WIDTH, 950);
        }

    public static void setMainFrameWidth(int mainFrameWidth)
        {
        Configuration.PREFERENCES.putInt(KEY_MAIN_FRAME_WIDTH, mainFrameWidth);
        }

    public static int getMainFrameLocationX()
        {
        return PREFERENCES.getInt(KEY_MAIN_FRAME_LOCATION_X, 0);
        }

    public static void setMainFrameLocationX(int mainFrameLocationX)
        {
        Configuration.PREFERENCES.putInt(KEY_MAIN_FRAME_LOCATION_X, mainFrameLocationX);
        }

    public static int getMainFrameLocationY()
        {
        return PREFERENCES.getInt(KEY_MAIN_FRAME_LOCATION_Y, 0);
        }

    public static void setMainFrameLocationY(int mainFrameLocationY)
        {
        Configuration.PREFERENCES.putInt(KEY_MAIN_FRAME_LOCATION_Y, mainFrameLocationY);
        }

    public static int getMainFrameExtendedState()
        {
        // Defaults to JFrame.NORMAL, the non-maximized state.
        return Configuration.PREFERENCES.getInt(KEY_MAIN_FRAME_EXTENDED_STATE, JFrame.NORMAL);
        }

    public static void setMainFrameExtendedState(int mainFrameExtendedState)
        {
        Configuration.PREFERENCES.putInt(KEY_MAIN_FRAME_EXTENDED_STATE, mainFrameExtendedState);
        }

    public static synchronized String getWebBrowser()
        {
        return Configuration.webBrowser;
        }

    public static synchronized void setWebBrowser(String webBrowser)
        {
        Configuration.webBrowser = webBrowser;
        }

    public static synchronized String getAccountGmAddress()
        {
        return Configuration.accountGmAddress;
        }

    public static synchronized void setAccountGmAddress(String accountGmAddress)
        {
        Configuration.accountGmAddress = accountGmAddress;
        }

    public static synchronized String getAccountLmDomain()
        {
        return Configuration.accountLmDomain;
        }

    public static synchronized void setAccountLmDomain(String accountLmDomain)
        {
        Configuration.accountLmDomain = accountLmDomain;
        }

    public static synchronized int getApplianceCaptionId()
        {
        return Configuration.applianceCaptionId;
        }

    public static synchronized void setApplianceCaptionId(int applianceCaptionId)
        {
        Configuration.applianceCaptionId = applianceCaptionId;
        }

    public static int getRefreshTime()
        {
        return refreshTime;
        }

    /**
     * Precondition: Main.mainFrame is already built, since it is dereferenced here. The new
     * interval stays in memory only until saveConfiguration writes it.
     */
    public static void setRefreshTime(int refreshTime)
        {
        Configuration.refreshTime = refreshTime;

        //restart auto refresh if enabled
        final MainFrame mainFrame = Main.mainFrame;
        if (mainFrame.mainFrameController.isAutoRefreshEnabled())
            {
            // Disabling and then re-enabling makes the running refresh pick up the new interval. A
            // refresh that was off stays off.
            mainFrame.mainFrameController.disableAutoRefresh();
            mainFrame.mainFrameController.enableAutoRefresh();
            }
        }

    public static String getUserKeyStoreLocation()
        {
        return userKeyStoreLocation;
        }

    public static void setUserKeyStoreLocation(String userKeyStoreLocation)
        {
        Configuration.userKeyStoreLocation = userKeyStoreLocation;
        }

    /**
     * Can be called again to reload. The lists are not reset first, so if a file fails to parse on
     * a later call, the previously loaded list is kept and the legacy path is skipped.
     */
    public static synchronized void loadConfiguration()
        {
        // Missing string keys load as empty strings rather than null. Preferences.put rejects a
        // null value, so the setters must not store null before saveConfiguration runs.
        webBrowser = PREFERENCES.get(KEY_WEB_BROWSER, "");
        applianceCaptionId = PREFERENCES.getInt(KEY_APPLIANCE_CAPTION_ID, AC_NAME);
        userKeyStoreLocation = PREFERENCES.get(KEY_USER_KEYSTORE_LOCATION, "");
        // 120 is used when nothing is stored.
        refreshTime = PREFERENCES.getInt(KEY_REFRESH_TIME, 120);
        accountGmAddress = PREFERENCES.get(KEY_ACCOUNT_GM_ADDRESS, "");
        accountLmDomain = PREFERENCES.get(KEY_ACCOUNT_LM_DOMAIN, "");

        loadConnections();
        loadProtocolCommands();
        }

    private static void loadConnections()
        {
            {
            // The APPDATA copy wins over the conf copy. If neither exists, the legacy preference
            // entry below is tried.
            File preferencesFile = new File(PATHNAME_APPDATA_CONNECTIONS);
            if (!preferencesFile.exists())
                preferencesFile = new File(PATHNAME_CONF_CONNECTIONS);
            if (preferencesFile.exists())
                {
                FileInputStream stream = null;
                try
                    {
                    stream = new FileInputStream(preferencesFile);

                    // These aliases and attribute settings must match those in
                    // saveConnectionsToFile, or files written there will not read back.
                    final XStream xStream = new XStream(new DomDriver());
                    xStream.alias("connections", List.class);
                    xStream.alias("connection", ConnectionPropertiesV2.class);
                    xStream.alias("address", ConnectionPropertiesV2.GMAddress.class);
                    xStream.useAttributeFor(ConnectionPropertiesV2.class, "name");
                    xStream.useAttributeFor(ConnectionPropertiesV2.Proxy.class, "enabled");
                    // The root element maps to a List. A file whose root decodes to another type
                    // fails the cast, and the catch below handles it.
                    connections = (ArrayList<ConnectionPropertiesV2>) xStream.fromXML(stream);
                    }
                catch (Exception e)
                    {
                    // Read or parse failures only log a warning. connections keeps its value,
                    // which is null on the first load, and that lets the legacy path run.
                    LOGGER.warning("Error occurred during import connection preferences: " + e.getMessage());
                    }
                finally
                    {
                    StreamUtil.closeSilently(stream);
                    }
                }
            }

        if (connections == null)
            {
            // Legacy format: a Java-serialized ArrayList of ConnectionProperties, each converted
            // through the ConnectionPropertiesV2 constructor.
            final byte[] array = PREFERENCES.getByteArray(KEY_CONNECTIONS, null);
            if (array != null)
                {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
                try
                    {
                    final ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    final List<ConnectionProperties> oldConnections = (ArrayList<ConnectionProperties>) objectInputStream.readObject();
                    objectInputStream.close();

                    if (oldConnections != null)
                        {
                        connections = new ArrayList<ConnectionPropertiesV2>();
                        for (ConnectionProperties connectionProperties : oldConnections)
                            connections.add(new ConnectionPropertiesV2(connectionProperties));
                        }

                    // Removed only after decoding succeeds, so after a failure the entry is tried
                    // again on the next load.
                    PREFERENCES.remove(KEY_CONNECTIONS);

                    // Only the XML file is written here; the stored default indices are read below.
                    saveConnectionsToFile(connections, new File(PATHNAME_APPDATA_CONNECTIONS));
                    }
                catch (Exception e)
                    {
                    // Failures are swallowed. If connections is still null afterwards, the step
                    // below makes it an empty list.
                    ExceptionUtils.ignoreThrowable(e);
                    }
                }
            }

        // Guarantees a non-null list, so contains and indexOf in the setters and in
        // saveConnections can be called.
        if (connections == null)
            connections = new ArrayList<ConnectionPropertiesV2>();
        final int index = PREFERENCES.getInt(KEY_DEFAULT_CONNECTION, 0);
        // The stored index is checked against the list size. With two connections, index 1 selects
        // the second one and index 2 gives null.
        defaultConnection = connections.size() > index ? connections.get(index) : null;
        // Not range-checked here; getDefaultLoginModule checks the range on each read.
        defaultLoginModuleIndex = PREFERENCES.getInt(KEY_DEFAULT_LOGIN_MODULE_INDEX, 0);
        }

    private static void loadProtocolCommands()
        {
            {
            // Same lookup order as loadConnections: the APPDATA file, then the conf file, then the
            // legacy preference entry.
            File protocolCommandsFile = new File(PATHNAME_APPDATA_PROTOCOLS);
            if (!protocolCommandsFile.exists())
                protocolCommandsFile = new File(PATHNAME_CONF_PROTOCOLS);
            if (protocolCommandsFile.exists())
                {
                FileInputStream stream = null;
                try
                    {
                    stream = new FileInputStream(protocolCommandsFile);

                    // The aliases must match saveGTAServiceToFile so that the written file reads
                    // back.
                    final XStream xStream = new XStream(new DomDriver());
                    xStream.alias("GTAServices", List.class);
                    xStream.alias("GTAService", GTAService.class);
                    protocolCommands = (ArrayList<GTAService>) xStream.fromXML(stream);
                    }
                catch (Exception e)
                    {
                    LOGGER.warning("Error occurred during import protocol preferences: " + e.getMessage());
                    }
                finally
                    {
                    StreamUtil.closeSilently(stream);
                    }
                }
            }

        // if preferences file did not exist or failed to load, get data from JVM's preferences
        if (protocolCommands == null)
            {
            // Each legacy entry is a String[] whose [0] and [1] become the GTAService arguments.
            // An entry shorter than two throws mid-loop: the services added before it stay, and
            // nothing is saved. The key is removed only when decoding succeeds.
            final byte[] array = PREFERENCES.getByteArray(KEY_PROTOCOL_COMMANDS, null);
            if (array != null)
                {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
                try
                    {
                    final ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    final List<String[]> oldProtocolCommands = (ArrayList<String[]>) objectInputStream.readObject();
                    objectInputStream.close();

                    if (oldProtocolCommands != null)
                        {
                        protocolCommands = new ArrayList<GTAService>();
                        for (String[] oldProtocolCommand : oldProtocolCommands)
                            protocolCommands.add(new GTAService(oldProtocolCommand[0], oldProtocolCommand[1]));
                        // Writes the converted list to the APPDATA file, so later loads take the
                        // XML path.
                        saveGTAservices();
                        }
	                // remove the legacy entry from the preferences
                    PREFERENCES.remove(KEY_PROTOCOL_COMMANDS);
                    }
                catch (Exception e)
                    {
                    ExceptionUtils.ignoreThrowable(e);
                    }
                }
            }


        // An empty list from any source, including an XML file with no entries, is replaced by a
        // single default service. After loading there is therefore at least one entry.
        if ((protocolCommands == null) || (protocolCommands.size() == 0))
            {
            protocolCommands = new ArrayList<GTAService>();
            protocolCommands.add(new GTAService("<default>", "%url%"));
            }
        }

    /**
     * Cached fields go to preferences first, then the default indices and both XML files. Each
     * file write logs and swallows its own errors, so this method returns normally even if a file
     * was not written.
     */
    public static synchronized void saveConfiguration()
        {
        PREFERENCES.put(KEY_WEB_BROWSER, webBrowser);
        PREFERENCES.putInt(KEY_APPLIANCE_CAPTION_ID, applianceCaptionId);
        PREFERENCES.putInt(KEY_REFRESH_TIME, refreshTime);
        PREFERENCES.put(KEY_USER_KEYSTORE_LOCATION, userKeyStoreLocation);
        PREFERENCES.put(KEY_ACCOUNT_GM_ADDRESS, accountGmAddress);
        PREFERENCES.put(KEY_ACCOUNT_LM_DOMAIN, accountLmDomain);

        saveConnections();
        saveGTAservices();
        }

    private static void saveGTAservices()
        {
        saveGTAServiceToFile(protocolCommands, new File(PATHNAME_APPDATA_PROTOCOLS));
        }

    private static void saveConnections()
        {
        // The default is stored as a position. A default at position 3 stores 3 and is restored as
        // connections.get(3). A null or removed default stores 0, so on the next load the first
        // connection, if there is one, becomes the default.
        PREFERENCES.putInt(KEY_DEFAULT_CONNECTION, connections.contains(defaultConnection) ? connections.indexOf(defaultConnection) : 0);
        PREFERENCES.putInt(KEY_DEFAULT_LOGIN_MODULE_INDEX, defaultLoginModuleIndex);

        saveConnectionsToFile(connections, new File(PATHNAME_APPDATA_CONNECTIONS));
        }

    private static void saveGTAServiceToFile(List<GTAService> protocolCommands, File file)
        {
        FileOutputStream fileOutputStream = null;
        try
            {
            // Creates missing parent folders, such as the APPDATA folder on the first save.
            // FileOutputStream then replaces any existing content.
            if (!file.exists())
                new File(file.getAbsoluteFile().getParent()).mkdirs();
            fileOutputStream = new FileOutputStream(file);

            final XStream xStream = new XStream(new DomDriver());
            xStream.alias("GTAServices", List.class);
            xStream.alias("GTAService", GTAService.class);
            xStream.toXML(protocolCommands, fileOutputStream);
            }
        catch (Exception e)
            {
            // Errors are logged and not passed to the caller.
            LOGGER.warning("Error occurred during saving protocol preferences: " + e.getMessage());
            }
        finally
            {
            StreamUtil.closeSilently(fileOutputStream);
            }
        }

    private static void saveConnectionsToFile(List<ConnectionPropertiesV2> connections, File file)
        {
        FileOutputStream fileOutputStream = null;
        try
            {
            if (!file.exists())
                new File(file.getAbsoluteFile().getParent()).mkdirs();
            fileOutputStream = new FileOutputStream(file);

            // Must match the aliases in loadConnections. name is written as an attribute of each
            // connection element, and enabled as an attribute of the proxy element.
            final XStream xStream = new XStream(new DomDriver());
            xStream.alias("connections", List.class);
            xStream.alias("connection", ConnectionPropertiesV2.class);
            xStream.alias("address", ConnectionPropertiesV2.GMAddress.class);
            xStream.useAttributeFor(ConnectionPropertiesV2.class, "name");
            xStream.useAttributeFor(ConnectionPropertiesV2.Proxy.class, "enabled");
            xStream.toXML(connections, fileOutputStream);
            }
        catch (Exception e)
            {
            LOGGER.warning("Error occurred during saving connection preferences: " + e.getMessage());
            }
        finally
            {
            StreamUtil.closeSilently(fileOutputStream);
            }
        }

   /**
    * Stores the given list itself, so later changes the caller makes to it show up here. A default
    * that is not in the new list, compared by equals, is cleared.
    */
   public static synchronized void setConnections(List<ConnectionPropertiesV2> connectionProperties)
        {
        connections = connectionProperties;
        if ((defaultConnection != null) && !connections.contains(defaultConnection))
            defaultConnection = null;
        }

    public static synchronized List<ConnectionPropertiesV2> getConnections()
        {
        return connections;
        }

    public static synchronized ConnectionPropertiesV2 getDefaultConnection()
        {
        return defaultConnection;
        }

    public static synchronized ClientLoginModule getDefaultLoginModule()
        {
        ClientLoginModule[] clientLoginModules = ClientLoginModule.getModules();
        // The bounds check covers the -1 set by setDefaultLoginModule(null) and any stored index
        // past the module array. With three modules, index 3 returns null.
        return (defaultLoginModuleIndex < 0) || (defaultLoginModuleIndex >= clientLoginModules.length) ? null : clientLoginModules[defaultLoginModuleIndex];
        }

    public static synchronized void setDefaultLoginModule(ClientLoginModule clm)
        {
        if (clm != null)
            {
            ClientLoginModule[] clientLoginModules = ClientLoginModule.getModules();
            for (int i = 0; i < clientLoginModules.length; i++)
                {
                ClientLoginModule module = clientLoginModules[i];
                // Matches by exact runtime class, not by equals. The first match wins, and when no
                // module matches, the previous index is kept.
                if (module.getClass() == clm.getClass())
                    {
                    defaultLoginModuleIndex = i;
                    break;
                    }
                }
            }
        else
            {
            defaultLoginModuleIndex = -1;
            }
        }

    public static synchronized void setDefaultConnection(ConnectionPropertiesV2 connection)
        {
        // Only a member of the current list, compared by equals, is accepted; anything not in the
        // list clears the default.
        if (connections.contains(connection))
            defaultConnection = connection;
        else
            defaultConnection = null;
        }

    public static String getInitialPathLocation(String key)
        {
        // Keys share the PREFERENCES node with the KEY_ constants, so a caller's key must not
        // reuse one of those names. A missing key returns an empty string.
        return PREFERENCES.get(key, "");
        }

    public static void setInitialPathLocation(String key, String value)
        {
        Configuration.PREFERENCES.put(key, value);
        }

    public static List<GTAService> getProtocolCommands()
        {
        // Returns the live list, so changes made to it are written by the next saveConfiguration.
        return protocolCommands;
        }

    public static void setProtocolCommands(List<GTAService> protocolCommands)
        {
        Configuration.protocolCommands = protocolCommands;
        }
    }
