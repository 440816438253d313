/*
 * Records one alert log entry: which alert and appliance it concerns, when it was created, a
 * description, a recipient type and a recipient address. Like the other data objects, it pairs
 * each private field with accessors and a static DOField built on the shared DO_TYPE. Each
 * instance starts with a temporary PK until setAlertLogPK supplies a stored one. The creation time
 * is held in a DateWrapper and converted at the accessors, so callers only see Timestamp values.
 */
package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertLogDO extends DataObject {
	
	/**
	 * Integer codes for kinds of notification; they are plain constants with no behaviour attached
	 * in this class.
	 */
	public static final int NOTIFICATION_TYPE_EMAIL = 1;
	public static final int NOTIFICATION_TYPE_URL = 2;
	public static final int NOTIFICATION_TYPE_SCHEDULER = 3;

	
	

	static final long serialVersionUID = 4568439527359246326L;

	public static class PK extends DataObject.PK {
		
		
		private static final long serialVersionUID = 1525358802577817112L;
		
		public static final transient List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());
		
		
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


	public PK getAlertLogPK() {
		return (PK)this.pk;
	}

	public void setAlertLogPK(PK pk) {
		this.pk = pk;
	}

	public AlertLogDO() {
		this.pk = new AlertLogDO.PK(true);
	}
	

	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

	public static final transient DOType DO_TYPE = DOType.createDOType("AlertLog",
			AlertLogDO.class, PK.class);

	
	/**
	 * Points back to the owning alert; setting it does not update the alertLogPKs list kept on
	 * AlertDO, so the two sides are set separately.
	 */
	private AlertDO.PK alertPK;
	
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

	public AlertDO.PK getAlertPK() {
		return alertPK;
	}

	public void setAlertPK(AlertDO.PK alertPK) {
		this.alertPK = alertPK;
	}

	public static final transient DOField FLD_ALERT_PK = DOField.createDOField(DO_TYPE, "AlertPK", AlertDO.PK.class);

	
	
	private ApplianceDO.PK appliancePK;
	
	public ApplianceDO.PK getAppliancePK() {
		return appliancePK;
	}

	public void setAppliancePK(ApplianceDO.PK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public static final transient DOField FLD_APPLIANCE_PK = DOField.createDOField(DO_TYPE, "AppliancePK", ApplianceDO.PK.class);

		
	/**
	 * Stored as a DateWrapper rather than a Timestamp. getCreated unwraps it, and setCreated
	 * passes the current wrapper together with the new value to DateWrapper.wrap. The descriptor
	 * below declares Timestamp, the type that callers see.
	 */
	private DateWrapper created;

	public Timestamp getCreated() {
		return DateWrapper.unwrapTimestamp(created);
	}

	public void setCreated(Timestamp created) {
		this.created = DateWrapper.wrap(this.created,created);
	}

	public static final transient DOField FLD_CREATED = DOField.createDOField(DO_TYPE,
			"Created", java.sql.Timestamp.class);


	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static final transient DOField FLD_DESCRIPTION = DOField.createDOField(DO_TYPE, "Description", String.class);


	private Integer recipientType;
	public Integer getRecipientType() {
		return recipientType;
	}
	public void setRecipientType(Integer recType) {
		this.recipientType = recType;
	}
	public static final transient DOField FLD_RECIPIENT_TYPE = DOField.createDOField(DO_TYPE, "RecipientType", Integer.class);

	private String recipientAddress;
	
	
	/**
	 * Returns the shared empty key list from DataObject.PK for every log entry, whatever keys are
	 * set on it.
	 */
	public java.util.List<DataObject.PK> obtainParentKeys() {
		return DataObject.PK.EMPTY_LIST;
	}
	public String getRecipientAddress() {
		return recipientAddress;
	}
	public void setRecipientAddress(String recipientAddress) {
		this.recipientAddress = recipientAddress;
	}
	public static final transient DOField FLD_RECIPIENT_ADDRESS = DOField.createDOField(DO_TYPE, "RecipientAddress", String.class);


}
