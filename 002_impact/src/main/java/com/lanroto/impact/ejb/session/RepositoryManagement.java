/*
 * Local EJB view adding registration of an appliance product from raw repository bytes, with a
 * noNewInitData flag like the one uploadPlugin takes. It declares only security and validation
 * exceptions.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.SessionStateHandle;

import javax.ejb.Local;

@Local
public interface RepositoryManagement extends RepositoryManagementBI
{
    DataTransferMap registerApplianceProduct(byte[] repositoryData,
                                             boolean noNewInitData,
                                             SessionStateHandle sessionStateHandle)
            throws GMSecurityException, DOValidationException;
}
