/*
 * Shows actions with their trimmed name as caption and one of two icons, chosen by whether the
 * action requires roles. There is no temporary-key branch, and no menu override.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ActionRepresentation  extends Representation {

	static ActionRepresentation instance = new ActionRepresentation();

	public static synchronized ActionRepresentation getInstance()
	{
		return instance;
	}

	static ImageIcon actionIcon = ResourceFactory.createImageIcon("/16/action.gif");
	static ImageIcon actionRequireRolesIcon = ResourceFactory.createImageIcon("/16/action-require-roles.gif");
	
	/**
	 * Protected, so subclasses can reuse the caption and icon rules.
	 */
	protected ActionRepresentation() { }

	public String getCaption(DataObject obj)
	{
		// Requires a non-null action name; trim strips surrounding whitespace from it.
		return ((ActionDO)obj).getActionName().trim();
	}

	@Override
	public Icon getIcon(DataObject obj) {
		// Only Boolean.TRUE selects the roles icon; null or false, and a null object, fall back to
		// actionIcon.
		if(obj!=null && Boolean.TRUE.equals(((ActionDO)obj).getRoleRequired())) return actionRequireRolesIcon;
		return actionIcon;
	}
	
	
}
