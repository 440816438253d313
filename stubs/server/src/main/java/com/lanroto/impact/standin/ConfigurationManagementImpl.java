package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.ConfigurationManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.exception.UnshareProfileWithAttachedAppliancesException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;

import java.sql.Timestamp;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the server's ConfigurationManagementBI, on the Store: profiles of a domain (shared ones are seen
 * below it too), their attachment to appliances, and the appliances' configuration backups.
 */
final class ConfigurationManagementImpl implements ConfigurationManagementBI {
	private final Store store;

	ConfigurationManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.CONFIGURATION_PROFILE_VIEW);
		return new DataTransferMap(Dos.profile(store, s, profile(s, configurationProfilePK)));
	}

	/**
	 * Creates (a new or temporary key, in its domain) or edits a profile: name, unique in the domain, description,
	 * sharing. Unsharing is refused while appliances below its domain have it attached.
	 */
	public DataTransferMap saveConfigurationProfile(ConfigurationProfileDO configurationProfile, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		boolean create = configurationProfile.getPK() == null || configurationProfile.getPK().isTemporary();
		Store.Profile p = create ? new Store.Profile() : profile(s, configurationProfile.getPK());
		boolean shared = Boolean.TRUE.equals(configurationProfile.getIsShared());
		Privilege privilege = create ? Privilege.CONFIGURATION_PROFILE_ADD : shared == p.shared ? Privilege.CONFIGURATION_PROFILE_EDIT
				: shared ? Privilege.CONFIGURATION_PROFILE_SHARE : Privilege.CONFIGURATION_PROFILE_DO_NOT_SHARE;
		store.require(s, privilege);
		if (create) {
			Store.Domain d = store.domains.find(configurationProfile.getDomainPK());
			if (!store.visible(s, d)) {
				throw new GMSecurityException("Domain " + d.id + " is outside the session's domains");
			}
			p.domainId = d.id;
		}
		String name = configurationProfile.getName() == null ? "" : configurationProfile.getName().trim();
		if (name.isEmpty()) {
			throw new DOValidationException("The name is required");
		}
		if (store.profiles.where(x -> x != p && x.domainId.equals(p.domainId) && x.name.equalsIgnoreCase(name)).count() > 0) {
			throw new DuplicateNameException("A profile named " + name + " exists already in the domain");
		}
		if (p.shared && !shared && store.applied.where(outside(p)).count() > 0) {
			throw new UnshareProfileWithAttachedAppliancesException("Profile " + p.name + " is attached to appliances of other domains");
		}
		p.name = name;
		p.description = configurationProfile.getDescription();
		p.shared = shared;
		p.updated = new Timestamp(System.currentTimeMillis());
		store.profiles.add(p);
		changed(s, p, privilege, create ? " created" : " updated");
		DataTransferMap map = new DataTransferMap(Dos.domain(store, s, store.domains.get(p.domainId)));
		map.setExpectedDataObject(Dos.profile(store, s, p));
		return map;
	}

	public DataTransferMap uploadConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, byte[] data, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.CONFIGURATION_PROFILE_EDIT_CONTENT);
		Store.Profile p = profile(s, configurationProfilePK);
		p.content = data;
		p.updated = new Timestamp(System.currentTimeMillis());
		changed(s, p, Privilege.CONFIGURATION_PROFILE_EDIT_CONTENT, ": content uploaded");
		return new DataTransferMap(Dos.profile(store, s, p));
	}

	public byte[] downloadConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.CONFIGURATION_PROFILE_VIEW_CONTENT);
		return profile(s, configurationProfilePK).content;
	}

	/** Refused while the profile is attached to an appliance. */
	public DataTransferMap removeConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, RemoveException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.CONFIGURATION_PROFILE_DELETE);
		Store.Profile p = profile(s, configurationProfilePK);
		if (store.applied.where(x -> p.id.equals(x.profileId)).count() > 0) {
			throw new RemoveException("Profile " + p.name + " is still applied to appliances");
		}
		store.profiles.remove(p.id);
		changed(s, p, Privilege.CONFIGURATION_PROFILE_DELETE, " deleted");
		return new DataTransferMap(Dos.domain(store, s, store.domains.get(p.domainId)));
	}

	public DataTransferMap removeConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, RemoveException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.BACKUP_DELETE);
		Store.Backup b = backup(s, configurationBackupPK);
		store.backups.remove(b.id);
		Store.Appliance a = store.appliances.get(b.applianceId);
		store.log(s, a, Privilege.BACKUP_DELETE, "Configuration backup of " + b.date + " deleted");
		return new DataTransferMap(Dos.appliance(store, s, a));
	}

	public DataTransferMap getAppliedProfile(AppliedProfileDO.PK appliedProfilePK, SessionStateHandle sessionStateHandle) throws FinderException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Applied x = store.applied(appliedProfilePK.getApplianceId(), appliedProfilePK.getConfigurationProfileId());
		if (x == null) {
			throw new FinderException("Not found: applied profile " + appliedProfilePK);
		}
		store.appliance(s, new ApplianceDO.PK(x.applianceId));
		return new DataTransferMap(Dos.applied(x));
	}

	public DataTransferMap getConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.BACKUP_VIEW);
		return new DataTransferMap(Dos.backup(backup(s, configurationBackupPK)));
	}

	public byte[] downloadConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.BACKUP_VIEW_CONTENT);
		return backup(s, configurationBackupPK).content;
	}

	/** Detaches the pairs that are attached; answers the appliances and profiles. */
	public DataTransferMap detachConfigurationProfileFromAppliance( List<ConfigurationProfileDO.PK> confPrPK, List<ApplianceDO.PK> appliancePKs, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, RemoveException {
		return pairs(confPrPK, appliancePKs, sessionStateHandle, false);
	}

	/** Attaches each profile to each appliance, once; answers the attachments, the appliances and the profiles. */
	public DataTransferMap attachConfigurationProfileToAppliance( List<ConfigurationProfileDO.PK> confPrPK, List<ApplianceDO.PK> appliancePK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		return pairs(confPrPK, appliancePK, sessionStateHandle, true);
	}

	/** Detaches the profile from the appliances outside its domain. */
	public DataTransferMap removeDependenciesWithChildDomainAppliances(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws RemoveException, FinderException, GMSecurityException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.CONFIGURATION_PROFILE_DETACH);
		Store.Profile p = profile(s, configurationProfilePK);
		DataTransferMap map = new DataTransferMap();
		for (Store.Applied x : store.applied.where(outside(p)).toArray(Store.Applied[]::new)) {
			store.applied.remove(x.id);
			map.put(Dos.appliance(store, s, store.appliances.get(x.applianceId)));
		}
		changed(s, p, Privilege.CONFIGURATION_PROFILE_DETACH, " detached from the appliances of other domains");
		map.setExpectedDataObject(Dos.profile(store, s, p));
		return map;
	}

	public List getDependentPKs(ConfigurationProfileDO.PK configurationProfilePK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	/** The profile, if it lies in the session's domains or is shared by a domain above them. */
	private Store.Profile profile(Store.Session s, DataObject.PK pk) throws FinderException {
		Store.Profile p = store.profiles.find(pk);
		if (!store.visible(s, store.domains.get(p.domainId)) && !(p.shared && store.under(store.root(s), p.domainId))) {
			throw new FinderException("Profile " + pk + " is outside the session's domains");
		}
		return p;
	}

	private Store.Backup backup(Store.Session s, DataObject.PK pk) throws FinderException {
		Store.Backup b = store.backups.find(pk);
		store.appliance(s, new ApplianceDO.PK(b.applianceId));
		return b;
	}

	/** Records the change of the profile, listed on it and under its domain. */
	private void changed(Store.Session s, Store.Profile p, Privilege privilege, String what) {
		store.audit(s, privilege, p.domainId, "Profile " + Store.link("profile", p.id, p.name) + what, new ConfigurationProfileDO.PK(p.id));
	}

	/** Its attachments to appliances outside its domain. */
	private Predicate<Store.Applied> outside(Store.Profile p) {
		return x -> p.id.equals(x.profileId) && !p.domainId.equals(store.appliances.get(x.applianceId).domainId);
	}

	private DataTransferMap pairs(List<ConfigurationProfileDO.PK> profilePKs, List<ApplianceDO.PK> appliancePKs, SessionStateHandle sessionStateHandle, boolean attach) throws FinderException, GMSecurityException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, attach ? Privilege.CONFIGURATION_PROFILE_ATTACH : Privilege.CONFIGURATION_PROFILE_DETACH);
		DataTransferMap map = new DataTransferMap();
		for (ConfigurationProfileDO.PK profilePK : profilePKs) {
			Store.Profile p = profile(s, profilePK);
			for (ApplianceDO.PK appliancePK : appliancePKs) {
				Store.Appliance a = store.appliance(s, appliancePK);
				Store.Applied x = store.applied(a.id, p.id);
				if (attach && x == null) {
					x = new Store.Applied();
					x.applianceId = a.id;
					x.profileId = p.id;
					map.put(Dos.applied(store.applied.add(x)));
					store.log(s, a, Privilege.CONFIGURATION_PROFILE_ATTACH, "Profile " + p.name + " attached", new ConfigurationProfileDO.PK(p.id));
				} else if (!attach && x != null) {
					store.applied.remove(x.id);
					store.log(s, a, Privilege.CONFIGURATION_PROFILE_DETACH, "Profile " + p.name + " detached", new ConfigurationProfileDO.PK(p.id));
				}
			}
			map.put(Dos.profile(store, s, p));
		}
		for (ApplianceDO.PK appliancePK : appliancePKs) {
			map.put(Dos.appliance(store, s, store.appliance(s, appliancePK)));
		}
		return map;
	}
}
