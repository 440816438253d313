package com.lanroto.impact.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers.
 */
public final class URLUtils {

    private URLUtils() {
    }

    /**
     * @return true if the trimmed text is an absolute http or https URL with a host
     */
    public static boolean validate(String text) {
        if (text == null) {
            return false;
        }
        try {
            URL url = new URL(text.trim());
            return ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol()))
                    && url.getHost().length() > 0;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
