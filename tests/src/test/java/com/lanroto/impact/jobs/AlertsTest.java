/*
 * Drives the console's alert rule actions end to end. Each test builds its data through the
 * management transports and merges the returned DataTransferMap into the shared DataMap singleton.
 * It then clicks actions, buttons and dialog controls, and waits until the DataMap or a view shows
 * the result. Class setup uploads one serialized plugin description to get the product key and
 * saves one appliance; both sit in static fields. The helpers alert, attach and appliance create
 * data directly, while select, confirm, check and alertView steer the GUI. Tests share the
 * product, the root domain and that appliance, so each test gives its rules their own names.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.AlertRuleView;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.HBParameterDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The alert rule jobs from the console's menus, tabs and dialogs against the stand-in: create (checking the rule in
 * the expression editor), edit, share, disable, delete, attach to an appliance, edit and detach the notification,
 * and the alert log an appliance's heartbeat writes.
 */
public class AlertsTest extends ClientTest {
	/**
	 * Key returned by the plugin upload; alert and appliance stamp it on every rule and appliance
	 * they save, so all fixtures belong to this one product.
	 */
	static ApplianceProductDO.PK product;
	/**
	 * Appliance saved once in setup and used by the attach and delete tests;
	 * viewAlertLogOfRuleAndAppliance saves its own instead, so its log assertions see only that
	 * appliance's entries.
	 */
	static ApplianceDO.PK appliance;

