/*
 * Shows the repository tree in a side panel, with a toolbar row of refresh, expand, collapse,
 * register and remove buttons plus a search toggle. The tree model comes from the main frame
 * controller. Repository nodes are held fixed against expand and collapse. selectNode and
 * getVisibleNodes both cast the tree's model to RepositoryTreeModel, so the model must be of that
 * type when they run. init reads the action manager through the internal frame panel's main frame,
 * so that chain must already be set up.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.RepositoryTreeModel;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.RepositoryDO;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RepositoryControl extends TreeBasedControl {

  @Override
  public String getCaption() {
    return "Appliance Products View";
  }

  @Override
  public void selectNode(final DataObject.PK objectForSelection) {
    // Looks up the tree path for the key. A null path (the key is not in the model) or a path
    // holding only the root leaves the current selection unchanged, so the root alone is never
    // selected here.
    final TreePath path = ((RepositoryTreeModel) getDomainTree().getModel()).getPathForPk(objectForSelection);
    if (path != null && path.getPathCount() > 1) {
      getDomainTree().setSelectionPath(path);
      getDomainTree().scrollPathToVisible(path);
    }
  }

  @Override
  void rebuildTree() {
    // Replaces the whole model with the controller's current repository tree model instead of
    // updating nodes in place.
    final TreeModel treeModel = getInternalFramePanel().mainFrame.mainFrameController.getRepositoryTreeModel();
    setTreeModel(treeModel);
  }

  public RepositoryControl() {
    super();

    // With no root handles, and with the veto listener below, a repository node shows no expand
    // control and cannot be toggled by the user.
    domainTree.setShowsRootHandles(false);

    // repository nodes can neither be expanded nor collapsed
    domainTree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillCollapse(final TreeExpansionEvent event) throws ExpandVetoException {
        final Object lastNode = event.getPath().getLastPathComponent();
        // Throwing the veto cancels the collapse. Only nodes that are RepositoryDO.PK are blocked;
        // other nodes collapse normally.
        if (lastNode instanceof RepositoryDO.PK) {
          throw new ExpandVetoException(event);
        }
      }

      public void treeWillExpand(final TreeExpansionEvent event) throws ExpandVetoException {
        final Object lastNode = event.getPath().getLastPathComponent();
        // The same check for expansion, so a repository node keeps whatever expansion state it
        // already has.
        if (lastNode instanceof RepositoryDO.PK) {
          throw new ExpandVetoException(event);
        }
      }
    });
  }

  @Override
  public void init() {
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;

    // Buttons get zero horizontal weight so they stay at their preferred width on the left, and
    // weighty 1 lets them share any extra vertical space.
    gbc.weightx = 0;
    gbc.weighty = 1;

    gbc.insets.top = 1;
    gbc.insets.bottom = 2;
    gbc.insets.left = 1;
    gbc.insets.right = 1;

    final ActionManager actionManager = getInternalFramePanel().mainFrame.mainFrameController.actionManager;
    final ToolBarButton refreshCurrentTreeSelection = new ToolBarButton(actionManager.refreshCurrentTreeSelection);
    final ToolBarButton expandTreeToolBarButton = new ToolBarButton(actionManager.expandTreeAction);
    final ToolBarButton collapseTreeToolBarButton = new ToolBarButton(actionManager.collapseTreeAction);
    final ToolBarButton addApplianceProductToolBarButton = new ToolBarButton(actionManager.applianceProductRegister);
    final ToolBarButton removeApplianceProductToolBarButton = new ToolBarButton(actionManager.applianceProductRemove);

    toogleButtonsPanel.add(refreshCurrentTreeSelection, gbc);
    toogleButtonsPanel.add(expandTreeToolBarButton, gbc);
    toogleButtonsPanel.add(collapseTreeToolBarButton, gbc);

    toogleButtonsPanel.add(addApplianceProductToolBarButton, gbc);
    toogleButtonsPanel.add(removeApplianceProductToolBarButton, gbc);

    // The search toggle is added with weight 1, so it takes the remaining width and the buttons
    // before it stay packed together.
    gbc.weightx = 1;
    tbtbShowSearch = new ToolBarToggleButton(new ImpactAction("Search", "/24/tree-search.gif") {
      public void actionPerformed(final ActionEvent e) {
        RepositoryControl.this.fireSearchPanel();
      }
    });
    toogleButtonsPanel.add(tbtbShowSearch, gbc);

    searchPanel = new InternalSearchPanel(false, false, false, true);

    searchPanel.addSearchListener(this);
    // Row 1, spanning the rest of the grid, puts the search panel below the button row, stretched
    // horizontally.
    final GridBagConstraints gbc1 = new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1, 1, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    // The panel stays hidden until the search toggle's action calls fireSearchPanel.
    searchPanel.setVisible(false);
    toogleButtonsPanel.add(searchPanel, gbc1);

    domainTree.setRootVisible(true);
  }

  @Override
  public List<? extends DataObject.PK> getVisibleNodes() {
    // The walk starts at the model root, which must be a DataObject.PK for this cast to succeed.
    return getVisibleNodes((DataObject.PK) getDomainTree().getModel().getRoot());
  }

  public List<? extends DataObject.PK> getVisibleNodes(final DataObject.PK node) {
    final RepositoryTreeModel model = ((RepositoryTreeModel) getDomainTree().getModel());
    final List<DataObject.PK> rez = new ArrayList<DataObject.PK>();

    // The node itself is always listed, even when it is collapsed, ahead of any of its
    // descendants.
    rez.add(node);

    final TreePath path = model.getPathForPk(node);
    // Children are visited only when this node's path is expanded, which gives a pre-order list of
    // the rows a user can see. For example, an expanded root with children A (collapsed, with
    // children of its own) and B yields [root, A, B].
    if (getDomainTree().isExpanded(path)) {
      for (int i = 0; i < model.getChildCount(node); i++) {
        final DataObject.PK child = (DataObject.PK) model.getChild(node, i);
        rez.addAll(getVisibleNodes(child));
      }
    }
    return rez;
  }

}
