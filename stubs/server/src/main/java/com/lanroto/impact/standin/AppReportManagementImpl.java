/*
 * Manages report definitions and the reports made from them on the Store; every call except
 * getAppReport checks a privilege after it resolves the session. The private find answers
 * GMSecurityException for a definition whose domain the session cannot see. Saving requires a
 * non-blank trimmed name, and removing a definition also drops every app report it owns. The two
 * removals list the keys of the domain or definition they answer as the expected keys.
 * createAppReport puts the appliances that match the definition's product (or any product when it
 * is null), its domain subtree and its expression into one section.
 */
package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AppReportManagementBI;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's AppReportManagementBI, on the Store.
 */
final class AppReportManagementImpl implements AppReportManagementBI {
	private final Store store;

	AppReportManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAppReportDefinition(AppReportDefinitionDO.PK appReportDefinitionPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APP_REPORT_DEFINITION_VIEW);
		return new DataTransferMap(AlertDos.definition(store, find(s, appReportDefinitionPK)));
	}

	/** A new definition (no or a temporary key) goes into its domain for its product (none: any); an edit takes name and expression. */
	public DataTransferMap saveAppReportDefinition(AppReportDefinitionDO appReportDefinition, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APP_REPORT_DEFINITION_ADD);
		AppReportDefinitionDO.PK pk = appReportDefinition.getAppReportDefinitionPK();
		Store.ReportDefinition r;
		if (pk == null || pk.isTemporary()) {
			r = new Store.ReportDefinition();
			r.domainId = store.domain(s, appReportDefinition.getDomainPK()).id;
			r.productId = appReportDefinition.getApplianceProductPK() == null ? null : store.products.find(appReportDefinition.getApplianceProductPK()).id;
		} else {
			r = find(s, pk);
		}
		String name = appReportDefinition.getReportDefinitionName() == null ? "" : appReportDefinition.getReportDefinitionName().trim();
		if (name.isEmpty()) {
			throw new DOFieldsValidationException("The report definition name is empty", "AppReportDefinition.ReportDefinitionName");
		}
		r.name = name;
		r.expression = appReportDefinition.getReportDefinitionExpression();
		store.reportDefinitions.add(r);
		DataTransferMap map = new DataTransferMap(AlertDos.definition(store, r));
		map.put(Dos.domain(store, s, store.domains.get(r.domainId)));
		return map;
	}

	/** The definition goes with its reports. */
	public DataTransferMap removeAppReportDefinition(AppReportDefinitionDO.PK appReportDefinitionPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APP_REPORT_DEFINITION_DELETE);
		Store.ReportDefinition r = find(s, appReportDefinitionPK);
		store.reportDefinitions.remove(r.id);
		store.appReports.values().removeIf(x -> r.id.equals(x.ownerId));
		DataTransferMap map = new DataTransferMap(Dos.domain(store, s, store.domains.get(r.domainId)));
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		return map;
	}

	public DataTransferMap getAppReport(AppReportDO.PK appReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		store.session(sessionStateHandle);
		return new DataTransferMap(AlertDos.appReport(store.appReports.find(appReportPK)));
	}

	public DataTransferMap removeAppReport(AppReportDO.PK appReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APP_REPORT_DELETE);
		Store.Report x = store.appReports.find(appReportPK);
		store.appReports.remove(x.id);
		DataTransferMap map = new DataTransferMap(AlertDos.definition(store, store.reportDefinitions.get(x.ownerId)));
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		return map;
	}

	/**
	 * A report of the appliances the definition selects: those of its product (or of any) in its domain and below
	 * for which its expression holds, with their standard parameters and last heartbeat values.
	 */
	public DataTransferMap createAppReport(AppReportDefinitionDO.PK appReportDefPK, boolean sync, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APP_REPORT_GENERATE);
		Store.ReportDefinition r = find(s, appReportDefPK);
		Store.Report x = new Store.Report();
		x.ownerId = r.id;
		x.sections = List.of(AlertDos.section(store, AppReportDO.DETAILED_ID, store.appliances.where(a -> (r.productId == null || r.productId.equals(a.productId))
				&& store.under(store.domains.get(a.domainId), r.domainId) && AlertDos.holds(r.expression, AlertDos.values(store, a, null)))));
		x.message = r.name + ": " + x.sections.get(0).getRowCount() + " appliance(s)";
		store.appReports.add(x);
		DataTransferMap map = new DataTransferMap(AlertDos.appReport(x));
		map.put(AlertDos.definition(store, r));
		return map;
	}

	private Store.ReportDefinition find(Store.Session s, AppReportDefinitionDO.PK pk) throws FinderException, GMSecurityException {
		Store.ReportDefinition r = store.reportDefinitions.find(pk);
		if (!store.visible(s, store.domains.get(r.domainId))) {
			throw new GMSecurityException("Report definition " + r.name + " is outside the session's domains");
		}
		return r;
	}
}
