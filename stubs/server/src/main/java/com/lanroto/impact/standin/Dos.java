package com.lanroto.impact.standin;

import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.plugin.ApplianceSpecificSectionDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.net.URI;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the impact server's DO building: a fresh DO per request and session from the Store's records,
 * with the fields the server computes (lists, counters, tokens) worked out from the store. Every list is a new
 * mutable ArrayList, never null, and holds only keys the session can fetch.
 */
final class Dos {
	private Dos() {
	}

	static DomainDO domain(Store st, Store.Session s, Store.Domain d) {
		DomainDO o = new DomainDO();
		o.setDomainPK(DomainDO.PK.create(d.id));
		o.setName(d.name);
		o.setDescription(d.description);
		boolean view = st.has(s, Privilege.DOMAIN_VIEW);
		o.setParentDomainPK(!view || d.parentId == null || d == st.root(s) ? null : DomainDO.PK.create(d.parentId));
		o.setChildDomainPKs(view ? pks(st.domains.where(c -> d.id.equals(c.parentId))
				.sorted(Comparator.comparing(c -> c.name.toUpperCase())), DomainDO.PK::create) : new ArrayList<>());
		o.setAccountPKs(pks(st.accounts.where(a -> d.id.equals(a.domainId) && st.visible(s, a))
				.sorted(Comparator.comparing(a -> a.name.toUpperCase())), AccountDO.PK::new));
		o.setAppliancePKs(pks(st.appliances.where(a -> d.id.equals(a.domainId)), ApplianceDO.PK::new));
		o.setAccountBindingPKs(bindingPKs(st, s, k -> d.id.equals(k.getDomainId()),
				k -> st.accounts.get(k.getAccountId()).name.toUpperCase()));
		o.setConfigurationProfilePKs(pks(st.profiles.where(p -> d.id.equals(p.domainId) || p.shared && d == st.root(s)
				&& st.under(d, p.domainId)), ConfigurationProfileDO.PK::new));
		o.setAlertPKs(new ArrayList<>());
		o.setProductBindingPKs(new ArrayList<>());
		o.setAppReportDefinitionPKs(new ArrayList<>());
		Map<Class<? extends DataObject.PK>, List<AuditDO.PK>> audit = new HashMap<>();
		for (Class<? extends DataObject.PK> c : List.of(ApplianceDO.PK.class, AccountDO.PK.class,
				ConfigurationProfileDO.PK.class, AlertDO.PK.class, DomainDO.PK.class)) {
			audit.put(c, st.audits(s, x -> d.id.equals(x.domainId) && x.objects.stream().anyMatch(c::isInstance)));
		}
		o.setAudit(audit);
		o.setPrimaryAccountPK(d.primaryAccountId == null ? null : new AccountDO.PK(d.primaryAccountId));
		o.setIsPrimary(d.primaryAccountId != null);
		o.setHbInterval(d.hbInterval);
		o.setHbLatencyInterval(d.hbLatencyInterval);
		o.setHbPingInterval(d.hbPingInterval);
		o.setApplianceUnknownStateTimeout(d.applianceUnknownStateTimeout);
		o.setMaxBackupNumber(d.maxBackupNumber);
		o.setMaxApplianceAuditReportNumber(d.maxApplianceAuditReportNumber);
		o.setMaxAlertLogNumber(d.maxAlertLogNumber);
		o.setConnectedAppNumber(count(st, d, a -> ApplianceDO.STAT_CONNECTED.equals(a.status)));
		o.setDisconnectedAppNumber(count(st, d, a -> ApplianceDO.STAT_DISCONNECTED.equals(a.status)));
		o.setFailedAppNumber(count(st, d, a -> ApplianceDO.STAT_FAILED.equals(a.status)));
		o.setDisabledAppNumber(count(st, d, a -> a.disabled));
		o.setUnknownAppNumber(count(st, d, a -> a.status == null));
		o.setDomainTokenMixedCase(token(st, d));
		AlertDos.domain(st, s, d, o);
		return o;
	}

