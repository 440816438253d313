package com.lanroto.impact.util;

/**
 * An object that can be stored as a string, e.g. in a database column, and built again from it.
 */
public interface LongTermPersitent {

    String getLongTermPersistenceString();

    void setLongTermPersistenceString(String string);
}
