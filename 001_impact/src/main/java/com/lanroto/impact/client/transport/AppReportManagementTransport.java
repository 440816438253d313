/*
 * Declares the client's operations on application report definitions and on the reports built from
 * them. Each of these operations returns a DataTransferMap.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.DataTransferMap;

public interface AppReportManagementTransport {

    DataTransferMap getAppReportDefinition(AppReportDefinitionDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap saveAppReportDefinition(AppReportDefinitionDO appReportDefinitionDO) throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAppReportDefinition(AppReportDefinitionDO.PK pk) throws GMSecurityException, FinderException, RemoveException;

    DataTransferMap getAppReport(AppReportDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap removeAppReport(AppReportDO.PK pk) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Builds a report from a definition key; the overwrite flag is passed on to the server. Unlike
     * the other methods, it declares no RemoveException or validation failure.
     */
    DataTransferMap createAppReport(AppReportDefinitionDO.PK pk, boolean overwrite) throws FinderException, GMSecurityException;
}
