/*
 * Swing panel with a split pane: the left control panel for navigation and, on the right, a
 * caption above a card-layout stack holding one view per kind of data object. buildGUI creates and
 * initialises every view, registers each under a card name, then initialises the left panel.
 * rebuild with a selection looks a single key up in DataMap, sets the caption from the object's
 * representation, shows the card for its type and rebuilds that view; any other selection size
 * shows an empty card. Domains use one of five domain views chosen by the left panel's mode, and
 * configureTabbedView enables privilege-gated tabs.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.controls.CaptionLabel;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RepositoryDO;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Contains whole panel of Imp@ct Server
 */
public class InternalFramePanel extends JPanel {
    /**
     * Parent frame; the constructor also stores this panel back into it.
     */
    public MainFrame mainFrame;
    /**
     * Shared with rightViewPanel; every card name passed to show must match one passed to add in
     * buildGUI, otherwise CardLayout leaves the current card in place.
     */
    CardLayout cardLayout = new CardLayout();
    public LeftControlPanel leftControlPanel = new LeftControlPanel();
    JPanel rightPanel = new JPanel(new BorderLayout());
    JPanel rightViewPanel = new JPanel(cardLayout);
    /**
     * Caption above the cards, set by rebuild to the selection's text and icon or to a fixed
     * message.
     */
    JLabel rightCaption = new CaptionLabel("");

    /**
     * One domain view per left-panel mode; getCurrentDomainView and getCurrentDomainViewDesc
     * choose between them with the same mode strings.
     */
    public DomainView appliancesDomainView;
    private DomainView accountsDomainView;
    private DomainView domainView;
    private DomainView alertRulesDomainView;
    private DomainView configurationProfilesDomainView;
    public AccountView accountView;
    public ApplianceView applianceView;
    public FirmwareView firmwareView;
    public ApplianceProductView applianceProductView;
    public RepositoryView repositoryView;
    public RoleView roleView;
    public RoleRepositoryView roleRepositoryView;
    public AlertRuleView alertRuleView;
    public ConfigurationProfileView configurationProfileView;
    /**
     * Blank card shown when nothing or several items are selected, or when the item cannot be
     * resolved.
     */
    JPanel emptyView = new JPanel();

    /**
     * Card names for rightViewPanel; each is the key used both when a view is added and when it is
     * shown.
     */
    static final String DOMAIN_VIEW_APPLIANCES = "DOMAIN_APP";
    static final String DOMAIN_VIEW = "DOMAIN";
    static final String DOMAIN_VIEW_ALERT_RULES = "DOMAIN_AR";
    static final String DOMAIN_VIEW_CONFIGURATION_PROFILES = "DOMAIN_CP";
    static final String DOMAIN_VIEW_ACCOUNTS = "DOMAIN_ACC";
    static final String APPLIANCE_VIEW = "APPLIANCE";
    static final String ACCOUNT_VIEW = "ACCOUNT";
    static final String ALERT_RULE_VIEW = "ALERT_RULE";
    static final String CONFIGURATION_PROFILE_VIEW = "CONFIGURATION_PROFILE";
    static final String FIRMWARE_VIEW = "FIRMWARE";
    static final String ROLE_VIEW = "ROLE";
    static final String ROLE_REPOSITORY_VIEW = "ROLE_REPOSITORY";
    static final String PRODUCT_VIEW = "PRODUCT";
    static final String REPOSITORY_VIEW = "REPOSITORY";
    static final String EMPTY_VIEW = "EMPTY";
    static final String UNASIGNED_VIEW = "UNASIGNED";

