/*
 * Local EJB view adding two operations to ConfigurationManagementBI. One is a Helper counterpart
 * of removeDependenciesWithChildDomainAppliances with the same parameters and exceptions. The
 * other is a configuration backup that takes an Integer id and an InputStream and declares only
 * GMSecurityException.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import java.io.InputStream;

import javax.ejb.Local;

@Local
public interface ConfigurationManagement extends ConfigurationManagementBI
{
    DataTransferMap removeDependenciesWithChildDomainAppliancesHelper(ConfigurationProfileDO.PK configurationProfilePK,
                                                                      SessionStateHandle sessionStateHandle)
            throws RemoveException, FinderException, GMSecurityException;

    public void backupConfiguration(Integer appId, InputStream is, SessionStateHandle sessionStateHandle) throws GMSecurityException;
}
