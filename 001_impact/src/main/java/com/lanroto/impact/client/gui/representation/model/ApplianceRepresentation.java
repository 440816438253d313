/*
 * Singleton representation for appliance nodes, with a protected constructor so that view-specific
 * subclasses can reuse it. It derives state predicates from the appliance and its domain in
 * DataMap: disabled, proxy status, and new or unrecognized for appliances that arrive from UAL.
 * getActions builds a Command group from the current selection, offered only when every selected
 * appliance shares one product and is not tentative. It also builds a Go to Appliance group,
 * offered only for a single selection. IconsHelper turns the state into a mask of up to eight
 * layered icons, draws the chosen layers onto one image and caches the result per product and
 * mask.
 */
package com.lanroto.impact.client.gui.representation.model;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.CommandAction;
import com.lanroto.impact.client.gui.representation.GTAAction;
import com.lanroto.impact.client.gui.representation.GroupAction;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;
import com.lanroto.impact.util.LRUCache;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

public class ApplianceRepresentation extends Representation
{
    private static final ApplianceRepresentation INSTANCE = new ApplianceRepresentation();

    /**
     * getRawIconsToCombine indexes arrays of this length with the PluginMetaDataDO.ICON_*
     * constants. Those constants must therefore be below this length, and this order decides which
     * bundled file each constant selects when the default set is used.
     */
    private static final String[] DEFAULT_ICON_NAMES = new String[]
    {
        "/appliance/base.png",
        "/appliance/disabled.png",
        "/appliance/proxy_failed.png",
        "/appliance/proxy_unknown.png",
        "/appliance/proxy_connected.png",
        "/appliance/proxy_disconnected.png",
        "/appliance/new.png",
        "/appliance/unrecognized.png" };

    /**
     * Singleton accessor method
     */
    public static ApplianceRepresentation getInstance()
    {
        return INSTANCE;
    }

    protected ApplianceRepresentation()
    {
    }

    /**
     * Each singleton, including each subclass singleton, holds its own helper and icon cache.
     */
    private IconsHelper iconsHelper = new IconsHelper();

    public boolean isDisabled(ApplianceDO applianceDO)
    {
        // A null disabled flag counts as enabled.
        return applianceDO != null && Boolean.TRUE.equals(applianceDO.getIsDisabled());
    }

