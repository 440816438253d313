/*
 * String representation that shows numeric field values as whole numbers with '.' between each
 * group of three digits. The formatting applies both when reading from the data object and when
 * filling a text field. Non-numeric values pass through unchanged.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;

public class DOFileSizeRepresentation extends DOStringFieldRepresentation {

    /**
     * For example, 1234567 becomes "1.234.567". The pattern has no fraction digits, so 1234.5
     * rounds half-even to "1.234". The shared static instance is configured once in the block
     * below.
     */
    private static final DecimalFormat DF_FW_SIZE = new DecimalFormat("#,##0");
    static {
        DF_FW_SIZE.setGroupingUsed(true);
        DecimalFormatSymbols decimalFormatSymbols = DF_FW_SIZE.getDecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator('.');
        // getDecimalFormatSymbols returns a copy, so the modified symbols must be set back for the
        // new separator to take effect.
        DF_FW_SIZE.setDecimalFormatSymbols(decimalFormatSymbols);
    }

    public DOFileSizeRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly, String defValue) {
        super(customName, doField, doPath, readOnly, defValue);
    }

    public DOFileSizeRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOFileSizeRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public DOFileSizeRepresentation(DOField doField, DOField[] doPath, boolean readOnly, String defValue) {
        super(doField, doPath, readOnly, defValue);
    }

    public Object getFieldValue(DataObject dataObject) {
        Object fieldValue = super.getFieldValue(dataObject);
        if(fieldValue != null && fieldValue instanceof Number) {
            return DF_FW_SIZE.format(fieldValue);
        } else {
            return fieldValue;
        }
    }

    public void setComponentValue(Component component, Object value) {
        // The component must be a JTextField; a null value clears the text.
        JTextField tf = (JTextField) component;
        if (tf != null) {
            String sData = null;
            if (value != null) {
                // Values coming from getFieldValue are already formatted Strings; a raw Number
                // passed in directly is formatted here as well.
                if(value instanceof Number) {
                    sData = DF_FW_SIZE.format(value);
                } else {
                    sData = String.valueOf(value);
                }
            }
            if (sData != null) {
                tf.setText(sData);
            } else {
                tf.setText("");
            }
        }
    }
}
