/*
 * Runs two-step reflective calls keyed by class: the first registered method is called with no
 * arguments on a root object, and the second is called on its result with the leading call
 * parameters. The static fields hold Transport getters that such sequences start from, resolved
 * once at class load. Callers register a sequence per key class before invoking; invoking an
 * unregistered class throws IllegalArgumentException.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.client.transport.Transport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CallSequence
{
	public static final Method DOMAIN_TRANSPORT_GETTER;
	public static final Method ACCOUNT_TRANSPORT_GETTER;
	public static final Method APPLIANCE_TRANSPORT_GETTER;
	public static final Method SCHEDULER_TRANSPORT_GETTER;
	public static final Method CONFIGURATION_TRANSPORT_GETTER;
	public static final Method REPOSITORY_TRANSPORT_GETTER;
	public static final Method ROLE_TRANSPORT_GETTER;
	public static final Method ALERT_TRANSPORT_GETTER;
	public static final Method APPLIANCE_AUDIT_TRANSPORT_GETTER;
	public static final Method ALERT_LOG_TRANSPORT_GETTER;
	public static final Method REPORT_TRANSPORT_GETTER;
	public static final Method AUDIT_TRANSPORT_GETTER;
	
	static
	{
		try
		{
			DOMAIN_TRANSPORT_GETTER = Transport.class.getMethod("getDomainManagementTransport");
			ACCOUNT_TRANSPORT_GETTER = Transport.class.getMethod("getAccountManagementTransport");
			APPLIANCE_TRANSPORT_GETTER = Transport.class.getMethod("getApplianceManagementTransport");
			SCHEDULER_TRANSPORT_GETTER = Transport.class.getMethod("getSchedulerManagementTransport");
			CONFIGURATION_TRANSPORT_GETTER = Transport.class.getMethod("getConfigurationManagementTransport");
			REPOSITORY_TRANSPORT_GETTER = Transport.class.getMethod("getRepositoryManagementTransport");
			ROLE_TRANSPORT_GETTER = Transport.class.getMethod("getRoleManagementTransport");
			ALERT_TRANSPORT_GETTER = Transport.class.getMethod("getAlertManagementTransport");
			APPLIANCE_AUDIT_TRANSPORT_GETTER = Transport.class.getMethod("getApplianceAuditManagementTransport");
			ALERT_LOG_TRANSPORT_GETTER = Transport.class.getMethod("getAlertLogManagementTransport");
			REPORT_TRANSPORT_GETTER = Transport.class.getMethod("getAppReportManagementTransport");
			AUDIT_TRANSPORT_GETTER = Transport.class.getMethod("getAuditManagementTransport");
		} catch (NoSuchMethodException e)
		{
			// A missing Transport getter fails class initialization, so no CallSequence can be
			// used.
			throw (RuntimeException)new IllegalStateException(e.getMessage()).initCause(e);
		}
	}

	/**
	 * Each value is a pair: index 0 takes no arguments and returns the target, index 1 is then
	 * invoked on that target. Keys match exact classes only.
	 */
	private final Map<Class, Method[]> callSequences;
	{
		callSequences = new HashMap<Class, Method[]>();
	}

	public CallSequence()
	{
	}

	public void register(Class clazz, Method[] method)
	{
		// Registering the same class again replaces its previous sequence.
		callSequences.put(clazz, method);
	}

	public boolean contains(Class clazz)
	{
		return callSequences.containsKey(clazz);
	}

	public Object invoke(Object rootObject, Object parameter) throws IllegalAccessException, InvocationTargetException
	{
		// Keys on the parameter's runtime class and passes it as the sole argument; a null
		// parameter throws NullPointerException here.
		return invoke(parameter.getClass(), rootObject, parameter);
	}

	public Object invoke(Class clazz, Object rootObject, Object... parameters) throws IllegalAccessException, InvocationTargetException
	{
		Method[] calls = callSequences.get(clazz);
		if(calls == null)
		{
			throw new IllegalArgumentException("Not recognized parameter type=" + clazz);
		}
		Object object = calls[0].invoke(rootObject);
		Object[] params = null;
		// A no-argument second method gets null arguments, which Method.invoke accepts, and any
		// extra parameters then go unchecked.
		if(calls[1].getParameterTypes() != null && calls[1].getParameterTypes().length > 0)
		{
			int methodParamsQ = calls[1].getParameterTypes().length;
			params = new Object[methodParamsQ];
			for (int i = 0; i < methodParamsQ; i++)
			{
				// Takes a prefix of the parameters: with {pk, childClass, null} and a
				// two-parameter method, the call gets {pk, childClass}. Fewer parameters than the
				// method needs throw ArrayIndexOutOfBoundsException.
				params[i] = parameters[i];
			}
			for (int i = methodParamsQ; i < parameters.length; i++)
			{
				// Surplus parameters are accepted only as nulls; a non-null extra, such as {pk,
				// childClass, args} for a two-parameter method, throws.
				if(parameters[i] != null) throw new IllegalArgumentException("Wrong argument number");
			}
		}
		return calls[1].invoke(object, params);
	}
}
