/*
 * Runs the user's appliance commands in the client GUI: it reads the current selection from the
 * shared MainFrameController, opens wizards or operation dialogs, or calls the appliance
 * management transport directly, then refreshes the views and reports on the status bar. A
 * selection comes in one of two shapes: a primary selection whose first key is an appliance or a
 * domain, or a secondary selection of appliances picked in a domain grid. Several methods branch
 * on which shape is present. Server results are merged into the DataMap singleton, and the
 * controller is told which keys changed so that the tree and grids rebuild.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.operation.AttachConfigurationProfileForm;
import com.lanroto.impact.client.gui.forms.operation.DetachApplianceFromProfileForm;
import com.lanroto.impact.client.gui.forms.wizard.AddNewApplianceWizardDialog;
import com.lanroto.impact.client.gui.forms.wizard.AddTentativeApplianceWizardDialog;
import com.lanroto.impact.client.gui.forms.wizard.ApplianceReplaceWizardDialog;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * It is reserved for actions with appliances
 */
public class ApplianceController {
    /**
     * Shared controller that supplies the selections, root domain key, frame, status bar and
     * refresh hooks every method here relies on.
     */
    private MainFrameController mainFrameController;

    public ApplianceController(MainFrameController mainFrameController) {
        this.mainFrameController = mainFrameController;
    }

    /**
     * Brings the current domain view's appliances grid to the front, then passes the new-appliance
     * wizard to that grid's performAddWithWizard, which runs the add.
     */
    public void addNewAppliance() {
        DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
        domainView.showTab(domainView.appliancesOrAccountsForm);
        AddNewApplianceWizardDialog newApplianceWizardDialog = new AddNewApplianceWizardDialog(Main.mainFrame.frame, new ApplianceDetailsDOForm(null, "ApplianceTabDetails", false, true));
        domainView.appliancesOrAccountsForm.performAddWithWizard(newApplianceWizardDialog);
    }


