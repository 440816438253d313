/*
 * Shows one appliance product as a tabbed view with four tabs: product details, the product's
 * firmwares, its appliances under the current root domain, and audit records. Each tab is an
 * anonymous form whose obtainDataKeys reads the shared applianceProductKeys field, so rebuild
 * stores the keys before refreshSelectedTab reloads the visible tab. buildTabs creates the forms
 * and fills the inherited tabs array. The firmware and appliance grids enable or disable their
 * actions from the current user's privileges.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.ApplianceProductDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.FirmwareDODetailsDialog;
import com.lanroto.impact.client.gui.forms.FirmwareDetailsDOForm;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentationForFirmware;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Exists for representation of appliance products
 */
public class ApplianceProductView extends TabbedView {

    protected ApplianceProductDetailsDOForm applianceProductDetailsDOForm;

    GridBasedDOForm firmwaresForm;

    GridBasedDOForm appliancesForm;

    protected GridBasedDOForm auditForm;


    /**
     * Columns of the firmware grid, in display order.
     */
    static final DOFieldRepresentation[] FA_FIRMWARE = { FieldEnumeration.FIRMWARE_FW_REVISION,
            FieldEnumeration.FIRMWARE_FILE_NAME, FieldEnumeration.FIRMWARE_FILE_SIZE,
            FieldEnumeration.FIRMWARE_DESCRIPTION };

    /**
     * Columns of the appliance grid, in display order.
     */
    static final DOFieldRepresentation[] FA_APPLIANCE = { FieldEnumeration.APPLIANCE_NAME,
            FieldEnumeration.APPLIANCE_SERIAL_NUMBER, FieldEnumeration.APPLIANCE_DOMAIN_NAME };

    /**
     * Keys of the shown product; null until rebuild is called. Most tabs use only the first
     * element.
     */
    private List<ApplianceProductDO.PK> applianceProductKeys;

    public void buildTabs() {
        applianceProductDetailsDOForm = new ApplianceProductDetailsDOForm(internalFramePanel, "ApplianceProduct.Details",
                2, true, false) {
            public List<? extends DataObject.PK> obtainDataKeys() {
                return applianceProductKeys;
            }
        };

        firmwaresForm = new GridBasedDOForm(internalFramePanel, "ApplianceProduct.Firmwares", FA_FIRMWARE, new FirmwareDetailsDOForm(internalFramePanel, "Firmware.Details",
                false, false), 250) {
            // Holds the most recent add dialog.
            FirmwareDODetailsDialog firmwareDetailsDODialog;

            @Override
            protected ImpactAction getAddAction() {
                // Each click builds a fresh details form and dialog, so nothing carries over
                // between adds.
                return new ImpactAction("Add Firmware", "/24/tree-plus.gif") {
                    public void actionPerformed(ActionEvent e) {
                        firmwareDetailsDODialog = new FirmwareDODetailsDialog("Add Firmware", new FirmwareDetailsDOForm(internalFramePanel, "FirmwareDetails", false, true));
                        performAdd(firmwareDetailsDODialog);
                    }
                };
            }

            @Override
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                // Maps a firmware to a one-element list holding its product's key.
                FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO((FirmwareDO.PK) child);
                return ModelUtil.createPKList(firmwareDO.getApplianceProductPK());
            }

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                return ModelUtil.selectFirmwarePKsForApplianceProductPKs(applianceProductKeys);
            }

            @Override
            public DataObject.PK obtainNewDO() {
                // The new firmware is tied to the first product key and put into DataMap before
                // its key is returned.
                FirmwareDO newFirmwareDO = new FirmwareDO();
                newFirmwareDO.setApplianceProductPK(applianceProductKeys.get(0));
                DataMap.getInstance().put(newFirmwareDO);
                return newFirmwareDO.getPK();
            }

