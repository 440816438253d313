/*
 * Holds a role as a data object: its name, description and account icon index, plus lists of keys
 * to actions, accounts, other applicable roles and audit records. Each property pairs a getter and
 * setter with a static DOField registered on DO_TYPE, which links the property name to its Java
 * type. A new role starts with a temporary key until setRolePK gives it a real one.
 * getDependentPKs gathers the action, account and applicable-role keys into one list.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleDO extends DataObject {

   public RoleDO(){
   	// Passing true builds a temporary key, which stands until setRolePK replaces it with a
   	// permanent one.
   	this.pk = new RoleDO.PK(true);
   }

	static final long serialVersionUID = -8853565206484848449L;

	/**
	 * Static fields initialize in textual order, so DO_TYPE must stay above every FLD_ constant
	 * that passes it to createDOField; moved below them, they would receive null.
	 */
	public static final DOType DO_TYPE = DOType.createDOType("Role",RoleDO.class,RoleDO.PK.class);
	
	public RoleDO.PK getRolePK(){
   	// The cast holds only while pk has been assigned through this class's constructor or
   	// setRolePK.
   	return (RoleDO.PK) this.pk;
   }

   public void setRolePK(RoleDO.PK pk) {
      this.pk = pk;
   }

   public void validate() throws ModelValidatorException {
      ModelValidator.validate(this);
   }

   public static void assignRepresentation(Object doRepresentation){
   	// The representation is stored on the shared DO_TYPE, so it applies to every RoleDO at once,
   	// and representation() reads that same value back.
   	DO_TYPE.setRepresentation(doRepresentation);
   }
   
   public Object representation(){
   	return DO_TYPE.getRepresentation();
   }
   
   public DOType type() {
      return DO_TYPE;
   }
   
   private String name;
   
   public String getName(){
   	return this.name;
   }
   
   public void setName(String name){
   	this.name = name;
   }
   
   public final static DOField FLD_NAME =
   	DOField.createDOField(RoleDO.DO_TYPE,"Name",String.class);
   
   private List<ActionDO.PK> actionPKs;
   
   public List<ActionDO.PK> getActionPKs(){
   	// An unset list yields the shared unmodifiable empty list, so callers never see null but
   	// cannot add to it. A list that has been set is returned itself, so edits through it change
   	// this role.
   	if (this.actionPKs == null)
   		return ActionDO.PK.EMPTY_LIST;
   	return this.actionPKs;
   }
   
   public void setActionPKs(List<ActionDO.PK> actionPKs){
   	this.actionPKs = actionPKs;
   }
   
   public final static DOField FLD_ACTION_PKS =
   	DOField.createDOField(RoleDO.DO_TYPE,"ActionPKs",List.class);
   
   private String description;
   
   public String getDescription(){
   	return this.description;
   }
   
   public void setDescription(String description){
   	this.description = description;
   }
   
   public final static DOField FLD_DESCRIPTION =
   	DOField.createDOField(RoleDO.DO_TYPE,"Description",String.class);
   
   private List<AccountDO.PK> accountPKs;
   
   public List<AccountDO.PK> getAccountPKs(){
   	// Same rule as getActionPKs: the shared empty list when unset, otherwise the stored list
   	// itself.
   	if (this.accountPKs == null)
   		return AccountDO.PK.EMPTY_LIST;
   	return this.accountPKs;
   }
   
   public void setAccountPKs(List<AccountDO.PK> accountPKs){
   	this.accountPKs = accountPKs;
   }
   
   public final static DOField FLD_ACCOUNT_PKS =
   	DOField.createDOField(RoleDO.DO_TYPE,"AccountPKs",List.class);
   
   private List<RoleDO.PK> applicableRolePKs;
   
   public List<RoleDO.PK> getApplicableRolePKs(){
   	if (this.applicableRolePKs == null)
   		return RoleDO.PK.EMPTY_LIST;
   	return this.applicableRolePKs;
   }
   
   public void setApplicableRolePKs(List<RoleDO.PK> applicableRolePKs){
   	this.applicableRolePKs = applicableRolePKs;
   }
   
   public final static DOField FLD_APPLICABLE_ROLE_PKS =
   	DOField.createDOField(RoleDO.DO_TYPE,"ApplicableRolePKs",List.class);
   
   /**
    * Nullable, with no empty default: the getter returns null until a value is set.
    */
   private Integer accountIconIndex;
   
   public Integer getAccountIconIndex() {
		return accountIconIndex;
	}
	public void setAccountIconIndex(Integer accountIconIndex) {
		this.accountIconIndex = accountIconIndex;
	}

   public final static DOField FLD_ACCOUNT_ICON_INDEX =
   	DOField.createDOField(RoleDO.DO_TYPE,"AccountIconIndex",Integer.class);
   
   private List<AuditDO.PK> auditPKs;
   
   public List<AuditDO.PK> getAuditPKs(){
   	if (this.auditPKs == null)
   		return AuditDO.PK.EMPTY_LIST;
   	return this.auditPKs;
   }
   
   public void setAuditPKs(List<AuditDO.PK> auditPKs){
   	this.auditPKs = auditPKs;
   }
   
   public final static DOField FLD_AUDIT_PKS =
   	DOField.createDOField(RoleDO.DO_TYPE,"AuditPKs",List.class);

   /**
    * Reads the three list fields directly rather than through the getters, so each must have been
    * set before this call. The result holds actions, then accounts, then applicable roles, with no
    * audit keys. For example, 2 actions, 1 account and no roles give a list of 3.
    */
   public List<DataObject.PK> getDependentPKs(){
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.addAll(this.actionPKs);
		al.addAll(this.accountPKs);
		al.addAll(this.applicableRolePKs);
		return al;
   }
   
   public static class PK extends DataObject.PK {
	      public PK(Integer pkValue){
	         this.keyValue = pkValue;
	      }
	      public Integer getPKValue(){
	         return (Integer) this.keyValue;
	      }
	      private static final long serialVersionUID = -1956890205911173889L;

	      /**
	       * Every empty getter result is this one instance, and add on it throws
	       * UnsupportedOperationException.
	       */
	      public static final List<PK> EMPTY_LIST =
	         Collections.unmodifiableList(new ArrayList<PK>()); 
	      /**
	       * Protected, so only this package and subclasses can create temporary keys; other
	       * callers use the Integer constructor.
	       */
	      protected PK(boolean isTemporary){
	         super(isTemporary);
	      }
	   }
}
