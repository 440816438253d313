package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;

import javax.swing.Action;

/**
 * Singleton for the domain node of the profiles tree. It offers profile creation plus navigation.
 */
public class ConfigurationProfileDomainRepresentation extends DomainRepresentation {

	static ConfigurationProfileDomainRepresentation instance = new ConfigurationProfileDomainRepresentation();

	public static synchronized DomainRepresentation getInstance()
	{
		return instance;
	}

	private ConfigurationProfileDomainRepresentation() {
		super();
	}

	/**
	 * Has no goToProfilesView entry. The null element is passed through to callers as is.
	 */
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				controller.actionManager.configurationProfile_Create,
				null,
				controller.actionManager.goToAppliancesView,
				controller.actionManager.goToAccountsView,
				controller.actionManager.goToDomainsView,
				controller.actionManager.goToAlertRulesView
		};
	}

}
