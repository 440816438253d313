package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AlertManagementBI;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

/**
 * Stand-in for the server's AlertManagementBI, on the Store.
 */
final class AlertManagementImpl implements AlertManagementBI {
	private final Store store;

	AlertManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAlert(AlertDO.PK alertPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveAlert(AlertDO alert, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAlert(AlertDO.PK alertPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAlertNotification(AlertNotificationDO.PK alertNotificationPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveAlertNotification(AlertNotificationDO alertNotification, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAlertNotification(AlertNotificationDO.PK alertNotificationPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap setAlertsDisabled(List<AlertDO.PK> alertPKs, boolean status, SessionStateHandle sessionStateHandle) throws GMSecurityException, BatchOperationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(AlertDO.PK alertPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
