/*
 * Gives action groups the group name as caption and the shared management image as icon, except
 * that a temporary key yields the inherited newIcon.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ActionGroupRepresentation extends Representation {

	static ActionGroupRepresentation instance = new ActionGroupRepresentation();

	public static synchronized ActionGroupRepresentation getInstance()
	{
		return instance;
	}

	/**
	 * Static image returned for every saved action group.
	 */
	static ImageIcon domainIcon = ResourceFactory.createImageIcon("/16/management.gif");
	
	private ActionGroupRepresentation() {
	}

	public String getCaption(DataObject obj) {
		return ((ActionGroupDO)obj).getActionGroupName();
	}

	@Override
	public Icon getIcon(DataObject obj) {
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		return domainIcon;
	}

}
