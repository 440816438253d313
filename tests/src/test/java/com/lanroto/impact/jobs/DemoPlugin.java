/*
 * Fills a PluginMetaDataDO with fixed product fields, one generated PNG for every icon slot and
 * five command descriptors, then writes it with Java serialization under target and returns the
 * absolute file, whose bytes a test can upload as a plugin.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

/**
 * A plugin file as the stand-in reads it, a serialized PluginMetaDataDO: serial numbers "UU-####", eight icons,
 * and the commands backup, apply configuration (a profile), upgrade firmware (a firmware), restore (a backup) and
 * get status (a text for the client).
 */
final class DemoPlugin {
	private DemoPlugin() {
	}

	/**
	 * The name becomes the plugin name, the start of the description and the file name, so a
	 * second call with the same name overwrites the earlier file; the vendor id is always 7.
	 */
	static File file(String name, int productId) throws IOException {
		PluginMetaDataDO p = new PluginMetaDataDO();
		p.setPluginName(name);
		p.setVendorId(7);
		p.setProductId(productId);
		p.setPluginVersion("1.0");
		p.setCompatibleServerVersion("2.2");
		p.setDescription(name + " appliances");
		p.setSerialNumberMaskFormat("UU-####");
		p.setWebInterfaceSupported(true);
		p.setSupportedAuditLogEntries(null);
		// A 16 by 16 black image with a blue square from pixel 2 to pixel 13, which leaves a
		// two-pixel border.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(2, 2, 12, 12);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Each of the eight slots gets its own copy of the same PNG bytes, since toByteArray
		// returns a new array on every call.
		for (int i = 0; i < 8; i++)
			p.setIcon(i, png.toByteArray());
		// One reboot descriptor object is shared by apply, upgrade and restore; serialization
		// writes it once, and its other uses refer back to it.
		CommandParameterDescriptorDO reboot = new CommandParameterDescriptorDO("reboot", CommandParameterDescriptorDO.BOOLEAN_TYPE, "Reboot afterwards", false);
		p.setBackupConfigurationCommandDescriptor(command("backup", "Backup configuration", CommandDescriptorDO.RESULT_BACKUP, true));
		p.setApplyConfigurationCommandDescriptor(command("apply", "Apply configuration", CommandDescriptorDO.RESULT_VOID, true,
				new CommandParameterDescriptorDO("profile", CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE, "Profile", true), reboot));
		p.setUpgradeFirmwareCommandDescriptor(command("upgrade", "Upgrade firmware", CommandDescriptorDO.RESULT_VOID, true,
				new CommandParameterDescriptorDO("firmware", CommandParameterDescriptorDO.FIRMWARE_TYPE, "Firmware", true), reboot));
		p.setRestoreConfigurationCommandDescriptor(command("restore", "Restore configuration", CommandDescriptorDO.RESULT_VOID, true,
				new CommandParameterDescriptorDO("backup", CommandParameterDescriptorDO.CONFIGURATION_BACKUP_TYPE, "Backup", true), reboot));
		// Get status is the only command built as not schedulable and with no parameters.
		p.setGetStatusCommandDescriptor(command("status", "Get status", CommandDescriptorDO.RESULT_STATUS, false));
		p.setSupportedCommandDescriptors(new CommandDescriptorDO[] {p.getBackupConfigurationCommandDescriptor(),
				p.getApplyConfigurationCommandDescriptor(), p.getUpgradeFirmwareCommandDescriptor(),
				p.getRestoreConfigurationCommandDescriptor(), p.getGetStatusCommandDescriptor()});
		File file = new File("target", name + ".plugin").getAbsoluteFile();
		// Closing the stream at the end of the try block flushes all serialized bytes before the
		// file is returned.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(p);
		}
		return file;
	}

	private static CommandDescriptorDO command(String identity, String name, int result, boolean schedulable,
			CommandParameterDescriptorDO... parameters) {
		return new CommandDescriptorDO(identity, name, parameters, result, schedulable, false, name);
	}
}
