/*
 * Declares alert and alert-notification operations keyed by their PK types: a read, a save and a
 * removal for each, a disabled-status switch for many alerts and a dependant lookup. Each get,
 * save and remove call takes a SessionStateHandle and returns a DataTransferMap. The bulk switch
 * works on a list and declares BatchOperationException instead of FinderException.
 */
package com.lanroto.impact.ejb.session;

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

public interface AlertManagementBI
{
    DataTransferMap getAlert(AlertDO.PK alertPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveAlert(AlertDO alert, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAlert(AlertDO.PK alertPK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    DataTransferMap getAlertNotification(AlertNotificationDO.PK alertNotificationPK,
                                         SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap saveAlertNotification(AlertNotificationDO alertNotification,
                                          SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAlertNotification(AlertNotificationDO.PK alertNotificationPK,
                                            SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;

    /**
     * Acts on a List of alert PKs in one call, with a single boolean status for all of them.
     */
    DataTransferMap setAlertsDisabled(List<AlertDO.PK> alertPKs, boolean status,
                                           SessionStateHandle sessionStateHandle)
            throws GMSecurityException, BatchOperationException;

    /**
     * Returns a raw List and declares only FinderException, with no security exception.
     */
    List getDependentPKs(AlertDO.PK alertPK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;
}