            @Override
            protected ImpactAction getRemoveAction() {

                // Removal uses the shared firmware delete action from the action manager instead
                // of a grid-local one.
                return internalFramePanel.mainFrame.mainFrameController.actionManager.firmware_Delete;
            }

            @Override
            public void refreshActions() {
                // Each action may be null, so it is checked first; a missing privilege disables it
                // strongly.
                if(this.actionEdit != null) {
                    this.actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.FIRMWARE_UPDATE));
                }
                if(this.actionAdd != null) {
                    this.actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.FIRMWARE_ADD));
                }
                if(this.actionRemove != null) {
                    this.actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.FIRMWARE_DELETE));
                }
            }
        };

        appliancesForm = new GridBasedDOForm(internalFramePanel, "ApplianceProduct.Appliances", FA_APPLIANCE, new ApplianceDetailsDOForm(internalFramePanel, "ApplianceTabDetails",
                false, false), 115) {

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                DomainDO.PK rootDomainPK = Main.mainFrame.mainFrameController.rootPk;
                // Takes every appliance under the root domain, then keeps those of the first
                // product. With A, B and C under the root and B, C and D in the product, the grid
                // shows B and C.
                List<ApplianceDO.PK> appliancePKs = ModelUtil.selectApplianceKeysDown(CollectionUtils.createList(rootDomainPK), true);
                appliancePKs.retainAll(ModelUtil.selectAppliancePKsForApplianceProductPKs(applianceProductKeys.get(0)));
                return appliancePKs;
            }

            @Override
            public void removeDO(DataObject.PK dataObjectPk) {
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectPk);
                try {
                    // The server result is merged into DataMap. SystemException passes through
                    // unchanged and other exceptions are wrapped in it, so the caller sees one
                    // unchecked type.
                    DataMap.getInstance().merge(
                            Main.transport.getApplianceManagementTransport().removeAppliance(applianceDO.getAppliancePK()));
                } catch (SystemException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }

            // BatchOperationException reaches the caller intact so partial failures can be
            // reported; on success the result is merged and a structure change fires for its
            // expected keys, if any.
            public void removeDOs(List<? extends DataObject.PK> dataObjectsPKs) throws BatchOperationException {
                List<ApplianceDO.PK> pks = (List<ApplianceDO.PK>) dataObjectsPKs;
                try {
                    DataTransferMap map =
                            Main.transport.getApplianceManagementTransport().removeAppliances(pks);

                    DataMap.getInstance().merge(map);
                    if (map.getExpectedPks() != null) {
                        fireDataStructureChanged(map.getExpectedPks());
                    }
                } catch (BatchOperationException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }

            // Only the remove action is gated here, by the appliance delete privilege.
            public void refreshActions() {
                if(actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_DELETE));
                }
            }

            @Override
            public Representation getActiveRepresentation(DataObject dataObject) {
                // Appliances use the firmware-specific representation; any other object falls back
                // to the default.
                if(dataObject instanceof ApplianceDO) {
                    return ApplianceRepresentationForFirmware.getInstance();
                }
                return super.getActiveRepresentation(dataObject);
            }
        };

        auditForm = new AuditGridForm(internalFramePanel, "ApplianceProduct.Audit") {
            public List<? extends DataObject.PK> obtainDataKeys() {
                // Audit keys follow the first product; with no keys set, the superclass's keys are
                // used.
                if(applianceProductKeys != null && !applianceProductKeys.isEmpty()) {
                    return ModelUtil.getAuditPKsForProduct(applianceProductKeys.get(0));
                }
                return super.obtainDataKeys();
            }
        };

        tabs = new AbstractDOForm[] { applianceProductDetailsDOForm, firmwaresForm, appliancesForm, auditForm };
    }

    public ApplianceProductView(InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
    }

    public void rebuild(List<ApplianceProductDO.PK> applianceProductKeys) {
        this.applianceProductKeys = applianceProductKeys;
        refreshSelectedTab();
    }

}
