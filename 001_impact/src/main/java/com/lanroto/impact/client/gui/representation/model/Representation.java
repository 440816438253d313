package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base of the singletons that tell trees, grids, captions and popup menus how to show a data
 * object. A DataObject reaches its representation through representation(). Every method accepts
 * what the defaults below return, so subclasses override only what they show.
 */
public abstract class Representation {

	/**
	 * The icon shared by every representation for an object not saved yet (temporary key).
	 */
	protected static final ImageIcon newIcon = ResourceFactory.createImageIcon("/16/new.gif");

	protected Representation()
	{
	}

	public String getCaption(DataObject obj)
	{
		return null;
	}

	public String getTooltip(DataObject obj)
	{
		return null;
	}

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		return null;
	}

	public Color getForeground(DataObject obj)
	{
		return Color.BLACK;
	}

	/**
	 * The popup actions; a null element is a separator and a GroupAction a submenu. Never null.
	 */
	public Action[] getActions(MainFrameController controller, DataObject obj)
	{
		return new Action[0];
	}
}
