package com.lanroto.impact.model;

import com.lanroto.impact.util.LRUCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Domain data object. When created, containes primary key(PK) 
 * of type temporary.
 */

public class DomainDO extends DataObject {
	/**
	 * Changing this value makes DomainDO instances serialized under the current value fail to
	 * deserialize.
	 */
	static final long serialVersionUID = -7927983048080375590L;

    /**
     * Domain primary key of object
     */
    public static class PK extends DataObject.PK {
    	/**
    	 * Changing this value makes keys serialized under the current value fail to deserialize.
    	 */
    	static final long serialVersionUID = 8498647548027332424L;
    	
    	/**
    	 * Empty list of Domain PKs 
    	 */
        public static final List<PK> EMPTY_LIST = Collections.unmodifiableList(
        		new ArrayList<PK>());
        
        /**
         * Cache of keys built from database values, keyed by that value and constructed with a
         * capacity of 200. It is static, so all DomainDO objects share it.
         */
        private static final LRUCache<Integer, PK> CACHE 
        	= new LRUCache<Integer, PK>(200); 
        
        /**
         * Class constructor
         * 
         * @param isTemporary true if the key is temporary
         */
        protected PK(boolean isTemporary) {
            // A temporary key is never put in the cache. Only keys made through create() are
            // shared.
            super(isTemporary);
        }
        
        /**
         * Class constructor
         * @param pkValue primary value of primary key
         */
        private PK(Integer pkValue) {
            // This constructor is private, so outside this class a key for a database value comes
            // only from create(), which goes through the cache.
            this.keyValue = pkValue;
        }
        
        /**
         * Returns primary key integer value
         * 
         * @return primary key integer value
         */
        public Integer getPKValue() {
            // Keys made by create() hold an Integer, so the cast succeeds for them.
            return (Integer)this.keyValue;
        }
                
        /**
         * Creates Domain primary key for given database 
         * primary value of key, reusing cached keys
         * 
         * @pkValue database primary value of key
         * @return created primary key
         */
        public static PK create(Integer pkValue) {
        	// The cache is used through the Map interface. A miss builds a new key and stores it,
        	// so later calls with the same value get that instance while it stays in the cache.
        	// Callers compare keys with equals, not ==, because a later miss for the same value
        	// yields a new instance.
        	Map<Integer, PK> map = CACHE; 
    		PK pk = map.get(pkValue);
            if (pk == null) {
            	pk = new PK(pkValue);
            	synchronized (map) {
            		// The put is made while holding the cache's own monitor. The get above is made
            		// without it.
            		map.put(pkValue, pk);
            	}
            }
            return pk;            
        }

        /**
         * Two Domain keys are equal when their key values are equal. Keys of other data object
         * types never equal a Domain key, even with the same number, because the instanceof test
         * is on DomainDO.PK.
         */
        @Override
        public boolean equals(Object o) {
        	return (o instanceof PK) && this.keyValue.equals(((PK)o).keyValue);
        }
    }
    
    /**
     * Class constructor
     */
    public DomainDO() {
        // A new domain starts with a temporary key that is not in the cache. setDomainPK replaces
        // it, for example with the key from PK.create.
        this.pk = new PK(true);
    }
    
    /**
     * Returns primary key of Domain data object
     * 
     * @return primary key value of Domain data object
     */
    public PK getDomainPK() {
        // The constructor and setDomainPK store only DomainDO.PK here, which is what this cast
        // relies on.
        return (PK)this.pk;
    }
    
    /**
     * Sets primary key to Domain data object
     * 
     * @param pk primary key value to set to Domain data object
     */
    public void setDomainPK(PK pk) {
        this.pk = pk;
    }
    /**
     * validates domain data object
     */
    @Override
    public void validate() throws ModelValidatorException {
		// Validation is done by ModelValidator. Any ModelValidatorException it raises passes
		// straight to the caller.
		ModelValidator.validate(this);
	}
    /**
     * Data object type of Domain
     */
    public static final DOType DO_TYPE = DOType.createDOType("Domain", 
    		DomainDO.class, PK.class);
    
