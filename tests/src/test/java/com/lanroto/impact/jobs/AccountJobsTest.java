/*
 * Works the console's account jobs through its menus, buttons and dialogs, found by title, then
 * waits until DataMap, a form or a reload shows the result. Most tests start from account(), which
 * saves a new account in its own new domain over the transport, merges it into DataMap on the
 * event thread, selects it in the Accounts tree and calls reread(), so the next action acts on
 * that account. Some checks call the transport or the session bean directly for what the server
 * must refuse or accept. Tests that change the admin's password or the root's primary account set
 * them back before ending.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.ClientBeanFactory;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainView;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.UserCredentials;
import com.lanroto.impact.resources.ResourceFactory;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static com.lanroto.impact.jobs.DomainJobsTest.confirm;
import static com.lanroto.impact.jobs.DomainJobsTest.createDomain;
import static com.lanroto.impact.jobs.DomainJobsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The account jobs from the console's menus, forms and dialogs: create, edit, delete, enable and disable, set or
 * revoke a primary account, My Account with the own password, another account's password, the certificate, and
 * joining an account to a domain and unbinding it.
 */
public class AccountJobsTest extends ClientTest {

	@Test
	public void createAccount() throws Exception {
		DomainDO.PK domain = createDomain(controller.rootPk, "New");
		show(LeftControlPanel.TID_ACCOUNTS, domain);
		click(controller.actionManager.newAccountAction);
		JDialog dialog = dialog("Create Account");
		edt(() -> {
			// The name is typed as " carol " but the wait below looks for "carol", so the create
			// is expected to trim the blanks; text field 0 is taken as the name.
			find(dialog, JTextField.class).get(0).setText(" carol ");
			// Every password field gets the same "pw", so the password and its repeat match.
			find(dialog, JPasswordField.class).forEach(field -> field.setText("pw"));
		});
		click(button(dialog, "OK"));
		// accountNamed gives null until the new account's key is in the domain's list in DataMap,
		// so this waits for both the closed dialog and the merged account.
		waitUntil(() -> !dialog.isShowing() && accountNamed(domain, "carol") != null);
	}

	@Test
	public void editAccount() throws Exception {
		// account() leaves dave selected, which is what editAccountAction acts on; its dialog is
		// titled with the account's name.
		AccountDO.PK pk = account("Edit", "dave");
		click(controller.actionManager.editAccountAction);
		JDialog dialog = dialog("dave");
		// Text field 1 is the one checked below as the description.
		edt(() -> find(dialog, JTextField.class).get(1).setText("night shift"));
		click(button(dialog, "OK"));
		waitUntil(() -> "night shift".equals(DataMap.getInstance().getAccountDO(pk).getDescription()));
	}

	/** Deleted from the tree, the domain is shown next, on its accounts table; the delete's message stays. */
	@Test
	public void deleteAccount() throws Exception {
		AccountDO.PK pk = account("Delete", "erin");
		// Read before the delete, since afterwards DataMap no longer holds the account to give its
		// domain.
		DomainDO.PK domain = edt(() -> DataMap.getInstance().getAccountDO(pk).getDomainPK());
		edt(() -> controller.getInternalFrame().getCurrentDomainView().showTab(controller.getInternalFrame().getCurrentDomainView().appliancesOrAccountsForm));
		click(controller.actionManager.deleteAccountAction);
		confirm();
		// The wait goes by the domain's account keys rather than by the account, which is gone
		// from DataMap once the delete is merged.
		waitUntil(() -> !DataMap.getInstance().getDomainDO(domain).getAccountPKs().contains(pk));
		reread();
		assertEquals("Object(s) was successfully deleted", status());
	}

	@Test
	public void disableAndEnableAccount() throws Exception {
		AccountDO.PK pk = account("Disable", "frank");
		click(controller.actionManager.disableAccountAction);
		confirm();
		// Boolean.TRUE.equals also copes with a null flag while the cached copy is still the old
		// one; the next line then checks the copy that reloaded() fetches.
		waitUntil(() -> Boolean.TRUE.equals(DataMap.getInstance().getAccountDO(pk).getInactive()));
		assertTrue(reloaded(pk).getInactive());
		click(controller.actionManager.enableAccountAction);
		waitUntil(() -> !reloaded(pk).getInactive());
	}

