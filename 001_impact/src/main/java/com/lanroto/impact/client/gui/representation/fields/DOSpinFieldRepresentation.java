/*
 * Edits an integer field with a number spinner whose lower bound is 1 and whose upper bound comes
 * from getMaxValue. Subclasses change the range by overriding getMinValue and getMaxValue. Both
 * bounds are reapplied to the spinner model each time a value is loaded.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DOSpinFieldRepresentation extends DOFieldRepresentation {
    /**
     * ONE is both the default lower bound and the value shown when the field is null.
     */
    private static final Integer ONE = 1;
    private static final Integer MAX = Integer.MAX_VALUE;

    public DOSpinFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOSpinFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }


    public Class getFieldClass() {
        return String.class;
    }

    public Component getFieldControl() {
        // The model starts at value 1, with a step of 1 and a provisional maximum of 100 that
        // setComponentValue replaces. If an override of getMinValue returned more than 1, this
        // constructor would throw IllegalArgumentException, because the start value must lie
        // within the bounds.
        final JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, getMinValue().intValue(), 100, 1));
        spinner.setEnabled(!isReadOnly());
        return spinner;
    }

    public Object getComponentValue(Component component) {
        JSpinner spinner = (JSpinner) component;
        if (spinner != null) {
            return spinner.getValue();
        } else {
            return null;
        }
    }

    /**
     * The bounds are set before the value, so the value is checked against the current range. A
     * null value shows ONE. A non-null value must be an Integer.
     */
    public void setComponentValue(Component component, Object value) {
        JSpinner spinner = (JSpinner) component;
        if (spinner != null) {
            ((SpinnerNumberModel) spinner.getModel()).setMinimum(getMinValue());
            ((SpinnerNumberModel) spinner.getModel()).setMaximum(getMaxValue());

            Integer sData = null;
            if (value != null)
                sData = (Integer) value;

            if (sData != null) {
                spinner.setValue(sData);
            } else {
                spinner.setValue(ONE);
            }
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
        // The sign of the difference gives the order; for example, 3 and 7 give -4.
        return ((Integer) v1).intValue() - ((Integer) v2).intValue();
    }

    /**
     * Override point read by getFieldControl and setComponentValue.
     */
    public Integer getMinValue() {
        return ONE;
    }

    public Integer getMaxValue() {
        return MAX;
    }
}
