/*
 * Holds the persisted state of one appliance: identity, domain and product links, network address,
 * firmware, heartbeat and connectivity status, config-change flags, and lists of keys to related
 * records. Each stored property pairs a private field and accessors with a static DOField
 * descriptor registered on DO_TYPE. Several getters are derived rather than stored: failure, go-to
 * support and the config-change text are computed from status, protocols, the disabled flag and
 * configChanged, and their setters either rewrite status or do nothing. getDependentPKs gathers
 * the domain key and several link lists into one fresh list.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.model.plugin.ApplianceSpecificSectionDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Static initializers run in textual order, so DO_TYPE must stay declared above every FLD_
 * constant, since each FLD_ call receives DO_TYPE and would otherwise receive null.
 */
public class ApplianceDO extends DataObject
{
	static final long serialVersionUID = 6819879716568175716L;
	
    /**
     * Appliance key wrapping an Integer in the inherited keyValue; equality is overridden here to
     * compare key values.
     */
    public static class PK extends DataObject.PK
    {
    	static final long serialVersionUID = 7788686337648316128L;
    	
        /**
         * Shared unmodifiable empty list of appliance keys, returned as a constant instead of
         * allocating a new empty list.
         */
        public static final List<ApplianceDO.PK> EMPTY_LIST = Collections.<ApplianceDO.PK>unmodifiableList(new ArrayList<ApplianceDO.PK>());
        /**
         * Creates a key flagged temporary through the parent constructor, with no key value
         * assigned here; the no-argument ApplianceDO constructor uses it for appliances not yet
         * stored.
         */
        protected PK(boolean isTemporary) { super(isTemporary); }

        /**
         * Wraps an existing key value; getPKValue casts keyValue back to Integer, so only Integer
         * values fit this key.
         */
        public PK(Integer pkValue) { keyValue = pkValue; }

        public Integer getPKValue() { return (Integer)keyValue; }
        
        /**
         * Two keys are equal only when the other object is also an ApplianceDO.PK and the key
         * values are equal, so a key of another DO type with the same number is never equal.
         */
        public boolean equals(Object o) { return (o instanceof ApplianceDO.PK && keyValue.equals(((ApplianceDO.PK)o).keyValue)); }
    }

    // Application layer protocols
    public static final Integer PROTOCOL_HTTP = 1;
    public static final Integer PROTOCOL_HTTPS = 2;
    public static final Integer PROTOCOL_TELNET = 3;
    public static final Integer PROTOCOL_VNC = 4;
    
    /**
     * Connectivity codes stored in status: 0 connected, 1 failed, 2 disconnected, and null for
     * unknown, so a null status field reads as unknown rather than missing.
     */
    public static final Integer STAT_FAILED = 1;
    public static final Integer STAT_UNKNOWN = null;
    public static final Integer STAT_CONNECTED = 0;
    public static final Integer STAT_DISCONNECTED = 2;
    
    public static final int GM_HB_FEATURE_NEVER_FAIL 		= 0x00000200;

    public static final int CONFIG_CHANGED_APPLIANCE_CONSOLE 	= 1;
    public static final int CONFIG_CHANGED_GM 					= 2;
    
    /**
     * Starts every new appliance with a temporary key; setAppliancePK replaces it with a real one.
     */
    public ApplianceDO() { pk = new ApplianceDO.PK(true); }

    public ApplianceDO.PK getAppliancePK() { return(ApplianceDO.PK)pk; }
    public void setAppliancePK(ApplianceDO.PK pk) { this.pk = pk; }
    
    /**
     * Validation is delegated to ModelValidator, which receives the whole object.
     */
    public void validate() throws ModelValidatorException { ModelValidator.validate(this); }

    // TYPE
    public static final DOType DO_TYPE = DOType.createDOType("Appliance", ApplianceDO.class, ApplianceDO.PK.class);
    public static void assignRepresentation(Object doRepresentation) { DO_TYPE.setRepresentation(doRepresentation); }
    public Object representation() { return DO_TYPE.getRepresentation(); }
    public DOType type() { return DO_TYPE; }

    // NAME
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public static final DOField FLD_NAME = DOField.createDOField(DO_TYPE, "Name", String.class);
    
    // DOMAIN PK
    private DomainDO.PK domainPK;
    
