/*
 * Shows an integer field as a non-editable combo box filled from a LookupDataSource.
 * setComponentValue rebuilds the list and selects the key's index. getComponentValue maps the
 * selected index back to a key.
 */
package com.lanroto.impact.client.gui.representation.fields;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DOLookupFieldRepresentation extends DOIntegerFieldRepresentation {

    LookupDataSource lookupDataSource;

    /**
     * Copies the name, field, path and read-only flag from an existing representation.
     */
    public DOLookupFieldRepresentation(DOFieldRepresentation fieldRepresentation, LookupDataSource lds) {
        super(fieldRepresentation.customName, fieldRepresentation.doField, fieldRepresentation.doPath,
              fieldRepresentation.readOnly);
        this.lookupDataSource = lds;
    }

    public Component getFieldControl() {
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(false);
        comboBox.setPreferredSize(new Dimension((int) comboBox.getPreferredSize().getWidth(), 18));
        return comboBox;
    }

    public void setComponentValue(Component component, Object value) {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null) {
            // The model is rebuilt from the data source on every set, so the list always reflects
            // its current values.
            comboBox.setModel(new DefaultComboBoxModel(lookupDataSource.getValues()));
            Integer key = null;
            if (value != null) {
                key = (Integer) value;
            }
            if (key != null) {
                // The data source translates the stored key into a list position. A null key
                // selects the first entry instead.
                comboBox.setSelectedIndex(lookupDataSource.getIndex(key));
            } else {
                comboBox.setSelectedIndex(0);
            }
        }
    }

    public Object getComponentValue(Component component) {
        JComboBox comboBox = (JComboBox) component;
        if (comboBox != null) {
            int selectedIndex = comboBox.getSelectedIndex();
            // When nothing is selected (index -1), -1 is returned instead of a key.
            if (selectedIndex != -1) {
                return lookupDataSource.getKey(selectedIndex);
            }
            return -1;
        }
        return null;
    }

    public LookupDataSource getLookupDataSource() {
        return lookupDataSource;
    }

    public void setLookupDataSource(LookupDataSource lookupDataSource) {
        this.lookupDataSource = lookupDataSource;
    }
}
