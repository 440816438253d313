/*
 * Handles creating, editing, moving, removing, enabling and disabling appliances, and also
 * replacement, remote UI access, heartbeat requests and log reads on the Store; single appliances
 * are looked up through store.appliance with the session. removeAppliances and moveAppliances
 * share batch, which applies a Change to each key in turn. A failure there is collected and does
 * not stop the loop, and the failures are thrown at the end as a BatchOperationException that
 * carries the answer built so far. owners is called before the change is applied, so the firmware,
 * profiles, alert rules and scheduled events linked to the appliance are still found while the
 * links hold. Their objects are put into the answer only after the change. The answer also holds
 * the changed appliances (if they still exist), their products and each domain they left or
 * entered, and those domains are the expected keys. getApplianceFields and getDependentPKs throw
 * UnsupportedOperationException.
 */
package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.ApplianceManagementBI;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.EntityAlreadyExistsException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.exception.WrongSerialNumberException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;

import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.text.MaskFormatter;

/**
 * Stand-in for the server's ApplianceManagementBI, on the Store. The appliances themselves are played plainly
 * (Store.callIn, Store.heartbeat); every change is written to the appliance's log.
 */
final class ApplianceManagementImpl implements ApplianceManagementBI {
	private final Store store;

	ApplianceManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAppliance(ApplianceDO.PK appliancePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		return getAppliances(new ApplianceDO.PK[] {appliancePK}, sessionStateHandle);
	}

