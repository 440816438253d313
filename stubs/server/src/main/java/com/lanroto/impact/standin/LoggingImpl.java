package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.LoggingBI;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;

/**
 * Stand-in for the server's LoggingBI, on the Store.
 */
final class LoggingImpl implements LoggingBI {
	private final Store store;

	LoggingImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAlertLog(AlertLogDO.PK alertLogPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		return getAlertLogs(new AlertLogDO.PK[] {alertLogPK}, sessionStateHandle);
	}

	public DataTransferMap getAlertLogs(AlertLogDO.PK[] alertLogPKs, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		store.require(store.session(sessionStateHandle), Privilege.ALERT_LOG_VIEW);
		DataTransferMap map = new DataTransferMap();
		for (AlertLogDO.PK pk : alertLogPKs) {
			map.put(AlertDos.alertLog(store.alertLogs.find(pk)));
		}
		map.setExpectedPks(alertLogPKs);
		return map;
	}

	public DataTransferMap getOperation(OperationDO.PK operationPK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
