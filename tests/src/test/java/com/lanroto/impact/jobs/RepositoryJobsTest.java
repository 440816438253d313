/*
 * Drives the repository screens: products registered from DemoPlugin files and firmware added,
 * edited, saved to file and deleted. Where a test needs data set up beforehand, it saves products,
 * firmware and appliances through the repository or appliance management transport and calls
 * controller.refresh on the event thread so the console shows them. Results are polled in the
 * tree's children or in DataMap. Two tests cover firmware that appliances reference: removing the
 * appliance from the firmware's list, and being refused when deleting firmware that is in use.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.FirmwareView;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.FirmwareRepresentation;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.RepositoryDO;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The repository jobs: register and delete appliance products; add, edit, delete and download firmware. */
public class RepositoryJobsTest extends ProductTest {

	@Test
	public void registerApplianceProduct() throws Exception {
		File plugin = DemoPlugin.file("Switch", 2);
		edt(() -> controller.getInternalFrame().leftControlPanel.showTab(LeftControlPanel.TID_REPOSITORY));
		click(controller.actionManager.applianceProductRegister);
		choose(plugin);
		// Two children means the product from ProductTest and the newly registered one; index 1
		// below is taken to be the new one.
		waitUntil(() -> children(RepositoryDO.REPOSITORY_DO_PK).size() == 2);
		ApplianceProductDO switchDO = get((DataObject.PK) children(RepositoryDO.REPOSITORY_DO_PK).get(1));
		assertEquals("Switch", switchDO.getProductName());
		assertEquals("UU-####", switchDO.getPluginMetaDataDO().getSerialNumberMaskFormat());
	}

	@Test
	public void deleteApplianceProduct() throws Exception {
		// The product is uploaded through the transport, and the refresh afterwards makes the
		// console's tree show it before it is selected.
		ApplianceProductDO.PK router = (ApplianceProductDO.PK) Main.transport.getRepositoryManagementTransport()
				.uploadPlugin(Files.readAllBytes(DemoPlugin.file("Router", 3).toPath()), false).getExpectedPk();
		edt(controller::refresh);
		select(router);
		click(controller.actionManager.applianceProductRemove);
		confirm("Yes");
		waitUntil(() -> !children(RepositoryDO.REPOSITORY_DO_PK).contains(router));
		assertFalse(DataMap.getInstance().getRepositoryDO().getProducts().contains(router));
	}

	@Test
	public void addEditDeleteAndDownloadFirmware() throws Exception {
		// The content is 5 bytes, which is checked as the size field, the stored file size and the
		// length of the saved copy.
		File content = new File("target", "firmware.bin").getAbsoluteFile();
		Files.write(content.toPath(), new byte[] {1, 2, 3, 4, 5});
		select(product);
		// The children list is taken before the add, so the new firmware can be found by
		// difference afterwards.
		List<Object> before = children(product);
		click(controller.actionManager.firmware_Create);
		JDialog dialog = dialog("Add Firmware");
		edt(() -> find(dialog, JTextField.class).get(0).setText("V2.0"));
		click(button(dialog, "Upload from File"));
		choose(content);
		// The fourth text field shows the uploaded size, and OK waits for it to read 5 so the
		// upload has been taken in.
		waitUntil(() -> "5".equals(find(dialog, JTextField.class).get(3).getText()));
		click(button(dialog, "OK"));
		waitUntil(() -> children(product).size() > before.size());
		List<Object> added = children(product);
		added.removeAll(before);
		FirmwareDO.PK firmware = (FirmwareDO.PK) added.get(0);
		// The revision typed as "V2.0" is stored as "v2.0", which is also the title of the edit
		// dialog.
		assertEquals("v2.0", ProductTest.<FirmwareDO>get(firmware).getFwRevision());
		assertEquals(5, (int) ProductTest.<FirmwareDO>get(firmware).getFileSize());

		select(firmware);
		click(controller.actionManager.firmware_Edit);
		JDialog edit = dialog("v2.0");
		// The fifth text field is the description, as the wait below shows.
		edt(() -> find(edit, JTextField.class).get(4).setText("stable"));
		click(button(edit, "OK"));
		waitUntil(() -> "stable".equals(ProductTest.<FirmwareDO>get(firmware).getDescription()));

		File saved = new File("target", "saved.bin").getAbsoluteFile();
		// Deleting any earlier copy means the length check can only pass on this save's 5 bytes.
		saved.delete();
		click(button(controller.getInternalFrame().firmwareView, "Save to File"));
		choose(saved);
		waitUntil(() -> saved.length() == 5);
		assertArrayEquals(Files.readAllBytes(content.toPath()), Files.readAllBytes(saved.toPath()));

		// The firmware is still the selected node, so Delete acts on it.
		click(controller.actionManager.firmware_Delete);
		confirm("Yes");
		waitUntil(() -> !children(product).contains(firmware));
	}

