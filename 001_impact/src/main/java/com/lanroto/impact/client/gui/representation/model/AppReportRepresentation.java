/*
 * Shows application reports with one icon, or newIcon for a temporary key. The menu is built from
 * the report's own contents: one View Report action per section returned by getReportSections. A
 * null report or a null section collection gives an empty menu.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.ViewReportAction;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.TabularData;
import com.lanroto.impact.resources.ResourceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppReportRepresentation extends Representation {

	static AppReportRepresentation instance = new AppReportRepresentation();

	public static synchronized AppReportRepresentation getInstance()
	{
		return instance;
	}

	private AppReportRepresentation()
	{
		super();
	}

	static ImageIcon appReportIcon = ResourceFactory.createImageIcon("/16/app_report.gif");

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}		
		return appReportIcon;
	}	
	
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		// Built fresh on each call, so the menu matches the sections the report holds at that
		// moment.
		List<ImpactAction> actions = new ArrayList<ImpactAction>();
		if(obj!=null) {
			Collection<TabularData> list = ((AppReportDO)obj).getReportSections();
			if(list!=null) {
				for(final TabularData tabularData : list) {					
					// Each action captures its own section; example: a report with three sections
					// yields three actions, all titled View Report, in collection order.
					actions.add(
						new ViewReportAction("View Report", tabularData) {			
							public String getDialogTitle() { return "View Report"; }										
						}
					);
				}
			}

		}
		// Array covariance lets the ImpactAction array be returned as Action[].
		return actions.toArray(new ImpactAction[actions.size()]);
	}
	
	
}
