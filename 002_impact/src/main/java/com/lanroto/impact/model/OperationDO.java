/*
 * Data object for an operation, shaped like ModelGenerator's DO output: a nested PK wrapping an
 * Integer and a DO_TYPE registered as "Operation". Each of its four properties has a getter, a
 * setter and a DOField descriptor registered against DO_TYPE. It holds no references to other DOs,
 * so getDependentPKs returns an empty list.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @see ModelGenerator
 */
public class OperationDO extends DataObject {
static final long serialVersionUID = 2917748969723471087L;

    public static class PK extends DataObject.PK {

        private static final long serialVersionUID = 7154918287161348032L;

        /**
         * A shared, unmodifiable empty list; adding to it throws UnsupportedOperationException.
         */
        public final static transient List<OperationDO.PK> EMPTY_LIST = Collections.unmodifiableList( new ArrayList<OperationDO.PK>() );
        /**
         * Passes the temporary flag to DataObject.PK; the no-argument OperationDO constructor uses
         * it.
         */
        protected PK( boolean isTemporary ) {
            super( isTemporary );
        }

        public PK( Integer pkValue ) {
            keyValue =           pkValue;
        }

        public Integer getPKValue() {
            return (Integer)keyValue;
        }

    }
    /**
     * A new object starts with a temporary key rather than null; setOperationPK replaces it.
     */
    public OperationDO() {
        pk = new PK( true );

    }


    public PK getOperationPK( ) {
        return (PK)this.pk;
    }
    public void setOperationPK( PK pk ) {
        this.pk = pk;
    }
    public void validate() throws ModelValidatorException {
        ModelValidator.validate(this);
    }
    /**
     * Must stay declared before the FLD_ constants: static fields initialise in text order, and
     * each createDOField call receives DO_TYPE.
     */
    public static transient final DOType DO_TYPE = DOType.createDOType("Operation", OperationDO.class, PK.class);

    /**
     * The representation is stored on the shared DO_TYPE, so it applies to every OperationDO
     * instance.
     */
    public static void assignRepresentation(Object doRepresentation) {
        DO_TYPE.setRepresentation(doRepresentation);
    }
    public Object representation() {
        return DO_TYPE.getRepresentation();
    }
    public DOType type() {
        return DO_TYPE;
    }
    private Integer operationCode;

    public Integer getOperationCode() {
        return operationCode;
    }
    public void setOperationCode(Integer operationCode) {
        this.operationCode = operationCode;
    }
    public static transient final DOField FLD_OPERATION_CODE = DOField.createDOField( DO_TYPE, "OperationCode", Integer.class);
    private String operationName;

    public String getOperationName() {
        return operationName;
    }
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
    public static transient final DOField FLD_OPERATION_NAME = DOField.createDOField( DO_TYPE, "OperationName", String.class);
    private Boolean roleRequired;

    public Boolean getRoleRequired() {
        return roleRequired;
    }
    public void setRoleRequired(Boolean roleRequired) {
        this.roleRequired = roleRequired;
    }
    public static transient final DOField FLD_ROLE_REQUIRED = DOField.createDOField( DO_TYPE, "RoleRequired", Boolean.class);
    private Boolean secureModeRequired;

    public Boolean getSecureModeRequired() {
        return secureModeRequired;
    }
    public void setSecureModeRequired(Boolean secureModeRequired) {
        this.secureModeRequired = secureModeRequired;
    }
    public static transient final DOField FLD_SECURE_MODE_REQUIRED = DOField.createDOField( DO_TYPE, "SecureModeRequired", Boolean.class);

    /**
     * Returns a new list on each call, so callers may add to it without affecting other calls.
     */
    public List<DataObject.PK> getDependentPKs() {
        return new ArrayList<DataObject.PK>();
    }
}