    /**
     * Assigns an application specific representation of data object type
     * 
     * @param doRepresentation application specific representation to assign
     */
    public static void assignRepresentation(Object doRepresentation) {
    	// DO_TYPE is static, so the representation assigned here is shared by every DomainDO
    	// instance. Assigning again replaces it for all of them.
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
     * Returns domain data object type
     */
    @Override
    public DOType type() {
        // DO_TYPE is a static field, so it is initialised in textual order. It is declared above
        // every FLD_ constant that passes it to createDOField and must stay there, or those
        // constants would receive null.
        return DO_TYPE;
    }    
    
    /**
     * auto generated: name
     */
    private String name;    
    
    /**
     * Returns name
     * 
     * @return name
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Sets name to field
     * 
     * @param name to set to field
     */    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Representation of field: name
     */
    public static final DOField FLD_NAME = DOField.createDOField(DO_TYPE, //
    		"Name", String.class);
    
    /**
     * auto generated: applianceAuditPK
     */
    private ApplianceAuditDO.PK applianceAuditPK;
    
    /**
     * Returns applianceAudit PK
     * 
     * @return applianceAudit PK
     */
    public ApplianceAuditDO.PK getApplianceAuditPK() {
        return this.applianceAuditPK;
    }
    
    /**
     * Sets applianceAuditPK to fields
     * 
     * @param applianceAuditPK to set for field
     */    
    public void setApplianceAuditPK(ApplianceAuditDO.PK applianceAuditPK) {
        this.applianceAuditPK = applianceAuditPK;
    }
    
    /**
     * Representation of field: ApplianceAuditPK
     */
    public static final DOField FLD_APPLIANCE_AUDIT_PK = DOField.createDOField(DO_TYPE, //
    		"ApplianceAuditPK", ApplianceAuditDO.PK.class);
    
    /**
     * auto generated: appReportDefinitionPKs
     */
    private List<AppReportDefinitionDO.PK> appReportDefinitionPKs;
    
    /**
     * Returns list of appliance report definitionPKs. List is not null
     * 
     * @return appReportDefinitionPKs.
     */
    public List<AppReportDefinitionDO.PK> getAppReportDefinitionPKs() {
        // When unset, the shared unmodifiable empty list is returned, so adding to the result
        // throws UnsupportedOperationException. Use the setter with a new list instead.
        if (this.appReportDefinitionPKs == null) {
            return AppReportDefinitionDO.PK.EMPTY_LIST;
        }
        // The stored list itself is returned, not a copy, so changes made by the caller show in
        // this object.
        return this.appReportDefinitionPKs;
    }
    
    /**
     * Sets list of appliance report definitionPKs 
     * 
     * @param appReportDefinitionPKs of appliance report definition to set
     */    
    public void setAppReportDefinitionPKs(
    		List<AppReportDefinitionDO.PK> appReportDefinitionPKs) {
        this.appReportDefinitionPKs = appReportDefinitionPKs;
    }
    
    /**
     * Representation of field: AppReportDefinitionPKs
     */
    public static final DOField FLD_APP_REPORT_DEFINITION_PKS 
    	= DOField.createDOField(DO_TYPE, "AppReportDefinitionPKs", List.class);
    
    /**
     * description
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
     * Sets description to field
     * 
     * @param description to set to field
     */    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Representation of field: Description
     */
    public static final DOField FLD_DESCRIPTION = DOField.createDOField(DO_TYPE, //
    		"Description", String.class);
    
    /**
     * auto generated: appliances primary keys
     */
    private List<ApplianceDO.PK> appliancePKs;
    
    /**
     * Indicates whether appliances PK list was initialized
     * 
     * @return true if appliances PK list was initialized
     */
    public boolean isAppliancePKsLoaded() {
        // getAppliancePKs returns an empty list both when the list was never set and when it was
        // set empty. Only this method tells the two apart.
        return this.appliancePKs != null;
    }
    
    /**
     * Returns list of appliance PK. List is not null
     * 
     * @return appliance PKs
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
     * Sets appliance PK list 
     * 
     * @param appliancePKs 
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
     * auto generated: disabledAppNumber
     */
    private Integer disabledAppNumber;    
    
    /**
     * Returns disabled appliance number 
     * 
     * @return disabledAppNumber
     */
    public Integer getDisabledAppNumber() {
        // All the appliance counts have no default and may be null; unboxing a null count to int
        // throws NullPointerException.
        return this.disabledAppNumber;
    }
    
    /**
     * Sets disabled appliance number to field
     * 
     * @param disabledAppNumber to set to field
     */    
    public void setDisabledAppNumber(Integer disabledAppNumber) {
        this.disabledAppNumber = disabledAppNumber;
    }
    
    /**
     * Representation of field: DisabledAppNumber
     */
    public static final DOField FLD_DISABLED_APPLIANCE_NUMBER = DOField.createDOField(DO_TYPE, //
    		"DisabledAppNumber", Integer.class);
    
    /**
     * auto generated: failedAppNumber 
     */
    private Integer failedAppNumber;    
    
    /**
     * Returns failed appliance number
     * 
     * @return failedAppNumber
     */
    public Integer getFailedAppNumber() {
        return this.failedAppNumber;
    }
    
    /**
     * Sets failed appliance number to field
     * 
     * @param failedAppNumber to set to field
     */    
    public void setFailedAppNumber(Integer failedAppNumber) {
        this.failedAppNumber = failedAppNumber;
    }
    
    /**
     * Representation of field: FailedAppNumber
     */
    public static final DOField FLD_FAILED_APPLIANCE_NUMBER = DOField.createDOField(DO_TYPE, //
    		"FailedAppNumber", Integer.class);
    
    /**
     * auto generated: connected appliance number
     */
    private Integer connectedAppNumber;    
    
    /**
     * Returns connected appliance number
     * 
     * @return connectedAppNumber
     */
    public Integer getConnectedAppNumber() {
        return this.connectedAppNumber;
    }
    
    /**
     * Sets connected appliance number to field
     * 
     * @param connectedAppNumber to set to field
     */    
    public void setConnectedAppNumber(Integer connectedAppNumber) {
        this.connectedAppNumber = connectedAppNumber;
    }
    
    /**
     * Representation of field: ConnectedAppNumber
     */
    public static final DOField FLD_CONNECTED_APPLIANCE_NUMBER = DOField.createDOField(DO_TYPE, //
            "ConnectedAppNumber", Integer.class);
    
    /**
     * auto generated: disconnectedAppNumber
     */
    private Integer disconnectedAppNumber;    
    
    /**
     * Returns disconnected appliance number
     * 
     * @return disconnectedAppNumber
     */
    public Integer getDisconnectedAppNumber() {
        return this.disconnectedAppNumber;
    }
    
    /**
     * Sets disconnected appliance number to field
     * 
     * @param disconnectedAppNumber to set to field
     */    
    public void setDisconnectedAppNumber(Integer disconnectedAppNumber) {
        this.disconnectedAppNumber = disconnectedAppNumber;
    }
    
    /**
     * Representation of field: DisconnectedAppNumber
     */
    public static final DOField FLD_DISCONNECTED_APPLIANCE_NUMBER = DOField.createDOField(DO_TYPE, //
            "DisconnectedAppNumber", Integer.class);
    
    /**
     * auto generated: unknownAppNumber
     */
    private Integer unknownAppNumber;    
    
    /**
     * Returns number of appliances in unknown state 
     * 
     * @return unknownAppNumber
     */
    public Integer getUnknownAppNumber() {
        return this.unknownAppNumber;
    }
    
    /**
     * Sets number of appliances in unknown state to field 
     * 
     * @param unknownAppNumber to set to field
     */    
    public void setUnknownAppNumber(Integer unknownAppNumber) {
        this.unknownAppNumber = unknownAppNumber;
    }
    
    /**
     * Representation of field: UnknownAppNumber 
     */
    public static final DOField FLD_UNKNOWN_APPLIANCE_NUMBER = DOField.createDOField(DO_TYPE, 
    		"UnknownAppNumber", Integer.class);
    
    /**
     * auto generated: parent domain primary key
     */
    private PK parentDomainPK;
    
    /**
     * Returns parent domain primary key value
     * 
     * @return parent domain primary key value
     */
    public PK getParentDomainPK() {
        // Holds the same key type as this object's own key, so a domain points to its parent
        // through a DomainDO.PK.
        return this.parentDomainPK;
    }
    
    /**
     * Sets parent domain primary key value to field
     * 
     * @param parentDomainPK to set to field
     */    
    public void setParentDomainPK(PK parentDomainPK) {
        this.parentDomainPK = parentDomainPK;
    }
    
    /**
     * Representation of field: parentDomainPK 
     */
    public static final DOField FLD_PARENT_DOMAIN_PK = DOField.createDOField(DO_TYPE, //
    		"ParentDomainPK", PK.class);
    
    /**
     * auto generated: childDomainPKs
     */
    private List<PK> childDomainPKs;
    
    /**
     * Returns child domain primary keys list. List is not null
     * Possible to fetch many
     * 
     * @return childDomainPKs list
     */
    public List<PK> getChildDomainPKs() {
        // The shared unmodifiable empty list is returned when unset. A set list is returned by
        // reference.
        if (this.childDomainPKs == null) {
            return PK.EMPTY_LIST;
        }
        return this.childDomainPKs;
    }
    
    /**
     * Sets childDomainPKs list
     * 
     * @param childDomainPKs to set to field
     */    
    public void setChildDomainPKs(List<PK> childDomainPKs) {
        this.childDomainPKs = childDomainPKs;
    }
    
    /**
     * Representation of field: ChildDomainPKs
     */
    public static final DOField FLD_CHILD_DOMAIN_PKS = //
            DOField.createDOField(DO_TYPE, "ChildDomainPKs", List.class);
    
    /**
     * auto generated: accountPKs
     */
    private List<AccountDO.PK> accountPKs;
    
    /**
     * Returns account primary key list. List is not null
     * 
     * @return primary  key list
     */
    public List<AccountDO.PK> getAccountPKs() {
        if (this.accountPKs == null) {
            return AccountDO.PK.EMPTY_LIST;
        }
        return this.accountPKs;
    }
    
    /**
     * Sets account list
     * 
     * @param accountPKs to set to field
     */    
    public void setAccountPKs(List<AccountDO.PK> accountPKs) {
        this.accountPKs = accountPKs;
    }
    
    /**
     * Representation of field: accountPKs
     */
    public static final DOField FLD_ACCOUNT_PKS = DOField.createDOField(DO_TYPE, //
            "AccountPKs", List.class);
    
    /**
     * auto generated: accountBindingPKs
     */
    private List<AccountBindingDO.PK> accountBindingPKs;
    
    /**
     * Returns list of account binding primary keys. List is not null.
     * Possible to fetch many
     * 
     * @return accountBindingPKs
     */
    public List<AccountBindingDO.PK> getAccountBindingPKs() {
        if (this.accountBindingPKs == null) {
            return AccountBindingDO.PK.EMPTY_LIST;
        }
        return this.accountBindingPKs;
    }
    
    /**
     * Sets list of AccountBinding primary key
     * 
     * @param accountBindingPKs to set to field
     */    
    public void setAccountBindingPKs(List<AccountBindingDO.PK> accountBindingPKs) {
        this.accountBindingPKs = accountBindingPKs;
    }
    
    /**
     * Representation of field: accountBindingPKs
     */
    public static final DOField FLD_ACCOUNT_BINDING_PKS = DOField.createDOField(DO_TYPE, //
            "AccountBindingPKs", List.class);
    
    /**
     * auto generated: configurationProfilePKs list
     */
    private List<ConfigurationProfileDO.PK> configurationProfilePKs;
    
    /**
     * Returns configurationProfilePKs list. List is not null
     * Possible to fetch many
     * 
     * @return configurationProfilePKs list
     */
    public List<ConfigurationProfileDO.PK> getConfigurationProfilePKs() {
        if (this.configurationProfilePKs == null) {
            return ConfigurationProfileDO.PK.EMPTY_LIST;
        }
        return this.configurationProfilePKs;
    }
    
    /**
     * Sets ConfigurationProfilePKs list
     * 
     * @param configurationProfilePKs to set to the corresponding field
     */    
    public void setConfigurationProfilePKs(List<ConfigurationProfileDO.PK> configurationProfilePKs) {
        this.configurationProfilePKs = configurationProfilePKs;
    }
    
    /**
     * Representation of field: configurationProfilePKs 
     */
    public static final DOField FLD_CONFIGURATION_PROFILE_PKS = DOField.createDOField(DO_TYPE, //
            "ConfigurationProfilePKs", List.class);
    
    /**
     * auto generated: Audit
     */
    private Map<Class<? extends DataObject.PK>, List<AuditDO.PK>> audit;
    
    /**
     * Returns map of audit entries. Returns a new empty map if not set.
     * 
     * @return audit map
     */
    public Map<Class<? extends DataObject.PK>, List<AuditDO.PK>> 
    	getAudit() 
    {
        if (this.audit == null) {
            // When unset, a new map is built on every call and not stored. Entries put into it are
            // lost: getAudit().put(k, v) followed by getAudit() on an unset object gives an empty
            // map. Call setAudit to keep entries.
            return new HashMap<Class<? extends DataObject.PK>, List<AuditDO.PK>>();
        }
        return this.audit;
    }
    
    /**
     * Sets audit map.
     * 
     * @param audit audit map
     */    
    public void setAudit(Map<Class<? extends DataObject.PK>, List<AuditDO.PK>> audit) {
        this.audit = audit;
    }
    
    /**
     * Representation of field: Audit
     */
    public static final DOField FLD_AUDIT_PKS = DOField.createDOField(DO_TYPE, //
    		"Audit", Map.class);
    
    /**
     * auto generated: primaryAccountPK
     */
    private AccountDO.PK primaryAccountPK;
    
    /**
     * Returns primary account primary key
     * 
     * @return primaryAccountPK
     */
    public AccountDO.PK getPrimaryAccountPK() {
        return this.primaryAccountPK;
    }
    
    /**
     * Sets primary account PK to field
     * 
     * @param primaryAccountPK to set to field
     */    
    public void setPrimaryAccountPK(AccountDO.PK primaryAccountPK) {
        this.primaryAccountPK = primaryAccountPK;
    }
    
    /**
     * Representation of field: primaryAccountPK
     */
    public static final DOField FLD_PRIMARY_ACCOUNT_PK = DOField.createDOField(DO_TYPE, // 
    		"PrimaryAccountPK", AccountDO.PK.class);
    
    /**
     * auto generated: isPrimary
     */
    private Boolean isPrimary;    
    
    /**
     * Indicates whether domain is primary
     * 
     * @return isPrimary
     */
    public Boolean getIsPrimary() {
        // Boolean, not boolean: null means unset, and unboxing it throws NullPointerException.
        return this.isPrimary;
    }
    
    /**
     * Sets isPrimary
     * 
     * @param isPrimary to set to field
     */    
    public void setIsPrimary(Boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
    
    /**
     * Representation of field: isPrimary */
    public static final DOField IS_PRIMARY = DOField.createDOField(DO_TYPE, "IsPrimary", Boolean.class);
    
    /**
     * auto generated: alertPKs
     */
    private List<AlertDO.PK> alertPKs;
    
    /**
     * Returns list of alert primary keys. List is not null
     * 
     * @return alertPKs list
     */
    public List<AlertDO.PK> getAlertPKs() {
        if (this.alertPKs == null) {
            return AlertDO.PK.EMPTY_LIST;
        }
        return this.alertPKs;
    }
    
    /**
     * Sets list of AlertPK
     * 
     * @param alertPKs to set to field
     */    
    public void setAlertPKs(List<AlertDO.PK> alertPKs) {
        this.alertPKs = alertPKs;
    }
    
    /**
     * Representation of field: alertPKs
     */
    public static final DOField FLD_ALERT_PKS = DOField.createDOField(DO_TYPE, //
            "AlertPKs", List.class);
    
    /**
     * auto generated: hbInterval
     */
    private Integer hbInterval;    
    
    /**
     * Returns heartbeat interval
     * 
     * @return hbInterval
     */
    public Integer getHbInterval() {
        return this.hbInterval;
    }
    
    /**
     * Sets heartbeat interval to field
     * 
     * @param hbInterval to set to field
     */    
    public void setHbInterval(Integer hbInterval) {
        this.hbInterval = hbInterval;
    }
    
    /**
     * Representation of field: hbInterval 
     */
    public static final DOField FLD_HB_INTERVAL = DOField.createDOField(DO_TYPE, //
    		"HbInterval", Integer.class);
    
    /**
     * auto generated: hbLatencyInterval
     */
    private Integer hbLatencyInterval;    
    
    /**
     * Returns heart beat latency interval
     * 
     * @return hbLatencyInterval
     */
    public Integer getHbLatencyInterval() {
        return this.hbLatencyInterval;
    }
    
    /**
     * Sets heartbeat latency interval to field
     * 
     * @param hbLatencyInterval to set to field
     */    
    public void setHbLatencyInterval(Integer hbLatencyInterval) {
        this.hbLatencyInterval = hbLatencyInterval;
    }
    /**
     * Representation of field: hbLatencyInterval
     */
    public static final DOField FLD_HB_LATENCY_INTERVAL = DOField.createDOField(DO_TYPE, //
    		"HbLatencyInterval", Integer.class);
    
    /**
     * auto generated: maxBackupNumber
     */
    private Integer maxBackupNumber;    
    
    /**
     * Returns max backup number
     * 
     * @return maxBackupNumber
     */
    public Integer getMaxBackupNumber() {
        return this.maxBackupNumber;
    }
    
    /**
     * Sets max backup number to field
     * 
     * @param maxBackupNumber to set to field
     */    
    public void setMaxBackupNumber(Integer maxBackupNumber) {
        this.maxBackupNumber = maxBackupNumber;
    }
    
    /**
     * Representation of field: maxBackupNumber
     */
    public static final DOField FLD_MAX_BACKUP_NUMBER = DOField.createDOField(DO_TYPE, //
    		"MaxBackupNumber", Integer.class);
    
    /**
     * auto generated: hbPingInterval
     */
    private Integer hbPingInterval;    
    
    /**
     * Returns heart beat ping interval
     * 
     * @return hbPingInterval
     */
    public Integer getHbPingInterval() {
        return this.hbPingInterval;
    }
    
    /**
     * Sets heart beat ping interval
     * 
     * @param hbPingInterval to set to field
     */    
    public void setHbPingInterval(Integer hbPingInterval) {
        this.hbPingInterval = hbPingInterval;
    }
    
    /**
     * Representation of field: hbPingInterval */
    public static final DOField FLD_HB_PING_INTERVAL = DOField.createDOField(DO_TYPE, //
            "HbPingInterval", Integer.class);
    
    /**
     * auto generated: applianceUnknownStateTimeout
     */
    private Integer applianceUnknownStateTimeout;    
    
    /**
     * Returns appliance unknown state timeout value
     * 
     * @return applianceUnknownStateTimeout
     */
    public Integer getApplianceUnknownStateTimeout() {
        return this.applianceUnknownStateTimeout;
    }
    
    /**
     * Sets appliance unknown state timeout to field
     * 
     * @param applianceUnknownStateTimeout to set to field
     */    
    public void setApplianceUnknownStateTimeout(Integer applianceUnknownStateTimeout) {
        this.applianceUnknownStateTimeout = applianceUnknownStateTimeout;
    }
    /**
     * Representation of field: applianceUnknownStateTimeout
     */
    public static final DOField FLD_APPLIANCE_UNKNOWN_STATE_TIMEOUT = DOField.createDOField(DO_TYPE, //
    		"ApplianceUnknownStateTimeout", Integer.class);
    
    /**
     * auto generated: maxAlertLogNumber
     */
    private Integer maxAlertLogNumber;    
    
    /**
     * Returns max alert log number
     * 
     * @return maxAlertLogNumber
     */
    public Integer getMaxAlertLogNumber() {
        return this.maxAlertLogNumber;
    }
    
    /**
     * Sets max alert log number field
     * 
     * @param maxAlertLogNumber to set
     */    
    public void setMaxAlertLogNumber(Integer maxAlertLogNumber) {
        this.maxAlertLogNumber = maxAlertLogNumber;
    }
    
    /**
     * Representation of field: maxAlertLogNumber 
     */
    public static final DOField FLD_MAX_ALERT_LOG_NUMBER = DOField.createDOField(DO_TYPE, //
            "MaxAlertLogNumber", Integer.class);

    /**
     * auto generated: domainTokenMC - mixed case
     */
    private String domainTokenMC;
    
    /**
     * auto generated: domainToken
     */
    private String domainToken;    
    
    /**
     * Returns domain token string 
     * 
     * @return domain token string
     */
    public String getDomainToken() {
        return this.domainToken;
    }
    
    /**
     * Returns mixed case domain token string 
     * 
     * @return mixed case domain token string
     */
    public String getDomainTokenMixedCase() {
        // The mixed-case value has no DOField of its own. Only the domain token field is described
        // by FLD_DOMAIN_TOKEN.
        return this.domainTokenMC;
    }
    
    /**
     * Sets domain token value, unchanged, to both token fields
     * 
     * @param domainToken to set
     */    
    public void setDomainToken(String domainToken) {
        // Both fields get the same value unchanged. Through this setter the upper-cased field may
        // hold lower-case letters.
        this.domainTokenMC = domainToken;
    	this.domainToken = domainToken;
    }
    
    /**
     * Sets mixed case domain token value; the domain token is
     * stored upper-cased
     * 
     * @param domainToken to set
     */    
    public void setDomainTokenMixedCase(String domainToken) {
        // The mixed-case field is assigned first. For a null argument, toUpperCase throws
        // NullPointerException after domainTokenMC is already null, and domainToken keeps its old
        // value.
        this.domainTokenMC = domainToken;
    	// toUpperCase() uses the default locale, so the stored token can differ between locales.
    	// For example, "abC1" becomes "ABC1".
    	this.domainToken = domainToken.toUpperCase();
    }
    
    /**
     * Representation of field: domainToken
     */
    public static final DOField FLD_DOMAIN_TOKEN = DOField.createDOField(DO_TYPE, //
    		"DomainToken", String.class);
    
    /**
     * auto generated: productBindingPKs
     */
    private List<ProductBindingDO.PK> productBindingPKs;
    
    /**
     * Returns list of product bindings primary keys. List is not null.
     * Possible to fetch many
     * 
     * @return productBindingPKs list
     */
    public List<ProductBindingDO.PK> getProductBindingPKs() {
        if (this.productBindingPKs == null) {
            return ProductBindingDO.PK.EMPTY_LIST;
        }
        return this.productBindingPKs;
    }
    
    /**
     * Sets product binding list
     * 
     * @param productBindingPKs to set
     */    
    public void setProductBindingPKs(List<ProductBindingDO.PK> productBindingPKs) {
        this.productBindingPKs = productBindingPKs;
    }
    
    /**
     * Representation of field: productBindingPKs 
     */
    public static final DOField FLD_PRODUCT_BINDING_PKS = DOField.createDOField(DO_TYPE, // 
    		"ProductBindingPKs", List.class);
    
    /**
     * auto generated: maxApplianceAuditReportNumber
     */
    private Integer maxApplianceAuditReportNumber;    
    
    /**
     * Returns maximum number of appliance audit reports
     * 
     * @return maxApplianceAuditReportNumber
     */
    public Integer getMaxApplianceAuditReportNumber() {
        return this.maxApplianceAuditReportNumber;
    }
    
    /**
     * Sets maximum number of appliance audit reports
     * 
     * @param maxApplianceAuditReportNumber to set
     */    
    public void setMaxApplianceAuditReportNumber(
    		Integer maxApplianceAuditReportNumber) 
    {
        this.maxApplianceAuditReportNumber = maxApplianceAuditReportNumber;
    }
    
    /**
     * Representation of field: maxApplianceAuditReportNumber
     */
    public static final DOField FLD_MAX_APPLIANCE_AUDIT_REPORT_NUMBER = DOField.createDOField(DO_TYPE, // 
            "MaxApplianceAuditReportNumber", Integer.class);
    
    /**
     * The list fields are read through the null-safe getters, so unset lists contribute no keys.
     */
    @Override
    public List<DataObject.PK> getDependentPKs() {
        List<DataObject.PK> al = new ArrayList<DataObject.PK>();
        al.addAll(getAppliancePKs());
        // A single key is added only when it is set. The same holds for primaryAccountPK below.
        if (this.parentDomainPK != null) {
            al.add(this.parentDomainPK);
        }
        al.addAll(getChildDomainPKs());
        al.addAll(getAccountPKs());
        al.addAll(getConfigurationProfilePKs());
        if (this.primaryAccountPK != null) {
            al.add(this.primaryAccountPK);
        }
        al.addAll(getAppReportDefinitionPKs());
        return al;
    }

    /**
     * Only appliance keys are returned. appliancePKs is read through the null-safe getter, so an
     * unset list gives an empty result.
     */
    @Override
    public List<? extends DataObject.PK> getPKsToRefresh() {
      List<DataObject.PK> al = new ArrayList<DataObject.PK>();
      al.addAll(getAppliancePKs());
      return al;      
    }
    
}
