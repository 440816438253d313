/*
 * Formats a Long count of seconds as a signed "[N day(s) ]HH:mm:ss" string. This read-only
 * representation displays the formatted text in place of the raw field value.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

public class DOTimeIntervalFieldRepresentation extends DOStringFieldRepresentation {
    public DOTimeIntervalFieldRepresentation(String customName, DOField doField, DOField[] doPath) {
        super(customName, doField, doPath, true);
    }

    private String calculate(DataObject dataObject) {
        if (dataObject == null) {
            return "";
        }
        // Reads through doField directly rather than through super.getFieldValue, so the string
        // default is not applied. The value must be a Long.
        Long time = (Long) doField.getFieldValue(dataObject);
        return getTime(time);
    }

    /**
     * A null input gives "". For example, 90061 gives "1 day 01:01:01", 172800 gives "2 days
     * 00:00:00", and -3661 gives "-01:01:01".
     */
    public static String getTime(Long timeInterval) {

        if (timeInterval == null) return "";

        long ti = timeInterval;

        String sign = "";

        // The sign is removed first so that the divisions and remainders work on a non-negative
        // number; it is restored as a prefix at the end.
        if (ti < 0) {
            ti = -ti;
            sign = "-";
        }


        long days = ti / 86400;
        long hours = (ti % 86400) / 3600;
        long minutes = ((ti % 86400) % 3600) / 60;
        long seconds = ti % 60;

        String uptime
                = (days == 0 ? "" : String.valueOf(days) + " day" + (days > 1 ? "s " : " "))
                + (hours < 10 ? "0" : "") + String.valueOf(hours)
                + ":"
                + (minutes < 10 ? "0" : "") + String.valueOf(minutes)
                + ":"
                + (seconds < 10 ? "0" : "") + String.valueOf(seconds);
        return sign + uptime;
    }

    public Object getFieldValue(DataObject dataObject) {
        return calculate(dataObject);
    }
}
