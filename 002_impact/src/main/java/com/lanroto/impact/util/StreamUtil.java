package com.lanroto.impact.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stream helpers.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Opens a class path resource given by an absolute path such as "/server.properties".
     *
     * @throws FileNotFoundException if there is no such resource; null is never returned
     */
    public static InputStream getResourceAsStream(String absPath) throws IOException {
        InputStream is = StreamUtil.class.getResourceAsStream(absPath);
        if (is == null) {
            throw new FileNotFoundException("Resource not found: " + absPath);
        }
        return is;
    }

    /**
     * Loads properties and closes the stream.
     */
    public static Properties loadPropertiesFromStream(InputStream is) throws IOException {
        try {
            Properties properties = new Properties();
            properties.load(is);
            return properties;
        } finally {
            closeSilently(is);
        }
    }

    /**
     * Closes the stream, if any, and ignores an IOException.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionUtils.ignoreThrowable(e);
            }
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStreamAsBytes(InputStream is) throws IOException {
        try {
            return is.readAllBytes();
        } finally {
            closeSilently(is);
        }
    }

    /**
     * Writes arrays, collections, maps, strings, numbers and beans as XML.
     */
    public static String serializeObjectAsXML(Object object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0);
        encoder.writeObject(object);
        encoder.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Reads an object written by serializeObjectAsXML.
     */
    public static Object deserializeObjectFromXML(String xml) {
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        try {
            return decoder.readObject();
        } finally {
            decoder.close();
        }
    }
}
