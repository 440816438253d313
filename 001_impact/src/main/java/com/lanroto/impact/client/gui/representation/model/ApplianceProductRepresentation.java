/*
 * Singleton representation for appliance product nodes. Its icon is the shared new-item marker for
 * objects whose PK is temporary, otherwise the icon supplied by the product's plugin metadata,
 * otherwise a bundled fallback. The caption and the tooltip are both the product name. A product
 * is drawn in red when its plugin metadata is the shared empty instance, and its context menu
 * offers firmware creation only.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ApplianceProductRepresentation extends Representation
{
    /**
     * Created eagerly when the class loads, so getInstance only hands back this object.
     */
    static ApplianceProductRepresentation instance = new ApplianceProductRepresentation();

    /**
     * Singleton accessor method
     */
    public static synchronized ApplianceProductRepresentation getInstance()
    {
        return instance;
    }

    private ApplianceProductRepresentation()
    {
    }

    /**
     * The fallback icon is loaded once, when the class loads, and is shared by every product.
     */
    static ImageIcon applianceProductIcon = ResourceFactory.createImageIcon("/16/appliance-type.gif");

    @Override
    public Icon getIcon(DataObject dataObject)
    {
        // An unsaved object, one whose PK is temporary, shows the inherited newIcon before any
        // plugin icon is tried.
        if (dataObject != null && dataObject.getPK() != null && dataObject.getPK().isTemporary())
            return newIcon;
        return getRawIcon((ApplianceProductDO) dataObject);
    }

    private ImageIcon getRawIcon(ApplianceProductDO applianceProductDO)
    {
        if (applianceProductDO != null && applianceProductDO.getPluginMetaDataDO() != null)
        {
            try
            {
                // Only the icon at index 0 of the plugin metadata is used. Any exception here is
                // printed and the method falls through to the bundled icon.
                return new ImageIcon(applianceProductDO.getPluginMetaDataDO().getIcon(0));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return applianceProductIcon;
    }

    @Override
    public Color getForeground(DataObject dataObject)
    {
        return isFailed((ApplianceProductDO) dataObject) ? Color.RED : Color.BLACK;
    }

    public boolean isFailed(ApplianceProductDO applianceProductDO)
    {
        // This is an identity comparison with the shared empty-metadata instance. A product whose
        // metadata is null therefore does not count as failed.
        return applianceProductDO.getPluginMetaDataDO() == PluginMetaDataDO.EMPTY_PLUGIN_META_DATA_DO;
    }

    @Override
    public String getCaption(DataObject dataObject)
    {
        return ((ApplianceProductDO) dataObject).getProductName();
    }

    @Override
    public String getTooltip(DataObject dataObject)
    {
        // The tooltip is the same as the caption.
        return getCaption(dataObject);
    }

    @Override
    public Action[] getActions(MainFrameController controller, DataObject dataObject)
    {
        return new Action[]
        {
            controller.actionManager.firmware_Create };
    }
}
