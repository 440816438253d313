/*
 * Appliance tree view that adds a toolbar row of tree and appliance actions, and below it two
 * hidden panels, search and filter, that toolbar toggles open. Filter settings arrive through
 * filterChanged from the embedded ApplianceTreeFilterPanel, are copied onto the tree's
 * DomainTreeModel, and the root key is then reported to the main controller as changed. The filter
 * button's icon is switched to show whether any option is turned off.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;

import javax.swing.tree.TreeModel;

public class AppliancesControl
 extends DomainTreeBasedControl
  implements ApplianceTreeFilterListener
{

 ApplianceTreeFilterPanel filterPanel;
 ToolBarToggleButton tbtbShowFilter;
 ImpactAction filterAction;

  public String getCaption()
  {
    return "Appliances View";
  }

  public void init()
  {
    // Enables drag-and-drop moves on the domain tree; the handler object is not kept in a field
    // here.
    new DomainTreeTransferHandler(domainTree, DnDConstants.ACTION_MOVE);

    // Reused for every toolbar button; under a GridBagLayout constraints are copied on add, so the
    // later change to weightx affects only the last button.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0;
    gbc.weighty = 1.0;
    gbc.insets.top = 1; gbc.insets.bottom = 2; gbc.insets.left = 1; gbc.insets.right = 1;

    ActionManager actionManager = getInternalFramePanel().mainFrame.mainFrameController.actionManager;
    ToolBarButton refreshCurrentTreeSelection = new ToolBarButton(actionManager.refreshCurrentTreeSelection);
    ToolBarButton expandTreeToolBarButton = new ToolBarButton(actionManager.expandTreeAction);
    ToolBarButton collapseTreeToolBarButton = new ToolBarButton(actionManager.collapseTreeAction);
    ToolBarButton createApplianceToolBarButton = new ToolBarButton(actionManager.addNewApplianceAction);
    ToolBarButton deleteApplianceToolBarButton = new ToolBarButton(actionManager.deleteApplianceAction);

    tbtbShowSearch = new ToolBarToggleButton(new ImpactAction("Search", "/24/tree-search.gif")
    {
      public void actionPerformed(ActionEvent e)
      {
         fireSearchPanel();
      }
    });
    filterAction = new ImpactAction("Filter", "/24/tree-filter.gif")
    {
      public void actionPerformed(ActionEvent e)
      {
         fireFilterPanel();
      }
    };
    tbtbShowFilter = new ToolBarToggleButton(filterAction);

     toogleButtonsPanel.add(refreshCurrentTreeSelection, gbc);
     toogleButtonsPanel.add(expandTreeToolBarButton,gbc);
     toogleButtonsPanel.add(collapseTreeToolBarButton, gbc);
     toogleButtonsPanel.add(tbtbShowSearch,gbc);
     toogleButtonsPanel.add(tbtbShowFilter, gbc);
     toogleButtonsPanel.add(createApplianceToolBarButton, gbc);      
     // Only the last button takes horizontal weight, so spare width goes to its cell and, with the
     // WEST anchor, all buttons stay packed to the left.
     gbc.weightx = 1.0;
     toogleButtonsPanel.add(deleteApplianceToolBarButton, gbc);





    searchPanel = new InternalSearchPanel(true, true, false, false);
    searchPanel.addSearchListener(this);

    // Row 1 with gridwidth 0, which is GridBagConstraints.REMAINDER, so the search panel spans the
    // full width under the buttons; the filter panel uses row 2 the same way.
    GridBagConstraints gbc1 = new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
      GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0);

    searchPanel.setVisible(false);
    toogleButtonsPanel.add(searchPanel, gbc1);

    filterPanel = new ApplianceTreeFilterPanel();
    // This control becomes the panel's only listener, so Apply and Reset reach filterChanged
    // below; both panels start hidden until their toggle buttons show them.
    filterPanel.addFilterListener(this);
    GridBagConstraints gbc2 = new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
        GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0);
    filterPanel.setVisible(false);
    toogleButtonsPanel.add(filterPanel, gbc2);

    toogleButtonsPanel.setMinimumSize(new Dimension(20, 90));
    toogleButtonsPanel.setMaximumSize(new Dimension(20, 90));

  }  

  /**
   * Toggles the filter panel and sets the toggle button's selected state to match its visibility,
   * so both agree even when this is called without a click on the button. The null checks allow a
   * call before init has built them, and validate lays the control out again after the panel
   * appears or disappears.
   */
  public void fireFilterPanel()
  {
    if(filterPanel != null)
    {
     filterPanel.setVisible(!filterPanel.isVisible());
     if(tbtbShowFilter != null)
       tbtbShowFilter.setSelected(filterPanel.isVisible());
     validate();
    }
  }


  public void filterChanged(boolean showConnectedAppliances,
                            boolean showDisconnectedAppliances,
                            boolean showFailedAppliances,
                            boolean showUnknownAppliances,
                            boolean showNewAppliances,
                            boolean showUnrecognizedAppliances,
                            boolean showDisabledAppliances,
                            boolean showEmptyDomains)
  {
     // Assumes the tree's current model is a DomainTreeModel; any other model makes this cast
     // throw ClassCastException.
     DomainTreeModel domainTreeModel = (DomainTreeModel) getDomainTree().getModel();
     domainTreeModel.setShowConnectedAppliances(showConnectedAppliances);
     domainTreeModel.setShowDisconnectedAppliances(showDisconnectedAppliances);
     domainTreeModel.setShowFailedAppliances(showFailedAppliances);
     domainTreeModel.setShowUnknownAppliances(showUnknownAppliances);
     domainTreeModel.setShowNewAppliances(showNewAppliances);
     domainTreeModel.setShowUnrecognizedAppliances(showUnrecognizedAppliances);
     domainTreeModel.setShowDisabledAppliances(showDisabledAppliances);
     domainTreeModel.setShowEmptyDomains(showEmptyDomains);

     // The root must be a DataObject.PK; it is wrapped in a one-element list and reported to the
     // controller as changed after the flags are set.
     getInternalFramePanel().mainFrame.mainFrameController.dataStructureChanged
         (ModelUtil.createPKList((DataObject.PK)domainTreeModel.getRoot()));

     // True when at least one option is off. Example: all eight true gives the plain filter icon;
     // unticking only empty domains gives the active icon.
     boolean isFilterApply = !showConnectedAppliances || !showDisconnectedAppliances
                             || !showFailedAppliances || !showUnknownAppliances
                             || !showNewAppliances || !showUnrecognizedAppliances
                             || !showDisabledAppliances || !showEmptyDomains;
     filterAction.setIcon(isFilterApply ? "/24/tree-filter-active.gif"
                                        : "/24/tree-filter.gif");

    

  }

    /**
     * Replaces the tree with a new model from the controller; flags set through filterChanged were
     * stored on the previous model object, and this method does not copy them across.
     */
    void rebuildTree()
  {
   TreeModel treeModel = getInternalFramePanel().mainFrame.mainFrameController.getDomainTreeModel(true, false, false, false);
    setTreeModel(treeModel);
  }


}
