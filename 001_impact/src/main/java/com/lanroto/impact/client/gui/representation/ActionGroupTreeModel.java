/*
 * Exposes an ActionGroupModel as a three-level Swing TreeModel: a FakeRoot marker, the action
 * group covers under it, and the action covers under each group. Each query forwards to the
 * model's arrays, which are sorted on access, so child indexes follow PK order. Listener
 * registration and path edits are ignored, so a tree is never told about later changes.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.model.ActionDO;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.ArrayUtils;

public class ActionGroupTreeModel implements TreeModel {
	FakeRoot root = new FakeRoot();
	ActionGroupModel actionGroupModel;

	/**
	 * A null model is replaced by one built from two empty lists without unavailable actions,
	 * which gives an empty tree.
	 */
	public ActionGroupTreeModel(ActionGroupModel actionGroupModel) {
		if (actionGroupModel == null) {
			this.actionGroupModel = new ActionGroupModel(ActionDO.PK.EMPTY_LIST, ActionDO.PK.EMPTY_LIST, false);
		} else {
			this.actionGroupModel = actionGroupModel;
		}
	}

	/**
	 * An index outside the array throws; any other parent type has no children.
	 */
	public Object getChild(Object parent, int index) {
		if (parent instanceof ActionGroupModel.ActionGroupCover) {
			return actionGroupModel.getActions((ActionGroupModel.ActionGroupCover) parent)[index];
		} else if (parent instanceof FakeRoot) {
			return actionGroupModel.getActionGroups()[index];
		} else {
			return null;
		}
	}

	public int getChildCount(Object parent) {
		if (parent instanceof ActionGroupModel.ActionGroupCover) {
			return actionGroupModel.getActions((ActionGroupModel.ActionGroupCover) parent).length;
		} else if (parent instanceof FakeRoot) {
			return actionGroupModel.getActionGroups().length;
		} else {
			return 0;
		}
	}

	/**
	 * Group covers with no actions count as leaves too.
	 */
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	/**
	 * Matches children with equals through ArrayUtils and returns -1 when the child is absent or
	 * the parent is neither the root nor a group.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof ActionGroupModel.ActionGroupCover) {
			return ArrayUtils.indexOf(actionGroupModel.getActions((ActionGroupModel.ActionGroupCover) parent), child);
		} else if (parent instanceof FakeRoot) {
			return ArrayUtils.indexOf(actionGroupModel.getActionGroups(), child);
		} else {
			return -1;
		}
	}

	public void valueForPathChanged(TreePath path, Object newValue) {

	}

	public boolean isUserActionModel() {
		return false;
	}

	public void addTreeModelListener(TreeModelListener l) {

	}


	public void removeTreeModelListener(TreeModelListener l) {

	}

	public Object getRoot() {
		return root;
	}

	public ActionGroupModel getActionGroupModel() {
		return actionGroupModel;
	}

	public static class FakeRoot {

	}

}
