/*
 * Declares audit lookups: one by a single AuditDO.PK and one by an array of them. Both return a
 * DataTransferMap and declare only FinderException.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

public interface AuditManagementBI
{
    DataTransferMap getAudit(AuditDO.PK auditPK, SessionStateHandle sessionStateHandle)
            throws FinderException;

    DataTransferMap getAudits(AuditDO.PK []auditPKs, SessionStateHandle sessionStateHandle)
            throws FinderException;
}
