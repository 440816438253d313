package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data object keyed by a composite of a domain id and an account id. Unlike the single-value keys,
 * its key is built from two ids.
 */
public class AccountBindingDO extends DataObject {
	static final long serialVersionUID = 5782348471202717836L;

	/**
	 * Inner Class PK Primary Key for Data Object of DataObjectType AccountBinding
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -337480112337666602L;

		public static final transient List<PK>
			EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());

		private Integer domainId;
		private Integer accountId;

		protected PK(boolean isTemporary) {
			super(isTemporary);
		}
		
		public PK(Integer domainId, Integer accountId) {
			this.domainId = domainId;
			this.accountId = accountId;
			// keyValue is derived from both ids, so both must be set before this line. For
			// example, domain 2 and account 5 give 29*2+5 = 63.
			keyValue = hashCode();
		}

		public Integer getDomainId(){
			return this.domainId;
		}

		public Integer getAccountId(){
			return this.accountId;
		}

		public boolean equals(Object o) {
			if(this == o) return true;
			if(!(o instanceof PK)) return false;
			if(!super.equals(o)) return false;
			PK pk = (PK) o;
			// Both ids must be non-null here, in hashCode and in compareTo, or a
			// NullPointerException is thrown. A key made by the temporary constructor has neither
			// id set.
			if(!domainId.equals(pk.domainId)) return false;
			return accountId.equals(pk.accountId);
		}

		public int hashCode() {
			return 29 * domainId.intValue() + accountId.intValue();
		}

		/**
		 * Orders by domainId, then by accountId, so (1,9) sorts before (2,0). Anything that is not
		 * a PK compares as -1.
		 */
		public int compareTo(Object o) {
			if(o instanceof PK) {
				PK pk2 = (PK) o;
				int i = domainId.compareTo(pk2.domainId);
				if(i != 0) return i;
				return accountId.compareTo(pk2.accountId);
			}
			else return -1;
		}

	} // End inner class PK
	
	public AccountBindingDO() {
		pk = new PK(true);
	}
	

	/**
	 * @return Primary key of AccountBinding
	 */
	public PK getAccountBindingPK() {
		return (PK) pk;
	}

	/**
	 * @param pk Primary key of AccountBinding
	 */
	public void setAccountBindingPK(PK pk) {
		this.pk=pk;

		// The domain and account keys are rebuilt from the composite key, so they match it after
		// every call. A null pk is stored first and then fails here with a NullPointerException.
		DomainDO.PK domainPK= DomainDO.PK.create(pk.getDomainId());
		setDomainPK(domainPK);

		AccountDO.PK accountPK= AccountDO.PK.create(pk.getAccountId());
		setAccountPK(accountPK);
		
	}

	public void validate() throws ModelValidatorException { ModelValidator.validate(this); }

	/**
	 * Must stay above the FLD_ fields. Static initializers run in textual order, and each
	 * createDOField call reads DO_TYPE.
	 */
	public static final transient DOType DO_TYPE = DOType.createDOType("AccountBinding", com.lanroto.impact.model.AccountBindingDO.class, com.lanroto.impact.model.AccountBindingDO.PK.class);

	/**
	 * @param doRepresentation DOType representation setter
	 */
	public static void assignRepresentation(Object doRepresentation) {
		DO_TYPE.setRepresentation(doRepresentation);
	}

	/**
	 * @return DOType representation
	 */
	public Object representation() {
		return DO_TYPE.getRepresentation();
	}

	/**
	 * @return DOType
	 */
	public DOType type() {
		return DO_TYPE;
	}


	
	// START Domain

	private DomainDO.PK
	domainPK;

	/**
	 * @return DomainPK as DomainDO.PK
	 */
	public DomainDO.PK getDomainPK() {
		return this.domainPK;
	}
	
	/**
	 * DomainPK setter
	 * @param param DomainPK as DomainDO.PK
	 */
	public void setDomainPK(DomainDO.PK param) {
		this.domainPK = param;
	}

	public static final transient DOField FLD_DOMAIN_PK = DOField.createDOField(DO_TYPE, "DomainPK", DomainDO.PK.class);
 // END DomainPK

	// START Account

	private AccountDO.PK
	accountPK;

	/**
	 * @return AccountPK as AccountDO.PK
	 */
	public AccountDO.PK getAccountPK() {
		return this.accountPK;
	}
	
	/**
	 * AccountPK setter
	 * @param param AccountPK as AccountDO.PK
	 */
	public void setAccountPK(AccountDO.PK param) {
		this.accountPK = param;
	}

	public static final transient DOField FLD_ACCOUNT_PK = DOField.createDOField(DO_TYPE, "AccountPK", AccountDO.PK.class);
 // END AccountPK

	// START Recurse

	private Boolean
	doRecurse;

	/**
	 * @return DoRecurse as Boolean
	 */
	public Boolean getDoRecurse() {
		return this.doRecurse;
	}
	
	/**
	 * DoRecurse setter
	 * @param param DoRecurse as Boolean
	 */
	public void setDoRecurse(Boolean param) {
		this.doRecurse = param;
	}

	public static final DOField FLD_DO_RECURSE = DOField.createDOField(DO_TYPE, "DoRecurse", Boolean.class);
	/**
	 * Get the list of the primary keys of dependent Data Objects
	 * @return List
	 */
	public List<DataObject.PK> getDependentPKs() {		
		// This type reports no dependents. A new empty list is returned on each call.
		return new ArrayList<DataObject.PK>();
	}
 // END DoRecurse

}
