/*
 * Recomputes which actions are enabled, and rebuilds some menus, from the main frame controller's
 * current primary and secondary selections. Selected keys come from the controller, their objects
 * are looked up in the DataMap singleton, and the results are written as enabled flags on the
 * controller's ActionManager. configActionsAccessibility is the only public entry point. It
 * updates the status bar, runs the private steps for domains, accounts, alert rules, appliances,
 * firmware, profiles, roles and products in that order, then sets the view-switching actions. The
 * order matters because the appliance step reads the alert_Attach state left by the alert rule
 * step.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.RepositoryDO;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * Contains part of functionality of MainFrameController, which configures
 * the accessibility of actions depending on the current selection
 */

public class ConfigurationController
{
	// - Impact --------------------------------------------------------------------------------------------------------

	private MainFrameController mainFrameController;

	/**
	 * Taken from the controller once at construction, so a later reassignment of the controller's
	 * actionManager field is not seen here.
	 */
	private ActionManager actionManager;

	/**
	 * The controller must already have its actionManager set when this constructor runs, because
	 * it is read immediately.
	 */
	public ConfigurationController(MainFrameController mainFrameController)
	{
		this.mainFrameController = mainFrameController;
		this.actionManager = mainFrameController.actionManager;
	}

	// - Public --------------------------------------------------------------------------------------------------------

	public void configActionsAccessibility()
	{
		// status bar & dependent selection actions
		if (mainFrameController.secondarySelection.size() == 0)
		{
			mainFrameController.mainFrame.statusBar.infoLabel.setText("no items selected");
			mainFrameController.mainFrame.statusBar.infoLabel.setIcon(null);

		}
		else
		{
			// The count comes from the secondary selection only, so three selected items read as
			// "3 item(s) selected".
			mainFrameController.mainFrame.statusBar.infoLabel.setText(
					String.valueOf(mainFrameController.secondarySelection.size()) + " item(s) selected");

			// The icon comes from the first selected item's representation; any failure in the
			// lookup, the cast to Representation or getIcon clears the icon instead of leaving a
			// stale one.
			try
			{
				DataObject dataObject = DataMap.getInstance().get(mainFrameController.secondarySelection.get(0));
				Icon icon = ((Representation)dataObject.representation()).getIcon(dataObject);
				mainFrameController.mainFrame.statusBar.infoLabel.setIcon(icon);
			}
			catch (Exception e)
			{
				mainFrameController.mainFrame.statusBar.infoLabel.setIcon(null);
			}
		}

		// domain
		configDomainActionsAccessibility();

		// accounts
		configAccountActionsAccessibility();

		// alert rules
		configAlertRuleActionsAccessibility();

		// appliances
		configApplianceActionsAccessibility();

		// firmware
		configFirmwareActionsAccessibility();

		// profiles
		configProfileActionsAccessibility();

		// roles
		configRoleActionsAccessibility();

		// products
		configProductActionsAccessibility();

		// left control panel view switching
		if ((mainFrameController.primarySelection.isEmpty()) ||
				!(mainFrameController.primarySelection.get(0) instanceof DomainDO.PK))
		{
			// View switching is offered only when a domain key is first in the primary selection;
			// otherwise every go-to action is off.
			actionManager.goToAppliancesView.setEnabled(false);
			actionManager.goToAlertRulesView.setEnabled(false);
			actionManager.goToProfilesView.setEnabled(false);
			actionManager.goToAccountsView.setEnabled(false);
			actionManager.goToDomainsView.setEnabled(false);
		}
		else
		{
			boolean appliancesMode = mainFrameController.getInternalFrame().leftControlPanel.isAppliancesMode();
			boolean alertRulesMode = mainFrameController.getInternalFrame().leftControlPanel.isAlertRulesMode();
			boolean configurationProfilesMode = mainFrameController.getInternalFrame().
					leftControlPanel.isConfigurationProfilesMode();
			boolean accountsMode = mainFrameController.getInternalFrame().leftControlPanel.isAccountsMode();
			boolean domainsMode = mainFrameController.getInternalFrame().leftControlPanel.isDomainsMode();

			// Each go-to action is enabled when the left panel is in any mode other than its own.
			// In appliances mode only goToAppliancesView is off, and if no mode flag is set all
			// five are off.
			actionManager.goToAppliancesView.setEnabled(
					(alertRulesMode || configurationProfilesMode || accountsMode || domainsMode));
			actionManager.goToAlertRulesView.setEnabled(
					(appliancesMode || configurationProfilesMode || accountsMode || domainsMode));
			actionManager.goToProfilesView.setEnabled(
					(alertRulesMode || appliancesMode || accountsMode || domainsMode));
			actionManager.goToAccountsView.setEnabled(
					(alertRulesMode || configurationProfilesMode || appliancesMode || domainsMode));
			actionManager.goToDomainsView.setEnabled(
					(alertRulesMode || configurationProfilesMode || accountsMode || appliancesMode));
		}
	}

