package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Firmware data object. When created, contains primary key(pk) 
 * of type temporary.
 */
public class FirmwareDO extends DataObject {
	/**
	 * Changing this value makes FirmwareDO instances serialized under the current value fail to
	 * deserialize.
	 */
	static final long serialVersionUID = 7098993526603144852L;

    /**
     * PK: Firmware  primary key of data object
     */
    public static class PK extends DataObject.PK {
        /**
         * Changing this value makes keys serialized under the current value fail to deserialize.
         */
        private static final long serialVersionUID = -3271892690747585324L;
        
        /**
         * An empty list of PK
         */
        public static final List<FirmwareDO.PK> EMPTY_LIST 
        		= Collections.unmodifiableList(new ArrayList<FirmwareDO.PK>());
        
        /**
         * Class constructor
         * 
         * @param isTemporary true if primary key is temporary, false otherwise
         */
        protected PK(boolean isTemporary) {
            super(isTemporary);
        }
        
        /**
         * Class constructor
         * 
         * @param pkValue database primary key value of data object
         */
        public PK(Integer pkValue) {
            // Unlike DomainDO.PK, this constructor is public and has no cache, so every call makes
            // a new key instance.
            this.keyValue = pkValue;
        }
        
        /**
         * Returns primary key value of DO
         * 
         * @return integer value of primary key
         */
        public Integer getPKValue() {
            // Keys built from a database value hold an Integer, so the cast succeeds for them.
            return (Integer)this.keyValue;
        }
    }
    
    /**
     * Class constructor. Creates temporary primary key of type PK
     */
    public FirmwareDO() {
        // A new firmware object starts with a temporary key. setFirmwarePK replaces it with a key
        // built from the database value.
        this.pk = new FirmwareDO.PK(true);
    }
    
    /**
     * Returns pk of firmware data object
     * 
     * @return pk
     */
    public FirmwareDO.PK getFirmwarePK() {
        // The constructor and setFirmwarePK store only FirmwareDO.PK here, which is what this cast
        // relies on.
        return (FirmwareDO.PK)this.pk;
    }
    
