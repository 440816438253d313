/*
 * Renders nodes of an action tree as a check box next to a label. For ActionCover and
 * ActionGroupCover nodes it looks up the referenced DataObject in the DataMap singleton and takes
 * caption, tooltip, icon and colour from its Representation, picking the user-action or the plain
 * action representation for ActionDO according to the tree model. The check box mirrors the
 * cover's checked and enabled flags. The same check box and label are reused for every cell, so
 * each call must reset what it depends on.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.representation.ActionGroupModel.ActionCover;
import com.lanroto.impact.client.gui.representation.ActionGroupModel.ActionGroupCover;
import com.lanroto.impact.client.gui.representation.ActionGroupTreeModel;
import com.lanroto.impact.client.gui.representation.model.ActionRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.client.gui.representation.model.UserActionRepresentation;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataObject.PK;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PrivilegeTreeCellRenderer extends DefaultTreeCellRenderer
{

    private JCheckBox checkBox = new JCheckBox();
    private JLabel label;

    public PrivilegeTreeCellRenderer()
    {
        super();
        checkBox.setOpaque(false);
        label = new JLabel();
        label.setOpaque(false);

    }

    @Override
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus)
    {

        // Updates the inherited hasFocus and selected state that DefaultTreeCellRenderer keeps.
        this.hasFocus = hasFocus;
        if (sel)
        {
            label.setForeground(getTextSelectionColor());
        }
        else
        {
            label.setForeground(getTextNonSelectionColor());
        }
        // In a disabled tree the standard leaf, open or closed icon becomes the label's disabled
        // icon instead of its normal icon.
        if (!tree.isEnabled())
        {
            label.setEnabled(false);
            if (leaf)
            {
                label.setDisabledIcon(getLeafIcon());
            }
            else if (expanded)
            {
                label.setDisabledIcon(getOpenIcon());
            }
            else
            {
                label.setDisabledIcon(getClosedIcon());
            }
        }
        else
        {
            label.setEnabled(true);
            if (leaf)
            {
                label.setIcon(getLeafIcon());
            }
            else if (expanded)
            {
                label.setIcon(getOpenIcon());
            }
            else
            {
                label.setIcon(getClosedIcon());
            }
        }
        label.setComponentOrientation(tree.getComponentOrientation());
        selected = sel;
        if (value instanceof ActionCover || value instanceof ActionGroupCover)
        {
            PK dataPK;
            if (value instanceof ActionCover)
            {
                dataPK = ((ActionCover)value).getActionPK();
            }
            else
            {
                dataPK = ((ActionGroupCover)value).getActionGrooupPK();
            }
            DataObject nodeObject = null;
            // Cleared first because the label is shared: without this a row whose lookup fails
            // would keep the previous row's caption and tooltip.
            label.setText(null);
            label.setToolTipText(null);
            try
            {
                nodeObject = DataMap.getInstance().get(dataPK);
            }
            catch (Exception e)
            {
                // On a failed lookup nodeObject stays null, so the dashes remain and no
                // representation is applied.
                label.setText("---------");
            }
            if (nodeObject != null)
            {
                Representation representation;
                if (nodeObject instanceof ActionDO)
                {
                    // For ActionDO nodes the tree's model must be an ActionGroupTreeModel, or this
                    // cast throws.
                    if (((ActionGroupTreeModel)tree.getModel()).isUserActionModel())
                    {
                        representation = UserActionRepresentation.getInstance();
                    }
                    else
                    {
                        representation = ActionRepresentation.getInstance();
                    }
                }
                else
                {
                    // Objects other than actions supply their own representation; null leaves the
                    // defaults set above.
                    representation = (Representation)nodeObject.representation();
                }
                if (representation != null)
                {
                    label.setText(representation.getCaption(nodeObject));
                    label.setToolTipText(representation.getTooltip(nodeObject));
                    label.setIcon(representation.getIcon(nodeObject));
                    label.setForeground(representation.getForeground(nodeObject));
                    label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                }
            }
            // A new panel is built per call; adding the shared check box and label moves them out
            // of whatever panel held them before.
            JPanel panel = new JPanel(new BorderLayout());
            panel.setOpaque(false);
            panel.add(checkBox, BorderLayout.WEST);
            panel.add(label, BorderLayout.CENTER);

            if (value instanceof ActionCover)
            {
                checkBox.setSelected(((ActionCover)value).isChecked());
                setEnabled(((ActionCover)value).isEnabled());
                checkBox.setEnabled(((ActionCover)value).isEnabled());
            }
            if (value instanceof ActionGroupCover)
            {
                checkBox.setEnabled(((ActionGroupCover)value).isEnabled());
                checkBox.setSelected(((ActionGroupCover)value).isChecked());
            }

            return panel;
        }
        else
        {
            label.setText("XXXXXXXX");
            return label;
        }
    }
}
