/*
 * Gives enrollment audit reports a fixed icon, or newIcon for a temporary key. The menu depends on
 * the controller's current selection rather than the object passed in. When exactly one report is
 * selected, its sections are read from DataMap and each becomes a view action titled with the
 * section's text. The send-to action is appended last on every call.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.ViewReportAction;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.TabularData;
import com.lanroto.impact.resources.ResourceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ApplianceAuditReportRepresentation extends Representation {

	private static final ApplianceAuditReportRepresentation instance = new ApplianceAuditReportRepresentation();

	public static synchronized ApplianceAuditReportRepresentation getInstance()
	{
		return instance;
	}

	private ApplianceAuditReportRepresentation()
	{
		super();
	}

	static ImageIcon applianceProductIcon = ResourceFactory.createImageIcon("/16/audit_report.gif");

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}		
		return applianceProductIcon;
	}	
	
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		// The obj parameter is not used for the menu, and the selection list must be non-null.
		List<ApplianceAuditReportDO.PK> reportPKList = controller.getSelectedApplianceAuditReportPKs();							
		
		List<ImpactAction> actions = new ArrayList<ImpactAction>();
		
		// Zero or several selected reports give only the send-to action; example: two selected
		// reports yield a one-item menu.
		if(reportPKList.size()==1) {
			final ApplianceAuditReportDO.PK pk = reportPKList.get(0);					
			
			Collection<TabularData> list = DataMap.getInstance().getApplianceAuditReportDO(pk).getReportSections();
			if(list!=null) {
				for(final TabularData tabularData : list) {					
					actions.add(
						new ViewReportAction(tabularData) {			
							// The title is computed on each call from the captured section's
							// toString, wrapped in quotes.
							public String getDialogTitle() { return "View Enrollment Report \""+tabularData.toString()+"\""; }										
						}
					);
				}
			}

		}
		actions.add(controller.actionManager.applianceAuditReportSendTo);
		
		return actions.toArray(new ImpactAction[actions.size()]);
	}	
	
}
