/*
 * Drives the console through the configuration profile actions and checks each outcome in the
 * client's DataMap cache or by asking the configuration management transport directly. Most tests
 * start from a profile made with the inherited save helper, while the first goes through the New
 * dialog with content uploaded from a file. Attachments to appliances are made through the
 * transport and merged into DataMap, so the console sees them before the action under test runs.
 * Results are polled with waitUntil after each click, and the profile and attachedTo helpers read
 * DataMap for the assertions.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.forms.TextEditorDialog;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The configuration profile jobs: create, edit (and apply), view and save, delete, share and unshare, attach and
 * detach, from the Profiles menu and views; and the rule that a profile still attached is not deleted.
 */
public class ProfileJobsTest extends ProductTest {

	@Test
	public void createProfileWithContentFromAFile() throws Exception {
		// The file goes under target as an absolute path, and that path is what the file chooser
		// is given.
		File content = new File("target", "edge.cfg").getAbsoluteFile();
		// "hostname edge" is 13 ASCII bytes, which is the content size asserted after the upload.
		Files.write(content.toPath(), "hostname edge".getBytes());
		// Selecting the root of the profiles tree makes ROOT the domain the new profile is created
		// in, as the last assertion checks.
		selectIn(LeftControlPanel.TID_CONFIGURATION_PROFILES, ROOT);
		click(controller.actionManager.configurationProfile_Create);
		JDialog dialog = dialog("New Configuration Profile");
		edt(() -> find(dialog, JTextField.class).get(0).setText("edge"));
		click(button(dialog, "Upload from File"));
		choose(content);
		click(button(dialog, "OK"));
		// The profile appears in DataMap only after the dialog's save has gone through, so this
		// polls rather than asserting at once.
		waitUntil(() -> profile("edge") != null);
		assertEquals(13, (int) profile("edge").getContentSize());
		assertTrue(children(ROOT).contains(profile("edge").getConfigurationProfilePK()));
	}

	@Test
	public void editProfileContentAndApplyItToTheAttachedAppliance() throws Exception {
		ConfigurationProfileDO.PK pk = save("core", "hostname core");
		ApplianceDO.PK appliance = attached("TA-0001");
		// Merging the transport's result puts the attachment into the client cache, and with it in
		// place saving the edited profile asks to apply it (the Yes and Apply configuration steps
		// below).
		DataMap.getInstance().merge(Main.transport.getConfigurationManagementTransport().attachConfigurationProfileToAppliance(
				Collections.singletonList(pk), Collections.singletonList(appliance)));
		select(pk);
		click(controller.actionManager.configurationProfile_Edit);
		JDialog dialog = dialog("core");
		// Of the dialog's editable text fields, skip(1) takes the second one; the description
		// assertion at the end shows that this is the description field.
		edt(() -> find(dialog, JTextField.class).stream().filter(JTextField::isEditable).skip(1).findFirst().get().setText("the core routers"));
		click(button(dialog, "Edit"));
		// The editor is reached through the showing JTextArea's top-level window; the cast relies
		// on that window being a TextEditorDialog.
		TextEditorDialog editor = (TextEditorDialog) showing(JTextArea.class).getTopLevelAncestor();
		assertEquals("hostname core", find(editor, JTextArea.class).get(0).getText());
		edt(() -> find(editor, JTextArea.class).get(0).setText("hostname core-1"));
		click(button(editor, "OK"));
		click(button(dialog, "OK"));
		confirm("Yes");
		click(button(dialog("Apply configuration"), "OK"));
		// The applied-profile key is built from the appliance's PK value first and the profile's
		// second.
		AppliedProfileDO.PK applied = new AppliedProfileDO.PK(appliance.getPKValue(), pk.getPKValue());
		// Completion is detected when the applied record reports a non-null applied value.
		waitUntil(() -> ((AppliedProfileDO) DataMap.getInstance().get(applied, true)).getApplied() != null);
		assertEquals("the core routers", profile("core").getDescription());
		// The content is downloaded back from the server, so the check covers what was stored and
		// not only what the editor showed.
		assertEquals("hostname core-1", new String(Main.transport.getConfigurationManagementTransport().downloadConfigurationProfile(pk)));
	}

