/*
 * Declares one callback per user command of the client GUI. The commands are grouped roughly as
 * session and view, domains, firmware, profiles, appliances, accounts, help, roles, alerts,
 * backups, navigation to views, appliance registration and appliance audit reports. Every method
 * returns void and, apart from propagate, takes no input, so an implementation has to work out
 * from its own state which object a command applies to.
 */
package com.lanroto.impact.client.gui.menu;

/**
 * No method has a default body, so each implementing class must define all of them, and adding a
 * method here breaks every existing implementer until it does the same.
 */
public interface ActionHandler {

	public void exit();
	public void login();
	public void obtainCertificate();
	public void logout();
	public void preferences();
	public void refresh();
	public void collapseTree();
	public void expandTree();
	public void searchInTheTree();
	
	public void createDomain();
	public void editDomain();
	public void deleteDomain();

	public void domainSettings();
	/**
	 * The only method that takes an argument; id is a boxed Integer, so null can be passed and its
	 * handling is left to the implementation.
	 */
	public void propagate(Integer id);
	public void addFirmware();
	public void editFirmware();
	public void deleteFirmware();
	
	public void addProfile();
	public void editProfile();
	public void deleteProfile();
	public void shareProfile();
	public void dontShareProfile();
	
	public void addNewAppliance();
	public void addApplianceFromNewUnrecognizedList();
	public void moveApplianceToDomain();
	public void deleteAppliance();
	public void enableAppliance();
	public void disableAppliance();
	public void replaceFromNewUnrecognizedList();
	
	public void addNewAccount();
	public void editAccount();
	public void deleteAccount();
	public void enableAccount();
	public void disableAccount();
	public void setAsPrimary();
	
	public void gatemanagerHelp();
	public void aboutGatemanager();
	
	public void refreshCurrentTreeSelection();
	
	/**
	 * Attach and detach exist in both directions, profile to appliance and appliance to profile,
	 * as four separate methods.
	 */
	public void configurationProfile_AttachToAppliance();
	public void configurationProfile_DetachFromAppliance();
	public void appliance_AttachToConfigurationProfile();
	public void appliance_DetachFromConfigurationProfile();
	
	public void addNewRole();
	public void cloneRole();
	public void editRole();
	public void deleteRole();
	
	public void addNewAlert();
	public void editAlert();
	public void deleteAlert();
	public void attachAlert();
	
	public void deleteBackup();
	
	public void resetTablesLayout();
	
	/**
	 * Enable and disable are separate methods with no flag, so any on or off state has to be kept
	 * by the implementation.
	 */
	public void enableAutoRefresh();
	public void disableAutoRefresh();
	
	public void details();
	
	public void shareAlertRule();
	public void unshareAlertRule();
	
	public void deleteAlertNotification();
	public void editAlertNotification();
	
	public void unbindAccount();
	
	// GoTo events //
	public void goToAppliancesView();
	public void goToAccountsView();
	public void goToDomainsView();
	public void goToAlertRulesView();
	public void goToProfilesView();

	//register Appliance
	public void registerApplianceProduct();
	public void deleteApplianceProduct();
	
	public void enableAlertRule();
	public void disableAlertRule();

	//Appliance Audit Report
	public void sendToApplianceAuditReport();
	public void editAppReportDefinition();
	public void deleteAppReportDefinition();
	public void generateReportAppReportDefinition();
}
