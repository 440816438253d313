/*
 * Drives the report screens of the console against the server and checks the stored results in
 * DataMap. appliances runs once per class and sets up two appliances, only R-1 of which has sent a
 * heartbeat. The enrollment report therefore lists both, while a definition with the expression
 * CONNECTED == 1 yields only R-1. showRoot opens a tree tab at the root domain and returns its
 * DomainView, and view opens a report through its representation's actions and returns the first
 * column of the shown table.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainView;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The report jobs from the console against the stand-in: a domain's enrollment report (configure, create, view,
 * send) and report definitions (create with the expression editor, edit, generate, view and delete a report,
 * delete the definition). The reports list the appliances of the store.
 */
public class ReportsTest extends ClientTest {

	/** The product of AlertsTest with two appliances; R-1 has sent a heartbeat (connected), R-2 not. */
	@BeforeClass
	public static void appliances() throws Exception {
		AlertsTest.productAndAppliance();
		// The heartbeat is requested for AlertsTest.appliance only, which makes R-1 the appliance
		// matched by the CONNECTED == 1 definition.
		Main.transport.getApplianceManagementTransport().requestHeartBeatImmediately(AlertsTest.appliance);
		// R-2 is added with no heartbeat, so it is listed by the enrollment report but not by that
		// definition.
		AlertsTest.appliance("R-2");
	}

	static DomainView showRoot(String tree) throws Exception {
		// Switching the tab and selecting the root both touch Swing components, so they run on the
		// event thread.
		edt(() -> {
			controller.getInternalFrame().leftControlPanel.showTab(tree);
			controller.getInternalFrame().leftControlPanel.selectNodeInCurrentTree(controller.rootPk);
		});
		// The selection reaches primarySelection after the tree event, so the wait comes before
		// the view is read.
		waitUntil(() -> controller.primarySelection.contains(controller.rootPk));
		return edt(() -> controller.getInternalFrame().getCurrentDomainView());
	}

