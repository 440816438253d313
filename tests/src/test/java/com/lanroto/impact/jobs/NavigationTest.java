/*
 * Drives the left panel's view buttons and the View menu's go-to action, then waits for the mode,
 * the primary selection and the tabs shown in the internal frame to follow. A selection in the
 * Roles tree is checked to leave exactly one RoleDO key selected and its view showing.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.gui.DomainTree;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.model.RoleDO;

import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The left panel's views, the View menu's go-to actions and a tree selection with the view it shows. */
public class NavigationTest extends ClientTest {

	@Test
	public void switchingViewsShowsTheirTreesAndDomainViews() throws Exception {
		LeftControlPanel left = controller.getInternalFrame().leftControlPanel;
		click(button(left, "Accounts"));
		// Switching views selects the root domain in the new tree and shows that view's tabs.
		waitUntil(() -> left.isAccountsMode() && controller.primarySelection.contains(controller.rootPk) && showsTab("Account Bindings"));
		assertTrue(controller.actionManager.goToDomainsView.isEnabled());
		click(controller.actionManager.goToDomainsView);
		waitUntil(() -> left.isDomainsMode() && controller.primarySelection.contains(controller.rootPk) && showsTab("Domains"));
	}

	@Test
	public void selectingATreeNodeShowsItsView() throws Exception {
		click(button(controller.getInternalFrame().leftControlPanel, "Roles"));
		DomainTree tree = edt(() -> find(controller.getInternalFrame(), DomainTree.class).get(0));
		// The Roles tree is loaded once it shows three rows; row 2 is then selected.
		waitUntil(() -> tree.getRowCount() == 3);
		edt(() -> tree.setSelectionRow(2));
		waitUntil(() -> !controller.primarySelection.isEmpty() && controller.primarySelection.get(0) instanceof RoleDO.PK
				&& find(controller.getInternalFrame(), JLabel.class).stream().anyMatch(l -> "Administrator".equals(l.getText())));
		assertEquals(1, controller.primarySelection.size());
	}

	private static boolean showsTab(String title) {
		// Searches every showing tabbed pane in the frame, across all of its tab titles.
		return find(controller.getInternalFrame(), JTabbedPane.class).stream()
				.anyMatch(t -> IntStream.range(0, t.getTabCount()).anyMatch(i -> title.equals(t.getTitleAt(i))));
	}
}
