/*
 * Shows how long ago a Date field's moment was, as a read-only interval string ending in " ago".
 * The interval is measured against the current clock on every read.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

import java.util.Date;

public class DOTimeIntervalFromFieldRepresentation extends DOStringFieldRepresentation {
    public DOTimeIntervalFromFieldRepresentation(String customName, DOField doField, DOField[] doPath) {
        super(customName, doField, doPath, true);
    }

    private String calculate(DataObject dataObject) {
        if (dataObject == null) {
            return "";
        }
        final Date date = (Date) doField.getFieldValue(dataObject);
        if (date != null) {
            long cTime = System.currentTimeMillis();

            // Elapsed milliseconds are cut down to whole seconds. A future date gives a negative
            // count and therefore a leading "-".
            Long time = (cTime - date.getTime()) / 1000;
            return DOTimeIntervalFieldRepresentation.getTime(time) + " ago";
        } else {
            // A missing date shows "unknown", while a null data object gives "".
            return "unknown";
        }
    }

    public Object getFieldValue(DataObject dataObject) {
        return calculate(dataObject);
    }
}
