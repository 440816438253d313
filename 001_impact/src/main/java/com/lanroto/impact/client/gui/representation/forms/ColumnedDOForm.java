/*
 * Lays out a single object's fields as label and control pairs on a grid, with the given number of
 * pairs per row. Field i goes to row i / columns, its label sits in grid column 2 * (i % columns)
 * and its control sits right after it, so with 3 columns field 4 lands in row 1 at columns 2 and
 * 3. Each control is recorded in the inherited htControls map, and the first one is kept for
 * getFirstComponent.
 */
package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColumnedDOForm
        extends SingleDOForm {
    /**
     * Must be at least 1, because the layout divides by it and takes the remainder by it.
     */
    protected int columns;
    Component first;

    public Component getFirstComponent() {
        return first;
    }

    public ColumnedDOForm(final InternalFramePanel internalFramePanel, final String formId, final DOFieldRepresentation[] formFields, final boolean isStandalone, final int columns, final boolean isFormEditable) {
        super(internalFramePanel, formId, formFields, isStandalone, isFormEditable);
        this.columns = columns;
    }

    public ColumnedDOForm(final InternalFramePanel internalFramePanel, final String formId, final DOFieldRepresentation[] formFields, final int columns, final int actionFlags, final boolean isStandalone, final boolean isFormEditable) {
        super(internalFramePanel, formId, formFields, actionFlags, isStandalone, isFormEditable);
        this.columns = columns;
    }

    public ColumnedDOForm(final InternalFramePanel internalFramePanel, final String formId, final DOFieldRepresentation[] formFields, final int columns, final boolean isFormEditable) {
        // Action flags 3 are ACT_SAVE | ACT_REFRESH from AbstractDOForm.
        this(internalFramePanel, formId, formFields, columns, 3, isFormEditable);
    }

    public ColumnedDOForm(final InternalFramePanel internalFramePanel, final String formId, final DOFieldRepresentation[] formFields, final int columns, final int actionFlags, final boolean isFormEditable) {
        // This overload makes the form non-standalone.
        this(internalFramePanel, formId, formFields, columns, actionFlags, false, isFormEditable);
    }

    @Override
    protected Container buildForm() {
        JPanel panel = new JPanel(new GridBagLayout());
        // The constraints object is reused for every cell, so changes made in the loop carry over
        // to later fields.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
        int i = 0;
        for (int size = formFields.length; i < size; i++) {
            // the last row of fields takes the remaining vertical space
            if ((int) Math.ceil((double) (i + 1) / columns) == (int) Math.ceil((double) size / columns)) {
                // Example: 7 fields in 3 columns make 3 rows, and only index 6 is in the last row.
                gbc.weighty = 1.0D;
                // From here on fill is HORIZONTAL and anchor NORTH, so last-row controls keep
                // their height and sit at the top of the extra space.
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.NORTH;
            }
            // The first row of fields gets a larger top gap of 15 instead of 5.
            if (i < columns) {
                gbc.insets.top = 15;
            } else {
                gbc.insets.top = 5;
            }
            DOFieldRepresentation field = formFields[i];

            gbc.insets.left = 10;
            gbc.insets.right = 5;
            gbc.gridx = (2 * (i % columns));
            gbc.gridy = (i / columns);
            // Labels get no width weight, so they keep their preferred width while the controls,
            // weighted 1, share the spare width.
            gbc.weightx = 0.0D;

            JLabel label = new JLabel(field.getCaption() + ":");
            panel.add(label, gbc);

            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx = (2 * (i % columns) + 1);
            gbc.gridy = (i / columns);
            gbc.weightx = 1.0D;

            Component control;
            // Only the first field's control is stored in first, which getFirstComponent returns.
            if (i == 0) {
                first = (control = field.getFieldControl());
                htControls.put(field, control);
                panel.add(control, gbc);
            } else {
                control = field.getFieldControl();

                htControls.put(field, control);
                panel.add(control, gbc);
            }
        }
        return panel;
    }
}
