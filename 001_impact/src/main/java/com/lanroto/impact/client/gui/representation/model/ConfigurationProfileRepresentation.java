package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Singleton for configuration profiles. Its icon shows the shared flag.
 */
public class ConfigurationProfileRepresentation extends Representation {

	static ConfigurationProfileRepresentation instance = new ConfigurationProfileRepresentation();

	public static synchronized ConfigurationProfileRepresentation getInstance()
	{
		return instance;
	}

	private ConfigurationProfileRepresentation()
	{
		super();
	}

	public static final ImageIcon PROFILE_ICON = ResourceFactory.createImageIcon("/16/configuration-profile.gif");
	public static final ImageIcon PROFILE_SHARED_ICON = ResourceFactory.createImageIcon("/16/configuration-profile-shared.gif");

	/**
	 * A profile shared from another home domain cannot be edited here. A missing profile counts
	 * as read-only.
	 */
	static public boolean isReadonly(ConfigurationProfileDO profileDO) {
		return profileDO == null
				|| Main.mainFrame.mainFrameController.isForeignSharedProfileSelected(profileDO.getConfigurationProfilePK());
	}

	/**
	 * A null object gives the plain profile icon.
	 */
	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		return obj != null && Boolean.TRUE.equals(((ConfigurationProfileDO) obj).getIsShared())
				? PROFILE_SHARED_ICON : PROFILE_ICON;
	}

	public String getCaption(DataObject obj)
	{
		return ((ConfigurationProfileDO) obj).getName();
	}

	public String getTooltip(DataObject obj)
	{
		return ((ConfigurationProfileDO) obj).getDescription();
	}

	/**
	 * Same order as the Profiles menu. The null elements are passed through as is.
	 */
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				controller.actionManager.configurationProfile_Edit,
				controller.actionManager.configurationProfile_Delete,
				null,
				controller.actionManager.configurationProfile_Share,
				controller.actionManager.configurationProfile_Unshare,
				null,
				controller.actionManager.configurationProfile_AttachToAppliance,
				controller.actionManager.configurationProfile_DetachFromAppliance
		};
	}

}
