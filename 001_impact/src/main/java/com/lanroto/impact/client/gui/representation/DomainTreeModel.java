/*
 * Presents the domain hierarchy held in the shared DataMap as a Swing tree model, under a
 * synthetic root key whose only child is the configured top domain. Below a domain, children come
 * in a fixed order: displayable child domains, then appliances, accounts, alert rules and
 * configuration profiles, each segment present only when its constructor flag is set. getChild,
 * getChildCount and getIndexOfChild each rebuild the same filtered lists on every call and locate
 * a child by adding up segment sizes, so they depend on that shared ordering. Per-state filter
 * flags decide which appliances, accounts and empty domains appear, and copyFilterProperties
 * carries them between models. dataObjectChanged and dataStructureChanged turn a key into a path
 * by walking parent domains up to the synthetic root, then notify the registered listeners.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.representation.model.AccountRepresentation;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class DomainTreeModel implements ImpactTreeModel {
    /**
     * Listeners are notified in the order they were added; each fire method reads the size once
     * before looping.
     */
    private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

    public static final Logger LOGGER = Logger.getLogger(DomainTreeModel.class.getName());

    /**
     * Synthetic root returned by getRoot; it is never a real domain, and its single child is
     * rootPk.
     */
    public static final DomainDO.PK FAKE_ROOT_PK = DomainDO.PK.create(Integer.MIN_VALUE);

    /**
     * The visible top domain, shown as the only child of FAKE_ROOT_PK.
     */
    DomainDO.PK rootPk;
    /**
     * These four content flags are set only by the constructor and choose which extra segments
     * follow the child domains under every domain.
     */
    boolean showAppliances;
    boolean showAccounts;
    boolean showAlertRules;
    boolean showConfigurationProfiles;

    /**
     * Filter flags all start true, so nothing is hidden until a setter or copyFilterProperties
     * turns one off.
     */
    boolean showEmptyDomains = true;
    boolean showConnectedAppliances = true;
    boolean showDisconnectedAppliances = true;
    boolean showFailedAppliances = true;
    boolean showUnknownAppliances = true;
    boolean showNewAppliances = true;
    boolean showUnrecognizedAppliances = true;
    boolean showDisabledAppliances = true;
    boolean showDisabledAccount = true;
    boolean showPrimaryAccount = true;
    boolean showSuspendedAccount = true;

    static {
        // Registers an empty domain under the synthetic key, so a DataMap lookup for FAKE_ROOT_PK
        // finds a domain with empty appliance and account lists instead of nothing.
        DomainDO fakeDomainDO = new DomainDO();
        fakeDomainDO.setAppliancePKs(ApplianceDO.PK.EMPTY_LIST);
        fakeDomainDO.setAccountPKs(AccountDO.PK.EMPTY_LIST);
        DataMap.getInstance().put(FAKE_ROOT_PK, fakeDomainDO);
    }

    public boolean isAccountTreeModel() {
        return showAccounts;
    }

    public boolean isApplianceTreeModel() {
        return showAppliances;
    }

    public boolean isAlertRuleTreeModel() {
        return showAlertRules;
    }

    public boolean isConfigurationProfileTreeModel() {
        return showConfigurationProfiles;
    }

    /**
     * With none of the four content flags set, the tree shows domains only.
     */
    public boolean isDomainTreeModel() {
        return !showAppliances && !showAccounts && !showAlertRules && !showConfigurationProfiles;
    }

    public boolean isShowDisabledAccount() {
        return showDisabledAccount;
    }

    /**
     * None of the filter setters notify listeners; the displayed tree changes only when a listener
     * is told through one of the fire methods.
     */
    public void setShowDisabledAccount(boolean showDisabledAccount) {
        this.showDisabledAccount = showDisabledAccount;
    }

    public boolean isShowPrimaryAccount() {
        return showPrimaryAccount;
    }

    public void setShowPrimaryAccount(boolean showPrimaryAccount) {
        this.showPrimaryAccount = showPrimaryAccount;
    }

    public boolean isShowSuspendedAccount() {
        return showSuspendedAccount;
    }

    public void setShowSuspendedAccount(boolean showSuspendedAccount) {
        this.showSuspendedAccount = showSuspendedAccount;
    }

    public boolean isShowEmptyDomains() {
        return showEmptyDomains;
    }

    public void setShowEmptyDomains(boolean showEmptyDomains) {
        this.showEmptyDomains = showEmptyDomains;
    }

    public boolean isShowConnectedAppliances() {
        return showConnectedAppliances;
    }

    public void setShowConnectedAppliances(boolean showConnectedAppliances) {
        this.showConnectedAppliances = showConnectedAppliances;
    }

    public boolean isShowDisconnectedAppliances() {
        return showDisconnectedAppliances;
    }

    public void setShowDisconnectedAppliances(boolean showDisconnectedAppliances) {
        this.showDisconnectedAppliances = showDisconnectedAppliances;
    }

    public boolean isShowFailedAppliances() {
        return showFailedAppliances;
    }

    public void setShowFailedAppliances(boolean showFailedAppliances) {
        this.showFailedAppliances = showFailedAppliances;
    }

    public boolean isShowUnknownAppliances() {
        return showUnknownAppliances;
    }

    public void setShowUnknownAppliances(boolean showUnknownAppliances) {
        this.showUnknownAppliances = showUnknownAppliances;
    }

    public boolean isShowNewAppliances() {
        return showNewAppliances;
    }

    public void setShowNewAppliances(boolean showNewAppliances) {
        this.showNewAppliances = showNewAppliances;
    }

    public boolean isShowUnrecognizedAppliances() {
        return showUnrecognizedAppliances;
    }

    public void setShowUnrecognizedAppliances(boolean showUnrecognizedAppliances) {
        this.showUnrecognizedAppliances = showUnrecognizedAppliances;
    }

    public boolean isShowDisabledAppliances() {
        return showDisabledAppliances;
    }

    public void setShowDisabledAppliances(boolean showDisabledAppliances) {
        this.showDisabledAppliances = showDisabledAppliances;
    }

    /**
     * Only the root and content flags are taken here; the filter flags keep their true defaults.
     */
    public DomainTreeModel(DomainDO.PK rootId, boolean showAppliances, boolean showAccounts, boolean showAlertRules,
                           boolean showConfigurationProfiles) {
        this.rootPk = rootId;
        this.showAppliances = showAppliances;
        this.showAccounts = showAccounts;
        this.showAlertRules = showAlertRules;
        this.showConfigurationProfiles = showConfigurationProfiles;
    }

    /**
     * Sends treeStructureChanged with a one-element path holding the given key.
     */
    protected void fireTreeStructureChanged(DomainDO.PK oldRootId) {
        int len = this.treeModelListeners.size();
        TreeModelEvent e = new TreeModelEvent(this, new Object[]{oldRootId});
        for (int i = 0; i < len; i++) {
            this.treeModelListeners.elementAt(i).treeStructureChanged(e);
        }
    }

    /**
     * The root is always the synthetic key, so the real top domain sits one level below it.
     */
    public Object getRoot() {
        return FAKE_ROOT_PK;
    }

    /**
     * Finds the child by walking the segments in order and subtracting the sizes already passed.
     * Example: 2 displayable child domains, 3 displayable appliances, showAppliances set: index 1
     * gives the second domain, and index 3 gives prefix 2 and 3 < 2 + 3, so appliance 3 - 2 = 1.
     */
    public Object getChild(Object parent, int index) {
        try {
            // Keys other than domain keys have no children.
            if (!(parent instanceof DomainDO.PK)) {
                return null;
            }
            // The synthetic root has exactly one child, rootPk, at index 0.
            if (parent.equals(FAKE_ROOT_PK)) {
                if (index == 0) {
                    return rootPk;
                } else {
                    return null;
                }
            }

            DomainDO parentDomain = DataMap.getInstance().getDomainDO((DomainDO.PK) parent);
            // The list is rebuilt on each call, so the result reflects the current filter flags
            // and DataMap contents.
            List<DomainDO.PK> displayableDomains = new ArrayList(getDisplayableDomains(parentDomain.getChildDomainPKs()));
            int childCount = displayableDomains.size();

            if (index < childCount) {
                return displayableDomains.get(index);
            }

            // prefixLength holds the total size of the segments already skipped, which is
            // subtracted to index into the current segment.
            int prefixLength = childCount;
            if (showAppliances) {
                List<ApplianceDO.PK> displayableAppliances = (List) getDisplayableAppliances(parentDomain.getAppliancePKs());
                int appliancesCount = displayableAppliances.size();
                if (index < prefixLength + appliancesCount) {
                    return displayableAppliances.get(index - prefixLength);
                }
                prefixLength += appliancesCount;
            }

            if (showAccounts) {
                List<AccountDO.PK> displayableAccounts = new ArrayList(getDisplayableAccounts(parentDomain.getAccountPKs()));
                int accountsCount = displayableAccounts.size();
                if (index < prefixLength + accountsCount) {
                    return displayableAccounts.get(index - prefixLength);
                }
                prefixLength += accountsCount;
            }

            // Alert rule keys come from ModelUtil for a list holding only this domain's key, and
            // are passed through getDisplayableAlertRules unchanged.
            if (showAlertRules) {
                List<AlertDO.PK> displayableAlertRules = (List) getDisplayableAlertRules(ModelUtil.selectAlertRuleKeysAndShared(
                        CollectionUtils.createList(parentDomain.getDomainPK()), false));
                int alertRulesCount = displayableAlertRules.size();
                if (index < prefixLength + alertRulesCount) {
                    return displayableAlertRules.get(index - prefixLength);
                }
                prefixLength += alertRulesCount;
            }

            if (showConfigurationProfiles) {
                List<ConfigurationProfileDO.PK> displayableConfigurationProfiles = (List) getDisplayableConfigurationProfiles(
                        ModelUtil.selectConfigurationProfileKeysAndShared(CollectionUtils.createList(parentDomain.getDomainPK()),
                                false));
                int configurationProfilesCount = displayableConfigurationProfiles.size();
                if (index < prefixLength + configurationProfilesCount) {
                    return displayableConfigurationProfiles.get(index - prefixLength);
                }
                prefixLength += configurationProfilesCount;
            }
            // An index past the end of every enabled segment yields null.
            return null;
        } catch (Exception e) {
            DomainTreeModel.LOGGER.log(Level.WARNING, "unexpected exception", e);
            return null;
        }
    }

    /**
     * Adds up the same segment sizes that getChild walks, so the count and the valid index range
     * agree; the synthetic root always counts 1.
     */
    public int getChildCount(Object parent) {
        try {
            if (!(parent instanceof DomainDO.PK)) {
                return 0;
            }
            if (parent.equals(FAKE_ROOT_PK)) {
                return 1;
            }
            DomainDO parentDomain = DataMap.getInstance().getDomainDO((DomainDO.PK) parent);
            return getDisplayableDomains(parentDomain.getChildDomainPKs()).size()
                    + (showAppliances ? getDisplayableAppliances(parentDomain.getAppliancePKs()).size() : 0)
                    + (showAccounts ? getDisplayableAccounts(parentDomain.getAccountPKs()).size() : 0)
                    + (showAlertRules ? getDisplayableAlertRules(ModelUtil.selectAlertRuleKeysAndShared(
                    CollectionUtils.createList(parentDomain.getDomainPK()), false)).size() : 0)
                    + (showConfigurationProfiles ? getDisplayableConfigurationProfiles(ModelUtil.selectConfigurationProfileKeysAndShared(
                    CollectionUtils.createList(parentDomain.getDomainPK()), false)).size() : 0);
        } catch (Exception e) {
            DomainTreeModel.LOGGER.log(Level.WARNING, "unexpected exception", e);
            return 0;
        }
    }

    /**
     * Non-domain keys are always leaves. A domain is a leaf only when it is present in DataMap,
     * its appliance keys are loaded and it has no displayable children, so a domain whose
     * appliance keys are not loaded yet still shows as expandable.
     */
    public boolean isLeaf(Object node) {
        if (!(node instanceof DomainDO.PK)) {
            return true;
        }
        DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK) node);
        return domainDO != null && domainDO.isAppliancePKsLoaded() && getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // No need to implement
    }

    /**
     * Builds the path for the key and sends treeNodesChanged for it to every listener.
     */
    public void dataObjectChanged(DataObject.PK dataObjectPk) {
        TreePath pathForPk = getPathForPk(dataObjectPk);

        int len = treeModelListeners.size();
        TreeModelEvent e = new TreeModelEvent(this, pathForPk);
        for (int i = 0; i < len; i++) {
            treeModelListeners.elementAt(i).treeNodesChanged(e);
        }
    }

    /**
     * Builds the path from the object's owning domain up through its ancestors to the synthetic
     * root, then appends the object. Example: an appliance in D2, whose parent D1 has no parent,
     * gives [FAKE_ROOT_PK, D1, D2, appliance]; a domain with no parent gives [FAKE_ROOT_PK,
     * domain].
     */
    public TreePath getPathForPk(DataObject.PK dataObjectPk) {
        if (DomainTreeModel.FAKE_ROOT_PK.equals(dataObjectPk)) {
            return new TreePath(DomainTreeModel.FAKE_ROOT_PK);
        }
        DomainDO.PK domainDOPk = getParentDomain(dataObjectPk);
        // No owning domain could be found, so there is no path.
        if (domainDOPk == null) {
            return null;
        }

        Collection<DataObject.PK> path = getDomainsPath(domainDOPk);
        path.add(dataObjectPk);
        return new TreePath(path.toArray());
    }

    /**
     * Does nothing when the key has no path; otherwise sends treeStructureChanged for that
     * subtree.
     */
    public void dataStructureChanged(DataObject.PK dataObjectPk) {
        int len = treeModelListeners.size();

        TreePath pathForPk = getPathForPk(dataObjectPk);
        if (pathForPk == null) {
            return;
        }

        TreeModelEvent e = new TreeModelEvent(this, pathForPk);
        for (int i = 0; i < len; i++) {
            treeModelListeners.elementAt(i).treeStructureChanged(e);
        }
    }

    /**
     * Walks parent links upward, inserting each domain at the front, then puts the synthetic root
     * first. Example: D2 with parent D1 and D1 with no parent gives [D1, D2], then [FAKE_ROOT_PK,
     * D1, D2]. The synthetic key itself yields just [FAKE_ROOT_PK].
     */
    private Collection<DataObject.PK> getDomainsPath(DomainDO.PK domainDOPk) {
        List<DataObject.PK> path = new ArrayList<DataObject.PK>();
        if (!FAKE_ROOT_PK.equals(domainDOPk)) {
            // The step reads the next parent from the domain just looked up, so every ancestor
            // must be present in DataMap; the loop stops at a domain whose parent key is null.
            for (DomainDO domain; domainDOPk != null; domainDOPk = domain.getParentDomainPK()) {
                path.add(0, domainDOPk);
                domain = DataMap.getInstance().getDomainDO(domainDOPk);
            }
        }

        path.add(0, FAKE_ROOT_PK);

        return path;
    }

    /**
     * Maps an appliance, account, alert rule or configuration profile to its domain, and a domain
     * to its parent domain. A domain without a parent maps to the synthetic root. The synthetic
     * key, an absent object or any other type gives null.
     */
    private DomainDO.PK getParentDomain(DataObject.PK dataObjectPk) {
        DomainDO.PK domainDOPk = null;
        if (DomainTreeModel.FAKE_ROOT_PK.equals(dataObjectPk)) {
            return null;
        }
        DataObject dataObject = DataMap.getInstance().get(dataObjectPk);
        if (dataObject instanceof ApplianceDO) {
            domainDOPk = ((ApplianceDO) dataObject).getDomainPK();
        } else if (dataObject instanceof AccountDO) {
            domainDOPk = ((AccountDO) dataObject).getDomainPK();
        } else if (dataObject instanceof AlertDO) {
            domainDOPk = ((AlertDO) dataObject).getDomainPK();
        } else if (dataObject instanceof ConfigurationProfileDO) {
            domainDOPk = ((ConfigurationProfileDO) dataObject).getDomainPK();
        } else if (dataObject instanceof DomainDO) {
            domainDOPk = ((DomainDO) dataObject).getParentDomainPK() == null ? DomainTreeModel.FAKE_ROOT_PK :
                    ((DomainDO) dataObject).getParentDomainPK();
        }
        return domainDOPk;
    }

    /**
     * Reverses getChild using the same segment order, adding the sizes of earlier segments to the
     * child's position in its own list; -1 means the child is not shown under this parent.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (!(parent instanceof DomainDO.PK)) {
            return -1;
        }
        int prefixLen;
        int accountIndex;
        try {
            // Under the synthetic root the result is 0 whichever child is passed.
            if (parent.equals(FAKE_ROOT_PK)) {
                if (child.equals(rootPk)) {
                    return 0;
                } else {
                    return 0;
                }

            }
            DomainDO parentDomain = DataMap.getInstance().getDomainDO((DomainDO.PK) parent);
            // A child domain's index is its position in the displayable domain list, or -1 when it
            // is filtered out.
            if (child instanceof DomainDO.PK) {
                List<DomainDO.PK> pks = new ArrayList(getDisplayableDomains(parentDomain.getChildDomainPKs()));

                return pks.indexOf(child);
            }

            // These offsets are counted from the displayable child-domain and appliance lists, and a
            // null list counts as zero.
            prefixLen = getArrayLength(getDisplayableDomains(parentDomain.getChildDomainPKs()));
            if (showAppliances) {
                // Appliances follow the child domains, so their position is offset by the
                // displayable domain count.
                if (child instanceof ApplianceDO.PK) {
                    int applianceIndex = new ArrayList(getDisplayableAppliances(parentDomain.getAppliancePKs())).indexOf(child);
                    if (applianceIndex == -1) {
                        return -1;
                    }
                    return prefixLen + applianceIndex;
                }

                prefixLen += getArrayLength(getDisplayableAppliances(parentDomain.getAppliancePKs()));
            }

            if (showAccounts) {
                if (child instanceof AccountDO.PK) {
                    // getDisplayableAccounts always returns a new ArrayList, so this List cast
                    // holds.
                    accountIndex = ((List) getDisplayableAccounts(parentDomain.getAccountPKs())).indexOf(child);
                    if (accountIndex == -1) {
                        return -1;
                    }
                    return prefixLen + accountIndex;
                }
            }

            if (showAlertRules) {
                if (child instanceof AlertDO.PK) {
                    int alertRuleIndex = ((List) getDisplayableAlertRules(ModelUtil.selectAlertRuleKeysAndShared(
                            CollectionUtils.createList(parentDomain.getDomainPK()), false))).indexOf(child);
                    if (alertRuleIndex == -1) {
                        return -1;
                    }
                    return prefixLen + alertRuleIndex;
                }

            }

            if (showConfigurationProfiles) {
                if (child instanceof ConfigurationProfileDO.PK) {
                    int configurationProfileIndex = ((List) getDisplayableConfigurationProfiles(ModelUtil.selectConfigurationProfileKeysAndShared(
                            CollectionUtils.createList(parentDomain.getDomainPK()), false))).indexOf(child);
                    if (configurationProfileIndex == -1) {
                        return -1;
                    }
                    return prefixLen + configurationProfileIndex;
                }

            }
            // A child whose key type matches no enabled segment is not found.
            return -1;
        } catch (Exception e) {
            DomainTreeModel.LOGGER.log(Level.WARNING, "unexpected exception", e);
            return -1;
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        // The same listener may be added twice, and is then notified twice.
        treeModelListeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        // Vector.removeElement removes only the first matching registration.
        treeModelListeners.removeElement(l);
    }

    /**
     * With showEmptyDomains set, the given collection itself is returned; otherwise only domains
     * with at least one displayable child are kept. The check calls getChildCount, which filters
     * the grandchildren the same way, so a domain whose only children are hidden empty domains is
     * hidden too. A null input gives an empty list.
     */
    protected Collection<DomainDO.PK> getDisplayableDomains(Collection<DomainDO.PK> domainPks) {
        Collection<DomainDO.PK> result = new ArrayList<DomainDO.PK>();
        if (domainPks != null) {
            if (showEmptyDomains) {
                return domainPks;
            }
            for (DomainDO.PK domainPk : domainPks) {
                if (getChildCount(domainPk) > 0) {
                    result.add(domainPk);
                }
            }
        }
        return result;
    }

    /**
     * When every appliance flag is true, the input collection is returned unfiltered; a null input
     * gives an empty list.
     */
    private Collection<ApplianceDO.PK> getDisplayableAppliances(Collection<ApplianceDO.PK> appliancePks) {
        Collection<ApplianceDO.PK> result = new ArrayList<ApplianceDO.PK>();
        if (appliancePks != null) {
            if (showConnectedAppliances && showDisconnectedAppliances && showFailedAppliances && showUnknownAppliances
                && showNewAppliances && showUnrecognizedAppliances && showDisabledAppliances) {
                return appliancePks;
            }
            for (ApplianceDO.PK appliancePk : appliancePks) {
                // Each appliance must be in DataMap and carry an ApplianceRepresentation for the
                // state checks below.
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePk);
                ApplianceRepresentation applianceRepresentation = (ApplianceRepresentation) applianceDO.representation();
                boolean isApplianceConnected =
                        applianceRepresentation.isConnectedProxyState(applianceDO);
                boolean isApplianceDisconnected =
                        applianceRepresentation.isDisconnectedProxyState(applianceDO);
                boolean isApplianceFailed =
                        applianceRepresentation.isFailedProxyState(applianceDO);
                boolean isApplianceUnknown =
                        applianceRepresentation.isUnknownProxyState(applianceDO);
                boolean isApplianceNew =
                        applianceRepresentation.isNew(applianceDO);
                boolean isApplianceUnrecognized =
                        applianceRepresentation.isUnrecognized(applianceDO);
                boolean isApplianceDisabled =
                        applianceRepresentation.isDisabled(applianceDO);

                // The proxy state picks the first matching flag among connected, disconnected and
                // failed; an appliance in none of those is shown only if it is unknown and unknown
                // appliances are shown.
                boolean showThisAppliance;
                if (isApplianceConnected) {
                    showThisAppliance = showConnectedAppliances;
                } else if (isApplianceDisconnected) {
                    showThisAppliance = showDisconnectedAppliances;
                } else if (isApplianceFailed) {
                    showThisAppliance = showFailedAppliances;
                } else {
                    showThisAppliance = isApplianceUnknown && showUnknownAppliances;
                }
                // After the state check, at most one of the new, unrecognized and disabled flags
                // applies, tested in that order. Example: a new and disabled appliance with
                // showNewAppliances true and showDisabledAppliances false stays shown, because
                // only the new check runs.
                if (showThisAppliance && isApplianceNew) {
                    showThisAppliance = showNewAppliances;
                } else if (showThisAppliance && isApplianceUnrecognized) {
                    showThisAppliance = showUnrecognizedAppliances;
                } else if (showThisAppliance && isApplianceDisabled) {
                    showThisAppliance = showDisabledAppliances;
                }
                if (showThisAppliance) {
                    result.add(appliancePk);
                }
            }
        }
        return result;
    }

    /**
     * Always builds a new list. The account whose key value equals that of
     * Main.mainFrame.mainFrameController.userAccountPk is never included.
     */
    private Collection<AccountDO.PK> getDisplayableAccounts(Collection<AccountDO.PK> accountsPks) {
        Collection<AccountDO.PK> result = new ArrayList<AccountDO.PK>();
        if (accountsPks != null) {
            for (AccountDO.PK accountsPk : accountsPks) {
                // When all three account flags are on, any other account is added without loading
                // its data object.
                if (showDisabledAccount && showPrimaryAccount && showSuspendedAccount
                        && !accountsPk.getPKValue().equals(Main.mainFrame.mainFrameController.userAccountPk.getPKValue())) {
                    result.add(accountsPk);
                    continue;
                }
                // Otherwise the account is dropped if it is inactive, primary or suspended while
                // the matching flag is off; an account in several states is dropped as soon as any
                // one of them is hidden.
                AccountDO accountDO = DataMap.getInstance().getAccountDO(accountsPk);
                AccountRepresentation accountRepresentation = (AccountRepresentation) accountDO.representation();
                boolean accountDisabled = accountRepresentation.isInactive(accountDO);
                boolean accountPrimary = accountRepresentation.isPrimary(accountDO);
                boolean accountSuspended = accountRepresentation.isSuspended(accountDO);
                if ((!showDisabledAccount) && (accountDisabled))
                    continue;
                if ((!showPrimaryAccount) && (accountPrimary))
                    continue;
                if ((!showSuspendedAccount) && (accountSuspended))
                    continue;
                if (accountsPk.getPKValue().equals(Main.mainFrame.mainFrameController.userAccountPk.getPKValue()))
                    continue;
                result.add(accountsPk);
            }
        }
        return result;
    }

    /**
     * Alert rules are not filtered; the given collection is returned as is.
     */
    private Collection<AlertDO.PK> getDisplayableAlertRules(Collection<AlertDO.PK> alertRulesPks) {
        return alertRulesPks;
    }

    /**
     * Configuration profiles are not filtered; the given collection is returned as is.
     */
    private Collection<ConfigurationProfileDO.PK> getDisplayableConfigurationProfiles(Collection<ConfigurationProfileDO.PK> configurationProfilesPks) {
        return configurationProfilesPks;
    }

    /**
     * Size of the collection, counting null as zero.
     */
    private int getArrayLength(Collection<? extends DataObject.PK> objects) {
        if (objects == null) {
            return 0;
        }
        return objects.size();
    }

    /**
     * Copies all eleven filter flags from the other model, but not its root or content flags, and
     * fires no listener event.
     */
    public void copyFilterProperties(DomainTreeModel dtm) {
        showEmptyDomains = dtm.isShowEmptyDomains();
        showConnectedAppliances = dtm.isShowConnectedAppliances();
        showDisconnectedAppliances = dtm.isShowDisconnectedAppliances();
        showFailedAppliances = dtm.isShowFailedAppliances();
        showUnknownAppliances = dtm.isShowUnknownAppliances();
        showNewAppliances = dtm.isShowNewAppliances();
        showUnrecognizedAppliances = dtm.isShowUnrecognizedAppliances();
        showDisabledAppliances = dtm.isShowDisabledAppliances();
        showDisabledAccount = dtm.isShowDisabledAccount();
        showPrimaryAccount = dtm.isShowPrimaryAccount();
        showSuspendedAccount = dtm.isShowSuspendedAccount();
    }
}
