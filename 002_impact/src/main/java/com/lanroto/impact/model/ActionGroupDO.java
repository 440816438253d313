package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data object for a named group of actions. Its only dependents are those actions.
 */
public class ActionGroupDO extends DataObject {
	static final long serialVersionUID = 8463365302335759517L;

	/**
	 * Inner Class PK Primary Key for Data Object of DataObjectType ActionGroup
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -8953233976961913675L;

		public static final transient List<PK>
			EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());

		protected PK(boolean isTemporary) {
			super(isTemporary);
		}
		
		public PK(Integer pkValue) {
			keyValue = pkValue;
		}

		public Integer getPKValue() {
			return (Integer) keyValue;
		}

	} // End inner class PK
	
	public ActionGroupDO() {
		pk = new PK(true);
	}
	

	/**
	 * @return Primary key of ActionGroup
	 */
	public PK getActionGroupPK() {
		return (PK) pk;
	}

	/**
	 * @param pk Primary key of ActionGroup
	 */
	public void setActionGroupPK(PK pk) {
		this.pk=pk;
		
	}

	public void validate() throws ModelValidatorException { ModelValidator.validate(this); }

	/**
	 * Must stay above the FLD_ fields, because static initializers run in textual order and each
	 * createDOField call reads DO_TYPE.
	 */
	public static final transient DOType DO_TYPE = DOType.createDOType("ActionGroup", com.lanroto.impact.model.ActionGroupDO.class, com.lanroto.impact.model.ActionGroupDO.PK.class);

	/**
	 * @param doRepresentation DOType representation setter
	 */
	public static void assignRepresentation(Object doRepresentation) {
		DO_TYPE.setRepresentation(doRepresentation);
	}

	/**
	 * @return DOType representation
	 */
	public Object representation() {
		return DO_TYPE.getRepresentation();
	}

	/**
	 * @return DOType
	 */
	public DOType type() {
		return DO_TYPE;
	}


	
	// START Actions
	private List<ActionDO.PK>
	actionPKs;

	/**
	 * While unset, this returns the shared unmodifiable ActionDO.PK.EMPTY_LIST, and writing to it
	 * throws UnsupportedOperationException. Once set, the stored list itself is returned.
	 */
	public List<ActionDO.PK> getActionPKs() {
		if(actionPKs == null) return ActionDO.PK.EMPTY_LIST;
		return actionPKs;
	}

	public void setActionPKs(List<ActionDO.PK> param) {
		this.actionPKs = param;
	}

	public static final transient DOField FLD_ACTION_PKS = DOField.createDOField(DO_TYPE, "ActionPKs", List.class);
 // END ActionPKs

	// START ActionGroupName

	private String
	actionGroupName;

	/**
	 * @return ActionGroupName as String
	 */
	public String getActionGroupName() {
		return this.actionGroupName;
	}
	
	/**
	 * ActionGroupName setter
	 * @param param ActionGroupName as String
	 */
	public void setActionGroupName(String param) {
		this.actionGroupName = param;
	}

	public static final transient DOField FLD_ACTION_GROUP_NAME = DOField.createDOField(DO_TYPE, "ActionGroupName", String.class);
 // END ActionGroupName

	/**
	 * Get the list of the primary keys of dependent Data Objects
	 * @return List
	 */
	public List<DataObject.PK> getDependentPKs() {		
		// Holds only the action keys, in stored order. A new list is built on each call, so
		// callers may change it freely.
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.addAll(getActionPKs());
		return al;
	}

}
