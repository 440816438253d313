/*
 * Drives the configuration-profile actions of the main window: adding, editing, deleting, sharing
 * and unsharing profiles, and attaching them to or detaching them from appliances. Each public
 * method reads the current selection from the shared MainFrameController and picks the tree path
 * or the grid path from it. Changes go to the server through Main.transport, replies are merged
 * into the DataMap singleton, and the views are then told to refresh. Results are shown on the
 * main frame's status bar, and rule breaks stop the action with a JOptionPane dialog.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.ConfigurationProfileDODetailsDialog;
import com.lanroto.impact.client.gui.forms.ConfigurationProfileDetailsDOForm;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.forms.operation.AttachConfigurationProfileForm;
import com.lanroto.impact.client.gui.forms.operation.DetachProfileFromApplianceForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class ConfigurationProfileController {
    private MainFrameController mainFrameController;
    private MainFrame mainFrame;

    public ConfigurationProfileController(final MainFrameController mainFrameController) {
        this.mainFrameController = mainFrameController;
        // Keeps the controller's main frame so that later calls can reach the internal frame, the
        // views and the status bar without going through the controller.
        this.mainFrame = mainFrameController.mainFrame;

    }

    public void addProfile() {
        final DomainView domainView = mainFrame.internalFrame.getCurrentDomainView();
        // Switches to the profiles grid tab before performAdd, so the new profile is added through
        // the grid form of the domain now shown.
        domainView.showTab(domainView.configurationProfilesForm);
        final DODetailsDialog configurationProfileDetailsDODialog =
                new ConfigurationProfileDODetailsDialog("New Configuration Profile",
                        new ConfigurationProfileDetailsDOForm(mainFrame.internalFrame,
                        "ConfigurationProfileDetails", false, true));
        // The grid form runs the dialog and saves through it, so no save call is needed here.
        domainView.configurationProfilesForm.performAdd(configurationProfileDetailsDODialog);
    }

    public void editProfile() {
        // The tree path is taken only when exactly one item is selected and it is a profile key.
        // Any other selection, such as two tree items or a domain, falls through to the domain
        // grid, which edits its own selected row.
        if (mainFrameController.primarySelection.size() == 1
                && mainFrameController.primarySelection.get(0) instanceof ConfigurationProfileDO.PK) {
            //Selected one configuration profile in config Profiles Tree
            //used configurationProfileDetailsForm
            final ConfigurationProfileView configurationProfileView = mainFrame.internalFrame.configurationProfileView;
            configurationProfileView.showTab(configurationProfileView.configurationProfileDetailsForm);
            configurationProfileView.configurationProfileDetailsForm.performEdit();

        } else {
            //Selected profiles in table profile
            // show edit dialog with tab domain
            final DomainView domainView = mainFrame.internalFrame.getCurrentDomainView();
            domainView.showTab(domainView.configurationProfilesForm);
            domainView.configurationProfilesForm.performEdit();
        }
    }

    public void deleteProfile() {
        // Remover shared by both delete paths. Each key is mapped to its owning domain for the
        // later structure refresh. A profile that still has applied profiles is not removed: a
        // dialog is shown and the remover goes on to the next key.
        final Remover profileRemover = new Remover() {

            public
            @Override
            List<? extends DataObject.PK> obtainParentKeys(final DataObject.PK child) {
                final ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(
                        (ConfigurationProfileDO.PK) child);
                // A profile has a single parent, the domain that owns it, so the list always holds
                // one key.
                return ModelUtil.createPKList(new DomainDO.PK[]{configurationProfileDO.getDomainPK()});
            }

            public
            @Override
            void removeDO(final DataObject.PK dataObjectPk) {
                final ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(
                        (ConfigurationProfileDO.PK) dataObjectPk);
                try {
                    final List<AppliedProfileDO.PK> appliedProfilePKs = configurationProfileDO.getAppliedProfilePKs();
                    // Null and empty both count as having no attachments. Only then is the server
                    // removal called, and its reply is merged into DataMap.
                    if (appliedProfilePKs == null || appliedProfilePKs.isEmpty()) {
                        DataMap.getInstance().merge(
                                Main.transport.getConfigurationManagementTransport().removeConfigurationProfile(
                                        configurationProfileDO.getConfigurationProfilePK()));
                    } else {
                        JOptionPane.showMessageDialog(
                                Main.mainFrame.frame,
                                "It is impossible to remove Configuration Profile '"
                                + configurationProfileDO.getName() + "' because it contains attached appliances.",
                                "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } catch (SystemException e) {
                    // SystemException is re-thrown as it is so it is not wrapped twice by the
                    // catch below.
                    throw e;
                } catch (Exception e1) {
                    // Checked exceptions from the transport are wrapped so removeDO can throw them
                    // without declaring them.
                    throw new SystemException(e1);
                }
            }
        };

        // Tree path: the first primary item is a profile, and only that one profile is deleted
        // even if more items are selected.
        if (!mainFrameController.primarySelection.isEmpty() && mainFrameController.primarySelection.get(0)
                instanceof ConfigurationProfileDO.PK) {
            if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?")) {
                return;
            }
            final ConfigurationProfileDO.PK profilePK = (ConfigurationProfileDO.PK) mainFrameController
                    .primarySelection.get(0);
            final ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(profilePK);
            final DomainDO parent = DataMap.getInstance().getDomainDO(profileDO.getDomainPK());

            final LeftControlPanel leftControlPanel = Main.mainFrame.internalFrame.leftControlPanel;
            final TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
            // The child count and the index are read before removal, while the profile is still in
            // the tree model. updateTreeSelection needs them to choose the node to select
            // afterwards. For example, with 3 children and the profile at index 2, the node that
            // takes its place can be selected.
            final int objectsCount = tab.getDomainTree().getModel().getChildCount(profileDO.getDomainPK());
            final int objectIndex = tab.getDomainTree().getModel().getIndexOfChild(parent.getPK(), profileDO.getPK());
            try {
                profileRemover.remove(ModelUtil.createPKList(new ConfigurationProfileDO.PK[]{profilePK}));
                // On success the remover's result message is shown. On BatchOperationException the
                // per-item failures are shown. In both cases the code goes on to the refresh
                // steps.
                mainFrame.internalFrame.mainFrame.statusBar.showMessage(profileRemover.getResultMessage());
            } catch (final BatchOperationException e) {
                mainFrame.internalFrame.mainFrame.statusBar.showError(profileRemover.getResultMessage(),
                        e.getFailures());
            }

            // The parent keys come from obtainParentKeys above, so here they are the domain keys
            // of the profiles handled.
            final Collection<? extends DataObject.PK> parentPks = profileRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);
            mainFrameController.updateTreeSelection(objectsCount, tab, parent, objectIndex);

        } else {
            // Grid path: every checked profile in the domain view is removed. The row selected now
            // is kept so updateGridSelection can select a nearby row after the grid shrinks.
            final List<? extends DataObject.PK> profilePKs = mainFrameController.secondarySelection;
            final DomainView domainView = mainFrame.internalFrame.getCurrentDomainView();
            final GridBasedDOForm gridForm = domainView.configurationProfilesForm;
            final int selectedRow = gridForm.getSelectedRow();
            for (DataObject.PK aSecondarySelection : mainFrameController.secondarySelection) {
                final ConfigurationProfileDO profileDO = (ConfigurationProfileDO)
                        DataMap.getInstance().get(aSecondarySelection);
                // Each profile must belong to the domain the view shows, its first domain key. A
                // null domain also fails this check. One foreign profile stops the whole delete
                // before the confirm dialog, so nothing is removed.
                if (profileDO.getDomainPK() == null || !profileDO.getDomainPK().equals(domainView.domainKeys.get(0))) {
                    JOptionPane.showMessageDialog(
                            Main.mainFrame.frame,
                            "Can't delete configuration profile(s). " +
                            "Configuration profile(s) can be deleted from its home domain only.");
                    return;
                }
            }

            if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?")) {
                return;
            }
            try {
                profileRemover.remove(profilePKs);
                mainFrame.internalFrame.mainFrame.statusBar.showMessage(profileRemover.getResultMessage());
            } catch (final BatchOperationException e) {
                mainFrame.internalFrame.mainFrame.statusBar.showError(profileRemover.getResultMessage(),
                        e.getFailures());
            }

            mainFrameController.dataStructureChanged(profileRemover.getParentPks());
            // The selection is restored only after dataStructureChanged, so the grid has already
            // dropped the deleted rows.
            mainFrameController.updateGridSelection(gridForm, selectedRow);
        }


    }

    /**
     * Sets the shared flag of each given profile to share and saves it. Unsharing is refused when
     * any profile is attached to an appliance outside its own domain. One failed save does not
     * stop the others: failures are collected and shown together after all profiles have been
     * tried.
     */
    public void performConfigProfileShare(final Collection<ConfigurationProfileDO.PK> configurationProfilePks,
                                          final Boolean share) {

        if (Boolean.FALSE.equals(share)) {
            //получаем аппляенс связанные с данным конфигпрофайл,
            //получаем домайн этого профайла
            //проверяем, был ли данный профайл прикреплен к appliance в других доменах
            for (ConfigurationProfileDO.PK configurationProfilePk : configurationProfilePks) {
                // The first profile that fails the check stops the whole operation before anything
                // is saved.
                if (isProfileAttachToChildAppliance(configurationProfilePk)) {
                    JOptionPane.showMessageDialog(Main.mainFrame.frame,
                        "It is not possible to make profile(s) non-shared, because it is attached to appliances in descendant domains.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        //exit if user wasn't confirmed
        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                share ? "If you share this configuration profile(s), it will become available in lower-level domains. Do you want to continue?" :
                        "If you do not share this configuration profile(s), it won't be available in lower-level domains. Do you want to continue?",
                "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }

        final Collection<Exception> errorsList = new ArrayList<Exception>();

        for (ConfigurationProfileDO.PK configurationProfilePk : configurationProfilePks) {
            try {
                final ConfigurationProfileDO configurationProfileDO =
                    DataMap.getInstance().getConfigurationProfileDO(configurationProfilePk);
                final Boolean oldIsSharedValue = configurationProfileDO.getIsShared();
                try {
                    // The flag is set on the cached DataMap object before saving. If the save
                    // fails, the old value is put back so the cache keeps matching the server, and
                    // the exception then goes to the outer catch to be recorded.
                    configurationProfileDO.setIsShared(share);
                    Main.transport.getConfigurationManagementTransport().saveConfigurationProfile(configurationProfileDO);
                } catch (Exception e) {
                    configurationProfileDO.setIsShared(oldIsSharedValue);
                    throw e;
                }
            } catch (Exception e) {
                errorsList.add(e);
            }
        }
        // Listeners are notified and the frame is rebuilt for every given key, whatever failed,
        // because some profiles may have been saved.
        mainFrameController.dataChanged(configurationProfilePks);
        mainFrame.internalFrame.rebuild(mainFrameController.primarySelection);
        if (!errorsList.isEmpty()) {
            mainFrame.statusBar.showError("Error during (un)sharing config profile(s)",
                errorsList.toArray(new Exception[errorsList.size()]));
        } else {
            mainFrame.statusBar.showMessage("The (un)sharing config profile(s) successfully completed");
        }
    }

    /**
     * Opens the attach dialog with a domain chosen from the selection: the profile's own domain
     * when a profile is selected in the tree, or the selected domain when profiles are checked in
     * that domain's grid. Any other selection opens no dialog.
     */
    public void configurationProfile_AttachToAppliance() {
        try {
            AttachConfigurationProfileForm attachConfigurationProfileForm = null;
            // An empty primary selection makes get(0) throw. The catch at the end of the method
            // reports this as "Operation failed".
            if (mainFrameController.primarySelection.get(0) instanceof ConfigurationProfileDO.PK) {
                //run code attach FROM configuration profiles tree
                final ConfigurationProfileDO.PK profilePK =
                        (ConfigurationProfileDO.PK) mainFrameController.primarySelection.get(0);
                //Get domain for this profilePK for put to Appliance selection in dialog
                final ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(profilePK);

                attachConfigurationProfileForm =
                        new AttachConfigurationProfileForm(profileDO.getDomainPK(), null,
                                mainFrameController.getSelectedConfigurationProfilePKs());
                attachConfigurationProfileForm.setVisible(true);


            } else if (!mainFrameController.secondarySelection.isEmpty() &&
                    mainFrameController.primarySelection.get(0) instanceof DomainDO.PK &&
                    mainFrameController.secondarySelection.get(0) instanceof ConfigurationProfileDO.PK) {

                //run code attach FROM domain
                final DomainDO.PK domainPK = (DomainDO.PK) mainFrameController.primarySelection.get(0);


                attachConfigurationProfileForm =
                        new AttachConfigurationProfileForm(domainPK,
                                null, mainFrameController.getSelectedConfigurationProfilePKs());

                attachConfigurationProfileForm.setVisible(true);


            }
            // The frame is rebuilt even when no dialog was opened. The success message appears
            // only when the dialog reports a change.
            mainFrame.internalFrame.rebuild(mainFrameController.primarySelection);
            if (attachConfigurationProfileForm != null && attachConfigurationProfileForm.changed())
                mainFrame.statusBar.showMessage("Profile(s) was successfully attached");
        } catch (final Exception e) {
            mainFrame.statusBar.showError("Operation failed", e);
        }
    }

    /**
     * Opens the detach dialog for the selected profile keys, rooted at the controller's root key,
     * then rebuilds the frame. Any exception, including one from building the dialog, goes to the
     * status bar.
     */
    public void configurationProfile_DetachFromAppliance() {
        try {
            (new DetachProfileFromApplianceForm(mainFrame.frame, mainFrameController.rootPk,
                    mainFrameController.getSelectedConfigurationProfilePKs()
            )).setVisible(true);
            mainFrame.internalFrame.rebuild(
                    mainFrameController.primarySelection);
        } catch (final Exception e) {
            mainFrame.statusBar.showError("Operation failed", e);
        }
    }

    /**
     * Saves the profile, fetches its owning domain from DataMap with the flag set to true, and
     * then notifies listeners and rebuilds. The save comes first, so a failure is thrown before
     * any refresh happens.
     */
    private void saveConfigurationProfileAndDoRefresh(final ConfigurationProfileDO profileDO) throws DOValidationException, GMSecurityException, FinderException {
        Main.transport.getConfigurationManagementTransport().saveConfigurationProfile(profileDO);
        DataMap.getInstance().get(profileDO.getDomainPK(), true);
        mainFrameController.dataStructureChanged(ModelUtil.createPKList(
                new ConfigurationProfileDO.PK[]{profileDO.getConfigurationProfilePK()}));
        mainFrame.internalFrame.rebuild(
                mainFrameController.primarySelection);
    }

    /**
     * Returns true as soon as one appliance tied to the profile has a domain other than the
     * profile's own domain. Such an attachment cannot have come through sharing within the home
     * domain. No appliances, or all of them in the home domain, gives false.
     */
    private boolean isProfileAttachToChildAppliance(final ConfigurationProfileDO.PK configurationProfilePks) {
        final ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(configurationProfilePks);
        final DomainDO.PK domainPk = profileDO.getDomainPK();
        final Collection<ApplianceDO.PK> appliancePks =
            ModelUtil.getApplianceForConfigurationProfile(configurationProfilePks);
        for (ApplianceDO.PK appliancePk : appliancePks) {
            //Если назначенный данному профайлу appliance принадлежит другому домайну
            //отличному от того в котором находится данный профайл, то значит профайл был
            //назначен явно, а не через shared. И в этом случае операции (un)share обработаться не могут
            if (!domainPk.equals(DataMap.getInstance().getApplianceDO(appliancePk).getDomainPK())) {
                return true;
            }
        }
        return false;
    }



}
