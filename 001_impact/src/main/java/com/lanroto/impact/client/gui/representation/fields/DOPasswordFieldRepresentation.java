/*
 * Edits a string field in a JPasswordField, which masks the typed characters. Values move in and
 * out as String. compareValues orders them case-insensitively, with null first.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;

import java.awt.Component;

import javax.swing.JPasswordField;

public class DOPasswordFieldRepresentation extends DOFieldRepresentation {

    public DOPasswordFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOPasswordFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public Class getFieldClass() {
        return String.class;
    }

    public Component getFieldControl() {
        JPasswordField pf = new JPasswordField();
        pf.setEditable(!isReadOnly());
        pf.setColumns(1);
        return pf;
    }

    /**
     * Only a JPasswordField is toggled. Any other component is left as it is.
     */
    public void setEditable(Component component, boolean isEditable) {
        if (component instanceof JPasswordField) {
            ((JPasswordField) component).setEditable(isEditable);
        }
    }

    public Object getComponentValue(Component component) {
        JPasswordField pf = (JPasswordField)component;
        if (pf != null) {
            // getPassword returns a char array, which is turned into a new String here.
            return new String(pf.getPassword());
        } else {
            return null;
        }
    }

    public void setComponentValue(Component component, Object value) {
        JPasswordField pf = (JPasswordField)component;
        if (pf != null) {
            String sData = null;
            if (value != null) {
                String fieldValue = (String)value;
                sData = fieldValue;
            }
            // A null value clears the field.
            if (sData != null) {
                pf.setText(sData);
            } else {
                pf.setText("");
            }
        }
    }
    
    /**
     * Case-insensitive ordering: "abc" and "ABC" compare as 0. Null sorts before any string, and
     * two nulls are equal.
     */
    public int compareValues(Object v1, Object v2) {
        if (v1 != null && v2 != null) {
            return ((String)v1).compareToIgnoreCase((String)v2);
        } else {
            if (v1 == v2) {
                return 0;
            } else {
                return (v1 == null ? -1 : 1);
            }
        }
    }

}
