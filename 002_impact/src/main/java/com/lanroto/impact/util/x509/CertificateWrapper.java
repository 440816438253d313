package com.lanroto.impact.util.x509;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Wrapper class for X509Certificate and corresponding key
 */
public final class CertificateWrapper 
{
	private Certificate certificate;
	private transient PrivateKey privatePkey;


	public CertificateWrapper(Certificate certificate, PrivateKey privateKey)
	{
		this.certificate = certificate;
		this.privatePkey = privateKey;
	}


	public CertificateWrapper(Certificate certificate)
	{
		this.certificate = certificate;
	}


	public Certificate getCertificate()
	{
		return this.certificate;
	}


	public PrivateKey getPrivatePkey()
	{
		return this.privatePkey;
	}


	/**
	 * Returns certificate extension with specified OID
	 * @param oid Extenstion OID string
	 * @return CertExtension or null if extension was not found
	 */
	public CertExtension getCertificateExtension(String oid)
	{
		byte[] value;

		if (this.certificate instanceof X509Certificate)
		{
			X509Certificate cert = (X509Certificate) this.certificate;
			value = cert.getExtensionValue(oid);

			if (value == null)
			{
				return null;
			}

			// strip the DER OCTET STRING tag and length
			if (value.length > 2 && value[0] == 0x04)
			{
				int      h = (value[1] & 0x80) == 0 ? 2 : 2 + (value[1] & 0x7f);
				int      l = value.length - h;
				byte[] tmp = new byte[l];
				
				System.arraycopy(value, h, tmp, 0, l);
				value = tmp;
			}
		}
		else 
		{
			return null;
		}

		return new CertExtension(oid, value);
	}
	
	/**
	 * Returns certificate extension as String with specified OID 
	 * @param oid certificate extension OID
	 * @return null if extension was not found
	 */
	public String getCertificateExtensionAsString(String oid)
	{
		CertExtension cext = this.getCertificateExtension(oid);
		return cext == null ? null : new String(cext.getValue());
	}


	/**
	 * Sign data with certificate
	 * @param data to sign
	 * @return Signature
	 */
	public byte[] signData(byte[] data) throws SignatureException
	{
		try
		{
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(this.privatePkey);
			sig.update(data);
			return sig.sign();
		}
		catch (SignatureException se)
		{
			throw se;
		}
		catch (Exception ex)
		{
			throw new CertificateSystemException("Unable to sign object", ex);
		}
	}


	/**
	 * Verify data signed by sender
	 * @param signature - signature
	 * @return true - signature is valid, false if signature is wrong
	 */
	public boolean verify(byte[] signature)
	{
		try
		{
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(this.certificate.getPublicKey());
			sig.update(this.getData());
			return sig.verify(signature);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			throw new ProviderConfigurationException(nsae);
		}
		catch (Exception ex)
		{
			throw new CertificateSystemException("Unable to verify object", ex);
		}
	}


	public byte[] getData()
	{
		try
		{
			return ((X509Certificate) this.certificate).getSubjectDN().getName().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException usee)
		{
			return ((X509Certificate) this.certificate).getSubjectDN().getName().getBytes();
		}
	}

	
	public String toString()
	{
		return "CertificateWrapper{certificate=" + this.certificate+ ", privatePkey=" + this.privatePkey + "}";
	}
}
