/*
 * Shows a field as a combo box. setComponentValue is given the whole list of choices as an Object
 * array, and getComponentValue returns the item chosen. Callers can attach action listeners to
 * react when the selection changes. compareValues treats every pair as equal, so this column
 * imposes no ordering.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.gui.controls.KunststoffImpactComboBoxUI;
import com.lanroto.impact.model.DOField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DOComboFieldRepresentation extends DOFieldRepresentation
{
    public DOComboFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(doField, doPath, readOnly);
    }

    public Class getFieldClass()
    {
        return Object.class;
    }

    public Component getFieldControl()
    {
        JComboBox comboBox = new JComboBox();
        comboBox.setUI(new KunststoffImpactComboBoxUI());
        comboBox.setEditable(false);
        comboBox.setPreferredSize(new Dimension((int) comboBox.getPreferredSize().getWidth(), 18));
        return comboBox;
    }

    public Object getComponentValue(Component component)
    {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null) {
            return comboBox.getSelectedItem();
        }
        return null;
    }

    public void setComponentValue(Component component, Object value)
    {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null) {
            // A non-null value must be an Object array, or the cast throws. The first entry is
            // selected. If there is exactly one choice the box is disabled, since there is nothing
            // to pick: ["A"] disables it, while ["A", "B"] enables it.
            if (value != null && ((Object[]) value).length > 0) {
            comboBox.setModel(new DefaultComboBoxModel((Object[])value));
            comboBox.setSelectedIndex(0);
                comboBox.setEnabled(comboBox.getModel().getSize() != 1 ? true : false);
            } else
            {
                // A null or empty array empties the list, clears the selection and disables the
                // box.
                comboBox.setModel(new DefaultComboBoxModel());
                comboBox.setSelectedIndex(-1);
                comboBox.setEnabled(false);
            }
        }
    }

    public void addActionListener(Component component,ActionListener al) {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null) {
            comboBox.addActionListener(al);
        }
    }

    /**
     * Gives the same result as getComponentValue.
     */
    public Object getSelectedItem(Component component)
    {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null) {
            return comboBox.getSelectedItem();
        }
        return null;
    }

    public int compareValues(Object v1, Object v2) {
        return 0;
    }

    /**
     * Controls whether the user can type a free value into the combo box, not whether the box is
     * enabled, unlike the base implementation.
     */
    public void setEditable(Component component, boolean isEditable) {
        ((JComboBox) component).setEditable(isEditable);
    }
}
