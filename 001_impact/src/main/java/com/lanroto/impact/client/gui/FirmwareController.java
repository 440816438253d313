/*
 * Carries out the add, edit and delete firmware commands for the main window. Add switches to the
 * firmware grid of the appliance product view and opens an add dialog through that grid. Edit
 * opens the details form of the firmware view. Delete asks for confirmation, then removes firmware
 * through the repository transport, merging each server response into the shared DataMap and
 * passing the affected appliance products to the main controller. When exactly one firmware is the
 * primary selection, that firmware is removed and the tree selection is restored. Otherwise the
 * secondary grid selection is removed and the grid selection is restored.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.forms.FirmwareDODetailsDialog;
import com.lanroto.impact.client.gui.forms.FirmwareDetailsDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;

import java.util.Collection;
import java.util.List;

public class FirmwareController {

    private MainFrameController mainFrameController;
    private MainFrame mainFrame;

    public FirmwareController(MainFrameController mainFrameController) {
        this.mainFrameController = mainFrameController;
        this.mainFrame = mainFrameController.mainFrame;
    }

    public void addFirmware() {
        ApplianceProductView applianceProductView = mainFrame.internalFrame.applianceProductView;
        applianceProductView.showTab(applianceProductView.firmwaresForm);
        DODetailsDialog firmwareDetailsDODialog = new FirmwareDODetailsDialog("Add Firmware",
                new FirmwareDetailsDOForm(null, "FirmwareDetails", false, true));
        applianceProductView.firmwaresForm.performAdd(firmwareDetailsDODialog);
    }

    public void editFirmware() {
        FirmwareView firmwareView = mainFrame.internalFrame.firmwareView;
        firmwareView.showTab(firmwareView.firmwareDetailsDOForm);
        firmwareView.firmwareDetailsDOForm.performEdit();
    }

    public void deleteFirmware() {
        if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?")) {
            return;
        }

        Remover firmwareRemover = new Remover() {
            // Names the appliance product that owns each firmware as its parent, and these parents
            // are later read back through getParentPks for the structure-change notice.
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO((FirmwareDO.PK) child);
                return ModelUtil.createPKList(firmwareDO.getApplianceProductPK());
            }

            // Removes one firmware on the server and merges the returned changes into the DataMap.
            // A SystemException passes through as is, and any other exception is wrapped in one.
            public void removeDO(DataObject.PK dataObjectPk) {
                final FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO((FirmwareDO.PK) dataObjectPk);
                try {
                    DataTransferMap map = Main.transport.getRepositoryManagementTransport().removeFirmware(firmwareDO.getFirmwarePK());
                    DataMap.getInstance().merge(map);
                } catch (SystemException e1) {
                    throw e1;
                } catch (Exception e1) {
                    throw new SystemException(e1);
                }
            }
        };
        // The tree branch applies only when exactly one firmware key is the primary selection. A
        // multiple selection or a non-firmware selection falls to the grid branch.
        if (mainFrameController.primarySelection.size() == 1 && mainFrameController.primarySelection.get(0) instanceof FirmwareDO.PK) {
            FirmwareDO.PK firmwarePK = (FirmwareDO.PK) mainFrameController.primarySelection.get(0);
            FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO(firmwarePK);
            ApplianceProductDO parent = DataMap.getInstance().getApplianceProductDO(firmwareDO.getApplianceProductPK());
            LeftControlPanel leftControlPanel = Main.mainFrame.internalFrame.leftControlPanel;
            TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
            // The child count and index are captured before the removal and the structure refresh
            // change the tree, then handed to updateTreeSelection.
            int objectsCount = tab.getDomainTree().getModel().getChildCount(firmwareDO.getApplianceProductPK());
            // The index is looked up under parent.getPK() while the count uses the firmware's
            // product key directly. Both name the same appliance product.
            int objectIndex = tab.getDomainTree().getModel().getIndexOfChild(parent.getPK(), firmwareDO.getPK());
            try {
                firmwareRemover.remove(ModelUtil.createPKList(firmwarePK));
                mainFrame.statusBar.showMessage(firmwareRemover.getResultMessage());
            } catch (BatchOperationException e1) {
                mainFrame.statusBar.showError(firmwareRemover.getResultMessage(), e1.getFailures());
            }
            Collection<? extends DataObject.PK> parentPks = firmwareRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);

            mainFrameController.updateTreeSelection(objectsCount, tab, parent, objectIndex);
        } else {
            // The cast is unchecked. The secondary selection is taken to hold firmware keys chosen
            // in the appliance product's firmware grid.
            List<FirmwareDO.PK> firmwarePKs = (List<FirmwareDO.PK>) mainFrameController.secondarySelection;
            ApplianceProductView firmwareView = mainFrame.internalFrame.applianceProductView;
            GridBasedDOForm gridForm = firmwareView.firmwaresForm;
            // The selected row is recorded before removal changes the grid, then passed to
            // updateGridSelection.
            int selectedRow = gridForm.getSelectedRow();
            try {
                firmwareRemover.remove(firmwarePKs);
                mainFrame.statusBar.showMessage(firmwareRemover.getResultMessage());
            } catch (BatchOperationException e1) {
                mainFrame.statusBar.showError(firmwareRemover.getResultMessage(), e1.getFailures());
            }
            Collection<? extends DataObject.PK> parentPks = firmwareRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);

            mainFrameController.updateGridSelection(gridForm, selectedRow);
        }

    }

}