	@Test
	public void viewAndSaveProfileContent() throws Exception {
		ConfigurationProfileDO.PK pk = save("view", "hostname view");
		select(pk);
		click(button(controller.getInternalFrame(), "View"));
		JDialog view = dialog("view");
		assertEquals("hostname view", find(view, JTextArea.class).get(0).getText());
		click(button(view, "Close"));
		File saved = new File("target", "view.cfg").getAbsoluteFile();
		// Removing any earlier file lets the length check below pass only once this save has
		// written it.
		saved.delete();
		click(button(controller.getInternalFrame(), "Save to File"));
		choose(saved);
		waitUntil(() -> saved.length() > 0);
		assertEquals("hostname view", new String(Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void deleteProfile() throws Exception {
		ConfigurationProfileDO.PK pk = save("old", "hostname old");
		select(pk);
		click(controller.actionManager.configurationProfile_Delete);
		confirm("Yes");
		waitUntil(() -> !children(ROOT).contains(pk));
		assertEquals(null, profile("old"));
	}

	@Test
	public void profileStillAttachedIsNotDeleted() throws Exception {
		ConfigurationProfileDO.PK pk = save("used", "hostname used");
		DataMap.getInstance().merge(Main.transport.getConfigurationManagementTransport().attachConfigurationProfileToAppliance(
				Collections.singletonList(pk), Collections.singletonList(attached("TB-0002"))));
		select(pk);
		click(controller.actionManager.configurationProfile_Delete);
		confirm("Yes");
		JDialog error = dialog("Error");
		// Only the start of the option pane's message is compared.
		assertTrue(find(error, JOptionPane.class).get(0).getMessage().toString().startsWith("It is impossible to remove"));
		click(button(error, "OK"));
		try {
			// Calling remove through the transport must throw RemoveException; if it returns, fail
			// ends the test, and in the catch the profile must still be listed under ROOT.
			Main.transport.getConfigurationManagementTransport().removeConfigurationProfile(pk);
			fail();
		} catch (RemoveException e) {
			assertTrue(children(ROOT).contains(pk));
		}
	}

	@Test
	public void shareAndUnshareProfile() throws Exception {
		ConfigurationProfileDO.PK pk = save("shared", "hostname shared");
		select(pk);
		click(controller.actionManager.configurationProfile_Share);
		confirm("Yes");
		// Boolean.TRUE.equals lets a null shared flag keep the wait going instead of throwing.
		waitUntil(() -> Boolean.TRUE.equals(DataMap.getInstance().getConfigurationProfileDO(pk).getIsShared()));
		click(controller.actionManager.configurationProfile_Unshare);
		confirm("Yes");
		waitUntil(() -> Boolean.FALSE.equals(((ConfigurationProfileDO) DataMap.getInstance().get(pk, true)).getIsShared()));
	}

	@Test
	public void attachAndDetachProfile() throws Exception {
		ConfigurationProfileDO.PK pk = save("branch", "hostname branch");
		ApplianceDO.PK appliance = attached("TC-0003");
		select(pk);
		click(controller.actionManager.configurationProfile_AttachToAppliance);
		JDialog attach = dialog("Attach Profile(s) to Appliance(s)");
		check(attach, "TC-0003");
		click(button(attach, "OK"));
		// Attachment is seen through attachedTo, which reads the profile's applied-profile keys,
		// so the wait ends once the TC-0003 appliance is among them.
		waitUntil(() -> attachedTo(pk).contains(appliance));

		click(controller.actionManager.configurationProfile_DetachFromAppliance);
		JDialog detach = dialog("Detach Appliances");
		check(detach, "TC-0003");
		click(button(detach, "OK"));
		waitUntil(() -> attachedTo(pk).isEmpty());
	}

	/**
	 * Scans the profile keys of ROOT in DataMap and returns the first profile whose name equals
	 * the given one, or null when none does, which deleteProfile relies on.
	 */
	static ConfigurationProfileDO profile(String name) {
		return DataMap.getInstance().getDomainDO(ROOT).getConfigurationProfilePKs().stream()
				.map(DataMap.getInstance()::getConfigurationProfileDO).filter(p -> name.equals(p.getName())).findFirst().orElse(null);
	}

	/**
	 * Turns each applied-profile key of the profile into an appliance key by its appliance id, in
	 * the cache's order and without removing duplicates; it is empty once every appliance is
	 * detached.
	 */
	static List<ApplianceDO.PK> attachedTo(ConfigurationProfileDO.PK pk) {
		return DataMap.getInstance().getConfigurationProfileDO(pk).getAppliedProfilePKs().stream()
				.map(a -> new ApplianceDO.PK(a.getApplianceId())).collect(java.util.stream.Collectors.toList());
	}
}
