package com.lanroto.impact.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers that build and copy collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Creates a new mutable list holding the items in argument order. Null items are kept; a null
     * array gives null.
     */
    public static <T> List<T> createList(T... items) {
        return items == null ? null : new ArrayList<T>(Arrays.asList(items));
    }

    /**
     * Creates a map from alternating keys and values.
     */
    public static <K, V> Map<K, V> createMap(Object[] keysAndValues, Class<K> keyClass, Class<V> valueClass) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keyClass.cast(keysAndValues[i]), valueClass.cast(keysAndValues[i + 1]));
        }
        return map;
    }

    /**
     * Copies the collection into an array whose component type is componentType, so callers may
     * cast the result down.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<? extends T> c, Class<T> componentType) {
        return c.toArray((T[]) Array.newInstance(componentType, c.size()));
    }

    /**
     * Copies the collection into a new one of the same kind. A remote list or collection is copied
     * as such, so its objects are still loaded page by page; any other source gives an ArrayList.
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<T> cloneCollection(Collection<T> source) {
        if (source == null) {
            return null;
        } else if (source instanceof RemoteList) {
            return new RemoteList((RemoteCollection) source);
        } else if (source instanceof RemoteCollection) {
            return new RemoteCollection((RemoteCollection) source);
        }
        return new ArrayList<T>(source);
    }
}
