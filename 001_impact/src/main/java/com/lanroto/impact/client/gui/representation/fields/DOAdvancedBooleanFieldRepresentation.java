/*
 * Shows a boolean field as a non-editable two-item combo box instead of a checkbox, copying the
 * name, field, path and read-only flag from another representation. Index 0 stands for true and
 * index 1 for false, both when a value is set and when it is read back. Subclasses can relabel the
 * two items by overriding getTrueValue and getFalseValue.
 */
package com.lanroto.impact.client.gui.representation.fields;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DOAdvancedBooleanFieldRepresentation extends DOBooleanFieldRepresentation
{
    public DOAdvancedBooleanFieldRepresentation(DOFieldRepresentation fieldRepresentation)
    {
        super(fieldRepresentation.customName, fieldRepresentation.doField, fieldRepresentation.doPath, fieldRepresentation.readOnly);
    }

    public Component getFieldControl()
    {
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(false);
        // Keeps the combo box's default width but fixes its height at 18 pixels.
        comboBox.setPreferredSize(new Dimension((int) comboBox.getPreferredSize().getWidth(), 18));
        return comboBox;
    }

    public void setComponentValue(Component component, Object value)
    {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null)
        {
            // The model is rebuilt on every set, so overridden labels take effect here rather than
            // in getFieldControl.
            comboBox.setModel(new DefaultComboBoxModel(new String[] {getTrueValue(), getFalseValue()}));
            if (value != null)
            {
                comboBox.setSelectedIndex(Boolean.TRUE.equals(value) ? 0 : 1);
            }
            else
            {
                // A null value selects index 0, so reading it back yields TRUE, not null.
                comboBox.setSelectedIndex(0);
            }
        }
    }

    protected String getTrueValue()
    {
        return "True";
    }

    protected String getFalseValue()
    {
        return "False";
    }

    public Object getComponentValue(Component component)
    {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null)
        {
            int selectedIndex = comboBox.getSelectedIndex();
            if (selectedIndex != -1)
            {
                return selectedIndex == 0 ? Boolean.TRUE : Boolean.FALSE;
            }
            else
            {
                // Returned when nothing is selected (index -1).
                return null;
            }
        }
        return null;
    }
}