    /**
     * Sets PK of data object of type PK
     * 
     * @param pk to set
     */    
    public void setFirmwarePK(FirmwareDO.PK pk) {
        this.pk = pk;
    }
    /**
     * validates firmware data object
     */
    @Override
    public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}
    /**
     * Data object type of Firmware
     */
    public static final DOType DO_TYPE = DOType.createDOType("Firmware", 
    		FirmwareDO.class, PK.class);
    
    /**
     * Assigns an application specific representation of data object type
     * 
     * @param doRepresentation application specific representation to assign
     */
    public static void assignRepresentation(Object doRepresentation) {
    	// DO_TYPE is static, so the representation assigned here is shared by every FirmwareDO
    	// instance.
    	DO_TYPE.setRepresentation(doRepresentation);
    }
    
    /**
     * Returns application specific representation of data object type
     * 
     * @return application specific representation of data object type 
     */
    @Override
    public Object representation() {
    	return DO_TYPE.getRepresentation();
    }

    /**
     * Returns the data object type
     * 
     * @return data object type
     * @see com.lanroto.impact.model.DataObject#type
     */
    @Override
    public DOType type() {
        return DO_TYPE;
    }
    
    /**
     * Indicates whether the firmware content is empty
     * 
     * @return true if the firmware content is not set or its size
     * is less than or equals 0, false otherwise
     */
    public boolean isContentEmpty() {
    	// Content counts as empty for an unset size (read as 0), for 0, and for negative sizes
    	// such as -5. A size of 1 or more counts as content.
    	return this.getFileSize() == null || this.getFileSize().intValue() <= 0;
    }
    
    /**
     * auto generated: fileSize
     */
    private Integer fileSize;
    
    /**
     * Returns fileSize bytes, 0 if not set
     * 
     * @return fileSize
     */
    public Integer getFileSize() {
        // An unset size reads as 0, so callers cannot tell "not set" from an explicit 0.
        // setFileSize(null) also reads back as 0.
        if (this.fileSize == null) {
            return 0;
        }
        return this.fileSize;
    }
    
    /**
     * Sets fileSize bytes
     * 
     * @param fileSize to set to field
     */    
    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }
    
    /**
     * Representation of field: fileSize
     */
    public static final DOField FLD_FILE_SIZE = DOField.createDOField(DO_TYPE, //
    		"FileSize", Integer.class);
    
    /**
     * auto generated: file name
     */
    private String fileName;    
    
    /**
     * Returns file name
     * 
     * @return file name
     */
    public String getFileName() {
        return this.fileName;
    }
    
    /**
     * Sets file name to field
     * 
     * @param fileName to set
     */    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * Representation of field: fileName
     */
    public static final DOField FLD_FILE_NAME = DOField.createDOField(DO_TYPE, //
    		"FileName", String.class);
    
    /**
     * auto generated: description
     */
    private String description;    
    
    /**
     * Returns description
     * 
     * @return description
     */
    public String getDescription() {
        return this.description;
    }
    
    /**
     * Sets description to the field
     * 
     * @param description to set
     */    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Representation of field: description
     */
    public static final DOField FLD_DESCRIPTION = DOField.createDOField(DO_TYPE, //
    		"Description", String.class);
    
    /**
     * auto generated: applianceProductPK
     */
    private ApplianceProductDO.PK applianceProductPK;
    
    /**
     * Returns ApplianceProduct primary key
     * 
     * @return ApplianceProduct primary key 
     */
    public ApplianceProductDO.PK getApplianceProductPK() {
        return this.applianceProductPK;
    }
    
    /**
     * Sets ApplianceProduct primary key to field
     * 
     * @param applianceProductPK to set
     */    
    public void setApplianceProductPK(ApplianceProductDO.PK applianceProductPK) {
        this.applianceProductPK = applianceProductPK;
    }
    
    /**
     * Representation of field: applianceProductPK
     */
    public static final DOField FLD_APPLIANCE_PRODUCT_PK = DOField.createDOField(DO_TYPE, //
    		"ApplianceProductPK", ApplianceProductDO.PK.class);
    
    /**
     * auto generated: appliancePKs
     */
    private List<ApplianceDO.PK> appliancePKs;

    /**
     * Returns ApplianceDO PKs. List is not null
     * Possible to fetch many
     * 
     * @return appliancePKs
     */
    public List<ApplianceDO.PK> getAppliancePKs() {
        // The shared unmodifiable empty list is returned when unset. A set list is returned by
        // reference.
        if (this.appliancePKs == null) {
            return ApplianceDO.PK.EMPTY_LIST;
        }
        return this.appliancePKs;
    }
    
    /**
     * Sets ApplianceDO Primary Keys
     * 
     * @param appliancePKs to set
     */    
    public void setAppliancePKs(List<ApplianceDO.PK> appliancePKs) {
        this.appliancePKs = appliancePKs;
    }
    
    /**
     * Representation of field: appliancePKs
     */
    public static final DOField FLD_APPLIANCE_PKS = DOField.createDOField(DO_TYPE, //
    		"AppliancePKs", List.class);
    
    /**
     * auto generated: fwRevision
     */
    private String fwRevision;    
    
    /**
     * Returns Firmware revision
     * 
     * @return fwRevision
     */
    public String getFwRevision() {
        return this.fwRevision;
    }
    
    /**
     * Sets Firmware Revision field
     * 
     * @param fwRevision to set
     */    
    public void setFwRevision(String fwRevision) {
        this.fwRevision = fwRevision;
    }
    
    /**
     * Representation of field: fwRevision
     */
    public static final DOField FLD_FW_REVISION = DOField.createDOField(DO_TYPE, //
    		"FwRevision", String.class);
    
    /**
     * auto generated: auditPKs 
     */
    private List<AuditDO.PK> auditPKs;
    
    /**
     * Returns list of audit primary keys. List is not null
     * 
     * @return list of AuditPK
     */
    public List<AuditDO.PK> getAuditPKs() {
        // The shared unmodifiable empty list is returned when unset. A set list is returned by
        // reference.
        if (this.auditPKs == null) {
            return AuditDO.PK.EMPTY_LIST;
        }
        return this.auditPKs;
    }
    
    /**
     * Sets list of AuditPK
     * 
     * @param auditPKs to set to field
     */    
    public void setAuditPKs(List<AuditDO.PK> auditPKs) {
        this.auditPKs = auditPKs;
    }
    
    /**
     * Representation of field: auditPKs
     */
    public static final DOField FLD_AUDIT_PKS = DOField.createDOField(DO_TYPE, //
    		"AuditPKs", List.class);

	/**
	 * appliancePKs and auditPKs are read through the null-safe getters, so unset lists add no keys.
	 */
	@Override
	public List<DataObject.PK> getDependentPKs() {
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		// applianceProductPK is added even when null, so the result can hold a null entry.
		al.add(this.applianceProductPK);
		al.addAll(this.getAppliancePKs());
		al.addAll(this.getAuditPKs());
		return al;
	}
}
