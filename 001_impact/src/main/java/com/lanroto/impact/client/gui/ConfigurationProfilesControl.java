/*
 * Left-panel tree control that shows the domain tree used to browse configuration profiles. It
 * adds a toolbar of refresh, expand, collapse, create-profile and delete-profile buttons taken
 * from the shared ActionManager. Its tree model comes from the main controller's domain tree
 * builder.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.controls.ToolBarButton;

import java.awt.GridBagConstraints;

import javax.swing.tree.TreeModel;

public class ConfigurationProfilesControl extends DomainTreeBasedControl {

    public String getCaption() {
        return "Configuration Profiles View";
    }

    /**
     * The buttons share one set of constraints: left-anchored, with 1-pixel side and top gaps and
     * a 2-pixel bottom gap.
     */
    public void init() {
        //pack toogleButtonsPanel
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.insets.top = 1;
        gbc.insets.bottom = 2;
        gbc.insets.left = 1;
        gbc.insets.right = 1;

        // The buttons wrap the shared actions, so their enabled state follows those actions.
        final ActionManager actionManager = getInternalFramePanel().mainFrame.mainFrameController.actionManager;

        final ToolBarButton refreshCurrentTreeSelection =
                new ToolBarButton(actionManager.refreshCurrentTreeSelection);
        final ToolBarButton expandTreeToolBarButton =
                new ToolBarButton(actionManager.expandTreeAction);
        final ToolBarButton collapseTreeToolBarButton =
                new ToolBarButton(actionManager.collapseTreeAction);

        final ToolBarButton createConfigurationProfileToolBarButton =
                new ToolBarButton(actionManager.configurationProfile_Create);
        final ToolBarButton deleteConfigurationProfileToolBarButton =
                new ToolBarButton(actionManager.configurationProfile_Delete);


        toogleButtonsPanel.add(refreshCurrentTreeSelection, gbc);
        toogleButtonsPanel.add(expandTreeToolBarButton, gbc);
        toogleButtonsPanel.add(collapseTreeToolBarButton, gbc);
        toogleButtonsPanel.add(createConfigurationProfileToolBarButton, gbc);
        // Only the last button takes extra width. With the WEST anchor this keeps all five buttons
        // packed at the left edge.
        gbc.weightx = 1.0;
        toogleButtonsPanel.add(deleteConfigurationProfileToolBarButton, gbc);
    }

    void rebuildTree() {
        final TreeModel treeModel =
                getInternalFramePanel().mainFrame.mainFrameController.getDomainTreeModel(false, false, false, true);
        setTreeModel(treeModel);
    }


}
