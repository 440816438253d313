/*
 * Declares read-only access to alert log entries, one by key or several by an array of keys, each
 * result returned as a DataTransferMap.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.DataTransferMap;

public interface AlertLogManagementTransport {

    DataTransferMap getAlertLog(AlertLogDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap getAlertLogs(AlertLogDO.PK[] pks) throws GMSecurityException, FinderException;
}
