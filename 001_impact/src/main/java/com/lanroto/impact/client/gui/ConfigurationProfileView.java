/*
 * Tabbed view of one or more configuration profiles, with a details tab, a grid of the appliances
 * tied to the profiles, and an audit tab. All three forms read the same configurationProfileKeys
 * field, so rebuild must set it before the selected tab is refreshed. The tabs exist only after
 * buildTabs, and the constructor leaves an empty tab array until then. The appliance grid also
 * detaches appliances from the profiles itself and hands attaching to the main controller.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.ConfigurationProfileDetailsDOForm;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentationForConfigurationProfile;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class ConfigurationProfileView extends TabbedView {
    protected GridBasedDOForm appliancesForm;
    protected GridBasedDOForm auditForm;
    protected SingleDOForm configurationProfileDetailsForm;

    /**
     * Connection-state column for appliances, mapping the status to a label. Statuses not listed
     * become "Unknown", and a null object gives an empty cell.
     */
    static final DOFieldRepresentation STATE_FIELD = new DOCalculableFieldRepresentation(
            "Appliance.ConnectionState") {
        public String calculate(final DataObject dataObject) {
            if (dataObject != null) {
                final ApplianceDO applianceDO = (ApplianceDO) dataObject;
                if (ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus())) {
                    return "Connected";
                } else if (ApplianceDO.STAT_DISCONNECTED.equals(applianceDO.getStatus())) {
                    return "Disconnected";
                } else if (ApplianceDO.STAT_FAILED.equals(applianceDO.getStatus())) {
                    return "Failed";
                } else {
                    return "Unknown";
                }
            } else {
                return "";
            }
        }
    };

    /**
     * Column order of the appliance grid, with the computed state column fourth.
     */
    static final DOFieldRepresentation[] FA_APPLIANCE_TABLE =
            new DOFieldRepresentation[]{FieldEnumeration.APPLIANCE_NAME, FieldEnumeration.APPLIANCE_SERIAL_NUMBER,
                    FieldEnumeration.APPLIANCE_FW_REVISION, STATE_FIELD,
                    FieldEnumeration.APPLIANCE_DOMAIN_NAME, FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME
            };

    /**
     * Keys of the profiles shown, set by rebuild. It may be null before the first rebuild, which
     * the audit tab allows for.
     */
    List<ConfigurationProfileDO.PK> configurationProfileKeys;

    public ConfigurationProfileView(final InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
        tabs = new AbstractDOForm[]{};
    }

    public void buildTabs() {

        configurationProfileDetailsForm =
                new ConfigurationProfileDetailsDOForm(internalFramePanel, "ConfigurationProfile.Details",
                        true, false) {
                    public List<? extends DataObject.PK> obtainDataKeys() {
                        // Returns the shared keys themselves, so the details form follows each
                        // rebuild.
                        return configurationProfileKeys;
                    }
                };

        // grid action bit flags
        final int actionFlags = 122;

        // Grid of the appliances under the shown profiles. Its add and remove buttons attach and
        // detach profiles instead of creating or deleting appliances.
        appliancesForm =
                new GridBasedDOForm(internalFramePanel, "ConfigurationProfile.Appliances", FA_APPLIANCE_TABLE,
                        new ApplianceDetailsDOForm(internalFramePanel, "ApplianceTabDetails", false, false), actionFlags) {

                    protected
                    @Override
                    ImpactAction getAddAction() {
                        return new ImpactAction("Attach Profile to Appliance(s)", "/24/tree-plus.gif") {
                            public void actionPerformed(final ActionEvent e) {
                                // Attaching is handed to the main controller, which chooses the
                                // domain from the current selection.
                                Main.mainFrame.mainFrameController.configurationProfile_AttachToAppliance();
                            }
                        };
                    }

                    protected
                    @Override
                    ImpactAction getRemoveAction() {
                        return new ImpactAction("Detach Appliance(s) from Profile",
                                "/24/tree-minus.gif") {
                            public void actionPerformed(final ActionEvent e) {
                                performRemove();
                            }
                        };
                    }

                    // Detaches the checked appliances from every shown profile in one server call.
                    // When nothing is checked, the single selected row is used instead, provided
                    // it lies within the row count.
                    public void performRemove() {
                        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                                "Are you sure you want to detach selected appliance(s)?", "Confirm",
                                JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION) {
                            return;
                        }
                        int selectedRow = table.getSelectedRow();
                        Collection<? extends DataObject.PK> secondarySelection = tableModel.getCheckedRows();
                        if (secondarySelection.isEmpty() && selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
                            secondarySelection = ModelUtil.createPKList(tableModel.getRowObjectKey(selectedRow));
                        }
                        final List<Exception> errorslist = new ArrayList<Exception>();
                        try {
                            // The keys are copied into a list of appliance keys. This relies on
                            // every row of this grid holding an appliance.
                            final List<ApplianceDO.PK> appliancePKs = new ArrayList<ApplianceDO.PK>((Collection<ApplianceDO.PK>) secondarySelection);
                            DataMap.getInstance().merge(
                                    Main.transport.getConfigurationManagementTransport().detachConfigurationProfileToAppliance(
                                            configurationProfileKeys, appliancePKs));

                        } catch (final Exception e) {
                            errorslist.add(e);

                        } finally {
                            // The finally block refreshes and reselects even when the detach
                            // failed, so the grid matches whatever the server did.
                            detailForm.fireDataStructureChanged(configurationProfileKeys);
                            rebuildForm();
                            // Keeps the old row position but clamps it to the new size. For
                            // example, row 4 with 3 rows left becomes row 2. With no rows left it
                            // becomes -1 and nothing is selected.
                            if (selectedRow > tableModel.getRowCount() - 1) {
                                selectedRow = tableModel.getRowCount() - 1;
                            }
                            if (selectedRow >= 0) {
                                table.setRowSelectionInterval(selectedRow, selectedRow);
                            }
                            if (errorslist.isEmpty()) {
                                internalFramePanel.mainFrame.statusBar.showMessage(
                                        "Appliance(s) was successfully detached");
                            } else {
                                internalFramePanel.mainFrame.statusBar.showError(
                                        "Error during detaching of the appliance(s)", errorslist.toArray(new
                                        Exception[errorslist.size()]));
                            }

                        }
                    }

                    public
                    @Override
                    DataObject.PK obtainNewDO() {
                        // A new appliance is registered in DataMap so its key can be looked up
                        // from then on.
                        final ApplianceDO newApplianceDO = new ApplianceDO();
                        DataMap.getInstance().put(newApplianceDO);
                        return newApplianceDO.getPK();
                    }

                    public
                    @Override
                    List<? extends DataObject.PK> obtainParentKeys(final DataObject.PK child) {
                        return configurationProfileKeys;
                    }

                    public
                    @Override
                    List<? extends DataObject.PK> obtainDataKeys() {
                        // The rows come from ModelUtil.selectApplianceKeysDown on the shown
                        // profile keys.
                        return ModelUtil.selectApplianceKeysDown(configurationProfileKeys);
                    }

                    public void refreshActions() {
                        if (actionAdd != null) {
                            // Each button is disabled unless the user holds the matching attach or
                            // detach privilege, checked separately.
                            actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ATTACH));
                        }
                        if (actionRemove != null) {
                            actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_DETACH));
                        }
                    }

                    public
                    @Override
                    Representation getActiveRepresentation(final DataObject dataObject) {
                        // Appliances in this grid use the profile-specific representation, and
                        // other objects use the default one.
                        if (dataObject instanceof ApplianceDO) {
                            return ApplianceRepresentationForConfigurationProfile.getInstance();
                        } else {
                            return super.getActiveRepresentation(dataObject);
                        }
                    }

                };


        auditForm = new AuditGridForm(internalFramePanel, "ConfigurationProfile.Audit") {
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (configurationProfileKeys != null && !configurationProfileKeys.isEmpty()) {
                    // Only the first shown profile's audit records are listed, even when several
                    // profiles are shown.
                    return ModelUtil.getAuditPKsForProfile(configurationProfileKeys.get(0));
                } else {
                    return super.obtainDataKeys();
                }
            }
        };

        // This array order sets the tab order: details, appliances, audit.
        tabs = new AbstractDOForm[]{
                configurationProfileDetailsForm, appliancesForm, auditForm
        };

    }

    public void rebuild(final List<ConfigurationProfileDO.PK> configurationProfileKeys) {
        this.configurationProfileKeys = configurationProfileKeys;
        // Only the selected tab is refreshed, and the other tabs read the new keys through their
        // obtainDataKeys when they are refreshed.
        refreshSelectedTab();
    }

}