	// - Private -------------------------------------------------------------------------------------------------------

	private void configDomainActionsAccessibility()
	{
		// Stays false unless the current domain view is the plain "DOMAIN" view, which later gates
		// setDomainsActionsEnabled.
		boolean domainRelatedActionsEnabled = false;
		boolean domainTreeIsSelected = (mainFrameController.primarySelection.size() == 1) &&
				(mainFrameController.primarySelection.get(0) instanceof DomainDO.PK);

		if (domainTreeIsSelected)
		{
			// Any exception here is swallowed, and the domain actions are disabled in that pass.
			try
			{
				DomainDO.PK domainDOPK = (DomainDO.PK)mainFrameController.primarySelection.get(0);
				DataMap.getInstance().getDomainDO(domainDOPK);

				// The view descriptors are distinct strings, so at most one flag is true.
				// "DOMAIN_APP" enables only the appliance group and leaves
				// domainRelatedActionsEnabled false.
				String viewDesc = mainFrameController.getInternalFrame().getCurrentDomainViewDesc();
				boolean accountRelatedActionsEnabled = "DOMAIN_ACC".equals(viewDesc);
				boolean applianceRelatedActionsEnabled = "DOMAIN_APP".equals(viewDesc);
				boolean alertRuleRelatedActionsEnabled = "DOMAIN_AR".equals(viewDesc);
				boolean configurationProfileRelatedActionsEnabled = "DOMAIN_CP".equals(viewDesc);
				domainRelatedActionsEnabled = "DOMAIN".equals(viewDesc);

				actionManager.setDomainActionsEnabled(
						accountRelatedActionsEnabled,
						applianceRelatedActionsEnabled,
						alertRuleRelatedActionsEnabled,
						configurationProfileRelatedActionsEnabled,
						domainRelatedActionsEnabled);

			}
			catch (Exception e)
			{
				actionManager.setDomainActionsDisabled();
			}
		}
		else
		{
			actionManager.setDomainActionsDisabled();
		}
		DomainDO.PK[] selectedDomainsPKs = mainFrameController.getSelectedDomainPKs();

		// A foreign primary domain as the first selected domain turns off add/remove and editing,
		// whatever the view flags were.
		if (selectedDomainsPKs.length > 0 && this.mainFrameController.isForeignPrimaryDomainSelected(selectedDomainsPKs[0]))
		{
			actionManager.setAddRemoveActionsDisabled();
			actionManager.editDomainAction.setEnabled(false);
		}
		else
		{
			boolean atLeastOneDomainsSelected = selectedDomainsPKs.length > 0;

			// All three conditions are needed. A single selected domain in the "DOMAIN" view gives
			// true, while the same domain in "DOMAIN_ACC" gives false.
			actionManager.setDomainsActionsEnabled(
					domainTreeIsSelected && atLeastOneDomainsSelected && domainRelatedActionsEnabled);
		}
	}

