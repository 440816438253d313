package com.lanroto.impact.util.x509;

public class CertExtension
{
	/** Internet prefix */
	public static final String INTERNET_OID = "1.3.6.1";
	
	/** Vendor OID prefix */
	public final static String LANROTO_OID = INTERNET_OID + ".4.1.1527";

	/** GateManager cert extension OID prefix */
	public final static String GATEMANAGER_OID = LANROTO_OID + ".11";
	
	/** Account token OID */
	public final static String ACCOUNT_TOKEN_OID = GATEMANAGER_OID + ".1";
	
	/** Config server address OID */
	public final static String CONFIG_SERVER_ADDRESS_OID = GATEMANAGER_OID + ".2";

	/** Domain token OID */
	public final static String CONFIG_DOMAIN_TOKEN_OID = GATEMANAGER_OID + ".3";
	
	/** License serial OID */
	public final static String CONFIG_LICENSE_SERIAL_OID = GATEMANAGER_OID + ".4";

	private String		oid;
	private byte[]		value;
	
	public CertExtension(String oid, byte[] value)
	{
		this.oid = oid;
		this.value = value;
	}

	public CertExtension(String oid, String value)
	{
		this.oid = oid;
		this.value = value != null ? value.getBytes() : new byte[0];
	}
	
	public String getOID()
	{
		return this.oid;
	}
	
	public byte[] getValue()
	{
		return this.value;
	}
	
	public boolean isDefined()
	{
		return this.value != null && this.value.length > 0;
	}
}
