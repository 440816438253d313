/*
 * Marks a missing or unconfigured JCE algorithm; every message begins with the fixed text, e.g.
 * ("x") gives "JCE Provider in not configured.(x)", and the Throwable forms keep the cause.
 */
package com.lanroto.impact.util.x509;

public class ProviderConfigurationException extends CertificateSystemException
{
	private final static String MESSAGE = "JCE Provider in not configured.";

	public ProviderConfigurationException()
	{
		super(MESSAGE);
	}

	
	public ProviderConfigurationException(String message)
	{
		super(MESSAGE + "(" + message + ")");
	}

	
	public ProviderConfigurationException(Throwable cause)
	{
		super(MESSAGE, cause);
	}
	

	public ProviderConfigurationException(String message, Throwable cause)
	{
		super(MESSAGE + message, cause);
	}
}
