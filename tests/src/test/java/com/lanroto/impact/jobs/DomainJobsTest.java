/*
 * Exercises the domain jobs on the console that ClientTest shares across the class, so domains
 * made by one test stay there for the next. Each test therefore creates its own uniquely named
 * domains through createDomain, which drives the Create Domain dialog and finds the new key by its
 * name. Actions are clicked later on the event dispatch thread, so every outcome is awaited with
 * waitUntil on the DataMap, the selection or the status bar. reread lets the tree's background
 * re-reads finish before a table row is chosen or a message is read.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainView;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.representation.filter.FilterComponent;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The domain jobs (create, edit, delete, propagate a setting) and the audit trail, from the console's menus and forms. */
public class DomainJobsTest extends ClientTest {

	@Test
	public void createDomain() throws Exception {
		DomainDO.PK sales = createDomain(controller.rootPk, "Sales");
		// The token is the parent's token and the upper-cased name joined by a dot: the root plus
		// "Sales" gives "ROOT.SALES".
		assertEquals("ROOT.SALES", edt(() -> DataMap.getInstance().getDomainDO(sales).getDomainToken()));
		assertEquals(controller.rootPk, edt(() -> DataMap.getInstance().getDomainDO(sales).getParentDomainPK()));
	}

	@Test
	public void editDomain() throws Exception {
		DomainDO.PK pk = createDomain(controller.rootPk, "Edit");
		click(controller.actionManager.editDomainAction);
		// The edit dialog is titled with the domain's name, here "Edit"; createDomain left the new
		// domain selected, so the action edits that domain.
		JDialog dialog = dialog("Edit");
		// The second text field holds the description, as the wait below checks.
		edt(() -> find(dialog, JTextField.class).get(1).setText("edited"));
		click(button(dialog, "OK"));
		waitUntil(() -> "edited".equals(DataMap.getInstance().getDomainDO(pk).getDescription()));
	}

	/** The message of an edit from the Domains table, and of a delete after which the next node shows that table, stays until Refresh. */
	@Test
	public void editAndDeleteKeepTheirMessageOverTheTable() throws Exception {
		DomainDO.PK parent = createDomain(controller.rootPk, "Lister");
		DomainDO.PK child = createDomain(parent, "Listed");
		// the tree's re-reads after the creates end first
		reread();
		GridBasedDOForm domains = selectRow(LeftControlPanel.TID_DOMAINS, parent, view -> view.domainsForm, child);
		click(button(domains.getForm(), "Edit"));
		JDialog dialog = dialog("Listed");
		edt(() -> find(dialog, JTextField.class).get(1).setText("edited"));
		click(button(dialog, "OK"));
		waitUntil(() -> "edited".equals(DataMap.getInstance().getDomainDO(child).getDescription()));
		reread();
		// After the redraws, the save message is still on the status bar and has not been replaced
		// by the table's row count.
		assertEquals("Object was successfully saved into the database", status());
		deleteFromTree(child);
		reread();
		assertEquals("Object(s) was successfully deleted", status());
		// the user's Refresh shows the row count again
		click(button(controller.getInternalFrame().leftControlPanel, "Refresh"));
		// The child is gone, so the parent's Domains table is empty.
		waitUntil(() -> "0 item(s) in table".equals(status()));
	}

	@Test
	public void propagateSettingToSubDomains() throws Exception {
		DomainDO.PK parent = createDomain(controller.rootPk, "Parent");
		DomainDO.PK child = createDomain(parent, "Child");
		DomainDO parentDO = edt(() -> DataMap.getInstance().getDomainDO(parent));
		parentDO.setMaxBackupNumber(42);
		// The value is saved through the transport and the returned map is merged, so the cached
		// parent holds 42 before the propagation.
		DataMap.getInstance().merge(Main.transport.getDomainManagementTransport().saveDomain(parentDO));
		show(LeftControlPanel.TID_DOMAINS, parent);
		// The audit count before propagating, compared below.
		int audits = edt(() -> DataMap.getInstance().getDomainDO(parent).getAudit().get(DomainDO.PK.class).size());
		edt(() -> controller.propagate(ModelConstants.DOMAIN_MAX_BACKUPS_NUMBER_PARAMETER_ID));
		// This is read right after propagate returns, without waiting, so the child's cached value
		// must already be updated.
		assertEquals(Integer.valueOf(42), edt(() -> DataMap.getInstance().getDomainDO(child).getMaxBackupNumber()));
		// the domain's audit list shows the propagation without a re-read
		assertEquals(audits + 1, (int) edt(() -> DataMap.getInstance().getDomainDO(parent).getAudit().get(DomainDO.PK.class).size()));
	}

