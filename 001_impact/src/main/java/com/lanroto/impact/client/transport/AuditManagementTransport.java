/*
 * Declares read-only access to audit records, one by key or several by an array of keys, each
 * result returned as a DataTransferMap.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.DataTransferMap;

public interface AuditManagementTransport {

    DataTransferMap getAudit(AuditDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap getAudits(AuditDO.PK[] pks) throws GMSecurityException, FinderException;
}
