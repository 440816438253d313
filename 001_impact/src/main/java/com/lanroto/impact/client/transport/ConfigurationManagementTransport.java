/*
 * Declares the client's configuration operations. It covers attaching and detaching profiles to
 * and from appliances, and fetching, saving, uploading, downloading and removing profiles. It also
 * covers reading and removing configuration backups, applied profiles, dependent-key queries and
 * the server version. Most calls return a DataTransferMap; the exceptions are the byte-array
 * downloads, getDependentPKs and getServerFullVersion.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataTransferMap;

import java.util.List;

public interface ConfigurationManagementTransport {

    /**
     * Takes two lists, so one call can link many profiles to many appliances.
     */
    DataTransferMap attachConfigurationProfileToAppliance(List<ConfigurationProfileDO.PK> configurationProfilePKs,
            List<ApplianceDO.PK> appliancePKs) throws GMSecurityException, FinderException;

    /**
     * Takes the same pair of lists as attach; removal errors are declared as well.
     */
    DataTransferMap detachConfigurationProfileToAppliance(List<ConfigurationProfileDO.PK> configurationProfilePKs,
            List<ApplianceDO.PK> appliancePKs) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Works on a single profile key.
     */
    DataTransferMap removeDependenciesWithChildDomainAppliances(ConfigurationProfileDO.PK configurationProfilePK) throws RemoveException, FinderException, GMSecurityException;

    DataTransferMap getConfigurationProfile(ConfigurationProfileDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap saveConfigurationProfile(ConfigurationProfileDO configurationProfileDO) throws FinderException, GMSecurityException, DOValidationException;

    /**
     * Sends the profile's raw content as bytes; downloadConfigurationProfile returns the same kind
     * of byte array.
     */
    DataTransferMap uploadConfigurationProfile(ConfigurationProfileDO.PK pk, byte[] content) throws GMSecurityException, FinderException;

    byte[] downloadConfigurationProfile(ConfigurationProfileDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap removeConfigurationProfile(ConfigurationProfileDO.PK pk) throws GMSecurityException, RemoveException, FinderException;

    DataTransferMap removeConfigurationBackup(ConfigurationBackupDO.PK pk) throws GMSecurityException, RemoveException, FinderException;

    /**
     * Declares only FinderException, not GMSecurityException.
     */
    DataTransferMap getAppliedProfile(AppliedProfileDO.PK pk) throws FinderException;

    DataTransferMap getConfigurationBackup(ConfigurationBackupDO.PK pk) throws GMSecurityException, FinderException;

    /**
     * Returns the stored backup as raw bytes rather than a DataTransferMap.
     */
    byte[] downloadConfigurationBackup(ConfigurationBackupDO.PK pk) throws GMSecurityException, FinderException;

    /**
     * The class argument picks the dependent key type; the list comes back untyped.
     */
    List getDependentPKs(ConfigurationProfileDO.PK pk, Class dependentDOPKClass) throws FinderException;

    /**
     * Takes no argument and declares no checked exception.
     */
    String getServerFullVersion();
}
