/*
 * Supplies the icon and context-menu actions for account binding objects through one shared
 * instance. The icon comes from the bound account, looked up in the DataMap singleton. A temporary
 * key yields the inherited newIcon. After that, an inactive account wins over a primary one.
 * Otherwise the icon is borrowed from the representation of the account's role type, with the
 * plain user icon as the last fallback.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.resources.ResourceFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AccountBindingRepresentation extends Representation {

	/**
	 * Created once when the class loads; getInstance only hands this object back.
	 */
	static AccountBindingRepresentation instance = new AccountBindingRepresentation();

	public static synchronized AccountBindingRepresentation getInstance()
	{
		return instance;
	}

	private AccountBindingRepresentation()
	{
		super();
	}

	public static final ImageIcon ACCOUNT_PRIMARY_ICON = ResourceFactory.createImageIcon("/16/account-primary.gif");
	public static final ImageIcon ACCOUNT_INACTIVE_ICON = ResourceFactory.createImageIcon("/16/account-disabled.gif");
	public static final ImageIcon ACCOUNT_DEFAULT_ICON = ResourceFactory.createImageIcon("/16/user.gif");

	/**
	 * A null binding and a null or false flag are treated alike as false, so callers need no null
	 * test of their own.
	 */
	static public boolean doRecurse(AccountBindingDO accountBindingDO) {
		if (accountBindingDO == null) return false;
		return Boolean.TRUE.equals(accountBindingDO.getDoRecurse());
	}

	public Icon getIcon(DataObject obj)
	{
		if(obj == null) {
			return ACCOUNT_DEFAULT_ICON;			
		}
		if(obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		
		// The object is cast to AccountBindingDO without a type check, so only binding objects may
		// be passed here.
		AccountDO accountDO = DataMap.getInstance().getAccountDO(((AccountBindingDO)obj).getAccountPK());
		if(Boolean.TRUE.equals(accountDO.getInactive())) {
			return ACCOUNT_INACTIVE_ICON;
		}
		if(Boolean.TRUE.equals(accountDO.getIsPrimary())) {
			return ACCOUNT_PRIMARY_ICON;
		}
		// Example: an active, non-primary account takes whatever icon its role representation
		// returns, and a null from that delegate falls back to ACCOUNT_DEFAULT_ICON.
		RoleDO roleDO = DataMap.getInstance().getRoleDO(accountDO.getRolePK());		
		Representation roleRepresentation = (Representation) roleDO.type().getRepresentation();		
		Icon icon = roleRepresentation.getIcon(roleDO);
		if (icon != null) return icon;			
		return ACCOUNT_DEFAULT_ICON;
	}

	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				controller.actionManager.accountBindingRemove,				
		};
	}	
}
