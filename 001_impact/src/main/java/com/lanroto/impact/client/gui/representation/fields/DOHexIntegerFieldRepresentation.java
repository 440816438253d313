/*
 * Shows an integer field as read-only hexadecimal text. Both constructors force read-only.
 * getFieldControl builds a non-editable JTextField, and setEditable ignores requests to change
 * that. setComponentValue writes an Integer as "0x"-prefixed upper-case hex, and getComponentValue
 * parses that text back.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.util.ExceptionUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextField;

public class DOHexIntegerFieldRepresentation extends DOIntegerFieldRepresentation {

    public DOHexIntegerFieldRepresentation(String customName, DOField doField, DOField[] doPath) {
        super(customName, doField, doPath, true);
    }

    public DOHexIntegerFieldRepresentation(DOField doField, DOField[] doPath) {
        super(doField, doPath, true);
    }

    public Class getFieldClass() {
        return Integer.class;
    }

    public Component getFieldControl() {
        JTextField ftf = new JTextField(); 
        ftf.setEditable(false);
        ftf.setColumns(1);
        ftf.setPreferredSize(new Dimension((int) ftf.getPreferredSize().getWidth(), 18));
        return ftf;
    }

    /**
     * Does nothing, so the control stays non-editable whatever the caller asks.
     */
    public void setEditable(Component component, boolean isEditable) {
    }
    
    public Object getComponentValue(Component component) {
        JTextField ftf = (JTextField)component;
        if (ftf != null) {
            try {
                String text = ftf.getText();
                // Text with the "0x" prefix is parsed in base 16 as a long and then narrowed to
                // int, so "0xFFFFFFFF" gives -1. Any other text is parsed as decimal.
                if (text.startsWith("0x")) {
                    return new Integer((int) Long.parseLong(text.substring(2), 16));
                }
                return new Integer(text);
            } catch (NumberFormatException e) {
                ExceptionUtils.ignoreThrowable(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setComponentValue(Component component, Object value) {
        JTextField ftf = (JTextField)component;
        if (ftf != null) {
            StringBuilder sData = null;
            Integer fieldValue = (Integer)value;
            if (fieldValue != null) {
                sData = new StringBuilder("0x");
    
                //pad with zeros...
                if (fieldValue <= 0x0F) {
                    sData.append("000");
                } else if (fieldValue <= 0xFF) {
                    sData.append("00");
                } else if (fieldValue <= 0x0FFF) {
                    sData.append("0");
                }
                // Digits are upper-cased so they match the padded format, e.g. "0x00FF".
                sData.append(Integer.toHexString(fieldValue).toUpperCase());
            }
            if (sData != null) {
                ftf.setText(sData.toString());
            } else {
                // A null value clears the field.
                ftf.setText("");
            }
        }
    }

}
