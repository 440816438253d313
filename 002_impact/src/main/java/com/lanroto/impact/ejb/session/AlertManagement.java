package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;

import javax.ejb.Local;

/**
 * Local view of AlertManagementBI, adding an operation that takes no SessionStateHandle.
 */
@Local
public interface AlertManagement extends AlertManagementBI
{

    /**
     * Cleans up the alert logs.
     *
     * @exception GMSecurityException Thrown on a security violation.
     * @exception FinderException Thrown in case of internal error
     * @exception BatchOperationException Thrown if an error occurs during cleanup.
     */
    void cleanAlertLogs() throws GMSecurityException, FinderException, BatchOperationException;
}
