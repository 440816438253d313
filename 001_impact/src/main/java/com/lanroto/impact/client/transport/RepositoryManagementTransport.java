package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.FirmwareDO;

import java.util.List;

/**
 * com.lanroto.impact.client.transport.RepositoryManagementTransport
 * interface
 * <p/>
 */
public interface RepositoryManagementTransport {
    /**
     * Called when repository has been loaded at client.
     *
     * @return
     * @throws com.lanroto.impact.exception.GMSecurityException
     */
    DataTransferMap getRepository() throws GMSecurityException;

    /**
     * Returns fields of appliance product DO determined by PK.
     * @param applianceProductPK PK of product DO
     * @param fieldNames names of fields
     * @return DO's fields
     * @throws GMSecurityException
     * @throws FinderException
     */
    FieldsTransferObject getApplianceProductFields(
            ApplianceProductDO.PK applianceProductPK, String[] fieldNames) throws GMSecurityException, FinderException;

    /**
     * Сохранить Жесткую прошивку
     *
     * @throws GMSecurityException
     */
    DataTransferMap saveFirmware(FirmwareDO firmwareDO) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Loads one firmware by key, the read counterpart of saveFirmware.
     */
    DataTransferMap getFirmware(FirmwareDO.PK firmwarePK) throws GMSecurityException, FinderException;

    /**
     * Returns fully loaded Appliance Product DO
     *
     * @param productPK - PK of AppliancePrdouct DO
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     */
    DataTransferMap getApplianceProduct(ApplianceProductDO.PK productPK) throws GMSecurityException, FinderException;

    /**
     * Removes appliance product determined by PK.
     * @param applianceProductPK PK of product
     * @return primary keys of deleted related objects (applianceGroups and others)
     */
    DataTransferMap removeApplianceProduct(ApplianceProductDO.PK applianceProductPK) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Removes firmware determined by PK.
     * @param firmwarePK PK of firmware
     * @return primary keys of deleted related objects (applianceGroups and others)
     */
    DataTransferMap removeFirmware(FirmwareDO.PK firmwarePK) throws GMSecurityException, RemoveException, FinderException, NotEmptyObjectRemoveException;


    /**
     * Returns the whole firmware content as one byte array, so it is held fully in memory.
     * Declares no RemoveException or validation failure.
     */
    byte[] downloadFirmwareContent(FirmwareDO.PK firmwarePK) throws FinderException, GMSecurityException;

    /**
     * The filename is sent along with the raw bytes. Unlike uploadPlugin, no DOValidationException
     * is declared.
     */
    DataTransferMap uploadFirmwareContent(FirmwareDO.PK firmwarePK, byte[] content, String filename) throws GMSecurityException, FinderException;

    /**
     * Загрузка нового плагина.
     *
     * @param content
     * @param override
     * @return
     */
    DataTransferMap uploadPlugin(byte[] content, boolean override) throws GMSecurityException, DOValidationException;

    /**
     * Declares only FinderException. Unlike the other calls here, it has no GMSecurityException.
     */
    List getDependentPKs(ApplianceProductDO.PK applianceProductPK, Class dependentDOPKClass) throws FinderException;

    /**
     * Overload keyed by firmware instead of appliance product. It too declares only
     * FinderException.
     */
    List getDependentPKs(FirmwareDO.PK firmwarePK, Class dependentDOPKClass) throws FinderException;
}
