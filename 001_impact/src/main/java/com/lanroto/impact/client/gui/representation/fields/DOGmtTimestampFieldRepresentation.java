/*
 * Shows a timestamp field in a fixed format labelled UTC, shifting values by the local time zone's
 * raw offset between the model and the display. getFieldValue subtracts the offset when reading,
 * and setFieldValue adds it back when writing. A read followed by an unchanged write therefore
 * stores the original instant again.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DOGmtTimestampFieldRepresentation extends DOTimestampFieldRepresentation {

    /**
     * The pattern is read from resources, with the given fallback. One static instance is shared
     * by every field of this type.
     */
    public static final DateFormat GMT_TIMESTAMP_DATE_FORMAT = new SimpleDateFormat(ResourceFactory.getMessage("FieldRepresentation.GmtTimestampDateFormat", "yyyy-MM-dd HH:mm:ss 'UTC'"));

    public DOGmtTimestampFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOGmtTimestampFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public DateFormat getDateFormat() {
        return GMT_TIMESTAMP_DATE_FORMAT;
    }

    /**
     * Example: with a raw offset of +2 hours, a stored time of 12:00 local is shown as 10:00. That
     * is getTime() minus 7,200,000 ms. A null value passes through unchanged.
     */
    public Object getFieldValue(DataObject dataObject) {
        Timestamp timeStamp = (Timestamp)super.getFieldValue(dataObject);
        if (timeStamp != null)
            timeStamp = new Timestamp(timeStamp.getTime() - Calendar.getInstance().getTimeZone().getRawOffset());
        return timeStamp;
    }

    /**
     * Does the inverse of getFieldValue, adding the raw offset back before storing.
     */
    public void setFieldValue(DataObject dataObject, Object fieldData) {
        Timestamp timeStamp = (Timestamp)fieldData;
        if (timeStamp != null)
            timeStamp = new Timestamp(timeStamp.getTime() + Calendar.getInstance().getTimeZone().getRawOffset());
        super.setFieldValue(dataObject, timeStamp);
    }

}
