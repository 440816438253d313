/*
 * Builds the client's menu and toolbar actions and switches them on and off as the session,
 * selection and user privileges change. Each action is an anonymous ImpactAction whose
 * actionPerformed forwards to one method of a single ActionHandler passed to the constructor. The
 * call order is fixed: construct, call init() to create the actions and apply the logged-out
 * state, and only then use the setters. Most setters turn a fixed group of actions on or off
 * through setEnabled. setLegitimazedActions adds a separate, privilege-based layer through
 * setStronglyDisabled.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.menu.ActionHandler;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.model.Privilege;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.JToggleButton;

public class ActionManager {

	/**
	 * Every ImpactAction field stays null until init() runs createActions(). The setters below
	 * dereference these fields without null checks, so calling any of them on a manager that has
	 * been constructed but not initialised throws NullPointerException.
	 */
	public ImpactAction loginAction;
	public ImpactAction exitAction;
	public ImpactAction logoutAction;
	public ImpactAction detailsAction;
	public ImpactAction accountBindingRemove;
	public ImpactAction productBindingRemove;

	public ImpactAction preferencesAction;
	public ImpactAction refreshAction;
	public ImpactAction resetTablesLayoutAction;
	
	public ImpactAction collapseTreeAction;
	public ImpactAction expandTreeAction;
	public ImpactAction searchInTheTreeAction;

	public ImpactAction createDomainAction;
	public ImpactAction editDomainAction;
	public ImpactAction deleteDomainAction;
	public ImpactAction domainSettingsAction;

	public ImpactAction firmware_Create;
	public ImpactAction firmware_Edit;
	public ImpactAction firmware_Delete;

	public ImpactAction role_Add;
	public ImpactAction role_Edit;
	public ImpactAction role_Delete;
	public ImpactAction role_Clone;
	
	public ImpactAction addNewApplianceAction;
	public ImpactAction addApplianceFromNewUnrecognizedListAction;
	public ImpactAction moveApplianceToDomainAction;
	public ImpactAction deleteApplianceAction;
	public ImpactAction enableApplianceAction;
	public ImpactAction disableApplianceAction;
	
	public ImpactAction goToAppliancesView;
	public ImpactAction goToAccountsView;
	public ImpactAction goToDomainsView;
	public ImpactAction goToAlertRulesView;
	public ImpactAction goToProfilesView;


	public ImpactAction replaceFromNewUnrecognizedListAction;
	public ImpactAction configurationProfile_AttachToAppliance;
	public ImpactAction configurationProfile_DetachFromAppliance;
	public ImpactAction configurationProfile_Create;
	public ImpactAction configurationProfile_Edit;
	public ImpactAction configurationProfile_Delete;
	public ImpactAction configurationProfile_Share;
	public ImpactAction configurationProfile_Unshare;
	public ImpactAction backup_Delete;
	public ImpactAction appliance_AttachToConfigurationProfile;
	public ImpactAction appliance_DetachFromConfigurationProfile;
	
	public ImpactAction newAccountAction;
	public ImpactAction editAccountAction;
	public ImpactAction deleteAccountAction;
	public ImpactAction enableAccountAction;
	public ImpactAction disableAccountAction;
	public ImpactAction setAsPrimaryAction;
	
	 
	public ImpactAction gatemanagerHelpAction = null;
	public ImpactAction aboutGatemanagerAction = null;
	
	public ImpactAction refreshCurrentTreeSelection;
	
	public ImpactAction alert_Create;
	public ImpactAction alert_Edit;

	public ImpactAction alert_Delete;
	public ImpactAction alert_Share;
	public ImpactAction alert_Unshare;
	public ImpactAction alert_Attach;
	public ImpactAction alert_Detach;
	public ImpactAction alert_Enable;
	public ImpactAction alert_Disable;

	public ImpactAction alertNotification_Edit;
	public ImpactAction alertNotification_Delete;

	public ImpactAction applianceProductRegister;
	public ImpactAction applianceProductRemove;

	public ImpactAction applianceAuditReportSendTo;

	public ImpactAction appReportDefinition_Delete;
	public ImpactAction appReportDefinition_Edit;
	public ImpactAction appReportDefinition_GenerateReport;
	
	
	/**
	 * Toggles the five actions that work on an existing, selected account. newAccountAction is not
	 * in this group; setDomainActionsEnabled, setDomainActionsDisabled and the login setter
	 * control it.
	 */
	public void setAccountActionsEnabled(boolean shouldEnableAccount){
		this.editAccountAction.setEnabled(shouldEnableAccount);
		this.deleteAccountAction.setEnabled(shouldEnableAccount);
		this.setAsPrimaryAction.setEnabled(shouldEnableAccount);
		this.enableAccountAction.setEnabled(shouldEnableAccount);
		this.disableAccountAction.setEnabled(shouldEnableAccount);
		
	}
	
	public void setOneApplianceEnabled(boolean enabled) {
	
	}
	
	/**
	 * Toggles the actions that need an existing appliance. addNewApplianceAction,
	 * addApplianceFromNewUnrecognizedListAction and moveApplianceToDomainAction are not touched
	 * here, so they keep whatever state the domain-level, add/remove or login setters last gave
	 * them.
	 */
	public void setApliancesActionsEnabled(boolean enabled) {
		
		this.deleteApplianceAction.setEnabled(enabled);
		this.enableApplianceAction.setEnabled(enabled);
		this.disableApplianceAction.setEnabled(enabled);
		this.appliance_AttachToConfigurationProfile.setEnabled(enabled);
		this.appliance_DetachFromConfigurationProfile.setEnabled(enabled);
		this.replaceFromNewUnrecognizedListAction.setEnabled(enabled);

	}
	
	/**
	 * Toggles the four actions that act on a selected profile. configurationProfile_Create, _Share
	 * and _Unshare are outside this group and keep their current state.
	 */
	public void setConfigurationProfileActionsEnable(boolean enabled) {

		this.configurationProfile_DetachFromAppliance.setEnabled(enabled);
		this.configurationProfile_AttachToAppliance.setEnabled(enabled);
		this.configurationProfile_Edit.setEnabled(enabled);
		this.configurationProfile_Delete.setEnabled(enabled);
	}
	
	/**
	 * Covers the alert rule actions that need a selected rule. alert_Create is switched by the
	 * domain-level setters, and alert_Attach only by setLogedInActionEnabled and its privilege.
	 */
	public void setAlertRuleActionsEnable(boolean enabled) {

		alert_Delete.setEnabled(enabled);
		alert_Edit.setEnabled(enabled);
		alert_Share.setEnabled(enabled);
		alert_Unshare.setEnabled(enabled);
		alert_Enable.setEnabled(enabled);
		alert_Disable.setEnabled(enabled);
		
	}

	/**
	 * Each flag drives one group of creation-style actions for the current domain.
	 * domainRelatedActions drives both create and edit domain, and applianceRelatedActions drives
	 * two appliance actions. Example: passing (false, true, false, false, false) enables only
	 * addNewApplianceAction and addApplianceFromNewUnrecognizedListAction and disables the other
	 * five. deleteDomainAction is not set here; setDomainsActionsEnabled handles it.
	 */
	public void setDomainActionsEnabled(boolean accountRelatedActions, boolean applianceRelatedActions, boolean alertRuleRelatedActions, boolean configurationProfileRelatedActions, boolean domainRelatedActions){
		this.createDomainAction.setEnabled(domainRelatedActions);
		this.editDomainAction.setEnabled(domainRelatedActions);
		this.addNewApplianceAction.setEnabled(applianceRelatedActions);
		this.newAccountAction.setEnabled(accountRelatedActions);
		this.configurationProfile_Create.setEnabled(configurationProfileRelatedActions);
		this.addApplianceFromNewUnrecognizedListAction.setEnabled(applianceRelatedActions);

		this.alert_Create.setEnabled(alertRuleRelatedActions);
	}

	/**
	 * Touches the same seven actions as setDomainActionsEnabled with every flag false. If an
	 * action is added to one of these two lists, the other must match or the two calls will leave
	 * different states.
	 */
	public void setDomainActionsDisabled() {
		
		this.createDomainAction.setEnabled(false);
		this.editDomainAction.setEnabled(false);
		this.addNewApplianceAction.setEnabled(false);
		this.newAccountAction.setEnabled(false);
		this.configurationProfile_Create.setEnabled(false);
		this.addApplianceFromNewUnrecognizedListAction.setEnabled(false);

		this.alert_Create.setEnabled(false);
	}
	
	/**
	 * Handles only deleteDomainAction, separately from the create and edit pair in
	 * setDomainActionsEnabled.
	 */
	public void setDomainsActionsEnabled(boolean enabled){
		
		this.deleteDomainAction.setEnabled(enabled);
		
	}
	
	/**
	 * Disables the create, add, move and delete actions across domains, firmware, profiles,
	 * appliances, accounts and alert rules in one call. Edit, share, enable/disable and navigation
	 * actions keep their current state. No method here turns this set back on as a whole; the
	 * actions return only through the group setters or setLogedInActionEnabled(true).
	 */
	public void setAddRemoveActionsDisabled(){
		boolean enabled = false;

		firmware_Create.setEnabled(enabled);

		createDomainAction.setEnabled(enabled);
		deleteDomainAction.setEnabled(enabled);

		firmware_Delete.setEnabled(enabled);

		configurationProfile_Create.setEnabled(enabled);
		configurationProfile_Delete.setEnabled(enabled);

		addNewApplianceAction.setEnabled(enabled);
		addApplianceFromNewUnrecognizedListAction.setEnabled(enabled);
		moveApplianceToDomainAction.setEnabled(enabled);
		deleteApplianceAction.setEnabled(enabled);

		newAccountAction.setEnabled(enabled);
		deleteAccountAction.setEnabled(enabled);

		alert_Create.setEnabled(enabled);
		alert_Delete.setEnabled(enabled);
	}
	/**
	 * Puts the listed actions into the logged-in (true) or logged-out (false) state. loginAction
	 * always gets the opposite value, so exactly one of loginAction and logoutAction is enabled.
	 * Example: init() calls this with false, which enables loginAction and disables logoutAction,
	 * detailsAction, refreshAction and the five navigation actions. Actions not listed, such as
	 * preferencesAction, exitAction, backup_Delete, accountBindingRemove and the alert
	 * notification actions, are never changed here.
	 */
	public void setLogedInActionEnabled(boolean enabled) {

		detailsAction.setEnabled(enabled);
		loginAction.setEnabled(!enabled);
		logoutAction.setEnabled(enabled);
		collapseTreeAction.setEnabled(enabled);
		expandTreeAction.setEnabled(enabled);
		searchInTheTreeAction.setEnabled(enabled);

		createDomainAction.setEnabled(enabled);
		deleteDomainAction.setEnabled(enabled);
		domainSettingsAction.setEnabled(enabled);

		firmware_Create.setEnabled(enabled);
		firmware_Edit.setEnabled(enabled);
		firmware_Delete.setEnabled(enabled);

		configurationProfile_Create.setEnabled(enabled);
		configurationProfile_Edit.setEnabled(enabled);
		configurationProfile_Delete.setEnabled(enabled);
		configurationProfile_Share.setEnabled(enabled);
		configurationProfile_Unshare.setEnabled(enabled);

		addNewApplianceAction.setEnabled(enabled);
		addApplianceFromNewUnrecognizedListAction.setEnabled(enabled);
		moveApplianceToDomainAction.setEnabled(enabled);
		deleteApplianceAction.setEnabled(enabled);
		enableApplianceAction.setEnabled(enabled);
		disableApplianceAction.setEnabled(enabled);
		replaceFromNewUnrecognizedListAction.setEnabled(enabled);

		newAccountAction.setEnabled(enabled);
		editAccountAction.setEnabled(enabled);
		deleteAccountAction.setEnabled(enabled);
		setAsPrimaryAction.setEnabled(enabled);
		enableAccountAction.setEnabled(enabled);
		disableAccountAction.setEnabled(enabled);
		
		appliance_AttachToConfigurationProfile.setEnabled(enabled);
		appliance_DetachFromConfigurationProfile.setEnabled(enabled);
		
		role_Add.setEnabled(enabled);
		
		alert_Share.setEnabled(enabled);
		alert_Unshare.setEnabled(enabled);
		// alert_Attach is switched only here and through its privilege in setLegitimazedActions;
		// no selection-based group setter includes it.
		alert_Attach.setEnabled(enabled);

		alert_Create.setEnabled(enabled);
		alert_Delete.setEnabled(enabled);
		alert_Edit.setEnabled(enabled);
		alert_Enable.setEnabled(enabled);
		alert_Disable.setEnabled(enabled);
		refreshAction.setEnabled(enabled);

		configurationProfile_AttachToAppliance.setEnabled(enabled);
		configurationProfile_DetachFromAppliance.setEnabled(enabled);
		editDomainAction.setEnabled(enabled);
		
		role_Delete.setEnabled(enabled);
		role_Edit.setEnabled(enabled);
		role_Clone.setEnabled(enabled);
		
		resetTablesLayoutAction.setEnabled(enabled);
		
		
		// The navigation actions change only with the login state and are never strongly disabled
		// by privileges.
		goToAppliancesView.setEnabled(enabled);
		goToAccountsView.setEnabled(enabled);
		goToDomainsView.setEnabled(enabled);
		goToAlertRulesView.setEnabled(enabled);
		goToProfilesView.setEnabled(enabled);
		
		applianceProductRegister.setEnabled(enabled);
		applianceProductRemove.setEnabled(enabled);
		
		applianceAuditReportSendTo.setEnabled(enabled);
		
		appReportDefinition_Delete.setEnabled(enabled);
		appReportDefinition_Edit.setEnabled(enabled);
		appReportDefinition_GenerateReport.setEnabled(enabled);
	}

	/**
	 * Applies a privilege-based restriction through setStronglyDisabled, separate from the
	 * setEnabled calls in the other setters. An action is strongly disabled exactly when the set
	 * lacks its Privilege constant. The set is raw and checked with contains, so only Privilege
	 * elements can match, and an empty set strongly disables every action listed. Actions not
	 * listed, such as domainSettingsAction, refreshAction, loginAction and the navigation actions,
	 * are never strongly disabled by this method.
	 */
	public void setLegitimazedActions(Set privileges) {
		// A null set skips every call. Strong-disable flags from an earlier call therefore persist
		// instead of being cleared.
		if (privileges != null) {

			createDomainAction
					.setStronglyDisabled(!privileges
							.contains(Privilege.DOMAIN_ADD));
			editDomainAction
					.setStronglyDisabled(!privileges
							.contains(Privilege.DOMAIN_UPDATE));
			deleteDomainAction
					.setStronglyDisabled(!privileges
							.contains(Privilege.DOMAIN_DELETE));

			firmware_Create.setStronglyDisabled(!privileges
					.contains(Privilege.FIRMWARE_ADD));
			firmware_Edit.setStronglyDisabled(!privileges
					.contains(Privilege.FIRMWARE_UPDATE));
			firmware_Delete.setStronglyDisabled(!privileges
					.contains(Privilege.FIRMWARE_DELETE));

			// role_Clone is tied to ROLE_ADD, the same privilege as role_Add, so the two always
			// flip together.
			role_Add.setStronglyDisabled(!privileges
					.contains(Privilege.ROLE_ADD));
			role_Clone.setStronglyDisabled(!privileges
					.contains(Privilege.ROLE_ADD));
			role_Delete.setStronglyDisabled(!privileges
					.contains(Privilege.ROLE_DELETE));
			role_Edit.setStronglyDisabled(!privileges
					.contains(Privilege.ROLE_UPDATE));
			
			backup_Delete.setStronglyDisabled(!privileges
					.contains(Privilege.BACKUP_DELETE));

			addNewApplianceAction.setStronglyDisabled(!privileges
					.contains(Privilege.APPLIANCE_ADD));
			// Attaching a tentative appliance and moving an appliance to a domain both require
			// APPLIANCE_ATTACH.
			addApplianceFromNewUnrecognizedListAction
					.setStronglyDisabled(!privileges
							.contains(Privilege.APPLIANCE_ATTACH));
			moveApplianceToDomainAction
					.setStronglyDisabled(!privileges
							.contains(Privilege.APPLIANCE_ATTACH));
			deleteApplianceAction.setStronglyDisabled(!privileges
					.contains(Privilege.APPLIANCE_DELETE));
			enableApplianceAction.setStronglyDisabled(!privileges
					.contains(Privilege.APPLIANCE_ENABLE));
			disableApplianceAction.setStronglyDisabled(!privileges
					.contains(Privilege.APPLIANCE_DISABLE));
			
			replaceFromNewUnrecognizedListAction
					.setStronglyDisabled(!privileges
							.contains(Privilege.APPLIANCE_REPLACE));

			// The profile-to-appliance and appliance-to-profile variants share
			// CONFIGURATION_PROFILE_ATTACH and CONFIGURATION_PROFILE_DETACH. Whichever of the two
			// actions is used, the same privilege decides it.
			configurationProfile_AttachToAppliance
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_ATTACH));
			configurationProfile_DetachFromAppliance
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_DETACH));

			configurationProfile_Create
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_ADD));
			configurationProfile_Edit
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_EDIT));
			configurationProfile_Delete
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_DELETE));
			configurationProfile_Share
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_SHARE));
			configurationProfile_Unshare
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_DO_NOT_SHARE));

			appliance_AttachToConfigurationProfile
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_ATTACH));
			appliance_DetachFromConfigurationProfile
					.setStronglyDisabled(!privileges
							.contains(Privilege.CONFIGURATION_PROFILE_DETACH));

			newAccountAction.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_ADD));
			editAccountAction.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_UPDATE));
			deleteAccountAction.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_DELETE));
			enableAccountAction.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_ENABLE));
			disableAccountAction.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_DISABLE));
			setAsPrimaryAction.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_SET_PRIMARY));

			alert_Create.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_ADD_RULE));
			alert_Delete.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_DELETE_RULE));
			alert_Edit.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_UPDATE_RULE));
			alert_Share.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_SHARE_RULE));
			alert_Unshare.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_DO_NOT_SHARE_RULE));
			alert_Attach.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_ATTACH_RULE));
			alert_Enable.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_ENABLE_RULE));
			alert_Disable.setStronglyDisabled(!privileges
					.contains(Privilege.ALERT_DISABLE_RULE));
			
			applianceProductRegister.setStronglyDisabled(!privileges
					.contains(Privilege.APPLIANCE_PRODUCT_REGISTER));

			applianceProductRemove.setStronglyDisabled(!privileges
					.contains(Privilege.APPLIANCE_PRODUCT_REGISTER));
			
			// accountBindingRemove is gated here, but no setEnabled-based setter in this class
			// touches it.
			accountBindingRemove.setStronglyDisabled(!privileges
					.contains(Privilege.ACCOUNT_UNBIND_DOMAIN));

			// The send-to action for the appliance audit report depends on
			// DOMAIN_APPLIANCE_AUDIT_USE and also follows the login state.
			applianceAuditReportSendTo.setStronglyDisabled(!privileges
					.contains(Privilege.DOMAIN_APPLIANCE_AUDIT_USE));
			
			appReportDefinition_Delete.setStronglyDisabled(!privileges
					.contains(Privilege.APP_REPORT_DEFINITION_DELETE));

			appReportDefinition_Edit.setStronglyDisabled(!privileges
					.contains(Privilege.APP_REPORT_DEFINITION_ADD));

			appReportDefinition_GenerateReport.setStronglyDisabled(!privileges
					.contains(Privilege.APP_REPORT_GENERATE));
		}

	}

	/**
	 * Only the two actions that need an existing firmware follow enabled. firmware_Create is
	 * switched by setApplianceProductActionsEnable, setAddRemoveActionsDisabled and the login
	 * setter.
	 */
	public void setFirmwareActionsEnable(boolean enabled, boolean isContentEmpty) {
		
		this.firmware_Edit.setEnabled(enabled);
		this.firmware_Delete.setEnabled(enabled);
	}

	/**
	 * Toggles firmware_Create alone; the edit and delete firmware actions are left to
	 * setFirmwareActionsEnable.
	 */
	public void setApplianceProductActionsEnable(boolean enabled) {
		
		this.firmware_Create.setEnabled(enabled);
	}

	/**
	 * The single handler shared by every action built in createActions. Each anonymous
	 * actionPerformed reads it through the enclosing manager at the time the event fires. It is
	 * final and assigned in the constructor, so it is in place before any action exists.
	 */
	final ActionHandler actionHandler;

	/**
	 * Only stores the handler. No action exists yet, so init() must follow before the manager is
	 * used.
	 */
	public ActionManager(ActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

	/**
	 * Must run after construction and before any setter. It creates the actions, then forces the
	 * logged-out state so the login action starts enabled. It returns this so the two steps can be
	 * chained, e.g. new ActionManager(handler).init().
	 */
	public ActionManager init() {

		// createActions has to come first because setLogedInActionEnabled dereferences every field
		// it switches.
		createActions();
		setLogedInActionEnabled(false);

		return this;
	}

	/**
	 * Assigns each action field an anonymous ImpactAction whose actionPerformed forwards to one
	 * ActionHandler method. Each constructor gets a label and, for some actions, a resource path
	 * under /24 or /32. No action here refers to another, so the order of these assignments does
	 * not matter.
	 */
	private void createActions() {

		// detailsAction is enabled only while logged in, through setLogedInActionEnabled.
		detailsAction = new ImpactAction("My Account") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.details();
			}
		};

	
		
		accountBindingRemove = new ImpactAction("Unbind Account(s)", "/24/tree-minus.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.unbindAccount();
			}
		};
		

		// refreshCurrentTreeSelection is separate from refreshAction and is not switched by any
		// setter or privilege in this class.
		refreshCurrentTreeSelection = new ImpactAction("Refresh", "/24/tree-refresh.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.refreshCurrentTreeSelection();
			}
		};

		// The login action's enabled state is always the inverse of the flag passed to
		// setLogedInActionEnabled.
		loginAction = new ImpactAction("Log-in", "/24/login.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.login();
			}
		};

		logoutAction = new ImpactAction("Log-out", "/24/logout.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.logout();
			}
		};

		// preferencesAction and exitAction are never switched by any setter here. They keep the
		// state ImpactAction gives them whether or not a session is active.
		preferencesAction = new ImpactAction("Preferences...", "/24/preferences.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.preferences();
			}
		};

		exitAction = new ImpactAction("Exit") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.exit();
			}
		};

		// refreshAction handles two kinds of event source. When the source is a JToggleButton, its
		// selected state chooses between enabling and disabling auto refresh. Any other source,
		// for example a menu item, triggers one immediate refresh. Example: clicking a toggle
		// button from unselected to selected arrives with isSelected() true and calls
		// enableAutoRefresh.
		refreshAction = new ImpactAction("Auto refresh", "/24/refresh.gif") {
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof JToggleButton) {
					JToggleButton jtb = (JToggleButton) source;
					if (jtb.isSelected()) {
						actionHandler.enableAutoRefresh();
					}else{
						actionHandler.disableAutoRefresh();
					}
				} else {
					actionHandler.refresh();					
				}
			}
		};

		collapseTreeAction = new ImpactAction("Collapse Tree", "/24/tree-collapse.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.collapseTree();
			}
		};

		expandTreeAction = new ImpactAction("Expand Tree", "/24/tree-recurse.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.expandTree();
			}
		};

		searchInTheTreeAction = new ImpactAction("Search in the Tree", "/24/search.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.searchInTheTree();
			}
		};

		// createDomainAction is switched by the most setters here: setDomainActionsEnabled,
		// setDomainActionsDisabled, setAddRemoveActionsDisabled, the login setter and the
		// DOMAIN_ADD privilege.
		createDomainAction = new ImpactAction("Create Domain", "/24/tree-add-domain.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.createDomain();
			}
		};

		editDomainAction = new ImpactAction("Edit Domain") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.editDomain();
			}
		};

		deleteDomainAction = new ImpactAction("Delete Domain(s)", "/24/tree-delete-domain.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteDomain();
			}

			@Override
			public void setEnabled(boolean newValue) {
				super.setEnabled(newValue);
			}
		};

		domainSettingsAction = new ImpactAction("Domain Settings") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.domainSettings();
			}
		};

    	
    	
		configurationProfile_Create = new ImpactAction("Create Configuration Profile", "/24/tree-plus.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.addProfile();
			}
		};

		configurationProfile_Edit = new ImpactAction("Edit Profile") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.editProfile();
			}
		};

		configurationProfile_Delete = new ImpactAction("Delete Profile(s)",
				"/24/tree-minus.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteProfile();
			}
		};
		
		configurationProfile_Share = new ImpactAction(
				"Share Profile(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.shareProfile();
			}
		};
		
		configurationProfile_Unshare = new ImpactAction(
				"Don't Share Profile(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.dontShareProfile();
			}
		};
		
		addNewApplianceAction = new ImpactAction("Add New Appliance", "/24/tree-add-appliance.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.addNewAppliance();
			}
		};

		// Attaching a tentative appliance shares its enable switches with addNewApplianceAction in
		// the domain-level setters.
		addApplianceFromNewUnrecognizedListAction = new ImpactAction("Attach Tentative Appliance") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.addApplianceFromNewUnrecognizedList();
			}
		};

		moveApplianceToDomainAction = new ImpactAction("Attach/Move Appliance to Domain...") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.moveApplianceToDomain();
			}
		};
		
		deleteApplianceAction = new ImpactAction("Delete Appliance(s)", "/24/tree-delete-appliance.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteAppliance();
			}
		};
		
		enableApplianceAction = new ImpactAction("Enable Appliance(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.enableAppliance();
			}
		};

		disableApplianceAction = new ImpactAction("Disable Appliance(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.disableAppliance();
			}
		};

		// The replace action follows the appliance selection group in setApliancesActionsEnabled
		// and is gated by APPLIANCE_REPLACE.
		replaceFromNewUnrecognizedListAction = new ImpactAction("Replace...") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.replaceFromNewUnrecognizedList();
			}
		};
		
		configurationProfile_DetachFromAppliance = new ImpactAction("Detach Profile(s) from Appliance(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.configurationProfile_DetachFromAppliance();
			}
		};
		
		configurationProfile_AttachToAppliance = new ImpactAction("Attach Profile(s) to Appliance(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.configurationProfile_AttachToAppliance();
			}
		};
		
		appliance_AttachToConfigurationProfile = new ImpactAction("Attach Profile(s) to  Appliance(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.appliance_AttachToConfigurationProfile();
			}
		};
		
		appliance_DetachFromConfigurationProfile = new ImpactAction("Detach Profile(s) from Appliance(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.appliance_DetachFromConfigurationProfile();
			}
		};
		
		newAccountAction = new ImpactAction("Create Account", "/24/tree-add-account.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.addNewAccount();
			}
		};

		editAccountAction = new ImpactAction("Edit Account") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.editAccount();
			}
		};

		deleteAccountAction = new ImpactAction("Delete Account(s)", "/24/tree-delete-account.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteAccount();
			}
		};	
		
		enableAccountAction = new ImpactAction("Enable Account(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.enableAccount();
			}
		};

		disableAccountAction = new ImpactAction("Disable Account(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.disableAccount();
			}
		};	
		
		setAsPrimaryAction = new ImpactAction("Set Primary") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.setAsPrimary();
			}
		};		

		firmware_Create = new ImpactAction("Add Firmware") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.addFirmware();
			}
		};

		firmware_Edit = new ImpactAction("Edit Firmware") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.editFirmware();
			}
		};
		firmware_Delete = new ImpactAction("Delete Firmware(s)",
				"/24/tree-minus.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteFirmware();
			}
		};
		
		// gatemanagerHelpAction and aboutGatemanagerAction are not switched by any setter or
		// privilege here.
		gatemanagerHelpAction = new ImpactAction("GateManager Help", "/32/help.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.gatemanagerHelp();
			}
		};

		aboutGatemanagerAction = new ImpactAction("About GateManager") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.aboutGatemanager();
			}
		};
		
		role_Delete = new ImpactAction("Delete Role(s)",
		"/24/tree-minus.gif") {
		public void actionPerformed(ActionEvent e) {
			actionHandler.deleteRole();
		}
		};
	
		role_Add= new ImpactAction("Create Role",
		"/24/tree-plus.gif") {
		public void actionPerformed(ActionEvent e) {
			actionHandler.addNewRole();
		}
		};
		
		role_Clone= new ImpactAction("Clone Role") {
		public void actionPerformed(ActionEvent e) {
			actionHandler.cloneRole();
		}
		};

		role_Edit= new ImpactAction("Edit Role") {
		public void actionPerformed(ActionEvent e) {
			actionHandler.editRole();
		}
		};
		
		
		// backup_Delete is gated only by BACKUP_DELETE. None of the setEnabled-based setters
		// include it.
		backup_Delete = new ImpactAction("Delete Backup(s)",
		"/24/tree-minus.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteBackup();
			}
		};

		// resetTablesLayoutAction follows only the login state; no privilege gates it.
		resetTablesLayoutAction =new ImpactAction("Reset Table Layouts") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.resetTablesLayout();
			}
		};
		
		alert_Create = new ImpactAction("Create Alert",
				"/24/tree-plus.gif") {
				public void actionPerformed(ActionEvent e) {
					actionHandler.addNewAlert();
				}
		};

		alert_Edit = new ImpactAction("Edit Alert Rule") {
				public void actionPerformed(ActionEvent e) {
					actionHandler.editAlert();
				}
		};
		
		alert_Delete = new ImpactAction("Delete Alert Rule(s)",
				"/24/tree-minus.gif") {
				public void actionPerformed(ActionEvent e) {
					actionHandler.deleteAlert();
				}
		};

		alert_Share = new ImpactAction("Share Alert Rule(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.shareAlertRule();
			}
		};		
		
		alert_Unshare = new ImpactAction("Don't Share Alert Rule(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.unshareAlertRule();
			}
		};
		
		alert_Attach = new ImpactAction("Attach Alert Rule(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.attachAlert();
			}
			@Override
			public void setEnabled(boolean newValue) {
				super.setEnabled(newValue);
			}
		};

		
		alert_Enable = new ImpactAction("Enable alert rule(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.enableAlertRule();
			}
		};		

		alert_Disable = new ImpactAction("Disable alert rule(s)") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.disableAlertRule();
			}
		};
		
		alert_Detach = new ImpactAction("Detach Alert Rule(s)") {
			public void actionPerformed(ActionEvent e) {
			}
		};

		alertNotification_Delete = new ImpactAction("Detach Alert Rule(s)",
				"/24/tree-minus.gif") {
				public void actionPerformed(ActionEvent e) {
					actionHandler.deleteAlertNotification();
				}
		};

		alertNotification_Edit = new ImpactAction("Edit Alert Notification"){
				public void actionPerformed(ActionEvent e) {
					actionHandler.editAlertNotification();
				}
		};
		
		// Each navigation action forwards to its own goTo method on the handler and is available
		// whenever a session is active.
		goToAppliancesView = new ImpactAction("Go to Appliances View"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.goToAppliancesView();
			}
		};
		
		goToAccountsView = new ImpactAction("Go to Accounts View"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.goToAccountsView();
			}
		};
		
		goToDomainsView = new ImpactAction("Go to Domains View"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.goToDomainsView();
			}
		};
		
		goToAlertRulesView = new ImpactAction("Go to Alert Rules View"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.goToAlertRulesView();
			}
		};
		
		goToProfilesView = new ImpactAction("Go to Configuration Profiles View"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.goToProfilesView();
			}
		};
		
		// Registering an appliance product depends on APPLIANCE_PRODUCT_REGISTER and is enabled
		// only while logged in.
		applianceProductRegister = new ImpactAction("Register Appliance Product", "/24/tree-plus.gif"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.registerApplianceProduct();
			}
		};

		
		applianceProductRemove = new ImpactAction("Delete Appliance Product", "/24/tree-minus.gif"){
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteApplianceProduct();
			}
		};
		
		
		applianceAuditReportSendTo = new ImpactAction("Send To..."){
			public void actionPerformed(ActionEvent e) {
				actionHandler.sendToApplianceAuditReport();
			}
		};

		appReportDefinition_Edit = new ImpactAction("Edit Report Definition", "/24/tree-edit.gif") {
				public void actionPerformed(ActionEvent e) {
					actionHandler.editAppReportDefinition();
				}
		};

		
		appReportDefinition_Delete =  new ImpactAction("Delete Report Definition(s)", "/24/tree-minus.gif") {
			public void actionPerformed(ActionEvent e) {
				actionHandler.deleteAppReportDefinition();
			}
		};
		
		// Generating a report is gated by APP_REPORT_GENERATE, separately from the edit and delete
		// report definition actions, and also follows the login state.
		appReportDefinition_GenerateReport = new ImpactAction("Generate Report", "/24/generate-report.gif") {
		public void actionPerformed(ActionEvent e) {
			actionHandler.generateReportAppReportDefinition();
		}
	};
		
	}

	public void disableApplianceActionsNotValidForDisabledAppliance() {
	}

}
