/*
 * Drives appliance operations through the console's actions, wizards and view tabs, and checks the
 * server rules behind them by calling the management transports directly. It uses members
 * inherited from ProductTest and ClientTest, such as ROOT, the product and the GUI helpers. Its
 * own setup adds a Sales domain under the root as the target for moves. Helpers at the end create
 * appliances, read tree and DataMap state, and steer the appliance view's forms and the command
 * and wizard dialogs. Tests share the root domain, so each uses its own serial numbers to keep
 * assertions about the tree apart.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.AppliancesControl;
import com.lanroto.impact.client.gui.ApplianceTransferableNode;
import com.lanroto.impact.client.gui.DomainTreeTransferHandler;
import com.lanroto.impact.client.gui.GTAService;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableStringFieldRepresentation;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.EntityAlreadyExistsException;
import com.lanroto.impact.exception.WrongSerialNumberException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;

import java.awt.dnd.DnDConstants;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The appliance jobs (add, attach, move, delete, enable/disable, replace, go to, heartbeat, commands, scheduled
 * commands and events, backups) from the console's menus, views and wizards, and the rules they rest on.
 */
public class ApplianceJobsTest extends ProductTest {
	/**
	 * Key of the Sales domain, created once for the class and used as the target by both move
	 * tests.
	 */
	static DomainDO.PK sales;

	@BeforeClass
	public static void addDomain() throws Exception {
		DomainDO domain = new DomainDO();
		domain.nullifyPK();
		domain.setName("Sales");
		domain.setParentDomainPK(ROOT);
		sales = (DomainDO.PK) Main.transport.getDomainManagementTransport().saveDomain(domain).getExpectedPk();
		// Reloading the root lets the client see Sales as its child before any test moves an
		// appliance into it.
		reload(ROOT);
	}

	/** The product the wizard shows is the new appliance's from the start: its Backup step is offered and runs. */
	@Test
	public void addNewApplianceWithTheWizard() throws Exception {
		select(ROOT);
		click(controller.actionManager.addNewApplianceAction);
		JDialog wizard = dialog("Add New Appliance");
		// The serial goes into the wizard's formatted field; backUp then passes two steps and
		// answers Yes to the backup.
		edt(() -> find(wizard, JFormattedTextField.class).get(0).setValue("AB-1234"));
		backUp(wizard);
		click(button(wizard, "Finish"));
		// A new appliance has no status yet, and the backup chosen in the wizard shows up as a
		// scheduled command on the reread appliance.
		waitUntil(() -> serials(ROOT).contains("AB-1234"));
		assertNull(appliance("AB-1234").getStatus());
		waitUntil(() -> !scheduled("AB-1234").isEmpty());
	}

	/** The steps chosen in the wizard run once the appliance is attached. */
	@Test
	public void attachTentativeAppliance() throws Exception {
		select(ROOT);
		click(controller.actionManager.addApplianceFromNewUnrecognizedListAction);
		JDialog wizard = dialog("Attach Tentative Appliance");
		// With TA-0001 chosen, Finish turns the appliance's fromUAL flag FALSE, shows it under the
		// root and drops it from the unassigned list the transport returns.
		check(wizard, "TA-0001");
		backUp(wizard);
		click(button(wizard, "Finish"));
		waitUntil(() -> Boolean.FALSE.equals(appliance("TA-0001").getFromUAL()));
		assertTrue(serials(ROOT).contains("TA-0001"));
		assertFalse(Main.transport.getApplianceManagementTransport().getUnassignedAppliances().getExpectedPks()
				.contains(appliance("TA-0001").getAppliancePK()));
		waitUntil(() -> !scheduled("TA-0001").isEmpty());
	}

	@Test
	public void moveApplianceToAnotherDomain() throws Exception {
		ApplianceDO.PK pk = add("MV-0001");
		select(pk);
		click(controller.actionManager.moveApplianceToDomainAction);
		JDialog wizard = dialog("Attach Tentative Appliance");
		// The wizard's domain tree is a JTree over an ImpactTreeModel; selecting the Sales path
		// picks the destination, with model and selection both read on the event thread.
		edt(() -> {
			JTree domains = find(wizard, JTree.class).get(0);
			domains.setSelectionPath(((ImpactTreeModel) domains.getModel()).getPathForPk(sales));
		});
		click(button(wizard, "Finish"));
		// Both the appliance's domain key and the Sales children must change, and the root must no
		// longer list the serial.
		waitUntil(() -> sales.equals(DataMap.getInstance().getApplianceDO(pk).getDomainPK()) && serials(sales).contains("MV-0001"));
		assertFalse(serials(ROOT).contains("MV-0001"));
	}

