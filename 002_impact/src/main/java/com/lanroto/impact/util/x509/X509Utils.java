package com.lanroto.impact.util.x509;

import com.lanroto.impact.util.Digest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Provides utility methods
 */
public final class X509Utils
{
  private X509Utils()
  {
    super();
  }

  /**
   * Register Bouncy Castle Provider if it is not registered yet
   */
  public final static void registerBouncyCastleProvider()
  {
    if (Security.getProvider("BC") == null)
    {
      try
      {
        Security.addProvider((Provider) Class.forName(
            "org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Creates X509Certificate object from input stream
   * @param is InputStream that contains X509Certificate
   * @return X509Certificate instance created from stream
   */
  public final static X509Certificate readX509Certificate(InputStream is)
  {
    try
    {
      CertificateFactory cf = CertificateFactory.getInstance("X509");
      return (X509Certificate) cf.generateCertificate(is);
    }
    catch (CertificateException ce)
    {
      throw new CertificateSystemException(ce);
    }
  }

  /**
   * Writes certificate to output stream
   * @param certificate
   * @param os
   * @throws IOException
   */
  public final static void saveToStream(Certificate certificate, OutputStream os) throws IOException
  {
    try
    {
      os.write(certificate.getEncoded());
    }
    catch (CertificateEncodingException cee)
    {
      throw new CertificateSystemException(cee);
    }
  }


  /**
   * Read certificate wrapper by its alias, without the private key.
   * @param keyStore
   * @param alias alias of the key in store
   * @return CertificateWrapper or null if specified certificateAlias was not found in keystore
   * @throws UnrecoverableKeyException - if the private key can not be recovered
   */
  public final static CertificateWrapper readCertificateWrapper(GMKeyStore keyStore, String alias)
  throws UnrecoverableKeyException
  {
    return readCertificateWrapper(keyStore, alias, null);
  }


  /**
   * Read certificate wrapper by its alias; the private key is added if a password is given
   * @param keyStore
   * @param alias alias of the key in store
   * @param password password protected private key, or null to skip the private key
   * @return CertificateWrapper or null if specified certificateAlias was not found in keystore
   * @throws UnrecoverableKeyException - if the private key can not be recovered
   */
  public final static CertificateWrapper readCertificateWrapper(GMKeyStore keyStore, String alias, char[] password)
  throws UnrecoverableKeyException
  {
    try
    {
      Certificate certificate = keyStore.getCertificate(alias);
      if (certificate == null)
      {
        return null;
      }
      
      if (password != null)
      {
        PrivateKey pk = (PrivateKey) keyStore.getKey(alias, password);
        return new CertificateWrapper(certificate, pk);
      }
      else
      {
        return new CertificateWrapper(certificate);
      }
    }
    catch (NoSuchAlgorithmException nsae)
    {
      throw new ProviderConfigurationException(nsae);
    }
  }
  
  
  /**
   * Creates MD5 password digest
   * @param password password
   * @return MD5 digest without its last character
   */
  public static String getMD5PasswordDigest(String password)
  {
    String md5Digest = Digest.getMD5Digest(password);
    return md5Digest.substring(0, md5Digest.length() - 1);
  }


  public static void main(String[] args)
  throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException
  {
    new GMKeyStore(new FileInputStream("cert.p12"), "test".toCharArray(), GMKeyStore.KEYSTORE_TYPE_JKS);
  }
}
