/*
 * Link field variant whose control is a multi-line LinkTextPane inside an ImpactScrollPane;
 * reading and writing values is left to DOLinkFieldRepresentation. The returned component is the
 * scroll pane, not the text pane, so any code that casts it must unwrap the viewport.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.KunststoffTextPaneUI;
import com.lanroto.impact.client.gui.controls.LinkTextPane;
import com.lanroto.impact.model.DOField;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.UIManager;

public class DOBigLinkFieldRepresentation extends DOLinkFieldRepresentation
{
    public DOBigLinkFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(customName, doField, doPath, readOnly);
    }

    public DOBigLinkFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly)
    {
        super(doField, doPath, readOnly);
    }

    public DOBigLinkFieldRepresentation(DOField field)
    {
        super(field);
    }

    public Component getFieldControl()
    {
        JTextPane ta = new LinkTextPane(false);
        ta.setUI(new KunststoffTextPaneUI(ta));
        ImpactScrollPane scrollPane = new ImpactScrollPane(ta, 20, 30);
        scrollPane.setPreferredSize(new Dimension(1, 46));
        // Read-only panes cannot be edited and get the look-and-feel's inactive text-area
        // background.
        ta.setEditable(!isReadOnly());
        if (isReadOnly())
        {
            ta.setBackground(UIManager.getColor("TextArea.inactiveBackground"));
        }
        return scrollPane;
    }
}