    public DomainDO.PK getDomainPK(){ return domainPK; }
    public void setDomainPK(DomainDO.PK domainPK){ this.domainPK = domainPK; }
    public static final DOField FLD_DOMAIN_PK = DOField.createDOField(DO_TYPE, "DomainPK", DomainDO.PK.class);
    
    // SERIAL NUMBER
    private String serialNumber;
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public static final DOField FLD_SERIAL_NUMBER = DOField.createDOField(DO_TYPE, "SerialNumber", String.class);
    
    // HEARTBEAT TIME
    private DateWrapper heartbeatTime;
    /**
     * Stored in a DateWrapper; the getter unwraps it to a Date.
     */
    public Date getHeartbeatTime() { return DateWrapper.unwrapDate(heartbeatTime); }
    /**
     * Passes the current wrapper together with the new date to DateWrapper.wrap, and stores
     * whatever that returns.
     */
    public void setHeartbeatTime(Date heartbeatTime) { this.heartbeatTime = DateWrapper.wrap(this.heartbeatTime, heartbeatTime); }
    public static final DOField FLD_HEARTBEAT_TIME = DOField.createDOField(DO_TYPE, "HeartbeatTime", Date.class);
    
    //NEXT HEARTBEAT TIME
    private Date nextHeartbeatTime;
    /**
     * Kept as a plain Date, unlike heartbeatTime, so no wrapping happens here.
     */
    public Date getNextHeartbeatTime() { return nextHeartbeatTime; }
    public void setNextHeartbeatTime(Date nextHeartbeatTime) { this.nextHeartbeatTime = nextHeartbeatTime; }
    public static final DOField FLD_NEXT_HEARTBEAT_TIME = DOField.createDOField(DO_TYPE, "NextHeartbeatTime", Date.class);
    
    // IP COLUMN
    private String ip;
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public static final DOField FLD_IP = DOField.createDOField(DO_TYPE, "Ip", String.class);
    
    // PORT 
    private Integer port;
    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
    public static final DOField FLD_PORT = DOField.createDOField(DO_TYPE, "Port", Integer.class);
    
    // FIRMWARE REVISION
    private String fwRevision;
    public String getFwRevision() { return fwRevision; }
    public void setFwRevision(String revision) { fwRevision = revision; }
    public static final DOField FLD_FW_REVISION = DOField.createDOField(DO_TYPE, "FwRevision", String.class);

    // COOKIE
    private String cookie;
    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public static final DOField FLD_COOKIE = DOField.createDOField(DO_TYPE, "Cookie", String.class);
    
    // FEATURE MASK - features that this appliance supports
    private Integer featureMask; 
    public Integer getFeatureMask() { return featureMask; }
    public void setFeatureMask(Integer featureMask) { this.featureMask = featureMask; }
    public static final DOField FLD_FEATURE_MASK = DOField.createDOField(DO_TYPE, "FeatureMask", Integer.class);
    
    private Integer masterApplianceId;
    public Integer getMasterApplianceId() { return masterApplianceId; }
    public void setMasterApplianceId(Integer masterApplianceId) { this.masterApplianceId = masterApplianceId; }
    public static final DOField FLD_MASTER_APPLIANCE_ID = DOField.createDOField(DO_TYPE, "MasterApplianceId", Integer.class);
  
    /**
     * True only when the appliance has at least one protocol, status is exactly 0 (connected) and
     * isDisabled is not TRUE; a null or empty protocol array, a null or non-zero status, or a TRUE
     * disabled flag all give false, while a null disabled flag counts as enabled.
     */
    public Boolean getSupportGoTo(){
    	return (getApplianceProtocolDOs() != null && getApplianceProtocolDOs().length > 0 &&
    			STAT_CONNECTED.equals(getStatus()) && !Boolean.TRUE.equals(getIsDisabled()));
    }
    
    //FIRMWARE LINKS
    private List<FirmwareDO.PK> firmwarePKs;
    /**
     * Unlike the other link-list getters, this one returns the field as is and can return null.
     */
    public List<FirmwareDO.PK> getFirmwarePKs() { return this.firmwarePKs; }
    public void setFirmwarePKs(List<FirmwareDO.PK> firmwarePKs) { this.firmwarePKs = firmwarePKs; }
    public static final DOField FLD_FIRMWARE_PKS = DOField.createDOField(DO_TYPE, "FirmwarePKs", List.class);
    
