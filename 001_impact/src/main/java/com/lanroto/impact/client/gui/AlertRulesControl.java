/*
 * Tree-based control for alert rules. init adds toolbar buttons to the toggle panel for refreshing
 * the current selection, expanding and collapsing the tree, and creating and deleting alert rules,
 * all backed by actions from the action manager. rebuildTree replaces the tree with a domain tree
 * model from the main frame controller.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.controls.ToolBarButton;

import java.awt.GridBagConstraints;

import javax.swing.tree.TreeModel;

public class AlertRulesControl
        extends DomainTreeBasedControl {

    public AlertRulesControl() {
    }

    @Override
    public String getCaption() {
        return "Alert Rules View";
    }

    @Override
    public void init() {
        // One constraints object is reused for every button. Each add call receives the current
        // settings, so the change to weightx further down applies only to the last button.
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
        ToolBarButton createAlertRuleToolBarButton = new ToolBarButton(actionManager.alert_Create);
        ToolBarButton deleteAlertRuleToolBarButton = new ToolBarButton(actionManager.alert_Delete);

        toogleButtonsPanel.add(refreshCurrentTreeSelection, gbc);
        toogleButtonsPanel.add(expandTreeToolBarButton, gbc);
        toogleButtonsPanel.add(collapseTreeToolBarButton, gbc);

        toogleButtonsPanel.add(createAlertRuleToolBarButton, gbc);

        // Only the last button takes the spare horizontal space, so with the west anchor the
        // buttons stay packed on the left.
        gbc.weightx = 1.0;
        toogleButtonsPanel.add(deleteAlertRuleToolBarButton, gbc);
    }

    @Override
    void rebuildTree() {
        // The four flags are passed as they are to build the domain tree used by this view.
        TreeModel treeModel = getInternalFramePanel().mainFrame.mainFrameController.getDomainTreeModel(false, false, true, false);
        setTreeModel(treeModel);
    }

}
