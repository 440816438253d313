/*
 * Declares appliance operations: reads of one or several appliances, saving, and removing,
 * disabling and moving many at once. It also covers a user-interface URL lookup, an immediate
 * heartbeat request, replacing an appliance, field-level reads, a dependant lookup and
 * appliance-log reads. removeAppliances and moveAppliances declare BatchOperationException, while
 * the list-based setDisabledStatus declares FinderException instead. Three int constants, 0 to 2,
 * are shared with implementers and callers.
 */
package com.lanroto.impact.ejb.session;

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

public interface ApplianceManagementBI
{
    DataTransferMap getAppliance(ApplianceDO.PK appliancePK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Array counterpart of getAppliance, declaring the same two exceptions.
     */
    DataTransferMap getAppliances(ApplianceDO.PK[] appliancePKs, SessionStateHandle sessionStateHandle)
            throws FinderException, GMSecurityException;

    /**
     * Takes only the session handle and declares no checked exceptions.
     */
    DataTransferMap getUnassignedAppliances(SessionStateHandle sessionStateHandle);

    DataTransferMap saveAppliance(ApplianceDO appliance, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap removeAppliances(List<ApplianceDO.PK> appliancePKs,
                                     SessionStateHandle sessionStateHandle)
            throws BatchOperationException, GMSecurityException;

    /**
     * Shares its name with AccountManagementBI.setDisabledStatus but takes a List of appliance
     * PKs.
     */
    DataTransferMap setDisabledStatus(List<ApplianceDO.PK> appliancePKs, boolean status,
                                           SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * The three codes are distinct ints 0, 1 and 2. As interface fields they are implicitly public
     * static final compile-time constants, inlined into callers, so changing a value requires
     * recompiling every user.
     */
    public static final int HEARTBEAT_OK = 0;
    public static final int APPLIANCE_IS_IN_BLACK_LIST = 1;
    public static final int RAS_REQUIRED = 2;

    /**
     * Returns an ApplianceProtocolDO rather than a DataTransferMap and may also throw IOException.
     * sessionId is passed separately from the SessionStateHandle.
     */
    ApplianceProtocolDO obtainUIConnectionURL(ApplianceDO.PK appliancePK,
                                                       String protocolType,
                                                       boolean withTokenGeneration,
                                                       String sessionId,
                                                       SessionStateHandle sessionStateHandle)
            throws GMSecurityException, IOException, FinderException;

    void requestHeartBeatImmediately(ApplianceDO.PK appliancePK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap moveAppliances(List<ApplianceDO.PK> appliancePKs,
                                DomainDO.PK domainPK,
                                SessionStateHandle sessionStateHandle)
            throws FinderException, GMSecurityException, BatchOperationException;

    /**
     * The SessionStateHandle is the third parameter here, not the last, and is followed by the
     * creatingUnmanagedAppliance flag, so callers must keep that order.
     */
    DataTransferMap replaceWithUnknownListAppliance(ApplianceDO.PK unmanagedAppliancePK,
                                                    ApplianceDO.PK existingAppliancePK,
                                                    SessionStateHandle sessionStateHandle,
                                                    boolean creatingUnmanagedAppliance)
            throws GMSecurityException, FinderException,
                    RemoveException;
    /**
     * Takes an array of field names and returns a FieldsTransferObject rather than a
     * DataTransferMap.
     */
    FieldsTransferObject getApplianceFields(ApplianceDO.PK appliancePK,
                                                   String[] fieldNames,
                                                   SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    List getDependentPKs(ApplianceDO.PK appliancePK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;

    /**
     * The key is an ApplianceLogDO.PK despite the parameter name, and only FinderException is
     * declared.
     */
    DataTransferMap getApplianceLog(ApplianceLogDO.PK appliancePK,
                                    SessionStateHandle sessionStateHandle)
            throws FinderException;

    /**
     * Array counterpart of getApplianceLog, also declaring only FinderException.
     */
    DataTransferMap getApplianceLogs(ApplianceLogDO.PK[] applianceLogPKs,
                                        SessionStateHandle sessionStateHandle)
            throws FinderException;
}
