package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.model.ApplianceDomainRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer that looks up each DataObject.PK node in DataMap and draws it through the
 * object's Representation, the tree form of RepresentationComboBoxRenderer.
 */
public class RepresentationTreeRenderer extends DefaultTreeCellRenderer {

  public static final Logger LOGGER = Logger.getLogger(RepresentationTreeRenderer.class.getName());

  @Override
  public Component getTreeCellRendererComponent(
      final JTree tree,
      final Object value,
      final boolean selected,
      final boolean expanded,
      final boolean leaf,
      final int row,
      final boolean hasFocus) {

    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    setToolTipText(null);
    if (!(value instanceof DataObject.PK)) {
      setText("XXXXXXXX");
      return this;
    }
    DataObject nodeObject = null;
    try {
      nodeObject = DataMap.getInstance().get((DataObject.PK) value);
    }
    catch (Exception e) {
      setText("---------");
    }
    if (nodeObject == null) {
      LOGGER.severe("not found object for key:" + value);
      return this;
    }

    Representation representation = (Representation) nodeObject.representation();
    // Of the per-view domain representations only the appliance one draws differently: domains
    // with failed appliances are red.
    if (nodeObject instanceof DomainDO && tree.getModel() instanceof DomainTreeModel
        && ((DomainTreeModel) tree.getModel()).isApplianceTreeModel()) {
      representation = ApplianceDomainRepresentation.getInstance();
    }
    if (representation == null) {
      LOGGER.severe("not found representation for do:" + nodeObject);
      return this;
    }
    setText(representation.getCaption(nodeObject));
    setToolTipText(representation.getTooltip(nodeObject));
    // With no disabled icon set, a disabled tree shows a greyed copy of this icon.
    setDisabledIcon(null);
    setIcon(representation.getIcon(nodeObject));
    // Selected rows keep the selection colour.
    if (!selected) {
      setForeground(representation.getForeground(nodeObject));
    }
    return this;
  }
}