	@Test
	public void deleteDomainsButNotOneThatHoldsADomain() throws Exception {
		DomainDO.PK parent = createDomain(controller.rootPk, "Holder");
		DomainDO.PK child = createDomain(parent, "Held");
		try {
			Main.transport.getDomainManagementTransport().removeDomain(parent);
			// An AssertionError is not caught by the catch below, so the test fails if the remove
			// succeeds.
			throw new AssertionError("removed");
		} catch (NotEmptyObjectRemoveException e) {
			assertTrue(edt(() -> childDomains(controller.rootPk).contains(parent)));
		}
		// The child goes first; only then is the parent empty and deletable from the tree.
		deleteFromTree(child);
		deleteFromTree(parent);
		waitUntil(() -> !childDomains(controller.rootPk).contains(parent));
	}

	/** After a table's popup, Domains > Delete Domain(s) still deletes the domain chosen in the tree. */
	@Test
	public void deleteDomainFromTheMenuAfterATablePopup() throws Exception {
		DomainDO.PK parent = createDomain(controller.rootPk, "Popper");
		DomainDO.PK child = createDomain(parent, "Menued");
		reread();
		JTable table = find(selectRow(LeftControlPanel.TID_DOMAINS, parent, view -> view.domainsForm, child).getForm(), JTable.class).get(0);
		edt(() -> {
			// A right-button press marked as a popup trigger at (5, 5) opens the table's popup,
			// which clearSelectedPath then closes.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		// Choosing the child in the tree again makes it the target of the menu's delete.
		show(LeftControlPanel.TID_DOMAINS, child);
		click(controller.actionManager.deleteDomainAction);
		confirm();
		waitUntil(() -> !childDomains(parent).contains(child));
	}

	@Test
	public void emptyOrDuplicateNameRefused() throws Exception {
		show(LeftControlPanel.TID_DOMAINS, controller.rootPk);
		click(controller.actionManager.createDomainAction);
		JDialog dialog = dialog("New domain");
		// OK with no name opens a message dialog instead of creating a domain.
		click(button(dialog, "OK"));
		JDialog message = dialog("Message");
		assertEquals("The name is empty", find(message, JOptionPane.class).get(0).getMessage());
		click(button(message, "OK"));
		click(button(dialog, "Cancel"));
		createDomain(controller.rootPk, "Twice");
		DomainDO twice = new DomainDO();
		twice.setParentDomainPK(controller.rootPk);
		twice.setName(" twice ");
		try {
			// The same name in a different case and with surrounding spaces; the server must
			// refuse it as a duplicate.
			Main.transport.getDomainManagementTransport().saveDomain(twice);
			throw new AssertionError("saved");
		} catch (DuplicateNameException e) {
			// Exactly one child of the root matches, ignoring case, so nothing was added.
			assertEquals(Long.valueOf(1), edt(() -> childDomains(controller.rootPk).stream()
					.filter(pk -> DataMap.getInstance().getDomainDO(pk).getName().equalsIgnoreCase("twice")).count()));
		}
	}

	@Test
	public void auditTrailShowsWhoDidWhat() throws Exception {
		DomainDO.PK pk = createDomain(controller.rootPk, "Audited");
		List<? extends DataObject.PK> keys = edt(() -> {
			// The current domain view shows the new domain, which createDomain selected; its audit
			// tab lists the audit keys.
			controller.getInternalFrame().getCurrentDomainView().showTab(controller.getInternalFrame().getCurrentDomainView().auditForm);
			return controller.getInternalFrame().getCurrentDomainView().auditForm.getDataObjectPKs();
		});
		assertEquals(1, keys.size());
		AuditDO audit = (AuditDO) edt(() -> DataMap.getInstance().get(keys.get(0)));
		// Both texts embed the account and the domain as id and name pairs, built from the keys'
		// values.
		assertEquals("[{account id='" + controller.userAccountPk.getPKValue() + "' name='admin'}]", audit.getAccountName());
		assertEquals("Domain [{domain id='" + pk.getPKValue() + "' name='Audited'}] created", audit.getMessage());
		assertNotNull(pk);
	}

	/** The Domains grid's filter, with its column picked by a letter typed while the list is closed. */
	@Test
	public void filterSubDomainsByAColumnPickedWithALetter() throws Exception {
		DomainDO.PK parent = createDomain(controller.rootPk, "Filtered");
		DomainDO.PK north = createDomain(parent, "North");
		createDomain(parent, "South");
		GridBasedDOForm domains = selectRow(LeftControlPanel.TID_DOMAINS, parent, view -> view.domainsForm, north);
		// North and South are the parent's two rows before filtering.
		assertEquals(2, (int) edt(domains::getRowCount));
		click(button(domains.getForm(), "Filter"));
		waitUntil(() -> !find(domains.getForm(), FilterComponent.class).isEmpty());
		FilterComponent filter = edt(() -> find(domains.getForm(), FilterComponent.class).get(0));
		JComboBox<?> column = edt(() -> find(filter, JComboBox.class).get(0)), operation = edt(() -> find(filter, JComboBox.class).get(1));
		// the look and feel hands a typed letter to the combo box so
		edt(() -> column.selectWithKeyChar('N'));
		// selectWithKeyChar only changes the selection; the list still holds two columns.
		assertEquals(2, (int) edt(column::getItemCount));
		edt(() -> operation.setSelectedItem("includes"));
		edt(() -> find(filter, JTextField.class).get(0).setText("Nor"));
		click(button(filter, "Apply"));
		// Only "North" includes "Nor", which leaves one row.
		waitUntil(() -> domains.getRowCount() == 1);
		assertEquals(List.of(north), edt(domains::getDataObjectPKs));
		click(button(filter, "Reset"));
		waitUntil(() -> domains.getRowCount() == 2);
		click(button(domains.getForm(), "Filter"));
		// Pressing Filter a second time hides the filter panel.
		waitUntil(() -> !filter.isShowing());
	}

	/** Creates the domain under the parent through Domains > Create Domain and its dialog. */
	static DomainDO.PK createDomain(DomainDO.PK parent, String name) throws Exception {
		// Selecting the parent first makes it the domain that the create action works under.
		show(LeftControlPanel.TID_DOMAINS, parent);
		click(controller.actionManager.createDomainAction);
		JDialog dialog = dialog("New domain");
		edt(() -> find(dialog, JTextField.class).get(0).setText(name));
		click(button(dialog, "OK"));
		waitUntil(() -> !dialog.isShowing());
		// The first child with exactly this name is taken; if there is none, get() throws
		// NoSuchElementException, so names must be unique under the parent.
		DomainDO.PK pk = edt(() -> childDomains(parent).stream()
				.filter(child -> name.equals(DataMap.getInstance().getDomainDO(child).getName())).findFirst().get());
		// Leaving the new domain selected lets callers edit, audit or delete it next.
		show(LeftControlPanel.TID_DOMAINS, pk);
		return pk;
	}

	/**
	 * Reads only the DataMap cache; callers run it on the event dispatch thread, either through
	 * edt or inside waitUntil.
	 */
	static List<DomainDO.PK> childDomains(DomainDO.PK parent) {
		return DataMap.getInstance().getDomainDO(parent).getChildDomainPKs();
	}

	/** Shows the tree of the tab and selects the key there, as the views' links do. */
	static void show(String tab, DataObject.PK pk) throws Exception {
		edt(() -> {
			controller.getInternalFrame().leftControlPanel.showTab(tab);
			controller.getInternalFrame().leftControlPanel.selectNodeInCurrentTree(pk);
		});
		// The selection happens through the panel, so the primary selection is awaited rather than
		// assumed.
		waitUntil(() -> controller.primarySelection.contains(pk));
	}

	/** Shows the node's table in the tab's view and chooses the row, once the node's re-read has redrawn the table. */
	static GridBasedDOForm selectRow(String tab, DomainDO.PK node, Function<DomainView, GridBasedDOForm> table, DataObject.PK row)
			throws Exception {
		show(tab, node);
		GridBasedDOForm form = edt(() -> {
			DomainView view = controller.getInternalFrame().getCurrentDomainView();
			view.showTab(table.apply(view));
			return table.apply(view);
		});
		// A re-read that is still running could redraw the table after the row is chosen, so its
		// end is awaited first.
		reread();
		edt(() -> form.selectRow(row));
		return form;
	}

	/** Answers Yes to the confirmation that opens. */
	static void confirm() throws Exception {
		click(button(dialog("Confirm"), "Yes"));
	}

	private static void deleteFromTree(DomainDO.PK pk) throws Exception {
		show(LeftControlPanel.TID_DOMAINS, pk);
		// The button is found by its text or tool tip in the left panel, then confirmed with Yes.
		click(button(controller.getInternalFrame().leftControlPanel, "Delete Domain(s)"));
		confirm();
		// Deleting drops the node from the selection, which marks the delete as done.
		waitUntil(() -> !controller.primarySelection.contains(pk));
	}
}
