/*
 * Singleton representation that returns the same information icon for every data object, whatever
 * it holds.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ApplianceLogRepresentation extends Representation {
	ImageIcon auditIconOk;

	{
		// Runs once, when the shared instance is built during class initialization.
		auditIconOk = ResourceFactory.createImageIcon("/16/event-information.gif");
	}

	static ApplianceLogRepresentation instance = new ApplianceLogRepresentation();

	public static synchronized ApplianceLogRepresentation getInstance() {
		return instance;
	}

	public Icon getIcon(DataObject dataObject) {
		return auditIconOk;
	}

}
