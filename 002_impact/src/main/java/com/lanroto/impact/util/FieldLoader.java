package com.lanroto.impact.util;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

/**
 * Loads field values of a data object that were not sent with it.
 */
public interface FieldLoader {

    void loadFields(DataObject dataObject, DOField[] fields);

    /**
     * Loads a part of the values only when both offset and length are given.
     */
    void loadFields(DataObject dataObject, DOField[] fields, Integer offset, Integer length);
}
