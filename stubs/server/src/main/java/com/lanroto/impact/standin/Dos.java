package com.lanroto.impact.standin;

import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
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
		o.setAppliancePKs(new ArrayList<>());
		o.setAccountBindingPKs(new ArrayList<>());
		o.setConfigurationProfilePKs(new ArrayList<>());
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
		o.setConnectedAppNumber(0);
		o.setDisconnectedAppNumber(0);
		o.setFailedAppNumber(0);
		o.setDisabledAppNumber(0);
		o.setUnknownAppNumber(0);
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
		o.setScheduledEventPKs(new ArrayList<>());
		o.setAccountBindingPKs(new ArrayList<>());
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
		o.setApplicableRolePKs(pks(st.roles.where(x -> r.applicableRoleIds.contains(x.id))
				.sorted(Comparator.comparing(x -> x.name)), RoleDO.PK::new));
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
		o.setAppliancePKs(new ArrayList<>());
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
		o.setAppliancePKs(new ArrayList<>());
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	static AuditDO audit(Store.Audit a) {
		AuditDO o = new AuditDO();
		o.setAuditPK(new AuditDO.PK(a.id));
		o.setAuditObjects(new ArrayList<>(a.objects));
		o.setOperationPK(new OperationDO.PK(a.operationCode));
		o.setAccountPK(new AccountDO.PK(a.accountId));
		o.setAccountName(a.accountName);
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
}
