/*
 * Gives the account-domain node its colour and menu. The text is dark grey when the inherited
 * isPrimary check holds for the domain and black otherwise. The menu offers account creation
 * followed by switches to other views.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;

import java.awt.Color;

import javax.swing.Action;

public class AccountDomainRepresentation extends DomainRepresentation {

	static AccountDomainRepresentation instance = new AccountDomainRepresentation();

	public static synchronized DomainRepresentation getInstance()
	{
		return instance;
	}

	private AccountDomainRepresentation() {
		super();
	}

	public Color getForeground(DataObject obj)
	{		
		return isPrimary((DomainDO) obj) ? Color.DARK_GRAY : Color.BLACK;
	}

	public Action[] getActions(MainFrameController controller, DataObject obj) {
		// The null entry splits the array into two groups: the create action, then the view-switch
		// actions.
		return new Action[] {
				controller.actionManager.newAccountAction,
				null,
                controller.actionManager.goToAppliancesView,
                controller.actionManager.goToDomainsView,
                controller.actionManager.goToAlertRulesView,
                controller.actionManager.goToProfilesView				
		};
	}	

}