    public boolean isConnectedProxyState(ApplianceDO applianceDO)
    {
        return applianceDO != null && ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus());
    }

    public boolean isDisconnectedProxyState(ApplianceDO applianceDO)
    {
        return applianceDO != null && ApplianceDO.STAT_DISCONNECTED.equals(applianceDO.getStatus());
    }

    public boolean isFailedProxyState(ApplianceDO applianceDO)
    {
        return applianceDO != null && ApplianceDO.STAT_FAILED.equals(applianceDO.getStatus());
    }

    public boolean isUnknownProxyState(ApplianceDO applianceDO)
    {
        // A null status counts as unknown, so a fresh appliance with no status still gets the
        // unknown layer.
        return applianceDO != null
                && (applianceDO.getStatus() == null || applianceDO.getStatus().equals(ApplianceDO.STAT_UNKNOWN));
    }

    public boolean isTentative(ApplianceDO applianceDO)
    {
        // A tentative appliance is one that is new or unrecognized. isComandable is the inverse of
        // this check and gates both the command group and the go-to group.
        return isUnrecognized(applianceDO) || isNew(applianceDO);
    }

    public boolean isUnrecognized(ApplianceDO applianceDO)
    {
        // Like isNew, a missing domain or null domain token gives false. A null appliance token
        // counts as unrecognized because equals(null) is false.
        if (applianceDO == null || !Boolean.TRUE.equals(applianceDO.getFromUAL()))
            return false;
        DomainDO domainDO = DataMap.getInstance().getDomainDO(applianceDO.getDomainPK());
        return domainDO != null && domainDO.getDomainToken() != null
                && !domainDO.getDomainToken().equals(applianceDO.getDomainToken());
    }

    @Override
    public Action[] getActions(MainFrameController controller, DataObject dataObject)
    {
        // Both groups are built from the same selection list, so they always agree on which
        // appliances they act on.
        GroupAction commandGroupAction = createCommandsGroupAction(controller.getSelectedAppliancePKs());
        GroupAction gtaGroupAction = createGTAGroupAction(controller.getSelectedAppliancePKs());

        // This is a hook that does nothing here. Subclasses can override it to adjust the alert
        // action before the array is returned.
        markAlertAction(controller);

        // The order of entries is fixed. The null entries separate the groups of entries.
        return new Action[]
        {
            gtaGroupAction,
            commandGroupAction,
            null,
            controller.actionManager.alert_Attach,
            null,
            controller.actionManager.appliance_AttachToConfigurationProfile,
            controller.actionManager.appliance_DetachFromConfigurationProfile,
            null,
            controller.actionManager.moveApplianceToDomainAction,
            controller.actionManager.deleteApplianceAction,
            controller.actionManager.replaceFromNewUnrecognizedListAction };
    }

    public void markAlertAction(MainFrameController controller)
    {
    }

    /**
     * Returns a product only when every appliance has the same non-null product PK and none is
     * tentative. For example, three appliances with the same product PK where one is new give
     * null, and an empty or null list also gives null. The loop checks element 0 a second time,
     * which changes nothing.
     */
    private ApplianceProductDO getCommonProductForCommandableAppliances(List<ApplianceDO> applianceDOs)
    {
        if (applianceDOs == null || applianceDOs.isEmpty())
        {
            return null;
        }
        else
        {
            ApplianceProductDO.PK result = applianceDOs.get(0).getApplianceProductPK();
            if (result == null || !isComandable(applianceDOs.get(0)))
            {
                return null;
            }

            for (ApplianceDO applianceDO : applianceDOs)
            {
                if (result.equals(applianceDO.getApplianceProductPK()) && isComandable(applianceDO))
                    continue;

                return null;
            }

            // The result can still be null when DataMap has no product for the shared PK.
            return DataMap.getInstance().getApplianceProductDO(result);
        }

    }

    private boolean isComandable(ApplianceDO applianceDO)
    {
        return !isTentative(applianceDO);
    }

    /**
     * An empty collection returns true. createCommandsGroupAction only calls this after a common
     * product has been found, which means the list is not empty.
     */
    private boolean allAppliancesConnected(Collection<ApplianceDO> applianceDOs)
    {
        for (ApplianceDO applianceDO : applianceDOs)
        {
            if (!isConnectedProxyState(applianceDO))
            {
                return false;
            }
        }

        return true;
    }

    public GroupAction createCommandsGroupAction(List<ApplianceDO.PK> applianceDOPKs)
    {
        GroupAction commandGroupAction;
        // The PKs are resolved through DataMap, so the size of the resolved list, not the size of
        // the PK list, decides whether this counts as a multi-selection.
        List<ApplianceDO> applianceDOs = DataMap.getInstance().getAppliances(applianceDOPKs);
        ApplianceProductDO commonProductForAppliances = getCommonProductForCommandableAppliances(applianceDOs);
        // The privilege is read from the global main frame controller, so the main frame must
        // already exist when menus are built.
        if (commonProductForAppliances != null
                && Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND))
        {
            boolean partOfMultiSelection = applianceDOs.size() > 1;
            PluginMetaDataDO pluginMetaDataDO = commonProductForAppliances.getPluginMetaDataDO();
            CommandDescriptorDO[] supportedCommandDescriptors = pluginMetaDataDO.getSupportedCommandDescriptors();
            Collection<CommandAction> commandSubList = new ArrayList<CommandAction>();
            boolean allAppliancesConnected = allAppliancesConnected(applianceDOs);
            boolean notAllCommandsDisabled = false;
            for (CommandDescriptorDO supportedCommandDescriptor : supportedCommandDescriptors)
            {
                // Create Command Action
                CommandAction commandAction = new CommandAction(commonProductForAppliances,
                        supportedCommandDescriptor,
                        supportedCommandDescriptor.createEmptyCommand(), applianceDOPKs, applianceDOPKs);

                // In a multi-selection disable commands whose result goes to the client and the restore
                // configuration command; otherwise enable only schedulable commands or when all appliances
                // are connected
                boolean isSupportedCommandDescriptor = pluginMetaDataDO.getRestoreConfigurationCommandDescriptor() != null &&
                        pluginMetaDataDO.getRestoreConfigurationCommandDescriptor().getIdentity()
                                .equals(supportedCommandDescriptor.getIdentity());
                // For example, with two appliances selected, a command whose result goes to the
                // client is disabled. With one disconnected appliance, a non-schedulable command
                // is disabled but a schedulable one stays enabled.
                if (partOfMultiSelection &&
                        (supportedCommandDescriptor.isResultForClient() || isSupportedCommandDescriptor))
                {
                    commandAction.setEnabled(false);
                }
                else
                {
                    boolean isActionEnabled = supportedCommandDescriptor.isSchedulable() || allAppliancesConnected;
                    // Only commands in this branch can turn the group on. The group is enabled if
                    // at least one command is enabled, so a plugin with no descriptors yields a
                    // disabled, empty group.
                    notAllCommandsDisabled |= isActionEnabled;
                    commandAction.setEnabled(isActionEnabled);
                }

                commandSubList.add(commandAction);
            }
            commandGroupAction = new GroupAction("Command", commandSubList.toArray(new ImpactAction[commandSubList
                    .size()]));
            commandGroupAction.setEnabled(notAllCommandsDisabled);
        }
        else
        {
            // An empty, disabled group is still returned so that the menu keeps its slot.
            commandGroupAction = new GroupAction("Command", new Action[0]);
            commandGroupAction.setEnabled(false);
        }
        return commandGroupAction;
    }

    public GroupAction createGTAGroupAction(List<ApplianceDO.PK> applianceDOPKs)
    {
        GroupAction commandGroupAction;

        // Go-to is offered only when exactly one appliance is selected.
        if (applianceDOPKs != null && applianceDOPKs.size() == 1)
        {
            ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceDOPKs.get(0));
            // A null go-to flag counts as false.
            if (isComandable(applianceDO) && Boolean.TRUE.equals(applianceDO.getSupportGoTo()) &&
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_GOTO))
            {
                ApplianceProtocolDO[] applianceProtocolDOs = applianceDO.getApplianceProtocolDOs();
                // One action is created per protocol, in array order. The group is disabled when
                // the appliance lists no protocols.
                GTAAction[] actions = new GTAAction[applianceProtocolDOs.length];
                for (int i = 0; i < applianceProtocolDOs.length; i++)
                {
                    actions[i] = new GTAAction(applianceProtocolDOs[i]);
                }
                commandGroupAction = new GroupAction("Go to Appliance", actions);
                commandGroupAction.setEnabled(actions.length > 0);
                return commandGroupAction;
            }
        }

        commandGroupAction = new GroupAction("Go to Appliance", new Action[0]);
        commandGroupAction.setEnabled(false);
        return commandGroupAction;

    }

    /**
     * Both this check and isUnrecognized need a UAL appliance whose domain has a token. A matching
     * appliance token gives new and anything else gives unrecognized. For example, domain token A
     * with appliance token A is new, while B or null is unrecognized, so the two checks never both
     * hold.
     */
    public boolean isNew(ApplianceDO applianceDO)
    {
        DomainDO domainDO = DataMap.getInstance().getDomainDO(applianceDO.getDomainPK());
        return Boolean.TRUE.equals(applianceDO.getFromUAL()) && domainDO != null && domainDO.getDomainToken() != null &&
                domainDO.getDomainToken().equals(applianceDO.getDomainToken());

    }

    @Override
    public Icon getIcon(DataObject dataObject)
    {
        // A null object gets the first default layer, loaded from the first entry in
        // DEFAULT_ICON_NAMES.
        if (dataObject == null)
            return iconsHelper.getDefaultRawIcons()[0];

        if (dataObject != null && dataObject.getPK() != null && dataObject.getPK().isTemporary())
            return newIcon;

        ApplianceDO applianceDO = (ApplianceDO) dataObject;
        return iconsHelper.getIcon(applianceDO);
    }

    @Override
    public String getCaption(DataObject dataObject)
    {
        ApplianceDO ad = (ApplianceDO) dataObject;

        // The configured caption mode picks the serial number for AC_MAC, the IP for AC_IP, and
        // otherwise a caption derived from the name.
        switch (Configuration.getApplianceCaptionId())
        {
        case Configuration.AC_MAC:
            return ad.getSerialNumber();
        case Configuration.AC_IP:
            return ad.getIp();
        default:

            String name = ad.getName();
            if (StringUtils.isBlank(name))
                return "";
            String[] nm = name.split("\u00a4");
            if (nm.length < 3)
                return nm[0];
            return nm[0] + " " + nm[2];
        }

    }

    @Override
    public String getTooltip(DataObject dataObject)
    {
        ApplianceDO ad = (ApplianceDO) dataObject;
        // The product name is always the start of the tooltip. The product is looked up through
        // DataMap using the appliance's product PK.
        String pn = DataMap.getInstance().getApplianceProductDO(ad.getApplianceProductPK()).getProductName();

        String name = ad.getName();
        if (StringUtils.isBlank(name))
            return pn;
        String[] nm = name.split("\u00a4");
        if (nm.length > 1)
            return pn + " SMS: " + nm[1];
        return pn;

    }

    @Override
    public Color getForeground(DataObject dataObject)
    {
        // Only the disabled flag affects colour. The proxy states are shown through the icon
        // instead.
        return isDisabled((ApplianceDO) dataObject) ? Color.GRAY : Color.BLACK;
    }

    /**
     * Responsible for caching and creating icons for appliances on base of it supported plugins icons
     */
    private class IconsHelper
    {
        /**
         * Keys are the product PK plus the layer mask, so appliances that share a product and a
         * state share one combined icon. At most 100 combinations are kept.
         */
        LRUCache<String, Icon> iconCache = new LRUCache<String, Icon>(100);

        /**
         * Returns appliance icon.
         * Combines and caches the raw icons that apply to the appliance state.
         */
        public Icon getIcon(ApplianceDO applianceDO)
        {
            // The mask is computed first so that a cache hit skips loading and decoding the raw
            // icons.
            boolean[] iconsToCombine = getRawIconsToCombine(applianceDO);

            String cacheKey = getCacheKey(applianceDO.getApplianceProductPK(), iconsToCombine);
            Icon icon = iconCache.get(cacheKey);
            if (icon == null)
            {
                Collection<ImageIcon> iconsList = new ArrayList<ImageIcon>();
                // The raw icons line up index for index with the mask, and the layers are
                // collected in index order.
                ImageIcon[] icons = getRawIcons(applianceDO);
                for (int i = 0; i < iconsToCombine.length; i++)
                {
                    if (iconsToCombine[i])
                    {
                        iconsList.add(icons[i]);
                    }
                }
                // The layers are drawn in ascending index order, so later layers paint over
                // earlier ones.
                icon = combineRawIcons(CollectionUtils.toArray(iconsList, ImageIcon.class));
                iconCache.put(cacheKey, icon);
            }
            return icon;
        }

        /**
         * Returns appliance raw icons
         */
        private ImageIcon[] getRawIcons(ApplianceDO applianceDO)
        {
            ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(
                    applianceDO.getApplianceProductPK());
            if (applianceProductDO != null && applianceProductDO.getPluginMetaDataDO() != null)
            {
                ImageIcon[] icons = new ImageIcon[DEFAULT_ICON_NAMES.length];
                try
                {
                    // The plugin must supply at least as many icons as DEFAULT_ICON_NAMES has
                    // entries. If it supplies fewer, or any icon fails to build, the exception is
                    // printed and the whole default set is used instead of a mix of the two.
                    byte[][] iconsBytes = applianceProductDO.getPluginMetaDataDO().getIcons();
                    for (int i = 0; i < DEFAULT_ICON_NAMES.length; i++)
                    {
                        icons[i] = new ImageIcon(iconsBytes[i]);
                    }
                    return icons;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return getDefaultRawIcons();
                }

            }

            return getDefaultRawIcons();

        }

        /**
         * Returns array of default raw icons (icon resource names are listed in DEFAULT_ICON_NAMES).
         */
        private ImageIcon[] getDefaultRawIcons()
        {
            // The default set is loaded through ResourceFactory each time this is called.
            ImageIcon[] icons = new ImageIcon[DEFAULT_ICON_NAMES.length];
            for (int i = 0; i < DEFAULT_ICON_NAMES.length; i++)
            {
                String s = DEFAULT_ICON_NAMES[i];
                icons[i] = ResourceFactory.createImageIcon(s);
            }
            return icons;
        }

        /**
         * Combines raw icons into one
         */
        private ImageIcon combineRawIcons(ImageIcon[] icons)
        {
            // Every layer is drawn at the origin of a 24 by 16 canvas, so any part of a larger
            // image falls outside it. No observer is passed because ImageIcon has already loaded
            // its image.
            BufferedImage bufferedImage = new BufferedImage(24, 16, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics graphics = bufferedImage.getGraphics();
            for (ImageIcon icon : icons)
            {
                graphics.drawImage(icon.getImage(), 0, 0, null);
            }
            graphics.dispose();
            return new ImageIcon(bufferedImage);
        }

        /**
         * Builds cache key from appliance product pk and icons array.
         * If the icon at position i is part of the combination then cacheKey[i] == '1' else '0'
         */
        private String getCacheKey(ApplianceProductDO.PK applianceProductPK, boolean[] iconsToCombine)
        {
            StringBuilder sb = new StringBuilder();
            // The key is the product PK value, an underscore, then one 0 or 1 per layer, for
            // example "7_" followed by eight digits. Appliances with no product PK all share keys
            // that begin with "_".
            sb.append(applianceProductPK == null ? "" : String.valueOf(applianceProductPK.getPKValue())).append("_");
            for (boolean anIconsToCombine : iconsToCombine)
            {
                sb.append(anIconsToCombine ? "1" : "0");
            }
            return sb.toString();
        }

        /**
         * Returns array where true values mean that the raw icon at the same position is part of the combined icon
         */
        private boolean[] getRawIconsToCombine(ApplianceDO applianceDO)
        {
            boolean[] res = new boolean[DEFAULT_ICON_NAMES.length];
            // The base layer is always present. A disabled appliance gets only the disabled layer
            // on top of it, with no status, new or unrecognized layers.
            res[PluginMetaDataDO.ICON_BASE] = true;
            if (isDisabled(applianceDO))
            {
                res[PluginMetaDataDO.ICON_DISABLED] = true;
            }
            else
            {
                res[PluginMetaDataDO.ICON_CONNECTED] = isConnectedProxyState(applianceDO);
                res[PluginMetaDataDO.ICON_DISCONNECTED] = false;
                if (isDisconnectedProxyState(applianceDO))
                {
                    Integer featureMask = applianceDO.getFeatureMask();
                    // The disconnected layer appears only when the appliance is disconnected and
                    // its feature mask lacks the GM_HB_FEATURE_NEVER_FAIL bit. A null mask counts
                    // as lacking the bit, so the layer shows.
                    res[PluginMetaDataDO.ICON_DISCONNECTED] = (featureMask == null || (featureMask & ApplianceDO.GM_HB_FEATURE_NEVER_FAIL) == 0);
                }

                res[PluginMetaDataDO.ICON_FAILED] = isFailedProxyState(applianceDO);
                res[PluginMetaDataDO.ICON_UNKNOWN] = isUnknownProxyState(applianceDO);
                // As isNew and isUnrecognized explain, at most one of these two layers is ever
                // set.
                res[PluginMetaDataDO.ICON_NEW] = isNew(applianceDO);
                res[PluginMetaDataDO.ICON_UNRECOGNIZED] = isUnrecognized(applianceDO);
            }
            return res;
        }
    }

}
