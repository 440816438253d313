/*
 * Picks the icon and the edit/delete menu for alert notifications. The icon depends on whether the
 * notification has a URL and whether its alert, looked up in DataMap by alert key, is disabled,
 * which gives four combinations. Temporary keys get newIcon instead. Notifications with no alert
 * key, or a key whose value is zero, get the plain message icon without any lookup.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AlertNotificationRepresentation extends Representation {

	static AlertNotificationRepresentation instance = new AlertNotificationRepresentation();

	public static synchronized AlertNotificationRepresentation getInstance()
	{
		return instance;
	}

	private AlertNotificationRepresentation()
	{
		super();
	}

	public static final ImageIcon ALERT_NOTIFICATION_ICON = ResourceFactory.createImageIcon("/16/message.gif");
	public static final ImageIcon ALERT_NOTIFICATION_DISABLED_ICON = ResourceFactory.createImageIcon("/16/message-disabled.gif");
	public static final ImageIcon ALERT_NOTIFICATION_WS_ICON = ResourceFactory.createImageIcon("/16/ws.png");
	public static final ImageIcon ALERT_NOTIFICATION_WS_DISABLED_ICON = ResourceFactory.createImageIcon("/16/ws-disabled.png");

	public Action[] getActions(MainFrameController controller, DataObject obj)
	{
		return new Action[] {
				controller.actionManager.alertNotification_Edit,
				controller.actionManager.alertNotification_Delete
		};
	}

	public Icon getIcon(DataObject obj)
	{
		// Checked first, so a new unsaved notification shows newIcon even when it has a URL.
		if (obj!=null && (obj.getPK()!=null && obj.getPK().isTemporary())) {
			return newIcon;
		}

		if (obj==null) return ALERT_NOTIFICATION_ICON;
		// The null and zero tests keep the DataMap lookup below from running for an unset alert
		// key; getPKValue must be non-null here.
		if (((AlertNotificationDO)obj).getAlertPK()==null || ((AlertNotificationDO)obj).getAlertPK().getPKValue().intValue() == 0)
			return ALERT_NOTIFICATION_ICON;

		AlertNotificationDO notificationDO = (AlertNotificationDO)obj;

		// A URL counts only if it has non-whitespace text; example: "  " falls through to the
		// message icons, while any real text selects the ws pair.
		if (notificationDO.getURL()!=null && notificationDO.getURL().trim().length()>0) {
			return Boolean.TRUE.equals(DataMap.getInstance().getAlertDO(((AlertNotificationDO)obj).getAlertPK()).getIsDisabled())
					? ALERT_NOTIFICATION_WS_DISABLED_ICON
					: ALERT_NOTIFICATION_WS_ICON;
		}

		// Same lookup as in the URL branch; only Boolean.TRUE from getIsDisabled picks the
		// disabled variant.
		return Boolean.TRUE.equals(DataMap.getInstance().getAlertDO(((AlertNotificationDO)obj).getAlertPK()).getIsDisabled())
				? ALERT_NOTIFICATION_DISABLED_ICON
						: ALERT_NOTIFICATION_ICON;
	}

}
