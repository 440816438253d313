/*
 * Serves a domain's appliance audit (enrollment report) settings and its reports from the Store,
 * resolving the session from the handle before any lookup, except in createReport, which takes no
 * session. Saving trims the e-mail list, treats a null disabled flag as disabled, checks the list,
 * stores the settings and writes an audit entry. createReport builds two sections: a summary
 * sorted by product name, with appliance and connected counts, and a detailed section of the
 * appliances. It then removes the domain's first-listed reports so that at most
 * maxApplianceAuditReportNumber remain. Removing a report and looking up dependent keys throw
 * UnsupportedOperationException.
 */
package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AppAuditManagementBI;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.TabularData;
import com.lanroto.impact.util.EMailAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the server's AppAuditManagementBI, on the Store.
 */
final class AppAuditManagementImpl implements AppAuditManagementBI {
	private final Store store;

	AppAuditManagementImpl(Store store) {
		this.store = store;
	}

	/** The enrollment report of a domain (its key is the domain's id). */
	public DataTransferMap getApplianceAudit(ApplianceAuditDO.PK applianceAuditPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		return new DataTransferMap(AlertDos.applianceAudit(store, store.domain(store.session(sessionStateHandle), applianceAuditPK).id));
	}

	/** Takes the recipients, schedule and disabled flag; the recipients must be a valid e-mail list unless disabled and empty. */
	public DataTransferMap saveApplianceAudit(ApplianceAuditDO applianceAudit, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.DOMAIN_APPLIANCE_AUDIT_USE);
		Store.Domain d = store.domain(s, applianceAudit.getApplianceAuditPK());
		String eMails = applianceAudit.getEMails() == null ? "" : applianceAudit.getEMails().trim();
		boolean disabled = !Boolean.FALSE.equals(applianceAudit.getIsDisabled());
		if (!(disabled && eMails.isEmpty()) && !EMailAddress.validate(eMails)) {
			throw new DOFieldsValidationException("Invalid e-mail address list: " + eMails, "ApplianceAudit.EMails");
		}
		Store.ApplianceAudit a = new Store.ApplianceAudit();
		a.id = d.id;
		a.eMails = eMails;
		a.schedulerType = applianceAudit.getSchedulerType();
		a.disabled = disabled;
		store.applianceAudits.add(a);
		store.audit(store.account(s), Privilege.DOMAIN_APPLIANCE_AUDIT_USE, false, "Enrollment report of "
				+ Store.link("domain", d.id, d.name) + " saved", DomainDO.PK.create(d.id));
		return new DataTransferMap(AlertDos.applianceAudit(store, d.id));
	}

	public DataTransferMap getApplianceAuditReport(ApplianceAuditReportDO.PK applianceAuditReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		store.session(sessionStateHandle);
		return new DataTransferMap(AlertDos.auditReport(store.auditReports.find(applianceAuditReportPK)));
	}

	public DataTransferMap removeApplianceAuditReport(ApplianceAuditReportDO.PK auditReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	/** Records that the report went to the e-mail list (the stand-in mails nothing); a bad list is refused. */
	public void sendReport(ApplianceAuditReportDO.PK auditReportPK, String reportExtension, SessionStateHandle sessionStateHandle) throws FinderException {
		Store.Session s = store.session(sessionStateHandle);
		Store.Report r = store.auditReports.find(auditReportPK);
		if (!EMailAddress.validate(reportExtension)) {
			throw new IllegalArgumentException("Invalid e-mail address list: " + reportExtension);
		}
		r.sentTo.add(reportExtension.trim());
		store.audit(store.account(s), Privilege.DOMAIN_APPLIANCE_AUDIT_USE, false, "Enrollment report sent to " + reportExtension,
				DomainDO.PK.create(r.ownerId));
	}

	/**
	 * A new report of the appliances in the domain and below: a summary by product and the appliances one by
	 * one; the oldest reports beyond the domain's limit go.
	 */
	public DataTransferMap createReport(ApplianceAuditDO.PK applianceAuditReportPK) throws FinderException {
		Store.Domain d = store.domains.find(applianceAuditReportPK);
		List<Store.Appliance> appliances = store.appliances.where(a -> store.under(store.domains.get(a.domainId), d.id))
				.collect(Collectors.toList());
		TabularData summary = new TabularData(List.of("Product", "Appliances", "Connected"), new ArrayList<>());
		summary.setId(ApplianceAuditReportDO.SUMMARY_ID);
		appliances.stream().collect(Collectors.groupingBy(a -> store.products.get(a.productId).plugin.getPluginName(),
				TreeMap::new, Collectors.toList())).forEach((product, list) -> summary.addRow(List.of(product, list.size(),
				list.stream().filter(a -> ApplianceDO.STAT_CONNECTED.equals(a.status)).count())));
		Store.Report r = new Store.Report();
		r.ownerId = d.id;
		r.message = appliances.size() + " appliance(s) in " + Dos.token(store, d);
		r.sections = List.of(summary, AlertDos.section(store, ApplianceAuditReportDO.DETAILED_ID, appliances.stream()));
		store.auditReports.add(r);
		List<Integer> reports = store.auditReports.where(x -> d.id.equals(x.ownerId)).map(x -> x.id).collect(Collectors.toList());
		reports.subList(0, Math.max(0, reports.size() - d.maxApplianceAuditReportNumber)).forEach(store.auditReports::remove);
		DataTransferMap map = new DataTransferMap(AlertDos.applianceAudit(store, d.id));
		map.put(AlertDos.auditReport(r));
		return map;
	}

	public List getDependentPKs(ApplianceAuditDO.PK applianceAuditPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
