/*
 * Holds one configuration profile record: its name, description, owning domain key,
 * applied-profile keys, shared flag, timestamps, content size and audit keys. At class
 * initialisation each property registers a DOField against the single DO_TYPE, so generic code can
 * read and write the property by name through its get/set pair. A new instance starts with a
 * temporary key until a real one is set through setConfigurationProfilePK. getDependentPKs gathers
 * the keys of the domain and applied profiles this record refers to.
 */
package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigurationProfileDO extends DataObject {
  static final long serialVersionUID = -1613397086371239074L;

  public static class PK extends DataObject.PK {
    private static final long serialVersionUID = -8826863019872290467L;
    /**
     * Shared immutable empty list: any attempt to add to it throws UnsupportedOperationException.
     */
    public static final List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList());

    /**
     * Used by the no-argument constructor; the superclass assigns the temporary key value from its
     * shared counter.
     */
    protected PK(boolean isTemporary) {
      super(isTemporary);
    }

    public PK(Integer pkValue) {
      keyValue = pkValue;
    }

    /**
     * The cast works for both real and temporary keys, because the temporary counter value is also
     * boxed to an Integer.
     */
    public Integer getPKValue() {
      return (Integer)keyValue;
    }
  }

  public ConfigurationProfileDO() {
    pk = new PK(true /*isTemporary*/);
  }

  public PK getConfigurationProfilePK() {
    return (PK)pk;
  }

  /**
   * Replaces the key outright, including a temporary one; null is accepted.
   */
  public void setConfigurationProfilePK(PK pk) {
    this.pk = pk;
  }

  public void validate() throws ModelValidatorException {
    ModelValidator.validate(this);
  }

  /**
   * Must stay above every FLD_ field, since static initialisers run in textual order and
   * createDOField would hit a NullPointerException on a null DO_TYPE.
   */
  public static final DOType DO_TYPE = DOType.createDOType("ConfigurationProfile", ConfigurationProfileDO.class, PK.class);

  public static void assignRepresentation(Object doRepresentation) {
    DO_TYPE.setRepresentation(doRepresentation);
  }

  public Object representation() {
    return DO_TYPE.getRepresentation();
  }

  public DOType type() {
    return DO_TYPE;
  }

  private String name;

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The DOField looks up setName(String) and getName() by this name and class, so both must stay
   * in step with the accessor names.
   */
  public static final DOField FLD_NAME = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "Name", String.class);

  private String description;

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public static final DOField FLD_DESCRIPTION = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "Description", String.class);

  private DomainDO.PK domainPK;

  public DomainDO.PK getDomainPK() {
    return domainPK;
  }

  public void setDomainPK(DomainDO.PK domainPK) {
    this.domainPK = domainPK;
  }

  public static final DOField FLD_DOMAIN_PK = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "DomainPK", DomainDO.PK.class);

  private List<AppliedProfileDO.PK> appliedProfilePKs;

  /**
   * Returns the shared immutable empty list while unset, so callers can iterate without a null
   * check but must use the setter to add keys.
   */
  public List<AppliedProfileDO.PK> getAppliedProfilePKs() {
    if (appliedProfilePKs == null) {
      return AppliedProfileDO.PK.EMPTY_LIST;
    }

    return this.appliedProfilePKs;
  }

  public void setAppliedProfilePKs(List<AppliedProfileDO.PK> appliedProfilePKs) {
    this.appliedProfilePKs = appliedProfilePKs;
  }

  /**
   * Registered as List.class because that is the erased parameter type of setAppliedProfilePKs,
   * which the reflective setter lookup must match exactly.
   */
  public static final DOField FLD_APPLIED_PROFILE_PKS = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "AppliedProfilePKs", List.class);

  private Boolean isShared;

  public Boolean getIsShared() {
    return this.isShared;
  }

  public void setIsShared(Boolean isShared) {
    this.isShared = isShared;
  }

  public static final DOField FLD_IS_SHARED = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "IsShared", Boolean.class);

  private Timestamp updated;

  public Timestamp getUpdated() {
    return updated;
  }

  public void setUpdated(Timestamp updated) {
    this.updated = updated;
  }

  public static final DOField FLD_UPDATED = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "Updated", Timestamp.class);

  private Timestamp created;

  public Timestamp getCreated() {
    return created;
  }

  public void setCreated(Timestamp created) {
    this.created = created;
  }

  public static final DOField FLD_CREATED = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "Created", Timestamp.class);

  /**
   * domainPK is added even when null, so a record with no domain and two applied profiles yields
   * [null, a, b]; a fresh list is built on each call.
   */
  public List<DataObject.PK> getDependentPKs() {
    ArrayList<DataObject.PK> al = new ArrayList<>();
    al.add(domainPK);
    al.addAll(getAppliedProfilePKs());
    return al;
  }

  private Integer contentSize;

  /**
   * Reports 0 while unset, so reads through FLD_CONTENT_SIZE cannot tell unset from zero.
   */
  public Integer getContentSize() {
    if (contentSize == null) {
      return 0;
    }
    return contentSize;
  }

  public void setContentSize(Integer fileSize) {
    this.contentSize = fileSize;
  }

  public static final DOField FLD_CONTENT_SIZE = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "ContentSize", Integer.class);

  private List<AuditDO.PK> auditPKs;
  /**
   * Like the applied-profile keys, an unset list reads as the shared immutable empty list.
   */
  public List<AuditDO.PK> getAuditPKs() {
    if (auditPKs == null) {
      return AuditDO.PK.EMPTY_LIST;
    }
    return this.auditPKs;
  }

  public void setAuditPKs(List<AuditDO.PK> auditPKs) {
    this.auditPKs = auditPKs;
  }

  public static final DOField FLD_AUDIT_PKS = DOField.createDOField(ConfigurationProfileDO.DO_TYPE, "AuditPKs", List.class);

}
