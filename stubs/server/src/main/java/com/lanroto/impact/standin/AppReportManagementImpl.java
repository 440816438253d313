package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AppReportManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

/**
 * Stand-in for the server's AppReportManagementBI, on the Store.
 */
final class AppReportManagementImpl implements AppReportManagementBI {
	private final Store store;

	AppReportManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAppReportDefinition(AppReportDefinitionDO.PK appReportDefinitionPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveAppReportDefinition(AppReportDefinitionDO appReportDefinition, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAppReportDefinition(AppReportDefinitionDO.PK appReportDefinitionPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAppReport(AppReportDO.PK appReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAppReport(AppReportDO.PK appReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap createAppReport(AppReportDefinitionDO.PK appReportDefPK, boolean sync, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
