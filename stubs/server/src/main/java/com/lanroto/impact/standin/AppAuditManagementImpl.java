package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AppAuditManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

/**
 * Stand-in for the server's AppAuditManagementBI, on the Store.
 */
final class AppAuditManagementImpl implements AppAuditManagementBI {
	private final Store store;

	AppAuditManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getApplianceAudit(ApplianceAuditDO.PK applianceAuditPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveApplianceAudit(ApplianceAuditDO applianceAudit, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getApplianceAuditReport(ApplianceAuditReportDO.PK applianceAuditReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeApplianceAuditReport(ApplianceAuditReportDO.PK auditReportPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public void sendReport(ApplianceAuditReportDO.PK auditReportPK, String reportExtension, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap createReport(ApplianceAuditDO.PK applianceAuditReportPK) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(ApplianceAuditDO.PK applianceAuditPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
