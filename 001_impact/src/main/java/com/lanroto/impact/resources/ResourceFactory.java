/*
 * Finds client resources on the classpath under one root: images in the img folder, localized
 * messages from a Text_ bundle per language, and protocol and build properties files. The message
 * bundle is loaded at class initialization for English and reloaded whenever setLocale is called.
 * Lookups that find nothing print a warning to standard error and return a default. The version
 * and connection getters read their properties file again on each call.
 */
package com.lanroto.impact.resources;

import com.lanroto.impact.util.ExceptionUtils;
import com.lanroto.impact.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import javax.swing.ImageIcon;

/**
 * Factory for some additional resources required on client side like images
 * and text messages. Support for multi-language.
 *
 */
 
public class ResourceFactory {
    protected static final String RESOURCE_ROOT = "/com/lanroto/impact/resources/";

    protected static final String IMAGE_SUFIX = "img";
    protected static final String TEXT_SUFIX = "txt/";
    protected static final String TEXT_BASE_NAME = "Text";
    protected static Locale locale = Locale.ENGLISH;

    private ResourceFactory() {}

    /**
     * Retrieves PropertyResourceBundle with localized messages.
     * @return null if reading the resources fails, !=null otherwise.
     */
    protected static PropertyResourceBundle getTextBundle() {
        // For Locale.GERMAN the path ends in txt/Text_de.properties; only the language part of the
        // locale is used, so country variants share one file.
        try (InputStream in = ResourceFactory.class.getResourceAsStream(RESOURCE_ROOT + TEXT_SUFIX + TEXT_BASE_NAME + "_" + locale.getLanguage() + ".properties")) {
            if (in == null)
                return null;
            return new PropertyResourceBundle(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Declared after locale, so the first load uses English; it is null when the file is missing,
     * and getMessage then always returns its default.
     */
    protected static PropertyResourceBundle textBundle = getTextBundle();

    public static void setLocale(Locale lcl) {
        // The locale is assigned first because getTextBundle reads the static field.
        locale = lcl;
        textBundle = getTextBundle();
    }

    public static ImageIcon createImageIcon(String name) {
        return createImageIcon(name, null);
    }

    public static ImageIcon createImageIcon(String name, ImageIcon defaultIcon) {
        if (name != null) {
            URL url = getImageResource(name);
            if (url != null)
                return new ImageIcon(url);
        }
        // Reached both for a null name and for a name with no resource behind it.
        System.err.println("Warning: No Image with the Name: '" + name + "'. Default one is used.");
        return defaultIcon;
    }

    public static URL getImageResource(String name) {
        // IMAGE_SUFIX has no trailing slash, so names must start with one: "/16/account001.gif"
        // resolves to /com/lanroto/impact/resources/img/16/account001.gif.
        return ResourceFactory.class.getResource(RESOURCE_ROOT + IMAGE_SUFIX + name);
    }


    public static boolean isImageAvailable(String name) {
        return getImageResource(name) != null;
    }

    public static String getMessage(String stringId) {
        // The id itself serves as the fallback text.
        return getMessage(stringId, stringId);
    }

    public static String getMessage(String msgId, String defValue)
    {
        if (textBundle != null) {
            try {
                return textBundle.getString(msgId);
            } catch (MissingResourceException e) {
                ExceptionUtils.ignoreThrowable(e);
            }
        }
        System.err.println("Warning: No Message with ID: '" + msgId + "'. Default one is used. Default is:" + defValue);
        return defValue;
    }

    public static Properties getBuildInfoProperties()
    {
		Properties properties = new Properties();
		// An IOException leaves the Properties empty, so the getters below fall back to their
		// defaults.
		try (InputStream is = StreamUtil.getResourceAsStream("/build-info.properties")) {
			properties.load(is);
        } catch (IOException e) {
            System.err.println("No build-info found");
		}
        return properties;
    }

    public static Properties getProtocolProperties()
    {
		Properties properties = new Properties();
		try (InputStream is = StreamUtil.getResourceAsStream(RESOURCE_ROOT + TEXT_SUFIX + "protocol.properties")) {
			properties.load(is);
        } catch (IOException e) {
            System.err.println("No protocol properties found");
		}
        return properties;
    }

    public static String getDefaultPort(String protocol)
    {
    	String s = getProtocolProperties().getProperty(protocol);
    	// The protocol name itself is the key; with no entry the port is 8080.
    	return s == null ? "8080" : s;
    }

    public static String getDefaultProtocol()
    {
    	String s = getProtocolProperties().getProperty("default");
    	// The configured value is upper-cased, so ssl in the file yields SSL.
    	return s == null ? "SSL" : s.toUpperCase();
    }

    public static String getBuildNumber()
    {
    	String s = getBuildInfoProperties().getProperty("build.number");
    	return s == null ? "" : s;
    }

    public static String getSpecificationVersion()
    {
    	String s = getBuildInfoProperties().getProperty("specification.version");
    	return s == null ? "" : s;
    }

    public static String getReleaseState()
    {
    	String s = getBuildInfoProperties().getProperty("release.state");
    	return s == null ? "" : s;
    }

    public static String getFullVersion()
    {
        // With specification 2.1, state beta and build 45 the result is 2.1.beta.45; missing
        // values leave empty parts, down to "..", and the file is read three times.
        return getSpecificationVersion() + '.' + getReleaseState() + '.' + getBuildNumber();
    }

    
}
