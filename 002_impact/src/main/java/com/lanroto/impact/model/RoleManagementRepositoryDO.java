/*
 * Holds one repository-wide record of keys to roles, action groups, actions, operations and
 * audits. Every instance carries the same fixed key, so all instances name the same stored object.
 * The four main lists start as shared unmodifiable empty lists, and validate checks nothing. Each
 * list property is paired with a DOField registered on DO_TYPE.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleManagementRepositoryDO extends DataObject {

   static final long serialVersionUID = -1486747399234588324L;
   
   /**
    * The PK constructor is private, so this constant is the only key of its type, and each
    * constructor call below assigns it.
    */
   public static final PK ROLE_MANAGEMENT_REPOSITORY_DO_PK = new RoleManagementRepositoryDO.PK();
   
   public RoleManagementRepositoryDO(){
   	this.pk = ROLE_MANAGEMENT_REPOSITORY_DO_PK;
   }
   
   public static final DOType DO_TYPE = 
   	DOType.createDOType("RoleManagementRepositoryDO",RoleManagementRepositoryDO.class,RoleManagementRepositoryDO.PK.class);
   
   /**
    * No rules are checked for this type; any list, including one set to null, passes.
    */
   public void validate() throws ModelValidatorException {
      // no op.
   }
	/* (non-Javadoc)
    * @see com.lanroto.impact.model.DataObject#type()
    */
   public DOType type() {
      return DO_TYPE;
   }
   
   /**
    * Defaults to the shared empty list instead of null. A setter call with null makes the getter
    * return null, because the getter has no null check.
    */
   List<RoleDO.PK> roles = RoleDO.PK.EMPTY_LIST;
   	
   public List<RoleDO.PK> getRolePKs(){
   	return this.roles;
   }
   
   public void setRolePKs(List<RoleDO.PK> rolePks){
   	this.roles = rolePks;
   }
   
   /**
    * DO_TYPE is declared above, so it is already initialized when this field's static initializer
    * runs.
    */
   public final static DOField FLD_ROLE_PKS =
   	DOField.createDOField(RoleManagementRepositoryDO.DO_TYPE,"RolePKs",List.class);
   
   List<ActionGroupDO.PK> actionGroups = ActionGroupDO.PK.EMPTY_LIST;
   
   public List<ActionGroupDO.PK> getActionGroupPKs(){
   	return this.actionGroups;
   }
   
   public void setActionGroupPKs(List<ActionGroupDO.PK> actionGroupPks){
   	this.actionGroups = actionGroupPks;
   }
   
   public final static DOField FLD_ACTION_GROUP_PKS =
   	DOField.createDOField(RoleManagementRepositoryDO.DO_TYPE,"ActionGroupPKs",List.class);
   
   List<ActionDO.PK> actions = ActionDO.PK.EMPTY_LIST;
   
   public List<ActionDO.PK> getActionPKs(){
   	return this.actions;
   }
   
   public void setActionPKs(List<ActionDO.PK> actionPks){
   	this.actions = actionPks;
   }
   
   public final static DOField FLD_ACTION_PKS =
   	DOField.createDOField(RoleManagementRepositoryDO.DO_TYPE,"ActionPKs",List.class);
   
   List<OperationDO.PK> operations = OperationDO.PK.EMPTY_LIST;
   
   public List<OperationDO.PK> getOperationPKs(){
   	return this.operations;
   }
   
   public void setOperationPKs(List<OperationDO.PK> operationsPks){
   	this.operations = operationsPks;
   }
   
   public final static DOField FLD_OPERATION_PKS =
   	DOField.createDOField(RoleManagementRepositoryDO.DO_TYPE,"OperationPKs",List.class);
   
   private List<AuditDO.PK> auditPKs;
   
   public List<AuditDO.PK> getAuditPKs(){
   	// Unlike the other four lists, this one starts as null, so the getter substitutes the shared
   	// empty list.
   	if (this.auditPKs == null)
   		return AuditDO.PK.EMPTY_LIST;
   	return this.auditPKs;
   }
   
   public void setAuditPKs(List<AuditDO.PK> auditPKs){
   	this.auditPKs = auditPKs;
   }
   
   public final static DOField FLD_AUDIT_PKS =
   	DOField.createDOField(RoleManagementRepositoryDO.DO_TYPE,"AuditPKs",List.class);

    public static void assignRepresentation(Object representation){
		// Stored on the shared DO_TYPE, so the representation applies to every instance.
		DO_TYPE.setRepresentation(representation);
	}

	public Object representation(){
		return DO_TYPE.getRepresentation();
	}
   
   public static class PK extends DataObject.PK {

      public static final List<PK> EMPTY_LIST =
         Collections.unmodifiableList(new ArrayList<PK>()); 

      private PK(){
         // The key value is a constant set here rather than passed in, so every instance of this
         // key carries the same value.
         this.keyValue = 999980;
      }

      public Integer getPKValue(){
         return (Integer) keyValue;
      }

      private static final long serialVersionUID = 7094954147183831744L;
   }
}
