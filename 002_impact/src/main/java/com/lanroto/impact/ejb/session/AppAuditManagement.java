/*
 * Local EJB view that adds three report operations: generating a report for a domain PK, creating
 * one from an AppAudit entity, and sending one. None of them declares a checked exception.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.ejb.entity.AppAudit;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.DomainDO;

import javax.ejb.Local;

@Local
public interface AppAuditManagement extends AppAuditManagementBI
{
    void sendReport(ApplianceAuditReportDO report, String reportExtension);
    void createReport(AppAudit appAudit);
    ApplianceAuditReportDO generateReport(DomainDO.PK pcPK);
}