    //CONFIGURATION BACKUP LINKS
    private List<ConfigurationBackupDO.PK> configurationBackupPKs;
    public List<ConfigurationBackupDO.PK> getConfigurationBackupPKs(){
    	// Returns the key class's static EMPTY_LIST when nothing is set, so callers can iterate
    	// without a null check; change the links through the setter rather than by adding to the
    	// returned list, which may be that shared constant.
    	return (configurationBackupPKs == null) ? ConfigurationBackupDO.PK.EMPTY_LIST:configurationBackupPKs;
    }
    public void setConfigurationBackupPKs(List<ConfigurationBackupDO.PK> configurationBackupPKs){ this.configurationBackupPKs = configurationBackupPKs; }
    public static final DOField FLD_CONFIGURATION_BACKUP_PKS = DOField.createDOField(DO_TYPE, "ConfigurationBackupPKs", List.class);
    
   //APPLIED PROFILES LINKS
    private List<AppliedProfileDO.PK> appliedProfilePKs;
    public List<AppliedProfileDO.PK> getAppliedProfilePKs(){
    	return (appliedProfilePKs == null) ? AppliedProfileDO.PK.EMPTY_LIST:appliedProfilePKs;
    }
    public void setAppliedProfilePKs(List<AppliedProfileDO.PK> appliedProfilePKs){ this.appliedProfilePKs = appliedProfilePKs; }
    public static final DOField FLD_APPLIED_PROFILE_PKS = DOField.createDOField(DO_TYPE, "AppliedProfilePKs", List.class);

    //APPLIANCE PRODUCT
    private ApplianceProductDO.PK applianceProductPK;
    
    public ApplianceProductDO.PK getApplianceProductPK(){ return applianceProductPK; }
    public void setApplianceProductPK(ApplianceProductDO.PK applianceProductPK){ this.applianceProductPK = applianceProductPK; }
    public static final DOField FLD_APPLIANCE_PRODUCT_PK = DOField.createDOField(DO_TYPE, "ApplianceProductPK", ApplianceProductDO.PK.class);
    
    /**
     * Gives null when no product key is set, otherwise the product key's Integer value.
     */
    public Integer getApplianceProductId() {
    	return this.applianceProductPK == null ?
    			null : this.applianceProductPK.getPKValue();
    }
    
    public void setApplianceProductId(Integer applianceProductId) {
    	// Always replaces the product key with whatever ApplianceProductDO.PK.create builds from
    	// the id, so this and setApplianceProductPK write the same field.
    	this.applianceProductPK = ApplianceProductDO.PK.create(applianceProductId);
    }
    public static final DOField FLD_APPLIANCE_PRODUCT_ID = DOField.createDOField(DO_TYPE, "ApplianceProductId", Integer.class);

    private List<ScheduledCommandDO.PK> scheduledCommandPKs;
    public List<ScheduledCommandDO.PK> getScheduledCommandPKs(){
    	return (scheduledCommandPKs == null) ? ScheduledCommandDO.PK.EMPTY_LIST : scheduledCommandPKs;
    }
    public void setScheduledCommandPKs(List<ScheduledCommandDO.PK> scheduledCommandPKs){ this.scheduledCommandPKs = scheduledCommandPKs; }
    public static final DOField FLD_SCHEDULED_COMMAND_PKS = DOField.createDOField(DO_TYPE, "ScheduledCommandPKs", List.class);
    
    // IS_DISABLED
	private Boolean isDisabled;
	/**
	 * Null is treated as not disabled by getSupportGoTo, which only checks for TRUE.
	 */
	public Boolean getIsDisabled() { return isDisabled;	}
	public void setIsDisabled(Boolean isDisabled) {	this.isDisabled = isDisabled; }
	public static final DOField FLD_IS_DISABLED = DOField.createDOField(DO_TYPE, "IsDisabled", Boolean.class);
    
    // STATUS (connectivity status)
    private Integer status;
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public static final DOField FLD_STATUS = DOField.createDOField(DO_TYPE, "Status", Integer.class);
    
    // DOMAIN_TOKEN
    private String domainToken;
    public String getDomainToken() { return domainToken; }
    public void setDomainToken(String domainToken) { this.domainToken = domainToken; }
    public static final DOField FLD_DOMAIN_TOKEN = DOField.createDOField(DO_TYPE, "DomainToken", String.class);
    
