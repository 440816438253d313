package com.lanroto.impact.model;

import com.lanroto.impact.util.LRUCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Data object for an account. New instances start with X.509 authentication in advanced security
 * mode.
 */
public class AccountDO extends DataObject {
	
	static final long serialVersionUID = 2793790419288396759L;

	/**
	 * Inner Class PK Primary Key for Data Object of DataObjectType Account
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = -1213257392376548086L;

		public static final List<PK>
			EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());

		/**
		 * One cache is shared by all callers and threads. Its capacity argument is 30.
		 */
		private static final LRUCache<Integer, PK> CACHE = new LRUCache<Integer, PK>(30);

		protected PK(boolean isTemporary) {
			super(isTemporary);
		}
		
		public PK(Integer pkValue) {
			keyValue = pkValue;
		}

		public Integer getPKValue() {
			return (Integer) keyValue;
		}

		/**
		 * Returns the cached key for pkValue when there is one. Otherwise it builds a key and
		 * stores it under the cache's own lock, so later calls for the same value can reuse it.
		 */
		public static PK create(Integer pkValue) {
			LRUCache<Integer, PK> cache = CACHE;
			PK pk = cache.get(pkValue);
			if(pk != null) return pk;
			synchronized(cache) {
				pk = new PK(pkValue);
				cache.put(pkValue, pk);
				return pk;
			}
		}

	} // End inner class PK
	
	public AccountDO() {
		pk = new PK(true);
		// 0x20 | 0x01 = 0x21, the same value as AVAILABLE_SECURITY_MODE_3.
		setSecurityMode(AUTH_SCHEME_X509 | SECURITY_MODE_ADVANCED);
	}
	

	/**
	 * @return Primary key of Account
	 */
	public PK getAccountPK() {
		return (PK) pk;
	}

	/**
	 * @param pk Primary key of Account
	 */
	public void setAccountPK(PK pk) {
		this.pk=pk;
		
	}

	public void validate() throws ModelValidatorException { ModelValidator.validate(this); }

	/**
	 * Must stay above the FLD_ fields, because static initializers run in textual order and each
	 * createDOField call reads DO_TYPE.
	 */
	public static final DOType DO_TYPE = DOType.createDOType("Account", AccountDO.class, AccountDO.PK.class);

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


	
	// START Name

	private String
	name;

	/**
	 * @return Name as String
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Name setter
	 * @param param Name as String
	 */
	public void setName(String param) {
		this.name = param;
	}

	public static final DOField FLD_NAME = DOField.createDOField(DO_TYPE, "Name", String.class);
 // END Name

	// START Password

	private String
	password;

	/**
	 * @return Password as String
	 */
	public String getPassword() {
		return this.password;
	}
	
	/**
	 * Password setter
	 * @param param Password as String
	 */
	public void setPassword(String param) {
		this.password = param;
	}

	public static final DOField FLD_PASSWORD = DOField.createDOField(DO_TYPE, "Password", String.class);
 // END Password

	// START Description

	private String
	description;

	/**
	 * @return Description as String
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Description setter
	 * @param param Description as String
	 */
	public void setDescription(String param) {
		this.description = param;
	}

	public static final DOField FLD_DESCRIPTION = DOField.createDOField(DO_TYPE, "Description", String.class);
 // END Description

	// START ScheduledEvents
	private List<ScheduledEventDO.PK>
	scheduledEventPKs;

	/**
	 * While unset, this returns the shared unmodifiable empty list, so adding to the result throws
	 * UnsupportedOperationException. Once set, the stored list itself is returned, and a caller's
	 * changes to it show in this object.
	 */
	public List<ScheduledEventDO.PK> getScheduledEventPKs() {
		if(scheduledEventPKs == null) return ScheduledEventDO.PK.EMPTY_LIST;
		return scheduledEventPKs;
	}

	public void setScheduledEventPKs(List<ScheduledEventDO.PK> param) {
		this.scheduledEventPKs = param;
	}

	public static final DOField FLD_SCHEDULED_EVENT_PKS = DOField.createDOField(DO_TYPE, "ScheduledEventPKs", List.class);
 // END ScheduledEventPKs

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

	public static final DOField FLD_DOMAIN_PK = DOField.createDOField(DO_TYPE, "DomainPK", DomainDO.PK.class);
 // END DomainPK

	// START Role

	private RoleDO.PK
	rolePK;

	/**
	 * @return RolePK as RoleDO.PK
	 */
	public RoleDO.PK getRolePK() {
		return this.rolePK;
	}
	
	/**
	 * RolePK setter
	 * @param param RolePK as RoleDO.PK
	 */
	public void setRolePK(RoleDO.PK param) {
		this.rolePK = param;
	}

	public static final DOField FLD_ROLE_PK = DOField.createDOField(DO_TYPE, "RolePK", RoleDO.PK.class);
 // END RolePK

	// START Role Id

	/**
	 * RoleID setter
	 * @param RoleID RoleID as Integer
	 */
	public void setRoleID(Integer RoleID) {
		// RoleID has no field of its own; it lives inside rolePK. This call replaces any RolePK
		// set earlier, and getRoleID reads back whatever key setRolePK stored.
		rolePK=new RoleDO.PK(RoleID);
	}
	
	/**
	 * @return RoleID as Integer
	 */
	public Integer getRoleID() {
		// Returns null while no role key is set.
		return rolePK==null?null:rolePK.getPKValue();
	}

	public static final DOField FLD_ROLE_ID = DOField.createDOField(DO_TYPE, "RoleID", Integer.class);
 // END RoleID

	// START IsPrimary

	private Boolean
	isPrimary;

	/**
	 * @return IsPrimary as Boolean
	 */
	public Boolean getIsPrimary() {
		return this.isPrimary;
	}
	
	/**
	 * IsPrimary setter
	 * @param param IsPrimary as Boolean
	 */
	public void setIsPrimary(Boolean param) {
		this.isPrimary = param;
	}

	public static final DOField FLD_IS_PRIMARY = DOField.createDOField(DO_TYPE, "IsPrimary", Boolean.class);
 // END IsPrimary

	// START Inactive

	private Boolean
	isInactive;

	/**
	 * @return Inactive as Boolean
	 */
	public Boolean getInactive() {
		return this.isInactive;
	}
	
	/**
	 * Inactive setter
	 * @param param Inactive as Boolean
	 */
	public void setInactive(Boolean param) {
		this.isInactive = param;
	}

	public static final DOField FLD_INACTIVE = DOField.createDOField(DO_TYPE, "Inactive", Boolean.class);
 // END Inactive

	// START Created

	private Date
	created;

	/**
	 * @return Created as Date
	 */
	public Date getCreated() {
		return this.created;
	}
	
	/**
	 * Created setter
	 * @param param Created as Date
	 */
	public void setCreated(Date param) {
		this.created = param;
	}

	public static final DOField FLD_CREATED = DOField.createDOField(DO_TYPE, "Created", Date.class);
 // END Created

	// START LastLoginAttemptTime

	private Date
	lastLoginAttemptTime;

	/**
	 * @return LastLoginAttemptTime as Date
	 */
	public Date getLastLoginAttemptTime() {
		return this.lastLoginAttemptTime;
	}
	
	/**
	 * LastLoginAttemptTime setter
	 * @param param LastLoginAttemptTime as Date
	 */
	public void setLastLoginAttemptTime(Date param) {
		this.lastLoginAttemptTime = param;
	}

	public static final DOField FLD_LAST_LOGIN_ATTEMPT_TIME = DOField.createDOField(DO_TYPE, "LastLoginAttemptTime", Date.class);
 // END LastLoginAttemptTime

	// START PersonName

	private String
	PersonName;

	/**
	 * @return PersonName as String
	 */
	public String getPersonName() {
		return this.PersonName;
	}
	
	/**
	 * PersonName setter
	 * @param param PersonName as String
	 */
	public void setPersonName(String param) {
		this.PersonName = param;
	}

	public static final DOField FLD_PERSON_NAME = DOField.createDOField(DO_TYPE, "PersonName", String.class);
 // END PersonName

	// START EMail

	private String
	eMail;

	/**
	 * @return EMail as String
	 */
	public String getEMail() {
		return this.eMail;
	}
	
	/**
	 * EMail setter
	 * @param param EMail as String
	 */
	public void setEMail(String param) {
		this.eMail = param;
	}

	public static final DOField FLD_EMAIL = DOField.createDOField(DO_TYPE, "EMail", String.class);
 // END EMail

	// START Details

	private String
	details;

	/**
	 * @return Details as String
	 */
	public String getDetails() {
		return this.details;
	}
	
	/**
	 * Details setter
	 * @param param Details as String
	 */
	public void setDetails(String param) {
		this.details = param;
	}

	public static final DOField FLD_DETAILS = DOField.createDOField(DO_TYPE, "Details", String.class);
 // END Details

	// START GmAddress

	private String
	gmAddress;

	/**
	 * @return GmAddress as String
	 */
	public String getGmAddress() {
		return this.gmAddress;
	}
	
	/**
	 * GmAddress setter
	 * @param param GmAddress as String
	 */
	public void setGmAddress(String param) {
		this.gmAddress = param;
	}

	public static final DOField FLD_GMADDRESS = DOField.createDOField(DO_TYPE, "GmAddress", String.class);
 // END GmAddress

	// START LmDomain

	private String
	lmDomain;

	/**
	 * @return LmDomain as String
	 */
	public String getLmDomain() {
		return this.lmDomain;
	}
	
	/**
	 * LmDomain setter
	 * @param param LmDomain as String
	 */
	public void setLmDomain(String param) {
		this.lmDomain = param;
	}

	public static final DOField FLD_LMDOMAIN = DOField.createDOField(DO_TYPE, "LmDomain", String.class);
 // END LmDomain

	// START LmLicense

	private String
	lmLicense;

	/**
	 * @return LmLicense as String
	 */
	public String getLmLicense() {
		return this.lmLicense;
	}
	
	/**
	 * LmLicense setter
	 * @param param LmLicense as String
	 */
	public void setLmLicense(String param) {
		this.lmLicense = param;
	}

	public static final DOField FLD_LMLICENSE = DOField.createDOField(DO_TYPE, "LmLicense", String.class);
 // END LmLicense

	// START Suspended

	private Boolean
	isSuspended;

	/**
	 * @return Suspended as Boolean
	 */
	public Boolean getSuspended() {
		return this.isSuspended;
	}
	
	/**
	 * Suspended setter
	 * @param param Suspended as Boolean
	 */
	public void setSuspended(Boolean param) {
		this.isSuspended = param;
	}

	public static final DOField FLD_SUSPENDED = DOField.createDOField(DO_TYPE, "Suspended", Boolean.class);
 // END Suspended

	// START MustChangePassword

	private Boolean
	mustChangePassword;

	/**
	 * @return MustChangePassword as Boolean
	 */
	public Boolean getMustChangePassword() {
		return this.mustChangePassword;
	}
	
	/**
	 * MustChangePassword setter
	 * @param param MustChangePassword as Boolean
	 */
	public void setMustChangePassword(Boolean param) {
		this.mustChangePassword = param;
	}

	public static final DOField FLD_MUST_CHANGE_PASSWORD = DOField.createDOField(DO_TYPE, "MustChangePassword", Boolean.class);
 // END MustChangePassword

	// START Oid

	private String
	oid;

	/**
	 * @return Oid as String
	 */
	public String getOid() {
		return this.oid;
	}
	
	/**
	 * Oid setter
	 * @param param Oid as String
	 */
	public void setOid(String param) {
		this.oid = param;
	}

	public static final DOField FLD_OID = DOField.createDOField(DO_TYPE, "Oid", String.class);
 // END Oid

	// START CertificateRenewed


	private Date
	certificateRenewed;

	/**
	 * @return CertificateRenewed as Date
	 */
	public Date getCertificateRenewed() {
		return this.certificateRenewed;
	}
	
	/**
	 * CertificateRenewed setter
	 * @param param CertificateRenewed as Date
	 */
	public void setCertificateRenewed(Date param) {
		this.certificateRenewed = param;
	}

	public static final DOField FLD_CERTRENEWED = DOField.createDOField(DO_TYPE, "CertificateRenewed", Date.class);
 // END CertificateRenewed

	// START CertificateExpires


	private Date
	certificateExpires;

	/**
	 * @return CertificateExpires as Date
	 */
	public Date getCertificateExpires() {
		return this.certificateExpires;
	}
	
	/**
	 * CertificateExpires setter
	 * @param param CertificateExpires as Date
	 */
	public void setCertificateExpires(Date param) {
		this.certificateExpires = param;
	}

	public static final DOField FLD_CERTEXP = DOField.createDOField(DO_TYPE, "CertificateExpires", Date.class);
 // END CertificateExpires



	// START SecurityMode

	private Integer
	securityMode;

	/**
	 * @return SecurityMode as Integer
	 */
	public Integer getSecurityMode() {
		return this.securityMode;
	}
	
	/**
	 * SecurityMode setter
	 * @param param SecurityMode as Integer
	 */
	public void setSecurityMode(Integer param) {
		this.securityMode = param;
	}

	public static final DOField FLD_SECURITY_MODE = DOField.createDOField(DO_TYPE, "SecurityMode", Integer.class);
 // END SecurityMode

	// START AccountBindings
	private List<AccountBindingDO.PK>
	accountBindingPKs;

	/**
	 * Same rule as getScheduledEventPKs: the shared unmodifiable empty list while unset, otherwise
	 * the stored list as is.
	 */
	public List<AccountBindingDO.PK> getAccountBindingPKs() {
		if(accountBindingPKs == null) return AccountBindingDO.PK.EMPTY_LIST;
		return accountBindingPKs;
	}

	public void setAccountBindingPKs(List<AccountBindingDO.PK> param) {
		this.accountBindingPKs = param;
	}

	public static final DOField FLD_ACCOUNT_BINDING_PKS = DOField.createDOField(DO_TYPE, "AccountBindingPKs", List.class);
 // END AccountBindingPKs

	// START Audits
	private List<AuditDO.PK>
	auditPKs;

	/**
	 * Same rule as getScheduledEventPKs: the shared unmodifiable empty list while unset, otherwise
	 * the stored list as is.
	 */
	public List<AuditDO.PK> getAuditPKs() {
		if(auditPKs == null) return AuditDO.PK.EMPTY_LIST;
		return auditPKs;
	}

	public void setAuditPKs(List<AuditDO.PK> param) {
		this.auditPKs = param;
	}

	public static final DOField FLD_AUDIT_PKS = DOField.createDOField(DO_TYPE, "AuditPKs", List.class);
 // END AuditPKs


	/**
	 * Get the list of the primary keys of dependent Data Objects
	 * @return List
	 */
	public List<DataObject.PK> getDependentPKs() {		
		// The order is scheduled events, domain, role, account bindings, then audits. domainPK and
		// rolePK are added even when unset, so the list can hold nulls. Unset lists add nothing.
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.addAll(getScheduledEventPKs());
		al.add(domainPK);
		al.add(rolePK);
		al.addAll(getAccountBindingPKs());
		al.addAll(getAuditPKs());
		return al;
	}

  /**
   * securityMode packs three fields into one int. Bits 0-3 hold the mode (SECURITY_MODE_MASK),
   * bits 4-11 the authentication schemes (AUTH_SCHEME_MASK), and bits 12-23 a day count. ADVANCED
   * and BASIC are values of the mode field, which allows up to 15.
   */
  public static final int SECURITY_MODE_ADVANCED = 0x0001;
	public static final int SECURITY_MODE_BASIC = 0x0002;
	
	public static final int SECURITY_MODE_MASK = 0x000F;

	/**
	 * Each scheme is a single bit, so schemes combine. For example, LOGIN_PASSWORD | X509 = 0x30.
	 */
	public static final int AUTH_SCHEME_LOGIN_PASSWORD = 0x0010;
	public static final int AUTH_SCHEME_X509 = 0x0020;
	
	public static final int AUTH_SCHEME_MASK = 0x0FF0;
	/**
	 * days = (mode & AUTH_VALID_DAYS_MASK) >> AUTH_VALID_DAYS_SHIFT. For example, 30 days is
	 * stored as 30 << 12 = 0x1E000, and the field holds at most 4095.
	 */
	public static final int AUTH_VALID_DAYS_MASK = 0xFFF000;
	public static final int AUTH_VALID_DAYS_SHIFT = 12;

  /**
   * 0x31: both schemes with advanced mode.
   */
  public static final int AVAILABLE_SECURITY_MODE_1 = AUTH_SCHEME_X509 | AUTH_SCHEME_LOGIN_PASSWORD | SECURITY_MODE_ADVANCED;
  /**
   * 0x12: login and password only, with basic mode.
   */
  public static final int AVAILABLE_SECURITY_MODE_2 = AUTH_SCHEME_LOGIN_PASSWORD | SECURITY_MODE_BASIC;
  /**
   * 0x21: X.509 only with advanced mode, the same value the constructor sets.
   */
  public static final int AVAILABLE_SECURITY_MODE_3 = AUTH_SCHEME_X509 | SECURITY_MODE_ADVANCED;

  /**
   * Holds the three combinations above, in their numbered order.
   */
  public static final int[] AVAILABLE_SECURITY_MODES = new int[] { 
  	AVAILABLE_SECURITY_MODE_1, 
  	AVAILABLE_SECURITY_MODE_2,
  	AVAILABLE_SECURITY_MODE_3 };

}