	@Test
	public void moveApplianceByDragAndDrop() throws Exception {
		ApplianceDO.PK pk = add("DD-0001");
		select(pk);
		// The handler handles move drops on the main tree; the drop is posted with invokeLater,
		// not waited on, so the test thread is free to answer the confirmation the drop opens.
		DomainTreeTransferHandler handler = new DomainTreeTransferHandler(tree(), DnDConstants.ACTION_MOVE);
		SwingUtilities.invokeLater(() -> handler.executeDrop(tree(), new ApplianceTransferableNode(pk), sales, DnDConstants.ACTION_MOVE));
		confirm("Yes");
		waitUntil(() -> serials(sales).contains("DD-0001") && !serials(ROOT).contains("DD-0001"));
	}

	/** From the Appliances view's tree: the node goes, the next appliance is selected and the tree shows every other node. */
	@Test
	public void deleteAppliance() throws Exception {
		add("DL-0001");
		ApplianceDO.PK pk = add("DL-0002");
		add("DL-0003");
		select(pk);
		// The root's child after the deleted one is noted first; the tree must select it
		// afterwards. The third add makes sure pk is not the last child.
		Object next = edt(() -> children(ROOT).get(children(ROOT).indexOf(pk) + 1));
		click(controller.actionManager.deleteApplianceAction);
		confirm("Yes");
		waitUntil(() -> !serials(ROOT).contains("DL-0002"));
		assertFalse(DataMap.getInstance().getDomainDO(ROOT).getAppliancePKs().contains(pk));
		// After rereading, tree rows whose parent is the root are gathered in display order and
		// must equal the root's children, so the tree neither lost nor repeated a node.
		reread();
		edt(() -> {
			List<Object> rows = new ArrayList<>();
			for (int row = 0; row < tree().getRowCount(); row++)
				if (ROOT.equals(tree().getPathForRow(row).getParentPath().getLastPathComponent()))
					rows.add(tree().getPathForRow(row).getLastPathComponent());
			assertEquals(children(ROOT), rows);
			assertEquals(next, tree().getSelectionPath().getLastPathComponent());
			assertEquals("Object(s) was successfully deleted", status());
		});
	}

	/** With empty domains hidden, the tree still selects the appliance shown after the deleted one. */
	@Test
	public void deleteApplianceWhileEmptyDomainsAreHidden() throws Exception {
		DomainJobsTest.createDomain(ROOT, "Hidden");
		add("DH-0001");
		ApplianceDO.PK pk = add("DH-0002");
		add("DH-0003");
		add("DH-0004");
		AppliancesControl appliances = controller.getInternalFrame().leftControlPanel.appliancesControl;
		// Only the last of the eight filter flags is false while this test runs; finally sets all
		// eight true again, so later tests see an unfiltered tree even when an assertion fails.
		edt(() -> appliances.filterChanged(true, true, true, true, true, true, true, false));
		try {
			select(pk);
			// Four appliances make sure the deleted one has a successor to select.
			Object next = edt(() -> children(ROOT).get(children(ROOT).indexOf(pk) + 1));
			click(controller.actionManager.deleteApplianceAction);
			confirm("Yes");
			waitUntil(() -> !serials(ROOT).contains("DH-0002"));
			reread();
			assertEquals(next, edt(() -> tree().getSelectionPath().getLastPathComponent()));
		} finally {
			edt(() -> appliances.filterChanged(true, true, true, true, true, true, true, true));
		}
	}