    //ALERT NOTIFICATION LINKS
    private List<AlertNotificationDO.PK> alertNotificationPKs;
    public List<AlertNotificationDO.PK> getAlertNotificationPKs() {
    		return (alertNotificationPKs == null) ? AlertNotificationDO.PK.EMPTY_LIST:alertNotificationPKs;
    	}
    public void setAlertNotificationPKs(List<AlertNotificationDO.PK> alertNotificationPKs) {
    	this.alertNotificationPKs = alertNotificationPKs;
    	}
    public static final DOField FLD_ALERT_NOTIFICATION_PKS = DOField.createDOField(DO_TYPE, "AlertNotificationPKs", List.class);
    
    public Boolean getFailed() {
    	// Failed is true for any non-null status other than 0, so both failed (1) and disconnected
    	// (2) read as TRUE; a null (unknown) status or 0 reads as FALSE.
    	return (status == null || status.intValue() == STAT_CONNECTED.intValue()) 
    			? Boolean.FALSE : Boolean.TRUE;
    }
    public void setFailed(Boolean failed) {
    	// Writes status directly: TRUE sets 1 (failed), while FALSE or null sets 0 (connected), so
    	// setFailed(false) on a disconnected appliance makes it connected.
    	if (Boolean.TRUE.equals(failed))
    		status = STAT_FAILED;
    	else
    		status = STAT_CONNECTED;
    }
    public static final DOField FLD_FAILED = DOField.createDOField(DO_TYPE, "Failed", Boolean.class);

    // Config changed (UAL)
    private Integer configChanged;
    public Integer getConfigChanged() { return configChanged; }
    public void setConfigChanged(Integer configChanged) { this.configChanged = configChanged; }
    public static final DOField FLD_CONFIG_CHANGED = DOField.createDOField(DO_TYPE, "ConfigChanged", Integer.class);

    // configChangedStr
    public String getConfigChangedStr() { return (configChanged == null || configChanged.intValue() <= 0) ? "No" : "Yes"; }
    /**
     * Ignores its argument; the value is always derived from configChanged, so any write through
     * this property is discarded.
     */
    public void setConfigChangedStr(String configChanged) { /* do nothing */ }
    public static final DOField FLD_CONFIG_CHANGED_STR = DOField.createDOField(DO_TYPE, "ConfigChangedStr", String.class);
    
    // UnknownStateStart
    private DateWrapper unknownStateStart;
    public Date getUnknownStateStart() { return DateWrapper.unwrapDate(unknownStateStart); }
    public void setUnknownStateStart(Date unknownStateStart) { this.unknownStateStart = DateWrapper.wrap(this.unknownStateStart, unknownStateStart); }
    /**
     * Same as setUnknownStateStart but hands a long to DateWrapper.wrap instead of a Date.
     */
    public void setUnknownStateStartAsLong(long unknownStateStart) { this.unknownStateStart = DateWrapper.wrap(this.unknownStateStart, unknownStateStart); }
    public static final DOField FLD_UNKNOWN_STATE_START = DOField.createDOField(DO_TYPE, "UnknownStateStart", Date.class);

    public String getConfigChangeCause() {
    	// Null or 0 yields an empty string, and any other value starts as "Unknown"; 1 and 2 are
    	// then overridden below, so for example 3 gives "Unknown" while getConfigChangedStr gives
    	// "Yes".
    	String cause = (configChanged == null || configChanged.intValue() == 0) ? "" : "Unknown";
    	if (Integer.valueOf(CONFIG_CHANGED_APPLIANCE_CONSOLE).equals(configChanged)) {
    		cause = "Appliance Console";
    	}
    	if (Integer.valueOf(CONFIG_CHANGED_GM).equals(configChanged)) {
    		cause = "GateManager";
    	}
    	return cause; 
    }
    /**
     * Ignores its argument; the cause text is always derived from configChanged.
     */
    public void setConfigChangeCause(String configChangeCause) { /* do nothing */ }
    public static final DOField FLD_CONFIG_CHANGE_CAUSE = DOField.createDOField(DO_TYPE, "ConfigChangeCause", String.class);

    /**
     * Has no DOField descriptor, unlike the registered properties above.
     */
    private Boolean fromUAL;
    public Boolean getFromUAL() { return fromUAL; }
    public void setFromUAL(Boolean fromUAL) { this.fromUAL = fromUAL; }
    
    // needBackup
    private Boolean needBackup;
    public Boolean getNeedBackup() { return this.needBackup; }
    public void setNeedBackup(Boolean needBackup) { this.needBackup = needBackup; }
    public static final DOField FLD_NEED_BACKUP = DOField.createDOField(DO_TYPE, "NeedBackup", Boolean.class);
    
