/*
 * Reuses the timestamp editor and comparison with a time-only format. Because compareValues
 * formats and reparses values with getDateFormat, two times on different days but at the same
 * clock time compare equal.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.resources.ResourceFactory;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DOTimeFieldRepresentation extends DOTimestampFieldRepresentation {
    /**
     * The pattern comes from a resource key and falls back to "HH:mm:ss". One SimpleDateFormat
     * instance is shared by all instances of this class.
     */
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat(ResourceFactory.getMessage("FieldRepresentation.TimeFormat", "HH:mm:ss"));

    public DOTimeFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOTimeFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public Class getFieldClass() {
        return Time.class;
    }

    public DateFormat getDateFormat() {
        return TIME_FORMAT;
    }
}
