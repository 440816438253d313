/*
 * Holds the left-hand navigator of the main window: one tree-based control per tab (appliances,
 * accounts, domains, alert rules, configuration profiles, appliance products, roles), shown one at
 * a time in a card layout above a panel of switch buttons. Clicking a switch button calls showTab,
 * which rebuilds that tab's tree on first use, flips the card, updates the caption and button
 * highlighting, and reports the tree selection to the main frame controller. Change notifications
 * from outside enter through fireDataObjectChanged and fireDataStructureChanged. These route each
 * primary key to the tree models that display its type. Structure changes restore expansion and
 * selection afterwards. Most per-tab operations act on currentMode, so showTab must have run
 * first.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.gui.controls.CaptionLabel;
import com.lanroto.impact.client.gui.controls.ImpactButtonPanel;
import com.lanroto.impact.client.gui.controls.SplitPane;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.client.gui.representation.RepositoryTreeModel;
import com.lanroto.impact.client.gui.representation.RoleTreeModel;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.RepositoryDO;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class LeftControlPanel extends JPanel {

    static final ImageIcon ACCOUNTS_MODE_ICON = ResourceFactory.createImageIcon("/16/accounts.gif");
    static final ImageIcon APPLIANCES_MODE_ICON = ResourceFactory.createImageIcon("/16/appliances.gif");
    static final ImageIcon REPOSITORY_MODE_ICON = ResourceFactory.createImageIcon("/16/repozitory.gif");
    static final ImageIcon ROLES_MODE_ICON = ResourceFactory.createImageIcon("/16/roles.gif");
    static final ImageIcon CONIGURATION_PROFILES_MODE_ICON = ResourceFactory.createImageIcon("/16/configuration-profile.gif");
    static final ImageIcon ALERT_RULES_MODE_ICON = ResourceFactory.createImageIcon("/16/alert.gif");
    static final ImageIcon DOMAINS_MODE_ICON = ResourceFactory.createImageIcon("/16/domain.gif");

    @SuppressWarnings("unchecked")
    public List<? extends DataObject.PK> getVisibleNodes() {
        TreeBasedControl tab = tabControls.get(currentMode);

        return tab.getVisibleNodes();
    }

    /**
     * Returns null while the panel has no parent. Otherwise the grandparent must be an
     * InternalFramePanel, or the cast throws ClassCastException.
     */
    InternalFramePanel getInternalFramePanel() {
        if (getParent() == null) {
            return null;
        }
        return (InternalFramePanel) getParent().getParent();
    }

    Font defaultFont;
    Font boldFont;

    CardLayout cardLayout = new CardLayout();
    JLabel caption = new CaptionLabel("", JLabel.CENTER);
    ImpactButtonPanel bottomButtonsPanel;
    JPanel insideButtonPanel = new JPanel(new GridBagLayout());
    /**
     * The overridden minimum height is the split pane height less the button panel's maximum
     * height, the divider and the vertical insets, so the card area cannot shrink into the
     * buttons' space. Example: pane 500, buttons 200, divider 5, insets 2 and 2 give 291.
     */
    JPanel cardHolderPanel = new JPanel(cardLayout) {
        public Dimension getMinimumSize() {
            return new Dimension(super.getMinimumSize().width, splitPane.getSize().height -
                    bottomButtonsPanel.getMaximumSize().height - splitPane.getDividerSize() -
                    splitPane.getInsets().top - splitPane.getInsets().bottom);
        }
    };
    JSplitPane splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);

    public static final String TID_APPLIANCES = "APPLIANCES";
    public static final String TID_ACCOUNTS = "ACCOUNTS";
    public static final String TID_REPOSITORY = "REPOSITORY";
    public static final String TID_ROLES = "ROLES";
    public static final String TID_CONFIGURATION_PROFILES = "CONFIGURATION PROFILES";
    public static final String TID_ALERT_RULES = "ALERT RULES";
    public static final String TID_DOMAINS = "DOMAINS";

    /**
     * Tab ID of the visible card. It stays null until showTab runs, and only clearSelection and
     * switchButtons check for null.
     */
    String currentMode;

    RepositoryControl repositoryControl = new RepositoryControl();
    public AppliancesControl appliancesControl = new AppliancesControl();
    AccountsControl accountsControl = new AccountsControl();
    RolesControl rolesControl = new RolesControl();
    ConfigurationProfilesControl configurationProfilesControl = new ConfigurationProfilesControl();
    AlertRulesControl alertRulesControl = new AlertRulesControl();
    DomainsControl domainsControl = new DomainsControl();

    /**
     * Keys are the TID_ constants and must match the tab IDs in tabButtonsList, because a button's
     * tabID is looked up here by showTab. The same keys name the cards in cardHolderPanel.
     */
    @SuppressWarnings("unchecked")
    Map<String, TreeBasedControl> tabControls = CollectionUtils.createMap(new Object[]{
            TID_APPLIANCES, appliancesControl,
            TID_DOMAINS, domainsControl,
            TID_ROLES, rolesControl,
            TID_CONFIGURATION_PROFILES, configurationProfilesControl,
            TID_ACCOUNTS, accountsControl,
            TID_REPOSITORY, repositoryControl,
            TID_ALERT_RULES, alertRulesControl
    }, String.class, TreeBasedControl.class);

    JSwitchTabButton[] showButtons;
    JSwitchTabButton[] showButtonsSmall;


    /**
     * Flat triples of tab ID, button caption and icon. The constructor reads entry i at indexes
     * i*3, i*3+1 and i*3+2, so the 21 entries give 7 buttons, and an incomplete triple would shift
     * every later one.
     */
    Object[] tabButtonsList = new Object[]{
            TID_APPLIANCES, "Appliances", APPLIANCES_MODE_ICON,
            TID_ACCOUNTS, "Accounts", ACCOUNTS_MODE_ICON,
            TID_DOMAINS, "Domains", DOMAINS_MODE_ICON,
            TID_ALERT_RULES, "Alert Rules", ALERT_RULES_MODE_ICON,
            TID_CONFIGURATION_PROFILES, "Configuration Profiles", CONIGURATION_PROFILES_MODE_ICON,
            TID_REPOSITORY, "Appliance Products", REPOSITORY_MODE_ICON,
            TID_ROLES, "Roles", ROLES_MODE_ICON,
    };

    public void selectNodeInCurrentTree(final DataObject.PK pk) {
        TreeBasedControl tab = tabControls.get(currentMode);
        tab.selectNode(pk);
    }

    public void expandCurrentTree() {
        TreeBasedControl tab = tabControls.get(currentMode);

        tab.expandAll();
    }

    public void collapseCurrentTree() {
        TreeBasedControl tab = tabControls.get(currentMode);

        tab.collapseAll();
    }

    public void searchInCurrentTree() {
        TreeBasedControl tab = tabControls.get(currentMode);

        tab.fireSearchPanel();
    }

    /**
     * Each key is tested against every view independently, not as an else-if chain, so one key can
     * update several trees. A DomainDO.PK reaches five of them (appliances, accounts, domains,
     * alert rules, configuration profiles), but not the repository or roles trees.
     */
    public void fireDataObjectChanged(Collection<? extends DataObject.PK> dataObjectPks) {
        for (DataObject.PK dataObjectPk : dataObjectPks) {

            if (dataObjectPk instanceof DomainDO.PK || dataObjectPk instanceof ApplianceDO.PK) {

                ((ImpactTreeModel) appliancesControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }

            if (dataObjectPk instanceof DomainDO.PK || dataObjectPk instanceof AccountDO.PK) {

                ((ImpactTreeModel) accountsControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }

            if (dataObjectPk instanceof ApplianceProductDO.PK || dataObjectPk instanceof FirmwareDO.PK) {

                ((RepositoryTreeModel) repositoryControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }

            if (dataObjectPk instanceof RoleDO.PK || dataObjectPk instanceof RoleManagementRepositoryDO.PK) {

                ((RoleTreeModel) rolesControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }

            if (dataObjectPk instanceof DomainDO.PK) {

                ((ImpactTreeModel) domainsControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }

            if (dataObjectPk instanceof DomainDO.PK || dataObjectPk instanceof AlertDO.PK) {
                ((ImpactTreeModel) alertRulesControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }

            if (dataObjectPk instanceof DomainDO.PK || dataObjectPk instanceof ConfigurationProfileDO.PK) {
                ((ImpactTreeModel) configurationProfilesControl.getDomainTree().getModel()).dataObjectChanged(dataObjectPk);
            }
        }
    }

    /**
     * The tabs whose trees contain domain nodes. These are the targets of updateAllDomainViews.
     */
    String[] domainTabIDs = new String[]{TID_APPLIANCES, TID_ACCOUNTS, TID_DOMAINS, TID_CONFIGURATION_PROFILES, TID_ALERT_RULES};

    /**
     * Runs a structure refresh for every domain in every domain tab, so 2 domains cause 10 calls.
     * A tab that does not show a given domain returns early inside fireViewStructureChanged.
     */
    public void updateAllDomainViews(DomainDO.PK[] domains) {
        for (DomainDO.PK domain : domains) {
            for (String domainTabID : domainTabIDs) {
                fireViewStructureChanged(domainTabID, domain);
            }
        }
    }

    /**
     * For non-domain keys, only the tab that is currently visible is refreshed, and the else-if
     * chain picks at most one tab per key. A DomainDO.PK also refreshes the four domain-based tabs
     * below whatever the mode. In Domains mode that makes five refreshes: the domains tab from the
     * chain plus four.
     */
    public void fireDataStructureChanged(Collection<? extends DataObject.PK> dataObjectPks) {
        for (DataObject.PK dataObjectPk : dataObjectPks) {
            //update treeViews (ImpactTree)...
            if (TID_APPLIANCES.equals(currentMode) && dataObjectPk instanceof ApplianceDO.PK) {

                fireViewStructureChanged(TID_APPLIANCES, dataObjectPk);

            } else if (TID_ACCOUNTS.equals(currentMode) && dataObjectPk instanceof AccountDO.PK) {

                fireViewStructureChanged(TID_ACCOUNTS, dataObjectPk);

            } else if (TID_REPOSITORY.equals(currentMode) &&
                    (dataObjectPk instanceof ApplianceProductDO.PK || dataObjectPk instanceof FirmwareDO.PK || dataObjectPk instanceof RepositoryDO.PK)) {

                fireViewStructureChanged(TID_REPOSITORY, dataObjectPk);

            } else if (TID_ROLES.equals(currentMode) && (dataObjectPk instanceof RoleDO.PK || dataObjectPk instanceof RoleManagementRepositoryDO.PK)) {

                fireViewStructureChanged(TID_ROLES, dataObjectPk);

            } else if (TID_DOMAINS.equals(currentMode) && dataObjectPk instanceof DomainDO.PK) {

                fireViewStructureChanged(TID_DOMAINS, dataObjectPk);

            } else if (TID_CONFIGURATION_PROFILES.equals(currentMode) && dataObjectPk instanceof ConfigurationProfileDO.PK) {

                fireViewStructureChanged(TID_CONFIGURATION_PROFILES, dataObjectPk);

            } else if (TID_ALERT_RULES.equals(currentMode) && dataObjectPk instanceof AlertDO.PK) {
                fireViewStructureChanged(TID_ALERT_RULES, dataObjectPk);
            }

            if (dataObjectPk instanceof DomainDO.PK) {

                fireViewStructureChanged(TID_APPLIANCES, dataObjectPk);
                fireViewStructureChanged(TID_ACCOUNTS, dataObjectPk);
                fireViewStructureChanged(TID_CONFIGURATION_PROFILES, dataObjectPk);
                fireViewStructureChanged(TID_ALERT_RULES, dataObjectPk);
            }

        }
    }

    /**
     * Rebuilds the subtree for one key while keeping what the user sees. It captures the selection
     * and the expanded paths under the node before the model change, then expands those paths
     * again and reapplies the selection afterwards.
     */
    private void fireViewStructureChanged(String tabID, final DataObject.PK dataObjectPk) {
        TreeBasedControl tab = tabControls.get(tabID);
        ImpactTreeModel domainTreeModel = (ImpactTreeModel) tab.getDomainTree().getModel();
        TreePath pathForPk = domainTreeModel.getPathForPk(dataObjectPk);

        if (pathForPk == null) {
            //no tree in view for this pk
            return;
        }

        TreePath selectionPaths[] = tab.getDomainTree().getSelectionPaths();
        // This returns null when the node is not expanded, which leaves the list empty so no paths
        // are re-expanded.
        Enumeration<TreePath> expandedDescendants = tab.getDomainTree().getExpandedDescendants(pathForPk);
        ArrayList<TreePath> list = new ArrayList<TreePath>();
        if (expandedDescendants != null) {
            while (expandedDescendants.hasMoreElements()) {
                TreePath treePath = expandedDescendants.nextElement();

                list.add(treePath);
            }
        }

        // Selection events are suppressed while the model restructures, so the transient selection
        // changes are not passed on. The finally block turns events back on even if the model
        // throws.
        tab.ignoreSelectionEvents = true;
        try {
            domainTreeModel.dataStructureChanged(dataObjectPk);
        } finally {
            tab.ignoreSelectionEvents = false;
        }

        for (TreePath aList : list) {
            tab.getDomainTree().expandPath(aList);
        }
        // The restore goes through the control rather than straight to the tree, after events are
        // enabled again.
        tab.setSelectionPaths(selectionPaths);
    }

    public LeftControlPanel() {
        super(new BorderLayout());
        // The bold font copies the look-and-feel button font's name and size, so the selected
        // tab's label changes only in weight.
        defaultFont = UIManager.getFont("Button.font");
        boldFont = new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize());

        showButtons = new JSwitchTabButton[tabButtonsList.length / 3];
        showButtonsSmall = new JSwitchTabButton[showButtons.length];
        Dimension dimension = null;
        for (int i = 0; i < showButtons.length; i++) {
            String caption = (String) tabButtonsList[i * 3 + 1];
            Icon icon = (Icon) tabButtonsList[i * 3 + 2];
            String tabID = (String) tabButtonsList[i * 3];

            showButtons[i] = new JSwitchTabButton(caption, icon, tabID);
            showButtons[i].setHorizontalAlignment(SwingConstants.LEFT);

            showButtonsSmall[i] = new JSwitchTabButton(icon, tabID, caption);

            // The preferred size is taken from the first small button and shared by all of them:
            // width is minimum height plus 7, height is the minimum height. A 22-pixel button
            // gives 29x22.
            if (dimension == null) {
                dimension = new Dimension(showButtonsSmall[i].getMinimumSize().height + 7, showButtonsSmall[i].getMinimumSize().height);
            }
            showButtonsSmall[i].setPreferredSize(dimension);
        }

        // Receives both button arrays plus the stored count of visible big buttons, which the
        // shutdown hook below saves again.
        bottomButtonsPanel = new ImpactButtonPanel(showButtons, showButtonsSmall, Configuration.getVisibleBigButton());

        for (Object tabControlEntry : tabControls.entrySet()) {
            Map.Entry entry = (Map.Entry) tabControlEntry;
            // Each card is registered under its tab ID, which is the name cardLayout.show receives
            // in showTab.
            cardHolderPanel.add(((Component) (entry.getValue())), entry.getKey());
        }
        cardHolderPanel.setBorder(BorderFactory.createEtchedBorder());

        add(caption, BorderLayout.NORTH);
        splitPane.setTopComponent(cardHolderPanel);
        splitPane.setBottomComponent(bottomButtonsPanel);
        splitPane.setContinuousLayout(true);

        splitPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Acts only when the pane has height and the bottom panel's preferred height fits.
                // The divider is then placed to leave room for visibleBigButton+1 button rows.
                // Example: height 600, button height 24, 3 big buttons, bottom inset 0, divider 5
                // gives 600-96-5 = 499.
                if (splitPane.getSize().height > 0 && splitPane.getBottomComponent().getPreferredSize().height <= splitPane.getSize().height) {
                    int location = splitPane.getSize().height - bottomButtonsPanel.getButtonHeight() * (bottomButtonsPanel.getVisibleBigButton() + 1) -
                            splitPane.getInsets().bottom - splitPane.getDividerSize();
                    splitPane.setDividerLocation(location);
                }
            }
        });

        // On JVM exit, saves how many big buttons were visible and flushes the preferences. A
        // flush failure is only printed.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                Configuration.setVisibleBigButton(bottomButtonsPanel.getVisibleBigButton());
                try {
                    Configuration.PREFERENCES.flush();
                } catch (BackingStoreException e) {
                    e.printStackTrace();
                }
            }
        }));

        add(splitPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(10, 10));
        setMinimumSize(new Dimension(1, 1));

    }

    public String getCurrentMode() {
        return currentMode;
    }

    public boolean isAppliancesMode() {
        return TID_APPLIANCES.equals(currentMode);
    }

    public boolean isAccountsMode() {
        return TID_ACCOUNTS.equals(currentMode);
    }

    public boolean isDomainsMode() {
        return TID_DOMAINS.equals(currentMode);
    }

    public boolean isAlertRulesMode() {
        return TID_ALERT_RULES.equals(currentMode);
    }

    public boolean isConfigurationProfilesMode() {
        return TID_CONFIGURATION_PROFILES.equals(currentMode);
    }

    /**
     * Does nothing before any tab has been shown.
     */
    public void clearSelection() {
        if (currentMode != null) {
            tabControls.get(currentMode).clearSelection();
        }
    }

    public void cleanAllTreeModels() {
        for (String s : tabControls.keySet()) {
            TreeBasedControl tab = tabControls.get(s);
            // Sets a null model on every control.
            tab.setTreeModel(null);
        }
    }

    /**
     * Initialises every control and clears its rebuilt flag, so the next showTab of each tab
     * rebuilds its tree.
     */
    public void init() {
        Collection<TreeBasedControl> tabs = tabControls.values();
        for (TreeBasedControl treeBasedControl : tabs) {
            treeBasedControl.init();
            treeBasedControl.treeAlreadyRebuilded = false;
        }
    }

    /**
     * Big and small buttons at the same index come from the same triple and so share a tab ID. The
     * matching pair is selected, and the big one is made bold. With a null mode, every button is
     * deselected.
     */
    protected void switchButtons() {
        for (int i = 0; i < showButtons.length; i++) {
            JSwitchTabButton showButton = showButtons[i];
            JSwitchTabButton showButtonSmall = showButtonsSmall[i];

            if (currentMode != null && currentMode.equals(showButton.tabID)) {
                showButton.setFont(boldFont);
                showButton.setSelected(true);
                showButtonSmall.setSelected(true);

            } else {
                showButton.setFont(defaultFont);
                showButton.setSelected(false);
                showButtonSmall.setSelected(false);
            }
        }
    }

    /**
     * Passes the last path component, or null for an empty path, to the main frame controller.
     * Nothing is sent while the panel is not inside an InternalFramePanel.
     */
    private void fireTreeSelectionChanged(TreePath selectionPath) {
        if (selectionPath != null && selectionPath.getLastPathComponent() != null) {

            if (getInternalFramePanel() != null) {
                getInternalFramePanel().mainFrame.mainFrameController.treeSelectionChanged(selectionPath.getLastPathComponent());
            }
        } else if (getInternalFramePanel() != null) {

            getInternalFramePanel().mainFrame.mainFrameController.treeSelectionChanged(null);
        }
    }

    /**
     * Throws IllegalArgumentException for a name missing from tabControls. The tree is rebuilt
     * only when its flag is clear, that is on first show or after init or
     * markAllTreeAsNotRebuilded.
     */
    public void showTab(String tabName) {
        TreeBasedControl tabControl = tabControls.get(tabName);
        if (tabControl == null) {
            throw new IllegalArgumentException("unknown tab name:" + tabName);
        }
        if (!tabControl.isTreeAlreadyRebuilded()) {
            tabControl.rebuildTree();
            tabControl.treeAlreadyRebuilded = true;
        }

        // The selection is read before the switch. Showing a card does not change a tree's
        // selection, so no selection event would announce it.
        TreePath selectionPath = tabControl.getDomainTree().getSelectionPath();

        cardLayout.show(cardHolderPanel, tabName);
        caption.setText(tabControl.getCaption());

        currentMode = tabName;
        switchButtons();

        // With nothing selected, row 0 is selected if the tree has any rows. With an existing
        // selection, the panel reports it to the controller itself.
        if (selectionPath == null) {
            selectionPath = tabControl.getDomainTree().getPathForRow(0);
            if (selectionPath != null) {
                tabControl.getDomainTree().setSelectionPath(selectionPath);
            }
        } else {
            fireTreeSelectionChanged(selectionPath);
        }
    }

    /**
     * Forces a rebuild on the next showTab of each tab, without touching the current trees.
     */
    public void markAllTreeAsNotRebuilded() {
        Collection<TreeBasedControl> tabs = tabControls.values();
        for (TreeBasedControl treeBasedControl : tabs) {
            treeBasedControl.treeAlreadyRebuilded = false;
        }
    }

    /**
     * Toggle button bound to one tab ID, and clicking it calls showTab. The icon-only variant
     * carries the caption as its tooltip, and the text variant has no tooltip.
     */
    class JSwitchTabButton extends JToggleButton {
        String tabID;

        public JSwitchTabButton(Icon icon, String tabID, String tooltip) {
            this(null, icon, tabID, tooltip);
        }

        public JSwitchTabButton(String text, Icon icon, String tabID) {
            this(text, icon, tabID, null);
        }

        public JSwitchTabButton(String text, Icon icon, String tabID, String tooltip) {
            super(text, icon);

            this.tabID = tabID;

            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showTab(JSwitchTabButton.this.tabID);
                }
            });
            if (tooltip != null) {
                setToolTipText(tooltip);
            }
        }
    }
}