	// Appliance-Specific Section
	private ApplianceSpecificSectionDO specificSection;

	// Accessors
	public ApplianceSpecificSectionDO getSpecificSection() { return specificSection; }
	/**
	 * Has no DOField descriptor, unlike the registered properties.
	 */
	public void setSpecificSection(ApplianceSpecificSectionDO specificSection) { this.specificSection = specificSection; }

	/**
	 * Implementation of getDependentPKs
	 */
	public List<DataObject.PK> getDependentPKs() {
		// Builds a fresh list on every call, so callers may modify it without touching this
		// object's lists.
		ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>();
		
		// Added even when null, so the result can hold a null entry if no domain is set.
		al.add(domainPK);
		
		// The null-safe getters are used instead of the fields so addAll never receives null;
		// firmware, alert log, appliance log and product keys are not included. Example: a domain,
		// two backups and one audit give four entries.
		al.addAll(getConfigurationBackupPKs());
		al.addAll(getAppliedProfilePKs());
		al.addAll(getScheduledCommandPKs());
		al.addAll(getAlertNotificationPKs());
		al.addAll(getAuditPKs());
		
		return al;
	}
	
	//RECONNECT TIME
    private DateWrapper reconnectTime;
    public Date getReconnectTime() { return DateWrapper.unwrapDate(reconnectTime); }
    public void setReconnectTime(Date reconnectTime) { this.reconnectTime = DateWrapper.wrap(this.reconnectTime, reconnectTime); }
    public static final DOField FLD_RECONNECT_TIME = DOField.createDOField(DO_TYPE, "ReconnectTime", Date.class);
    
    // APPLIANCE PROTOCOLS
    ApplianceProtocolDO applianceProtocolDOs[];
    /**
     * Returns the stored array itself, so changes to its elements affect this object.
     */
    public ApplianceProtocolDO[] getApplianceProtocolDOs() { return applianceProtocolDOs; }
    public void setApplianceProtocolDOs(ApplianceProtocolDO[] applianceProtocolDOs) { this.applianceProtocolDOs = applianceProtocolDOs; }
    public static final DOField FLD_APPLIANCE_PROTOCOLS = DOField.createDOField(DO_TYPE, "ApplianceProtocolDOs", ApplianceProtocolDO[].class);
    
    
   //ALERT LOGS LINKS
    private List<AlertLogDO.PK> alertLogPKs;
    public List<AlertLogDO.PK> getAlertLogPKs(){
    	return (alertLogPKs == null) ? AlertLogDO.PK.EMPTY_LIST:alertLogPKs;
    }
    public void setAlertLogPKs(List<AlertLogDO.PK> alertLogPKs){ this.alertLogPKs = alertLogPKs; }
    public static final DOField FLD_ALERT_LOG_PKS = DOField.createDOField(DO_TYPE, "AlertLogPKs", List.class);

   //AUDITS LINKS
    private List<AuditDO.PK> auditPKs;
    public List<AuditDO.PK> getAuditPKs(){
    	return (auditPKs == null) ? AuditDO.PK.EMPTY_LIST:auditPKs;
    }
    public void setAuditPKs(List<AuditDO.PK> auditPKs){ this.auditPKs = auditPKs; }
    public static final DOField FLD_AUDIT_PKS = DOField.createDOField(DO_TYPE, "AuditPKs", List.class);

    // APPLIANCE LOGS LINKS
    private List<ApplianceLogDO.PK> applianceLogPKs;
    public List<ApplianceLogDO.PK> getApplianceLogPKs(){
    	return (applianceLogPKs == null) ? ApplianceLogDO.PK.EMPTY_LIST:applianceLogPKs;
    }
    public void setApplianceLogPKs(List<ApplianceLogDO.PK> applianceLogPKs){ this.applianceLogPKs = applianceLogPKs; }
    public static final DOField FLD_APP_LOG_PKS = DOField.createDOField(DO_TYPE, "ApplianceLogPKs", List.class);
    
    //TRANSIENT FIELDS
    private Date hbReuqestTime;
    /**
     * Has no DOField descriptor, unlike the registered properties.
     */
    public Date getHbReuqestTime() { return hbReuqestTime; }
    public void setHbReuqestTime(Date hbReuqestTime) { this.hbReuqestTime = hbReuqestTime; }

}
