package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AuditManagementBI;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.Arrays;

/**
 * Stand-in for the server's AuditManagementBI, on the Store.
 */
final class AuditManagementImpl implements AuditManagementBI {
	private final Store store;

	AuditManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAudit(AuditDO.PK auditPK, SessionStateHandle sessionStateHandle) throws FinderException {
		store.session(sessionStateHandle);
		return new DataTransferMap(Dos.audit(store.audits.find(auditPK)));
	}

	public DataTransferMap getAudits(AuditDO.PK[] auditPKs, SessionStateHandle sessionStateHandle) throws FinderException {
		store.session(sessionStateHandle);
		DataTransferMap map = new DataTransferMap();
		for (AuditDO.PK pk : auditPKs) {
			map.put(Dos.audit(store.audits.find(pk)));
		}
		map.setExpectedPks(Arrays.asList(auditPKs));
		return map;
	}
}
