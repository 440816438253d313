/*
 * Keeps AccountRepresentation's caption, icon and colour, but its own singleton returns a menu of
 * only the edit, delete and set-as-primary actions.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;

import javax.swing.Action;

/** 
 * Account representation used in a role context; offers no enable/disable actions.
 */
public class AccountRepresentationForRole extends AccountRepresentation {
	static AccountRepresentationForRole instance = new AccountRepresentationForRole();

	/**
	 * Hides the parent's static getInstance, so which instance a caller gets depends on the class
	 * named in the call.
	 */
	public static synchronized AccountRepresentation getInstance()
	{
		return instance;
	}

	private AccountRepresentationForRole()
	{
		super();
	}

	public Action[] getActions(MainFrameController controller, DataObject obj) {	

		return new Action[] {
				controller.actionManager.editAccountAction,
				controller.actionManager.deleteAccountAction,				
				controller.actionManager.setAsPrimaryAction
		};
	}

}
