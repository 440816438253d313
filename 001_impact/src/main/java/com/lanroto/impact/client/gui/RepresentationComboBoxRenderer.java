/*
 * Renders data object keys in a combo box. Each key is resolved through the data map, and the
 * caption, tooltip, icon and foreground are taken from the object's representation. Values that
 * are not keys go to ancillaryProcessing, which subclasses may override to render them another
 * way.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class RepresentationComboBoxRenderer extends BasicComboBoxRenderer {

  public static final Logger LOGGER = Logger.getLogger(RepresentationComboBoxRenderer.class.getName());

  @Override
  public Component getListCellRendererComponent(
      final JList list,
      final Object value,
      final int index,
      final boolean isSelected,
      final boolean cellHasFocus) {

    // Colours are set first so that the representation's foreground below can override the list
    // default.
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    // Opaque for list rows. Index -1 is the combo's own display area and is left
    // non-opaque.
    setOpaque(index >= 0);

    setFont(list.getFont());

    // A non-null result ends rendering early. The default hook returns this with placeholder text
    // for any value that is not a DataObject.PK, so the cast below only sees keys.
    final Component c = ancillaryProcessing(value);
    if (c != null) {
      return c;
    }
    DataObject nodeObject = null;
    try {
      nodeObject = DataMap.getInstance().get((DataObject.PK) value);
    }
    catch (Exception e) {
      // A failing lookup shows dashes. nodeObject stays null, so the missing-object log below is
      // also written.
      setText("---------");
    }

    if (nodeObject != null) {
      final Representation representation = (Representation) nodeObject.representation();
      if (representation != null) {
        setText(representation.getCaption(nodeObject));
        setToolTipText(representation.getTooltip(nodeObject));
        setIcon(representation.getIcon(nodeObject));
        setForeground(representation.getForeground(nodeObject));
        setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
      } else {
        LOGGER.severe("not found representation for do:" + nodeObject);
      }
    } else {
      LOGGER.severe("not found object for key:" + value);
    }

    return this;
  }

  protected Component ancillaryProcessing(final Object value) {
    if (!(value instanceof DataObject.PK)) {
      setText("XXXXXXXX");
      return this;
    }
    return null;
  }
}
