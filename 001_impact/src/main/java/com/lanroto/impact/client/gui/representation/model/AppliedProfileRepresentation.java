package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.CommandAction;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Singleton for a profile attached to an appliance. Its Command group applies the profile to that
 * appliance.
 */
public class AppliedProfileRepresentation extends Representation {

	static AppliedProfileRepresentation instance = new AppliedProfileRepresentation();

	public static synchronized AppliedProfileRepresentation getInstance()
	{
		return instance;
	}

	private AppliedProfileRepresentation()
	{
		super();
	}

	/**
	 * The apply-configuration command of the appliance's product, with the profile parameter
	 * (type 10) set and flags (type 2) false. The group is empty and disabled for a null object, a
	 * tentative appliance, a user without the submit privilege, a plugin without the command or a
	 * profile without content.
	 */
	public GroupAction createCommandGroupAction(AppliedProfileDO appliedProfileDO)
	{
		Action[] actions = new Action[0];
		if (appliedProfileDO != null
				&& Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND))
		{
			ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliedProfileDO.getAppliancePK());
			ApplianceProductDO productDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
			CommandDescriptorDO descriptor = productDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor();
			ConfigurationProfileDO.PK profilePK = appliedProfileDO.getConfigurationProfilePK();
			if (descriptor != null && !ApplianceRepresentation.getInstance().isTentative(applianceDO)
					&& !ModelUtil.selectNotEmptyProfiles(Collections.singletonList(profilePK)).isEmpty())
			{
				CommandDO commandDO = descriptor.createEmptyCommand();
				for (CommandParameterDescriptorDO parameter : descriptor.getParameterDescriptors())
				{
					if (parameter.getType() == CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE)
						commandDO.addParameter(parameter, profilePK.getPKValue());
					if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE)
						commandDO.addParameter(parameter, false);
				}
				List<ApplianceDO.PK> appliancePKs = Collections.singletonList(applianceDO.getAppliancePK());
				CommandAction commandAction = new CommandAction(productDO, descriptor, commandDO, appliancePKs, appliancePKs);
				// Same rule as the appliance commands: schedulable, or the appliance is connected.
				commandAction.setEnabled(descriptor.isSchedulable()
						|| ApplianceRepresentation.getInstance().isConnectedProxyState(applianceDO));
				actions = new Action[] { commandAction };
			}
		}
		GroupAction commandGroupAction = new GroupAction("Command", actions);
		commandGroupAction.setEnabled(actions.length > 0 && actions[0].isEnabled());
		return commandGroupAction;
	}

	private ConfigurationProfileDO getProfile(DataObject obj)
	{
		return DataMap.getInstance().getConfigurationProfileDO(((AppliedProfileDO) obj).getConfigurationProfilePK());
	}

	/**
	 * The icon of the attached profile.
	 */
	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		return ConfigurationProfileRepresentation.getInstance().getIcon(obj == null ? null : getProfile(obj));
	}

	public String getCaption(DataObject obj)
	{
		return getProfile(obj).getName();
	}

	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				createCommandGroupAction((AppliedProfileDO) obj),
				null,
				controller.actionManager.appliance_DetachFromConfigurationProfile
		};
	}

}