	/** Opens the report's first section whose name ends with the text, and returns its table's rows. */
	static List<String> view(DataObject report, String section) throws Exception {
		Action[] actions = edt(() -> ((Representation) report.representation()).getActions(controller, report));
		// Every action whose name ends with the section text is clicked, since the loop does not
		// stop at the first match.
		for (Action action : actions)
			if (String.valueOf(action.getValue(Action.NAME)).endsWith(section))
				click(action);
		// "Detailed" picks the enrollment report's dialog title; any other section is expected in
		// a dialog titled "View Report".
		JDialog dialog = dialog(section.equals("Detailed") ? "View Enrollment Report \"Detailed\"" : "View Report");
		// Rows are read on the event thread; each first-column value goes through String.valueOf,
		// so a null cell comes back as "null".
		List<String> serials = edt(() -> {
			JTable table = find(dialog, JTable.class).get(0);
			List<String> rows = new java.util.ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++)
				rows.add(String.valueOf(table.getValueAt(i, 0)));
			return rows;
		});
		click(button(dialog, "Close"));
		return serials;
	}

	@Test
	public void configureCreateViewAndSendEnrollmentReport() throws Exception {
		DomainView domains = showRoot(LeftControlPanel.TID_DOMAINS);
		edt(() -> domains.showTab(domains.enrollmentReportForm));
		// The appliance audit key is taken from the root domain before editing, and both the
		// settings and the reports are read through it.
		ApplianceAuditDO.PK audit = DataMap.getInstance().getDomainDO(controller.rootPk).getApplianceAuditPK();

		click(button(domains.enrollmentReportForm.getForm(), "Edit"));
		JDialog settings = dialog("Enrollment Report");
		edt(() -> {
			find(settings, JCheckBox.class).get(0).setSelected(false);
			// A list separated by a semicolon and holding a bare name is refused with an "Invalid
			// e-mail address list" message, and the settings dialog stays open for the corrected
			// text.
			find(settings, JTextField.class).get(0).setText("audit@example.com; boss");
		});
		click(button(settings, "OK"));
		JDialog refused = dialog("Message");
		assertTrue(AlertsTest.message(refused).startsWith("Invalid e-mail address list"));
		click(button(refused, "OK"));
		// The comma-separated list of full addresses is accepted and saved exactly as typed, as
		// the next assertions check.
		edt(() -> find(settings, JTextField.class).get(0).setText("audit@example.com, boss@example.com"));
		click(button(settings, "OK"));
		waitUntil(() -> !settings.isShowing());
		ApplianceAuditDO saved = (ApplianceAuditDO) DataMap.getInstance().get(audit, true);
		assertEquals("audit@example.com, boss@example.com", saved.getEMails());
		assertEquals(Boolean.FALSE, saved.getIsDisabled());

		click(button(domains.enrollmentReportForm.getForm(), "Create Report"));
		// The report is first counted in DataMap, then the table on the form is polled separately,
		// because the form's rows can follow later than the cache.
		waitUntil(() -> DataMap.getInstance().getApplianceAuditDO(audit).getReportPKs().size() == 1);
		JTable reports = find(domains.enrollmentReportForm.getForm(), JTable.class).get(0);
		waitUntil(() -> reports.getRowCount() == 1);
		// The new report row is selected before the send action is clicked.
		edt(() -> reports.setRowSelectionInterval(0, 0));
		ApplianceAuditReportDO report = DataMap.getInstance().getApplianceAuditReportDO(
				DataMap.getInstance().getApplianceAuditDO(audit).getReportPKs().get(0));
		// Both appliances are listed, in this order, whether or not they have sent a heartbeat.
		assertEquals(List.of("R-1", "R-2"), view(report, "Detailed"));

		click(controller.actionManager.applianceAuditReportSendTo);
		JDialog send = dialog("Input E-Mails for Resend Report(s)");
		edt(() -> find(send, JTextField.class).get(0).setText("cfo@example.com"));
		click(button(send, "OK"));
		// The send is confirmed by the domain's audit entries, one of which must carry the sent-to
		// message with the typed address.
		waitUntil(() -> ((DomainDO) DataMap.getInstance().get(controller.rootPk, true)).getAudit().get(DomainDO.PK.class).stream()
				.anyMatch(pk -> ((AuditDO) DataMap.getInstance().get(pk)).getMessage().equals("Enrollment report sent to cfo@example.com")));
	}

	@Test
	public void createEditGenerateViewAndDeleteReports() throws Exception {
		DomainView appliances = showRoot(LeftControlPanel.TID_APPLIANCES);
		GridBasedDOForm definitions = appliances.reportDefinitionForm;
		edt(() -> appliances.showTab(definitions));
		click(button(definitions.getForm(), "Create Report Definition"));
		click(button(dialog("Select Appliance Product"), "Next >")); // <Generic>: the appliances of every product
		JDialog details = dialog("New Report Definition");
		// The name typed here becomes the title of the expression editor dialog.
		edt(() -> find(details, JTextField.class).get(0).setText("Online"));
		click(button(details, "Edit"));
		JDialog editor = dialog("Online");
		edt(() -> find(editor, JEditorPane.class).get(0).setText("CONNECTED == 1"));
		click(button(editor, "OK"));
		// The editor must close before OK is clicked on the details dialog.
		waitUntil(() -> !editor.isShowing());
		click(button(details, "OK"));
		waitUntil(() -> definitions.getRowCount() == 1);
		AppReportDefinitionDO.PK pk = DataMap.getInstance().getDomainDO(controller.rootPk).getAppReportDefinitionPKs().get(0);
		assertEquals("CONNECTED == 1", DataMap.getInstance().getAppReportDefinitionDO(pk).getReportDefinitionExpression());

		// an expression changed in the editor, and the dialog cancelled, leaves the saved one
		edt(() -> definitions.setSelectedRow(0));
		click(button(definitions.getForm(), "Edit"));
		JDialog cancelled = dialog("Online");
		// Renaming the definition in the dialog also renames its editor, which is why that editor
		// is titled "Offline".
		edt(() -> find(cancelled, JTextField.class).get(0).setText("Offline"));
		click(button(cancelled, "Edit"));
		JDialog offline = dialog("Offline");
		edt(() -> find(offline, JEditorPane.class).get(0).setText("CONNECTED == 0"));
		click(button(offline, "OK"));
		waitUntil(() -> !offline.isShowing());
		click(button(cancelled, "Cancel"));
		waitUntil(() -> !cancelled.isShowing());
		assertEquals("CONNECTED == 1", DataMap.getInstance().getAppReportDefinitionDO(pk).getReportDefinitionExpression());

		// The row selected earlier is still selected, and the dialog shows the name "Online"
		// because the cancelled rename was not saved.
		click(button(definitions.getForm(), "Edit"));
		JDialog edit = dialog("Online");
		edt(() -> find(edit, JTextField.class).get(0).setText("Connected routers"));
		click(button(edit, "OK"));
		waitUntil(() -> "Connected routers".equals(((AppReportDefinitionDO) DataMap.getInstance().get(pk, true)).getReportDefinitionName()));

		edt(() -> definitions.setSelectedRow(0));
		click(controller.actionManager.appReportDefinition_GenerateReport);
		waitUntil(() -> DataMap.getInstance().getAppReportDefinitionDO(pk).getReportPKs().size() == 1);
		AppReportDO report = DataMap.getInstance().getAppReportDO(DataMap.getInstance().getAppReportDefinitionDO(pk).getReportPKs().get(0));
		// Only R-1 satisfies CONNECTED == 1, being the appliance that sent a heartbeat.
		assertEquals(List.of("R-1"), view(report, "View Report"));

		// The reports grid sits inside GridBasedDOForm's private detailForm field, so it is
		// reached by reflection and then by the field helper.
		Field detail = GridBasedDOForm.class.getDeclaredField("detailForm");
		detail.setAccessible(true);
		AbstractDOForm reports = field(detail.get(definitions), "reportsGrid");
		JTable rows = find(reports.getForm(), JTable.class).get(0);
		edt(() -> rows.setRowSelectionInterval(0, 0));
		click(button(reports.getForm(), "Delete"));
		AlertsTest.confirm("Confirm");
		// The wait needs both the cache and the grid's table to be empty, since they update apart.
		waitUntil(() -> DataMap.getInstance().getAppReportDefinitionDO(pk).getReportPKs().isEmpty() && rows.getRowCount() == 0);
		edt(() -> definitions.setSelectedRow(0));
		click(controller.actionManager.appReportDefinition_Delete);
		AlertsTest.confirm("Confirm");
		waitUntil(() -> definitions.getRowCount() == 0);
	}
}
