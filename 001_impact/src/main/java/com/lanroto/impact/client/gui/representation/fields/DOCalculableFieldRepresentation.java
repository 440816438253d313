/*
 * Base class for read-only string columns whose value is computed from the whole data object by
 * calculate rather than read from a field. It has no DOField and no path. Normal display uses a
 * JLabel and search uses a JTextField. For that reason getComponentValue only reads text fields
 * and setComponentValue only writes labels.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class DOCalculableFieldRepresentation extends DOStringFieldRepresentation
{
    public DOCalculableFieldRepresentation(String customName)
    {
        super(customName, null, DOField.EMPTY_ARRAY, true);
    }

    public Component getFieldControl()
    {
        return new JLabel();
    }

    public Component getSearchFieldControl()
    {
        JTextField tf = new JTextField();
        // The constructor passes read-only as true, so this field stays non-editable unless
        // readOnly is changed or isReadOnly is overridden.
        tf.setEditable(!isReadOnly());
        return tf;
    }

    public abstract String calculate(DataObject dataObject);

    public Object getFieldValue(DataObject dataObject)
    {
        return calculate(dataObject);
    }

    public Object getComponentValue(Component component)
    {
        // Labels yield null, so the display control never provides a value to write back.
        if (component instanceof JTextField)
        {
            JTextField tf = (JTextField) component;
            return tf.getText();
        }
        else
        {
            return null;
        }
    }

    public void setComponentValue(Component component, Object value)
    {
        // Any component other than a JLabel throws ClassCastException; a null value clears the
        // label.
        JLabel tf = (JLabel) component;
        if (tf != null)
        {
            String sData = null;
            if (value != null)
            {
                sData = (String) value;
            }
            if (sData != null)
            {
                tf.setText(sData);
            }
            else
            {
                tf.setText("");
            }
        }
    }

}