    /**
     * Picks the domain the profile form works in: if the first primary key is an appliance, its
     * domain comes from DataMap; if it is a domain and the secondary selection starts with an
     * appliance, that domain is used; otherwise no form opens.
     */
    public void appliance_AttachToConfigurationProfile() {
        try {
            AttachConfigurationProfileForm form = null;
            if (mainFrameController.primarySelection.get(0) instanceof ApplianceDO.PK) {
                ApplianceDO.PK appliancePK = (ApplianceDO.PK) mainFrameController.primarySelection.get(0);
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
                form = new AttachConfigurationProfileForm(applianceDO.getDomainPK(),
                        mainFrameController.getSelectedAppliancePKs(), null);
                form.setVisible(true);
            } else if (!mainFrameController.secondarySelection.isEmpty()
                    && mainFrameController.primarySelection.get(0) instanceof DomainDO.PK
                    && mainFrameController.secondarySelection.get(0) instanceof ApplianceDO.PK) {
                DomainDO.PK domainPK = (DomainDO.PK) mainFrameController.primarySelection.get(0);
                form = new AttachConfigurationProfileForm(domainPK,
                        mainFrameController.getSelectedAppliancePKs(), null);
                form.setVisible(true);
            }
            // The tree is rebuilt in every case, including when neither branch matched and no form
            // was shown.
            mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);
            // The success message needs both a shown form and a form that reports a change, so a
            // dialog closed without changes stays silent.
            if (form != null && form.changed())
                mainFrameController.mainFrame.statusBar.showMessage("Profile(s) was successfully attached");
        } catch (Exception e) {
            mainFrameController.mainFrame.statusBar.showError("Operation failed", e);
        }
    }

    /**
     * The detach form is scoped to the root domain and the selected appliances; the tree rebuild
     * follows it, and any exception ends as a status-bar error.
     */
    public void appliance_DetachFromConfigurationProfile() {
        try {
            new DetachApplianceFromProfileForm(mainFrameController.mainFrame.frame,
                    mainFrameController.rootPk, mainFrameController.getSelectedAppliancePKs()).setVisible(true);
            mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);
        } catch (Exception e) {
            mainFrameController.mainFrame.statusBar.showError("Operation failed", e);
        }
    }

    /**
     * Asks for confirmation, then removes through a BatchRemover whose hooks send keys to the
     * transport and map each appliance to its domain. A tree selection of one appliance restores
     * the tree selection afterwards; otherwise the grid's secondary selection is removed and the
     * grid row restored.
     */
    public void deleteAppliance() {
        if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?")) {
            return;
        }

        Remover applianceRemover = new BatchRemover() {
            @Override
            protected DataTransferMap batchRemove(List<? extends DataObject.PK> dataObjectsPKs) throws GMSecurityException, BatchOperationException {
                // Unchecked cast; both branches below pass only appliance keys, from createPKList
                // or from the secondary selection.
                List<ApplianceDO.PK> pks = (List<ApplianceDO.PK>) dataObjectsPKs;
                return Main.transport.getApplianceManagementTransport().removeAppliances(pks);
            }

            // Each appliance's parent is a one-element list holding its domain key, read from
            // DataMap.
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) child);
                return ModelUtil.createPKList(applianceDO.getDomainPK());
            }
        };
        if (!mainFrameController.primarySelection.isEmpty() && mainFrameController.primarySelection.get(0) instanceof ApplianceDO.PK) {
            ApplianceDO.PK appliancePK = (ApplianceDO.PK) mainFrameController.primarySelection.get(0);
            ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
            DomainDO parent = DataMap.getInstance().getDomainDO(applianceDO.getDomainPK());
            LeftControlPanel leftControlPanel = Main.mainFrame.internalFrame.leftControlPanel;
            TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
            // Count and index are taken before removal, so they describe the tree as it was; with
            // 3 children and the appliance at index 2, updateTreeSelection receives 3 and 2.
            final int objectsCount = tab.getDomainTree().getModel().getChildCount(applianceDO.getDomainPK());
            final int objectIndex = tab.getDomainTree().getModel().getIndexOfChild(parent.getPK(), applianceDO.getPK());
            // Only BatchOperationException is caught here and shown with its per-item failures;
            // any other exception leaves the method.
            try {
                applianceRemover.remove(ModelUtil.createPKList(appliancePK));
                mainFrameController.getInternalFrame().mainFrame.statusBar.showMessage(applianceRemover.getResultMessage());
            } catch (BatchOperationException e) {
                mainFrameController.getInternalFrame().mainFrame.statusBar.showError(applianceRemover.getResultMessage(), e.getFailures());
            }

            // Parent keys are read after the try, so the refresh also runs after a partial
            // failure.
            Collection<? extends DataObject.PK> parentPks = applianceRemover.getParentPks();
            mainFrameController.updateTreeSelection(objectsCount, tab, parent, objectIndex);

            mainFrameController.dataStructureChanged(parentPks);
        } else {

            // Reached when the primary selection is empty or is not an appliance; the secondary
            // selection is assumed to hold appliance keys.
            List<ApplianceDO.PK> appliancePKs = (List<ApplianceDO.PK>) mainFrameController.secondarySelection;
            final DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
            final GridBasedDOForm gridForm = domainView.appliancesOrAccountsForm;
            // Row saved before removal so updateGridSelection can reselect near the old position.
            final int selectedRow = gridForm.getSelectedRow();
            try {
                applianceRemover.remove(appliancePKs);
                mainFrameController.getInternalFrame().mainFrame.statusBar.showMessage(applianceRemover.getResultMessage());
            } catch (BatchOperationException e) {
                mainFrameController.getInternalFrame().mainFrame.statusBar.showError(applianceRemover.getResultMessage(), e.getFailures());
            }

            Collection<? extends DataObject.PK> parentPks = applianceRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);
            mainFrameController.updateGridSelection(gridForm, selectedRow);
        }
    }

    /**
     * Enabling needs no confirmation, unlike disabling below.
     */
    public void enableAppliance() {
        performApplianceEnable(mainFrameController.getSelectedAppliancePKs(),
                true);
    }

    public void disableAppliance() {
        // With YES_NO_OPTION a Yes answer returns YES_OPTION, which has the same value as
        // OK_OPTION, so only Yes continues.
        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                "Are you sure you want to disable selected appliance?",
                "Confirm",
                JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION
                ) {
            return;
        }
        performApplianceEnable(mainFrameController.getSelectedAppliancePKs(),
                false);
    }

    /**
     * The transport takes a disabled flag, so enable is inverted. A failure is collected instead
     * of thrown, so dataChanged and the rebuild always run and the view shows whatever DataMap
     * holds; the list holds at most one exception, and its emptiness picks the status message.
     */
    protected void performApplianceEnable(final List<ApplianceDO.PK> appliancePKs, final boolean enable) {

        List<Exception> errorsList = new ArrayList<Exception>();

        try {
            DataMap.getInstance().merge(
                    Main.transport.getApplianceManagementTransport().setDisabledStatus(
                            appliancePKs, !enable));
        } catch (Exception e) {
            errorsList.add(e);
        }

        mainFrameController.dataChanged(appliancePKs);

        mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);

        if (!errorsList.isEmpty()) {
            mainFrameController.mainFrame.statusBar.showError("Enable/disable operation failed",
                    errorsList.toArray(new Exception[errorsList.size()]));
        } else {
            mainFrameController.mainFrame.statusBar.showMessage("Enable/disable operation successfully completed");
        }

    }

    /**
     * Opens the tentative-appliance wizard for all selected appliances, starting at the first
     * one's domain; an empty selection does nothing.
     */
    public void moveApplianceToDomain() {

        List<ApplianceDO.PK> selectedAppliancePKs = mainFrameController.getSelectedAppliancePKs();
        if (selectedAppliancePKs.isEmpty()) {
            return;
        }
        ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(selectedAppliancePKs.get(0));
        AddTentativeApplianceWizardDialog tentativeApplianceWizardDialog = new AddTentativeApplianceWizardDialog(
                Main.mainFrame.frame, selectedAppliancePKs, new DomainTreeModel(mainFrameController.rootPk, false, false, false, false) {
            @Override
            protected Collection<DomainDO.PK> getDisplayableDomains(Collection<DomainDO.PK> domainPks) {
                Collection<DomainDO.PK> result = new ArrayList<DomainDO.PK>();
                // A null collection yields an empty result.
                if (domainPks != null) {
                    for (DomainDO.PK domainPk : domainPks) {
                        DomainDO domainDO = DataMap.getInstance().getDomainDO(domainPk);
                        // Primary domains are hidden as move targets; a null isPrimary counts as
                        // not primary, so that domain is kept.
                        if (Boolean.TRUE.equals(domainDO.getIsPrimary())) {
                            continue;
                        }
                        result.add(domainPk);
                    }
                }
                return result;
            }
        }, applianceDO.getDomainPK());
        tentativeApplianceWizardDialog.setVisible(true);
    }


    public void replaceFromNewUnrecognizedList() {
        final List<ApplianceDO.PK> selectedAppliancePKs = mainFrameController.getSelectedAppliancePKs();
        // Needs exactly one appliance; zero or several selected do nothing.
        if (selectedAppliancePKs.size() != 1) {
            return;
        }
        ApplianceDO.PK selectedAppliancePk = selectedAppliancePKs.get(0);
        new ApplianceReplaceWizardDialog(Main.mainFrame.frame, selectedAppliancePk).setVisible(true);
    }

    public void addApplianceFromNewUnrecognizedList() {
        // Only the first selected domain is used; any others are ignored.
        final DomainDO.PK[] selectedDomainPKs = mainFrameController.getSelectedDomainPKs();
        if (selectedDomainPKs.length < 1) {
            return;
        }
        DomainDO.PK selectedDomain = selectedDomainPKs[0];
        AddTentativeApplianceWizardDialog tentativeApplianceWizardDialog = new AddTentativeApplianceWizardDialog(
                Main.mainFrame.frame, selectedDomain);
        tentativeApplianceWizardDialog.setVisible(true);
    }
}
