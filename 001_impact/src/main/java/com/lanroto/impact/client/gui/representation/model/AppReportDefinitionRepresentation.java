/*
 * Shows report definitions with one audit-report icon, or newIcon while the key is temporary, and
 * offers generate, edit and delete actions.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppReportDefinitionRepresentation extends Representation {

	static AppReportDefinitionRepresentation instance = new AppReportDefinitionRepresentation();

	public static synchronized AppReportDefinitionRepresentation getInstance()
	{
		return instance;
	}

	private AppReportDefinitionRepresentation()
	{
		super();
	}

	static ImageIcon appReportDefinitionIcon = ResourceFactory.createImageIcon("/16/audit_report.gif");

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}		
		return appReportDefinitionIcon;
	}	
	
	/**
	 * Returns the image getIcon uses for saved definitions without needing any object.
	 */
	public Icon getDefaultIcon() {
		return appReportDefinitionIcon;
	}
	
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		// A null entry sets report generation apart from the edit and delete actions.
		return new Action[] {
				controller.actionManager.appReportDefinition_GenerateReport,
				null,
				controller.actionManager.appReportDefinition_Edit,
				controller.actionManager.appReportDefinition_Delete
			};
	}

	
}
