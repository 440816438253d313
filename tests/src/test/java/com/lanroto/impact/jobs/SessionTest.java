/*
 * Checks log-in and log-out through the console's dialogs and the controller state that results.
 * openLogIn and logIn fill the log-in dialog; logIn's first argument picks the method, with index
 * 1 taking a key store path in place of a user name. Every test ends with admin logged in again,
 * so each one starts from the same session. Two tests log a second user in over an open session
 * and check that nothing of the earlier session survives, neither cached domains nor grid
 * selections.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainView;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.standin.StandInServer;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log-in (password, X.509, wrong password) and log-out through the console's own dialogs and actions. */
public class SessionTest extends ClientTest {

	@Test
	public void logInFailsOverToTheSecondAddressAndShowsTheRootDomain() throws Exception {
		openLogIn();
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
		// Success is judged by the port the open connection uses, which must be the running
		// server's port.
		assertEquals(StandInServer.port(), Main.transport.getConnection().getPort());
		// Admin's root is the global root domain, and admin holds the domain-add privilege.
		assertEquals(ModelConstants.GLOBAL_ROOT_DOMAIN_PK, controller.rootPk);
		assertTrue(controller.userPrivileges.contains(Privilege.DOMAIN_ADD));
		assertEquals("admin", controller.userName);
		// While a session is open, log-in is disabled and log-out is enabled.
		assertFalse(controller.actionManager.loginAction.isEnabled());
		assertTrue(controller.actionManager.logoutAction.isEnabled());
		// the Appliances tree selects its first node, the root domain, and the right side shows it
		waitUntil(() -> controller.primarySelection.contains(controller.rootPk)
				&& find(controller.getInternalFrame(), JLabel.class).stream().anyMatch(l -> "Root".equals(l.getText())));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		openLogIn();
		logIn(0, "admin", "wrong");
		JDialog error = dialog("Error");
		assertTrue(find(error, JOptionPane.class).get(0).getMessage().toString().startsWith("Authentication failed"));
		click(button(error, "OK"));
		// A refused log-in leaves no transport, and log-in stays enabled, so the same action can
		// be clicked again.
		assertNull(Main.transport);
		assertTrue(controller.actionManager.loginAction.isEnabled());
		click(controller.actionManager.loginAction);
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
	}

	@Test
	public void logInWithX509Certificate() throws Exception {
		openLogIn();
		// With index 1 the key store's path takes the user field, and "admin" is its password.
		logIn(1, x509Store.getAbsolutePath(), "admin");
		waitUntil(ClientTest::loggedIn);
		assertNotNull(Main.transport.getSessionInfo().getCertificate());
		assertEquals("admin", controller.userName);
	}

	@Test
	public void aNewLogInReadsNothingOfTheLastSession() throws Exception {
		// Creates account dave in a Sales domain; his log-in makes that domain his root.
		AccountDO.PK dave = AccountJobsTest.account("Sales", "dave");
		DomainDO.PK sales = edt(() -> DataMap.getInstance().getAccountDO(dave).getDomainPK());
		openLogIn();
		logIn(0, "dave", "pw");
		waitUntil(() -> loggedIn() && sales.equals(controller.rootPk));
		openLogIn();
		// Admin logs in over dave's session without logging out first.
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
		// dave's session saw Sales as a root domain, without its parent
		assertEquals(controller.rootPk, edt(() -> DataMap.getInstance().getDomainDO(sales).getParentDomainPK()));
	}

	@Test
	public void aNewLogInStartsWithNoCheckedRow() throws Exception {
		AccountDO.PK gina = AccountJobsTest.account("Checked", "gina");
		DomainDO.PK checked = edt(() -> DataMap.getInstance().getAccountDO(gina).getDomainPK());
		DomainJobsTest.show(LeftControlPanel.TID_ACCOUNTS, checked);
		DomainView view = edt(() -> controller.getInternalFrame().getCurrentDomainView());
		edt(() -> {
			view.showTab(view.appliancesOrAccountsForm);
			// Select All checks every row in the accounts grid; only gina's row is there.
			view.appliancesOrAccountsForm.performSelectAll();
		});
		assertEquals(Arrays.asList(gina), edt(view.appliancesOrAccountsForm::getSelectedPks));
		openLogIn();
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
		// what Delete in that grid would act on
		assertEquals(Arrays.asList(), edt(view.appliancesOrAccountsForm::getSelectedPks));
	}

	@Test
	public void logOut() throws Exception {
		// Called straight on the event thread with no event, so no confirmation is clicked.
		edt(() -> controller.actionManager.logoutAction.actionPerformed(null));
		assertNull(Main.transport);
		assertNull(controller.userAccountPk);
		assertTrue(controller.userPrivileges.isEmpty());
		// Log-out clears the transport, the account and the privileges, and hides the internal
		// frame.
		assertFalse(controller.getInternalFrame().isVisible());
		assertTrue(controller.actionManager.loginAction.isEnabled());
		assertFalse(controller.actionManager.logoutAction.isEnabled());
		// Logs back in so the next test starts with an admin session.
		click(controller.actionManager.loginAction);
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
	}
}
