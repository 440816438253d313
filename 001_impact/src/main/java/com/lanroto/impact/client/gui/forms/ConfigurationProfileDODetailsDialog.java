/*
 * Saves a configuration profile through its details form and can then push the changed content to
 * the appliances that use the profile. A record with a temporary key is saved as a new object, and
 * the form is reloaded from the returned keys while the unsaved content bytes are kept across the
 * reload. An existing record is saved by the form itself. When content is present it is uploaded.
 * If the profile is applied anywhere and the user may submit commands, the appliances are grouped
 * by product and one apply-configuration command is fired per product whose plugin defines it.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.CommandAction;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class ConfigurationProfileDODetailsDialog extends DODetailsDialog {
    public ConfigurationProfileDODetailsDialog(String title, ConfigurationProfileDetailsDOForm form) {
        super(title, form);
    }

    public void performSave() {
        try {
            DataObject formData = form.getFormData();
            boolean canceled = false;
            // A temporary key marks a record not yet stored; it is cleared so the save creates a
            // new object.
            if (formData != null && formData.getPK() != null && formData.getPK().isTemporary()) {
                formData.nullifyPK();
                DataTransferMap dataMap = saveDO(formData);
                // A null transfer map from saveDO is treated as a cancelled save.
                if (dataMap == null) canceled = true;
                if (!canceled ) {//save was executed
                    //keep the content and restore it after reloading the form data
                    DataMap.getInstance().merge(dataMap);
                    // setFormData reloads the form, so the content is captured first and put back
                    // afterwards, before the upload below.
                    byte content[] = ((ConfigurationProfileDetailsDOForm)form).getContent();
                    form.setFormData(dataMap.getExpectedPks());
                    ((ConfigurationProfileDetailsDOForm)form).setContent(content);
                    Main.mainFrame.mainFrameController.setCreateNewMode(false);
                    //update structure
                    Main.mainFrame.mainFrameController.dataStructureChanged(form.obtainParentKeys(dataMap.getExpectedPk()));
                }
            } else {
                // Existing records are saved by the form directly.
                form.performSave();
            }

            // Upload and the apply prompt run whenever content is set, whichever branch was taken
            // above.
            if (((ConfigurationProfileDetailsDOForm)form).getContent() != null) {
                ((ConfigurationProfileDetailsDOForm)form).uploadContent(((ConfigurationProfileDetailsDOForm)form).getContent());
                ConfigurationProfileDO cp = DataMap.getInstance().getConfigurationProfileDO((ConfigurationProfileDO.PK)form.getDataObjectPK());
                Collection<AppliedProfileDO.PK> appliedProfilePKs = cp.getAppliedProfilePKs();
                // The prompt appears only when the profile has at least one applied profile and
                // the user holds the submit-command privilege.
                if (appliedProfilePKs != null &&
                    (!cp.getAppliedProfilePKs().isEmpty()) &&
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND)
                   ) {
                    int res = JOptionPane.showConfirmDialog(Main.mainFrame.frame, 
						"Content of configuration profile has been changed. "+
						"Do you want to apply this profile to the appliances it is attached?",
                        "Confirm", JOptionPane.YES_NO_OPTION);
                    if (res == JOptionPane.YES_OPTION) {
						// Applied profiles are grouped as product key to a set of appliance keys;
						// for appliances A1 and A2 of product P and B1 of product Q this gives
						// {P:{A1,A2}, Q:{B1}}, so two commands follow, and repeated appliances
						// collapse in the set.
						HashMap<ApplianceProductDO.PK, HashSet<ApplianceDO.PK>> appliances =
							new HashMap<ApplianceProductDO.PK, HashSet<ApplianceDO.PK>> ();
						for (AppliedProfileDO.PK apPk : appliedProfilePKs ) {
							ApplianceDO.PK appliancePk = DataMap.getInstance().getAppliedProfileDO(apPk).getAppliancePK();
							ApplianceProductDO.PK productPk = DataMap.getInstance().getApplianceDO(appliancePk).getApplianceProductPK();
							if (!appliances.containsKey(productPk))	{
								HashSet<ApplianceDO.PK> productAppliances = new HashSet<ApplianceDO.PK>();
								appliances.put(productPk, productAppliances);
							}
							appliances.get(productPk).add(appliancePk);
						}
						for (Map.Entry<ApplianceProductDO.PK, HashSet<ApplianceDO.PK>> appliancesProduct : appliances.entrySet() ) {
							ApplianceProductDO.PK productPk =  appliancesProduct.getKey();
							Set<ApplianceDO.PK> appliancesPk = appliancesProduct.getValue();

							ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(productPk);
							// Products whose plugin metadata has no apply-configuration descriptor
							// are skipped silently.
							if (applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor() != null) {
								CommandDO command = applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor().createEmptyCommand();
								CommandParameterDescriptorDO[] cparams = applianceProductDO.getPluginMetaDataDO().
																	getApplyConfigurationCommandDescriptor().
																	getParameterDescriptors();
								for ( CommandParameterDescriptorDO cpdesc : cparams ) {
									// parameter referring to the configuration profile
									if (cpdesc.getType() == CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE) {
										command.addParameter(cpdesc, cp.getConfigurationProfilePK().getPKValue());
									}
									// flag parameters
									if (cpdesc.getType() == CommandParameterDescriptorDO.BOOLEAN_TYPE) {
										// A boolean parameter named "Need Reboot" gets null while
										// every other boolean parameter gets false.
										if (cpdesc.getName().equals("Need Reboot")) {
											command.addParameter(cpdesc, null);
										} else {
											command.addParameter(cpdesc, false);
										}
									}
								}
								// The same appliance list is passed for both collection arguments
								// of the command action.
								Collection<ApplianceDO.PK> sources = new ArrayList<ApplianceDO.PK> (appliancesPk);
								CommandAction commandAction = new CommandAction(
									applianceProductDO, applianceProductDO.getPluginMetaDataDO().getApplyConfigurationCommandDescriptor(),
									command, sources, sources);
								// The command is run at once by calling the action directly with a
								// synthetic event.
								commandAction.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"commandPerform"));
							}
						}
                    }
                }
            }

            // The success message is left out after a cancelled create, but the dialog still hides
            // and is marked modified.
            if (!canceled) Main.mainFrame.statusBar.showMessage("Object was successfully saved into the database");
            this.setVisible(false);
            setModified(true);
        } catch (ModelValidatorException ve) {
            JOptionPane.showMessageDialog(Main.mainFrame.frame, ve.getMessage());
        } catch (Exception e) {
            Main.mainFrame.statusBar.showError("Error save configuration profile", e);
        }
    }
}
