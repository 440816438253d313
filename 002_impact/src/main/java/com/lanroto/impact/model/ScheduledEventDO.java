/*
 * Describes a scheduled event owned by an account: a description, creation time, a date range,
 * occurrence counts, daily start and end times, a repeat interval in days, the next due time, and
 * the keys of its scheduled commands. It also holds a command object and an alert ID, which have
 * no DOField, unlike the other stored properties. Each DOField is registered on DO_TYPE. Dates and
 * times use the java.sql types. getDependentPKs combines the command keys with the account key.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.model.plugin.CommandDO;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduledEventDO extends DataObject {

	static final long serialVersionUID = -6094677374567704654L;
	
	public ScheduledEventDO(){
           // New events get a temporary key until setScheduledEventPK assigns a permanent one.
           this.pk = new ScheduledEventDO.PK(true);
    }

    public ScheduledEventDO.PK getScheduledEventPK(){
	    return (ScheduledEventDO.PK) this.pk;
   }

	public void setScheduledEventPK(ScheduledEventDO.PK pk) {
        this.pk = pk;
	}

	public void validate() throws ModelValidatorException {
	    ModelValidator.validate(this);
	}

    /**
     * Must stay above the FLD_ constants, whose static initializers pass DO_TYPE and run in
     * textual order.
     */
    public static final transient DOType DO_TYPE =
	   	DOType.createDOType("ScheduledEvent",
                            ScheduledEventDO.class,
                            ScheduledEventDO.PK.class);

	public static void assignRepresentation(Object doRepresentation){
	    DO_TYPE.setRepresentation(doRepresentation);
	}
	   
	public Object representation(){
	    return DO_TYPE.getRepresentation();
	}
	   
	public DOType type() {
	    return DO_TYPE;
	}
   
	private String description;

	public String getDescription(){
	    return this.description;
	}
	   
	public void setDescription(String description){
	    this.description = description;
	}
	   
	public static final transient DOField FLD_DESCRIPTION =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"Description",String.class);
   
	private List<ScheduledCommandDO.PK> scheduledCommandPKs;

    public List<ScheduledCommandDO.PK> getScheduledCommandPKs(){
	    // An unset list yields the shared unmodifiable empty list; a set list is returned itself,
	    // so edits through it change this event.
	    if (this.scheduledCommandPKs == null)
   		    return ScheduledCommandDO.PK.EMPTY_LIST;
   	    return this.scheduledCommandPKs;
    }
   
	public void setScheduledCommandPKs(List<ScheduledCommandDO.PK> scheduledCommandPKs){
	    this.scheduledCommandPKs = scheduledCommandPKs;
	}
   
	public static final transient DOField FLD_SCHEDULED_COMMAND_PKS =
        DOField.createDOField(ScheduledEventDO.DO_TYPE,"ScheduledCommandPKs",List.class);
   
    /**
     * Nullable; null until setAccountPK is called.
     */
    private AccountDO.PK accountPK;

    public AccountDO.PK getAccountPK(){
	    return this.accountPK;
    }
   
	public void setAccountPK(AccountDO.PK accountPK){
	    this.accountPK = accountPK;
	}

	public static final transient DOField FLD_ACCOUNT_PK =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"AccountPK",AccountDO.PK.class);

    /**
     * The getter returns the stored Timestamp itself, so changing that object changes this event.
     */
    private Timestamp created;
   
    public Timestamp getCreated() {
	    return created;
	}
	public void setCreated(Timestamp created) {
		 this.created = created;
	}

	public static final transient DOField FLD_CREATED =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"Created",Timestamp.class);

    /**
     * The start and end setters store values as given; this class enforces no order between them.
     */
    private Date rangeStartDate;
   
    public Date getRangeStartDate() {
	    return rangeStartDate;
	}
	public void setRangeStartDate(Date startRangeDate) {
		 this.rangeStartDate = startRangeDate;
	}

	public static final transient DOField FLD_RANGE_START_DATE =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"RangeStartDate",Date.class);

    private Date rangeEndDate;

    public Date getRangeEndDate() {
	    return rangeEndDate;
	}
	public void setRangeEndDate(Date endRangeDate) {
		 this.rangeEndDate = endRangeDate;
	}

	public static final transient DOField FLD_RANGE_END_DATE =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"RangeEndDate",Date.class);

    /**
     * A separate Integer from numberOfOccurences below, each with its own DOField; both are null
     * until set.
     */
    private Integer rangeOfOccurences;

    public Integer getRangeOfOccurences() {
       return rangeOfOccurences;
    }
    public void setRangeOfOccurences(Integer rangeOfOccurences) {
       this.rangeOfOccurences = rangeOfOccurences;
    }

    public static final transient DOField FLD_RANGE_OF_OCCURENCES =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"RangeOfOccurences",Integer.class);

    /**
     * java.sql.Time values; as with the dates, no order between start and end is checked here.
     */
    private Time eventStartTime;

    public Time getEventStartTime() {
       return eventStartTime;
    }
    public void setEventStartTime(Time eventStartTime) {
       this.eventStartTime = eventStartTime;
    }

    public static final transient DOField FLD_EVENT_START_TIME =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"EventStartTime",Time.class);

    private Time eventEndTime;

    public Time getEventEndTime() {
       return eventEndTime;
    }
    public void setEventEndTime(Time eventEndTime) {
       this.eventEndTime = eventEndTime;
    }

    public static final transient DOField FLD_EVENT_END_TIME =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"EventEndTime",Time.class);

    /**
     * Nullable Integer; no range check is applied in this class.
     */
    private Integer eventEveryDays;

    public Integer getEventEveryDays() {
       return eventEveryDays;
    }
    public void setEventEveryDays(Integer eventEveryDays) {
       this.eventEveryDays = eventEveryDays;
    }

    public static final transient DOField FLD_EVENT_EVERY_DAYS =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"EventEveryDays",Integer.class);

    private Integer numberOfOccurences;

    public Integer getNumberOfOccurences() {
       return numberOfOccurences;
    }
    public void setNumberOfOccurences(Integer numberOfOccurences) {
       this.numberOfOccurences = numberOfOccurences;
    }

    public static final transient DOField FLD_NUMBER_OF_OCCURENCES =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"NumberOfOccurences",Integer.class);

    /**
     * Stored as given; nothing in this class recomputes it from the range or interval fields.
     */
    private Timestamp eventNextDate;

    public Timestamp getEventNextDate() {
       return eventNextDate;
    }
    public void setEventNextDate(Timestamp eventNextDate) {
       this.eventNextDate = eventNextDate;
    }

    public static final transient DOField FLD_EVENT_NEXT_DATE =
	    DOField.createDOField(ScheduledEventDO.DO_TYPE,"EventNextDate",Timestamp.class);

    /**
     * Holds a whole command object rather than a key, and has no DOField.
     */
    private CommandDO commandDO;

    public CommandDO getCommandDO() {
       return commandDO;
    }
    public void setCommandDO(CommandDO commandDO) {
       this.commandDO = commandDO;
    }

    /**
     * Reads scheduledCommandPKs directly, so it must have been set before this call. The account
     * key is appended last even when null. For example, 3 command keys plus the account key give 4
     * entries.
     */
    public List<DataObject.PK> getDependentPKs(){
      ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>();
      al.addAll(this.scheduledCommandPKs);
      al.add(this.accountPK);
      return al;
   }

    /**
     * Like commandDO, this property has no DOField.
     */
    private Integer alertID;

    public Integer getAlertID() {
       return alertID;
    }
    public void setAlertID(Integer alertID) {
       this.alertID = alertID;
    }

    /**
     * A single Integer key value, with a protected constructor for temporary keys on new events.
     */
    public static class PK extends DataObject.PK {
         private static final long serialVersionUID = -1779390748842914494L;

          public static final transient List<PK> EMPTY_LIST =
              Collections.unmodifiableList(new ArrayList<PK>());

          protected PK(boolean isTemporary){
              super(isTemporary);
          }

          public PK(Integer pkValue){
              this.keyValue = pkValue;
          }

          public Integer getPKValue(){
              return (Integer) this.keyValue;
          }
    }
    
}