	@Test
	public void disableAndEnableAppliance() throws Exception {
		ApplianceDO.PK pk = add("EN-0001");
		select(pk);
		// Disable asks for confirmation and raises the root's disabled count above zero; Enable
		// needs no confirmation.
		click(controller.actionManager.disableApplianceAction);
		confirm("Yes");
		waitUntil(() -> Boolean.TRUE.equals(DataMap.getInstance().getApplianceDO(pk).getIsDisabled()));
		assertTrue(DataMap.getInstance().getDomainDO(ROOT).getDisabledAppNumber() > 0);
		click(controller.actionManager.enableApplianceAction);
		waitUntil(() -> Boolean.FALSE.equals(DataMap.getInstance().getApplianceDO(pk).getIsDisabled()));
	}

	@Test
	public void replaceApplianceWithATentativeOne() throws Exception {
		ApplianceDO.PK pk = add("RP-0001");
		select(pk);
		click(controller.actionManager.replaceFromNewUnrecognizedListAction);
		JDialog wizard = dialog("Replace Appliance - Replacement Appliance");
		check(wizard, "TC-0003");
		// Next > is clicked until a Finish button exists, each time waiting for the title to
		// change, so no click lands twice on the same step; the number of steps is not fixed here.
		while (find(wizard, AbstractButton.class).stream().noneMatch(b -> "Finish".equals(b.getText()))) {
			String step = wizard.getTitle();
			click(button(wizard, "Next >"));
			waitUntil(() -> !step.equals(wizard.getTitle()));
		}
		click(button(wizard, "Finish"));
		// The appliance keeps its key but takes the replacement's serial and the connected status,
		// and the old serial leaves the root's tree.
		waitUntil(() -> "TC-0003".equals(DataMap.getInstance().getApplianceDO(pk).getSerialNumber()));
		assertEquals(ApplianceDO.STAT_CONNECTED, DataMap.getInstance().getApplianceDO(pk).getStatus());
		assertFalse(serials(ROOT).contains("RP-0001"));
	}

	@Test
	public void goToApplianceAndShowItsPassword() throws Exception {
		ApplianceDO.PK pk = attached("TB-0002");
		// One http protocol command whose text is echo with a %url% placeholder; Go to Appliance
		// then has a command to run, and the appliance log records the remote UI as opened over
		// http.
		Configuration.setProtocolCommands(Collections.singletonList(new GTAService("http", "echo %url%")));
		select(pk);
		tab("applianceDetailsDOForm");
		click(button(controller.getInternalFrame(), "..."));
		JDialog password = dialog("Show Password");
		assertEquals("admin", find(password, JTextField.class).get(0).getText());
		click(button(password, "Close"));
		click(button(controller.getInternalFrame(), "Go to Appliance..."));
		waitUntil(() -> logs(pk).contains("Remote UI opened (http)"));
	}

	/** The heartbeat status reads "Requesting" until the form reads the appliance again; the answered request is OK. */
	@Test
	public void requestHeartbeat() throws Exception {
		ApplianceDO.PK pk = attached("TB-0002");
		select(pk);
		// hbStatusField is private, so reflection reads it from the details form; calculate gives
		// the status text for a given appliance.
		Field field = ApplianceDetailsDOForm.class.getDeclaredField("hbStatusField");
		field.setAccessible(true);
		DOCalculableStringFieldRepresentation status = (DOCalculableStringFieldRepresentation) field.get(tab("applianceDetailsDOForm"));
		// One second before now, so a heartbeat stamped in the same second still counts as after;
		// the wait needs both a newer heartbeat and a status past Requesting.
		Date before = new Date(System.currentTimeMillis() - 1000);
		click(button(controller.getInternalFrame(), "Request Heartbeat"));
		waitUntil(() -> DataMap.getInstance().getApplianceDO(pk).getHeartbeatTime().after(before)
				&& !"Requesting".equals(status.calculate(DataMap.getInstance().getApplianceDO(pk))));
		assertEquals("OK", edt(() -> status.calculate(DataMap.getInstance().getApplianceDO(pk))));
	}

