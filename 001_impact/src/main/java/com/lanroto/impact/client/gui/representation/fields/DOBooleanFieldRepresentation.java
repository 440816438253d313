/*
 * Boolean field shown as a checkbox when editable, or as a non-editable text field holding "Yes"
 * or "No" when read-only. getFieldControl, getComponentValue and setComponentValue all branch on
 * isReadOnly. The read-only flag must therefore stay the same between building a control and
 * reading or writing it, or the casts fail. compareValues orders null before false before true.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class DOBooleanFieldRepresentation extends DOFieldRepresentation
{
    public DOBooleanFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(customName, doField, doPath, readOnly);
    }

    public DOBooleanFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(doField, doPath, readOnly);
    }

    public DOBooleanFieldRepresentation(DOField doField)
    {
        // The single-field form is read-only and has no path.
        super(doField, DOField.EMPTY_ARRAY, true);
    }

    public Class getFieldClass()
    {
        return Boolean.class;
    }

    public Component getFieldControl()
    {
        if (!isReadOnly())
        {
            JCheckBox cb = new JCheckBox();
            cb.setPreferredSize(new Dimension((int) cb.getPreferredSize().getWidth(), 18));
            return cb;
        }
        else
        {
            JTextField cb = new JTextField();
            cb.setEditable(false);
            return cb;
        }
    }

    public Object getComponentValue(Component component)
    {
        if (!isReadOnly())
        {
            JCheckBox cb = (JCheckBox) component;
            // Always returns a non-null Boolean.
            return cb.isSelected() ? true : false;
        }
        else
        {
            JTextField cb = (JTextField) component;
            // Any text other than exactly "Yes", including an empty field, reads as false.
            return cb.getText().equals("Yes");
        }
    }

    public void setEditable(Component component, boolean isEditable)
    {
        // Text fields stay enabled and only lose editability; every other control is disabled
        // instead.
        if(component instanceof JTextField) {
            ((JTextField)component).setEditable(isEditable);
        } else {
            component.setEnabled(isEditable);
        }
    }

    public void setComponentValue(Component component, Object value)
    {
        Boolean bData = (Boolean) value;
        if (!isReadOnly())
        {
            JCheckBox cb = (JCheckBox) component;
            // A null value unchecks the box.
            cb.setSelected(bData == null ? false : bData);
        }
        else
        {
            JTextField cb = (JTextField) component;
            // A null value leaves the previous text in place rather than clearing it.
            if(bData != null) {
                cb.setText(bData.booleanValue() ? "Yes" : "No");
            }
        }
    }

    /**
     * Accepts any objects, not only booleans. Traced results: (true, false) gives 1, (false, true)
     * gives -1, (null, false) gives -1, (false, null) gives 1, (null, null) gives 0.
     */
    public int compareValues(Object v1, Object v2)
    {
        if (v1 != null && v2 != null)
        {
            if (v1.equals(v2))
            {
                return 0;
            }
            else if (Boolean.TRUE.equals(v1))
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            if (v1 == v2)
            {
                return 0;
            }
            if (v1 == null)
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
    }
}