	/** A product with a CPU heartbeat parameter and one appliance of it in the root domain. */
	@BeforeClass
	public static void productAndAppliance() throws Exception {
		// The description declares no commands and a single heartbeat parameter named CPU of
		// double type, the name the rule text in the create test refers to.
		PluginMetaDataDO plugin = new PluginMetaDataDO();
		plugin.setPluginName("Router");
		plugin.setVendorId(7);
		plugin.setProductId(1);
		plugin.setSupportedCommandDescriptors(new CommandDescriptorDO[0]);
		plugin.setSupportedHeartBeatDescriptors(new HBParameterDescriptorDO[] {new HBParameterDescriptorDO("CPU", HBParameterDescriptorDO.DOUBLE_TYPE, "CPU load")});
		// uploadPlugin takes the metadata as Java-serialized bytes; try-with-resources closes, and
		// so flushes, the ObjectOutputStream before toByteArray reads the buffer, otherwise the
		// byte array could be cut short.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(plugin);
		}
		// The expected key of the map returned by the upload is the new product's key.
		product = (ApplianceProductDO.PK) Main.transport.getRepositoryManagementTransport().uploadPlugin(bytes.toByteArray(), false).getExpectedPk();
		appliance = appliance("R-1");
	}

	/**
	 * Saves an appliance with the given serial into the root domain under the shared product, then
	 * rereads the root domain on the event thread so the DataMap lists the new appliance before
	 * callers select it.
	 */
	static ApplianceDO.PK appliance(String serial) throws Exception {
		ApplianceDO a = new ApplianceDO();
		a.nullifyPK();
		a.setSerialNumber(serial);
		a.setApplianceProductPK(product);
		a.setDomainPK(controller.rootPk);
		ApplianceDO.PK pk = (ApplianceDO.PK) Main.transport.getApplianceManagementTransport().saveAppliance(a).getExpectedPk();
		edt(() -> DataMap.getInstance().get(controller.rootPk, true));
		return pk;
	}

	/**
	 * Saves a rule straight through the transport without the dialogs and merges the result;
	 * dataStructureChanged on the root then lets open views of that domain show the new rule. Both
	 * steps run through edt, and the new rule's key is returned.
	 */
	static AlertDO.PK alert(String name, String rule) throws Exception {
		AlertDO a = new AlertDO();
		a.nullifyPK();
		a.setAlertName(name);
		a.setAlertContent(rule);
		a.setDomainPK(controller.rootPk);
		a.setApplianceProductPK(product);
		DataTransferMap saved = Main.transport.getAlertManagementTransport().saveAlert(a);
		edt(() -> {
			DataMap.getInstance().merge(saved);
			controller.dataStructureChanged(List.of(controller.rootPk));
		});
		return (AlertDO.PK) saved.getExpectedPk();
	}

	/**
	 * Saves a notification linking rule and appliance with an e-mail list, a URL or both, merging
	 * on the calling thread. A validation failure propagates as an exception, which
	 * notificationNeedsAnEmailOrAUrl relies on.
	 */
	static AlertNotificationDO.PK attach(AlertDO.PK alert, ApplianceDO.PK appliance, String email, String url) throws Exception {
		AlertNotificationDO n = new AlertNotificationDO();
		n.nullifyPK();
		n.setAlertPK(alert);
		n.setAppliancePK(appliance);
		n.setEmail(email);
		n.setURL(url);
		DataTransferMap saved = Main.transport.getAlertManagementTransport().saveAlertNotification(n);
		DataMap.getInstance().merge(saved);
		return (AlertNotificationDO.PK) saved.getExpectedPk();
	}

	/**
	 * Reads the rule again (flag true) so that polled conditions see changes made by the server,
	 * not an older copy.
	 */
	static AlertDO alertDO(AlertDO.PK pk) {
		return (AlertDO) DataMap.getInstance().get(pk, true);
	}

	/** Selects the key in its tree, which shows its view. */
	static void select(DataObject.PK pk) throws Exception {
		// goToView runs on the event thread; the wait then polls primarySelection until it holds
		// the key, so callers can click actions that depend on the selection.
		edt(() -> controller.goToView(pk));
		waitUntil(() -> controller.primarySelection.contains(pk));
	}

	static void confirm(String title) throws Exception {
		click(button(dialog(title), "Yes"));
	}

	/**
	 * Text of the first JOptionPane inside the dialog, which tests compare with expected error
	 * messages.
	 */
	static String message(JDialog dialog) {
		return find(dialog, JOptionPane.class).get(0).getMessage().toString();
	}

	/**
	 * Leaves exactly one row checked: every row is set unchecked except the one whose key equals
	 * pk, so earlier checks are cleared. If no row matches, all rows end up unchecked.
	 */
	static void check(DOTableModel rows, DataObject.PK pk) throws Exception {
		edt(() -> {
			for (int i = 0; i < rows.getRowCount(); i++)
				rows.setRowChecked(i, pk.equals(rows.getRowObjectKey(i)));
		});
	}

	static AlertRuleView alertView() {
		return controller.getInternalFrame().alertRuleView;
	}

	@Test
	public void createAlertRuleCheckingTheRuleInTheEditor() throws Exception {
		// Shows the Alert Rules tab and selects the root domain in it, so alert_Create has a
		// domain to create in; the wait keeps the click from coming before the selection lands.
		edt(() -> {
			controller.getInternalFrame().leftControlPanel.showTab(LeftControlPanel.TID_ALERT_RULES);
			controller.getInternalFrame().leftControlPanel.selectNodeInCurrentTree(controller.rootPk);
		});
		waitUntil(() -> controller.primarySelection.contains(controller.rootPk));
		click(controller.actionManager.alert_Create);
		// Creation runs in two steps: a product choice, then the details dialog titled New Alert.
		JDialog products = dialog("Select Appliance Product");
		edt(() -> find(products, JComboBox.class).get(0).setSelectedItem(product));
		click(button(products, "Next >"));
		JDialog details = dialog("New Alert");
		edt(() -> find(details, JTextField.class).get(0).setText("CPU high"));
		click(button(details, "Edit"));
		// The expression editor is titled with the rule name typed in the details dialog.
		JDialog editor = dialog("CPU high");
		JEditorPane rule = find(editor, JEditorPane.class).get(0);
		JTextArea errors = find(editor, JTextArea.class).get(0);
		// A trailing && leaves the expression incomplete: the error area reports a parser error
		// and OK stays disabled, so an unparsable rule cannot be accepted.
		edt(() -> rule.setText("CPU > 90 &&"));
		assertTrue(edt(() -> errors.getText()).startsWith("Parser Error"));
		assertFalse(edt(() -> button(editor, "OK").isEnabled()));
		// With the expression complete, the error area reads No errors and OK accepts the rule
		// text.
		edt(() -> rule.setText("CPU > 90 && \u0394CPU > 10"));
		assertEquals("No errors", edt(() -> errors.getText()));
		click(button(editor, "OK"));
		// Each dialog is waited out of view before the next click, so the details dialog holds the
		// edited rule and the save ends before the form is read.
		waitUntil(() -> !editor.isShowing());
		click(button(details, "OK"));
		waitUntil(() -> !details.isShowing());
		// Keys listed by the domain view's alert rules form; the created rule is picked by name
		// because rules saved by other tests in the root domain are listed there too.
		List<? extends DataObject.PK> shown = edt(() -> controller.getInternalFrame().getCurrentDomainView().alertRulesForm.obtainDataKeys());
		AlertDO created = alertDO((AlertDO.PK) shown.stream().filter(pk -> "CPU high".equals(DataMap.getInstance().getAlertDO((AlertDO.PK) pk).getAlertName())).findFirst().get());
		assertEquals("CPU high", created.getAlertName());
		assertEquals("CPU > 90 && \u0394CPU > 10", created.getAlertContent());
		assertEquals(product, created.getApplianceProductPK());
	}

	@Test
	public void editAlertRule() throws Exception {
		// A rule made through the transport, then selected in the root domain's Alert Rules form
		// through DomainJobsTest's helper.
		AlertDO.PK pk = alert("Disabled", "DISABLED == 1");
		GridBasedDOForm rules = DomainJobsTest.selectRow(LeftControlPanel.TID_ALERT_RULES, controller.rootPk, view -> view.alertRulesForm, pk);
		// a rule changed in the expression editor, and the dialog cancelled: the saved rule stays, also where the views read it
		click(button(rules.getForm(), "Edit"));
		// The edit dialog is titled with the rule's current name.
		JDialog cancelled = dialog("Disabled");
		edt(() -> find(cancelled, JTextField.class).get(0).setText("Disabled twice"));
		click(button(cancelled, "Edit"));
		JDialog editor = dialog("Disabled twice");
		edt(() -> find(editor, JEditorPane.class).get(0).setText("DISABLED == 0"));
		click(button(editor, "OK"));
		waitUntil(() -> !editor.isShowing());
		// Cancel on the details dialog drops both the new name and the rule text accepted in the
		// editor, so the DataMap copy keeps the saved text.
		click(button(cancelled, "Cancel"));
		waitUntil(() -> !cancelled.isShowing());
		assertEquals("DISABLED == 1", edt(() -> DataMap.getInstance().getAlertDO(pk).getAlertContent()));

		click(button(rules.getForm(), "Edit"));
		JDialog details = dialog("Disabled");
		// a refused save is shown until the good one
		edt(() -> find(details, JTextField.class).get(0).setText(""));
		click(button(details, "OK"));
		click(button(dialog("Message"), "OK"));
		waitUntil(() -> String.valueOf(status()).startsWith("Error save alert rule"));
		// The retry in the same dialog succeeds; the status bar then goes back to the table's item
		// count.
		edt(() -> find(details, JTextField.class).get(0).setText("Switched off"));
		click(button(details, "OK"));
		waitUntil(() -> !details.isShowing());
		assertEquals("Switched off", alertDO(pk).getAlertName());
		waitUntil(() -> String.valueOf(status()).endsWith("item(s) in table"));
	}

	@Test
	public void shareAndUnshareAlertRule() throws Exception {
		// Share and unshare each ask for confirmation; the waits poll the reread rule until its
		// shared flag is TRUE and then FALSE, and a null flag matches neither.
		AlertDO.PK pk = alert("Shared", "FAILED == 1");
		select(pk);
		click(controller.actionManager.alert_Share);
		confirm("Confirm");
		waitUntil(() -> Boolean.TRUE.equals(alertDO(pk).getIsShared()));
		click(controller.actionManager.alert_Unshare);
		confirm("Confirm");
		waitUntil(() -> Boolean.FALSE.equals(alertDO(pk).getIsShared()));
	}

	@Test
	public void disableAndEnableAlertRule() throws Exception {
		// Disable asks for confirmation and Enable does not, so only the first click is followed
		// by confirm.
		AlertDO.PK pk = alert("Toggled", "UNKNOWN == 1");
		select(pk);
		click(controller.actionManager.alert_Disable);
		confirm("Confirm");
		waitUntil(() -> Boolean.TRUE.equals(alertDO(pk).getIsDisabled()));
		click(controller.actionManager.alert_Enable);
		waitUntil(() -> Boolean.FALSE.equals(alertDO(pk).getIsDisabled()));
	}

	/** A rule still attached to an appliance is not deleted; detached, it is. */
	@Test
	public void deleteAlertRuleOnlyWithoutNotifications() throws Exception {
		// The notification is saved through the transport, so the rule has an attached appliance
		// when the first delete is tried.
		AlertDO.PK pk = alert("Doomed", "CONNECTED == 0");
		AlertNotificationDO.PK notification = attach(pk, appliance, "noc@example.com", null);
		select(pk);
		click(controller.actionManager.alert_Delete);
		confirm("Confirm");
		// Deleting an attached rule is refused with an Error dialog naming the attached
		// appliances, and the rule key stays in the reread root domain.
		JDialog refused = dialog("Error");
		assertTrue(message(refused).contains("attached appliances"));
		click(button(refused, "OK"));
		assertTrue(edt(() -> ((DomainDO) DataMap.getInstance().get(controller.rootPk, true)).getAlertPKs().contains(pk)));
		// Detaching through the transport and merging the returned map removes the attachment;
		// alertDO then rereads the rule so its notification list is current before the second
		// delete.
		DataMap.getInstance().merge(Main.transport.getAlertManagementTransport().removeAlertNotification(notification));
		alertDO(pk);
		select(pk);
		click(controller.actionManager.alert_Delete);
		confirm("Confirm");
		// The second delete succeeds once the rule key leaves the root domain's alert list.
		waitUntil(() -> !DataMap.getInstance().getDomainDO(controller.rootPk).getAlertPKs().contains(pk));
	}

	/** Attach from Alerts > Attach Alert Rule(s), edit the address on the rule's notifications tab (a bad e-mail list is refused), detach. */
	@Test
	public void attachEditAndDetachNotification() throws Exception {
		AlertDO.PK pk = alert("Watched", "CONNECTED == 1");
		select(pk);
		// The notifications tab is shown first, and Attach must be enabled with the rule selected
		// before it is clicked.
		edt(() -> alertView().showTab(alertView().alertNotificationsForm));
		assertTrue(edt(controller.actionManager.alert_Attach::isEnabled));
		click(controller.actionManager.alert_Attach);
		JDialog attach = dialog("Alert Rule Attachment");
		// The dialog's two table models are private fields read by name; check leaves only the
		// shared appliance and this rule checked.
		check(field(attach, "applianceTableModel"), appliance);
		check(field(attach, "alertTableModel"), pk);
		edt(() -> find(attach, JTextField.class).get(0).setText("noc@example.com"));
		click(button(attach, "OK"));
		// One row in the notifications tab means one notification, made from one checked appliance
		// and one checked rule.
		waitUntil(() -> alertView().alertNotificationsForm.getRowCount() == 1);
		AlertNotificationDO.PK notification = DataMap.getInstance().getAlertDO(pk).getAlertNotificationPKs().get(0);
		assertEquals(appliance, DataMap.getInstance().getAlertNotificationDO(notification).getAppliancePK());

		edt(() -> alertView().alertNotificationsForm.setSelectedRow(0));
		click(button(alertView().alertNotificationsForm.getForm(), "Edit"));
		JDialog edit = dialog("Alert Notification");
		// A list whose second address has no domain part is refused with a Message quoting the
		// whole list, and the edit dialog stays open for the corrected list.
		edt(() -> find(edit, JTextField.class).get(0).setText("noc@example.com, ops@"));
		click(button(edit, "OK"));
		JDialog refused = dialog("Message");
		assertEquals("Invalid e-mail address list: noc@example.com, ops@", message(refused));
		click(button(refused, "OK"));
		edt(() -> find(edit, JTextField.class).get(0).setText("noc@example.com, ops@example.com"));
		click(button(edit, "OK"));
		// The edit is saved once the reread notification holds the corrected list.
		waitUntil(() -> "noc@example.com, ops@example.com".equals(DataMap.getInstance().getAlertNotificationDO(notification).getEmail()));

		// answered No, nothing is detached and nothing is told deleted
		edt(() -> alertView().alertNotificationsForm.setSelectedRow(0));
		click(button(alertView().alertNotificationsForm.getForm(), "Delete"));
		JDialog no = dialog("Confirm");
		click(button(no, "No"));
		waitUntil(() -> !no.isShowing());
		assertFalse("Object(s) was successfully deleted".equals(edt(ClientTest::status)));
		// The row is selected again before the second Delete; the confirmed delete is reported as
		// a detach, and the rule's notification list ends up empty.
		edt(() -> alertView().alertNotificationsForm.setSelectedRow(0));
		click(button(alertView().alertNotificationsForm.getForm(), "Delete"));
		confirm("Confirm");
		waitUntil(() -> alertView().alertNotificationsForm.getRowCount() == 0);
		assertEquals("Alert Rule(s) was successfully detached", edt(ClientTest::status));
		assertTrue(alertDO(pk).getAlertNotificationPKs().isEmpty());
	}

	@Test
	public void notificationNeedsAnEmailOrAUrl() throws Exception {
		AlertDO.PK pk = alert("Nowhere", "CONNECTED == 1");
		// A blank e-mail (one space) and an empty URL count as no address: the save throws
		// DOFieldsValidationException whose first field is the e-mail field, and fail runs only if
		// nothing is thrown.
		try {
			attach(pk, appliance, " ", "");
			fail("saved without an address");
		} catch (DOFieldsValidationException e) {
			assertEquals("AlertNotification.Email", e.getFieldFullNames()[0]);
		}
		// A URL without an e-mail is enough, so this save must not throw.
		attach(pk, appliance, null, "https://hooks.example.com/alert");
	}

	/** A heartbeat for which an attached, enabled rule holds writes an entry to the alert log, seen on both views. */
	@Test
	public void viewAlertLogOfRuleAndAppliance() throws Exception {
		// Up holds for a connected, enabled appliance and Down only for a disconnected one; each
		// is attached with a different recipient kind, so the single log entry shows which rule
		// and recipient fired.
		ApplianceDO.PK logged = appliance("R-2");
		AlertDO.PK holds = alert("Up", "CONNECTED == 1 && DISABLED == 0"), fails = alert("Down", "CONNECTED == 0");
		attach(holds, logged, "noc@example.com", null);
		attach(fails, logged, null, "https://hooks.example.com/alert");
		// The immediate heartbeat request gets the rules evaluated; the log comes later, so the
		// test waits on the selected rule's log keys.
		Main.transport.getApplianceManagementTransport().requestHeartBeatImmediately(logged);
		select(holds);
		// the selected rule's refresh (in the background) brings its log
		waitUntil(() -> !DataMap.getInstance().getAlertDO(holds).getAlertLogPKs().isEmpty());
		edt(() -> alertView().showTab(alertView().alertLogsForm));
		waitUntil(() -> alertView().alertLogsForm.getRowCount() == 1);
		// the column dialog keeps the icon column fixed on this grid, which has no check column
		ImpactTable logTable = edt(() -> find(alertView().alertLogsForm.getForm(), ImpactTable.class).get(0));
		JDialog columns = SettingsTest.chooseColumns(logTable);
		click(button(columns, "OK"));
		waitUntil(() -> !columns.isShowing());
		// Column 0 still not resizable after OK shows that the icon column kept its fixed setting.
		assertFalse(edt(() -> logTable.getColumnModel().getColumn(0).getResizable()));
		// The one entry names the appliance, the e-mail recipient and the e-mail notification
		// type; the rule that does not hold has no entry.
		AlertLogDO log = DataMap.getInstance().getAlertLogDO(alertDO(holds).getAlertLogPKs().get(0));
		assertEquals(logged, log.getAppliancePK());
		assertEquals("noc@example.com", log.getRecipientAddress());
		assertEquals(AlertLogDO.NOTIFICATION_TYPE_EMAIL, (int) log.getRecipientType());
		assertTrue(alertDO(fails).getAlertLogPKs().isEmpty());
		select(logged);
		// the selected appliance's refresh (in the background) brings its log too
		waitUntil(() -> DataMap.getInstance().getApplianceDO(logged).getAlertLogPKs().equals(List.of(log.getAlertLogPK())));
		// The same heartbeat also wrote entries to the appliance's own log.
		assertFalse(DataMap.getInstance().getApplianceDO(logged).getApplianceLogPKs().isEmpty());
	}

	/**
	 * A command to execute on the rule (no schedule, as the command form's alert conditions send it) is kept: it
	 * shows under the rule's scheduled events. Its only command deleted, the event stays, without commands, until
	 * it is deleted.
	 */
	@Test
	public void deleteScheduledCommandAndEventOfAlertRule() throws Exception {
		// performScheduledCommand gets the appliance list, a command built from the XML form of
		// the array {"reboot", null}, a null schedule and the rule's key value, which files the
		// command under the rule.
		AlertDO.PK pk = alert("Reboot on failure", "FAILED == 1");
		Main.transport.getSchedulerManagementTransport().performScheduledCommand(List.of(appliance),
				new CommandDO(StreamUtil.serializeObjectAsXML(new Object[] {"reboot", null})), null, pk.getPKValue());
		select(pk);
		waitUntil(() -> !DataMap.getInstance().getAlertDO(pk).getScheduledEventPKs().isEmpty());
		// Both forms are private fields of the alert view read by name; the commands form lists
		// the commands of the selected event, so the event row is selected first.
		GridBasedDOForm events = field(alertView(), "scheduledEventsForm"), commands = field(alertView(), "commandsListFormAdapter");
		edt(() -> alertView().showTab(events));
		waitUntil(() -> events.getRowCount() == 1);
		edt(() -> events.setSelectedRow(0));
		waitUntil(() -> commands.getRowCount() == 1);
		edt(() -> commands.setSelectedRow(0));
		// Deleting the only command empties the commands form but leaves the event row.
		click(button(commands.getForm(), "Delete"));
		confirm("Confirm");
		waitUntil(() -> commands.getRowCount() == 0);
		assertEquals(1, (int) edt(events::getRowCount));
		// The event is selected by its key before its own delete; afterwards the rule's scheduled
		// event list is empty.
		edt(() -> events.selectRow(events.getDataObjectPKs().get(0)));
		click(button(events.getForm(), "Delete"));
		confirm("Confirm");
		waitUntil(() -> events.getRowCount() == 0);
		assertTrue(alertDO(pk).getScheduledEventPKs().isEmpty());
	}
}
