package com.lanroto.impact.util;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

/**
 * Holds the one FieldLoader of this process. None is registered on the server.
 */
public final class FieldLoaderFactory {

    private static volatile FieldLoader fieldLoader;

    private FieldLoaderFactory() {
    }

    public static void registerFieldLoader(FieldLoader loader) {
        fieldLoader = loader;
    }

    /**
     * Loads the field unless it already has a value or no loader is registered. Exceptions of the
     * loader propagate.
     */
    public static void loadField(DataObject dataObject, DOField field, Object currentValue) {
        FieldLoader loader = fieldLoader;
        if (currentValue == null && loader != null) {
            loader.loadFields(dataObject, new DOField[]{field});
        }
    }
}
