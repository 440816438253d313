/*
 * Builds the client's main menu bar and toolbar from the Swing actions held by an ActionManager,
 * and later rebuilds the command submenus of the Appliances, Firmware and Profiles menus to match
 * given objects. The constructor only stores the bar, the toolbar and the action source, and init
 * fills them, adding top-level menus in the order they appear on screen. Those three menus end
 * with placeholder items whose references are kept in public fields. Each recreate method removes
 * the current item, asks the matching Representation singleton for a GroupAction, turns it into a
 * submenu through PopupUtil and stores the new item back in the field.
 */
package com.lanroto.impact.client.gui.menu;

import com.lanroto.impact.client.gui.ActionManager;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.client.gui.representation.model.AppliedProfileRepresentation;
import com.lanroto.impact.client.gui.representation.model.FirmwareRepresentation;
import com.lanroto.impact.client.util.PopupUtil;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.FirmwareDO;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public class MenuManager {

	
	/**
	 * Passed in by the constructor and filled by init; this class only appends to the bar and the
	 * toolbar and never removes anything from them.
	 */
	protected JToolBar toolBar;
	protected JMenuBar menuBar;
	protected ActionManager actionManager;
	
	// Menu Upper Items which needs to be recreated : 
	public JMenu jmAppliances;
	
	/**
	 * Always refers to the Commands entry currently in jmAppliances; recreateAppliancesMenu
	 * removes the menu's item by this reference, so if the field points elsewhere the old submenu
	 * stays and a second one is added.
	 */
	public JMenuItem appliancesCommandsMenuItem;
	public JMenuItem GTAMenuItem;
	
	public JMenu jmFirmware;
	public JMenuItem firmwaresCommandsMenuItem;
	
	public JMenu jmProfiles;
	public JMenuItem profileCommandMenuItem;

	public JMenu jmAlertRules;
	
	/**
	 * Needs createMenu to have run first, since jmAppliances is null until then. Removing and
	 * re-adding each item moves it to the end: from [..., Commands, Go to Appliance] the first
	 * call leaves [..., Go to Appliance, Commands], and later calls keep that order. One
	 * applianceDOs list feeds both group actions, and createMenu passes null for the first build.
	 */
	public void recreateAppliancesMenu(List<ApplianceDO.PK> applianceDOs) {
		jmAppliances.remove(GTAMenuItem);
		GroupAction GTAGroupAction = ApplianceRepresentation.getInstance().createGTAGroupAction(applianceDOs);
		GTAMenuItem = jmAppliances.add(PopupUtil.createMenuByGroupAction(GTAGroupAction));
		// Revalidating the new items and then the menu makes Swing lay the changed menu out again.
		GTAMenuItem.revalidate();
		jmAppliances.remove(appliancesCommandsMenuItem);
		GroupAction commandsGroupAction = ApplianceRepresentation.getInstance().createCommandsGroupAction(applianceDOs);
		appliancesCommandsMenuItem = jmAppliances.add(PopupUtil.createMenuByGroupAction(commandsGroupAction));
		appliancesCommandsMenuItem.revalidate();
		jmAppliances.revalidate();
	}

	/**
	 * Same remove, rebuild and re-add cycle for one Commands item built from a single firmware;
	 * because the item is appended last, it always lands after the separator added in
	 * createFirmwareMenu.
	 */
	public void recreateFirmwaresMenu(FirmwareDO firmwareDO){	    
	    jmFirmware.remove(firmwaresCommandsMenuItem);
		GroupAction commandsGroupAction = FirmwareRepresentation.getInstance().createCommandGroupAction(firmwareDO);
		firmwaresCommandsMenuItem = jmFirmware.add(PopupUtil.createMenuByGroupAction(commandsGroupAction));
		jmFirmware.revalidate();		
		firmwaresCommandsMenuItem.revalidate();
	}

	/**
	 * Same cycle as for firmware, driven by one applied profile; the new Commands item ends up
	 * after the last separator of createProfileMenu.
	 */
	public void recreateProfilesMenu(AppliedProfileDO appliedProfileDO) {
	    jmProfiles.remove(profileCommandMenuItem);
	    GroupAction commandsGroupAction = AppliedProfileRepresentation.getInstance().createCommandGroupAction(appliedProfileDO);
	    profileCommandMenuItem = jmProfiles.add(PopupUtil.createMenuByGroupAction(commandsGroupAction));
		jmProfiles.revalidate();		
	    profileCommandMenuItem.revalidate();
	}
	
	/**
	 * Fills the fixed part of the Appliances menu; each mnemonic is a KeyEvent.VK_ code that Swing
	 * matches against the item's label.
	 */
	private void createAppliancesMenu() {
		jmAppliances.add(createMenuItem(actionManager.addNewApplianceAction, KeyEvent.VK_A));
		jmAppliances.add(createMenuItem(actionManager.addApplianceFromNewUnrecognizedListAction, KeyEvent.VK_V));
		jmAppliances.add(createMenuItem(actionManager.moveApplianceToDomainAction, KeyEvent.VK_C));
		jmAppliances.add(createMenuItem(actionManager.deleteApplianceAction, KeyEvent.VK_D));
		
		jmAppliances.addSeparator();
		
		jmAppliances.add(createMenuItem(actionManager.enableApplianceAction, KeyEvent.VK_E));
		jmAppliances.add(createMenuItem(actionManager.disableApplianceAction, KeyEvent.VK_S));
		
		jmAppliances.addSeparator();

		jmAppliances.add(createMenuItem(actionManager.replaceFromNewUnrecognizedListAction, KeyEvent.VK_R));
		
		jmAppliances.addSeparator();

		jmAppliances.add(createMenuItem(actionManager.appliance_AttachToConfigurationProfile, KeyEvent.VK_I));
		jmAppliances.add(createMenuItem(actionManager.appliance_DetachFromConfigurationProfile, KeyEvent.VK_H));
		
		jmAppliances.addSeparator();

		// alert_Attach is the same Action instance that is also added to the Alerts menu;
		// JMenuItems built from one Action follow its enabled state and name, so both entries
		// change together.
		jmAppliances.add(createMenuItem(actionManager.alert_Attach, KeyEvent.VK_U));
		
		jmAppliances.addSeparator();
		
		// Placeholders with no action: clicking them does nothing until recreateAppliancesMenu
		// swaps them for submenus, which createMenu does right after this method returns.
		appliancesCommandsMenuItem = jmAppliances.add(new JMenuItem("Commands"));  
		GTAMenuItem = jmAppliances.add(new JMenuItem("Go to Appliance"));			
	}
	
	private void createFirmwareMenu() {
		jmFirmware.add(createMenuItem(actionManager.firmware_Create, KeyEvent.VK_A));
		jmFirmware.add(createMenuItem(actionManager.firmware_Edit, KeyEvent.VK_E));
		jmFirmware.add(createMenuItem(actionManager.firmware_Delete, KeyEvent.VK_D));

		jmFirmware.addSeparator();
		firmwaresCommandsMenuItem = jmFirmware.add(new JMenuItem("Commands"));  
	}

	/**
	 * The Alerts menu has no Commands slot and no recreate method, so its contents stay as built
	 * here.
	 */
	private void createAlertRuleMenu() {
		jmAlertRules.add(createMenuItem(actionManager.alert_Create, KeyEvent.VK_C));
		jmAlertRules.add(createMenuItem(actionManager.alert_Edit, KeyEvent.VK_E));
		jmAlertRules.add(createMenuItem(actionManager.alert_Delete, KeyEvent.VK_D));
		
		jmAlertRules.addSeparator();
		
		jmAlertRules.add(createMenuItem(actionManager.alert_Share, KeyEvent.VK_S));
		jmAlertRules.add(createMenuItem(actionManager.alert_Unshare, KeyEvent.VK_U));
		
		jmAlertRules.addSeparator();

		jmAlertRules.add(createMenuItem(actionManager.alert_Attach, KeyEvent.VK_A));
	}
	
	private void createProfileMenu() {
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_Create, KeyEvent.VK_A));
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_Edit, KeyEvent.VK_E));
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_Delete, KeyEvent.VK_D));

		jmProfiles.addSeparator();
		
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_Share, KeyEvent.VK_S));
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_Unshare, KeyEvent.VK_N));

		jmProfiles.addSeparator();
		
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_AttachToAppliance, KeyEvent.VK_C));
		jmProfiles.add(createMenuItem(actionManager.configurationProfile_DetachFromAppliance, KeyEvent.VK_E));

		jmProfiles.addSeparator();
		// Placeholder stored so recreateProfilesMenu can find and replace it.
		profileCommandMenuItem = jmProfiles.add(new JMenuItem("Commands"));
	}
	
	/**
	 * Only stores references; nothing is built until init is called.
	 */
	public MenuManager(JMenuBar menuBar,JToolBar toolBar,ActionManager actionManager) {
		this.toolBar = toolBar;
		this.menuBar = menuBar;
		this.actionManager = actionManager;
	}
	/**
	 * Each call appends a full new set of menus and toolbar buttons, so calling it twice
	 * duplicates them.
	 */
	public void init() {
		createMenu();
		createToolbar();
	}
	protected void createToolbar() {
		
		toolBar.setRollover(true);
		addToToolbar(actionManager.loginAction);
		addToToolbar(actionManager.logoutAction);
		addToToolbar(actionManager.preferencesAction);
		
		// Refresh is the only action given a ToolBarToggleButton; every other toolbar entry is a
		// plain ToolBarButton.
		addToToolbar(actionManager.refreshAction,true);
		
		addToToolbar(actionManager.gatemanagerHelpAction);
		
		// Insets run top, left, bottom, right: 1 pixel above the buttons, 2 below, none at the
		// sides.
		toolBar.setMargin(new Insets(1, 0, 2, 0));
	}
	
	private void addToToolbar(Action action){
		addToToolbar(action, false);
	}
	
	/**
	 * Buttons are appended, so the call order in createToolbar sets their left-to-right order.
	 */
	private void addToToolbar(Action action, boolean isToggle){
		if (isToggle) {
			ToolBarToggleButton toolBarToggleButton = new ToolBarToggleButton(action);
			toolBar.add(toolBarToggleButton);
		} else {
			ToolBarButton toolbarButton = new ToolBarButton(action);
			toolBar.add(toolbarButton);
		}	
	}
	
	/**
	 * addMainMenu appends to the bar, so the call order here gives the bar Session, View,
	 * Appliances, Alerts, Profiles, Accounts, Domains, Firmware, Roles, Help. Each recreate call
	 * follows its create method so that the placeholder it removes already exists.
	 */
	protected void createMenu() {		
		
		JMenu mainMenu = addMainMenu("Session", KeyEvent.VK_S);
		mainMenu.add(createMenuItem(actionManager.loginAction, KeyEvent.VK_I));
		mainMenu.add(createMenuItem(actionManager.logoutAction, KeyEvent.VK_O));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.detailsAction, KeyEvent.VK_D));
		mainMenu.add(createMenuItem(actionManager.preferencesAction, KeyEvent.VK_P));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.exitAction, KeyEvent.VK_X));
		
		
		mainMenu = addMainMenu("View", KeyEvent.VK_V);
		mainMenu.add(createMenuItem(actionManager.refreshAction, KeyEvent.VK_R));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.collapseTreeAction, KeyEvent.VK_C));
		mainMenu.add(createMenuItem(actionManager.expandTreeAction, KeyEvent.VK_X));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.searchInTheTreeAction, KeyEvent.VK_S));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.goToAppliancesView, KeyEvent.VK_A));
		mainMenu.add(createMenuItem(actionManager.goToAccountsView, KeyEvent.VK_U));
		mainMenu.add(createMenuItem(actionManager.goToDomainsView, KeyEvent.VK_D));
		mainMenu.add(createMenuItem(actionManager.goToAlertRulesView, KeyEvent.VK_E));
		mainMenu.add(createMenuItem(actionManager.goToProfilesView, KeyEvent.VK_O));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.resetTablesLayoutAction, KeyEvent.VK_R));
        
        // Appliances, Profiles and Firmware keep their JMenu in a field so the recreate methods
        // can reach it later; the other menus live only in the local mainMenu.
        jmAppliances = addMainMenu("Appliances", KeyEvent.VK_A);
        createAppliancesMenu();
        recreateAppliancesMenu(null);

        jmAlertRules = addMainMenu("Alerts", KeyEvent.VK_E);
		createAlertRuleMenu();
        
		jmProfiles =  addMainMenu("Profiles", KeyEvent.VK_P);
		createProfileMenu();
		recreateProfilesMenu(null);
		
		mainMenu = addMainMenu("Accounts", KeyEvent.VK_C);
		mainMenu.add(createMenuItem(actionManager.newAccountAction, KeyEvent.VK_N));
		mainMenu.add(createMenuItem(actionManager.editAccountAction, KeyEvent.VK_T));
		mainMenu.add(createMenuItem(actionManager.deleteAccountAction, KeyEvent.VK_D));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.enableAccountAction, KeyEvent.VK_E));
		mainMenu.add(createMenuItem(actionManager.disableAccountAction, KeyEvent.VK_S));
		mainMenu.addSeparator();
		mainMenu.add(createMenuItem(actionManager.setAsPrimaryAction, KeyEvent.VK_P));
		
		mainMenu = addMainMenu("Domains", KeyEvent.VK_D);
		mainMenu.add(createMenuItem(actionManager.createDomainAction, KeyEvent.VK_C));
		mainMenu.add(createMenuItem(actionManager.editDomainAction, KeyEvent.VK_E));
		mainMenu.add(createMenuItem(actionManager.deleteDomainAction, KeyEvent.VK_D));
		
        jmFirmware = addMainMenu("Firmware", KeyEvent.VK_F);
        createFirmwareMenu();
        recreateFirmwaresMenu(null);
        
        mainMenu = addMainMenu("Roles", KeyEvent.VK_R);
		mainMenu.add(createMenuItem(actionManager.role_Add, KeyEvent.VK_C));
		mainMenu.add(createMenuItem(actionManager.role_Clone, KeyEvent.VK_O));
		mainMenu.add(createMenuItem(actionManager.role_Edit, KeyEvent.VK_E));
		mainMenu.add(createMenuItem(actionManager.role_Delete, KeyEvent.VK_D));
		
        mainMenu = addMainMenu("Help", KeyEvent.VK_H);
        mainMenu.add(createMenuItem(actionManager.gatemanagerHelpAction, KeyEvent.VK_M));
        mainMenu.add(createMenuItem(actionManager.aboutGatemanagerAction, KeyEvent.VK_A));
		
	}
	
	/**
	 * Clearing the icon makes the menu show text only, even when the same Action carries an icon;
	 * this overload sets no mnemonic.
	 */
	protected JMenuItem createMenuItem(Action action) {
		JMenuItem retVal = new JMenuItem(action);
		retVal.setIcon(null);
		return retVal;
	}

	/**
	 * Swing underlines the first letter of the label that matches mnemonicKey, if any.
	 */
	protected JMenuItem createMenuItem(Action action, int mnemonicKey) {
		JMenuItem retVal = new JMenuItem(action);
		retVal.setMnemonic(mnemonicKey);
		retVal.setIcon(null);
		return retVal;
	}
	
	/**
	 * Builds the menu and appends it at the right end of the bar, returning it so callers can fill
	 * it.
	 */
	protected JMenu addMainMenu(String menuText, int mnemonicKey) {
		JMenu retVal = createMainMenuItem(menuText, mnemonicKey);
		menuBar.add(retVal);
		return retVal;
	}
	
	private JMenu createMainMenuItem(String menuText, int mnemonicKey) {
		JMenu retVal = new JMenu(menuText);
		retVal.setMnemonic(mnemonicKey);
		// The accessible description repeats the visible label, so screen readers get the same
		// text.
		retVal.getAccessibleContext().setAccessibleDescription(menuText);
		return retVal;
	}
}
