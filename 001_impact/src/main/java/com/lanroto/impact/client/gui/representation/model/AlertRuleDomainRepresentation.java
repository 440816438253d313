/*
 * Menu for the alert-rule domain node: alert creation, then switches to the appliances, accounts,
 * domains and profiles views; all other behaviour is inherited from DomainRepresentation.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;

import javax.swing.Action;

public class AlertRuleDomainRepresentation extends DomainRepresentation {

	static AlertRuleDomainRepresentation instance = new AlertRuleDomainRepresentation();

	/**
	 * Declared as DomainRepresentation, so callers see only the base type.
	 */
	public static synchronized DomainRepresentation getInstance()
	{
		return instance;
	}

	private AlertRuleDomainRepresentation() {
		super();
	}

	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				controller.actionManager.alert_Create,
				null,				
				controller.actionManager.goToAppliancesView,
				controller.actionManager.goToAccountsView,
				controller.actionManager.goToDomainsView,
				controller.actionManager.goToProfilesView				
		};
	}	

}
