/*
 * Implements DataProvider over the client transport and the DataMap singleton. Child keys are
 * fetched remotely: a static CallSequence maps each parent key class to a Transport getter plus
 * the getDependentPKs method of the transport that getter returns, and loadChildren runs that pair
 * against Main.transport. Object loading and the loaded check both go to the DataMap singleton.
 */
package com.lanroto.impact.client.util;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.transport.AccountManagementTransport;
import com.lanroto.impact.client.transport.AlertManagementTransport;
import com.lanroto.impact.client.transport.ApplianceAuditManagementTransport;
import com.lanroto.impact.client.transport.ApplianceManagementTransport;
import com.lanroto.impact.client.transport.ConfigurationManagementTransport;
import com.lanroto.impact.client.transport.DomainManagementTransport;
import com.lanroto.impact.client.transport.RepositoryManagementTransport;
import com.lanroto.impact.client.transport.RoleManagementTransport;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.CallSequence;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataObject.PK;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.util.DataProvider;

import java.lang.reflect.Method;
import java.util.Collection;

public class PKsProvider implements DataProvider
{
	/**
	 * Shared by all instances and filled once in the static block below; lookups use the exact
	 * runtime class of the parent key.
	 */
	private final static CallSequence CALL_SEQUENCE;
	
	static
	{
		CALL_SEQUENCE = new CallSequence();
		try
		{
			// Domain keys are the only ones whose getDependentPKs takes a third Object[] argument,
			// so only domain lookups can pass extra params through loadChildren.
			CALL_SEQUENCE.register(DomainDO.PK.class, new Method[]{CallSequence.DOMAIN_TRANSPORT_GETTER, DomainManagementTransport.class.getMethod("getDependentPKs", new Class[]{DomainDO.PK.class, Class.class, Object[].class})});
			CALL_SEQUENCE.register(AccountDO.PK.class, new Method[]{CallSequence.ACCOUNT_TRANSPORT_GETTER, AccountManagementTransport.class.getMethod("getDependentPKs", new Class[]{AccountDO.PK.class, Class.class})});
			CALL_SEQUENCE.register(ApplianceDO.PK.class, new Method[]{CallSequence.APPLIANCE_TRANSPORT_GETTER, ApplianceManagementTransport.class.getMethod("getDependentPKs", new Class[]{ApplianceDO.PK.class, Class.class})});
			// Product and firmware keys both resolve through the repository transport, each to its
			// own getDependentPKs overload.
			CALL_SEQUENCE.register(ApplianceProductDO.PK.class, new Method[]{CallSequence.REPOSITORY_TRANSPORT_GETTER, RepositoryManagementTransport.class.getMethod("getDependentPKs", new Class[]{ApplianceProductDO.PK.class, Class.class})});
			CALL_SEQUENCE.register(FirmwareDO.PK.class, new Method[]{CallSequence.REPOSITORY_TRANSPORT_GETTER, RepositoryManagementTransport.class.getMethod("getDependentPKs", new Class[]{FirmwareDO.PK.class, Class.class})});
			CALL_SEQUENCE.register(ApplianceAuditDO.PK.class, new Method[]{CallSequence.APPLIANCE_AUDIT_TRANSPORT_GETTER, ApplianceAuditManagementTransport.class.getMethod("getDependentPKs", new Class[]{ApplianceAuditDO.PK.class, Class.class})});
			CALL_SEQUENCE.register(AlertDO.PK.class, new Method[]{CallSequence.ALERT_TRANSPORT_GETTER, AlertManagementTransport.class.getMethod("getDependentPKs", new Class[]{AlertDO.PK.class, Class.class})});
			CALL_SEQUENCE.register(RoleDO.PK.class, new Method[]{CallSequence.ROLE_TRANSPORT_GETTER, RoleManagementTransport.class.getMethod("getDependentPKs", new Class[]{RoleDO.PK.class, Class.class})});
			CALL_SEQUENCE.register(ConfigurationProfileDO.PK.class, new Method[]{CallSequence.CONFIGURATION_TRANSPORT_GETTER, ConfigurationManagementTransport.class.getMethod("getDependentPKs", new Class[]{ConfigurationProfileDO.PK.class, Class.class})});
		} catch (NoSuchMethodException e)
		{
			// A missing transport method fails class initialization, so the JVM wraps this
			// IllegalStateException in ExceptionInInitializerError and the class cannot be used.
			throw (RuntimeException)new IllegalStateException(e.getMessage()).initCause(e);
		}
	}
	
	public <P extends PK, K extends PK> Collection<K> loadChildren(P parent, Class<K> childClass, Object... params)
	{
		// Unregistered parent key classes, including subclasses of registered ones, get the shared
		// empty PK list; the double cast only satisfies the generic types.
		if(!CALL_SEQUENCE.contains(parent.getClass())) return (Collection<K>) (Collection<?>) PK.EMPTY_LIST;
		try
		{
			// The varargs here build {parent, childClass, params}. For a two-argument
			// getDependentPKs, CallSequence passes the first two and requires params to be null,
			// otherwise it throws IllegalArgumentException, wrapped below; for domain keys params
			// becomes the Object[] argument.
			return (Collection<K>)CALL_SEQUENCE.invoke(parent.getClass(), Main.transport, parent, childClass, params);
		} catch (Exception e)
		{
			// Reflection failures and exceptions thrown by the remote method arrive here and
			// surface as this SystemException.
			throw new SystemException("Unable to load " + parent.getClass().getName() + " pks", e);
		}
	}

	public <V extends DataObject, K extends PK> Collection<V> loadObjects(Collection<K> keys, Class<K> collectionClass)
	{
		// Delegates the key-to-object lookup to the DataMap singleton; the cast to V is unchecked.
		return (Collection<V>) DataMap.getInstance().get(keys, collectionClass);
	}

	public <K extends PK> boolean isObjectsLoaded(K... keys)
	{
		// A null array counts as not loaded, while an empty array skips the loop and counts as
		// loaded.
		if(keys == null) return false;
		for (K key : keys)
		{
			if(!DataMap.getInstance().containsObject(key)) return false;
		}
		return true;
	}
}
