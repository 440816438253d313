/*
 * Renders account objects from the fields of an AccountDO: caption, tooltip, text colour, icon and
 * the menu of account actions. Boolean flags are read through helpers that count only
 * Boolean.TRUE, so null flags mean false. Icon and colour rank the flags differently: the icon
 * tests inactive first, while the colour tests primary first. The constructor is protected so a
 * role-context subclass can reuse everything but the menu.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AccountRepresentation extends Representation {
	static AccountRepresentation instance = new AccountRepresentation();

	public static synchronized AccountRepresentation getInstance()
	{
		return instance;
	}

	/**
	 * Protected rather than private so AccountRepresentationForRole can extend this class.
	 */
	protected AccountRepresentation()
	{
		super();
	}

	public static final ImageIcon ACCOUNTS_ICON = ResourceFactory.createImageIcon("/16/user.gif");
	public static final ImageIcon ACCOUNT_PRIMARY_ICON = ResourceFactory.createImageIcon("/16/account-primary.gif");	
	public static final ImageIcon ACCOUNT_INACTIVE_ICON = ResourceFactory.createImageIcon("/16/account-disabled.gif");

	public Action[] getActions(MainFrameController controller, DataObject obj) {	

		// The null entry separates the edit, delete and primary actions from the enable and
		// disable pair.
		return new Action[] {
				controller.actionManager.editAccountAction,
				controller.actionManager.deleteAccountAction,				
				controller.actionManager.setAsPrimaryAction,
				null,
				controller.actionManager.enableAccountAction,
				controller.actionManager.disableAccountAction				
		};
	}

	public Icon getIcon(DataObject obj)
	{
		// Temporary keys take the inherited newIcon before any flag is read.
		if (obj != null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}	

		AccountDO accountDO = (AccountDO) obj;
		// Inactive is tested before primary, so an inactive primary account shows the disabled
		// icon.
		if (isInactive(accountDO)) {
			return ACCOUNT_INACTIVE_ICON;
		}
		if (isPrimary(accountDO)) {
			return ACCOUNT_PRIMARY_ICON;
		}

		// Falls through to the role's icon, found via DataMap and the role type's representation;
		// there is no default fallback here, so a null role icon is returned as null.
		RoleDO roleDO = DataMap.getInstance().getRoleDO(accountDO.getRolePK());
		Representation roleRepresentation = (Representation) roleDO.type().getRepresentation();
		return roleRepresentation.getIcon(roleDO);
	}

	public boolean isPrimary(AccountDO accountDO)
	{
		return Boolean.TRUE.equals(accountDO.getIsPrimary()) ;		
	}
	
	public boolean isSuspended(AccountDO accountDO)
	{
		return Boolean.TRUE.equals(accountDO.getSuspended()) ;		
	}

	public boolean isInactive(AccountDO accountDO)
	{
		// Only this helper accepts a null account; isPrimary and isSuspended require a non-null
		// one.
		return (accountDO!=null && Boolean.TRUE.equals(accountDO.getInactive())) ;		
	}

	public String getCaption(DataObject obj)
	{		
		AccountDO accountDO = (AccountDO) obj;

		String pname = accountDO.getPersonName();
		String name = accountDO.getName();

		// Example: name "jdoe" with person name "John Doe" gives "jdoe (John Doe)"; a null, empty
		// or identical person name gives just the name.
		if (pname == null || pname.equals(""))
			return name;
		else
		{
			if (!name.equals(pname))
				return name + " (" + pname + ")";
			else
				return name;
		}
	}

	public String getTooltip(DataObject obj)
	{
		AccountDO accountDO = (AccountDO) obj;
		String email = accountDO.getEMail();
		String descr = accountDO.getDescription();

		// Example: email x with description y gives "x (y)"; without a description only the email
		// is returned.
		if (descr==null||descr.equals(""))
			return email;
		else
			return email + " (" + descr + ")";
	}

	public Color getForeground(DataObject obj)
	{		
		// Primary wins over inactive here: a primary, inactive account is dark grey, not grey.
		return isPrimary((AccountDO) obj) ? Color.DARK_GRAY : isInactive((AccountDO) obj) ? Color.GRAY : Color.BLACK;						
	}
}