	/** The names from the global root down to the domain, joined by ".". */
	static String token(Store st, Store.Domain d) {
		Store.Domain parent = d.parentId == null ? null : st.domains.get(d.parentId);
		return parent == null ? d.name : token(st, parent) + "." + d.name;
	}

	static AccountDO account(Store st, Store.Session s, Store.Account a) {
		AccountDO o = new AccountDO();
		AccountDO.PK pk = new AccountDO.PK(a.id);
		o.setAccountPK(pk);
		o.setName(a.name);
		o.setPassword(null);
		o.setDescription(a.description);
		o.setDomainPK(DomainDO.PK.create(a.domainId));
		o.setRolePK(new RoleDO.PK(a.roleId));
		o.setIsPrimary(a.id.equals(st.domains.get(a.domainId).primaryAccountId));
		o.setInactive(a.inactive);
		o.setSuspended(false);
		o.setMustChangePassword(a.mustChangePassword);
		o.setCreated(a.created);
		o.setLastLoginAttemptTime(a.lastLoginAttemptTime);
		o.setSecurityMode(a.securityMode);
		o.setCertificateRenewed(a.certificateRenewed);
		o.setCertificateExpires(a.certificateExpires);
		o.setOid(a.oid);
		o.setPersonName(a.personName);
		o.setEMail(a.eMail);
		o.setDetails(a.details);
		o.setGmAddress(a.gmAddress);
		o.setLmDomain(a.lmDomain);
		o.setLmLicense(a.lmLicense);
		o.setScheduledEventPKs(pks(st.events.where(e -> a.id.equals(e.accountId)), ScheduledEventDO.PK::new));
		o.setAccountBindingPKs(bindingPKs(st, s, k -> a.id.equals(k.getAccountId()),
				k -> token(st, st.domains.get(k.getDomainId()))));
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	static RoleDO role(Store st, Store.Session s, Store.Role r) {
		RoleDO o = new RoleDO();
		RoleDO.PK pk = new RoleDO.PK(r.id);
		o.setRolePK(pk);
		o.setName(r.name);
		o.setDescription(r.description);
		o.setAccountIconIndex(r.accountIconIndex);
		o.setActionPKs(pks(r.actionIds, ActionDO.PK::new));
		o.setApplicableRolePKs(pks(st.roles.where(x -> r.applicableRoleIds.contains(x.id)), RoleDO.PK::new));
		o.setAccountPKs(pks(st.accounts.where(a -> a.roleId.equals(r.id) && st.visible(s, a)), AccountDO.PK::new));
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	static ActionGroupDO actionGroup(Store st, Store.ActionGroup g) {
		ActionGroupDO o = new ActionGroupDO();
		o.setActionGroupPK(new ActionGroupDO.PK(g.id));
		o.setActionGroupName(g.name);
		o.setActionPKs(pks(st.actions.where(a -> g.id.equals(a.groupId)), ActionDO.PK::new));
		return o;
	}

	static ActionDO action(Store st, Store.Action a) {
		ActionDO o = new ActionDO();
		o.setActionPK(new ActionDO.PK(a.id));
		o.setActionCode(a.code);
		o.setActionName(a.name);
		o.setActionGroupPK(new ActionGroupDO.PK(a.groupId));
		o.setOperationPKs(pks(a.operationIds, OperationDO.PK::new));
		o.setRequiredActionPKs(pks(a.requiredIds, ActionDO.PK::new));
		o.setDependantActionPKs(pks(st.actions.where(x -> x.requiredIds.contains(a.id)), ActionDO.PK::new));
		o.setIsDefaultValue(false);
		o.setRoleRequired(a.operationIds.stream().anyMatch(op -> st.operations.get(op).roleRequired));
		return o;
	}

	static OperationDO operation(Store.Operation op) {
		OperationDO o = new OperationDO();
		o.setOperationPK(new OperationDO.PK(op.id));
		o.setOperationCode(op.id);
		o.setOperationName(op.name);
		o.setRoleRequired(op.roleRequired);
		o.setSecureModeRequired(false);
		return o;
	}

	static ApplianceProductDO product(Store st, Store.Session s, Store.Product p) {
		ApplianceProductDO o = new ApplianceProductDO();
		ApplianceProductDO.PK pk = ApplianceProductDO.PK.create(p.id);
		PluginMetaDataDO plugin = p.plugin;
		o.setApplianceProductPK(pk);
		o.setPluginMetaDataDO(plugin);
		o.setProductName(plugin.getPluginName());
		o.setVendorId(plugin.getVendorId());
		o.setProductId(plugin.getProductId());
		o.setVersion(plugin.getPluginVersion());
		o.setCompatibleVersion(plugin.getCompatibleServerVersion());
		o.setDescription(plugin.getDescription());
		o.setFirmwarePKs(pks(st.firmwares.where(f -> p.id.equals(f.productId))
				.sorted(Comparator.comparing(f -> f.revision)), FirmwareDO.PK::new));
		o.setAppliancePKs(pks(st.appliances.where(a -> p.id.equals(a.productId) && st.visible(s, a)), ApplianceDO.PK::new));
		o.setAlertPKs(pks(st.alerts.where(a -> p.id.equals(a.productId) && AlertDos.visible(st, s, a)), AlertDO.PK::new));
		o.setProductBindingPKs(new ArrayList<>());
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	static FirmwareDO firmware(Store st, Store.Session s, Store.Firmware f) {
		FirmwareDO o = new FirmwareDO();
		FirmwareDO.PK pk = new FirmwareDO.PK(f.id);
		o.setFirmwarePK(pk);
		o.setApplianceProductPK(ApplianceProductDO.PK.create(f.productId));
		o.setFwRevision(f.revision);
		o.setDescription(f.description);
		o.setFileName(f.fileName);
		o.setFileSize(f.content == null ? null : f.content.length);
		o.setAppliancePKs(pks(st.appliances.where(a -> f.productId.equals(a.productId) && f.revision.equals(a.fwRevision)
				&& st.visible(s, a)), ApplianceDO.PK::new));
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	static AuditDO audit(Store.Audit a) {
		AuditDO o = new AuditDO();
		o.setAuditPK(new AuditDO.PK(a.id));
		o.setAuditObjects(new ArrayList<>(a.objects));
		o.setOperationPK(new OperationDO.PK(a.operationCode));
		o.setAccountPK(new AccountDO.PK(a.accountId));
		o.setAccountName(Store.link("account", a.accountId, a.accountName));
		o.setMessage(a.message);
		o.setDescription(a.description);
		o.setStatus(a.status);
		o.setCreated(a.created);
		return o;
	}

	/** The keys of the records in their order, as a new mutable list. */
	static <P> ArrayList<P> pks(Stream<? extends Store.Rec> records, Function<Integer, P> pk) {
		return records.map(r -> pk.apply(r.id)).collect(Collectors.toCollection(ArrayList::new));
	}

	static <P> ArrayList<P> pks(List<Integer> ids, Function<Integer, P> pk) {
		return ids.stream().map(pk).collect(Collectors.toCollection(ArrayList::new));
	}

	// Appliances, configuration profiles and backups, the scheduler and the appliance log.

	private static Integer count(Store st, Store.Domain d, Predicate<Store.Appliance> which) {
		return (int) st.appliances.where(a -> d.id.equals(a.domainId) && which.test(a)).count();
	}

	static ApplianceDO appliance(Store st, Store.Session s, Store.Appliance a) {
		ApplianceDO o = new ApplianceDO();
		ApplianceDO.PK pk = new ApplianceDO.PK(a.id);
		o.setAppliancePK(pk);
		o.setName(a.name);
		o.setDomainPK(DomainDO.PK.create(a.domainId));
		o.setSerialNumber(a.serial);
		o.setApplianceProductPK(ApplianceProductDO.PK.create(a.productId));
		o.setFwRevision(a.fwRevision);
		o.setCookie(a.cookie);
		o.setFeatureMask(a.featureMask);
		o.setMasterApplianceId(a.masterApplianceId);
		o.setStatus(a.status);
		o.setIsDisabled(a.disabled);
		o.setFromUAL(a.fromUAL);
		o.setDomainToken(a.token);
		o.setIp(a.ip);
		o.setHeartbeatTime(a.heartbeat);
		o.setNextHeartbeatTime(a.nextHeartbeat);
		o.setHbReuqestTime(a.hbRequest);
		o.setConfigChanged(0);
		o.setNeedBackup(false);
		o.setSpecificSection(new ApplianceSpecificSectionDO());
		o.setApplianceProtocolDOs(a.ip == null ? new ApplianceProtocolDO[0] : Arrays.stream(Store.services()).map(u -> {
			ApplianceProtocolDO p = protocol(u);
			p.setAppliancePK(pk);
			return p;
		}).toArray(ApplianceProtocolDO[]::new));
		o.setFirmwarePKs(pks(st.firmwares.where(f -> a.productId.equals(f.productId)), FirmwareDO.PK::new));
		o.setConfigurationBackupPKs(pks(st.backups.where(b -> a.id.equals(b.applianceId)), ConfigurationBackupDO.PK::new));
		o.setAppliedProfilePKs(st.applied.where(x -> a.id.equals(x.applianceId))
				.map(x -> new AppliedProfileDO.PK(x.applianceId, x.profileId)).collect(Collectors.toCollection(ArrayList::new)));
		o.setScheduledCommandPKs(st.commands.where(c -> a.id.equals(c.applianceId))
				.map(c -> new ScheduledCommandDO.PK(c.id, c.eventId)).collect(Collectors.toCollection(ArrayList::new)));
		o.setAlertNotificationPKs(pks(st.notifications.where(n -> a.id.equals(n.applianceId)), AlertNotificationDO.PK::new));
		o.setAlertLogPKs(st.has(s, Privilege.ALERT_LOG_VIEW)
				? pks(st.alertLogs.where(l -> a.id.equals(l.applianceId)), AlertLogDO.PK::new) : new ArrayList<>());
		o.setApplianceLogPKs(st.has(s, Privilege.APPLIANCE_LOG_VIEW)
				? pks(st.applianceLogs.where(l -> a.id.equals(l.applianceId)), ApplianceLogDO.PK::new) : new ArrayList<>());
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	/** A remote UI service of the device: its URL's scheme, user, password, host, port and path. */
	static ApplianceProtocolDO protocol(URI u) {
		ApplianceProtocolDO p = new ApplianceProtocolDO();
		String[] user = u.getUserInfo() == null ? new String[0] : u.getUserInfo().split(":", 2);
		p.setProtocol(u.getScheme());
		p.setUserName(user.length > 0 ? user[0] : null);
		p.setPassword(user.length > 1 ? user[1] : null);
		p.setHost(u.getHost());
		p.setPort(u.getPort() < 0 ? null : u.getPort());
		p.setPath(u.getPath() == null || u.getPath().length() < 2 ? null : u.getPath().substring(1));
		return p;
	}

	static ConfigurationProfileDO profile(Store st, Store.Session s, Store.Profile p) {
		ConfigurationProfileDO o = new ConfigurationProfileDO();
		ConfigurationProfileDO.PK pk = new ConfigurationProfileDO.PK(p.id);
		o.setConfigurationProfilePK(pk);
		o.setName(p.name);
		o.setDescription(p.description);
		o.setDomainPK(st.visible(s, st.domains.get(p.domainId)) ? DomainDO.PK.create(p.domainId) : null);
		o.setIsShared(p.shared);
		o.setCreated(p.created);
		o.setUpdated(p.updated);
		o.setContentSize(p.content == null ? 0 : p.content.length);
		o.setAppliedProfilePKs(st.applied.where(x -> p.id.equals(x.profileId) && st.visible(s, st.appliances.get(x.applianceId)))
				.map(x -> new AppliedProfileDO.PK(x.applianceId, x.profileId)).collect(Collectors.toCollection(ArrayList::new)));
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	static AppliedProfileDO applied(Store.Applied x) {
		AppliedProfileDO o = new AppliedProfileDO();
		o.setAppliedProfilePK(new AppliedProfileDO.PK(x.applianceId, x.profileId));
		o.setAppliancePK(new ApplianceDO.PK(x.applianceId));
		o.setConfigurationProfilePK(new ConfigurationProfileDO.PK(x.profileId));
		o.setApplied(x.applied);
		return o;
	}

	static ConfigurationBackupDO backup(Store.Backup b) {
		ConfigurationBackupDO o = new ConfigurationBackupDO();
		o.setConfigurationBackupPK(new ConfigurationBackupDO.PK(b.id));
		o.setAppliancePK(new ApplianceDO.PK(b.applianceId));
		o.setBackupDate(b.date);
		o.setContentSize(b.content == null ? 0 : b.content.length);
		return o;
	}

	static ScheduledEventDO event(Store st, Store.Event e) {
		ScheduledEventDO o = new ScheduledEventDO();
		SchedulerParams p = e.params;
		o.setScheduledEventPK(new ScheduledEventDO.PK(e.id));
		o.setAccountPK(new AccountDO.PK(e.accountId));
		o.setCommandDO(e.command);
		o.setAlertID(e.alertId);
		o.setCreated(e.created);
		if (p != null) { // none for a command run when its alert rule fires
			o.setDescription(p.getDescription());
			o.setRangeStartDate(p.getStartDate() == null ? null : new java.sql.Date(p.getStartDate().getTime()));
			o.setRangeEndDate(p.getEndDate() == null ? null : new java.sql.Date(p.getEndDate().getTime()));
			o.setRangeOfOccurences(p.getRecurrencyCount());
			o.setEventStartTime(p.getStartTime());
			o.setEventEndTime(p.getEndTime());
			o.setEventEveryDays(p.getEveryDay());
			long delay = p.getNearestEventDelay(new Date(), false);
			o.setEventNextDate(delay < 0 ? null : new Timestamp(System.currentTimeMillis() + delay));
		}
		o.setScheduledCommandPKs(st.commands.where(c -> e.id.equals(c.eventId))
				.map(c -> new ScheduledCommandDO.PK(c.id, c.eventId)).collect(Collectors.toCollection(ArrayList::new)));
		return o;
	}

	static ScheduledCommandDO command(Store.Command c) {
		ScheduledCommandDO o = new ScheduledCommandDO();
		o.setScheduledCommandPK(new ScheduledCommandDO.PK(c.id, c.eventId));
		o.setScheduledEventPK(new ScheduledEventDO.PK(c.eventId));
		o.setAppliancePK(new ApplianceDO.PK(c.applianceId));
		o.setLostCounter(0);
		return o;
	}

	static ApplianceLogDO applianceLog(Store.ApplianceLog l) {
		ApplianceLogDO o = new ApplianceLogDO();
		o.setApplianceLogPK(new ApplianceLogDO.PK(l.id));
		o.setAppliancePK(new ApplianceDO.PK(l.applianceId));
		o.setEventID(l.eventId);
		o.setAccountName(Store.link("account", l.accountId, l.accountName));
		o.setMessage(l.message);
		o.setCreated(l.created);
		return o;
	}

	// Account bindings, domain maps.

	static AccountBindingDO binding(AccountBindingDO.PK pk, boolean recurse) {
		AccountBindingDO o = new AccountBindingDO();
		o.setAccountBindingPK(pk);
		o.setDoRecurse(recurse);
		return o;
	}

	/** The keys of the bindings that pass and whose account the session sees, ordered by the sort string. */
	static ArrayList<AccountBindingDO.PK> bindingPKs(Store st, Store.Session s, Predicate<AccountBindingDO.PK> which,
			Function<AccountBindingDO.PK, String> order) {
		return st.bindings.keySet().stream().filter(k -> which.test(k) && st.visible(s, st.accounts.get(k.getAccountId())))
				.sorted(Comparator.comparing(order)).collect(Collectors.toCollection(ArrayList::new));
	}

	/** The DOs of the domains of the ids that the session sees. */
	static DataTransferMap domains(Store st, Store.Session s, Integer... ids) {
		DataTransferMap map = new DataTransferMap();
		for (Integer id : ids) {
			if (id != null && st.visible(s, st.domains.get(id))) {
				map.put(domain(st, s, st.domains.get(id)));
			}
		}
		return map;
	}
}
