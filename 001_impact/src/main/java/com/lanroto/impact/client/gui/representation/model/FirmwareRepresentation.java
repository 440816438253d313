package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.CommandAction;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Singleton for firmware files. Its Command group upgrades appliances of the product to this
 * firmware.
 */
public class FirmwareRepresentation extends Representation {

	static FirmwareRepresentation instance = new FirmwareRepresentation();

	public static synchronized FirmwareRepresentation getInstance()
	{
		return instance;
	}

	private FirmwareRepresentation()
	{
		super();
	}

	static ImageIcon firmwareIcon = ResourceFactory.createImageIcon("/16/firmware.gif");

	/**
	 * The upgrade-firmware command of the firmware's product, with the firmware parameter
	 * (type 11) set and flags (type 2) false. It offers every non-tentative appliance of the
	 * product and checks the selected ones. The group is empty and disabled for a null or empty
	 * firmware, a user without the submit privilege or a plugin without the command.
	 */
	public GroupAction createCommandGroupAction(FirmwareDO firmwareDO)
	{
		Action[] actions = new Action[0];
		if (firmwareDO != null && !firmwareDO.isContentEmpty()
				&& Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND))
		{
			ApplianceProductDO productDO = DataMap.getInstance().getApplianceProductDO(firmwareDO.getApplianceProductPK());
			CommandDescriptorDO descriptor = productDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor();
			if (descriptor != null)
			{
				CommandDO commandDO = descriptor.createEmptyCommand();
				for (CommandParameterDescriptorDO parameter : descriptor.getParameterDescriptors())
				{
					if (parameter.getType() == CommandParameterDescriptorDO.FIRMWARE_TYPE)
						commandDO.addParameter(parameter, firmwareDO.getFirmwarePK().getPKValue());
					if (parameter.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE)
						commandDO.addParameter(parameter, false);
				}
				actions = new Action[] { new CommandAction(productDO, descriptor, commandDO,
						ModelUtil.getLazilyInitializedNotTentativeAppliancePKs(productDO),
						Main.mainFrame.mainFrameController.getSelectedAppliancePKs()) };
			}
		}
		GroupAction commandGroupAction = new GroupAction("Command", actions);
		commandGroupAction.setEnabled(actions.length > 0);
		return commandGroupAction;
	}

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		return firmwareIcon;
	}

	public String getCaption(DataObject obj)
	{
		return ((FirmwareDO) obj).getFwRevision();
	}

	public String getTooltip(DataObject obj)
	{
		return ((FirmwareDO) obj).getDescription();
	}

	/**
	 * Same order as the Firmware menu. The null element is passed through as is.
	 */
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				controller.actionManager.firmware_Edit,
				controller.actionManager.firmware_Delete,
				null,
				createCommandGroupAction((FirmwareDO) obj)
		};
	}

}
