/*
 * Links one appliance to one configuration profile and records when that profile was applied. Its
 * key combines the appliance id and the configuration profile id. Equality, hashing and ordering
 * all use both ids, and the constructor stores the resulting hash as the key value.
 * getDependentPKs reports the profile key and appliance key this record depends on.
 */
package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The persistence object representing an applied profile entity.
 * 
 */
public class AppliedProfileDO extends DataObject {
	static final long serialVersionUID = -5957225095258514035L;

	/**
	 * The primary key object for the applied profile data objects.
	 * 
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -4601264992448348568L;
		public static final transient List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());
		
		/**
		 * Neither id may be null once the two-argument constructor runs, because hashCode, equals
		 * and compareTo call methods on them.
		 */
		private Integer applianceId;
		private Integer configurationProfileId;
		
		protected PK(boolean isTemporary) {
			super(isTemporary);
		}
		
		public PK(Integer applianceId, Integer configurationProfileId) {
			this.applianceId = applianceId;
			this.configurationProfileId = configurationProfileId;
			// Fixes the key value at construction time. This class has no setters for the ids, so
			// the stored value stays equal to what hashCode returns.
			this.keyValue = hashCode();
		}
		
		public Integer getApplianceId() {
			return applianceId;
		}
		
		public Integer getConfigurationProfileId() {
            return configurationProfileId;
        }
		
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof PK)) {
				return false;
			}
			// Also requires the base key to compare equal, so two keys with the same ids can still
			// differ there.
			if (!super.equals(o)) {
				return false;
			}

			PK pk = (PK) o;

			return applianceId.equals(pk.applianceId) && configurationProfileId.equals(pk.configurationProfileId);
		}
		
        @Override
        public int hashCode() {
            // With base hash s, appliance 3 and profile 4, the result is 29*(29*s+3)+4, which is
            // 841*s+91, since an Integer hashes to its own value.
            int result = super.hashCode();
            result = 29 * result + applianceId.hashCode();
            result = 29 * result + configurationProfileId.hashCode();
            return result;
        }
		
		@Override
		public int compareTo(Object o) {
			if (o instanceof PK) {
				int res = applianceId.compareTo(((PK)o).getApplianceId());
				if (res == 0) {
					res = configurationProfileId.compareTo(((PK)o).getConfigurationProfileId());
				}
				return res;
			}
			return -1;
		}
	}
	
	public AppliedProfileDO() {
		this.pk = new PK(true);
	}

	public PK getAppliedProfilePK() {
		return (PK)this.pk;
	}
	
	public void setAppliedProfilePK(PK pk) {
		this.pk = pk;
	}
	
	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}
	
	public static final transient DOType DO_TYPE = DOType.createDOType("AppliedProfile", AppliedProfileDO.class, PK.class);
	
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
	
	private Timestamp applied;
	
	public Timestamp getApplied() {
		return applied;
	}
	
	public void setApplied(Timestamp applied) {
		this.applied = applied;
	}
	
	// (name, type)
	public static final transient DOField FLD_APPLIED = DOField.createDOField(DO_TYPE, "Applied", Timestamp.class);

	private ConfigurationProfileDO.PK configurationProfilePK;
	
	public ConfigurationProfileDO.PK getConfigurationProfilePK() {
        return configurationProfilePK;
    }
	
	public void setConfigurationProfilePK(ConfigurationProfileDO.PK configurationProfilePK) {
        this.configurationProfilePK = configurationProfilePK;
    }
	
	public static final transient DOField FLD_CONFIGURATION_PROFILE_PK = DOField.createDOField(DO_TYPE, "ConfigurationProfilePK", ConfigurationProfileDO.PK.class);
	
	private ApplianceDO.PK appliancePK;
	
    public ApplianceDO.PK getAppliancePK() {
        return appliancePK;
    }
    
    public void setAppliancePK(ApplianceDO.PK appliancePK) {
        this.appliancePK = appliancePK;
    }
    
    public static final transient DOField FLD_APPLIANCE_PK = DOField.createDOField(DO_TYPE, "AppliancePK", ApplianceDO.PK.class);
    
    @Override
    public List<com.lanroto.impact.model.DataObject.PK> getDependentPKs() {
        // Always holds exactly two entries, the profile key first; a key that was never set is
        // added as a null element.
        List<DataObject.PK> al = new ArrayList<DataObject.PK>();

        al.add(configurationProfilePK);
        al.add(appliancePK);
        
        return al;
    }
}
