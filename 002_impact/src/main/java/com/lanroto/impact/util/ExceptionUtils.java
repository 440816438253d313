package com.lanroto.impact.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Exception helpers.
 */
public final class ExceptionUtils {

    private static final Logger LOGGER = Logger.getLogger(ExceptionUtils.class.getName());

    private ExceptionUtils() {
    }

    /**
     * Marks a throwable that is ignored on purpose. It is only logged at FINE and never rethrown.
     */
    public static void ignoreThrowable(Throwable t) {
        LOGGER.log(Level.FINE, "Ignored", t);
    }

    /**
     * @return true if t itself or any cause in its chain is an instance of cls; false for a null t
     */
    public static boolean isClassCauseOfException(Throwable t, Class<?> cls) {
        return org.apache.commons.lang.exception.ExceptionUtils.indexOfType(t, cls) != -1;
    }
}