	@Test
	public void setAndRevokePrimaryAccount() throws Exception {
		AccountDO.PK pk = account("Primary", "gina");
		DomainDO.PK domain = edt(() -> DataMap.getInstance().getAccountDO(pk).getDomainPK());
		click(controller.actionManager.setAsPrimaryAction);
		confirm();
		// The primary account is kept on the domain, so the wait reads the domain's primary key
		// rather than the account.
		waitUntil(() -> pk.equals(DataMap.getInstance().getDomainDO(domain).getPrimaryAccountPK()));
		AccountDO gina = reloaded(pk);
		gina.setIsPrimary(false);
		// Saving the account with its primary flag cleared must be refused with
		// PrimaryAccountException, and the reload must still show it as primary.
		try {
			Main.transport.getAccountManagementTransport().saveAccount(gina);
			fail("another's primary status revoked");
		} catch (PrimaryAccountException e) {
			assertTrue(reloaded(pk).getIsPrimary());
		}
		// Posted with invokeLater instead of waited for, so the test thread goes on and answers
		// the confirmation with confirm(); it acts on the root domain's admin account.
		SwingUtilities.invokeLater(() -> controller.setPrimaryHelper(false, Arrays.asList(controller.userAccountPk)));
		confirm();
		waitUntil(() -> DataMap.getInstance().getDomainDO(controller.rootPk).getPrimaryAccountPK() == null);
		// Makes the admin primary of the root again, as the test found it.
		SwingUtilities.invokeLater(() -> controller.setPrimaryHelper(true, Arrays.asList(controller.userAccountPk)));
		confirm();
		waitUntil(() -> controller.userAccountPk.equals(DataMap.getInstance().getDomainDO(controller.rootPk).getPrimaryAccountPK()));
	}

	@Test
	public void shownAccountFollowsTheRefresh() throws Exception {
		AccountDO.PK pk = account("Shown", "olga");
		// A clone, so the change is saved as if from elsewhere while DataMap's own copy keeps the
		// old description until the refresh.
		AccountDO elsewhere = (AccountDO) edt(() -> DataMap.getInstance().getAccountDO(pk).clone());
		elsewhere.setDescription("changed elsewhere");
		Main.transport.getAccountManagementTransport().saveAccount(elsewhere);
		click(controller.actionManager.refreshCurrentTreeSelection);
		// Passes once any text field in the internal frame shows the new description.
		waitUntil(() -> find(controller.getInternalFrame(), JTextField.class).stream().anyMatch(f -> "changed elsewhere".equals(f.getText())));
		// shown once the tree's nodes are read again; the selected node's re-read that follows would race the next job
		reread();
	}

	@Test
	public void myAccountChangesTheOwnPasswordButNotWithAWrongOldOne() throws Exception {
		click(controller.actionManager.detailsAction);
		JDialog myAccount = dialog("My Account");
		// The tests are logged in as admin, and text field 0 of My Account shows the own name.
		assertEquals("admin", find(myAccount, JTextField.class).get(0).getText());
		click(button(myAccount, ResourceFactory.getMessage("ChangePassword")));
		JDialog dialog = dialog(ResourceFactory.getMessage("ChangePassword"));
		// Fields in order: old password, new password, repeat; the old one is wrong here, so an
		// error dialog must follow.
		passwords(dialog, "wrong", "admin2", "admin2");
		click(button(dialog, "OK"));
		JDialog error = dialog("Error");
		assertEquals("Unable to change the password: The old password is wrong", find(error, JOptionPane.class).get(0).getMessage());
		click(button(error, "OK"));
		// The same dialog is still open after the error and is filled again, now with the right
		// old password.
		passwords(dialog, "admin", "admin2", "admin2");
		click(button(dialog, "OK"));
		waitUntil(() -> !dialog.isShowing());
		click(button(myAccount, "OK"));
		// Logging in with the new password proves the change reached the server.
		assertNotNull(ClientBeanFactory.getUserSessionManagement().login(new UserCredentials("admin", "admin2")));
		// Sets the admin password back to "admin".
		Main.transport.getAccountManagementTransport().changePassword(controller.userAccountPk, "admin2", "admin");
	}

	@Test
	public void resetAnotherAccountsPassword() throws Exception {
		// Only the selection matters here: the button acts on the account account() leaves
		// selected.
		account("Reset", "hank");
		click(button(controller.getInternalFrame(), ResourceFactory.getMessage("ChangeOtherAccountPassword")));
		JDialog dialog = dialog(ResourceFactory.getMessage("ChangeOtherAccountPassword"));
		// This dialog has two password fields, the new password and its repeat.
		passwords(dialog, "new", "new");
		click(button(dialog, "OK"));
		waitUntil(() -> !dialog.isShowing());
		assertNotNull(ClientBeanFactory.getUserSessionManagement().login(new UserCredentials("hank", "new")));
	}

	@Test
	public void renewCertificate() throws Exception {
		AccountDO.PK pk = account("Certificate", "iris");
		// A fresh account has no renewal date; after the confirmation and the message dialog it
		// must have one.
		assertNull(reloaded(pk).getCertificateRenewed());
		click(button(controller.getInternalFrame(), ResourceFactory.getMessage("RenewCertificate")));
		confirm();
		click(button(dialog("Message"), "OK"));
		assertNotNull(reloaded(pk).getCertificateRenewed());
	}

	@Test
	public void joinAccountToDomain() throws Exception {
		AccountDO.PK pk = account("Home", "jack");
		DomainDO.PK domain = createDomain(controller.rootPk, "Joined");
		DomainView view = showBindings(domain);
		click(button(view, "Join Account to Domain"));
		JDialog dialog = dialog("Join Accounts");
		// The dialog lists the accounts to join; SelectAll picks all of them, jack among them.
		click(button(dialog, "SelectAll"));
		click(button(dialog, "OK"));
		// A binding's key is made of the domain's and the account's key values.
		AccountBindingDO.PK binding = new AccountBindingDO.PK(domain.getPKValue(), pk.getPKValue());
		// Both DataMap and the bindings table must show the binding, so the wait covers the merge
		// and the refresh of the form.
		waitUntil(() -> DataMap.getInstance().getDomainDO(domain).getAccountBindingPKs().contains(binding)
				&& view.accountBindingsForm.getDataObjectPKs().contains(binding));
		assertTrue(reloaded(pk).getAccountBindingPKs().contains(binding));
	}

