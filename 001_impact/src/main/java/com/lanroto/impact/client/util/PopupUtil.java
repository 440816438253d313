/*
 * Builds Swing popup menus and submenus from Action arrays: a null entry becomes a separator and a
 * GroupAction becomes a submenu built recursively from its subactions.
 */
package com.lanroto.impact.client.util;

import com.lanroto.impact.client.gui.representation.GroupAction;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class PopupUtil
{
	private PopupUtil()
	{
	}
	
	public static JPopupMenu createPopupMenuByActionsList(Action[] actions)
	{
		JPopupMenu popupMenu = new JPopupMenu();
		// A null array yields an empty popup menu rather than an error.
		if(actions != null)
		{
			for (Action action : actions)
			{
				if(action == null)
				{
					popupMenu.add(new JSeparator());
				} else if(action instanceof GroupAction)
				{
					popupMenu.add(createMenuByGroupAction((GroupAction)action));
				} else
				{
					JMenuItem jMenuItem = popupMenu.add(action);
					// Icons are cleared so plain actions appear without them in menus.
					jMenuItem.setIcon(null);
				}
			}
		}
		return popupMenu;
	}

	public static JMenu createMenuByGroupAction(GroupAction groupAction)
	{
		// The group action itself supplies the submenu's text; its subactions follow the popup's
		// rules.
		JMenu menu = new JMenu(groupAction);
		Action[] actions = groupAction.getSubactions();
		if(actions != null)
		{
			for (Action action : actions)
			{
				if(action == null)
				{
					menu.add(new JSeparator());
				} else if(action instanceof GroupAction)
				{
					menu.add(createMenuByGroupAction((GroupAction)action));
				} else
				{
					JMenuItem jMenuItem = menu.add(action);
					jMenuItem.setIcon(null);
				}
			}
		}
		return menu;
	}
}