	@Test
	public void runCommandsNowAndViewSaveAndDeleteTheBackup() throws Exception {
		ApplianceDO.PK pk = attached("TB-0002");
		// The apply configuration command runs with the key of a configuration saved with the text
		// hostname gate, the text the backup must later hold.
		run(pk, plugin().getApplyConfigurationCommandDescriptor(), save("base", "hostname gate").getPKValue());
		select(pk);

		click(command(pk, "Get status"));
		JDialog result = dialog("Result of Get status on appliance TB-0002");
		assertTrue(find(result, JTextArea.class).get(0).getText().startsWith("TB-0002 (TB-0002): firmware"));
		click(button(result, "OK"));

		// The count before the command is also the index of the new backup: with 2 backups before,
		// the new one is at index 2 once the size reaches 3.
		int backups = DataMap.getInstance().getApplianceDO(pk).getConfigurationBackupPKs().size();
		click(command(pk, "Backup configuration"));
		click(button(dialog("Backup configuration"), "OK"));
		waitUntil(() -> DataMap.getInstance().getApplianceDO(pk).getConfigurationBackupPKs().size() == backups + 1);
		ConfigurationBackupDO.PK backup = DataMap.getInstance().getApplianceDO(pk).getConfigurationBackupPKs().get(backups);
		GridBasedDOForm grid = tab("configurationBackupsForm");
		edt(() -> grid.selectRow(backup));
		click(button(controller.getInternalFrame(), "View"));
		// The view dialog's title holds the backup date formatted to the second, so the expected
		// title is built from the backup's own date.
		JDialog view = dialog("Configuration backup "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DataMap.getInstance().getConfigurationBackupDO(backup).getBackupDate()));
		assertEquals("hostname gate", find(view, JTextArea.class).get(0).getText());
		click(button(view, "Close"));

		// The file is deleted first so that a length above 0 proves this save wrote it; choose
		// answers the file chooser.
		File saved = new File("target", "backup.txt").getAbsoluteFile();
		saved.delete();
		click(button(controller.getInternalFrame(), "Save to file"));
		choose(saved);
		waitUntil(() -> saved.length() > 0);
		assertEquals("hostname gate", new String(Files.readAllBytes(saved.toPath())));

