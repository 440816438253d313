package com.lanroto.impact.standin;

import com.lanroto.impact.alert.AlertJEP;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.TabularData;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the server's alert and report DO building (as Dos for the rest): alert rules, notifications, the
 * alert log, enrollment reports, report definitions and reports, the lists of them that domains and products
 * carry, and the evaluation of alert and report expressions with the client's own AlertJEP.
 */
final class AlertDos {
	/** The prefix of the change of a parameter since the last heartbeat in alert rules (AlertEditor's). */
	private static final String DELTA = "\u0394";

	private AlertDos() {
	}

	/** Fills the domain's alert, report-definition and enrollment-report keys. */
	static void domain(Store st, Store.Session s, Store.Domain d, DomainDO o) {
		boolean root = d == st.root(s);
		o.setAlertPKs(st.has(s, Privilege.ALERT_VIEW_RULE) ? Dos.pks(st.alerts.where(a -> d.id.equals(a.domainId)
				|| root && a.shared && !st.visible(s, st.domains.get(a.domainId)) && ancestor(st, a.domainId, d)),
				AlertDO.PK::new) : new ArrayList<>());
		o.setAppReportDefinitionPKs(st.has(s, Privilege.APP_REPORT_DEFINITION_VIEW) ? Dos.pks(st.reportDefinitions
				.where(r -> d.id.equals(r.domainId)), AppReportDefinitionDO.PK::new) : new ArrayList<>());
		o.setApplianceAuditPK(st.has(s, Privilege.DOMAIN_APPLIANCE_AUDIT_USE) ? new ApplianceAuditDO.PK(d.id) : null);
	}

	/** Whether domain id lies above domain d. */
	private static boolean ancestor(Store st, Integer id, Store.Domain d) {
		return d.parentId != null && st.under(st.domains.get(d.parentId), id);
	}

	/** A rule is readable in its domain's subtree, and above the session's root when shared. */
	static boolean visible(Store st, Store.Session s, Store.Alert a) {
		Store.Domain d = st.domains.get(a.domainId);
		return st.visible(s, d) || a.shared && ancestor(st, a.domainId, st.root(s));
	}

	static AlertDO alert(Store st, Store.Session s, Store.Alert a) {
		AlertDO o = new AlertDO();
		AlertDO.PK pk = new AlertDO.PK(a.id);
		o.setAlertPK(pk);
		o.setAlertName(a.name);
		o.setAlertContent(a.content);
		o.setCreated(a.created);
		o.setUpdated(a.updated);
		o.setIsShared(a.shared);
		o.setIsDisabled(a.disabled);
		o.setDomainPK(st.visible(s, st.domains.get(a.domainId)) ? DomainDO.PK.create(a.domainId) : null);
		o.setApplianceProductPK(a.productId == null ? null : ApplianceProductDO.PK.create(a.productId));
		o.setAlertNotificationPKs(Dos.pks(st.notifications.where(n -> a.id.equals(n.alertId)
				&& st.visible(s, st.appliances.get(n.applianceId))), AlertNotificationDO.PK::new));
		o.setAlertLogPKs(st.has(s, Privilege.ALERT_LOG_VIEW) ? Dos.pks(st.alertLogs.where(l -> a.id.equals(l.alertId)
				&& st.visible(s, st.appliances.get(l.applianceId))), AlertLogDO.PK::new) : new ArrayList<>());
		o.setScheduledEventPKs(Dos.pks(st.events.where(e -> a.id.equals(e.alertId)), ScheduledEventDO.PK::new));
		o.setAuditPKs(st.audits(s, x -> x.objects.contains(pk)));
		return o;
	}

	/** The alert rule of a scheduled event that changed, if the event has one: its list of events changed too. */
	static void withAlert(Store st, Store.Session s, Store.Event e, DataTransferMap map) {
		if (e.alertId != null && st.alerts.containsKey(e.alertId)) {
			map.put(alert(st, s, st.alerts.get(e.alertId)));
		}
	}

	static AlertNotificationDO notification(Store.Notification n) {
		AlertNotificationDO o = new AlertNotificationDO();
		o.setAlertNotificationPK(new AlertNotificationDO.PK(n.id));
		o.setAlertPK(new AlertDO.PK(n.alertId));
		o.setAppliancePK(new ApplianceDO.PK(n.applianceId));
		o.setEmail(n.email);
		o.setURL(n.url);
		return o;
	}

