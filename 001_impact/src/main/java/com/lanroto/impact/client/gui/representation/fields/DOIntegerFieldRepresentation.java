/*
 * Edits an integer field through a JFormattedTextField whose NumberFormatter refuses keystrokes
 * that do not parse. getComponentValue reads the text back as an Integer, and setComponentValue
 * writes plain decimal text. compareValues orders values numerically, with null first. The hex and
 * lookup representations reuse the constructors and compareValues of this class but replace the
 * control.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.util.ExceptionUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.StringUtils;

public class DOIntegerFieldRepresentation extends DOFieldRepresentation {

    public DOIntegerFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOIntegerFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public Class getFieldClass() {
        return Integer.class;
    }

    public Component getFieldControl() {
        // SpecialDecimalFormat returns null for empty text instead of handing it to DecimalFormat.
        NumberFormat format = new SpecialDecimalFormat();
        // Without grouping, 12345 shows as "12345" rather than "12,345". This keeps the text
        // parseable by new Integer in getComponentValue.
        format.setGroupingUsed(false);
        NumberFormatter textFormatter = new NumberFormatter(format);        
        // Refuses any edit that would leave text the format cannot parse.
        textFormatter.setAllowsInvalid(false);
        JFormattedTextField ftf = new JFormattedTextField(textFormatter);
        ftf.setEditable(!isReadOnly());
        ftf.setColumns(1);
        ftf.setPreferredSize(new Dimension((int) ftf.getPreferredSize().getWidth(), 18));
        return ftf;
    }

    /**
     * Any JTextField, including a formatted one, has its editability toggled. Other components are
     * disabled instead.
     */
    public void setEditable(Component component, boolean isEditable) {
        if (component instanceof JTextField) {
            ((JTextField) component).setEditable(isEditable);
        } else {
            component.setEnabled(isEditable);
        }
    }
    
    public Object getComponentValue(Component component) {
        JFormattedTextField ftf = (JFormattedTextField)component;
        if (ftf != null) {
            try {
                // Reads the raw text rather than the formatter's value, so uncommitted typing
                // counts. Empty text or a number outside the int range gives null.
                return new Integer(ftf.getText());
            } catch (NumberFormatException e) {
                ExceptionUtils.ignoreThrowable(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setComponentValue(Component component, Object value) {
        JFormattedTextField ftf = (JFormattedTextField)component;
        if (ftf != null) {
            Integer fieldValue = (Integer)value;
            String sData;
            // A null value is shown as an empty field.
            if (fieldValue == null) {
                sData = null;
            } else {
                sData = String.valueOf(fieldValue);
            }
            if (sData != null) {
                ftf.setText(sData);
            } else {
                ftf.setText("");
            }
        }
    }
    
    /**
     * Nulls sort before any number, and two nulls are equal. For example, (null, 5) gives -1, (5,
     * null) gives 1, and (3, 7) gives -1.
     */
    public int compareValues(Object v1, Object v2) {
        if (v1 != null && v2 != null) {
            int i1 = ((Integer)v1).intValue();
            int i2 = ((Integer)v2).intValue();
            return (i1 < i2 ? -1 : (i1 == i2 ? 0 : 1));
        } else {
            if (v1 == v2) {
                return 0;
            } else {
                return (v1 == null ? -1 : 1);
            }
        }
    }

    /**
     * Overrides parse so that empty or null text yields null instead of a parse error.
     */
    private class SpecialDecimalFormat extends DecimalFormat {

        public Number parse(String text, ParsePosition pos) {
            if (StringUtils.isEmpty(text)) {
                return null;
            } else {
                return super.parse(text, pos);
            }
        }

    }
    
}
