/*
 * A tabbed detail view for selected firmware, with a details tab, a grid of the appliances linked
 * to the firmware keys, and an audit tab. Every tab derives its keys from the shared firmwareKeys
 * list. rebuild replaces that list and then refreshes only the selected tab. Edit and remove are
 * strongly disabled unless the user holds the firmware-update or appliance-delete privilege.
 * Appliance removal goes through the appliance transport, with each response merged into the
 * DataMap.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.FirmwareDetailsDOForm;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentationForFirmware;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;

import java.util.List;

public class FirmwareView extends TabbedView {

    /**
     * Columns of the appliances grid, in display order: name, serial number, domain name, product
     * name.
     */
    static final DOFieldRepresentation[] FA_APPLIANCE_TABLE = {
        FieldEnumeration.APPLIANCE_NAME,
        FieldEnumeration.APPLIANCE_SERIAL_NUMBER,
        FieldEnumeration.APPLIANCE_DOMAIN_NAME,
        FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME
    };

    protected FirmwareDetailsDOForm firmwareDetailsDOForm;
    protected GridBasedDOForm appliancesForm;
    protected GridBasedDOForm auditForm;

    /**
     * Null until the first rebuild. Each form's obtainDataKeys returns this list or derives its
     * keys from it.
     */
    List<FirmwareDO.PK> firmwareKeys;

    public FirmwareView(InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
    }

    public void buildTabs() {
        this.firmwareDetailsDOForm = new FirmwareDetailsDOForm(internalFramePanel, "Firmware.Details", true, false) {

            public List<? extends DataObject.PK> obtainDataKeys() {
                return firmwareKeys;
            }

            public void refreshActions() {
                if (actionEdit != null) {
                    actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.
                            userPrivileges.contains(Privilege.FIRMWARE_UPDATE));
                }
            }

        };

        // Rows in this grid open an appliance details form, not a firmware form.
        this.appliancesForm = new GridBasedDOForm(internalFramePanel, "Firmware.Appliances", FA_APPLIANCE_TABLE,
                new ApplianceDetailsDOForm(internalFramePanel, "ApplianceTabDetails",
                        false, false), 115) {

            public List<? extends DataObject.PK> obtainDataKeys() {
                return ModelUtil.selectAppliancePKsForFirmwarePKs(firmwareKeys);
            }

            // Removes one appliance on the server and merges the result. A SystemException is
            // rethrown as is, and anything else is wrapped in one.
            public void removeDO(DataObject.PK dataObjectPk) {
                final ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectPk);
                try {
                    DataTransferMap map = Main.transport.getApplianceManagementTransport().removeAppliance(applianceDO.getAppliancePK());
                    DataMap.getInstance().merge(map);
                } catch (SystemException e1) {
                    throw e1;
                } catch (Exception e1) {
                    throw new SystemException(e1);
                }
            }

            // Sends all keys in one transport call. A BatchOperationException is rethrown
            // unchanged so its failures reach the caller, and other errors are wrapped in
            // SystemException.
            public void removeDOs(List<? extends DataObject.PK> dataObjectsPKs) throws BatchOperationException {
                List<ApplianceDO.PK> pks = (List<ApplianceDO.PK>) dataObjectsPKs;
                try {
                    DataTransferMap map = Main.transport.getApplianceManagementTransport().removeAppliances(pks);
                    DataMap.getInstance().merge(map);
                    // Listeners are told of a structure change only when the response lists
                    // expected keys.
                    if (map.getExpectedPks() != null) {
                        fireDataStructureChanged(map.getExpectedPks());
                    }
                } catch (BatchOperationException e1) {
                    throw e1;
                } catch (Exception e1) {
                    throw new SystemException(e1);
                }
            }

            public void refreshActions() {
                if (actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.
                            userPrivileges.contains(Privilege.APPLIANCE_DELETE));
                }
            }

            // Appliances use a representation specific to firmware here, and every other object
            // keeps the inherited one.
            public Representation getActiveRepresentation(DataObject dataObject) {
                if (dataObject instanceof ApplianceDO) {
                    return ApplianceRepresentationForFirmware.getInstance();
                } else {
                    return super.getActiveRepresentation(dataObject);
                }
            }

        };

        this.auditForm = new AuditGridForm(internalFramePanel, "Firmware.Audit") {

            public List<? extends DataObject.PK> obtainDataKeys() {
                // Audit entries come from the first firmware key only. With a null or empty list,
                // the inherited audit keys are used.
                if(firmwareKeys != null && !firmwareKeys.isEmpty()) {
                    return ModelUtil.getAuditPKsForFirmware(firmwareKeys.get(0));
                }
                return super.obtainDataKeys();
            }
        };

        // The array order fixes the order of the details, appliances and audit tabs.
        tabs = new AbstractDOForm[]{ firmwareDetailsDOForm, appliancesForm, auditForm};

    }

    public void rebuild(List<FirmwareDO.PK> firmwareKeys) {
        this.firmwareKeys = firmwareKeys;
        // Only the selected tab is refreshed here. The other tabs pick up the new list through
        // their obtainDataKeys.
        refreshSelectedTab();
    }
}
