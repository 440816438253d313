/*
 * Declares reads of alert logs, singly or by PK array, and of operations, each returning a
 * DataTransferMap, plus two int status codes.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.SessionStateHandle;

public interface LoggingBI
{
    /**
     * STATUS_COMPLETED is 0 and STATUS_FAILED is 1. As interface constants they are compiled into
     * callers, so changing them needs a rebuild of every user.
     */
    public static final int STATUS_COMPLETED = 0;
    public static final int STATUS_FAILED = 1;

    DataTransferMap getAlertLog(AlertLogDO.PK alertLogPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap getAlertLogs(AlertLogDO.PK[] alertLogPKs, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap getOperation(OperationDO.PK operationPK, SessionStateHandle sessionStateHandle)
            throws FinderException, GMSecurityException;
}
