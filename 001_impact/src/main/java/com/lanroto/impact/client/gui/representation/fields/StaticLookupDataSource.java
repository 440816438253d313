/*
 * A fixed list of display strings with optional parallel keys. Without keys, a key and its index
 * are the same number.
 */
package com.lanroto.impact.client.gui.representation.fields;

import org.apache.commons.lang.ArrayUtils;

public class StaticLookupDataSource implements LookupDataSource {
    /**
     * Package-visible so that subclasses such as RolesLookupDatasource can replace both arrays.
     */
    Integer[] keys = null;
    String[] values = null;

    public StaticLookupDataSource(String[] values) {
        this.values = values;
    }

    public StaticLookupDataSource(Integer[] keys, String[] values) {
        this.keys = keys;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Without keys, the index itself is returned as the key; for example, 2 gives 2.
     */
    public Integer getKey(int index) {
        if (keys == null)
            return index;
        else
            return keys[index];
    }

    /**
     * With keys, ArrayUtils.indexOf is used, which gives -1 for a key that is not present.
     */
    public int getIndex(Integer key) {
        if (keys == null)
            return key;
        else
        return ArrayUtils.indexOf(keys, key);
    }
}
