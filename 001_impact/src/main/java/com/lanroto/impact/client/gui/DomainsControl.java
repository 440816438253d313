/*
 * A left-panel tree tab that shows domains. It takes its tree model from the main controller and
 * adds a toolbar with refresh, expand, collapse, create and delete buttons. It enables the create,
 * edit and delete domain actions according to the selected domain and the user's account.
 * Selecting by key goes through the model's path lookup. A flag on the main controller records
 * that a tree action was started.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DomainsControl extends DomainTreeBasedControl {

    public String getCaption() {
        return "Domains View";
    }

    /**
     * Does nothing when the model has no path for the key, so a key missing from this tree leaves
     * the current selection as it is.
     */
    public void selectNode(DataObject.PK pk) {
        ImpactTreeModel treeModel = (ImpactTreeModel) getDomainTree().getModel();
        TreePath pathForPk = treeModel.getPathForPk(pk);
        if (pathForPk != null && pathForPk.getPathCount() > 0) {
            getDomainTree().setSelectionPath(pathForPk);
            getDomainTree().scrollPathToVisible(pathForPk);
        }
    }

    void rebuildTree() {

        // The model is replaced as a whole on each rebuild rather than updated in place.
        TreeModel treeModel = getInternalFramePanel().mainFrame.mainFrameController
                    .getDomainTreeModel(false, false, false, false);

        setTreeModel(treeModel);
    }

    public void init() {

        // All buttons share one constraint object. weightx stays 0 so the buttons pack to the
        // left, until the last button gets weightx 1 and absorbs the spare width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.insets.top = 1;
        gbc.insets.bottom = 2;
        gbc.insets.left = 1;
        gbc.insets.right = 1;

        ActionManager actionManager = getInternalFramePanel().mainFrame.mainFrameController.actionManager;
        ToolBarButton refreshCurrentTreeSelection = new ToolBarButton(actionManager.refreshCurrentTreeSelection);
        ToolBarButton expandTreeToolBarButton = new ToolBarButton(actionManager.expandTreeAction);
        ToolBarButton collapseTreeToolBarButton = new ToolBarButton(actionManager.collapseTreeAction);
        ToolBarButton createDomainToolBarButton = new ToolBarButton(actionManager.createDomainAction);
        ToolBarButton deleteDomainToolBarButton = new ToolBarButton(actionManager.deleteDomainAction);

        // This listener runs alongside the delete action itself and marks that the delete came
        // from the tree toolbar.
        deleteDomainToolBarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.mainFrame.mainFrameController.treeActionCalled = true;
            }
        });

        toogleButtonsPanel.add(refreshCurrentTreeSelection, gbc);
        toogleButtonsPanel.add(expandTreeToolBarButton, gbc);
        toogleButtonsPanel.add(collapseTreeToolBarButton, gbc);
        toogleButtonsPanel.add(createDomainToolBarButton, gbc);
        gbc.weightx = 1;
        toogleButtonsPanel.add(deleteDomainToolBarButton, gbc);
    }

    protected void popupMenuHide() {
        // When the context menu closes, action accessibility is recomputed by the main controller.
        Main.mainFrame.mainFrameController.configActionsAccessibility();
    }

    protected void configActionsAccessibility(DataObject dataObject) {
        // The flag is set before the null check, so it is raised even when no domain object is
        // passed.
        Main.mainFrame.mainFrameController.treeActionCalled = true;

        DomainDO domainDO = (DomainDO) dataObject;
        if (domainDO == null) {
            return;
        }
        AccountDO.PK primaryAccountPK = domainDO.getPrimaryAccountPK();
        // The actions are enabled when the domain has no primary account (a null key or a null key
        // value), or when the user's account is among the domain's accounts. For example, a domain
        // with a primary account that does not list the user's account disables create, edit and
        // delete.
        boolean isEnabled = primaryAccountPK == null || primaryAccountPK.getPKValue() == null
                    || domainDO.getAccountPKs().contains(Main.mainFrame.mainFrameController.userAccountPk);

        Main.mainFrame.mainFrameController.actionManager.createDomainAction.setEnabled(isEnabled);
        Main.mainFrame.mainFrameController.actionManager.editDomainAction.setEnabled(isEnabled);
        // Delete is also disabled for the root domain, so the root domain can't be deleted through
        // this action even by an entitled user.
        Main.mainFrame.mainFrameController.actionManager.deleteDomainAction.setEnabled(isEnabled
                && !Main.mainFrame.mainFrameController.rootPk.equals(domainDO.getDomainPK()));
    }

}
