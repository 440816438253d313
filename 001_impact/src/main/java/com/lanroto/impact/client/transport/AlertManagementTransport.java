/*
 * Declares the client's alert operations: fetching, saving and removing alerts and their
 * notifications, disabling alerts in bulk and finding dependents. Each method except
 * getDependentPKs returns a DataTransferMap.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.DataTransferMap;

import java.util.List;

public interface AlertManagementTransport {

    DataTransferMap getAlert(AlertDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap saveAlert(AlertDO alertDO) throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAlert(AlertDO.PK pk) throws GMSecurityException, FinderException, RemoveException;

    DataTransferMap getAlertNotification(AlertNotificationDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap saveAlertNotification(AlertNotificationDO alertNotificationDO) throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAlertNotification(AlertNotificationDO.PK pk) throws GMSecurityException, FinderException, RemoveException;

    /**
     * One call covers a whole list of alerts and may fail with BatchOperationException; it does
     * not declare FinderException.
     */
    DataTransferMap setAlertsDisabled(List<AlertDO.PK> pks, boolean disabled) throws GMSecurityException, BatchOperationException;

    /**
     * The class argument picks the dependent key type; the list comes back untyped.
     */
    List getDependentPKs(AlertDO.PK pk, Class dependentClass) throws FinderException;
}