	@Test
	public void unbindAccountFromDomain() throws Exception {
		AccountDO.PK pk = account("Bound", "kate");
		DomainDO.PK domain = createDomain(controller.rootPk, "Unbound");
		AccountBindingDO binding = new AccountBindingDO();
		binding.setAccountBindingPK(new AccountBindingDO.PK(domain.getPKValue(), pk.getPKValue()));
		// Bound over the transport and merged directly, so only the unbind goes through the UI.
		DataMap.getInstance().merge(Main.transport.getDomainManagementTransport().saveAccountBinding(binding));
		DomainView view = showBindings(domain);
		edt(() -> view.accountBindingsForm.selectRow(binding.getPK()));
		// shown again with its row still selected: that row is what Unbind acts on
		show(LeftControlPanel.TID_ACCOUNTS, pk);
		show(LeftControlPanel.TID_ACCOUNTS, domain);
		click(controller.actionManager.accountBindingRemove);
		confirm();
		// The wait is on the form, since the unbind must empty the table of the one binding.
		waitUntil(() -> view.accountBindingsForm.getDataObjectPKs().isEmpty());
		assertTrue(reloaded(pk).getAccountBindingPKs().isEmpty());
	}

	@Test
	public void ownAccountNotDeletedAndNamesNotTakenTwice() throws Exception {
		try {
			Main.transport.getAccountManagementTransport().removeAccount(controller.userAccountPk);
			fail("own account deleted");
		} catch (RemoveException e) {
			// The own account must stay with its name after the refused delete.
			assertEquals("admin", reloaded(controller.userAccountPk).getName());
		}
		AccountDO twice = reloaded(account("Twice", "lisa"));
		// "Admin" differs from the existing "admin" only in case, and DuplicateNameException is
		// expected, so names are compared without regard to case.
		twice.setName("Admin");
		try {
			Main.transport.getAccountManagementTransport().saveAccount(twice);
			fail("saved");
		} catch (DuplicateNameException e) {
			assertEquals("lisa", reloaded(twice.getAccountPK()).getName());
		}
	}

	/** An account with a password, made in a new domain of the name, and selected in the Accounts tree. */
	static AccountDO.PK account(String domainName, String name) throws Exception {
		DomainDO.PK domain = createDomain(controller.rootPk, domainName);
		AccountDO account = new AccountDO();
		// With no key the save creates a new account; its key comes back as saved.getExpectedPk().
		account.nullifyPK();
		account.setName(name);
		account.setPassword("pw");
		account.setEMail(name + "@example.com");
		account.setDomainPK(domain);
		account.setRolePK(ModelConstants.DEFAULT_ROLE_PK);
		account.setSecurityMode(AccountDO.AVAILABLE_SECURITY_MODE_1);
		DataTransferMap saved = Main.transport.getAccountManagementTransport().saveAccount(account);
		edt(() -> {
			// Merged and announced on the event thread so the tree has the new account's node
			// before it is selected.
			DataMap.getInstance().merge(saved);
			controller.dataStructureChanged(Arrays.asList(domain));
		});
		show(LeftControlPanel.TID_ACCOUNTS, saved.getExpectedPk());
		// a job on the account must not race the selected node's re-read, which would bring back the old account
		reread();
		return (AccountDO.PK) saved.getExpectedPk();
	}

	private static AccountDO reloaded(AccountDO.PK pk) {
		// Goes through DataMap.get with true rather than the cached getAccountDO, which the tests
		// use to see what was saved.
		return (AccountDO) DataMap.getInstance().get(pk, true);
	}

	private static AccountDO.PK accountNamed(DomainDO.PK domain, String name) {
		// Null until an account of that name is in the domain's key list, which lets waitUntil
		// poll it.
		return DataMap.getInstance().getDomainDO(domain).getAccountPKs().stream()
				.filter(pk -> name.equals(DataMap.getInstance().getAccountDO(pk).getName())).findFirst().orElse(null);
	}

	/**
	 * Sets the dialog's password fields in order from index 0; more passwords than fields make get
	 * throw.
	 */
	private static void passwords(JDialog dialog, String... passwords) throws Exception {
		edt(() -> {
			for (int i = 0; i < passwords.length; i++)
				find(dialog, JPasswordField.class).get(i).setText(passwords[i]);
		});
	}

	/** The Account Bindings tab of the domain in the Accounts view. */
	private static DomainView showBindings(DomainDO.PK domain) throws Exception {
		show(LeftControlPanel.TID_ACCOUNTS, domain);
		return edt(() -> {
			DomainView view = controller.getInternalFrame().getCurrentDomainView();
			view.showTab(view.accountBindingsForm);
			return view;
		});
	}
}