	public DataTransferMap getAppliances(ApplianceDO.PK[] appliancePKs, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_VIEW);
		DataTransferMap map = new DataTransferMap();
		for (ApplianceDO.PK pk : appliancePKs) {
			map.put(Dos.appliance(store, s, store.appliance(s, pk)));
		}
		map.setExpectedPks(appliancePKs);
		return map;
	}

	public DataTransferMap getUnassignedAppliances(SessionStateHandle sessionStateHandle) {
		Store.Session s = store.session(sessionStateHandle);
		DataTransferMap map = new DataTransferMap();
		List<ApplianceDO.PK> pks = new ArrayList<>();
		if (store.has(s, Privilege.APPLIANCE_VIEW)) {
			store.appliances.where(a -> a.fromUAL && store.visible(s, a)).forEach(a -> {
				map.put(Dos.appliance(store, s, a));
				pks.add(new ApplianceDO.PK(a.id));
			});
		}
		map.setExpectedPks(pks);
		return map;
	}

	/**
	 * Creates (a new or temporary key) or edits an appliance. The serial number is required, must fit the
	 * product's mask (the client's MaskFormatter syntax) and be unique; it cannot change afterwards.
	 */
	public DataTransferMap saveAppliance(ApplianceDO appliance, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_ADD);
		boolean create = appliance.getPK() == null || appliance.getPK().isTemporary();
		Store.Appliance a = create ? new Store.Appliance() : store.appliance(s, appliance.getPK());
		if (create) {
			String serial = appliance.getSerialNumber() == null ? "" : appliance.getSerialNumber().trim();
			if (serial.isEmpty() || appliance.getApplianceProductPK() == null) {
				throw new DOValidationException("The serial number and the product are required");
			}
			Store.Product p = store.products.find(appliance.getApplianceProductPK());
			String mask = p.plugin.getSerialNumberMaskFormat();
			try {
				if (mask != null && !mask.isEmpty()) {
					new MaskFormatter(mask).stringToValue(serial);
				}
			} catch (ParseException e) {
				throw new WrongSerialNumberException("Serial number " + serial + " does not fit the mask " + mask + " of " + p.plugin.getPluginName());
			}
			if (store.appliances.where(x -> x.serial.equalsIgnoreCase(serial)).count() > 0) {
				throw new EntityAlreadyExistsException("An appliance with serial number " + serial + " exists already");
			}
			Store.Domain d = store.domains.find(appliance.getDomainPK());
			if (!store.visible(s, d)) {
				throw new GMSecurityException("Domain " + d.id + " is outside the session's domains");
			}
			a.serial = serial;
			a.domainId = d.id;
			a.productId = p.id;
		}
		a.name = appliance.getName() == null || appliance.getName().trim().isEmpty() ? a.serial : appliance.getName().trim();
		a.fwRevision = appliance.getFwRevision() == null ? a.fwRevision : appliance.getFwRevision().toLowerCase();
		a.cookie = appliance.getCookie();
		a.featureMask = appliance.getFeatureMask();
		a.masterApplianceId = appliance.getMasterApplianceId();
		store.appliances.add(a);
		store.log(s, a, Privilege.APPLIANCE_ADD, create ? "Appliance added" : "Appliance changed");
		DataTransferMap map = answer(s, a);
		map.put(Dos.product(store, s, store.products.get(a.productId)));
		map.setExpectedPk(new ApplianceDO.PK(a.id));
		return map;
	}

	/** Removes each appliance it may; the others are reported in a BatchOperationException with the rest done. */
	public DataTransferMap removeAppliances(List<ApplianceDO.PK> appliancePKs, SessionStateHandle sessionStateHandle) throws BatchOperationException, GMSecurityException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_DELETE);
		return batch(s, appliancePKs, a -> {
			store.removeAppliance(a);
			store.audit(s, Privilege.APPLIANCE_DELETE, a.domainId, "Appliance deleted: " + Store.link(a), new ApplianceDO.PK(a.id));
		});
	}

	public DataTransferMap setDisabledStatus(List<ApplianceDO.PK> appliancePKs, boolean status, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		Privilege p = status ? Privilege.APPLIANCE_DISABLE : Privilege.APPLIANCE_ENABLE;
		store.require(s, p);
		DataTransferMap map = new DataTransferMap();
		for (ApplianceDO.PK pk : appliancePKs) {
			Store.Appliance a = store.appliance(s, pk);
			a.disabled = status;
			store.log(s, a, p, status ? "Appliance disabled" : "Appliance enabled");
			map.putAll(answer(s, a));
		}
		map.setExpectedPks(appliancePKs);
		return map;
	}

	/** The connected appliance's remote UI service of that protocol: address, user and password. */
	public ApplianceProtocolDO obtainUIConnectionURL(ApplianceDO.PK appliancePK, String protocolType, boolean withTokenGeneration, String sessionId, SessionStateHandle sessionStateHandle) throws GMSecurityException, IOException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_GOTO);
		Store.Appliance a = store.appliance(s, appliancePK);
		if (!ApplianceDO.STAT_CONNECTED.equals(a.status) || a.disabled) {
			throw new IOException("Appliance " + a.name + " is not connected");
		}
		URI service = Arrays.stream(Store.services()).filter(u -> u.getScheme().equals(protocolType)).findFirst()
				.orElseThrow(() -> new IOException("Appliance " + a.name + " offers no " + protocolType));
		store.log(s, a, Privilege.APPLIANCE_GOTO, "Remote UI opened (" + protocolType + ")");
		ApplianceProtocolDO protocol = Dos.protocol(service);
		protocol.setAppliancePK(appliancePK);
		return protocol;
	}

	public void requestHeartBeatImmediately(ApplianceDO.PK appliancePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Appliance a = store.appliance(s, appliancePK);
		a.hbRequest = new Date();
		store.heartbeat(a);
		store.log(s, a, Privilege.APPLIANCE_VIEW, "Heartbeat requested");
	}

	/** Moves (or, from the unknown list, attaches) each appliance it may into the domain. */
	public DataTransferMap moveAppliances(List<ApplianceDO.PK> appliancePKs, DomainDO.PK domainPK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, BatchOperationException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Domain target = store.domains.find(domainPK);
		if (!store.visible(s, target)) {
			throw new GMSecurityException("Domain " + target.id + " is outside the session's domains");
		}
		return batch(s, appliancePKs, a -> {
			Privilege p = a.fromUAL ? Privilege.APPLIANCE_ATTACH : Privilege.APPLIANCE_MOVE;
			store.require(s, p);
			a.domainId = target.id;
			a.fromUAL = false;
			store.log(s, a, p, "Appliance moved to " + target.name);
		});
	}

	/**
	 * The managed appliance takes over the unknown-list one's device (serial, address, firmware, state), which
	 * leaves the list; its backups go if asked.
	 */
	public DataTransferMap replaceWithUnknownListAppliance(ApplianceDO.PK unmanagedAppliancePK, ApplianceDO.PK existingAppliancePK, SessionStateHandle sessionStateHandle, boolean creatingUnmanagedAppliance) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_REPLACE);
		Store.Appliance a = store.appliance(s, unmanagedAppliancePK);
		Store.Appliance b = store.appliance(s, existingAppliancePK);
		if (a.fromUAL || !b.fromUAL || !a.productId.equals(b.productId)) {
			throw new RemoveException("Appliance " + b.name + " is not an unknown-list appliance of the product of " + a.name);
		}
		store.removeAppliance(b);
		a.serial = b.serial;
		a.ip = b.ip;
		a.fwRevision = b.fwRevision;
		a.status = b.status;
		a.heartbeat = b.heartbeat;
		a.nextHeartbeat = b.nextHeartbeat;
		if (creatingUnmanagedAppliance) {
			store.backups.values().removeIf(x -> x.applianceId.equals(a.id));
		}
		store.log(s, a, Privilege.APPLIANCE_REPLACE, "Appliance replaced by " + b.serial);
		DataTransferMap map = answer(s, a);
		map.put(Dos.domain(store, s, store.domains.get(b.domainId)));
		map.setExpectedPk(new ApplianceDO.PK(a.id));
		return map;
	}

	public FieldsTransferObject getApplianceFields(ApplianceDO.PK appliancePK, String[] fieldNames, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(ApplianceDO.PK appliancePK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getApplianceLog(ApplianceLogDO.PK appliancePK, SessionStateHandle sessionStateHandle) throws FinderException {
		return getApplianceLogs(new ApplianceLogDO.PK[] {appliancePK}, sessionStateHandle);
	}

	public DataTransferMap getApplianceLogs(ApplianceLogDO.PK[] applianceLogPKs, SessionStateHandle sessionStateHandle) throws FinderException {
		Store.Session s = store.session(sessionStateHandle);
		DataTransferMap map = new DataTransferMap();
		for (ApplianceLogDO.PK pk : applianceLogPKs) {
			Store.ApplianceLog l = store.applianceLogs.find(pk);
			store.appliance(s, new ApplianceDO.PK(l.applianceId));
			map.put(Dos.applianceLog(l));
		}
		map.setExpectedPks(applianceLogPKs);
		return map;
	}

	/** The appliance and its domain. */
	private DataTransferMap answer(Store.Session s, Store.Appliance a) {
		DataTransferMap map = new DataTransferMap(Dos.appliance(store, s, a));
		map.put(Dos.domain(store, s, store.domains.get(a.domainId)));
		return map;
	}

	private interface Change {
		void apply(Store.Appliance a) throws Exception;
	}

	/**
	 * Applies the change to each appliance; answers the changed appliances, their domains before and after, their
	 * products and the other objects whose lists held them (owners), with the domains as the expected keys.
	 * Failures are answered as a BatchOperationException carrying that map.
	 */
	private DataTransferMap batch(Store.Session s, List<ApplianceDO.PK> appliancePKs, Change change) throws BatchOperationException {
		DataTransferMap map = new DataTransferMap();
		List<Exception> failures = new ArrayList<>();
		Set<DomainDO.PK> parents = new LinkedHashSet<>();
		for (ApplianceDO.PK pk : appliancePKs) {
			try {
				Store.Appliance a = store.appliance(s, pk);
				Integer from = a.domainId;
				List<Consumer<DataTransferMap>> owners = owners(s, a);
				change.apply(a);
				owners.forEach(o -> o.accept(map));
				parents.add(DomainDO.PK.create(from));
				parents.add(DomainDO.PK.create(a.domainId));
				if (store.appliances.containsKey(a.id)) {
					map.put(Dos.appliance(store, s, a));
				}
				map.put(Dos.product(store, s, store.products.get(a.productId)));
			} catch (Exception e) {
				failures.add(e);
			}
		}
		for (DomainDO.PK pk : parents) {
			map.put(Dos.domain(store, s, store.domains.get(pk.getPKValue())));
		}
		map.setExpectedPks(new ArrayList<>(parents));
		if (!failures.isEmpty()) {
			throw new BatchOperationException(failures.size() + " of " + appliancePKs.size() + " appliance(s) failed",
					failures.toArray(new Exception[0]), map);
		}
		return map;
	}

	/**
	 * The objects besides its domain and product whose lists hold the appliance or what hangs on it, each to be
	 * put into the answer once the appliance changed: its firmware, its profiles, the alert rules attached to it,
	 * and its scheduled events (while they stand) with their accounts and alert rules.
	 */
	private List<Consumer<DataTransferMap>> owners(Store.Session s, Store.Appliance a) {
		List<Consumer<DataTransferMap>> owners = new ArrayList<>();
		store.firmwares.where(f -> f.productId.equals(a.productId) && f.revision.equals(a.fwRevision))
				.forEach(f -> owners.add(map -> map.put(Dos.firmware(store, s, f))));
		store.applied.where(x -> a.id.equals(x.applianceId))
				.forEach(x -> owners.add(map -> map.put(Dos.profile(store, s, store.profiles.get(x.profileId)))));
		store.notifications.where(n -> a.id.equals(n.applianceId))
				.forEach(n -> owners.add(map -> map.put(AlertDos.alert(store, s, store.alerts.get(n.alertId)))));
		store.commands.where(c -> a.id.equals(c.applianceId)).map(c -> store.events.get(c.eventId)).forEach(e -> owners.add(map -> {
			if (store.events.containsKey(e.id)) {
				map.put(Dos.event(store, e));
			}
			map.put(Dos.account(store, s, store.accounts.get(e.accountId)));
			AlertDos.withAlert(store, s, e, map);
		}));
		return owners;
	}
}
