package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The persistence object representing the result of some operation.
 * 
 */
public class AuditDO extends DataObject {
    private static final long serialVersionUID = 1L;

    /**
     * The primary key object for the Audit data objects.
     * 
     * 
     */
    public static class PK extends DataObject.PK {
        private static final long serialVersionUID = -1L;
        public static final List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());

        protected PK(boolean isTemporary) {
            super(isTemporary);
        }

        public PK(Integer pkValue) {
            this.keyValue = pkValue;
        }

        public Integer getPKValue() {
            return (Integer) this.keyValue;
        }
    }

    /**
     * Starts with a temporary key until setAuditPK supplies a real one.
     */
    public AuditDO() {
        this.pk = new PK(true);
    }

    public static final DOType DO_TYPE = DOType.createDOType("Audit", AuditDO.class, PK.class);

    /**
     * Transient and without a DOField, so it is lost on serialization and reads as null
     * afterwards.
     */
    private transient Collection<DataObject.PK> auditObjects;
    private OperationDO.PK operationPK;

    public static void assignRepresentation(Object doRepresentation) {
        DO_TYPE.setRepresentation(doRepresentation);
    }

    @Override
    public Object representation() {
        return DO_TYPE.getRepresentation();
    }

    @Override
    public void validate() throws ModelValidatorException {
        ModelValidator.validate(this);
    }

    @Override
    public DOType type() {
        return DO_TYPE;
    }

    public PK getAuditPK() {
        return (PK) this.pk;
    }

    public void setAuditPK(PK auditPK) {
        this.pk = auditPK;
    }

    /**
     * Returns the stored collection itself, or null when unset. This differs from the list getters
     * elsewhere, which substitute an empty list.
     */
    public Collection<DataObject.PK> getAuditObjects() {
        return auditObjects;
    }

    public void setAuditObjects(Collection<DataObject.PK> auditObjects) {
        this.auditObjects = auditObjects;
    }

    /**
     * Gets the value of the operationPK property.
     * 
     * @return possible object is {@link OperationDO.PK }
     * 
     */
    public OperationDO.PK getOperationPK() {
        return operationPK;
    }

    /**
     * Sets the value of the operationPK property.
     * 
     * @param value
     *            allowed object is {@link OperationDO.PK }
     * 
     */
    public void setOperationPK(OperationDO.PK value) {
        this.operationPK = value;
    }

    public static final DOField FLD_OPERATION_PK = DOField.createDOField(DO_TYPE, "OperationPK", OperationDO.PK.class);

    /**
     * The account key has no DOField here; only the account name is registered as a field.
     */
    private AccountDO.PK accountPK;
    private String accountName;
    
    public AccountDO.PK getAccountPK() {
        return accountPK;
    }

    public void setAccountPK(AccountDO.PK accountPK) {
        this.accountPK = accountPK;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    public static final DOField FLD_ACCOUNT_NAME = DOField.createDOField(DO_TYPE, "AccountName", String.class);

    private String message;

    /**
     * Gets the value of the message property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    public static final DOField FLD_MESSAGE = DOField.createDOField(DO_TYPE, "Message", String.class);

    private String description;

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    public static final DOField FLD_DESCRIPTION = DOField.createDOField(DO_TYPE, "Description", String.class);

    /**
     * Boxed, so an audit with no status set reads as null rather than zero.
     */
    private Integer status;

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setStatus(Integer value) {
        this.status = value;
    }

    public static final DOField FLD_STATUS = DOField.createDOField(DO_TYPE, "Status", Integer.class);

    /**
     * Timestamp is mutable. The getter returns the stored instance, so a caller that changes it
     * changes this audit.
     */
    private Timestamp created;

    /**
     * Gets the value of the created property.
     * 
     * @return possible object is {@link Timestamp }
     * 
     */
    public Timestamp getCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     * 
     * @param value
     *            allowed object is {@link Timestamp }
     * 
     */
    public void setCreated(Timestamp value) {
        this.created = value;
    }

    public static final DOField FLD_CREATED = DOField.createDOField(DO_TYPE, "Created", Timestamp.class);

}