    /**
     * Field initialisers run in declaration order, so leftControlPanel and rightPanel already
     * exist here; declaring this field above them would hand null components to the split pane.
     */
    private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftControlPanel, rightPanel);

    /**
     * Any mode not listed, including null, throws SystemException, which rebuild does not catch;
     * the list of modes must stay identical to getCurrentDomainViewDesc.
     */
    public DomainView getCurrentDomainView() {
        if ("ACCOUNTS".equals(leftControlPanel.currentMode)) {
            return accountsDomainView;
        } else if ("APPLIANCES".equals(leftControlPanel.currentMode)) {
            return appliancesDomainView;
        } else if ("DOMAINS".equals(leftControlPanel.currentMode)) {
            return domainView;
        } else if ("ALERT RULES".equals(leftControlPanel.currentMode)) {
            return alertRulesDomainView;
        } else if ("CONFIGURATION PROFILES".equals(leftControlPanel.currentMode)) {
            return configurationProfilesDomainView;
        } else {
            throw new SystemException("Unable to show domainView for not Accounts or Appliances mode. Current mode is:" +
                    leftControlPanel.currentMode);
        }
    }

    /**
     * Kept in step with getCurrentDomainView so the card shown and the view rebuilt are the same
     * component; e.g. mode "ALERT RULES" gives DOMAIN_AR and alertRulesDomainView.
     */
    public String getCurrentDomainViewDesc() {
        if ("ACCOUNTS".equals(leftControlPanel.currentMode)) {
            return DOMAIN_VIEW_ACCOUNTS;
        } else if ("APPLIANCES".equals(leftControlPanel.currentMode)) {
            return DOMAIN_VIEW_APPLIANCES;
        } else if ("DOMAINS".equals(leftControlPanel.currentMode)) {
            return DOMAIN_VIEW;
        } else if ("ALERT RULES".equals(leftControlPanel.currentMode)) {
            return DOMAIN_VIEW_ALERT_RULES;
        } else if ("CONFIGURATION PROFILES".equals(leftControlPanel.currentMode)) {
            return DOMAIN_VIEW_CONFIGURATION_PROFILES;
        } else {
            throw new SystemException("Unable to show domainView for not Accounts or Appliances mode. Current mode is:" +
                    leftControlPanel.currentMode);
        }
    }


    /**
     * Constructor of Imp@ct Server internal frame panel
     *
     * @param parent - main frame
     */
    public InternalFramePanel(MainFrame parent) {
        super(new BorderLayout());
        mainFrame = parent;
        // The back-reference on the parent is set before buildGUI, so it already points here while
        // the views are created and initialised.
        mainFrame.internalFrame = this;
        buildGUI();
    }

    private void buildGUI() {

        // Each view is constructed and then initialised before the next one, and the splash screen
        // is updated after each step with the given text and number; each DomainView receives a
        // different integer.
        domainView = new DomainView(this, 3);
        domainView.init();
        Main.splashScreen.showStatus("create domain view", 45);

        appliancesDomainView = new DomainView(this, 1);
        appliancesDomainView.init();
        Main.splashScreen.showStatus("create appliances domain view", 45);

        applianceView = new ApplianceView(this);
        applianceView.init();
        Main.splashScreen.showStatus("create appliance view", 48);

        accountsDomainView = new DomainView(this, 2);
        accountsDomainView.init();
        Main.splashScreen.showStatus("create accounts domain view", 45);

        accountView = new AccountView(this);
        accountView.init();
        Main.splashScreen.showStatus("create account view", 47);

        alertRulesDomainView = new DomainView(this, 4);
        alertRulesDomainView.init();
        Main.splashScreen.showStatus("create alert rules domain view", 45);

        alertRuleView = new AlertRuleView(this);
        alertRuleView.init();
        Main.splashScreen.showStatus("create alert rule view", 48);

        configurationProfilesDomainView = new DomainView(this, 5);
        configurationProfilesDomainView.init();
        Main.splashScreen.showStatus("create configuration profiles domain view", 45);

        configurationProfileView = new ConfigurationProfileView(this);
        configurationProfileView.init();
        Main.splashScreen.showStatus("create configuration profile view", 48);

        applianceProductView = new ApplianceProductView(this);
        applianceProductView.init();
        Main.splashScreen.showStatus("create appliance product view", 50);

        firmwareView = new FirmwareView(this);
        firmwareView.init();
        Main.splashScreen.showStatus("create firmware view", 49);

        roleRepositoryView = new RoleRepositoryView(this);
        roleRepositoryView.init();
        Main.splashScreen.showStatus("create role repositore view", 50);

        roleView = new RoleView(this);
        roleView.init();
        Main.splashScreen.showStatus("create role view", 50);

        repositoryView = new RepositoryView(this);
        repositoryView.init();

        // Cards are registered only after every view exists; the plain domain view, added first,
        // is the card CardLayout shows until rebuild picks another.
        rightPanel.add(rightCaption, BorderLayout.NORTH);
        rightPanel.add(rightViewPanel, BorderLayout.CENTER);
        rightViewPanel.add(domainView, DOMAIN_VIEW);
        rightViewPanel.add(appliancesDomainView, DOMAIN_VIEW_APPLIANCES);
        rightViewPanel.add(accountsDomainView, DOMAIN_VIEW_ACCOUNTS);
        rightViewPanel.add(accountView, ACCOUNT_VIEW);
        rightViewPanel.add(applianceView, APPLIANCE_VIEW);
        rightViewPanel.add(applianceProductView, PRODUCT_VIEW);
        rightViewPanel.add(repositoryView, REPOSITORY_VIEW);
        rightViewPanel.add(firmwareView, FIRMWARE_VIEW);
        rightViewPanel.add(roleView, ROLE_VIEW);
        rightViewPanel.add(roleRepositoryView, ROLE_REPOSITORY_VIEW);
        rightViewPanel.add(alertRulesDomainView, DOMAIN_VIEW_ALERT_RULES);
        rightViewPanel.add(configurationProfilesDomainView, DOMAIN_VIEW_CONFIGURATION_PROFILES);
        rightViewPanel.add(alertRuleView, ALERT_RULE_VIEW);
        rightViewPanel.add(configurationProfileView, CONFIGURATION_PROFILE_VIEW);
        rightViewPanel.add(emptyView, EMPTY_VIEW);

        // The left side starts 215 pixels wide and can be collapsed or expanded with one click.
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(215);
        this.add(splitPane, BorderLayout.CENTER);

        // The left panel is initialised last, once every card is in place, and the whole panel
        // starts hidden.
        leftControlPanel.init();
        this.setVisible(false);
    }

    /**
     * Rebuilds left tree
     */
    public void rebuild() {
        // Resets the left panel's trees and returns it to the APPLIANCES tab; this overload does
        // not touch the right-hand cards or caption.
        leftControlPanel.markAllTreeAsNotRebuilded();
        leftControlPanel.showTab("APPLIANCES");
    }

    /** Drops the checked rows of every grid in the container: they belong to the session that ends. */
    static void uncheckGrids(Container container) {
        // Depth-first walk: a JTable backed by DOTableModel has its checked rows cleared and is
        // not searched further, while a JTable with any other model counts as a Container and is
        // descended into.
        for (Component component : container.getComponents())
            if (component instanceof JTable && ((JTable) component).getModel() instanceof DOTableModel)
                ((DOTableModel) ((JTable) component).getModel()).forgetCheckedRows();
            else if (component instanceof Container)
                uncheckGrids((Container) component);
    }

    /**
     * Thrown only inside rebuild to jump to the "unknown item" display when a key or its
     * representation cannot be resolved.
     */
    protected static class UnknownNodeException extends Exception {
    }

    /**
     * Recomputes every privilege-gated tab from the current user's privileges, so a tab can be
     * re-enabled as well as disabled; covers the alert-log, report-definition, audit,
     * appliance-log and enrollment-report forms. Requires the views created by buildGUI and a
     * controller whose privileges are already loaded.
     */
    public void configureTabbedView() {
        setEnabledAt(applianceView, applianceView.alertLogsForm, Privilege.ALERT_LOG_VIEW);
        setEnabledAt(alertRuleView, alertRuleView.alertLogsForm, Privilege.ALERT_LOG_VIEW);
        setEnabledAt(appliancesDomainView, appliancesDomainView.reportDefinitionForm,
                Privilege.APP_REPORT_DEFINITION_VIEW);

        setEnabledAt(appliancesDomainView, appliancesDomainView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(accountsDomainView, accountsDomainView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(alertRulesDomainView, alertRulesDomainView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(configurationProfilesDomainView, configurationProfilesDomainView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(domainView, domainView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(applianceProductView, applianceProductView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(firmwareView, firmwareView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(roleView, roleView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(applianceView, applianceView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(accountView, accountView.auditForm, Privilege.AUDIT_VIEW);
        setEnabledAt(alertRuleView, alertRuleView.auditForm, Privilege.AUDIT_VIEW);

        setEnabledAt(applianceView, applianceView.applianceLogForm, Privilege.APPLIANCE_LOG_VIEW);

        setEnabledAt(domainView, domainView.enrollmentReportForm, Privilege.DOMAIN_APPLIANCE_AUDIT_USE);
    }

    private void setEnabledAt(TabbedView tabbedView, AbstractDOForm form,
                              Privilege privilege) {
        // Enabled exactly when the current user's privilege collection contains the given
        // privilege; the controller is reached through Main.mainFrame rather than the mainFrame
        // field.
        tabbedView.setEnabledAt(form, Main.mainFrame.mainFrameController.userPrivileges.contains(privilege));
    }

    /**
     * Rebuilds view once or several selected items
     *
     * @param selectionKeys - collection  of selected items keys
     */
    public void rebuild(Collection<? extends DataObject.PK> selectionKeys) {
        // Keeps the tab currently open in the shown view.
        rebuild(selectionKeys, false);
    }

    /**
     * Rebuilds view once or several selected items. If {@code resetToFirstPage} is {@code true}
     * show the first tab on rebuild
     *
     * @param selectionKeys - collection  of selected items keys
     */
    public void rebuild(Collection<? extends DataObject.PK> selectionKeys, boolean resetToFirstPage) {
        try {
            // Only a single selection is shown in detail; zero or several keys fall through to the
            // empty card, and a null collection throws NullPointerException here.
            if (selectionKeys.size() == 1) {
                DataObject selection = DataMap.getInstance().get(selectionKeys.iterator().next());
                // A key no longer in DataMap, or an object without a representation, ends on the
                // "unknown item" card rather than a half-filled caption.
                if (selection == null)
                    throw new UnknownNodeException();
                Representation selectionRepresentation = (Representation) selection.representation();
                if (selectionRepresentation == null)
                    throw new UnknownNodeException();
                // Caption and icon are set before the type dispatch, so a type matched by no
                // branch below updates the caption while the previous card stays visible.
                rightCaption.setText(selectionRepresentation.getCaption(selection));
                rightCaption.setIcon(selectionRepresentation.getIcon(selection));
                //active DomainView
                if (selection.type() == DomainDO.DO_TYPE) {
                    // getCurrentDomainViewDesc throws SystemException in an unknown mode, and that
                    // escapes this method because only UnknownNodeException is caught.
                    cardLayout.show(rightViewPanel, getCurrentDomainViewDesc());
                    DomainView currentDomainView = getCurrentDomainView();

                    if (resetToFirstPage) currentDomainView.showInitialTab();
                    currentDomainView.rebuild(CollectionUtils.createList(((DomainDO) selection).getDomainPK()));
                } else if (selection.type() == ApplianceDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, APPLIANCE_VIEW);
                    if (resetToFirstPage) applianceView.showInitialTab();
                    applianceView.rebuild(CollectionUtils.createList(((ApplianceDO) selection).getAppliancePK()));
                } else if (selection.type() == AccountDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, ACCOUNT_VIEW);
                    if (resetToFirstPage) accountView.showInitialTab();
                    accountView.rebuild(CollectionUtils.createList(((AccountDO) selection).getAccountPK()));
                } else if (selection.type() == ApplianceProductDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, PRODUCT_VIEW);
                    if (resetToFirstPage) applianceProductView.showInitialTab();
                    applianceProductView.rebuild(CollectionUtils.createList(((ApplianceProductDO) selection).getApplianceProductPK()));
                } else if (selection.type() == FirmwareDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, FIRMWARE_VIEW);
                    if (resetToFirstPage) firmwareView.showInitialTab();
                    firmwareView.rebuild(CollectionUtils.createList(((FirmwareDO) selection).getFirmwarePK()));
                } else if (selection.type() == RoleDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, ROLE_VIEW);
                    if (resetToFirstPage) roleView.showInitialTab();
                    roleView.rebuild(CollectionUtils.createList(((RoleDO) selection).getRolePK()));
                } else if (selection.type() == RepositoryDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, REPOSITORY_VIEW);
                    // The repository view ignores both the selected key and resetToFirstPage,
                    // always rebuilding with the repository held in DataMap.
                    repositoryView.rebuild((RepositoryDO.PK) DataMap.getInstance().getRepositoryDO().getPK());
                } else if (selection.type() == RoleManagementRepositoryDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, ROLE_REPOSITORY_VIEW);
                    if (resetToFirstPage) {
                        roleRepositoryView.showInitialTab();
                    }
                    // Unlike the other branches, this view receives every role key held by the
                    // selected object, not one key.
                    roleRepositoryView.rebuild(((RoleManagementRepositoryDO) selection).getRolePKs());
                } else if (selection.type() == AlertDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, ALERT_RULE_VIEW);
                    if (resetToFirstPage) alertRuleView.showInitialTab();
                    alertRuleView.rebuild(CollectionUtils.createList(((AlertDO) selection).getAlertPK()));
                } else if (selection.type() == ConfigurationProfileDO.DO_TYPE) {
                    cardLayout.show(rightViewPanel, CONFIGURATION_PROFILE_VIEW);
                    if (resetToFirstPage) configurationProfileView.showInitialTab();
                    configurationProfileView.rebuild(CollectionUtils
                            .createList(((ConfigurationProfileDO) selection).getConfigurationProfilePK()));
                }
            } else {
                // The left selection is cleared too, so the tree and the right side agree that
                // nothing is selected.
                leftControlPanel.clearSelection();
                cardLayout.show(rightViewPanel, EMPTY_VIEW);
                rightCaption.setText("Please select an item");
                rightCaption.setIcon(null);
            }
        } catch (UnknownNodeException e) {
            // The left selection is left as it is; only the right side is blanked.
            cardLayout.show(rightViewPanel, EMPTY_VIEW);
            rightCaption.setText("unknown item");
            rightCaption.setIcon(null);
        }
    }
}