	private void configApplianceActionsAccessibility()
	{
		final List<ApplianceDO.PK> selectedAppliances = mainFrameController.getSelectedAppliancePKs();
		boolean atLeastOneAppliancesSelected = !selectedAppliances.isEmpty();
		actionManager.setApliancesActionsEnabled(atLeastOneAppliancesSelected);
		boolean exactlyOneApplianceSelected = (selectedAppliances.size() == 1);
		actionManager.setOneApplianceEnabled(exactlyOneApplianceSelected);
		// Only the first selected appliance is fetched here; it is null when nothing is selected,
		// which is why its use below is guarded.
		ApplianceDO tmpApplianceDO = atLeastOneAppliancesSelected ?
				DataMap.getInstance().getApplianceDO(selectedAppliances.get(0)) : null;

		// add appliances menu items
		mainFrameController.mainFrame.menuManager.recreateAppliancesMenu(selectedAppliances);

		// enable replace action only for non UAL appliances
		if (atLeastOneAppliancesSelected)
		{
			// Replacement needs exactly one appliance whose getFromUAL is not TRUE; null counts as
			// not from UAL.
			actionManager.replaceFromNewUnrecognizedListAction.setEnabled(exactlyOneApplianceSelected &&
					!Boolean.TRUE.equals(tmpApplianceDO.getFromUAL()));
		}

		boolean appliancesEnabled = false;
		boolean appliancesDisabled = false;
		boolean atLeastOneTentativeAppliances = false;

		// Each selected appliance is read once. A null or true isDisabled sets appliancesEnabled,
		// which drives the enable action; false sets appliancesDisabled, which drives the disable
		// action. A mixed selection enables both.
		for (ApplianceDO.PK applianceDOPK : selectedAppliances)
		{
			ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceDOPK);
			if (applianceDO.getIsDisabled() == null || applianceDO.getIsDisabled())
				appliancesEnabled = true;
			else
				appliancesDisabled = true;
			if (Boolean.TRUE.equals(applianceDO.getFromUAL()))
			{
				atLeastOneTentativeAppliances = true;
			}
		}

		// Also runs when nothing is selected, since appliancesDisabled then stays false.
		if (!appliancesDisabled)
			actionManager.disableApplianceActionsNotValidForDisabledAppliance();

