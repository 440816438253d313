/*
 * Drives the console's role actions through its Swing dialogs and checks each result in the
 * client's DataMap cache. Tests click actions on controller.actionManager, fill dialogs found by
 * title, and poll with waitUntil until the cached role repository shows the change. The role
 * helper saves a new role straight through the transport, merges the result into DataMap on the
 * event thread, announces a structure change, and selects the role in the Roles tree. Actions that
 * work on the current selection then target that role. roleNamed finds a role by exact,
 * case-sensitive name among the repository's role keys.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.RoleRepositoryView;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import static com.lanroto.impact.jobs.DomainJobsTest.confirm;
import static com.lanroto.impact.jobs.DomainJobsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The role jobs from the Roles menu: create, clone, edit and delete a role; a role name is not taken twice. */
public class RoleJobsTest extends ClientTest {

	@Test
	public void createRole() throws Exception {
		click(controller.actionManager.role_Add);
		JDialog dialog = dialog("New Role");
		// Text field 0 of the New Role dialog is the name.
		edt(() -> find(dialog, JTextField.class).get(0).setText("Operators"));
		click(button(dialog, "OK"));
		// A closed dialog alone does not prove the save reached the cache, so both conditions are
		// polled.
		waitUntil(() -> !dialog.isShowing() && roleNamed("Operators") != null);
	}

	/** Cloned in the Roles table, the clone shows there at once; deleted there, its message stays over the table. */
	@Test
	public void cloneAndDeleteRoleInTheTable() throws Exception {
		RoleDO.PK pk = role("Base");
		// The helper left Base selected in the tree; showing the Roles repository brings up the
		// table that the rest of the test works in.
		show(LeftControlPanel.TID_ROLES, RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK);
		GridBasedDOForm roles = field(controller.getInternalFrame().roleRepositoryView, "rolesForm");
		// Selecting the row in the table makes the table, not the tree, the source of the clone's
		// selection.
		edt(() -> roles.selectRow(pk));
		click(controller.actionManager.role_Clone);
		// Both the cache and the table's own key list are checked, so the clone must appear in the
		// table without a reread.
		waitUntil(() -> roleNamed("Clone of Base") != null && roles.getDataObjectPKs().contains(roleNamed("Clone of Base").getPK()));
		RoleDO clone = edt(() -> roleNamed("Clone of Base"));
		// The clone must carry the same action keys as its source.
		assertEquals(DataMap.getInstance().getRoleDO(pk).getActionPKs(), clone.getActionPKs());
		edt(() -> roles.selectRow(clone.getPK()));
		click(controller.actionManager.role_Delete);
		confirm();
		waitUntil(() -> !roles.getDataObjectPKs().contains(clone.getPK()));
		reread();
		// The status text is read after the reread, so a later message replacing the delete
		// message would fail here.
		assertEquals("Object(s) was successfully deleted", status());
	}

	/** Chosen in the tree after the Roles root's Audit tab was shown, the tree's role is cloned, not the table's last row. */
	@Test
	public void cloneRoleChosenInTheTree() throws Exception {
		RoleDO.PK row = role("Log Auditors");
		RoleDO.PK pk = role("Zeta Operators");
		show(LeftControlPanel.TID_ROLES, RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK);
		RoleRepositoryView view = controller.getInternalFrame().roleRepositoryView;
		GridBasedDOForm roles = field(view, "rolesForm");
		GridBasedDOForm audit = field(view, "auditForm");
		// This row selection is the stale one that must not be cloned.
		edt(() -> roles.selectRow(row));
		edt(() -> view.showTab(audit));
		// The tree selection of Zeta Operators comes last, after the table row and the Audit tab.
		show(LeftControlPanel.TID_ROLES, pk);
		click(controller.actionManager.role_Clone);
		// Waiting for either clone lets a wrong target fail at once on assertNull instead of
		// timing out.
		waitUntil(() -> roleNamed("Clone of Zeta Operators") != null || roleNamed("Clone of Log Auditors") != null);
		assertNull(roleNamed("Clone of Log Auditors"));
	}

	@Test
	public void editRole() throws Exception {
		RoleDO.PK pk = role("Auditors");
		click(controller.actionManager.role_Edit);
		JDialog dialog = dialog("Auditors");
		// Field 1 is the description.
		edt(() -> find(dialog, JTextField.class).get(1).setText("read only"));
		click(button(dialog, "OK"));
		// its account view action needs applicable roles, and it has none: the dialog asks to go on
		click(button(dialog("Question"), "OK"));
		waitUntil(() -> "read only".equals(DataMap.getInstance().getRoleDO(pk).getDescription()));
	}

	@Test
	public void deleteRole() throws Exception {
		// role leaves Temporary selected in the tree, so Delete acts on it; confirm answers the
		// confirmation prompt.
		RoleDO.PK pk = role("Temporary");
		click(controller.actionManager.role_Delete);
		confirm();
		waitUntil(() -> !DataMap.getInstance().getRoleManagementRepositoryDO().getRolePKs().contains(pk));
	}

	@Test
	public void roleNameNotTakenTwice() throws Exception {
		click(controller.actionManager.role_Add);
		JDialog dialog = dialog("New Role");
		// The lowercase form of the existing Administrator role must be refused, so the name check
		// ignores case.
		edt(() -> find(dialog, JTextField.class).get(0).setText("administrator"));
		click(button(dialog, "OK"));
		JDialog message = dialog("Message");
		assertEquals("A role named administrator exists already", find(message, JOptionPane.class).get(0).getMessage());
		click(button(message, "OK"));
		// The New Role dialog stays open after the message and has to be cancelled.
		click(button(dialog, "Cancel"));
		// The existing role keeps its capitalised name, and no lowercase role was added.
		assertEquals("Administrator", edt(() -> roleNamed("Administrator").getName()));
		assertNull(edt(() -> roleNamed("administrator")));
	}

	/** A role with the view actions of the default role, selected in the Roles tree. */
	private static RoleDO.PK role(String name) throws Exception {
		RoleDO role = new RoleDO();
		// The key is cleared before saving; the key to use afterwards comes from the saved
		// result's expected key.
		role.nullifyPK();
		role.setName(name);
		role.setActionPKs(DataMap.getInstance().getRoleDO(ModelConstants.DEFAULT_ROLE_PK).getActionPKs());
		// An empty list of applicable roles is what makes editRole's save raise the Question
		// dialog.
		role.setApplicableRolePKs(new ArrayList<>());
		// The save runs on the test thread; only the merge and the notification run on the event
		// thread.
		DataTransferMap saved = Main.transport.getRoleManagementTransport().saveRole(role);
		edt(() -> {
			DataMap.getInstance().merge(saved);
			// Naming the repository key as changed lets the tree and tables rebuild with the new
			// role.
			controller.dataStructureChanged(Arrays.asList(RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK));
		});
		show(LeftControlPanel.TID_ROLES, saved.getExpectedPk());
		return (RoleDO.PK) saved.getExpectedPk();
	}

	private static RoleDO roleNamed(String name) {
		// Returns null when no role matches; with duplicate names the first in repository order
		// wins.
		return DataMap.getInstance().getRoleManagementRepositoryDO().getRolePKs().stream().map(DataMap.getInstance()::getRoleDO)
				.filter(role -> name.equals(role.getName())).findFirst().orElse(null);
	}
}