	static AlertLogDO alertLog(Store.AlertLog l) {
		AlertLogDO o = new AlertLogDO();
		o.setAlertLogPK(new AlertLogDO.PK(l.id));
		o.setAlertPK(new AlertDO.PK(l.alertId));
		o.setAppliancePK(new ApplianceDO.PK(l.applianceId));
		o.setCreated(l.created);
		o.setDescription(l.description);
		o.setRecipientType(l.recipientType);
		o.setRecipientAddress(l.recipientAddress);
		return o;
	}

	/** The domain's enrollment report settings (as stored, or the defaults) and its reports, newest first. */
	static ApplianceAuditDO applianceAudit(Store st, Integer domainId) {
		Store.ApplianceAudit a = st.applianceAudits.getOrDefault(domainId, new Store.ApplianceAudit());
		ApplianceAuditDO o = new ApplianceAuditDO();
		o.setApplianceAuditPK(new ApplianceAuditDO.PK(domainId));
		o.setEMails(a.eMails);
		o.setSchedulerType(a.schedulerType);
		o.setIsDisabled(a.disabled);
		o.setDomainPK(DomainDO.PK.create(domainId));
		o.setReportPKs(Dos.pks(st.auditReports.descendingMap().values().stream()
				.filter(r -> domainId.equals(r.ownerId)), ApplianceAuditReportDO.PK::new));
		return o;
	}

	static ApplianceAuditReportDO auditReport(Store.Report r) {
		ApplianceAuditReportDO o = new ApplianceAuditReportDO();
		o.setApplianceAuditReportPK(new ApplianceAuditReportDO.PK(r.id));
		o.setApplianceAuditPK(new ApplianceAuditDO.PK(r.ownerId));
		o.setReportDate(r.date);
		o.setMessage(r.message);
		o.setReportSections(new ArrayList<>(r.sections));
		return o;
	}

	static AppReportDefinitionDO definition(Store st, Store.ReportDefinition r) {
		AppReportDefinitionDO o = new AppReportDefinitionDO();
		o.setAppReportDefinitionPK(new AppReportDefinitionDO.PK(r.id));
		o.setReportDefinitionName(r.name);
		o.setReportDefinitionExpression(r.expression);
		o.setDomainPK(DomainDO.PK.create(r.domainId));
		o.setApplianceProductPK(r.productId == null ? null : ApplianceProductDO.PK.create(r.productId));
		o.setReportPKs(Dos.pks(st.appReports.descendingMap().values().stream().filter(x -> r.id.equals(x.ownerId)),
				AppReportDO.PK::new));
		return o;
	}

	static AppReportDO appReport(Store.Report r) {
		AppReportDO o = new AppReportDO();
		o.setAppReportPK(new AppReportDO.PK(r.id));
		o.setAppReportDefinitionPK(new AppReportDefinitionDO.PK(r.ownerId));
		o.setReportDate(r.date);
		o.setIsRecurring(false); // made on demand only: the stand-in schedules no reports
		o.setMessage(r.message);
		o.setReportSections(new ArrayList<>(r.sections));
		o.setApplianceCount(r.sections.get(0).getRowCount());
		return o;
	}

	/**
	 * The heartbeat of an appliance (Store.heartbeat) with the values of its own parameters, if it sends any:
	 * every enabled rule attached to it whose expression holds for them, its standard parameters and their
	 * changes since the last heartbeat (Δ), writes an alert log entry per notification, within the alert-log limit
	 * of the appliance's domain; and every enabled rule that holds so runs the commands to execute on it that are
	 * kept for the appliance.
	 */
	static void heartbeat(Store st, Store.Appliance a, Map<String, Object> parameters) {
		Map<String, Object> values = values(st, a, parameters), last = st.heartbeatValues.put(a.id, values);
		Map<String, Object> all = new HashMap<>(values);
		values.forEach((name, value) -> {
			Object before = last == null ? null : last.get(name);
			all.put(DELTA + name, value instanceof Number && before instanceof Number
					? ((Number) value).doubleValue() - ((Number) before).doubleValue() : value instanceof Number ? 0 : "");
		});
		st.notifications.where(n -> a.id.equals(n.applianceId)).collect(Collectors.toList()).forEach(n -> {
			Store.Alert rule = st.alerts.get(n.alertId);
			if (fires(rule, all)) {
				Store.AlertLog l = new Store.AlertLog();
				l.alertId = rule.id;
				l.applianceId = a.id;
				l.description = "Alert rule " + rule.name + " holds: " + rule.content;
				l.recipientType = n.email != null ? AlertLogDO.NOTIFICATION_TYPE_EMAIL : AlertLogDO.NOTIFICATION_TYPE_URL;
				l.recipientAddress = n.email != null ? n.email : n.url;
				st.alertLogs.add(l);
			}
		});
		List<Integer> logs = st.alertLogs.where(l -> a.id.equals(l.applianceId)).map(l -> l.id).collect(Collectors.toList());
		logs.subList(0, Math.max(0, logs.size() - st.domains.get(a.domainId).maxAlertLogNumber)).forEach(st.alertLogs::remove);
		st.commands.where(c -> a.id.equals(c.applianceId)).map(c -> st.events.get(c.eventId))
				.filter(e -> e.params == null && fires(st.alerts.get(e.alertId), all)).collect(Collectors.toList())
				.forEach(e -> new SchedulerManagementImpl(st).fire(e, a));
	}

