package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data object for an action. It refers to one action group, to operations, and to other actions as
 * dependants and as requirements.
 */
public class ActionDO extends DataObject {
	static final long serialVersionUID = -6291483903870806300L;

	/**
	 * Inner Class PK Primary Key for Data Object of DataObjectType Action
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -7945126360081476973L;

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
	
	public ActionDO() {
		// New objects start with a temporary key, which setActionPK replaces.
		pk = new PK(true);
	}
	

	/**
	 * @return Primary key of Action
	 */
	public PK getActionPK() {
		return (PK) pk;
	}

	/**
	 * @param pk Primary key of Action
	 */
	public void setActionPK(PK pk) {
		this.pk=pk;
		
	}

	public void validate() throws ModelValidatorException { ModelValidator.validate(this); }

	/**
	 * Must stay above the FLD_ fields, because static initializers run in textual order and each
	 * createDOField call reads DO_TYPE.
	 */
	public static final transient DOType DO_TYPE = DOType.createDOType("Action", com.lanroto.impact.model.ActionDO.class, com.lanroto.impact.model.ActionDO.PK.class);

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


	
	// START ActionCode

	private String
	actionCode;

	/**
	 * @return ActionCode as String
	 */
	public String getActionCode() {
		return this.actionCode;
	}
	
	/**
	 * ActionCode setter
	 * @param param ActionCode as String
	 */
	public void setActionCode(String param) {
		this.actionCode = param;
	}

	public static final transient DOField FLD_ACTION_CODE = DOField.createDOField(DO_TYPE, "ActionCode", String.class);
 // END ActionCode

	// START ActionName

	private String
	actionName;

	/**
	 * @return ActionName as String
	 */
	public String getActionName() {
		return this.actionName;
	}
	
	/**
	 * ActionName setter
	 * @param param ActionName as String
	 */
	public void setActionName(String param) {
		this.actionName = param;
	}

	public static final transient DOField FLD_ACTION_NAME = DOField.createDOField(DO_TYPE, "ActionName", String.class);
 // END ActionName

	// START DependantActions
	private List<PK>
	dependantActionPKs;

	/**
	 * While unset, this returns the shared unmodifiable PK.EMPTY_LIST, so adding to the result
	 * throws UnsupportedOperationException; set a new list before adding. Once set, the stored
	 * list itself is returned, so changes to it show in this object.
	 */
	public List<PK> getDependantActionPKs() {
		if(dependantActionPKs == null) return PK.EMPTY_LIST;
		return dependantActionPKs;
	}

	public void setDependantActionPKs(List<PK> param) {
		this.dependantActionPKs = param;
	}

	public static final transient DOField FLD_DEPENDANT_ACTION_PKS = DOField.createDOField(DO_TYPE, "DependantActionPKs", List.class);
 // END DependantActionPKs

	// START RequiredActions
	private List<PK>
	requiredActionPKs;

	/**
	 * Same rule as getDependantActionPKs. Required actions are not reported by getDependentPKs.
	 */
	public List<PK> getRequiredActionPKs() {
		if(requiredActionPKs == null) return PK.EMPTY_LIST;
		return requiredActionPKs;
	}

	public void setRequiredActionPKs(List<PK> param) {
		this.requiredActionPKs = param;
	}

	public static final transient DOField FLD_REQUIRED_ACTION_PKS = DOField.createDOField(DO_TYPE, "RequiredActionPKs", List.class);
 // END RequiredActionPKs

	// START ActionGroup

	private ActionGroupDO.PK
	actionGroupPK;

	/**
	 * @return ActionGroupPK as ActionGroupDO.PK
	 */
	public ActionGroupDO.PK getActionGroupPK() {
		return this.actionGroupPK;
	}
	
	/**
	 * ActionGroupPK setter
	 * @param param ActionGroupPK as ActionGroupDO.PK
	 */
	public void setActionGroupPK(ActionGroupDO.PK param) {
		this.actionGroupPK = param;
	}

	public static final transient DOField FLD_ACTION_GROUP_PK = DOField.createDOField(DO_TYPE, "ActionGroupPK", ActionGroupDO.PK.class);
 // END ActionGroupPK

	// START Operations
	private List<OperationDO.PK>
	operationPKs;

	public List<OperationDO.PK> getOperationPKs() {
		if(operationPKs == null) return OperationDO.PK.EMPTY_LIST;
		return operationPKs;
	}

	public void setOperationPKs(List<OperationDO.PK> param) {
		this.operationPKs = param;
	}

	public static final transient DOField FLD_OPERATION_PKS = DOField.createDOField(DO_TYPE, "OperationPKs", List.class);
 // END OperationPKs

	// START IsDefaultValue

	private Boolean
	isDefaultValue;

	/**
	 * @return IsDefaultValue as Boolean
	 */
	public Boolean getIsDefaultValue() {
		return this.isDefaultValue;
	}
	
	/**
	 * IsDefaultValue setter
	 * @param param IsDefaultValue as Boolean
	 */
	public void setIsDefaultValue(Boolean param) {
		this.isDefaultValue = param;
	}

	public static final transient DOField FLD_IS_DEFAULT_VALUE = DOField.createDOField(DO_TYPE, "IsDefaultValue", Boolean.class);
 // END IsDefaultValue

	// START RoleRequired

	private Boolean
	roleRequired;

	/**
	 * @return RoleRequired as Boolean
	 */
	public Boolean getRoleRequired() {
		return this.roleRequired;
	}
	
	/**
	 * RoleRequired setter
	 * @param param RoleRequired as Boolean
	 */
	public void setRoleRequired(Boolean param) {
		this.roleRequired = param;
	}

	public static final transient DOField FLD_ROLE_REQUIRED = DOField.createDOField(DO_TYPE, "RoleRequired", Boolean.class);
 // END RoleRequired

	/**
	 * Get the list of the primary keys of dependent Data Objects
	 * @return List
	 */
	public List<DataObject.PK> getDependentPKs() {		
		// The order is dependant actions, the action group, then operations. actionGroupPK is
		// added even when unset, so the list can contain null. requiredActionPKs are left out.
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.addAll(getDependantActionPKs());
		al.add(actionGroupPK);
		al.addAll(getOperationPKs());
		return al;
	}

}
