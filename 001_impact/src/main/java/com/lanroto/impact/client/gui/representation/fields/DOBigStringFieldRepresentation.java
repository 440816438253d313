/*
 * Multi-line string field: a line-wrapping JTextArea wrapped in an ImpactScrollPane. Every
 * accessor receives the scroll pane and reaches the text area as the viewport's first child, so
 * the component passed in must be one built by getFieldControl. The single-field constructor
 * creates a read-only representation with no path.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.model.DOField;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DOBigStringFieldRepresentation extends DOStringFieldRepresentation
{
    public DOBigStringFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(customName, doField, doPath, readOnly);
    }

    public DOBigStringFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(doField, doPath, readOnly);
    }

    public DOBigStringFieldRepresentation(DOField field)
    {
        // Read-only is forced to true here, unlike the three-argument constructor, which takes the
        // flag from the caller.
        super(field, DOField.EMPTY_ARRAY, true);
    }

    public Component getFieldControl()
    {
        JTextArea ta = new JTextArea();
        ta.setLineWrap(true);
        ImpactScrollPane scrollPane = new ImpactScrollPane(ta, 20, 30);
        scrollPane.setPreferredSize(new Dimension(1, 46));
        ta.setEditable(!isReadOnly());
        if (isReadOnly())
        {
            ta.setBackground(UIManager.getColor("TextArea.inactiveBackground"));
        }
        return scrollPane;
    }

    public Object getComponentValue(Component component)
    {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        // Throws ClassCastException if the component is not an ImpactScrollPane or its view is not
        // a JTextArea.
        JTextArea ta = (JTextArea) scrollPane.getViewport().getComponent(0);
        if (ta != null)
        {
            return ta.getText();
        }
        return null;
    }

    /**
     * A null value clears the text; a non-String value fails at the cast.
     */
    public void setComponentValue(Component component, Object value)
    {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        JTextArea ta = (JTextArea) scrollPane.getViewport().getComponent(0);
        if (ta != null)
        {
            String sData = null;
            if (value != null)
            {
                sData = (String) value;
            }
            if (sData != null)
            {
                ta.setText(sData);
            }
            else
            {
                ta.setText("");
            }
        }
    }

    /**
     * Enabling leaves the background unchanged, unlike setEditable.
     */
    public void setEnabled(Component component, boolean isEnabled)
    {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        JTextArea ta = (JTextArea) scrollPane.getViewport().getComponent(0);
        ta.setEnabled(isEnabled);
        scrollPane.setEnabled(isEnabled);
    }

    /**
     * Editability also drives the scroll pane's enabled flag and switches between UIManager's
     * normal and inactive text-area backgrounds. This matches the read-only look applied in
     * getFieldControl.
     */
    public void setEditable(Component component, boolean isEditable)
    {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        JTextArea ta = (JTextArea) scrollPane.getViewport().getComponent(0);
        ta.setEditable(isEditable);
        scrollPane.setEnabled(isEditable);
        ta.setBackground(isEditable ? UIManager.getColor("TextArea.background") : UIManager.getColor("TextArea.inactiveBackground"));
    }
}
