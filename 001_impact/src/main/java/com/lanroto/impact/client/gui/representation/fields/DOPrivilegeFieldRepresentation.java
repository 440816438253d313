/*
 * Binds a data-object field to a single-line text field that holds its value as a String.
 * getFieldControl builds the editor, setComponentValue and getComponentValue move text in and out
 * of it, and compareValues orders values with nulls first.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;

import java.awt.Component;

import javax.swing.JTextField;

public class DOPrivilegeFieldRepresentation extends DOFieldRepresentation {
    public DOPrivilegeFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOPrivilegeFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public Class getFieldClass() {
        return String.class;
    }

    /**
     * The field is editable unless the representation is read-only. One column keeps the preferred
     * width minimal, so the surrounding layout decides the real width.
     */
    public Component getFieldControl() {
        JTextField tf = new JTextField();
        tf.setEditable(!isReadOnly());
        tf.setColumns(1);
        return tf;
    }

    /**
     * Returns the raw text, so an emptied field yields an empty string, not null.
     */
    public Object getComponentValue(Component component) {
        JTextField tf = (JTextField) component;
        if (tf != null) {
            return tf.getText();
        } else {
            return null;
        }
    }

    /**
     * A non-null value must be a String, or the cast throws ClassCastException; null clears the
     * field to empty text.
     */
    public void setComponentValue(Component component, Object value) {
        JTextField tf = (JTextField) component;
        if (tf != null) {
            String sData = null;
            if (value != null)
                sData = (String) value;

            if (sData != null) {
                tf.setText(sData);
            } else {
                tf.setText("");
            }
        }
    }

    /**
     * Two nulls are equal and a null sorts before any string. Otherwise the comparison is
     * case-sensitive, so "B" sorts before "a".
     */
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

        return ((String) v1).compareTo((String) v2);
    }
}
