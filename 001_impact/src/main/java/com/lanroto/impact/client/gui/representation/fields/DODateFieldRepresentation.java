/*
 * Timestamp representation narrowed to dates. It reports java.sql.Date as its value class and
 * supplies a date-only format, leaving parsing and display to DOTimestampFieldRepresentation.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.resources.ResourceFactory;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DODateFieldRepresentation extends DOTimestampFieldRepresentation
{
    /**
     * Built once when the class loads. The pattern comes from the resource key, with "yyyy-MM-dd"
     * as the fallback, and this single instance is returned to every date field.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(ResourceFactory.getMessage("FieldRepresentation.DateFormat", "yyyy-MM-dd"));

    public DODateFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public DODateFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(customName, doField, doPath, readOnly);
    }

    public Class getFieldClass()
    {
        return Date.class;
    }

    public DateFormat getDateFormat()
    {
        return DATE_FORMAT;
    }
}
