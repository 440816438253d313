/*
 * Returns one information icon for every alert log entry, whatever object is passed, including
 * null; caption, colour and menu are left to the base class.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AlertLogRepresentation  extends Representation {

	/**
	 * An instance field, unlike the static icons of the sibling representations.
	 */
	ImageIcon eventIconOk = ResourceFactory.createImageIcon("/16/event-information.gif");
	
	static AlertLogRepresentation instance = new AlertLogRepresentation();

	public static synchronized AlertLogRepresentation getInstance()
	{
		return instance;
	}

	public Icon getIcon(DataObject obj)
	{
		return eventIconOk;			
	}
}