	/** A firmware of a product that has no appliance yet still offers its upgrade command. */
	@Test
	public void upgradeCommandOfFirmwareOfAProductWithNoAppliances() throws Exception {
		ApplianceProductDO.PK bare = (ApplianceProductDO.PK) Main.transport.getRepositoryManagementTransport()
				.uploadPlugin(Files.readAllBytes(DemoPlugin.file("Bare", 4).toPath()), false).getExpectedPk();
		// nullifyPK marks the object as new, so the save returns the key it is given.
		FirmwareDO firmware = new FirmwareDO();
		firmware.nullifyPK();
		firmware.setApplianceProductPK(bare);
		firmware.setFwRevision("v4.0");
		FirmwareDO.PK pk = (FirmwareDO.PK) Main.transport.getRepositoryManagementTransport().saveFirmware(firmware).getExpectedPk();
		Main.transport.getRepositoryManagementTransport().uploadFirmwareContent(pk, new byte[] {1}, "v4.bin");
		edt(controller::refresh);
		// The first subaction of the firmware's command group is taken as the upgrade command.
		Action upgrade = edt(() -> FirmwareRepresentation.getInstance()
				.createCommandGroupAction((FirmwareDO) DataMap.getInstance().get(pk, true)).getSubactions()[0]);
		click(upgrade);
		click(button(dialog("Upgrade firmware"), "Cancel"));
		// the repository keeps its other products only
		DataMap.getInstance().merge(Main.transport.getRepositoryManagementTransport().removeFirmware(pk));
		DataMap.getInstance().merge(Main.transport.getRepositoryManagementTransport().removeApplianceProduct(bare));
		edt(controller::refresh);
	}

	/** An appliance deleted from Firmware > Appliances leaves that list. */
	@Test
	public void deleteApplianceFromTheFirmwareView() throws Exception {
		FirmwareDO firmware = new FirmwareDO();
		firmware.nullifyPK();
		firmware.setApplianceProductPK(product);
		firmware.setFwRevision("v3.0");
		FirmwareDO.PK pk = (FirmwareDO.PK) Main.transport.getRepositoryManagementTransport().saveFirmware(firmware).getExpectedPk();
		ApplianceDO.PK appliance = ApplianceJobsTest.add("FD-0001");
		// The upgrade command is run with the firmware's key value, which puts the appliance on
		// that firmware's appliances list.
		run(appliance, plugin().getUpgradeFirmwareCommandDescriptor(), pk.getPKValue());
		edt(controller::refresh);
		select(pk);
		FirmwareView view = controller.getInternalFrame().firmwareView;
		GridBasedDOForm appliances = field(view, "appliancesForm");
		edt(() -> {
			view.showTab(appliances);
			appliances.selectRow(appliance);
		});
		// performRemove is posted with invokeLater rather than run through edt, so the test thread
		// is free to answer the confirmation that follows.
		SwingUtilities.invokeLater(appliances::performRemove);
		confirm("Yes");
		waitUntil(() -> appliances.getRowCount() == 0);
		assertFalse(ProductTest.<FirmwareDO>get(pk).getAppliancePKs().contains(appliance));
	}

	@Test
	public void firmwareInUseIsNotDeleted() throws Exception {
		FirmwareDO firmware = new FirmwareDO();
		firmware.nullifyPK();
		firmware.setApplianceProductPK(product);
		firmware.setFwRevision("v1.0");
		FirmwareDO.PK pk = (FirmwareDO.PK) Main.transport.getRepositoryManagementTransport().saveFirmware(firmware).getExpectedPk();
		// an appliance upgraded to it
		ApplianceDO appliance = new ApplianceDO();
		appliance.nullifyPK();
		appliance.setSerialNumber("FW-0001");
		appliance.setApplianceProductPK(product);
		appliance.setDomainPK(ROOT);
		ApplianceDO.PK appliancePk = (ApplianceDO.PK) Main.transport.getApplianceManagementTransport().saveAppliance(appliance).getExpectedPk();
		// Running the upgrade gives the appliance revision v1.0, which is what puts the firmware
		// in use.
		run(appliancePk, plugin().getUpgradeFirmwareCommandDescriptor(), pk.getPKValue());
		assertEquals("v1.0", ((ApplianceDO) DataMap.getInstance().get(appliancePk, true)).getFwRevision());
		edt(controller::refresh);
		select(pk);
		click(controller.actionManager.firmware_Delete);
		confirm("Yes");
		// The refusal shows up only in the status text, ending with the in-use message for v1.0.
		waitUntil(() -> status().endsWith("Firmware v1.0 is in use]"));
		// The firmware stays both in the product's firmware keys and among its children in the
		// tree.
		assertTrue(ProductTest.<ApplianceProductDO>get(product).getFirmwarePKs().contains(pk));
		assertTrue(children(product).contains(pk));
	}
}
