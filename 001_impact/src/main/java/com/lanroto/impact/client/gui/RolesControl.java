/*
 * Displays the role tree from the main controller with its expansion state frozen: the root is
 * shown, and every expand or collapse is vetoed. A toolbar offers refresh, add and delete through
 * shared actions from the action manager. selectNode and getVisibleNodes both cast the installed
 * model to RoleTreeModel to map role PKs to tree paths, so the model set by rebuildTree must be of
 * that type.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.representation.RoleTreeModel;
import com.lanroto.impact.model.DataObject;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RolesControl extends TreeBasedControl {

    @Override
    public String getCaption() {
        return "Roles View";
    }

    @Override
    public void selectNode(DataObject.PK pk) {
        // A null or empty path means the PK is not in the tree, and the current selection is then
        // left unchanged.
        TreePath pathForPk = ((RoleTreeModel) getDomainTree().getModel()).getPathForPk(pk);
        if (pathForPk != null && pathForPk.getPathCount() > 0) {
            getDomainTree().setSelectionPath(pathForPk);
            getDomainTree().scrollPathToVisible(pathForPk);
        }
    }

    /**
     * Shows the root and vetoes every expansion and collapse of the tree.
     */
    public RolesControl() {
        super();

        // Root handles are hidden because nodes cannot be toggled anyway.
        domainTree.setRootVisible(true);
        domainTree.setShowsRootHandles(false);
        domainTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event)
                    throws ExpandVetoException {
                throw new ExpandVetoException(event);
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event)
                    throws ExpandVetoException {
                throw new ExpandVetoException(event);
            }
        });
    }

    @Override
    void rebuildTree() {
        TreeModel treeModel = getInternalFramePanel().mainFrame.mainFrameController
                .getRoleTreeModel();
        setTreeModel(treeModel);
    }

    @Override
    public void init() {
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.weightx = 0; // no horizontal stretching.
        gridConstraints.weighty = 1; // spread vertically
        gridConstraints.insets.top = 1;
        gridConstraints.insets.bottom = 2;
        gridConstraints.insets.left = 1;
        gridConstraints.insets.right = 1;

        ActionManager actionManager = getInternalFramePanel().mainFrame.mainFrameController.actionManager;
        ToolBarButton toolBarButton4Refresh = new ToolBarButton(
        		actionManager.refreshCurrentTreeSelection);
        ToolBarButton toolBarButton4Add = new ToolBarButton(
        		actionManager.role_Add);
        ToolBarButton toolBarButton4Remove = new ToolBarButton(
        		actionManager.role_Delete);
        toogleButtonsPanel.add(toolBarButton4Refresh, gridConstraints);
        toogleButtonsPanel.add(toolBarButton4Add, gridConstraints);
        // Only the last cell takes the spare width, so with the WEST anchor all three buttons stay
        // packed at the left.
        gridConstraints.weightx = 1; // spread horizontally
        toogleButtonsPanel.add(toolBarButton4Remove, gridConstraints);
    }

    /**
     * Left empty; collapsing is already vetoed by the listener installed in the constructor.
     */
    @Override
    void collapseAll() {
    }

	@Override
	public List<? extends DataObject.PK> getVisibleNodes() {
		return getVisibleNodes((DataObject.PK) getDomainTree().getModel().getRoot());
	}

	/**
	 * Preorder walk: the node itself comes first, then the visible subtree of each child in model
	 * order, but only if the node is expanded. For an expanded root with collapsed children A and
	 * B, the result is root, A, B.
	 */
	public List<? extends DataObject.PK> getVisibleNodes(DataObject.PK node) {
		final RoleTreeModel model = (RoleTreeModel) getDomainTree().getModel();
		final List<DataObject.PK> list = new ArrayList<DataObject.PK>();
		list.add(node);
		final TreePath path = model.getPathForPk(node);
			if (getDomainTree().isExpanded(path)) {
				for (int ind = 0; ind < model.getChildCount(node); ind++) {
					DataObject.PK child = (DataObject.PK)model.getChild(node, ind);
					list.addAll(getVisibleNodes(child));
				}
			}
		return list;
	}

}
