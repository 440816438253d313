/*
 * Builds the checkbox state for a user's actions from two PK lists, one granted to the user
 * directly and one granted through roles, and groups the result by action group. The constructor
 * turns each action into an ActionCover with checked and enabled flags, attaches it to an
 * ActionGroupCover, and sorts the groups. It then disables the actions that role-only actions
 * require. Each cover points back to its group, and every change to an action's checked flag makes
 * the group recompute its own flag. Query methods read these flags, and the ActionDO links in
 * DataMap, to list checked PKs, checked dependants and unchecked requirements.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.DataMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ActionGroupModel {
	/**
	 * Sorted by group PK value once the constructor finishes; every other method reads it and
	 * assumes it is set.
	 */
	ActionGroupCover[] actionGroups;

	public ActionGroupModel(List<ActionDO.PK> userActionPKs,
	                        List<ActionDO.PK> roleActionPKs, boolean showUnavailableActions) {

		// Group covers found so far; they do not override equals, so the loop below compares group
		// PKs by hand.
		HashSet<ActionGroupCover> set = new HashSet<ActionGroupCover>();
		// ActionCover equality is by PK only, so a PK repeated in an input list yields one cover,
		// and the first one added keeps its flags.
		HashSet<ActionCover> resultSet = new HashSet<ActionCover>();
		List<ActionDO.PK> tempList = new ArrayList<ActionDO.PK>(userActionPKs);
		tempList.removeAll(roleActionPKs);
		// User-only actions are unchecked but enabled, so the user can tick them.
		for (ActionDO.PK actionPK : tempList) resultSet.add(new ActionCover(actionPK, false, true));
		tempList = new ArrayList<ActionDO.PK>(roleActionPKs);
		tempList.removeAll(userActionPKs);
		// Role-only actions are shown checked but disabled, since the role grants them.
		for (ActionDO.PK actionPK : tempList) resultSet.add(new ActionCover(actionPK, true, false));
		tempList = new ArrayList<ActionDO.PK>(userActionPKs);
		tempList.retainAll(roleActionPKs);
		// Actions in both lists are checked and enabled.
		for (ActionDO.PK actionPK : tempList) resultSet.add(new ActionCover(actionPK, true, true));

		// Repository actions in neither list are added only on request, as unchecked and disabled.
		if (showUnavailableActions) {
			tempList = new ArrayList<ActionDO.PK>(DataMap.getInstance().getRoleManagementRepositoryDO().getActionPKs());
			tempList.removeAll(roleActionPKs);
			tempList.removeAll(userActionPKs);
			for (ActionDO.PK actionPK : tempList) resultSet.add(new ActionCover(actionPK, false, false));
		}
		// Each cover goes into the group whose PK equals its ActionDO's group PK, and the group is
		// created the first time that PK is seen; e.g. three actions of group G produce one cover
		// for G holding three actions.
		for (ActionCover actionCover : resultSet) {
			ActionDO actionDO = DataMap.getInstance().getActionDO(actionCover.getActionPK());
			ActionGroupDO.PK actionGroupPK = actionDO.getActionGroupPK();
			boolean isAdded = false;
			Iterator groupIterator = set.iterator();
			while (groupIterator.hasNext()) {
				ActionGroupCover actionGroupCover = (ActionGroupCover) groupIterator.next();
				if (actionGroupCover.getActionGrooupPK().equals(actionGroupPK)) {
					actionGroupCover.addAction(actionCover);
					// Linking the cover also makes the group recompute its checked flag.
					actionCover.setActionGroupCover(actionGroupCover);
					isAdded = true;
				}
			}
			if (!isAdded) {
				ActionGroupCover actionGroupCover = new ActionGroupCover(actionGroupPK);
				actionGroupCover.addAction(actionCover);
				actionCover.setActionGroupCover(actionGroupCover);
				set.add(actionGroupCover);
			}
		}
		Iterator<ActionGroupCover> iterator = set.iterator();
		ArrayList<ActionGroupCover> al = new ArrayList<ActionGroupCover>();
		while (iterator.hasNext()) {
			al.add(iterator.next());
		}
		// Groups sort by PK value through ActionGroupCover.compareTo.
		Collections.sort(al);
		actionGroups = al.toArray(new ActionGroupCover[al.size()]);
		// The role-only list is rebuilt here because tempList was reused above.
		tempList = new ArrayList<ActionDO.PK>(roleActionPKs);
		tempList.removeAll(userActionPKs);
		setDisabledOnDependentActions(tempList);
	}

	/**
	 * Collects every PK that any given action requires and disables the covers with those PKs,
	 * leaving their checked flag unchanged; e.g. if role-only A requires B and B is user-only, B
	 * stays unchecked but can no longer be toggled. Each hit makes its group recompute its flag.
	 */
	private void setDisabledOnDependentActions(List<ActionDO.PK> actionPKs) {
		HashSet<ActionDO.PK> set = new HashSet<ActionDO.PK>();
		for (ActionDO.PK actionPK : actionPKs) {
			ActionDO actionDO = DataMap.getInstance().getActionDO(actionPK);
			set.addAll(actionDO.getRequiredActionPKs());
		}
		for (ActionGroupCover actionGroup : actionGroups) {
			ActionCover[] actionCovers = actionGroup.getActions();
			for (ActionCover actionCover : actionCovers) {
				if (set.contains(actionCover.getActionPK())) {
					actionCover.setDisabled();
					actionGroup.actionStateChanged();
				}
			}
		}
	}

	public ActionGroupCover[] getActionGroups() {
		return actionGroups;
	}


	public ActionCover[] getActions(ActionGroupCover actionGroup) {
		return actionGroup.getActions();
	}

	/**
	 * Disabled covers that are checked are included, so role-granted actions are returned too;
	 * order follows the sorted groups, then the sorted actions within each.
	 */
	public List<ActionDO.PK> getCheckedActionPKs() {
		List<ActionDO.PK> al = new ArrayList<ActionDO.PK>();
		for (ActionGroupCover actionGroup : actionGroups) {
			ActionCover[] actionCovers = actionGroup.getActions();
			for (ActionCover actionCover : actionCovers) {
				if (actionCover.isChecked()) {
					al.add(actionCover.getActionPK());
				}
			}
		}
		return al;
	}

	/**
	 * True when any checked cover, enabled or not, has an ActionDO whose getRoleRequired is set.
	 */
	public boolean isNeedApplicableRoles() {
		{
			for (ActionGroupCover actionGroup : actionGroups) {
				ActionCover[] actionCovers = actionGroup.getActions();
				for (ActionCover actionCover : actionCovers) {
					if (actionCover.isChecked()) {
						ActionDO actionDO = DataMap.getInstance().getActionDO(actionCover.getActionPK());
						if (actionDO.getRoleRequired()) return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Lists the checked covers whose PKs are in this action's dependant list; a disabled action
	 * yields an empty list.
	 */
	public List<ActionDO.PK> getDependentCheckedActionPKs(ActionCover actionCover) {
		if (actionCover.isEnabled()) {
			ActionDO actionDO = DataMap.getInstance().getActionDO(actionCover.getActionPK());
			HashSet<ActionDO.PK> hashSet = new HashSet<ActionDO.PK>(actionDO.getDependantActionPKs());
			ArrayList<ActionDO.PK> al = new ArrayList<ActionDO.PK>();
			for (ActionGroupCover actionGroup : actionGroups) {
				ActionCover[] actionCovers = actionGroup.getActions();
				for (ActionCover actionCover1 : actionCovers) {
					if (hashSet.contains(actionCover1.getActionPK())
							&& actionCover1.isChecked()) {
						al.add(actionCover1.getActionPK());
					}
				}
			}
			return al;
		}
		return new ArrayList<ActionDO.PK>();
	}

	/**
	 * Lists this action's required PKs whose covers are unchecked; a disabled action yields an
	 * empty list, and required PKs with no cover in the model are never listed.
	 */
	public List<ActionDO.PK> getRequiredUheckedActionPKs(ActionCover actionCover) {
		if (actionCover.isEnabled()) {
			ActionDO actionDO = DataMap.getInstance().getActionDO(actionCover.getActionPK());
			HashSet<ActionDO.PK> hashSet = new HashSet<ActionDO.PK>(actionDO.getRequiredActionPKs());
			ArrayList<ActionDO.PK> al = new ArrayList<ActionDO.PK>();
			for (ActionGroupCover actionGroup : actionGroups) {
				ActionCover[] actionCovers = actionGroup.getActions();
				for (ActionCover actionCover1 : actionCovers) {
					if (hashSet.contains(actionCover1.getActionPK())
							&& !actionCover1.isChecked()) {
						al.add(actionCover1.getActionPK());
					}
				}
			}
			return al;
		}
		return new ArrayList<ActionDO.PK>();
	}

	/**
	 * Takes the union of checked dependants over the group's checked actions, then drops the
	 * group's own PKs so links inside the group are ignored; the result is in hash set order.
	 */
	public List<ActionDO.PK> getDependentCheckedActionPKs(ActionGroupCover actionGroupCover) {
		HashSet<ActionDO.PK> hashSet = new HashSet<ActionDO.PK>();
		ActionCover[] actionCovers = actionGroupCover.getActions();
		for (ActionCover actionCover : actionCovers) {
			if (actionCover.isChecked()) hashSet.addAll(getDependentCheckedActionPKs(actionCover));
		}
		for (ActionCover actionCover : actionCovers) {
			hashSet.remove(actionCover.getActionPK());
		}
		return new ArrayList<ActionDO.PK>(hashSet);
	}

	/**
	 * Takes the union of unchecked requirements over the group's unchecked actions, then drops the
	 * group's own PKs.
	 */
	public List<ActionDO.PK> getRequiredUheckedActionPKs(ActionGroupCover actionGroupCover) {
		Set<ActionDO.PK> hashSet = new HashSet<ActionDO.PK>();
		ActionCover[] actionCovers = actionGroupCover.getActions();
		for (ActionCover actionCover : actionCovers) {
			if (!actionCover.isChecked()) hashSet.addAll(getRequiredUheckedActionPKs(actionCover));
		}
		for (ActionCover actionCover : actionCovers) {
			hashSet.remove(actionCover.getActionPK());
		}
		return new ArrayList<ActionDO.PK>(hashSet);
	}

	public static class ActionGroupCover implements Comparable {
		private Vector<ActionCover> vector;
		private ActionGroupDO.PK actionGroupPK;
		private boolean checked;

		public ActionGroupCover(ActionGroupDO.PK actionGroupPK) {
			this.actionGroupPK = actionGroupPK;
			vector = new Vector<ActionCover>();
		}

		public void addAction(ActionCover actionCover) {
			vector.add(actionCover);
		}

		public ActionGroupDO.PK getActionGrooupPK() {
			return actionGroupPK;
		}

		/**
		 * Sorts the backing vector in place by PK value on every call and returns a new array, so
		 * callers always see PK order.
		 */
		public ActionCover[] getActions() {
			Collections.sort(vector);
			return vector.toArray(new ActionCover[vector.size()]);
		}

		/**
		 * The argument must be an ActionGroupCover, or the cast throws.
		 */
		public int compareTo(Object o) {
			return actionGroupPK.getPKValue().compareTo(((ActionGroupCover) o).getActionGrooupPK().getPKValue());
		}

		public boolean isChecked() {
			return checked;
		}

		/**
		 * Only enabled actions change, and each change triggers actionStateChanged; the final
		 * assignment then sets the group flag to the requested value whatever that recompute gave.
		 */
		public void setChecked(boolean checked) {
			for (ActionCover actionCover : vector) {
				if (actionCover.isEnabled()) actionCover.setChecked(checked);
			}
			this.checked = checked;
		}

		/**
		 * The flag is false as soon as an enabled action is unchecked. Otherwise it is true if at
		 * least one enabled action exists or every disabled action is checked; e.g. a group of
		 * only disabled actions with one unchecked is unchecked, and an empty group is checked.
		 */
		public void actionStateChanged() {
			boolean isAllDisableChecked = true;
			boolean isAllDisable = true;
			for (ActionCover actionCover : vector) {
				if (actionCover.isEnabled()) {
					if (!actionCover.isChecked()) {
						this.checked = false;
						return;
					}
					isAllDisable = false;
				}
				if (!actionCover.isEnabled() && !actionCover.isChecked()) isAllDisableChecked = false;
			}
			this.checked = !isAllDisable || isAllDisableChecked;
		}

		/**
		 * A group is enabled while at least one of its actions is.
		 */
		public boolean isEnabled() {
			for (ActionCover actionCover : vector) {
				if (actionCover.isEnabled()) return true;
			}
			return false;
		}

	}

	public static class ActionCover implements Comparable {
		private boolean checked;
		private boolean enabled;
		private ActionDO.PK actionPK;
		private ActionGroupCover actionGroupCover;

		public ActionCover(ActionDO.PK actionPk, boolean checked, boolean enabled) {
			actionPK = actionPk;
			this.checked = checked;
			this.enabled = enabled;
			actionGroupCover = null;
		}

		public boolean isChecked() {
			return checked;
		}

		/**
		 * Notifies the group only on a real change, and only once the cover has been linked to a
		 * group.
		 */
		public void setChecked(boolean checked) {
			boolean old = this.checked;
			this.checked = checked;
			if (old != this.checked && actionGroupCover != null) {
				actionGroupCover.actionStateChanged();
			}
		}

		public void setDisabled() {
			enabled = false;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public ActionDO.PK getActionPK() {
			return actionPK;
		}

		public int compareTo(Object o) {
			return actionPK.getPKValue().compareTo(((ActionCover) o).getActionPK().getPKValue());
		}

		/**
		 * Equality and hash use the action PK alone, which lets the constructor's HashSet merge
		 * covers for the same action.
		 */
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof ActionCover)) return false;
			final ActionCover actionCover = (ActionCover) o;
			return actionPK.equals(actionCover.actionPK);
		}

		public int hashCode() {
			return actionPK.hashCode();
		}

		public ActionGroupCover getActionGroupCover() {
			return actionGroupCover;
		}

		/**
		 * Recomputes the new group's flag at once, so the argument must not be null.
		 */
		public void setActionGroupCover(ActionGroupCover actionGroupCover) {
			this.actionGroupCover = actionGroupCover;
			actionGroupCover.actionStateChanged();
		}
	}

}
