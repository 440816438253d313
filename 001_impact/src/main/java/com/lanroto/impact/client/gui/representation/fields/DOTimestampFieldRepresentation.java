/*
 * Edits a date-and-time field in a DateTimeField control that uses the format from getDateFormat.
 * Values pass in and out as Date objects. Comparison reduces both values to the precision of that
 * format. Subclasses such as the time representation change the editor and the comparison together
 * by overriding getDateFormat.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.gui.controls.DateTimeField;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DOTimestampFieldRepresentation extends DOFieldRepresentation {
    /**
     * The pattern comes from a resource key and falls back to "yyyy-MM-dd HH:mm:ss". One
     * SimpleDateFormat instance is shared by all instances of this class.
     */
    public static final DateFormat TIMESTAMP_DATE_FORMAT = new SimpleDateFormat(ResourceFactory.getMessage("FieldRepresentation.TimestampDateFormat", "yyyy-MM-dd HH:mm:ss"));

    public DOTimestampFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOTimestampFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public Class getFieldClass() {
        return Timestamp.class;
    }

    /**
     * Read by both getFieldControl and compareValues, so an override changes how values are shown
     * and how they are compared.
     */
    public DateFormat getDateFormat() {
        return TIMESTAMP_DATE_FORMAT;
    }

    /**
     * The control is editable unless the representation is read-only. Its preferred height is
     * fixed at 18 pixels while its preferred width is kept.
     */
    public Component getFieldControl() {
        DateTimeField dtf = new DateTimeField(getDateFormat());
        dtf.setEditable(!isReadOnly());

        dtf.setPreferredSize(new Dimension((int)dtf.getPreferredSize().getWidth(), 18));
        return dtf;
    }

    /**
     * The component must be a DateTimeField, or the cast throws ClassCastException.
     */
    public void setEditable(Component component, boolean isEditable) {
        ((DateTimeField) component).setEditable(isEditable);
    }

    public Object getComponentValue(Component component) {
        DateTimeField dtf = (DateTimeField) component;
        if (dtf != null) {
            return dtf.getTimestamp();
        } else {
            return null;
        }
    }

    /**
     * The value must be a Date or null.
     */
    public void setComponentValue(Component component, Object value) {
        DateTimeField dtf = (DateTimeField) component;
        if (dtf != null) {
            dtf.setTimestamp((Date) value);
        }
    }

    public int compareValues(Object v1, Object v2) {
        if (v1 == null || v2 == null) {
            if (v1 == v2) {
                return 0;
            } else if (v1 == null) {
                return -1;
            } else {
                return 1;
            }
        }

        // A round trip through the format drops any precision the pattern does not show. With the
        // default pattern, 12:00:00.100 and 12:00:00.900 on the same day compare as equal.
        try {
            v1 = getDateFormat().parse(getDateFormat().format((Date) v1));
            v2 = getDateFormat().parse(getDateFormat().format((Date) v2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ((Date) v1).compareTo((Date) v2);
    }
}
