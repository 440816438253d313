package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.ConfigurationManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

/**
 * Stand-in for the server's ConfigurationManagementBI, on the Store.
 */
final class ConfigurationManagementImpl implements ConfigurationManagementBI {
	private final Store store;

	ConfigurationManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap saveConfigurationProfile(ConfigurationProfileDO configurationProfile, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap uploadConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, byte[] data, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public byte[] downloadConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, RemoveException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, RemoveException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getAppliedProfile(AppliedProfileDO.PK appliedProfilePK, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public byte[] downloadConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap detachConfigurationProfileFromAppliance( List<ConfigurationProfileDO.PK> confPrPK, List<ApplianceDO.PK> appliancePKs, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap attachConfigurationProfileToAppliance( List<ConfigurationProfileDO.PK> confPrPK, List<ApplianceDO.PK> appliancePK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeDependenciesWithChildDomainAppliances(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle) throws RemoveException, FinderException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(ConfigurationProfileDO.PK configurationProfilePK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
