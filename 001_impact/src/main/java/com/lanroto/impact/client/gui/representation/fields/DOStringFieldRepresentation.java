/*
 * Shows a field as text in a single-line text field and converts between that text and the stored
 * value. Empty text is read back as null, and any value is written as its string form. Values sort
 * case-insensitively with nulls first. getFieldValue substitutes defValue when the data object has
 * no value for the field.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DOStringFieldRepresentation extends DOFieldRepresentation {
    /**
     * Returned by getFieldValue in place of a null field value. Only the constructors that take
     * defValue change it, and they may set it to null.
     */
    String defValue = "";

    public DOStringFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly, String defValue) {
        super(customName, doField, doPath, readOnly);
        this.defValue = defValue;
    }

    public DOStringFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOStringFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

        public DOStringFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly, String defValue) {
        super(doField, doPath, readOnly);
            this.defValue = defValue;
        }

    /**
     * Read-only representation with an empty path, for reading a field directly.
     */
    public DOStringFieldRepresentation(DOField doField) {
        super(doField, DOField.EMPTY_ARRAY, true);
    }

    public Class getFieldClass() {
        return String.class;
    }

    public Component getFieldControl() {
        JTextField tf = new JTextField();
        tf.setEditable(!isReadOnly());
        tf.setColumns(1);
        return tf;
    }

    /**
     * A text field keeps its enabled state and only toggles editing. A label is left unchanged.
     * Any other component is enabled or disabled.
     */
    public void setEditable(Component component, boolean isEditable) {
        if (component instanceof JTextField) {
            ((JTextField) component).setEditable(isEditable);
        } else if (!(component instanceof JLabel)) {
            component.setEnabled(isEditable);
        }
    }

    /**
     * Empty text becomes null, so clearing the field stores null rather than "".
     */
    public Object getComponentValue(Component component) {
        JTextField tf = (JTextField) component;
        if (tf != null) {
            final String text = tf.getText();
            return ((text != null) && (text.length() != 0)) ? text : null;
        } else {
            return null;
        }
    }

    /**
     * Accepts any type through String.valueOf; for example, Integer 42 shows as "42". A null value
     * passes null to setText, which clears the field.
     */
    public void setComponentValue(Component component, Object value) {
        JTextField tf = (JTextField) component;
        if (tf != null) {
            String sData = null;
            if (value != null)
                sData = String.valueOf(value);

            tf.setText(sData);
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
        // Compares ignoring case, so "apple" and "APPLE" compare as 0.
        return ((String) v1).compareToIgnoreCase((String) v2);
    }

    /**
     * A null data object gives null rather than defValue. Only a missing value on a real object is
     * replaced.
     */
    public Object getFieldValue(DataObject dataObject) {
        if (dataObject == null) return null;
        Object fieldValue = super.getFieldValue(dataObject);
        if (fieldValue == null) return defValue;
        else return fieldValue;
    }
}
