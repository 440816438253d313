/*
 * Holds one log entry for an appliance: the appliance it belongs to, an event id, the account
 * name, a message text and a creation timestamp. Event id, account name, message and created each
 * have a DOField descriptor on DO_TYPE, while the appliance key does not. ApplianceDO refers to
 * these entries through lists of ApplianceLogDO.PK and falls back to this class's EMPTY_LIST when
 * none are set.
 */
package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplianceLogDO extends DataObject 
{
	private static final long serialVersionUID = 1L;

    public static class PK extends DataObject.PK
    {
    	private static final long serialVersionUID = -1L;
        /**
         * Shared unmodifiable empty list, returned by ApplianceDO.getApplianceLogPKs when no log
         * keys are set.
         */
        public static final List<ApplianceLogDO.PK> EMPTY_LIST = Collections.<ApplianceLogDO.PK>unmodifiableList(new ArrayList<ApplianceLogDO.PK>());
        /**
         * Creates a key flagged temporary, with no key value assigned here, for entries not yet
         * stored.
         */
        protected PK(boolean isTemporary) { super(isTemporary); }
        /**
         * Unlike ApplianceDO.PK, this key does not override equals.
         */
        public PK(Integer pkValue) { keyValue = pkValue; }
        public Integer getPKValue() { return (Integer)keyValue; }
    }
	    
    /**
     * Every new entry starts with a temporary key until setApplianceLogPK replaces it.
     */
    public ApplianceLogDO() { pk = new ApplianceLogDO.PK(true); }
   
    // TYPE
    public static final DOType DO_TYPE = DOType.createDOType("ApplianceLog", ApplianceLogDO.class, ApplianceLogDO.PK.class);
    public static void assignRepresentation(Object doRepresentation) { DO_TYPE.setRepresentation(doRepresentation); }
    public Object representation() { return DO_TYPE.getRepresentation(); }
    public void validate() throws ModelValidatorException { ModelValidator.validate(this); }
    public DOType type() { return DO_TYPE; }
	    
    

    // PK
    public ApplianceLogDO.PK getApplianceLogPK() { return(ApplianceLogDO.PK)pk; }
    public void setApplianceLogPK(ApplianceLogDO.PK auditPK) { this.pk = auditPK; }

    // Appliance PK
    private ApplianceDO.PK appliancePK;
    /**
     * The link to the owning appliance has no DOField descriptor, unlike the other properties.
     */
    public ApplianceDO.PK getAppliancePK() { return appliancePK; }
    public void setAppliancePK(ApplianceDO.PK appliancePK) { this.appliancePK = appliancePK; }

    
     //EventID
    private Integer eventID;
    public Integer getEventID() { return eventID; }
    public void setEventID(Integer eventID) { this.eventID = eventID; }
    public static final DOField FLD_EVENT_ID = DOField.createDOField(DO_TYPE, "EventID", Integer.class);
    
    //User name
    private String accountName;
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public static final DOField FLD_ACCOUNT_NAME = DOField.createDOField(DO_TYPE, "AccountName", String.class);

    //Message
    private String message;
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public static final DOField FLD_MESSAGE = DOField.createDOField(DO_TYPE, "Message", String.class);

    //Created
    private Timestamp created;
    public Timestamp getCreated() { return created; }
    public void setCreated(Timestamp created) { this.created = created; }
    public static final DOField FLD_CREATED = DOField.createDOField(DO_TYPE, "Created", Timestamp.class);
}
