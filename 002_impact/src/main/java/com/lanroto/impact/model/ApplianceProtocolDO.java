/*
 * Holds the connection settings of one appliance protocol record (protocol, user name, password,
 * host, port and path) together with the key of the appliance it belongs to. A new record gets a
 * temporary key. Only the user name and password have DOField descriptors, and type metadata is
 * shared through the static DO_TYPE.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The persistence object representing a Appliance Protocol entity.
 * 
 */
public class ApplianceProtocolDO extends DataObject {
	private static final long serialVersionUID = -8890131013321281849L;
	
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * directly without the setters.
	 */
	ApplianceDO.PK appliancePK;
	String protocol;
	String userName;
	String password;
	String host;
	Integer port;
	String path;
 	
	// DO Type to describe the runtime type information regarding the ApplianceProtocolDO and its fields.
	public static final transient DOType DO_TYPE = DOType.createDOType("ApplianceProtocol", ApplianceProtocolDO.class, ApplianceProtocolDO.PK.class);
	
	/**
	 * The primary key object for the appliance protocol data objects.
	 * 
	 */
	public static class PK extends DataObject.PK {
		private static final long serialVersionUID = 559170765397781215L;
		public static final transient List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());
		
		protected PK(boolean isTemporary) {
			super(isTemporary);
		}
		
		/**
		 * Public, unlike the cached factory of the product key, so each call creates a distinct
		 * key instance.
		 */
		public PK(Integer pkValue) {
			this.keyValue = pkValue;
		}
		
		public Integer getPKValue() {
			return (Integer)this.keyValue;
		}
	}
	
	public ApplianceProtocolDO() {
		this.pk = new PK(true);
	}
	
	public PK getApplianceProtocolPK() {
		return (PK)this.pk;
	}
	
	public void setApplianceProtocolPK(PK pk) {
		this.pk = pk;
	}
	
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Declared after DO_TYPE, which must already be set when createDOField runs during static
	 * initialization.
	 */
	public static final transient DOField FLD_USER_NAME = DOField.createDOField(DO_TYPE, "UserName", String.class);
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public static final transient DOField FLD_PASSWORD = DOField.createDOField(DO_TYPE, "Password", String.class);
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public Integer getPort() {
		return port;
	}
	
	public void setPort(Integer port) {
		this.port = port;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public ApplianceDO.PK getAppliancePK() {
		return appliancePK;
	}
	
	public void setAppliancePK(ApplianceDO.PK appliancePK) {
		this.appliancePK = appliancePK;
	}
	
	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

	@Override
	public DOType type() {
		return DO_TYPE;
	}
	
	@Override
	public Object representation() {
		return DO_TYPE.getRepresentation();
	}
	
	static public void assignRepresentation(Object doRepresentation) {
		DO_TYPE.setRepresentation(doRepresentation);
	}
	
	@Override
	public String toString() {
		return protocol;
	}
	
}
