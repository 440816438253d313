/*
 * Declares operations on configuration profiles, configuration backups and applied profiles.
 * Profiles can be read, saved, removed, uploaded or downloaded as raw bytes, and attached to or
 * detached from lists of appliances. Backups can be read, downloaded and removed; applied profiles
 * can be read. Every call takes a SessionStateHandle.
 */
package com.lanroto.impact.ejb.session;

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

public interface ConfigurationManagementBI
{
    DataTransferMap getConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK,
                                                     SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveConfigurationProfile(ConfigurationProfileDO configurationProfile,
                                             SessionStateHandle sessionStateHandle)
            throws FinderException, GMSecurityException, DOValidationException;

    /**
     * Content arrives as a byte array for an existing profile PK, separately from
     * saveConfigurationProfile, which takes the whole DO.
     */
    DataTransferMap uploadConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK, byte[] data,
                                               SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Counterpart of uploadConfigurationProfile, returning raw bytes instead of a DataTransferMap.
     */
    byte[] downloadConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK,
                                     SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap removeConfigurationProfile(ConfigurationProfileDO.PK configurationProfilePK,
                                               SessionStateHandle sessionStateHandle)
            throws GMSecurityException, RemoveException, FinderException;

    DataTransferMap removeConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK,
                                              SessionStateHandle sessionStateHandle)
            throws GMSecurityException, RemoveException, FinderException;

    /**
     * Unlike the profile and backup reads, this declares no GMSecurityException.
     */
    DataTransferMap getAppliedProfile(AppliedProfileDO.PK appliedProfilePK,
                                      SessionStateHandle sessionStateHandle)
            throws FinderException;

    DataTransferMap getConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK,
                                      SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Returns the backup as raw bytes, mirroring downloadConfigurationProfile.
     */
    byte[] downloadConfigurationBackup(ConfigurationBackupDO.PK configurationBackupPK,
                                     SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Both arguments are lists of keys; unlike the attach call, this one declares RemoveException.
     */
    DataTransferMap detachConfigurationProfileFromAppliance(
            List<ConfigurationProfileDO.PK> confPrPK, List<ApplianceDO.PK> appliancePKs,
            SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException, RemoveException;

    /**
     * Mirror of detachConfigurationProfileFromAppliance taking the same two lists, but without
     * RemoveException.
     */
    DataTransferMap attachConfigurationProfileToAppliance(
            List<ConfigurationProfileDO.PK> confPrPK, List<ApplianceDO.PK> appliancePK,
            SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException;

    /**
     * ConfigurationManagement adds a Helper variant with identical parameters and exceptions; this
     * interface exposes only this one.
     */
    public DataTransferMap removeDependenciesWithChildDomainAppliances(ConfigurationProfileDO.PK configurationProfilePK, SessionStateHandle sessionStateHandle)
            throws RemoveException, FinderException, GMSecurityException;

    /**
     * Raw List result; declares only FinderException.
     */
    List getDependentPKs(ConfigurationProfileDO.PK configurationProfilePK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;
}
