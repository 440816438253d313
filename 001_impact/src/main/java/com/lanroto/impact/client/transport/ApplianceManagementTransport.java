/*
 * Declares the client's appliance operations: single and bulk fetch, save and remove, moving
 * between domains, enabling and disabling, replacing one appliance with another, field reads, log
 * access, heartbeat requests and UI connection setup. Most calls return a DataTransferMap. The
 * exceptions are getApplianceFields, obtainUIConnectionURL, requestHeartBeatImmediately and
 * getDependentPKs.
 */
package com.lanroto.impact.client.transport;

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

import java.io.IOException;
import java.util.List;

public interface ApplianceManagementTransport {

    DataTransferMap getAppliance(ApplianceDO.PK pk) throws GMSecurityException, FinderException;

    DataTransferMap getAppliances(ApplianceDO.PK[] pk) throws GMSecurityException, FinderException;

    /**
     * Takes no argument and declares no checked exception.
     */
    DataTransferMap getUnassignedAppliances();

    DataTransferMap saveAppliance(ApplianceDO applianceDO) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Removing even one appliance is declared with BatchOperationException, just like the list
     * form below.
     */
    DataTransferMap removeAppliance(ApplianceDO.PK pk) throws BatchOperationException, GMSecurityException;
    
    DataTransferMap removeAppliances(List<ApplianceDO.PK> pks) throws BatchOperationException, GMSecurityException;

    /**
     * Moves every listed appliance to the target domain in one call.
     */
    DataTransferMap moveAppliances(List<ApplianceDO.PK> pks, DomainDO.PK toDomainPK) throws FinderException, RemoveException, GMSecurityException, BatchOperationException;

    /**
     * One boolean applies to every key in the list.
     */
    DataTransferMap setDisabledStatus(List<ApplianceDO.PK> pks, boolean disabled) throws GMSecurityException, FinderException;

    /**
     * The local address and the secure flag go in with the appliance key; the result is an
     * ApplianceProtocolDO, and IOException may be thrown.
     */
    ApplianceProtocolDO obtainUIConnectionURL(ApplianceDO.PK appliancePK, String localAddress, boolean isSecure) throws GMSecurityException, IOException, FinderException;

    void requestHeartBeatImmediately(ApplianceDO.PK pk) throws GMSecurityException, FinderException;

    /**
     * The flag sets whether configuration profiles go along to the replacement.
     */
    DataTransferMap replaceWithUnknownListAppliance(ApplianceDO.PK replacedPK, ApplianceDO.PK replacementPK, boolean includeConfigurationProfiles) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Fetches only the named fields of one appliance.
     */
    FieldsTransferObject getApplianceFields(ApplianceDO.PK pk, String[] fields) throws GMSecurityException, FinderException;

    List getDependentPKs(ApplianceDO.PK pk, Class dependentDOPKClass) throws GMSecurityException, FinderException;

    /**
     * Both log methods declare only FinderException.
     */
    DataTransferMap getApplianceLog(ApplianceLogDO.PK pk) throws FinderException;

    DataTransferMap getApplianceLogs(ApplianceLogDO.PK[] pks) throws FinderException;
}
