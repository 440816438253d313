/*
 * Gives appliance audit objects the appliance-type icon, or newIcon for a temporary key, and an
 * empty menu.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ApplianceAuditRepresentation extends Representation {

	static ApplianceAuditRepresentation instance = new ApplianceAuditRepresentation();

	public static synchronized ApplianceAuditRepresentation getInstance()
	{
		return instance;
	}

	private ApplianceAuditRepresentation()
	{
		super();
	}

	/**
	 * Static image shared by every saved appliance audit object.
	 */
	static ImageIcon applianceProductIcon = ResourceFactory.createImageIcon("/16/appliance-type.gif");

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}		
		return applianceProductIcon;
	}	
	
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		// An empty array rather than null, so no actions are offered.
		return new Action[] {
		};
	}	
	
	
}
