/*
 * Dialog that lists the configuration profiles attached to the first given appliance and detaches
 * the ticked ones. The constructor loads the attached profiles through ModelUtil into profiles and
 * refreshes the grid, whose panel serves a copy of that list. The send button is enabled while any
 * row is checked. pushOK sends the checked profile keys together with the base form's doPKs in one
 * detach request, merges the reply into DataMap and closes the dialog.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.model.ConfigurationProfileRepresentation;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;

public class DetachApplianceFromProfileForm extends AbstractAttachDetachForm
{

	public DetachApplianceFromProfileForm(JFrame owner, DomainDO.PK rootDomainPK, List<ApplianceDO.PK> dataObjectPKs) {
		super(owner, dataObjectPKs, FA_CONFIGURATION_PROFILE);
		this.rootDomainPK = rootDomainPK;
		
		setTitle("Detach Configuration Profiles");
		
		captionLabel.setText(
				ResourceFactory.getMessage("ApplianceAttachConfigurationProfileForm.caption"));

		// Only the first appliance's attached profiles are listed, passed as a one-element list.
		// An empty dataObjectPKs fails here.
		profiles = ModelUtil.getAttachedConfigurationProfiles(
				CollectionUtils.createList(new ApplianceDO.PK[] {
						dataObjectPKs.get(0)}));
		
		gridPanel.refreshData();
		pack();		
	}

	@Override
	public GridPanel getGridPanel() {
		return new GridPanel() {

			@Override
			public List<? extends DataObject.PK> obtainData(boolean forUnattached) {
				// profiles is null until the constructor assigns it, so an earlier data request
				// from the base form gets the empty list.
				if (profiles == null) {
					return ConfigurationProfileDO.PK.EMPTY_LIST;
				} else {
					return new ArrayList<ConfigurationProfileDO.PK>(profiles);		
				}
			}

			@Override
			public DOFieldRepresentation[] getTableFields() {
				return FA_CONFIGURATION_PROFILE;
			}

			@Override
			public String getLabelText() {
				return "Attached Configuration Profiles";
			}

			@Override
			public Icon getLabelIcon() {
				return ConfigurationProfileRepresentation.getInstance().getIcon(null);
			}

			@Override
			public void valueChanged(ListSelectionEvent e) {
				btnSendCommand.setEnabled(tableModel.getCheckedCount() != 0);
			}
		};
	}

	/* (non-Javadoc)
	 * @see com.lanroto.impact.client.gui.forms.operation.AbstractAttachDetachForm#pushOK()
	 */
	@Override
	public void pushOK() {

		// Nothing is sent when no row is checked. On failure the error goes to the status bar and
		// the stack trace is printed. The dialog closes in every case, and a successful detach
		// shows no message.
		List<ConfigurationProfileDO.PK> configurationProfilePKs = (List<ConfigurationProfileDO.PK>)gridPanel.getSelectedPKs();
		if (!configurationProfilePKs.isEmpty()) {
			try {
				DataTransferMap dataTransferMap =
                    Main.transport.getConfigurationManagementTransport().detachConfigurationProfileToAppliance(configurationProfilePKs, (List) doPKs);
				DataMap.getInstance().merge(dataTransferMap);
            
		 
			} catch (Exception e) {

				Main.mainFrame.statusBar.showError("Detach failed", e);
				e.printStackTrace();
			}

		}
		close();
	}
	
	/**
	 * The profile table has a single column, the profile name.
	 */
	static final DOFieldRepresentation[] FA_CONFIGURATION_PROFILE = {
		FieldEnumeration.CONFIGURATION_PROFILE_NAME};
	
	
	protected List<ConfigurationProfileDO.PK> profiles;
	
	protected DomainDO.PK rootDomainPK;
	
}
