/*
 * Runs account actions from the main window: create, delete, enable or disable, change primary
 * status and edit. Deletion and status changes call the account management transport, merge or
 * reload the results into the shared DataMap, and then pass the changed keys to
 * MainFrameController so the trees and grids are rebuilt. The target accounts come from the
 * controller's primarySelection for the tree or its secondarySelection for the grid. Outcomes are
 * reported on the main frame's status bar.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AccountDetailsDOForm;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.resources.ResourceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class AccountController {

	private MainFrameController mainFrameController;

	public AccountController(MainFrameController mainFrameController) {
		this.mainFrameController = mainFrameController;
	}

	/**
	 * Brings the current domain view's accounts grid to the front, then lets that grid form run
	 * the create dialog through performAdd.
	 */
	public void addNewAccount() {
		DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
		domainView.showTab(domainView.appliancesOrAccountsForm);
		DODetailsDialog accountDetailsDODialog =
				new DODetailsDialog(
						"Create Account",
						new AccountDetailsDOForm(null, "AccountDetails", false, true),
						600);
		domainView.appliancesOrAccountsForm.performAdd(accountDetailsDODialog);

	}

	/**
	 * Returns early unless the user confirms. If the first tree-selected key is an account, only
	 * that account is deleted; otherwise the grid's secondary selection is deleted. Both paths
	 * report success or failures, refresh the parents the remover collected, and then restore a
	 * selection.
	 */
	public void deleteAccount() {
		if (!mainFrameController.showConfirmDialog("All scheduled commands and alerts associated with account(s) will be deleted. Continue?")) return;

		// Supplies the per-key delete and the parent lookup that remove, getResultMessage and
		// getParentPks rely on.
		Remover accountRemover = new Remover() {

			public void removeDO(DataObject.PK dataObjectPk) {
				AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) dataObjectPk);
				try {
					// Merges the server's reply to removeAccount into DataMap so the local model
					// reflects the deletion.
					DataMap.getInstance().merge(Main.transport.getAccountManagementTransport().removeAccount(accountDO.getAccountPK()));
				} catch (SystemException e) {
					// Rethrown unchanged so the generic catch below does not wrap it a second
					// time.
					throw e;
				} catch (RemoveException e) {
					// Shows the removal error to the user, then still throws it as a
					// SystemException so the failure leaves removeDO.
					JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
					throw new SystemException(e);
				} catch (Exception e) {
					throw new SystemException(e);
				}
			}

			public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
				AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) child);
				// Both the owning domain and the role are returned as parents, so both get
				// refreshed after a delete.
				return ModelUtil.createPKList(accountDO.getDomainPK(), accountDO.getRolePK());
			}
		};
		if (!mainFrameController.primarySelection.isEmpty() && mainFrameController.primarySelection.get(0) instanceof AccountDO.PK) {
			// we deleting single account
			AccountDO.PK accountPK = (AccountDO.PK) mainFrameController.primarySelection.get(0);
			AccountDO accountDO = DataMap.getInstance().getAccountDO(accountPK);
			DomainDO parent = DataMap.getInstance().getDomainDO(accountDO.getDomainPK());
			LeftControlPanel leftControlPanel = Main.mainFrame.internalFrame.leftControlPanel;
			TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
			// Child count and index are read before removal, while the node still exists in the
			// tree model, and are passed to updateTreeSelection afterwards.
			int objectsCount = tab.getDomainTree().getModel().getChildCount(accountDO.getDomainPK());
			int objectIndex = tab.getDomainTree().getModel().getIndexOfChild(parent.getPK(), accountDO.getPK());
			try {
				accountRemover.remove(ModelUtil.createPKList(accountPK));
				mainFrameController.getInternalFrame().mainFrame.statusBar.showMessage(accountRemover.getResultMessage());
			} catch (BatchOperationException e) {
				mainFrameController.getInternalFrame().mainFrame.statusBar.showError(accountRemover.getResultMessage(), e.getFailures());
			}

			Collection<? extends DataObject.PK> parentPks = accountRemover.getParentPks();
			mainFrameController.dataStructureChanged(parentPks);

			mainFrameController.updateTreeSelection(objectsCount, tab, parent, objectIndex);
		} else {
			// deleting all selected accounts on Grid
			List<AccountDO.PK> accountPKs = (List<AccountDO.PK>) mainFrameController.secondarySelection;
			DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
			GridBasedDOForm gridForm = domainView.appliancesOrAccountsForm;
			// The row is read before the rows vanish so updateGridSelection can reposition from
			// it.
			int selectedRow = gridForm.getSelectedRow();
			try {
				accountRemover.remove(accountPKs);
				mainFrameController.mainFrame.statusBar.showMessage(accountRemover.getResultMessage());
			} catch (BatchOperationException e) {
				mainFrameController.mainFrame.statusBar.showError(accountRemover.getResultMessage(), e.getFailures());
			}
			Collection<? extends DataObject.PK> parentPks = accountRemover.getParentPks();
			mainFrameController.dataStructureChanged(parentPks);
			mainFrameController.updateGridSelection(gridForm, selectedRow);

		}
	}

	/**
	 * Only disabling asks for confirmation. Each account's flag is set locally, then on the
	 * server. If that throws, the old flag is restored and the error is kept, and the loop goes
	 * on. For example, with three accounts where the second fails, the first and third change and
	 * one error is reported.
	 */
	public void enableDisableAccounts(boolean isInactive, Collection<AccountDO.PK> selectedAccountPKs) {
		if (isInactive) {
			int disable = JOptionPane.showConfirmDialog(Main.mainFrame.frame, "If you disable an account, its owner won't be able to log in. Are you sure you want to disable this account?", "Confirm", JOptionPane.YES_NO_OPTION);

			if (disable != JOptionPane.YES_OPTION) return;
		}
		Collection<Exception> errors = new ArrayList();
		for (AccountDO.PK selectedAccountPK : selectedAccountPKs) {
			AccountDO accountDO = DataMap.getInstance().getAccountDO(selectedAccountPK);
			Boolean oldIsInactive = accountDO.getInactive();
			accountDO.setInactive(isInactive);
			try {
				Main.transport.getAccountManagementTransport().setDisabledStatus(selectedAccountPK, isInactive);
				doRefresh(accountDO);
			} catch (Exception e) {
				accountDO.setInactive(oldIsInactive);
				errors.add(e);
			}
		}
		// Same value as isInactive once it is boxed.
		boolean inactive = Boolean.TRUE.equals(isInactive);
		if (!errors.isEmpty()) {
			mainFrameController.mainFrame.statusBar.showError("Unable to " + (inactive ? "disable" : "enable") + " account", errors.toArray(new Exception[0]));
		} else {
			mainFrameController.mainFrame.statusBar.showMessage("Account was " + (inactive ? "disabled" : "enabled"));
		}
	}

	/**
	 * The confirmation text depends on isPrimary. Only a selection of exactly one account is
	 * changed; any other size does nothing after the user confirms. On failure the local flag is
	 * reverted and the error goes to the status bar.
	 */
	public void setPrimaryHelper(Boolean isPrimary, Collection<AccountDO.PK> selectedAccountPKs) {

		int i = JOptionPane.showConfirmDialog(Main.mainFrame.frame, isPrimary ? ResourceFactory.getMessage("Account.SetPrimaryConfirmation") : ResourceFactory.getMessage("Account.RevokePrimaryConfirmation"), "Confirm", JOptionPane.YES_NO_OPTION);

		if (i != JOptionPane.YES_OPTION) return;

		try {
			if (selectedAccountPKs.size() == 1) {
				AccountDO accountDO = DataMap.getInstance().getAccountDO(selectedAccountPKs.iterator().next());
				Boolean oldIsPrimary = accountDO.getIsPrimary();
				accountDO.setIsPrimary(isPrimary);
				try {
					saveAccountAndDoRefresh(accountDO);
					// After a successful save, every domain view showing this account's domain is
					// updated.
					mainFrameController.getInternalFrame().leftControlPanel.updateAllDomainViews(new DomainDO.PK[]{accountDO.getDomainPK()});
				} catch (Exception e) {
					accountDO.setIsPrimary(oldIsPrimary);
					// Rethrown to the outer catch, which reports it.
					throw e;
				}
			}
		} catch (Exception e) {
			mainFrameController.mainFrame.statusBar.showError("Can't change primary status for an account", e);
		}
	}

	private void saveAccountAndDoRefresh(AccountDO accountDO) throws DOValidationException, PrimaryAccountException, GMSecurityException, FinderException {
		Main.transport.getAccountManagementTransport().saveAccount(accountDO);
		doRefresh(accountDO);
	}

	/**
	 * Reloads the account's domain into DataMap, marks the domain and account as changed, and
	 * rebuilds the internal frame for the current primary selection.
	 */
	private void doRefresh(AccountDO accountDO) {
		DataMap.getInstance().get(accountDO.getDomainPK(), true);
		mainFrameController.dataStructureChanged(ModelUtil.createPKList(accountDO.getDomainPK(), accountDO.getAccountPK()));
		mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);
	}

	/**
	 * Edits in the account view when the tree selection is exactly one account key; otherwise it
	 * edits through the current domain's accounts grid.
	 */
	public void editAccount() {
		if (mainFrameController.primarySelection.size() == 1 && mainFrameController.primarySelection.get(0) instanceof AccountDO.PK) {
			AccountView accountView = mainFrameController.getInternalFrame().accountView;
			accountView.showTab(accountView.accountDetailsForm);
			accountView.accountDetailsForm.performEdit();
		} else {
			DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
			domainView.showTab(domainView.appliancesOrAccountsForm);
			domainView.appliancesOrAccountsForm.performEdit();
		}
	}


}
