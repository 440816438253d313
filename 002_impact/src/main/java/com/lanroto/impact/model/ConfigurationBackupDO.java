package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The persistence object representing a ConfigurationBackup entity.
 * 
 */
public class ConfigurationBackupDO extends DataObject {
	static final long serialVersionUID = 6886103243533267442L;

	/**
	 * The primary key object for the Configuration Backup data objects.
	 * 
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -2780090393441966181L;
		public static final transient List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());
		
		protected PK(boolean isTemporary) {
			super(isTemporary);
		}
		
		public PK(Integer pkValue) {
			this.keyValue = pkValue;
		}
		
		public Integer getPKValue() {
			return (Integer)this.keyValue;
		}
	}
	
	/**
	 * Starts with a temporary key until setConfigurationBackupPK supplies a real one.
	 */
	public ConfigurationBackupDO() {
		this.pk = new PK(true);
	}

	public PK getConfigurationBackupPK() {
		return (PK)this.pk;
	}
	
	public void setConfigurationBackupPK(PK pk) {
		this.pk = pk;
	}
	
	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}
	
	/**
	 * DO Type to describe the runtime type information regarding the Configuration Backup and its fields.
	 */
	public static final transient DOType DO_TYPE = DOType.createDOType("ConfigurationBackup", ConfigurationBackupDO.class, PK.class);
	
	/**
	 * Boxed, so a backup whose size was never set reads as null, not zero.
	 */
	private Integer contentSize;
	
	static public void assignRepresentation(Object doRepresentation) {
		DO_TYPE.setRepresentation(doRepresentation);
	}
	
	@Override
	public Object representation() {
		return DO_TYPE.getRepresentation();
	}

	@Override
	public DOType type() {
		return DO_TYPE;
	}

	public Integer getContentSize() {
		return contentSize;
	}

	public void setContentSize(Integer contentSize) {
		this.contentSize = contentSize;
	}
	
	// (name, type)
	public static final transient DOField FLD_CONTENT_SIZE = DOField.createDOField(DO_TYPE, "ContentSize", Integer.class);
	
    /**
     * Holds the ID of Appliance that has the configuration file to be backed up
     */
    private ApplianceDO.PK appliancePK;
    
    /**
     * Gets the value of the appliancePK property.
     * 
     * @return possible object is {@link ApplianceDO.PK }
     * 
     */
    public ApplianceDO.PK getAppliancePK() {
        return appliancePK;
    }

    /**
     * Sets the value of the appliancePK property.
     * 
     * @param value allowed object is {@link ApplianceDO.PK }
     * 
     */
    public void setAppliancePK(ApplianceDO.PK value) {
        this.appliancePK = value;
    }
    
    public static final transient DOField FLD_APPLIANCE_PK = DOField.createDOField(DO_TYPE, "AppliancePK", ApplianceDO.PK.class);

	/**
	 * Stored and returned as the same mutable Timestamp instance, so changes made by a caller show
	 * through here.
	 */
	private Timestamp backupDate;
	
	/**
	 * Gets the value of the backupDate property.
	 * 
	 * @return possible object is {@link Timestamp }
	 * 
	 */
	public Timestamp getBackupDate() {
	    return backupDate;
	}

	/**
	 * Sets the value of the backupDate property.
	 * 
	 * @param value allowed object is {@link Timestamp }
	 * 
	 */
	public void setBackupDate(Timestamp value) {
	    this.backupDate = value;
	}

	public static final transient DOField FLD_BACKUP_DATE = DOField.createDOField(DO_TYPE, "BackupDate", Timestamp.class);
	
	@Override
    public List<DataObject.PK> getDependentPKs() {
        // Always a single entry, the appliance key. It is null when setAppliancePK has not been
        // called, because it is added without a check.
        List<DataObject.PK> al = new ArrayList<DataObject.PK>();

        al.add(appliancePK);

        return al;
    }
}
