package com.lanroto.impact.client.gui.controls;

import javax.swing.plaf.metal.MetalBorders;

/**
 * Scroll pane border drawn like a text field's flat 3D frame. MainFrame installs one shared
 * instance as "ScrollPane.border", and the text areas and panes inside keep only a 1-pixel empty
 * border, so a scrolled text looks like the form's text fields. A disabled scroll pane gets the
 * disabled frame.
 */
public class ScrollPaneBorder extends MetalBorders.Flush3DBorder {
}