		actionManager.enableApplianceAction.setEnabled(appliancesEnabled);
		actionManager.disableApplianceAction.setEnabled(appliancesDisabled);
		actionManager.moveApplianceToDomainAction.setEnabled(atLeastOneAppliancesSelected);
		// Any appliance with getFromUAL TRUE in the selection blocks attaching and detaching for
		// the whole selection.
		actionManager.appliance_AttachToConfigurationProfile.
				setEnabled(!atLeastOneTentativeAppliances && atLeastOneAppliancesSelected);
		actionManager.appliance_DetachFromConfigurationProfile.
				setEnabled
						(!atLeastOneTentativeAppliances && atLeastOneAppliancesSelected);
		// ORs with the value set by the alert rule step, so attach stays enabled if the alert
		// rules allowed it, or becomes enabled for a selection of non-UAL appliances.
		actionManager.alert_Attach.setEnabled
				(actionManager.alert_Attach.isEnabled() || !atLeastOneTentativeAppliances && atLeastOneAppliancesSelected);
	}

	private void configAccountActionsAccessibility()
	{
		final List<AccountDO.PK> selectedAccountPKs = mainFrameController.getSelectedAccountPKs();
		int accountsSelectedCount = selectedAccountPKs.size();
		boolean atLeastOneAccountSelected = accountsSelectedCount > 0;
		actionManager.setAccountActionsEnabled(atLeastOneAccountSelected);

		// The count check runs first, so get(0) is reached only when exactly one account is
		// selected. The account must also have getInactive exactly FALSE, because a null inactive
		// flag fails this test.
		actionManager.setAsPrimaryAction.setEnabled(accountsSelectedCount == 1
				&& !mainFrameController.isForeignPrimaryAccountSelected(selectedAccountPKs)
				&& Boolean.FALSE.equals(DataMap.getInstance().getAccountDO(selectedAccountPKs.get(0)).getInactive())
				&& !mainFrameController.isPeerAccount(selectedAccountPKs));

		boolean accountsEnabled = false;
		boolean accountsDisabled = false;

		// An account with getInactive FALSE sets accountsDisabled, which offers the disable
		// action; null or TRUE sets accountsEnabled, which offers the enable action.
		for (AccountDO.PK accountDOPK : selectedAccountPKs)
		{
			AccountDO accountDO = DataMap.getInstance().getAccountDO(accountDOPK);
			if (accountDO.getInactive() != null && !accountDO.getInactive())
				accountsDisabled = true;
			else
				accountsEnabled = true;
		}

		actionManager.enableAccountAction.setEnabled(accountsEnabled);
		actionManager.disableAccountAction.setEnabled(
				accountsDisabled && !mainFrameController.isForeignPrimaryAccountSelected(selectedAccountPKs));

		// Applied after setAccountActionsEnabled, so this overrides edit and delete even when
		// accounts are selected.
		if (this.mainFrameController.isForeignPrimaryDomainSelected()
				|| this.mainFrameController.isForeignPrimaryAccountSelected(selectedAccountPKs))
		{
			actionManager.editAccountAction.setEnabled(false);
			actionManager.deleteAccountAction.setEnabled(false);
		}
	}

	private void configRoleActionsAccessibility()
	{
		// Adding a role needs exactly one primary item that is a role key or a role management
		// repository key.
		actionManager.role_Add.setEnabled((mainFrameController.primarySelection.size() == 1) &&
				((mainFrameController.primarySelection.get(0) instanceof RoleDO.PK) ||
						(mainFrameController.primarySelection.get(0) instanceof RoleManagementRepositoryDO.PK)));

		actionManager.role_Clone.setEnabled(
				(mainFrameController.getSelectedRolePKs().length == 1));

		// && binds tighter than ||, so this is true for exactly one role key in the primary
		// selection, or exactly one non-null role key in the secondary selection.
		actionManager.role_Delete.setEnabled(
				(mainFrameController.primarySelection.size() == 1) &&
						(mainFrameController.primarySelection.get(0) instanceof RoleDO.PK) ||
						((mainFrameController.secondarySelection.size() == 1) &&
								(mainFrameController.secondarySelection.get(0) != null) &&
								(mainFrameController.secondarySelection.get(0) instanceof RoleDO.PK)));

		actionManager.role_Edit.setEnabled(
				(mainFrameController.getSelectedRolePKs().length == 1));
	}

	private void configProfileActionsAccessibility()
	{
		Collection<ConfigurationProfileDO.PK> selectedConfigurationProfilePKs =
				mainFrameController.getSelectedConfigurationProfilePKs();
		boolean atLeastOneConfigurationProfileSelected = !selectedConfigurationProfilePKs.isEmpty();
		actionManager.setConfigurationProfileActionsEnable(atLeastOneConfigurationProfileSelected);

		boolean profileShared = false;
		boolean profileUnshared = false;
		boolean foreignSharedConfigurationProfileSelected = false;

		// A profile with getIsShared TRUE sets profileUnshared, which offers unshare; false or
		// null sets profileShared, which offers share. Selecting one of each enables both actions.
		for (ConfigurationProfileDO.PK configurationProfileDOPK : selectedConfigurationProfilePKs)
		{
			ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().
					getConfigurationProfileDO(configurationProfileDOPK);
			if (Boolean.TRUE.equals(configurationProfileDO.getIsShared()))
				profileUnshared = true;
			else
				profileShared = true;

			if (mainFrameController.isForeignSharedProfileSelected(configurationProfileDOPK))
				foreignSharedConfigurationProfileSelected = true;
		}

		actionManager.configurationProfile_Share.setEnabled(profileShared);
		// Unshare is withheld if any selected profile is a foreign shared one, even when other
		// selected profiles could be unshared.
		actionManager.configurationProfile_Unshare.setEnabled(profileUnshared && !foreignSharedConfigurationProfileSelected);
	}

	private void configAlertRuleActionsAccessibility()
	{
		Collection<AlertDO.PK> selectedAlertRulePKs = mainFrameController.getSelectedAlertRulePKs();
		boolean atLeastOneAlertRuleSelected = !selectedAlertRulePKs.isEmpty();
		actionManager.setAlertRuleActionsEnable(atLeastOneAlertRuleSelected);

		boolean alertShared = false;
		boolean alertUnshared = false;
		boolean aralmsDisabled = false;
		boolean aralmsEnabled = false;

		// Sharing follows the same pattern as profiles. A getIsDisabled of exactly false sets
		// aralmsDisabled, which offers disable; null or true sets aralmsEnabled, which offers
		// enable.
		for (AlertDO.PK alertRulePK : selectedAlertRulePKs)
		{
			AlertDO alertRuleDO = DataMap.getInstance().getAlertDO(alertRulePK);
			if (Boolean.TRUE.equals(alertRuleDO.getIsShared()))
				alertUnshared = true;
			else
				alertShared = true;

			if (alertRuleDO.getIsDisabled() != null && !alertRuleDO.getIsDisabled())
			{
				aralmsDisabled = true;
			}
			else
				aralmsEnabled = true;
		}

		// distinct appliance products of the selected alert rules
		ArrayList<ApplianceProductDO.PK> al = new ArrayList<ApplianceProductDO.PK>();
		// Distinctness relies on contains, so it uses equals on the product keys. Rules with
		// products A, A and none give a list of size 1, which still allows attaching; products A
		// and B give 2, which blocks it.
		if (!selectedAlertRulePKs.isEmpty())
		{
			for (AlertDO.PK alertDOPK : selectedAlertRulePKs)
			{
				AlertDO tempAlertDO = DataMap.getInstance().getAlertDO(alertDOPK);
				// Rules whose product key or its PK value is null add nothing, so a selection made
				// only of such rules leaves the list empty.
				if (tempAlertDO.getApplianceProductPK() != null && tempAlertDO.getApplianceProductPK().getPKValue() != null
						&& !al.contains(tempAlertDO.getApplianceProductPK()))
					al.add(tempAlertDO.getApplianceProductPK());
			}
		}


		actionManager.alert_Enable.setEnabled(aralmsEnabled);
		// Disabling is blocked when the foreign shared alert check on the selection is true, even
		// if some rules could be disabled.
		actionManager.alert_Disable.setEnabled(
				aralmsDisabled && !mainFrameController.isForeignSharedAlertSelected(selectedAlertRulePKs));
		// configApplianceActionsAccessibility runs after this method and adds the appliance condition.
		actionManager.alert_Attach.setEnabled(atLeastOneAlertRuleSelected && al.size() < 2);
		actionManager.alert_Delete.setEnabled(atLeastOneAlertRuleSelected);
		actionManager.alert_Share.setEnabled(alertShared);
		actionManager.alert_Unshare.setEnabled(alertUnshared);
	}

	private void configFirmwareActionsAccessibility()
	{

		// configure profiles menu items, first applied profile only
		AppliedProfileDO.PK[] selectedAppliedProfiles = mainFrameController.getSelectedAppliedProfilePKs();
		AppliedProfileDO tmpAppliedProfileDO = null;
		// Only the first selected applied profile feeds the profiles menu; with none selected the
		// menu is rebuilt from null.
		if (selectedAppliedProfiles.length > 0)
			tmpAppliedProfileDO = DataMap.getInstance().getAppliedProfileDO(selectedAppliedProfiles[0]);
		mainFrameController.mainFrame.menuManager.recreateProfilesMenu(tmpAppliedProfileDO);

		// firmwares
		FirmwareDO.PK[] firmwareDOPKs = mainFrameController.getSelectedFirmwarePKs();
		boolean atLeastOneFirmwareSelected = firmwareDOPKs.length > 0;
		boolean firmwareContentEmpty = false;

		// The flag becomes true if any selected firmware reports empty content, and it is passed
		// to setFirmwareActionsEnable together with the selection flag.
		for (FirmwareDO.PK firmwareDOPK : firmwareDOPKs)
		{
			FirmwareDO firmwareDONew = DataMap.getInstance().getFirmwareDO(firmwareDOPK);
			if (firmwareDONew.isContentEmpty())
				firmwareContentEmpty = true;
		}

		this.actionManager.setFirmwareActionsEnable(atLeastOneFirmwareSelected, firmwareContentEmpty);

		// configure firmware menu items
		FirmwareDO selectedFirmwarePK = atLeastOneFirmwareSelected ?
				DataMap.getInstance().getFirmwareDO(firmwareDOPKs[0]) : null;

		// The firmware menu is rebuilt from the first selected firmware, or from null when none is
		// selected.
		mainFrameController.mainFrame.menuManager.recreateFirmwaresMenu(selectedFirmwarePK);
	}

	private void configProductActionsAccessibility()
	{
		boolean atLeastOneAppProduct = mainFrameController.getSelectedApplianceProductPKs().length > 0;
		this.actionManager.setApplianceProductActionsEnable(atLeastOneAppProduct);
		// Unlike the other steps this one checks primarySelection for null. Registering depends
		// only on a repository key being first in the primary selection, not on any selected
		// products.
		boolean atLeastOneRepository = mainFrameController.primarySelection != null &&
				!mainFrameController.primarySelection.isEmpty() &&
				mainFrameController.primarySelection.get(0) instanceof RepositoryDO.PK;
		this.actionManager.applianceProductRegister.setEnabled(atLeastOneRepository);
		this.actionManager.applianceProductRemove.setEnabled(atLeastOneAppProduct);
	}
}
