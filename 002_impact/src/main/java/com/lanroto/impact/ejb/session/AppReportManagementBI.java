/*
 * Declares operations on report definitions and on the reports made from them. Definitions can be
 * read, saved and removed; reports can be read, removed and created from a definition PK. All
 * calls take a SessionStateHandle and return a DataTransferMap.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

public interface AppReportManagementBI
{
    DataTransferMap getAppReportDefinition(AppReportDefinitionDO.PK appReportDefinitionPK,
                                         SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveAppReportDefinition(AppReportDefinitionDO appReportDefinition,
                                         SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAppReportDefinition(AppReportDefinitionDO.PK appReportDefinitionPK,
                                            SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    DataTransferMap getAppReport(AppReportDO.PK appReportPK,
                                    SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap removeAppReport(AppReportDO.PK appReportPK,
                                 SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    /**
     * Reports have no save method in this interface, so this call, keyed by a definition PK, is
     * the one way it offers to produce a report.
     */
    DataTransferMap createAppReport(AppReportDefinitionDO.PK appReportDefPK,
                                    boolean sync,
                                    SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;
}