		// Delete acts on the backup still selected in the grid.
		click(controller.actionManager.backup_Delete);
		confirm("Yes");
		waitUntil(() -> !DataMap.getInstance().getApplianceDO(pk).getConfigurationBackupPKs().contains(backup));
	}

	@Test
	public void scheduleCommandsThenRescheduleAndDeleteThemAndTheirEvents() throws Exception {
		ApplianceDO.PK pk = attached("TB-0002");
		select(pk);
		ScheduledCommandDO.PK command = schedule(pk);
		GridBasedDOForm commands = tab("scheduledCommandsForm");
		edt(() -> commands.selectRow(command));
		// performEdit and performRemove are posted with invokeLater so the test thread can fill in
		// the dialogs they open; reschedule edits the event through the command's form.
		SwingUtilities.invokeLater(commands::performEdit);
		reschedule("weekly");
		waitUntil(() -> "weekly".equals(DataMap.getInstance().getScheduledEventDO(event(command)).getDescription()));
		SwingUtilities.invokeLater(commands::performRemove);
		confirm("Yes");
		waitUntil(() -> !DataMap.getInstance().getApplianceDO(pk).getScheduledCommandPKs().contains(command));
		// its event stays under the account, without commands, until it is deleted
		assertTrue(DataMap.getInstance().getAccountDO(controller.userAccountPk).getScheduledEventPKs().contains(event(command)));
		assertTrue(DataMap.getInstance().getScheduledEventDO(event(command)).getScheduledCommandPKs().isEmpty());

		// the account's scheduled events
		ScheduledEventDO.PK event = event(schedule(pk));
		select(controller.userAccountPk);
		GridBasedDOForm events = field(controller.getInternalFrame().accountView, "scheduledEventsForm");
		edt(() -> {
			controller.getInternalFrame().accountView.showTab(events);
			events.selectRow(event);
		});
		// two events checked: Edit has no single event to reschedule
		edt(() -> events.performSelectAll());
		assertFalse(edt(() -> events.actionEdit.isEnabled()));
		edt(() -> {
			events.performUnselectAll();
			events.selectRow(event);
		});
		SwingUtilities.invokeLater(events::performEdit);
		reschedule("monthly");
		waitUntil(() -> "monthly".equals(DataMap.getInstance().getScheduledEventDO(event).getDescription()));
		SwingUtilities.invokeLater(events::performRemove);
		confirm("Yes");
		waitUntil(() -> !DataMap.getInstance().getAccountDO(controller.userAccountPk).getScheduledEventPKs().contains(event));
	}

	@Test
	public void serialNumberOutsideTheProductMaskIsRefused() throws Exception {
		try {
			// The serial does not fit the product's mask: the save throws
			// WrongSerialNumberException, and nothing reaches the tree; fail runs only if no
			// exception is thrown.
			Main.transport.getApplianceManagementTransport().saveAppliance(newAppliance("1234-AB"));
			fail();
		} catch (WrongSerialNumberException e) {
			assertFalse(serials(ROOT).contains("1234-AB"));
		}
	}

	@Test
	public void duplicateSerialNumberIsRefused() throws Exception {
		add("DU-0001");
		try {
			// The second save with the same serial throws EntityAlreadyExistsException, and the
			// tree keeps exactly one appliance with that serial.
			Main.transport.getApplianceManagementTransport().saveAppliance(newAppliance("DU-0001"));
			fail();
		} catch (EntityAlreadyExistsException e) {
			assertEquals(1, serials(ROOT).stream().filter("DU-0001"::equals).count());
		}
	}

	@Test
	public void partialFailureOfADeleteIsReportedAndTheRestDone() throws Exception {
		ApplianceDO.PK pk = add("PF-0001");
		try {
			// One real key and key 999999: the batch throws BatchOperationException with one
			// failure, carrying a map of the work done, the root domain without PF-0001; reload
			// then updates the client, since that map is never merged.
			Main.transport.getApplianceManagementTransport().removeAppliances(Arrays.asList(pk, new ApplianceDO.PK(999999)));
			fail();
		} catch (BatchOperationException e) {
			assertEquals(1, e.getFailures().length);
			DataTransferMap done = e.getDataTransferMap();
			assertEquals(Collections.singletonList(ROOT), done.getExpectedPks());
			assertFalse(((DomainDO) done.get(ROOT)).getAppliancePKs().contains(pk));
		}
		reload(ROOT);
	}

	/** The applied profiles tab lets attach and detach whoever may attach and detach profiles, whatever the alert rule rights. */
	@Test
	public void appliedProfilesTabFollowsTheProfilePrivileges() throws Exception {
		select(add("AP-0001"));
		// The two alert rule privileges are removed from the client's set for this check and added
		// back in finally, so other tests keep them.
		List<Privilege> alertRights = Arrays.asList(Privilege.ALERT_ATTACH_RULE, Privilege.ALERT_DETACH_RULE);
		edt(() -> controller.userPrivileges.removeAll(alertRights));
		try {
			GridBasedDOForm profiles = tab("appliedProfilesForm");
			assertTrue(edt(() -> button(profiles.getForm(), "Attach Profile(s) to Appliance").isEnabled()));
		} finally {
			edt(() -> controller.userPrivileges.addAll(alertRights));
		}
	}

	// ---- helpers ----

	static ApplianceDO newAppliance(String serial) {
		// An unsaved appliance of the shared product in the root domain, used both by add and by
		// the tests whose saves are refused.
		ApplianceDO a = new ApplianceDO();
		a.nullifyPK();
		a.setSerialNumber(serial);
		a.setApplianceProductPK(product);
		a.setDomainPK(ROOT);
		return a;
	}

	/** A new appliance in the root domain, added as the wizard would, and shown in the tree. */
	static ApplianceDO.PK add(String serial) throws Exception {
		// Saves through the transport, then reloads the root so that children and serials see the
		// new appliance.
		ApplianceDO.PK pk = (ApplianceDO.PK) Main.transport.getApplianceManagementTransport().saveAppliance(newAppliance(serial)).getExpectedPk();
		reload(ROOT);
		return pk;
	}

	/** The serial numbers of the appliances the tree shows in the domain. */
	static List<String> serials(DomainDO.PK domain) {
		// Keeps only the appliance keys among the tree's children, dropping child domains, and
		// maps each to its serial in tree order.
		return children(domain).stream().filter(n -> n instanceof ApplianceDO.PK)
				.map(n -> DataMap.getInstance().getApplianceDO((ApplianceDO.PK) n).getSerialNumber()).collect(Collectors.toList());
	}

	/** Schedules a backup of the appliance from its Command menu; answers the scheduled command. */
	static ScheduledCommandDO.PK schedule(ApplianceDO.PK pk) throws Exception {
		// The new command is the difference between the lists before and after the count grows;
		// the assertion also checks that its event sits under the user's account.
		List<ScheduledCommandDO.PK> before = DataMap.getInstance().getApplianceDO(pk).getScheduledCommandPKs();
		click(command(pk, "Backup configuration"));
		JDialog form = dialog("Backup configuration");
		edt(() -> find(form, JCheckBox.class).stream().filter(b -> "Add Scheduler Conditions".equals(b.getText())).findFirst().get().setSelected(true));
		click(button(form, "OK"));
		waitUntil(() -> DataMap.getInstance().getApplianceDO(pk).getScheduledCommandPKs().size() > before.size());
		List<ScheduledCommandDO.PK> after = new ArrayList<>(DataMap.getInstance().getApplianceDO(pk).getScheduledCommandPKs());
		after.removeAll(before);
		assertTrue(DataMap.getInstance().getAccountDO(controller.userAccountPk).getScheduledEventPKs().contains(event(after.get(0))));
		return after.get(0);
	}

	static ScheduledEventDO.PK event(ScheduledCommandDO.PK command) {
		// The event key is built from the scheduled event id the command carries.
		return new ScheduledEventDO.PK(command.getScheduledEventID());
	}

	/** Gives the scheduled event being edited the description and saves it. */
	static void reschedule(String description) throws Exception {
		JDialog form = dialog("Backup configuration");
		// The description field lies three private fields deep: tabPanel, then schedulerComponent,
		// then tfDescription.
		JTextField field = field(field(field(form, "tabPanel"), "schedulerComponent"), "tfDescription");
		edt(() -> field.setText(description));
		click(button(form, "OK"));
	}

	/** Goes on past the wizard's Alert Rule step to its Backup step and answers Yes. */
	static void backUp(JDialog wizard) throws Exception {
		// Two clicks on Next> (no space, unlike the replace wizard's Next >) pass the steps before
		// Backup; the two radio buttons appearing mark that step.
		click(button(wizard, "Next>"));
		click(button(wizard, "Next>"));
		waitUntil(() -> find(wizard, JRadioButton.class).size() == 2);
		edt(() -> find(wizard, JRadioButton.class).stream().filter(b -> "Yes".equals(b.getText())).findFirst().get().setSelected(true));
	}

	/** The scheduled commands of the appliance with the serial number, read again. */
	static List<ScheduledCommandDO.PK> scheduled(String serial) {
		return ((ApplianceDO) DataMap.getInstance().get(appliance(serial).getAppliancePK(), true)).getScheduledCommandPKs();
	}

	/** The appliance's command of the name, as its Command menu offers it. */
	static Action command(ApplianceDO.PK pk, String name) {
		// Builds the group action the Command menu builds for a one-appliance selection and picks
		// the subaction whose NAME matches; get throws if there is none.
		GroupAction group = ApplianceRepresentation.getInstance().createCommandsGroupAction(Collections.singletonList(pk));
		return Arrays.stream(group.getSubactions()).filter(a -> name.equals(a.getValue(Action.NAME))).findFirst().get();
	}

	/** The messages of the appliance's log, read again. */
	static List<String> logs(ApplianceDO.PK pk) {
		// Only the appliance is reread; each log key is looked up without the reread flag.
		return ((ApplianceDO) DataMap.getInstance().get(pk, true)).getApplianceLogPKs().stream()
				.map(l -> ((ApplianceLogDO) DataMap.getInstance().get(l)).getMessage()).collect(Collectors.toList());
	}

	/** Shows the appliance view's tab (a field of ApplianceView) and returns its form. */
	static <T extends AbstractDOForm> T tab(String name) throws Exception {
		// field reads the private form by name, and showTab then brings it forward on the event
		// thread.
		T form = field(controller.getInternalFrame().applianceView, name);
		edt(() -> controller.getInternalFrame().applianceView.showTab(form));
		return form;
	}
}
