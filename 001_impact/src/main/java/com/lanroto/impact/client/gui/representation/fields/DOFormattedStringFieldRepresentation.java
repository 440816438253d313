/*
 * Builds a masked Swing text field for a string field, with the mask and placeholder supplied by
 * getMask and getPlaceholderCharacter, which subclasses can override. getFieldControl creates the
 * control. getComponentValue and setComponentValue move data through the JFormattedTextField's
 * value rather than its raw text. A focus override commits the typed text whenever the field loses
 * focus.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class DOFormattedStringFieldRepresentation extends DOStringFieldRepresentation {

    public DOFormattedStringFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOFormattedStringFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    /**
     * The default mask is empty. Override this to give the pattern that MaskFormatter enforces.
     */
    public String getMask() {
        return "";
    }

    /**
     * Zero means no placeholder, so getFieldControl keeps the formatter's default placeholder.
     */
    public char getPlaceholderCharacter() {
        return 0;
    }

    public Component getFieldControl() {
        MaskFormatter formatter = new MaskFormatter();
        if (getPlaceholderCharacter() != 0) {
            formatter.setPlaceholderCharacter(getPlaceholderCharacter());
        }
        try {
            // setMask throws ParseException on a pattern it cannot read. The trace is printed and
            // the control is still built and returned.
            formatter.setMask(getMask());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        JFormattedTextField tf = new JFormattedTextField(formatter) {
            protected void processFocusEvent(FocusEvent e) {
                // Every focus event is passed on marked as temporary, so JFormattedTextField skips
                // its own focus-lost commit-or-revert handling. The commitEdit below takes its
                // place.
                super.processFocusEvent(new FocusEvent((Component) e.getSource(), e.getID(), true, e.getOppositeComponent()));
                if (e.getID() == FocusEvent.FOCUS_LOST)
                    try {
                        // If the text does not fit the mask, the value stays as it was and the
                        // typed text is left on screen.
                        commitEdit();
                    } catch (ParseException ex) {
                    }
            }
        };
        tf.setEditable(!isReadOnly());
        tf.setColumns(1);
        // Keeps the preferred width and fixes the height at 18 pixels. Together with one column,
        // this lets the layout decide the width.
        tf.setPreferredSize(new Dimension((int) tf.getPreferredSize().getWidth(), 18));
        return tf;
    }
    
    /**
     * Returns the last committed value, so text that has not been committed is not included.
     */
    public Object getComponentValue(Component component) {
        JFormattedTextField tf = (JFormattedTextField) component;
        if (tf != null) {
            return tf.getValue();
        }
        return null;
    }

    public void setComponentValue(Component component, Object value) {
        JFormattedTextField tf = (JFormattedTextField) component;
        if (tf != null) {
            tf.setValue(value);
        }
    }
}
