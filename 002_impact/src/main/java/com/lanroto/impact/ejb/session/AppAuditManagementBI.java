/*
 * Declares appliance-audit and audit-report operations: reading and saving audits, reading and
 * removing reports, creating a report from an audit PK and sending a stored report. The reads and
 * mutations take a SessionStateHandle and return a DataTransferMap. createReport takes no session
 * handle, and sendReport returns nothing.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

public interface AppAuditManagementBI
{
    DataTransferMap getApplianceAudit(ApplianceAuditDO.PK applianceAuditPK,
                                               SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveApplianceAudit(ApplianceAuditDO applianceAudit,
                                                SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap getApplianceAuditReport(ApplianceAuditReportDO.PK applianceAuditReportPK,
                                               SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap removeApplianceAuditReport(ApplianceAuditReportDO.PK auditReportPK,
                                               SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    /**
     * Identifies the report by PK, whereas the local sendReport in AppAuditManagement receives the
     * ApplianceAuditReportDO itself.
     */
    void sendReport(ApplianceAuditReportDO.PK auditReportPK,
                    String reportExtension,
                    SessionStateHandle sessionStateHandle)
            throws FinderException;

    /**
     * Takes the key of an ApplianceAuditDO, not of a report, and needs no SessionStateHandle.
     */
    DataTransferMap createReport(ApplianceAuditDO.PK applianceAuditReportPK)
            throws FinderException;

    /**
     * Raw List result; declares only FinderException.
     */
    List getDependentPKs(ApplianceAuditDO.PK applianceAuditPK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;
}
