/*
 * Declares repository operations covering firmware and appliance products. They cover reading the
 * whole repository; saving, reading and removing firmware and moving its content; reading and
 * removing appliance products and reading selected product fields; and uploading a plugin. Every
 * call takes a SessionStateHandle, and content moves as raw byte arrays in both directions.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

public interface RepositoryManagementBI
{
    /**
     * Takes no key and declares only GMSecurityException, with no FinderException.
     */
    DataTransferMap getRepository(SessionStateHandle sessionStateHandle)
            throws GMSecurityException;

    DataTransferMap saveFirmware(FirmwareDO firmware, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, DOValidationException;

    DataTransferMap getFirmware(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    DataTransferMap getApplianceProduct(ApplianceProductDO.PK applianceProductPK,
                                        SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Like DomainManagementBI.removeDomain, this also declares NotEmptyObjectRemoveException;
     * removeApplianceProduct does not.
     */
    DataTransferMap removeFirmware(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle)
            throws GMSecurityException, RemoveException, FinderException, NotEmptyObjectRemoveException;

    byte[] downloadFirmwareContent(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle)
            throws FinderException, GMSecurityException;

    /**
     * Besides the bytes it takes a fileName String, whereas downloadFirmwareContent returns only
     * the bytes.
     */
    DataTransferMap uploadFirmwareContent(FirmwareDO.PK firmwarePK, byte[] data, String fileName,
                                          SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;
    
    /**
     * Takes field names and returns a FieldsTransferObject, matching the field reads for
     * appliances and domains.
     */
    FieldsTransferObject getApplianceProductFields(ApplianceProductDO.PK applianceProductPK,
                                                          String[] fieldNames,
                                                          SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException;

    /**
     * Has the same shape as RepositoryManagement.registerApplianceProduct: a byte array, the
     * noNewInitData flag and the session handle.
     */
    DataTransferMap uploadPlugin(byte[] data,
                                 boolean noNewInitData,
                                 SessionStateHandle sessionStateHandle)
            throws GMSecurityException, DOValidationException;

    DataTransferMap removeApplianceProduct(ApplianceProductDO.PK applianceProductPK,
                                    SessionStateHandle sessionStateHandle)
            throws GMSecurityException, FinderException, RemoveException;
    
    /**
     * Overloaded with the FirmwareDO.PK version below; the compiler picks between them by the
     * static type of the key argument.
     */
    List getDependentPKs(ApplianceProductDO.PK applianceProductPK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;
    
    List getDependentPKs(FirmwareDO.PK firmwarePK,
                         Class dependentClass,
                         SessionStateHandle sessionStateHandle)
            throws FinderException;
}
