/*
 * Tree panel of domains and accounts, with toolbar buttons, a search panel and a filter panel that
 * can be toggled. init lays out the toolbar and adds both panels hidden. The filter panel reports
 * choices back through filterChanged, which sets three show flags on the tree's DomainTreeModel
 * and has the controller treat the root as structurally changed. getVisibleNodes walks the domain
 * hierarchy from the root and lists the domains currently visible, descending only into expanded
 * ones.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AccountsControl extends TreeBasedControl implements AccountTreeFilterListener {

    AccountTreeFilterPanel filterPanel;
    ToolBarToggleButton tbtbShowFilter;
    ImpactAction filterAction;


    /**
     * Replaces the tree model with a fresh domain tree model from the controller, built with the
     * fixed flag set this view passes.
     */
    void rebuildTree() {
        TreeModel treeModel = getInternalFramePanel().mainFrame.mainFrameController.getDomainTreeModel(false, true, false, false);
        setTreeModel(treeModel);
    }

    public String getCaption() {
        return "Accounts View";
    }

    // **************************
    // **** Graphic Elements ****
    // **************************

    public void init() {
        // One constraints object is reused for every toolbar button. GridBagLayout copies
        // constraints on each add, so changing weightx later affects only the buttons added after
        // the change.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets.top = 1;
        gbc.insets.bottom = 2;
        gbc.insets.left = 1;
        gbc.insets.right = 1;

        ActionManager actionManager = getInternalFramePanel().mainFrame.mainFrameController.actionManager;

        ToolBarButton refreshCurrentTreeSelection = new ToolBarButton(actionManager.refreshCurrentTreeSelection);
        ToolBarButton expandTreeToolBarButton = new ToolBarButton(actionManager.expandTreeAction);
        ToolBarButton collapseTreeToolBarButton = new ToolBarButton(actionManager.collapseTreeAction);
        ToolBarButton createAccountToolBarButton = new ToolBarButton(actionManager.newAccountAction);
        ToolBarButton deleteAccountToolBarButton = new ToolBarButton(actionManager.deleteAccountAction);

        toogleButtonsPanel.add(refreshCurrentTreeSelection, gbc);
        toogleButtonsPanel.add(expandTreeToolBarButton, gbc);
        toogleButtonsPanel.add(collapseTreeToolBarButton, gbc);

        tbtbShowSearch = new ToolBarToggleButton(new ImpactAction("Search", "/24/tree-search.gif") {
            public void actionPerformed(ActionEvent e) {
                fireSearchPanel();
            }
        });
        filterAction = new ImpactAction("Filter", "/24/tree-filter.gif") {
            public void actionPerformed(ActionEvent e) {
                fireFilterPanel();
            }
        };
        tbtbShowFilter = new ToolBarToggleButton(filterAction);

        toogleButtonsPanel.add(tbtbShowSearch, gbc);
        toogleButtonsPanel.add(tbtbShowFilter, gbc);
        toogleButtonsPanel.add(createAccountToolBarButton, gbc);
        // Only the last button takes extra width, so the row of buttons stays packed to the left.
        gbc.weightx = 1.0;
        toogleButtonsPanel.add(deleteAccountToolBarButton, gbc);

        // The search panel goes on grid row 1 and the filter panel on row 2, below the buttons.
        // Both start hidden until their toggle button is pressed.
        searchPanel = new InternalSearchPanel(true, false, true, false);
        searchPanel.addSearchListener(this);
        GridBagConstraints gbc1 = new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        searchPanel.setVisible(false);
        toogleButtonsPanel.add(searchPanel, gbc1);

        filterPanel = new AccountTreeFilterPanel();
        filterPanel.addFilterListener(this);
        GridBagConstraints gbc2 = new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        filterPanel.setVisible(false);
        toogleButtonsPanel.add(filterPanel, gbc2);

    }

    /**
     * Flips the filter panel's visibility and keeps the toggle button's selected state in step
     * with it. validate then lays the panel out again.
     */
    public void fireFilterPanel() {
        if(filterPanel != null) {
            filterPanel.setVisible(!filterPanel.isVisible());
            if(tbtbShowFilter != null) {
                tbtbShowFilter.setSelected(filterPanel.isVisible());
            }
            validate();
        }
    }

    /**
     * Applies the three filter choices to the current tree model, then reports a structure change
     * for the root key so the whole tree reloads with the new flags.
     */
    public void filterChanged(boolean showPrimaryAccounts, boolean showDisabledAccounts, boolean showSuspendedAccount) {
        DomainTreeModel domainTreeModel = (DomainTreeModel)getDomainTree().getModel();
        domainTreeModel.setShowPrimaryAccount(showPrimaryAccounts);
        domainTreeModel.setShowDisabledAccount(showDisabledAccounts);
        domainTreeModel.setShowSuspendedAccount(showSuspendedAccount);
        getInternalFramePanel().mainFrame.mainFrameController.dataStructureChanged(ModelUtil.createPKList((DataObject.PK)domainTreeModel.getRoot()));
        // The plain icon shows only when all three kinds are shown. Hiding any one kind, for
        // example disabled accounts, switches it to the active-filter icon.
        filterAction.setIcon(showPrimaryAccounts && showDisabledAccounts && showSuspendedAccount ? "/24/tree-filter.gif" : "/24/tree-filter-active.gif");
    }

    /**
     * Returns all visible domain nodes in tree.
     */
    public List<? extends DataObject.PK> getVisibleNodes() {
        return getVisibleNodes(Main.mainFrame.mainFrameController.rootPk);
    }

    /**
     * Builds the list depth-first: a domain, then, if it is expanded, each child's visible nodes
     * in the order getChildDomainPKs gives. For example, an expanded root with a collapsed child A
     * and an expanded child B holding C gives [root, A, B, C]. Children of A are left out.
     */
    public List<? extends DataObject.PK> getVisibleNodes(DataObject.PK node) {
        if(node instanceof DomainDO.PK) {
            List<DataObject.PK> list = new ArrayList<DataObject.PK>();
            list.add(node);
            DomainDO.PK[] path = getPathForDomain((DomainDO.PK) node);
            // Expansion is checked on the full path from getPathForDomain, because a JTree tracks
            // expansion by path, not by node.
            if(getDomainTree().isExpanded(new TreePath(path))) {
                DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK) node);
                Collection<DomainDO.PK> childDomainPKs = domainDO.getChildDomainPKs();
                for(DomainDO.PK childDomainPK : childDomainPKs) {
                    list.addAll(getVisibleNodes(childDomainPK));
                }
            }
            return list;
        }
        // only domain nodes are collected
        return DataObject.PK.EMPTY_LIST;
    }
}
