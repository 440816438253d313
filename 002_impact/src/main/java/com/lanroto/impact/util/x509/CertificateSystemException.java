/*
 * Unchecked exception for certificate, signing and provider failures, so callers need not declare
 * checked exceptions for them.
 */
package com.lanroto.impact.util.x509;

public class CertificateSystemException extends RuntimeException
{
	public CertificateSystemException()
	{
		super();
	}
	
	public CertificateSystemException(String message)
	{
		super(message);
	}

	public CertificateSystemException(Throwable cause)
	{
		super(cause);
	}

	public CertificateSystemException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
