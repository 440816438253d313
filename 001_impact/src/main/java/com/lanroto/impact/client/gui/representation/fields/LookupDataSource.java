package com.lanroto.impact.client.gui.representation.fields;

/**
 * Maps between Integer keys and positions in an array of display strings.
 */
public interface LookupDataSource {
    String[] getValues();

    Integer getKey(int index);

    int getIndex(Integer key);
}
