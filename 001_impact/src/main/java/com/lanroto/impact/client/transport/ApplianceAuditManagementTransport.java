/*
 * Declares the client's appliance audit operations: fetching and saving audits, fetching and
 * removing audit reports, creating and emailing reports, and finding dependents.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.DataTransferMap;

import java.util.List;

public interface ApplianceAuditManagementTransport {

    DataTransferMap getApplianceAudit(ApplianceAuditDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap saveApplianceAudit(ApplianceAuditDO applianceAuditDO) throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap getApplianceAuditReport(ApplianceAuditReportDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap removeApplianceAuditReport(ApplianceAuditReportDO.PK pk) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Takes the recipient as a plain string, returns nothing and declares only FinderException.
     */
    void sendReport(ApplianceAuditReportDO.PK pk, String emailTo) throws FinderException;

    /**
     * Takes an audit key, not a report key, and returns the result as a DataTransferMap.
     */
    DataTransferMap createReport(ApplianceAuditDO.PK pk) throws FinderException;

    /**
     * The class argument picks the dependent key type; the list comes back untyped.
     */
    List getDependentPKs(ApplianceAuditDO.PK pk, Class dependentDOPKClass) throws FinderException;
}