	private static boolean fires(Store.Alert rule, Map<String, Object> values) {
		return !rule.disabled && rule.content != null && !rule.content.trim().isEmpty() && holds(rule.content, values);
	}

	/** The appliance's last heartbeat values with its standard parameters as they are now (booleans as 1 or 0). */
	static Map<String, Object> values(Store st, Store.Appliance a, Map<String, Object> parameters) {
		Map<String, Object> v = new HashMap<>(parameters == null ? st.heartbeatValues.getOrDefault(a.id, Map.of()) : parameters);
		v.put(PluginMetaDataDO.DISABLED.getName(), a.disabled ? 1 : 0);
		v.put(PluginMetaDataDO.LAST_HEARTBEAT.getName(), a.heartbeat == null ? 0 : a.heartbeat.getTime() / 1000);
		v.put(PluginMetaDataDO.FAILED.getName(), ApplianceDO.STAT_FAILED.equals(a.status) ? 1 : 0);
		v.put(PluginMetaDataDO.UNKNOWN.getName(), a.status == null ? 1 : 0);
		v.put(PluginMetaDataDO.CONNECTED.getName(), ApplianceDO.STAT_CONNECTED.equals(a.status) ? 1 : 0);
		v.put(PluginMetaDataDO.DISCONNECTED.getName(), ApplianceDO.STAT_DISCONNECTED.equals(a.status) ? 1 : 0);
		v.put(PluginMetaDataDO.CONFIGURATION_CHANGED.getName(), 0);
		return v;
	}

	/** A report section of the appliances: one row each, by serial number. */
	static TabularData section(Store st, String id, Stream<Store.Appliance> appliances) {
		TabularData t = new TabularData(List.of("Serial Number", "Name", "Product", "Domain", "Status", "Firmware"),
				new ArrayList<>());
		t.setId(id);
		appliances.sorted(Comparator.comparing(a -> a.serial)).forEach(a -> t.addRow(List.of(a.serial, Objects.toString(a.name, ""),
				st.products.get(a.productId).plugin.getPluginName(), Dos.token(st, st.domains.get(a.domainId)),
				ApplianceDO.STAT_CONNECTED.equals(a.status) ? "Connected" : ApplianceDO.STAT_FAILED.equals(a.status)
				? "Failed" : ApplianceDO.STAT_DISCONNECTED.equals(a.status) ? "Disconnected" : "Unknown",
				a.fwRevision == null ? "" : a.fwRevision)));
		return t;
	}

	/**
	 * Whether the expression holds for the values (parameter name to number or text), evaluated by the client's
	 * AlertJEP: a non-zero number or true. An empty expression holds; one that does not parse, or names a
	 * parameter the values lack, does not.
	 */
	static boolean holds(String expression, Map<String, Object> values) {
		if (expression == null || expression.trim().isEmpty()) {
			return true;
		}
		AlertJEP jep = new AlertJEP();
		values.forEach((name, value) -> {
			if (value instanceof Number) {
				jep.addVariable(name, ((Number) value).doubleValue());
			} else {
				jep.addVariableAsObject(name, value == null ? "" : value.toString());
			}
		});
		jep.parseExpression(expression);
		Object result = jep.hasError() ? null : jep.getValueAsObject();
		return result instanceof Number ? ((Number) result).doubleValue() != 0 : Boolean.TRUE.equals(result);
	}
}
