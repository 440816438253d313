/*
 * Supplies icons, captions, colour and the context menu for alerts. A temporary key short-circuits
 * the icon to newIcon. Otherwise two independent flags, shared and disabled, combine into four
 * images. getActions first calls the markAlertAction hook with the controller, then returns the
 * attach/edit/delete, share/unshare and enable/disable groups.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AlertRepresentation extends Representation {

	static AlertRepresentation instance = new AlertRepresentation();

	public static synchronized AlertRepresentation getInstance()
	{
		return instance;
	}

	private AlertRepresentation()
	{
		super();
	}

	public static final ImageIcon ALERT_ICON = ResourceFactory.createImageIcon("/16/alert.gif");
	public static final ImageIcon ALERT_SHARED_ICON = ResourceFactory.createImageIcon("/16/alert-shared.gif");
	public static final ImageIcon ALERT_DISABLED_ICON = ResourceFactory.createImageIcon("/16/alert-disabled.gif");
	public static final ImageIcon ALERT_SHARED_DISABLED_ICON = ResourceFactory.createImageIcon("/16/alert-shared-disabled.gif");

	public Action[] getActions(MainFrameController controller, DataObject obj) {

		// Runs before the array is built, so an override sees the controller before the actions
		// are returned.
		markAlertAction(controller);

		return new Action[] {
				controller.actionManager.alert_Attach,
				controller.actionManager.alert_Edit,
				controller.actionManager.alert_Delete,
				null,
				controller.actionManager.alert_Share,
				controller.actionManager.alert_Unshare,
				null,
				controller.actionManager.alert_Enable,
				controller.actionManager.alert_Disable
		};
	}

	/**
	 * Static and null-tolerant, so any code can test a bare AlertDO; a null object or a null flag
	 * reads as false.
	 */
	static public boolean isShared(AlertDO alertDO) {
		if (alertDO == null) return false;
		return Boolean.TRUE.equals(alertDO.getIsShared());
	} 

	static public boolean isDisabled(AlertDO alertDO) {
		if (alertDO == null) return false;
		return Boolean.TRUE.equals(alertDO.getIsDisabled());
	} 

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}	
		// Example: shared and disabled gives ALERT_SHARED_DISABLED_ICON, and neither flag gives
		// ALERT_ICON; a null object reads as false in both helpers and yields ALERT_ICON.
		return isShared((AlertDO) obj)
				? (isDisabled((AlertDO) obj) ? ALERT_SHARED_DISABLED_ICON : ALERT_SHARED_ICON)
						: (isDisabled((AlertDO) obj) ? ALERT_DISABLED_ICON : ALERT_ICON);
	}

	public String getCaption(DataObject obj)
	{
		AlertDO alertDO = (AlertDO)obj;
		return alertDO.getAlertName();
	}

	public Color getForeground(DataObject obj)
	{
		// Only the disabled flag affects colour; shared alerts stay black.
		return isDisabled((AlertDO) obj) ? Color.GRAY : Color.BLACK;
	}


	/**
	 * Called before the alert actions are returned; does nothing here.
	 */
	public void markAlertAction(MainFrameController controller) {}

}
