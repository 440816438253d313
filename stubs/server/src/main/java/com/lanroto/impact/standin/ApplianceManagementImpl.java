package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.ApplianceManagementBI;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.SessionStateHandle;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the server's ApplianceManagementBI, on the Store.
 */
final class ApplianceManagementImpl implements ApplianceManagementBI {
	private final Store store;

	ApplianceManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAppliance(ApplianceDO.PK appliancePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAppliances(ApplianceDO.PK[] appliancePKs, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getUnassignedAppliances(SessionStateHandle sessionStateHandle) {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveAppliance(ApplianceDO appliance, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeAppliances(List<ApplianceDO.PK> appliancePKs, SessionStateHandle sessionStateHandle) throws BatchOperationException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap setDisabledStatus(List<ApplianceDO.PK> appliancePKs, boolean status, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public ApplianceProtocolDO obtainUIConnectionURL(ApplianceDO.PK appliancePK, String protocolType, boolean withTokenGeneration, String sessionId, SessionStateHandle sessionStateHandle) throws GMSecurityException, IOException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public void requestHeartBeatImmediately(ApplianceDO.PK appliancePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap moveAppliances(List<ApplianceDO.PK> appliancePKs, DomainDO.PK domainPK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, BatchOperationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap replaceWithUnknownListAppliance(ApplianceDO.PK unmanagedAppliancePK, ApplianceDO.PK existingAppliancePK, SessionStateHandle sessionStateHandle, boolean creatingUnmanagedAppliance) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public FieldsTransferObject getApplianceFields(ApplianceDO.PK appliancePK, String[] fieldNames, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(ApplianceDO.PK appliancePK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getApplianceLog(ApplianceLogDO.PK appliancePK, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getApplianceLogs(ApplianceLogDO.PK[] applianceLogPKs, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
