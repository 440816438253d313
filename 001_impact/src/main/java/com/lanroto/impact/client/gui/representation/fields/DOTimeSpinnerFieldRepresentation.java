/*
 * Edits an integer field with a TimeSpinner in place of the parent's integer control. The value is
 * read and written through the spinner's getTime and setTime. getMinValue and getMaxValue supply
 * the bounds that are applied before each value is set.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.gui.controls.TimeSpinner;
import com.lanroto.impact.model.DOField;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFormattedTextField;

public class DOTimeSpinnerFieldRepresentation extends DOIntegerFieldRepresentation {

    public DOTimeSpinnerFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOTimeSpinnerFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    public Component getFieldControl() {
        final TimeSpinner ts = new TimeSpinner();
        ts.setEnabled(!isReadOnly());
        // Keeps the spinner's preferred width but fixes its preferred height at 18 pixels.
        ts.setPreferredSize(new Dimension((int)ts.getPreferredSize().getWidth(), 18));
        return ts;
    }

    /**
     * A formatted text field only toggles editing; any other component is enabled or disabled.
     */
    public void setEditable(Component component, boolean isEditable) {
        if (component instanceof JFormattedTextField)
            ((JFormattedTextField) component).setEditable(isEditable);
        else
            component.setEnabled(isEditable);
    }

    public Object getComponentValue(Component component) {
        TimeSpinner ts = (TimeSpinner) component;
        if (ts != null) {
            return ts.getTime();
        } else {
            return null;
        }
    }

    public void setComponentValue(Component component, Object value) {
        TimeSpinner ts = (TimeSpinner) component;
        if (ts != null) {
            ts.setMinTime(getMinValue());
            ts.setMaxTime(getMaxValue());
            // The minimum and maximum are set before the time so the spinner has its range first.
            // A null value is passed as 0; any other value must be an Integer.
            ts.setTime(value==null?0:(Integer)value);
        }
    }

    /**
     * Overridable bounds used by setComponentValue; they default to 1 and 86399.
     */
    public int getMinValue() {
        return 1;
    }

    public int getMaxValue() {
        return 86399;
    }
}
