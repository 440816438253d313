package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Singleton for the domain node of the Domains view. The constructor is protected so that the
 * per-view domain representations (accounts, appliances, alert rules, profiles) can extend it.
 */
public class DomainRepresentation extends Representation {

	static DomainRepresentation instance = new DomainRepresentation();

	public static synchronized DomainRepresentation getInstance()
	{
		return instance;
	}

	protected DomainRepresentation()
	{
		super();
	}

	public static final ImageIcon DOMAIN_ICON = ResourceFactory.createImageIcon("/16/domain.gif");

	/**
	 * A null flag counts as false. Requires a non-null domain.
	 */
	public boolean isPrimary(DomainDO domainDO)
	{
		return Boolean.TRUE.equals(domainDO.getIsPrimary());
	}

	/**
	 * One failed appliance makes the domain failed, the same rule as the domain's status field.
	 */
	public boolean isFailed(DomainDO domainDO)
	{
		return domainDO.getFailedAppNumber() != null && domainDO.getFailedAppNumber().intValue() > 0;
	}

	public Icon getIcon(DataObject obj)
	{
		if(obj!=null && obj.getPK()!=null && obj.getPK().isTemporary()) {
			return newIcon;
		}
		return DOMAIN_ICON;
	}

	public String getCaption(DataObject obj)
	{
		return ((DomainDO) obj).getName();
	}

	public String getTooltip(DataObject obj)
	{
		return ((DomainDO) obj).getDescription();
	}

	public Color getForeground(DataObject obj)
	{
		return isPrimary((DomainDO) obj) ? Color.DARK_GRAY : Color.BLACK;
	}

	/**
	 * Has no goToDomainsView entry. The null element is passed through to callers as is.
	 */
	public Action[] getActions(MainFrameController controller, DataObject obj) {
		return new Action[] {
				controller.actionManager.createDomainAction,
				controller.actionManager.editDomainAction,
				controller.actionManager.deleteDomainAction,
				controller.actionManager.domainSettingsAction,
				null,
				controller.actionManager.goToAppliancesView,
				controller.actionManager.goToAccountsView,
				controller.actionManager.goToAlertRulesView,
				controller.actionManager.goToProfilesView
		};
	}
}
