/*
 * Holds one alert record as a data object: its name and content, creation and update timestamps,
 * shared and disabled flags, a domain key, an appliance product key, and lists of keys for
 * notifications, logs, scheduled events and audits. Each property is a private field with a getter
 * and setter, plus a static DOField descriptor built on the shared DO_TYPE. DO_TYPE also carries a
 * class-wide representation that is set through assignRepresentation. A new instance starts with a
 * temporary key from the nested PK class, and setAlertPK puts in a stored key. List getters fall
 * back to an unmodifiable empty list instead of null, and getDependentPKs gathers the domain,
 * product, notification and audit keys into one list.
 */
package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertDO extends DataObject {

	static final long serialVersionUID = 2480792779414845269L;

	/**
	 * Key type for alerts; its value lives in the inherited keyValue, and EMPTY_LIST is a shared
	 * unmodifiable empty list of this key type.
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -2063109586718527442L;
		
		public static final List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());
		
		/**
		 * Used by the no-argument constructor to give a new alert a temporary key before it has a
		 * stored value.
		 */
		protected PK(boolean isTemporary) {
			super(isTemporary);
    	}
    	
    	public PK(Integer pkValue) {
    		this.keyValue = pkValue;
    	}
    	
    	/**
    	 * The cast assumes keyValue holds an Integer, as the public constructor stores; any other
    	 * value makes it throw ClassCastException.
    	 */
    	public Integer getPKValue() {
    		return (Integer) this.keyValue;
    	}
	}

	/**
	 * The cast holds while pk was set by the constructor or by setAlertPK, both of which store
	 * this PK type.
	 */
	public PK getAlertPK() {
		return (PK)this.pk;
	}

	public void setAlertPK(PK pk) {
		this.pk = pk;
	}

	public AlertDO() {
		this.pk = new AlertDO.PK(true);
	}

	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

	/**
	 * Static fields initialise in text order, so DO_TYPE must stay above every FLD_ descriptor
	 * that passes it to createDOField, or those calls would receive null.
	 */
	public static final DOType DO_TYPE = DOType.createDOType("Alert",
			AlertDO.class, PK.class);

	private String alertName;

	/**
	 * Sets the representation on the shared DO_TYPE, so it applies to all AlertDO instances at
	 * once, and representation() returns whatever was assigned there.
	 */
	public static void assignRepresentation(Object doRepresentation) {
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



	public String getAlertName() {
		return alertName;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	public static final DOField FLD_ALERT_NAME = DOField.createDOField(DO_TYPE,
			"AlertName", String.class);

	private String alertContent;

	public String getAlertContent() {
		return alertContent;
	}

	public void setAlertContent(String alertContent) {
		this.alertContent = alertContent;
	}

	public static final DOField FLD_ALERT_CONTENT = DOField.createDOField(DO_TYPE,
			"AlertContent", String.class);

	private Timestamp updated;

	public Timestamp getUpdated() {
		return updated;
	}

	public void setUpdated(Timestamp updated) {
		this.updated = updated;
	}

	public static final DOField FLD_UPDATED = DOField.createDOField(DO_TYPE,
			"Updated", Timestamp.class);
	
	
	private Timestamp created;

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public static final DOField FLD_CREATED = DOField.createDOField(DO_TYPE,
			"Created", Timestamp.class);

	private Boolean isShared;

	public Boolean getIsShared() {
		return isShared;
	}

	public void setIsShared(Boolean isShared) {
		this.isShared = isShared;
	}

	public static final DOField FLD_IS_SHARED = DOField.createDOField(DO_TYPE,
			"IsShared", Boolean.class);

	private DomainDO.PK domainPK;

	public DomainDO.PK getDomainPK() {
		return domainPK;
	}

	public void setDomainPK(DomainDO.PK domainPK) {
		this.domainPK = domainPK;
	}

	public static final DOField FLD_DOMAIN_PK = DOField.createDOField(DO_TYPE,
			"DomainPK", DomainDO.PK.class);

	private Boolean isDisabled;

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public static final DOField FLD_IS_DISABLED = DOField.createDOField(DO_TYPE,
			"IsDisabled", Boolean.class);

	private ApplianceProductDO.PK applianceProductPK;

	public ApplianceProductDO.PK getApplianceProductPK() {
		return applianceProductPK;
	}

	public void setApplianceProductPK(ApplianceProductDO.PK applianceProductPK) {
		this.applianceProductPK = applianceProductPK;
	}

	public static final DOField FLD_APPLIANCE_PRODUCT_PK = DOField
			.createDOField(DO_TYPE, "ApplianceProductPK",
					ApplianceProductDO.PK.class);

	private List<AlertNotificationDO.PK> alertNotificationPKs;
	/**
	 * Returns the stored list itself, so changes by the caller change this alert; when none was
	 * set it returns the unmodifiable empty list, which throws UnsupportedOperationException on
	 * add, so call the setter with a new list instead.
	 */
	public List<AlertNotificationDO.PK> getAlertNotificationPKs() {
		if (alertNotificationPKs == null) {
			return AlertNotificationDO.PK.EMPTY_LIST;
		}
		return alertNotificationPKs;
	}
	public void setAlertNotificationPKs(List<AlertNotificationDO.PK> alertNotificationPKs) {
		this.alertNotificationPKs = alertNotificationPKs;
	}
	/**
	 * Described with the raw List class, so the descriptor does not carry the key type of the
	 * elements.
	 */
	public static final DOField FLD_ALERT_NOTIFICATION_PKS = DOField.createDOField(DO_TYPE,
			"AlertNotificationPKs", List.class);

	private List<AlertLogDO.PK> alertLogPKs;
	public List<AlertLogDO.PK> getAlertLogPKs() {
		if (alertLogPKs == null) {
			return AlertLogDO.PK.EMPTY_LIST;
		}
		return alertLogPKs;
	}
	public void setAlertLogPKs(List<AlertLogDO.PK> alertLogPKs) {
		this.alertLogPKs = alertLogPKs;
	}
	public static final DOField FLD_ALERT_LOG_PKS = DOField.createDOField(DO_TYPE,
			"AlertLogPKs", List.class);


	private List<ScheduledEventDO.PK> scheduledEventPKs;
	public List<ScheduledEventDO.PK> getScheduledEventPKs() {
		if (scheduledEventPKs == null) {
			return ScheduledEventDO.PK.EMPTY_LIST;
		}
		return scheduledEventPKs;
	}
	public void setScheduledEventPKs(List<ScheduledEventDO.PK> scheduledEventPKs) {
		this.scheduledEventPKs = scheduledEventPKs;
	}
	public static final DOField FLD_SCHEDULED_EVENT_PKS = DOField.createDOField(DO_TYPE,
			"ScheduledEventPKs", List.class);

	private List<AuditDO.PK> auditPKs;
	public List<AuditDO.PK> getAuditPKs() {
		if (auditPKs == null) {
			return AuditDO.PK.EMPTY_LIST;
		}
		return auditPKs;
	}
	public void setAuditPKs(List<AuditDO.PK> auditPKs) {
		this.auditPKs = auditPKs;
	}
	public static final DOField FLD_AUDIT_PKS = DOField.createDOField(DO_TYPE,
			"AuditPKs", List.class);


	/**
	 * Builds a new list on each call: domain key, product key, then notification keys and audit
	 * keys. Null single keys are added as they are, while unset lists add nothing; for example a
	 * domain key, no product key, two notifications and no audits give four entries, the second
	 * one null. Log and scheduled-event keys are not included.
	 */
	@Override
	public List<DataObject.PK> getDependentPKs() {
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.add(domainPK);		
		al.add(applianceProductPK);
		al.addAll(this.getAlertNotificationPKs());
		al.addAll(this.getAuditPKs());
		return al;
	}




}
