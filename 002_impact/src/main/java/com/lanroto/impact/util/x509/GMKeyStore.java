/*
 * Wraps a java.security.KeyStore that both constructors create by type and then load, either empty
 * or from a stream, so every other method finds it ready to use. Most methods pass straight
 * through to that KeyStore. NoSuchAlgorithmException from loading becomes the unchecked
 * ProviderConfigurationException. store, getKey, getCertificate and the Key-based setKeyEntry
 * rethrow KeyStoreException as RuntimeException, while the other methods declare it.
 */
package com.lanroto.impact.util.x509;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;

public class GMKeyStore 
{
	/** PKCS12 keystore type identifier */
	public final static String KEYSTORE_TYPE_PKCS12 = "PKCS12";

	/** JKS keystore type identifier */
	public final static String KEYSTORE_TYPE_JKS = "JKS";

	/** Client keystore type identifier */
	public final static String CLIENT_KEYSTORE = KEYSTORE_TYPE_PKCS12;


	/** Underlying keystore object */
	protected KeyStore keyStore;


	/**
	 * Creates an empty keystore
	 * @param type keystore type, e.g. JKS
	 * @throws KeyStoreException - if specified keystore type is not supported
	 * @throws IOException
	 * @throws CertificateException
	 */
	public GMKeyStore(String type)
		throws KeyStoreException, IOException, CertificateException
	{
		try
		{
			this.keyStore = getKeystoreInstance(type);
			// Loading with a null stream starts an empty keystore; skipping it leaves the KeyStore
			// uninitialized, and later calls would fail with KeyStoreException.
			this.keyStore.load(null, null);
		}
		catch (KeyStoreException kse)
		{
			// An unsupported type reaches the caller unchanged; only the provider failure below is
			// converted.
			throw kse;
		}
		catch (NoSuchAlgorithmException nsae)
		{
			// load reports a missing integrity-check algorithm this way; it is turned into an
			// unchecked exception naming the JCE provider.
			throw new ProviderConfigurationException(nsae);
		}
	}


	/**
	 * Creates keystore instance of specified type and loads it
	 * @param is InputStream to keystore file
	 * @param password password for keystore
	 * @param type keystore type, e.g. JKS
	 * @throws IOException - if keystore file can not be read
	 * @throws CertificateException - if keystore file corruped
	 */
	public GMKeyStore(InputStream is, char[] password, String type) 
		throws IOException, CertificateException, KeyStoreException
	{
		// Created outside the try, so an unsupported type throws KeyStoreException directly to the
		// caller.
		this.keyStore = getKeystoreInstance(type);

		try
		{
			// The password is used to check the keystore's integrity; a wrong password or corrupt
			// data surfaces as IOException.
			this.keyStore.load(is, password);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			throw new ProviderConfigurationException(nsae);
		}
	}


	public void store(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException
	{
		try
		{
			this.keyStore.store(stream, password);
		}
		catch (KeyStoreException kse)
		{
			// Wrapped unchecked so callers of store only handle I/O, algorithm and certificate
			// errors.
			throw new RuntimeException(kse);
		}
	}


	/**
	 * Replaces any entry already stored under the alias; a private key needs its certificate
	 * chain.
	 */
	public void setKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
	{
		try
		{
			this.keyStore.setKeyEntry(alias, key, password, chain);
		}
		catch (KeyStoreException kse)
		{
			throw new RuntimeException(kse);
		}
	}


	public java.security.cert.Certificate[] getCertificateChain(String alias) throws KeyStoreException
	{
		return this.keyStore.getCertificateChain(alias);
	}
	
	
	public void setCertificateEntry(String alias, Certificate certEntry) throws KeyStoreException
	{
		this.keyStore.setCertificateEntry(alias, certEntry);
	}


	/**
	 * The key bytes must already be in protected form, since no password is taken.
	 */
	public void setKeyEntry(String alias, byte[] key, java.security.cert.Certificate[] chain) throws KeyStoreException
	{
		this.keyStore.setKeyEntry(alias, key, chain);
	}

	
	public String getType()
	{
		return this.keyStore.getType();
	}

	
	public void deleteEntry(String alias) throws KeyStoreException
	{
		this.keyStore.deleteEntry(alias);
	}

	
	public boolean containsAlias(String alias) throws KeyStoreException
	{
		return this.keyStore.containsAlias(alias);
	}


	public boolean isCertificateEntry(String alias) throws KeyStoreException
	{
		return this.keyStore.isCertificateEntry(alias);
	}


	public boolean isKeyEntry(String alias) throws KeyStoreException
	{
		return this.keyStore.isKeyEntry(alias);
	}


	public String getCertificateAlias(java.security.cert.Certificate cert) throws KeyStoreException
	{
		return this.keyStore.getCertificateAlias(cert);
	}


	/**
	 * Returns null for an unknown alias, and throws UnrecoverableKeyException when the password
	 * does not match.
	 */
	public Key getKey(String alias, char password[])
		throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		try
		{
			return this.keyStore.getKey(alias, password);
		}
		catch (KeyStoreException kse)
		{
			throw new RuntimeException(kse);
		}
	}


	/**
	 * Returns null when the alias is absent, which X509Utils.readCertificateWrapper treats as "not
	 * found".
	 */
	public Certificate getCertificate(String alias) 
	{
		try
		{
			return this.keyStore.getCertificate(alias);
		}
		catch (KeyStoreException kse)
		{
			throw new RuntimeException(kse);
		}
	}


	public Date getCreationDate(String alias) throws KeyStoreException
	{
		return this.keyStore.getCreationDate(alias);
	}


	public int size() throws KeyStoreException
	{
		return this.keyStore.size();
	}


	private static KeyStore getKeystoreInstance(String type) throws KeyStoreException
	{
		return KeyStore.getInstance(type);
	}

	/**
	 * Gives out the same KeyStore object this class uses, so any change made through it also
	 * appears here.
	 */
	public KeyStore getJCEAdapter() 
	{
		return this.keyStore;
	}
}
