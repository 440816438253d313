/*
 * Describes one notification target of an alert: the alert and appliance keys it belongs to, and
 * an email address or URL. Its layout follows the other data objects, with a temporary PK assigned
 * at construction, accessors, and static DOField descriptors on a shared DO_TYPE. getDependentPKs
 * reports the alert key and then the appliance key.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertNotificationDO extends DataObject {

	static final long serialVersionUID = -2881171026601666078L;

	public static class PK extends DataObject.PK {
		
		
		private static final long serialVersionUID = -7140893356284559316L;
		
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
	
	
	public AlertNotificationDO() {
		this.pk = new AlertNotificationDO.PK(true);
	}
	

	public PK getAlertNotificationPK() {
		return (PK)this.pk;
	}

	public void setAlertNotificationPK(PK pk) {
		this.pk = pk;
	}

	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

	public static final transient DOType DO_TYPE = DOType.createDOType("AlertNotification",
			AlertNotificationDO.class, PK.class);

	/**
	 * Reference to the parent alert; AlertDO lists its notifications through alertNotificationPKs,
	 * which setAlertPK here does not touch.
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
		updatePK();
	}

	public static final transient DOField FLD_ALERT_PK = DOField.createDOField(DO_TYPE, "AlertPK", AlertDO.PK.class);

	
	private ApplianceDO.PK appliancePK;
	private void updatePK() {	
	}
	
	public ApplianceDO.PK getAppliancePK() {
		return appliancePK;
	}

	public void setAppliancePK(ApplianceDO.PK appliancePK) {
		this.appliancePK = appliancePK;
		updatePK();
	}

	public static final transient DOField FLD_APPLIANCE_PK = DOField.createDOField(DO_TYPE, "AppliancePK", ApplianceDO.PK.class);

	

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public static final transient DOField FLD_EMAIL = DOField.createDOField(DO_TYPE, "Email", String.class);


	private String url;
	public String getURL() {
		return url;
	}
	public void setURL(String url) {
		this.url = url;
	}
	/**
	 * The descriptor name is URL, matching the getURL and setURL accessors rather than the
	 * lower-case field name.
	 */
	public static final transient DOField FLD_URL = DOField.createDOField(DO_TYPE, "URL", String.class);


	/**
	 * Passes a two-element array, alert key then appliance key, to CollectionUtils.createList;
	 * either element may be null when unset.
	 */
	@Override
	public List<? extends DataObject.PK> getDependentPKs() {
		return CollectionUtils.createList(new DataObject.PK[]{alertPK,appliancePK});
	}

	
	
}
