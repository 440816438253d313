/*
 * Records a scheduled command that ties one appliance to one scheduled event, with a description,
 * a lost counter and an ordinary flag. Its key is composite: a command ID and an event ID, from
 * which the Integer key value is derived through hashCode. equals, hashCode and compareTo all read
 * both IDs, and getDependentPKs reports the appliance and event keys. Each stored property except
 * the ordinary flag has a DOField registered on DO_TYPE.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduledCommandDO extends DataObject {

	static final long serialVersionUID = 5804865950064120912L;

	public ScheduledCommandDO(){
   		// Starts with a temporary key, which leaves both IDs of the composite key null until
   		// setScheduledCommandPK supplies a full one.
   		this.pk = new ScheduledCommandDO.PK(true);
   }

    public ScheduledCommandDO.PK getScheduledCommandPK(){
	   	return (ScheduledCommandDO.PK) this.pk;
    }

	public void setScheduledCommandPK(ScheduledCommandDO.PK pk) {
		this.pk = pk;
	}

	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

    /**
     * Declared above all FLD_ constants, since their static initializers pass DO_TYPE and run in
     * textual order.
     */
    public static final DOType DO_TYPE =
	   	DOType.createDOType("ScheduledCommand",
                            ScheduledCommandDO.class,
                            ScheduledCommandDO.PK.class);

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
	   
	public static final DOField FLD_DESCRIPTION =
	    DOField.createDOField(ScheduledCommandDO.DO_TYPE,"Description",String.class);
   
	private ApplianceDO.PK appliancePK;
   
    public ApplianceDO.PK getAppliancePK(){
	    return this.appliancePK;
    }
   
	public void setAppliancePK(ApplianceDO.PK appliancePK){
	    this.appliancePK = appliancePK;
	}
   
	public static final DOField FLD_APPLIANCE_PK =
        DOField.createDOField(ScheduledCommandDO.DO_TYPE,"AppliancePK",ApplianceDO.PK.class);
   
	private ScheduledEventDO.PK scheduledEventPK;
   
    public ScheduledEventDO.PK getScheduledEventPK(){
	    return this.scheduledEventPK;
    }
   
	public void setScheduledEventPK(ScheduledEventDO.PK scheduledEventPK){
	    this.scheduledEventPK = scheduledEventPK;
	}
   
	public static final DOField FLD_SCHEDULED_EVENT_PK =
        DOField.createDOField(ScheduledCommandDO.DO_TYPE,"ScheduledEventPK", ScheduledEventDO.PK.class);

    /**
     * Nullable Integer; the getter returns null until a value is set.
     */
    private Integer lostCounter;
   
    public Integer getLostCounter() {
	    return lostCounter;
	}
	public void setLostCounter(Integer lostCounter) {
		this.lostCounter = lostCounter;
	}

	public static final DOField FLD_LOST_COUNTER =
	    DOField.createDOField(ScheduledCommandDO.DO_TYPE,"LostCounter",Integer.class);

	/**
	 * Uses add, not addAll, so the result always has exactly two entries, the appliance key and
	 * then the event key, and either entry is null when unset.
	 */
	public List<DataObject.PK> getDependentPKs(){
		ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.add(this.appliancePK);
		al.add(this.scheduledEventPK);
	    return al;
    }

    /**
     * Defaults to true and has no DOField. The setter stores its argument as given, so
     * setOrdinary(true) makes isOrdinary() return true.
     */
    private boolean isOrdinary = true;
    
    public boolean isOrdinary() {
		return isOrdinary;
	}
	public void setOrdinary(boolean isSystem) {
		this.isOrdinary = isSystem;
	}

	public static class PK extends DataObject.PK {

        private Integer scheduledCommandID;
	      
        private Integer scheduledEventID;

	      public static final transient List<PK> EMPTY_LIST =
	         Collections.unmodifiableList(new ArrayList<PK>()); 

	      /**
	       * Leaves both IDs null, so hashCode, compareTo and equals past the super.equals check
	       * dereference null on such a key.
	       */
	      protected PK(boolean isTemporary){
	         super(isTemporary);
	      }

           public PK(Integer scheduledCommandID,Integer scheduledEventID){
	         this.scheduledCommandID = scheduledCommandID;
	         this.scheduledEventID = scheduledEventID;
	         // The IDs must be assigned before this line, because hashCode reads them. The key
	         // value is the hash of both IDs together with super.hashCode(), so two different ID
	         // pairs can share a key value: for the same super hash s, (1,0) and (0,29) both reach
	         // 841·s + 29.
	         this.keyValue = hashCode();
	      }
           
           public Integer getScheduledCommandID(){
	         return scheduledCommandID;
	      }

           public Integer getScheduledEventID(){
	         return scheduledEventID;
	      }

	      public Integer getPKValue(){
	         return (Integer) this.keyValue;
	      }

	      public boolean equals(Object o) {
	          if (this == o) return true;
	          if (!(o instanceof PK)) return false;
	          // The base keys must agree first; then both IDs must match by value.
	          if (!super.equals(o)) return false;

	          final PK pk = (ScheduledCommandDO.PK) o;

	          if (!scheduledCommandID.equals(pk.scheduledCommandID)) return false;
	          if (!scheduledEventID.equals(pk.scheduledEventID)) return false;

              return true;
          }

          public int hashCode() {
              int result;

              result = super.hashCode();
              // Folds in each ID with multiplier 29, giving 841·s + 29·commandID + eventID; int
              // arithmetic wraps silently on overflow.
              result = 29 * result + scheduledCommandID.hashCode();
              result = 29 * result + scheduledEventID.hashCode();

              return result;
          }

           /**
            * Orders by command ID, then by event ID when the command IDs are equal: (1,5) against
            * (1,3) ties on 1, then 5 against 3 gives a positive result. Any argument that is not a
            * PK, including null, yields -1.
            */
           public int compareTo(Object o) {
              int res;

             if (o instanceof PK) {
                res = scheduledCommandID.compareTo(((PK) o).getScheduledCommandID());

                  if (res == 0)
                      res = scheduledEventID.compareTo(((PK) o).getScheduledEventID());

			      return res;
             }
             else
			   return -1;

           }

	}

   
}
