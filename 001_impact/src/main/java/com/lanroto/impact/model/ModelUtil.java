/*
 * Static queries over the in-memory model held by the DataMap singleton: each method resolves
 * primary keys to data objects and returns lists of related keys, names or flags. Domain-hierarchy
 * selections pair the walkers with DomainHierarchyCollector instances. The walkers hand each
 * visited DomainDO to a HierarchyRunner, going down through child domains or up through parents,
 * and the collectors gather keys into their own list, which the select methods then return or
 * merge. Other methods follow links between appliances, profiles, alerts, firmware and
 * notifications, intersect several selections, search a Swing TreeModel by caption, compare
 * domains by ancestry, and build display text for commands and event descriptions. The DataMap
 * instance is the only shared state; collectors keep per-instance state, so each select call
 * creates new ones.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.model.plugin.ApplianceSpecificSectionDO;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.util.AggregateList;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreeModel;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Holds only static members, and every lookup goes through DataMap.getInstance(), so results
 * reflect whatever the map holds at the time of the call.
 */
public class ModelUtil {

	/**
	 * Private so the class is never instantiated.
	 */
	private ModelUtil() {}

	/**
	 * Callback applied by the domain walkers to each visited domain; the walkers only ever pass
	 * DomainDO instances, which DomainHierarchyCollector relies on when it casts.
	 */
	interface HierarchyRunner {
		/**
		 * @param o - DomainDO
		 */
		void exec4(DataObject o);
	}

	/**
	 * Pre-order depth-first walk: each domain goes to the runner before its children, and with
	 * recurse false only the listed domains are visited. Example: keys [A], where A has children B
	 * and C and B has child D, visits A, B, D, C.
	 */
	static void walkThrowDomainsDown(List<DomainDO.PK> keys, boolean recurse, HierarchyRunner runner) {
		List<DomainDO> domains = DataMap.getInstance().getDomains(keys);
		for (DomainDO domain : domains) {
			runner.exec4(domain);
			if (recurse) {
				walkThrowDomainsDown(domain.getChildDomainPKs(), recurse, runner);
			}
		}
	}

	/**
	 * Visits each listed domain and then, with recurse set, its chain of ancestors up to the root,
	 * skipping null lookups. An ancestor shared by several start domains is visited once per start
	 * domain, so a runner may see the same domain more than once.
	 */
	static void walkThrowDomainsUp(List<DomainDO.PK> keys, boolean recurse, HierarchyRunner runner) {
		List<DomainDO> domains = DataMap.getInstance().getDomains(keys);
		for (DomainDO domain : domains) {
			if (domain == null) {
				continue;
			}
			runner.exec4(domain);
			if (recurse && domain.getParentDomainPK() != null) {
				walkThrowDomainUp(domain.getParentDomainPK(), recurse, runner);
			}
		}
	}

	/**
	 * Single-key step of the upward walk; it ends at a key whose lookup yields null or at the
	 * root, whose parent PK is null.
	 */
	static void walkThrowDomainUp(DomainDO.PK key, boolean recurse, HierarchyRunner runner) {
		DomainDO domain = DataMap.getInstance().getDomainDO(key);
		if (domain == null) {
			return;
		}
		runner.exec4(domain);
		if (recurse && domain.getParentDomainPK() != null) {
			walkThrowDomainUp(domain.getParentDomainPK(), recurse, runner);
		}
	}

	// ~ search
	//TODO: split up this method into smaller methods
	public static List<DataObject.PK> searchDomain(TreeModel treeModel, String searchKey, boolean isDomain,
			boolean isAppliance, boolean isAccount, boolean isFirmware, boolean isMatchCase, boolean isExact) {
		// Filled in place by search, in tree traversal order.
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		//TODO: avoid passing several (that many) parameters. pack them to a context object.
		search(treeModel, treeModel.getRoot(), al, searchKey, isDomain, isAppliance, isAccount, isFirmware, isMatchCase,
			isExact);
		return al;
	}

	//TODO: split up this method into smaller methods
	//TODO: avoid passing several (that many) parameters. pack them to a context object.
	static void search(TreeModel treeModel, Object parent, List<DataObject.PK> arrayList, String searchKey,
			boolean isDomain, boolean isAppliance, boolean isAccount, boolean isFirmware, boolean isMatchCase,
			boolean isExact) {
		// Depth-first scan below parent that appends to arrayList each PK node whose type flag is
		// set and whose caption matches searchKey. Only domain and appliance-product nodes are
		// descended into, so children of other nodes are never examined.
		int childCount = treeModel.getChildCount(parent);
		for (int i = 0; i < childCount; i++) {
			Object object = treeModel.getChild(parent, i);
			if (object instanceof DataObject.PK) {
				boolean isNeedMatchTest = false;
				DataObject.PK dataObjectPK = (DataObject.PK)object;
				// Each PK child is resolved from DataMap and its representation caption taken
				// before the type flags are checked.
				DataObject dataObject = DataMap.getInstance().get(dataObjectPK);
				//TODO: avoid such with cast
				Representation representator = (Representation)dataObject.representation();
				//TODO: make caption and caption2 names more readable
				String caption = representator.getCaption(dataObject);
				String caption2 = null;
				if (isDomain && object instanceof DomainDO.PK) {
					// a search key of six characters may be a domain id in hex
					if (searchKey.length() == 6) {
						DomainDO domainDO = (DomainDO)dataObject;
						// The second caption comes from the PK's hashCode, kept in its low 24
						// bits, with an id of 1 replaced by 8388609, and is printed as six
						// uppercase hex digits. For example, a hash of 0x1A2B3C4D gives 2B3C4D and
						// a hash of 1 gives 800001; a hash of 1000 gets no second caption.
						int id = domainDO.getDomainPK().hashCode();
						if (id != 1000) {
							id &= 0xFFFFFF;
							if (id == 1)
								id = 8388609;

							caption2 = String.format("%06X", id);   //DOMAIN_PK
						}
					}
					// Domains are tested for any key length; when the key is not six characters
					// long only their representation caption is compared.
					isNeedMatchTest = true;
				}
				// For appliances the representation caption is replaced: the serial number is the
				// primary caption and the appliance name the second, so either can produce a hit.
				if (isAppliance && object instanceof ApplianceDO.PK) {
					ApplianceDO applianceDO = (ApplianceDO)dataObject;
					caption = applianceDO.getSerialNumber();   //APPLIANCE_PK
					caption2 = applianceDO.getName();          //APPLIANCE_PK name
					isNeedMatchTest = true;
				}
				// Accounts and firmware are matched on their representation caption alone.
				if (isAccount && object instanceof AccountDO.PK) {
					isNeedMatchTest = true;
				}
				if (isFirmware && object instanceof FirmwareDO.PK) {
					isNeedMatchTest = true;
				}
				// A node is added at most once per visit even if both captions match, and a null
				// primary caption excludes the node even when a second caption exists.
				if (isNeedMatchTest && (caption != null)) {
					String sk = searchKey;
					// Case-insensitive mode upper-cases both sides: key "ab12" matches serial
					// "XAB123" by containment, but not in exact mode.
					if (!isMatchCase) {
						caption = caption.toUpperCase();
						if (caption2 != null) {
							caption2 = caption2.toUpperCase();
						}
						sk = searchKey.toUpperCase();
					}
					if (isExact) {
						if (caption.equals(sk) || caption2 != null && caption2.equals(sk)) {
							arrayList.add(dataObjectPK);
						}
					} else {
						if (caption.contains(sk) || caption2 != null && caption2.contains(sk)) {
							arrayList.add(dataObjectPK);
						}
					}
				}
			}
			// Recursion happens whether or not the node matched or its flag is set, so domains are
			// searched for appliances even when isDomain is false.
			if (object instanceof DomainDO.PK || object instanceof ApplianceProductDO.PK) {
				search(treeModel, object, arrayList, searchKey, isDomain, isAppliance, isAccount, isFirmware,
					isMatchCase, isExact);   // Recursively at the lower.
			}
		}
	}

	// ~ select hierarchical collector
	//TODO: split up the collector to a generic collector and a domainhierarchycollector.
	/**
	 * Collects T PKs while walking the domain hierarchy. Set (or use 'al' member) collected
	 * pks to a caller collection inside getChildKeys().
	 * @param <T> PKs type
	 */
	abstract static class DomainHierarchyCollector<T extends DataObject.PK> implements HierarchyRunner {

		/**
		 * Accumulates keys across every exec4 call on this instance and is handed back directly by
		 * the select methods, so each select call builds a new collector; a reused one would still
		 * hold keys from an earlier walk.
		 */
		protected List<T> al = new AggregateList<T>();

		/**
		 * Appends the keys getChildKeys yields for the visited domain; the cast holds because the
		 * walkers pass only DomainDO objects.
		 */
		@SuppressWarnings({ "unchecked" })
		//TODO: avoid unchecked cast. 
		public void exec4(DataObject o) {
			//TODO: consider changing signature here and just use <T>.
			//TODO: anyway, better check for class and do not cast without check.
			al.addAll(getChildKeys((DomainDO)o));
		}

		/**
		 * Collects objects' keys.
		 */
		public abstract List<T> getChildKeys(DomainDO domainDO);
	}

	// ~ select collections
	// domains down
	public static <T extends DataObject.PK> List<T> selectChildKeysDown(List<DomainDO.PK> domainKeys, boolean recurse,
			DomainHierarchyCollector<T> collector) {
		// The walk fills collector.al as a side effect, and the returned list is that same field.
		walkThrowDomainsDown(domainKeys, recurse, collector);
		return collector.al;
	}

	// domains down and up
	/**
	 * Collects specified objects from the hierarchy of domains.
	 * In detail: collects keys with the 'down' collector, then with the 'up' collector.
	 * From the upper part removes all keys that appear in the lower part and appends the lower part to the upper.
	 * That way the items found walking up come first in the list.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DataObject.PK> List<T> selectChildKeysDownAndUp(List<DomainDO.PK> domainKeys,
			boolean recurse, DomainHierarchyCollector<T> collectorDown, DomainHierarchyCollector<T> collectorUp) {
		walkThrowDomainsDown(domainKeys, recurse, collectorDown);
		// The upward pass is recursive whatever recurse says, and it starts at the given domains
		// themselves, so each start domain is collected by both passes.
		walkThrowDomainsUp(domainKeys, true, collectorUp);
		// Removing before appending means a key found in both passes keeps only its position in
		// the lower part instead of appearing twice.
		collectorUp.al.removeAll(collectorDown.al);
		collectorUp.al.addAll(collectorDown.al);
		return collectorUp.al;
	}

	/**
	 * Accounts of the given domains, and with recurse of all their descendants, in pre-order.
	 */
	public static List<AccountDO.PK> selectAccountKeysDown(List<DomainDO.PK> domainKeys, boolean recurse) {
		return selectChildKeysDown(domainKeys, recurse, new DomainHierarchyCollector<AccountDO.PK>() {
			public List<AccountDO.PK> getChildKeys(DomainDO domainDO) {
				return (List<AccountDO.PK>)CollectionUtils.cloneCollection(domainDO.getAccountPKs());
			}
		});
	}

	/**
	 * Appliances of the given domains, and with recurse of all their descendants, in pre-order.
	 */
	public static List<ApplianceDO.PK> selectApplianceKeysDown(List<DomainDO.PK> domainKeys, boolean recurse) {
		return selectChildKeysDown(domainKeys, recurse, new DomainHierarchyCollector<ApplianceDO.PK>() {
			public List<ApplianceDO.PK> getChildKeys(DomainDO domainDO) {
				return (List<ApplianceDO.PK>)CollectionUtils.cloneCollection(domainDO.getAppliancePKs());
			}
		});
	}

	/**
	 * Collects the children of each visited domain, so with recurse every descendant is reached,
	 * but a start domain appears only if it is itself a child of another start domain.
	 */
	public static List<DomainDO.PK> selectChildDomainKeysDown(List<DomainDO.PK> domainKeys, boolean recurse) {
		return selectChildKeysDown(domainKeys, recurse, new DomainHierarchyCollector<DomainDO.PK>() {
			public List<DomainDO.PK> getChildKeys(DomainDO domainDO) {
				return domainDO.getChildDomainPKs();
			}
		});
	}

	/**
	 * The down walk is not recursive, so child domains contribute nothing. With isShared false the
	 * result is the domains' own profiles minus shared ones without a domain PK; with isShared
	 * true the shared profiles of every ancestor are added before them.
	 */
	public static List<ConfigurationProfileDO.PK> selectConfigurationProfileKeysAndShared(
			List<DomainDO.PK> domainKeys, final boolean isShared) {
		// Example with isShared true: D holds p1 and shared s2, its parent holds shared s1. Down
		// gives [p1, s2], up gives [s2, s1], removal leaves [s1], and the result is [s1, p1, s2].
		return selectChildKeysDownAndUp(domainKeys, false, new DomainHierarchyCollector<ConfigurationProfileDO.PK>() {
			public List<ConfigurationProfileDO.PK> getChildKeys(DomainDO domainDO) {
				List<ConfigurationProfileDO.PK> confPks = (List<ConfigurationProfileDO.PK>)CollectionUtils.cloneCollection(domainDO
						.getConfigurationProfilePKs());

				// if show shared is checked - just return full list of profiles
				if (isShared) {
					return confPks;
				}
				List<ConfigurationProfileDO.PK> result = new ArrayList<ConfigurationProfileDO.PK>();
				for (ConfigurationProfileDO.PK confPk : confPks) {
					ConfigurationProfileDO confDO = DataMap.getInstance().getConfigurationProfileDO(confPk);
					// Only shared profiles with a null domain PK are dropped here; a shared
					// profile that names a domain PK is kept.
					if (Boolean.TRUE.equals(confDO.getIsShared()) && confDO.getDomainPK() == null) {
						// if it is shared profile which was not created in this domain - skip it
						continue;
					}
					result.add(confPk);
				}
				return result;
			}
		}, new DomainHierarchyCollector<ConfigurationProfileDO.PK>() {
			public List<ConfigurationProfileDO.PK> getChildKeys(DomainDO domainDO) {
				// With isShared false the up pass adds nothing, so the result is just the filtered
				// down list.
				if (!isShared)
					return ConfigurationProfileDO.PK.EMPTY_LIST;
				List<ConfigurationProfileDO.PK> configurationProfilePKs = (List<ConfigurationProfileDO.PK>)CollectionUtils
						.cloneCollection(domainDO.getConfigurationProfilePKs());

				List<ConfigurationProfileDO.PK> sharedPKs = new ArrayList<ConfigurationProfileDO.PK>();
				for (ConfigurationProfileDO.PK confPk : configurationProfilePKs) {
					ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(
							confPk);
					// Profiles whose lookup yields null are left out of the shared list.
					if (configurationProfileDO != null && Boolean.TRUE.equals(configurationProfileDO.getIsShared())) {
						sharedPKs.add(confPk);
					}
				}
				return sharedPKs;
			}
		});
	}

	/**
	 * Same two-pass scheme as the profile variant, applied to alerts: the domains' own alerts,
	 * with the shared alerts of every ancestor placed first when isShared is set.
	 */
	public static List<AlertDO.PK> selectAlertRuleKeysAndShared(List<DomainDO.PK> domainKeys,
			final boolean isShared) {
		return selectChildKeysDownAndUp(domainKeys, false, new DomainHierarchyCollector<AlertDO.PK>() {
			public List<AlertDO.PK> getChildKeys(DomainDO domainDO) {
				List<AlertDO.PK> alertPks = (List<AlertDO.PK>)CollectionUtils.cloneCollection(domainDO.getAlertPKs());

				// if show shared is checked - just return full list of alerts
				if (isShared) {
					return alertPks;
				}
				List<AlertDO.PK> result = new ArrayList<AlertDO.PK>();
				for (AlertDO.PK alertPk : alertPks) {
					AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPk);
					if (Boolean.TRUE.equals(alertDO.getIsShared()) && alertDO.getDomainPK() == null) {
						// if it is shared alert which was not created in this domain - skip it
						continue;
					}
					result.add(alertPk);
				}
				return result;
			}
		}, new DomainHierarchyCollector<AlertDO.PK>() {
			public List<AlertDO.PK> getChildKeys(DomainDO domainDO) {
				if (!isShared)
					return AlertDO.PK.EMPTY_LIST;
				// Shared alerts are taken from each visited domain, start domains included; those
				// also found by the down pass are removed when the lists are merged.
				List<AlertDO.PK> alertRulePKs = domainDO.getAlertPKs();

				List<AlertDO.PK> alertList = new ArrayList<AlertDO.PK>();
				for (AlertDO.PK alertRulePK : alertRulePKs) {
					AlertDO alertRuleDO = DataMap.getInstance().getAlertDO(alertRulePK);
					if (alertRuleDO != null && Boolean.TRUE.equals(alertRuleDO.getIsShared())) {
						alertList.add(alertRulePK);
					}
				}
				return alertList;
			}
		});
	}

	/**
	 * Selects the alert PKs of the domain; if showShared is set, the shared alerts of all parent domains
	 * are added as well.
	 * Comparing regarding equals() only.
	 */
	// domain up
	public static List<AlertDO.PK> selectAlertPKs(DomainDO.PK domainPK, boolean showShared) {
		DomainDO domain = DataMap.getInstance().getDomainDO(domainPK);
		DomainDO defaultDomain = domain;
		// A new list is built here, so adding parent alerts never changes the domain's own list.
		List<AlertDO.PK> alerts = new ArrayList<AlertDO.PK>(domain.getAlertPKs());
		if (showShared) {
			// Climbs one parent per iteration up to the root. A parent's alert is added only when
			// shared and not already present by equals. Example: own [a1] and a parent with shared
			// a1, shared a2 and unshared a3 give [a1, a2].
			while (domain.getParentDomainPK() != null) {
				domain = DataMap.getInstance().getDomainDO(domain.getParentDomainPK());
				List<AlertDO.PK> alertPKs = domain.getAlertPKs();
				for (AlertDO.PK alertPK : alertPKs) {
					AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPK);
					if (Boolean.TRUE.equals(alertDO.getIsShared())) {
						if (!alerts.contains(alertPK)) {
							alerts.add(alertPK);
						}
					}
				}
			}
		}
		return alerts;
	}

	// appliance down
	public static List<AppliedProfileDO.PK> selectAppliedProfileKeysDown(List<ApplianceDO.PK> appliancePKs) {
		// Concatenates the applied-profile keys of each appliance in input order.
		List<AppliedProfileDO.PK> apList = new AggregateList<AppliedProfileDO.PK>();
		for (ApplianceDO.PK appPK : appliancePKs) {
			apList.addAll(getLazilyInitializedAppliedProfilePKs(DataMap.getInstance().getApplianceDO(appPK)));
		}
		return apList;
	}

	// prof down
	public static List<ApplianceDO.PK> selectApplianceKeysDown(List<ConfigurationProfileDO.PK> configurationProfilePks) {
		List<ApplianceDO.PK> al = new ArrayList<ApplianceDO.PK>();
		for (ConfigurationProfileDO.PK configurationProfilePk : configurationProfilePks) {
			ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(
					configurationProfilePk);
			List<AppliedProfileDO.PK> appliedProfilePKs = getLazilyInitializedAppliedProfilePKs(configurationProfileDO);
			for (AppliedProfileDO.PK appliedProfilePK : appliedProfilePKs) {
				AppliedProfileDO appliedProfileDO = DataMap.getInstance().getAppliedProfileDO(appliedProfilePK);
				al.add(appliedProfileDO.getAppliancePK());
			}
		}
		return al;
	}

	// ~ select attached
	// app up
	public static List<ConfigurationBackupDO.PK> getConfigurationBackupPKs(List<? extends DataObject.PK> doPKs) {
		// Only the first PK is looked at, and it must be an appliance key; the rest of the list is
		// ignored.
		if (doPKs == null || doPKs.isEmpty())
			return ConfigurationBackupDO.PK.EMPTY_LIST;

		ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK)doPKs.get(0));
		//TODO: verify necessity to check for null (or if so, then why not for empty, either). 
		if (applianceDO == null) {
			return ConfigurationBackupDO.PK.EMPTY_LIST;
		}

		return getLazilyInitializedConfigurationBackupPKs(applianceDO);
	}

	/**
	 * Only the first domain in the list is used, as with the backup keys above; the next three
	 * methods follow the same rule.
	 */
	public static List<ProductBindingDO.PK> getProductBindingsPks(List<DomainDO.PK> doPKs) {
		if (doPKs == null || doPKs.isEmpty()) {
			return ProductBindingDO.PK.EMPTY_LIST;
		}
		//TODO: verify necessity to check for null.
		DomainDO domainDO = DataMap.getInstance().getDomainDO(doPKs.get(0));
		if (domainDO == null) {
			return ProductBindingDO.PK.EMPTY_LIST;
		}
		return getLazilyInitializedProductBindingPKs(domainDO);
	}

	public static List<AccountBindingDO.PK> getAccountBindingsPksForDomain(List<DomainDO.PK> doPKs) {
		if (doPKs == null || doPKs.isEmpty()) {
			return AccountBindingDO.PK.EMPTY_LIST;
		}
		//TODO: verify necessity to check for null.
		DomainDO domainDO = DataMap.getInstance().getDomainDO(doPKs.get(0));
		if (domainDO == null) {
			return AccountBindingDO.PK.EMPTY_LIST;
		}
		return getLazilyInitializedAccountBindingPKsForDomain(domainDO);
	}

	public static List<AccountBindingDO.PK> getAccountBindingsPksForAccount(List<AccountDO.PK> doPKs) {
		if (doPKs == null || doPKs.isEmpty()) {
			return AccountBindingDO.PK.EMPTY_LIST;
		}
		//TODO: verify necessity to check for null.
		AccountDO accountDO = DataMap.getInstance().getAccountDO(doPKs.get(0));
		if (accountDO == null) {
			return AccountBindingDO.PK.EMPTY_LIST;
		}
		return getLazilyInitializedAccountBindingPKsForAccount(accountDO);
	}

	public static List<AppReportDefinitionDO.PK> getAppReportDefinitionPks(List<DomainDO.PK> doPKs) {
		if (doPKs == null || doPKs.isEmpty()) {
			return AppReportDefinitionDO.PK.EMPTY_LIST;
		}
		//TODO: verify necessity to check for null.
		DomainDO domainDO = DataMap.getInstance().getDomainDO(doPKs.get(0));
		if (domainDO == null) {
			return AppReportDefinitionDO.PK.EMPTY_LIST;
		}
		return getLazilyInitializedAppReportDefinitionPKs(domainDO);
	}

	/**
	 * Returns the appliance's own audit list, or the empty constant when the appliance is not in
	 * the map; the other getAuditPKsFor methods below follow this pattern for their types.
	 */
	public static List<AuditDO.PK> getAuditPKsForAppliance(ApplianceDO.PK appliancePK) {
		ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
		//TODO: verify if there is a need to check null here and in all other methods. 
		//May it be replaced by notnull annotation or something.
		if (applianceDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return applianceDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForAlert(AlertDO.PK alertPK) {
		AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPK);
		if (alertDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return alertDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForProfile(ConfigurationProfileDO.PK profilePK) {
		ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(profilePK);
		if (configurationProfileDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return configurationProfileDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForAccount(AccountDO.PK accountPK) {
		AccountDO accountDO = DataMap.getInstance().getAccountDO(accountPK);
		if (accountDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return accountDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForProduct(ApplianceProductDO.PK applianceProductPK) {
		ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceProductPK);
		if (applianceProductDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return applianceProductDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForRepository() {
		RepositoryDO repositoryDO = DataMap.getInstance().getRepositoryDO();
		if (repositoryDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return repositoryDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForRoleRepository() {
		RoleManagementRepositoryDO roleManagementRepositoryDO = DataMap.getInstance().getRoleManagementRepositoryDO();
		if (roleManagementRepositoryDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return roleManagementRepositoryDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForFirmware(FirmwareDO.PK firmwarePK) {
		FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO(firmwarePK);
		if (firmwareDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return firmwareDO.getAuditPKs();
	}

	public static List<AuditDO.PK> getAuditPKsForRole(RoleDO.PK rolePK) {
		RoleDO roleDO = DataMap.getInstance().getRoleDO(rolePK);
		if (roleDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		return roleDO.getAuditPKs();
	}

	/**
	 * A domain's audit entries are grouped by the PK class of the audited objects; the result is
	 * the list stored for aClass, which is null when the map has no entry for it.
	 */
	public static List<AuditDO.PK> getAuditPKsForDomain(DomainDO.PK domainPK, Class aClass) {
		DomainDO domainDO = DataMap.getInstance().getDomainDO(domainPK);
		if (domainDO == null) {
			return AuditDO.PK.EMPTY_LIST;
		}

		Map<Class<? extends DataObject.PK>, List<AuditDO.PK>> map = domainDO.getAudit();
		return map.get(aClass);
	}

	public static List<ApplianceDO.PK> getEventsAppliancePKs(ScheduledEventDO scheduledEventDO) {
		// One entry per scheduled command in the event's order, each the command's target
		// appliance.
		List<ApplianceDO.PK> resultLst = new AggregateList<ApplianceDO.PK>();
		List<ScheduledCommandDO> scheduledCommandDOs = DataMap.getInstance().getScheduledCommandDOs(
				scheduledEventDO.getScheduledCommandPKs());

		for (ScheduledCommandDO scheduledCommandDO : scheduledCommandDOs) {
			resultLst.add(scheduledCommandDO.getAppliancePK());
		}
		return resultLst;
	}

	/**
	 * Firmware keys are returned only when all appliances share one product; a single differing
	 * product, or a product missing from the map, yields the empty constant. Each element must be
	 * an appliance key.
	 */
	public static List<FirmwareDO.PK> getCorrespondentFirmwares(List<DataObject.PK> appliancePKs) {
		if (appliancePKs == null || appliancePKs.isEmpty()) {
			return FirmwareDO.PK.EMPTY_LIST;
		}

		// Check if all the appliances has the same "ApplianceProductDO.PK"
		ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK)appliancePKs.iterator().next());
		ApplianceProductDO.PK applianceProductPK = applianceDO.getApplianceProductPK();

		// Starts at index 1 because element 0 supplied the reference product.
		for (int i = 1; i < appliancePKs.size(); i++) {
			applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK)appliancePKs.get(i));
			if (!applianceProductPK.equals(applianceDO.getApplianceProductPK())) {
				return FirmwareDO.PK.EMPTY_LIST;
			}
		}

		// Collect the firmwares of this product which have content.
		ApplianceProductDO appliaceProductDO = DataMap.getInstance().getApplianceProductDO(applianceProductPK);
		if (appliaceProductDO == null) {
			return FirmwareDO.PK.EMPTY_LIST;
		}

		List<FirmwareDO> firmwareDOs = DataMap.getInstance().getFirmwares(appliaceProductDO.getFirmwarePKs());

		List<FirmwareDO.PK> firmwarePKs = new ArrayList<FirmwareDO.PK>();
		// Firmware reporting empty content is left out.
		for (FirmwareDO firmwareDO : firmwareDOs) {
			if (firmwareDO.isContentEmpty())
				continue;
			firmwarePKs.add(firmwareDO.getFirmwarePK());
		}
		return firmwarePKs;
	}

	/**
	 * Returns the profiles applied to every listed appliance: the first appliance's list seeds the
	 * result and each later one narrows it with retainAll. Example: [1,2,3] and [2,3,4] give
	 * [2,3].
	 */
	public static List<ConfigurationProfileDO.PK> getAttachedConfigurationProfiles(List<ApplianceDO.PK> appliancePKs) {
		if (appliancePKs == null || appliancePKs.isEmpty()) {
			return ConfigurationProfileDO.PK.EMPTY_LIST;
		}

		List<ConfigurationProfileDO.PK> alCrossing = null;
		for (ApplianceDO.PK appliancePK : appliancePKs) {
			ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
			List<AppliedProfileDO.PK> appliedProfilePKs = getLazilyInitializedAppliedProfilePKs(applianceDO);

			List<ConfigurationProfileDO.PK> alItems = new ArrayList<ConfigurationProfileDO.PK>();
			for (AppliedProfileDO.PK appliedProfilePK : appliedProfilePKs) {
				AppliedProfileDO appliedProfileDO = DataMap.getInstance().getAppliedProfileDO(appliedProfilePK);
				ConfigurationProfileDO.PK configurationProfilePK = appliedProfileDO.getConfigurationProfilePK();
				alItems.add(configurationProfilePK);
			}

			if (alCrossing != null) {
				alCrossing.retainAll(alItems);
			} else
				alCrossing = alItems;

			// Stopping early is sound because retainAll can only shrink the list, so the remaining
			// appliances need not be looked up.
			if (alCrossing.isEmpty())
				break;
		}

		return alCrossing;
	}

	public static List<AppliedProfileDO.PK> getLazilyInitializedAppliedProfilePKs(ApplianceDO applianceDO) {
		return (List<AppliedProfileDO.PK>)CollectionUtils.cloneCollection(applianceDO.getAppliedProfilePKs());
	}

	public static List<AppliedProfileDO.PK> getLazilyInitializedAppliedProfilePKs(
			ConfigurationProfileDO configurationProfileDO) {
		return (List<AppliedProfileDO.PK>)CollectionUtils.cloneCollection(configurationProfileDO.getAppliedProfilePKs());
	}

	public static List<ScheduledCommandDO.PK> getLazilyInitializedScheduledCommandPKS(ApplianceDO applianceDO) {
		return (List<ScheduledCommandDO.PK>)CollectionUtils.cloneCollection(applianceDO.getScheduledCommandPKs());
	}

	public static List<ScheduledEventDO.PK> getLazilyInitializedScheduledEventPKS(AccountDO.PK accountPK) {
		AccountDO accountDO = DataMap.getInstance().getAccountDO(accountPK);
		return (List<ScheduledEventDO.PK>)CollectionUtils.cloneCollection(accountDO.getScheduledEventPKs());
	}

	public static List<ScheduledEventDO.PK> getLazilyInitializedScheduledEventPKS(AlertDO.PK alertPK) {
		AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPK);
		return (List<ScheduledEventDO.PK>)CollectionUtils.cloneCollection(alertDO.getScheduledEventPKs());
	}

	/**
	 * When the cached appliance has no specific section, the appliance is fetched again through
	 * the two-argument get with true, and the section of that object is returned.
	 */
	public static ApplianceSpecificSectionDO getLazilyInitializedSpecificSection(ApplianceDO applianceDO) {
		if (applianceDO.getSpecificSection() == null) {
			applianceDO = (ApplianceDO)DataMap.getInstance().get(applianceDO.getAppliancePK(), true);
		}

		return applianceDO.getSpecificSection();
	}

	public static List<ConfigurationBackupDO.PK> getLazilyInitializedConfigurationBackupPKs(ApplianceDO applianceDO) {
		return (List<ConfigurationBackupDO.PK>)CollectionUtils.cloneCollection(applianceDO.getConfigurationBackupPKs());
	}

	public static List<ProductBindingDO.PK> getLazilyInitializedProductBindingPKs(DomainDO domainDO) {
		return (List<ProductBindingDO.PK>)CollectionUtils.cloneCollection(domainDO.getProductBindingPKs());
	}

	public static List<AccountBindingDO.PK> getLazilyInitializedAccountBindingPKsForDomain(DomainDO domainDO) {
		return (List<AccountBindingDO.PK>)CollectionUtils.cloneCollection(domainDO.getAccountBindingPKs());
	}

	public static List<AccountBindingDO.PK> getLazilyInitializedAccountBindingPKsForAccount(AccountDO accountDO) {
		return (List<AccountBindingDO.PK>)CollectionUtils.cloneCollection(accountDO.getAccountBindingPKs());
	}

	public static List<AppReportDefinitionDO.PK> getLazilyInitializedAppReportDefinitionPKs(DomainDO domainDO) {
		return (List<AppReportDefinitionDO.PK>)CollectionUtils.cloneCollection(domainDO.getAppReportDefinitionPKs());
	}

	public static List<AlertNotificationDO.PK> getLazilyInitializedAlertNotificationPKs(ApplianceDO.PK appliancePK) {
		ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
		return (List<AlertNotificationDO.PK>)CollectionUtils.cloneCollection(applianceDO.getAlertNotificationPKs());
	}

	public static List<AlertNotificationDO.PK> getLazilyInitializedAlertNotificationPKs(AlertDO.PK alertPK) {
		AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPK);
		return (List<AlertNotificationDO.PK>)CollectionUtils.cloneCollection(alertDO.getAlertNotificationPKs());
	}

	public static List<AlertDO.PK> getLazilyInitializedAlertPKs(ApplianceProductDO applianceProductDO) {
		return (List<AlertDO.PK>)CollectionUtils.cloneCollection(applianceProductDO.getAlertPKs());
	}

	/**
	 * Keeps only appliances the appliance representation does not report as tentative, in the
	 * order the map returns them.
	 */
	public static List<ApplianceDO.PK> getLazilyInitializedNotTentativeAppliancePKs(
			ApplianceProductDO applianceProductDO) {
		List<ApplianceDO.PK> lazilyInitializedAppliancePKs = applianceProductDO.getAppliancePKs();
		List<ApplianceDO> appliances = DataMap.getInstance().getAppliances(lazilyInitializedAppliancePKs);
		ApplianceRepresentation applianceRepresentationInstance = ApplianceRepresentation.getInstance();

		List<ApplianceDO.PK> appliancePKsList = new ArrayList<ApplianceDO.PK>();
		for (ApplianceDO appliance : appliances) {
			if (!(applianceRepresentationInstance.isTentative(appliance))) {
				appliancePKsList.add(appliance.getAppliancePK());
			}
		}
		return appliancePKsList;
	}

	public static List<ApplianceDO.PK> getLazilyInitializedAppliancePKs(FirmwareDO firmwareDO) {
		return (List<ApplianceDO.PK>)CollectionUtils.cloneCollection(firmwareDO.getAppliancePKs());
	}

	public static List<ActionDO.PK> getLazilyInitializedActionPKs(RoleDO roleDO) {
		return (List<ActionDO.PK>)CollectionUtils.cloneCollection(roleDO.getActionPKs());
	}

	/**
	 * Same intersection as getAttachedConfigurationProfiles, turned around: the appliances
	 * carrying every listed profile. Each element must be a configuration profile key.
	 */
	public static List<ApplianceDO.PK> getAttachedAppliances(List<DataObject.PK> configurationProfilePKs) {
		if (configurationProfilePKs == null || configurationProfilePKs.isEmpty()) {
			return ApplianceDO.PK.EMPTY_LIST;
		}

		List<ApplianceDO.PK> alCrossing = null;
		for (DataObject.PK configurationProfilePK : configurationProfilePKs) {
			ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO(
					(ConfigurationProfileDO.PK)configurationProfilePK);
			List<AppliedProfileDO.PK> appliedProfilePKs = configurationProfileDO.getAppliedProfilePKs();

			List<ApplianceDO.PK> alItems = new ArrayList<ApplianceDO.PK>();
			for (AppliedProfileDO.PK appliedProfilePK : appliedProfilePKs) {
				AppliedProfileDO appliedProfileDO = DataMap.getInstance().getAppliedProfileDO(appliedProfilePK);
				ApplianceDO.PK appliancePK = appliedProfileDO.getAppliancePK();
				alItems.add(appliancePK);
			}

			if (alCrossing != null) {
				alCrossing.retainAll(alItems);
			} else
				alCrossing = alItems;

			if (alCrossing.isEmpty())
				break;
		}

		return alCrossing;
	}

	// ~ select by
	// prodKeys up
	public static List<FirmwareDO.PK> selectFirmwarePKsForApplianceProductPKs(List<ApplianceProductDO.PK> applianceProductPKs) {
		if (applianceProductPKs == null || applianceProductPKs.isEmpty()) {
			return FirmwareDO.PK.EMPTY_LIST;
		}

		List<FirmwareDO.PK> al = new ArrayList<FirmwareDO.PK>();
		for (ApplianceProductDO.PK applianceProductPK : applianceProductPKs) {
			ApplianceProductDO appplianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceProductPK);
			al.addAll(appplianceProductDO.getFirmwarePKs());
		}
		return al;
	}

	// prodKeys down
	public static List<ApplianceDO.PK> selectAppliancePKsForApplianceProductPKs(ApplianceProductDO.PK applianceProductPK) {
		if (applianceProductPK == null) {
			return ApplianceDO.PK.EMPTY_LIST;
		}
		ApplianceProductDO appplianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceProductPK);
		return (List<ApplianceDO.PK>)CollectionUtils.cloneCollection(appplianceProductDO.getAppliancePKs());
	}

	// firmwareKeys down
	public static List<ApplianceDO.PK> selectAppliancePKsForFirmwarePKs(List<FirmwareDO.PK> firmwareKeys) {
		if (firmwareKeys == null || firmwareKeys.isEmpty()) {
			return ApplianceDO.PK.EMPTY_LIST;
		}

		// The appliance keys of each firmware are appended in the order of firmwareKeys.
		List<ApplianceDO.PK> al = new AggregateList<ApplianceDO.PK>();
		for (FirmwareDO.PK firmwareKey : firmwareKeys) {
			FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO(firmwareKey);
			al.addAll(getLazilyInitializedAppliancePKs(firmwareDO));
		}
		return al;
	}

	/**
	 * A profile counts as non-empty only when its content size is present and above zero; sizes
	 * null, 0 and 12 keep only the last.
	 */
	public static List<ConfigurationProfileDO.PK> selectNotEmptyProfiles(List<ConfigurationProfileDO.PK> profiles) {
		List<ConfigurationProfileDO.PK> al = new ArrayList<ConfigurationProfileDO.PK>();
		for (ConfigurationProfileDO.PK profile : profiles) {
			ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(profile);
			if (profileDO.getContentSize() != null && profileDO.getContentSize().intValue() > 0) {
				al.add(profile);
			}
		}
		return al;
	}

	public static String getCommandFullName(ScheduledEventDO.PK scheduledEventPK) {
		return getCommandFullName(DataMap.getInstance().getScheduledEventDO(scheduledEventPK));
	}

	/**
	 * The descriptor is found through the product of the event's first appliance, so an event
	 * whose commands target several products is named from the first one's plugin metadata. An
	 * event without scheduled commands yields an empty string.
	 */
	public static String getCommandFullName(ScheduledEventDO scheduledEventDO) {
		List<ApplianceDO.PK> pks = ModelUtil.getEventsAppliancePKs(scheduledEventDO);
		if (pks == null || pks.isEmpty())
			return ""; //$NON-NLS-1$
		ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(pks.iterator().next());
		ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(
				applianceDO.getApplianceProductPK());
		CommandDescriptorDO descriptorDO = applianceProductDO.getPluginMetaDataDO().findCommandDescriptorByIdentity(
				scheduledEventDO.getCommandDO().getIdentity());

		return getCommandFullName(descriptorDO, scheduledEventDO.getCommandDO());
	}

	/**
	 * Builds the descriptor name followed, when any profile or firmware parameter is set, by a
	 * bracketed list such as Upgrade (name: "Base", revision: "2.1"), with ? for an id not found
	 * in the map. Parameters of other types are not shown.
	 */
	public static String getCommandFullName(CommandDescriptorDO descriptorDO, CommandDO commandDO) {
		CommandParameterDescriptorDO[] paramDescriptors = descriptorDO.getParameterDescriptors();
		StringBuilder name = new StringBuilder(descriptorDO.getName());
		StringBuilder params = new StringBuilder();
		try {
			for (CommandParameterDescriptorDO paramDescriptor : paramDescriptors) {
				// type 10: configuration profile parameter
				if (paramDescriptor.getType() == CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE) {
					Integer id = (Integer)commandDO.getParameter(paramDescriptor);
					if (id == null)
						continue;
					ConfigurationProfileDO cp = DataMap.getInstance().getConfigurationProfileDO(
							new ConfigurationProfileDO.PK(id));
					// The separator goes before each entry except the first; the firmware branch
					// does the same.
					if (params.length() > 0)
						params.append(", "); //$NON-NLS-1$
					if (cp == null)
						params.append("?"); //$NON-NLS-1$	
					else {
						params.append("name: \""); //$NON-NLS-1$
						params.append(cp.getName());
						params.append("\""); //$NON-NLS-1$
					}
				// type 11: firmware parameter
				} else if (paramDescriptor.getType() == CommandParameterDescriptorDO.FIRMWARE_TYPE) {
					Integer id = (Integer)commandDO.getParameter(paramDescriptor);
					if (id == null)
						continue;
					FirmwareDO fw = DataMap.getInstance().getFirmwareDO(new FirmwareDO.PK(id));
					if (params.length() > 0)
						params.append(", "); //$NON-NLS-1$
					if (fw == null)
						params.append("?"); //$NON-NLS-1$	
					else {
						params.append("revision: \""); //$NON-NLS-1$
						params.append(fw.getFwRevision());
						params.append("\""); //$NON-NLS-1$
					}

				}
			}
			// The brackets are appended only after the whole loop, so an exception anywhere in it
			// is printed and the bare descriptor name is returned.
			if (params.length() > 0) {
				name.append(" ("); //$NON-NLS-1$
				name.append(params);
				name.append(")"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name.toString();
	}

	// ~ notification
	public static List<AlertDO.PK> getAlertsForNotifications(List<AlertNotificationDO.PK> notificationPks) {
		if (notificationPks == null)
			return AlertDO.PK.EMPTY_LIST;

		// Each notification contributes its alert, so several notifications of one alert give
		// repeated keys. A null list gives the empty constant, while an empty list gives a new
		// empty list.
		List<AlertDO.PK> alertPks = new ArrayList<AlertDO.PK>(notificationPks.size());
		for (AlertNotificationDO.PK notificationPk : notificationPks) {
			alertPks.add(DataMap.getInstance().getAlertNotificationDO(notificationPk).getAlertPK());
		}
		return alertPks;
	}

	/**
	 * The appliance of each of the alert's notifications, in notification order and with repeats.
	 */
	public static List<ApplianceDO.PK> getApplianceForAlertRule(AlertDO.PK alertPk) {
		AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPk);
		List<AlertNotificationDO.PK> notificationPks = alertDO.getAlertNotificationPKs();
		List<ApplianceDO.PK> appliancePks = new ArrayList<ApplianceDO.PK>();
		for (AlertNotificationDO.PK notificationPk : notificationPks) {
			appliancePks.add(DataMap.getInstance().getAlertNotificationDO(notificationPk).getAppliancePK());
		}
		return appliancePks;
	}

	// ~ configuration
	public static List<ConfigurationProfileDO.PK> getProfilesForAppliedProfiles(
			List<AppliedProfileDO.PK> appliedProfilePks) {
		// Maps each applied-profile record to its configuration profile key, keeping order and
		// duplicates.
		if (appliedProfilePks == null)
			return ConfigurationProfileDO.PK.EMPTY_LIST;

		List<ConfigurationProfileDO.PK> profilePks = new ArrayList<ConfigurationProfileDO.PK>(appliedProfilePks.size());
		for (AppliedProfileDO.PK appliedProfilePk : appliedProfilePks) {
			profilePks.add(DataMap.getInstance().getAppliedProfileDO(appliedProfilePk).getConfigurationProfilePK());
		}
		return profilePks;
	}

	public static List<ApplianceDO.PK> getApplianceForConfigurationProfile(ConfigurationProfileDO.PK profilePk) {
		ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(profilePk);
		List<AppliedProfileDO.PK> appliedProfilePks = profileDO.getAppliedProfilePKs();
		List<ApplianceDO.PK> appliancePks = new ArrayList<ApplianceDO.PK>(appliedProfilePks.size());
		for (AppliedProfileDO.PK appliedProfilePk : appliedProfilePks) {
			appliancePks.add(DataMap.getInstance().getAppliedProfileDO(appliedProfilePk).getAppliancePK());
		}
		return appliancePks;
	}

	/**
	 * Generic alerts, with a null product PK or null PK value, are kept only when
	 * includeGenericAlerts is set. Product alerts are kept when products is null, otherwise only
	 * when equal to one of products. Example: alerts for P1, P2 and a generic one, with products
	 * [P1] and the flag false, give just the P1 alert.
	 */
	public static List<AlertDO.PK> filterAlertsByApplianceProducts(List<AlertDO.PK> alerts,
			List<ApplianceProductDO.PK> products, boolean includeGenericAlerts) {

		List<AlertDO.PK> alertList = new ArrayList<AlertDO.PK>();
		for (AlertDO.PK alert : alerts) {
			AlertDO alertDO = DataMap.getInstance().getAlertDO(alert);

			ApplianceProductDO.PK applianceProductPK = alertDO.getApplianceProductPK() != null
					&& alertDO.getApplianceProductPK().getPKValue() != null ? alertDO.getApplianceProductPK() : null;
			if (applianceProductPK == null) {
				// special case - null product PK, handling as 'generic' alert
				if (includeGenericAlerts) {
					alertList.add(alert);
				}
				continue;
			}
			if (products == null) {
				// special case - null product PKs list, handling as 'product independed' call filter 
				alertList.add(alert);
				continue;
			}

			for (ApplianceProductDO.PK product : products) {
				if (applianceProductPK.equals(product)) {
					alertList.add(alert);
					break;
				}
			}
		}
		return alertList;
	}

	/**
	 * Builds account keys from the account id stored in each binding key, without looking the
	 * accounts up in the map.
	 */
	public static List<AccountDO.PK> getAccountPKsForBindings(List<AccountBindingDO.PK> bindings) {
		List<AccountDO.PK> result = new ArrayList<AccountDO.PK>(bindings.size());
		for (AccountBindingDO.PK binding : bindings) {
			result.add(AccountDO.PK.create(binding.getAccountId()));
		}
		return result;
	}

	// ~ other
	public static boolean isCommandableAppliances(List<? extends DataObject.PK> appliancePks) {
		if (appliancePks == null)
			return true;
		for (Iterator<? extends DataObject.PK> it = appliancePks.iterator(); it.hasNext();) {
			DataObject.PK appliancePk = it.next();
			ApplianceDO applianceDO = (ApplianceDO)DataMap.getInstance().get(appliancePk);
			ApplianceRepresentation representation = (ApplianceRepresentation)applianceDO.representation();
			if (representation.isTentative(applianceDO) || representation.isDisabled(applianceDO)
					|| !representation.isConnectedProxyState(applianceDO)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null when the first appliance has no product or any appliance differs from it; the loop also
	 * revisits the first appliance, which matches itself.
	 */
	public static ApplianceProductDO.PK getCommonProductForAppliances(List<ApplianceDO> applianceDOs) {
		if (applianceDOs == null || applianceDOs.isEmpty())
			return null;

		ApplianceProductDO.PK result = applianceDOs.iterator().next().getApplianceProductPK();
		if (result == null)
			return null;

		for (ApplianceDO applianceDO : applianceDOs) {
			if (!result.equals(applianceDO.getApplianceProductPK()))
				return null;
		}
		return result;
	}

	/**
	 * Replaces the candidate by each later appliance's domain that isParentDomain reports as its
	 * ancestor, so appliances in D and in D's parent P give P. Domains on separate branches never
	 * replace each other, so the result then depends on order. A null domain PK counts as
	 * everyone's ancestor and wins.
	 */
	public static DomainDO.PK getTopDomain(List<ApplianceDO.PK> appliancePKs) {

		if (appliancePKs == null || appliancePKs.isEmpty())
			return null;

		Iterator<ApplianceDO.PK> appPKIterator = appliancePKs.iterator();

		DomainDO.PK domainPK = DataMap.getInstance().getApplianceDO(appPKIterator.next()).getDomainPK();
		DomainDO.PK tempPK;
		while (appPKIterator.hasNext()) {
			tempPK = DataMap.getInstance().getApplianceDO(appPKIterator.next()).getDomainPK();
			if (isParentDomain(tempPK, domainPK))
				domainPK = tempPK;
		}

		return domainPK;
	}

	/**
	 * Mirror of getTopDomain: moves to an appliance's domain whenever the current one is its
	 * ancestor, so D wins over its parent P. The first element is compared with itself, which
	 * isParentDomain answers false.
	 */
	public static DomainDO.PK getBottomDomain(List<ApplianceDO.PK> appliancePKs) {

		if (appliancePKs == null || appliancePKs.isEmpty())
			return null;

		DomainDO.PK domainPK = DataMap.getInstance().getApplianceDO(appliancePKs.get(0)).getDomainPK();
		DomainDO.PK tempPK;
		for (ApplianceDO.PK pk : appliancePKs) {
			tempPK = DataMap.getInstance().getApplianceDO(pk).getDomainPK();
			if (isParentDomain(domainPK, tempPK))
				domainPK = tempPK;
		}

		return domainPK;
	}

	/**
	 * True when parent is reached by climbing child's parent chain; a domain is not its own
	 * parent. The null-parent test comes first, so a null parent is the parent of everything,
	 * including null.
	 */
	public static boolean isParentDomain(DomainDO.PK parent, DomainDO.PK child) {
		if (parent == null)
			return true;
		if (child == null)
			return false;
		if (parent.equals(child))
			return false;

		DomainDO domain = DataMap.getInstance().getDomainDO(child);

		// Reuses child as the walking cursor; the loop ends at the root, whose parent PK is null.
		while ((child = domain.getParentDomainPK()) != null) {
			if (child.equals(parent))
				return true;
			domain = DataMap.getInstance().getDomainDO(child);
		}
		return false;
	}

	/**
	 * Collects the alert PKs of the domain that are generic or bound to the given product,
	 * plus the matching shared alerts of all parent domains.
	 */
	public static List<AlertDO.PK> getAlerts(DomainDO.PK domainPK, ApplianceProductDO.PK applianceProductPK,
			boolean onlyShared) {
		return getAlerts(DataMap.getInstance().getDomainDO(domainPK), applianceProductPK, onlyShared);
	}

	/**
	 * onlyShared applies to this domain's own alerts as well, and every recursive call passes
	 * true, so ancestors contribute only shared alerts. Alerts are appended from the given domain
	 * upward to the root.
	 */
	public static List<AlertDO.PK> getAlerts(DomainDO domainDO, ApplianceProductDO.PK applianceProductPK,
			boolean onlyShared) {

		List<AlertDO.PK> col = new ArrayList<AlertDO.PK>();

		List<AlertDO.PK> allAlertPKs = domainDO.getAlertPKs();
		for (AlertDO.PK allAlertPK : allAlertPKs) {

			AlertDO alertDO = DataMap.getInstance().getAlertDO(allAlertPK);

			// A null applianceProductPK lets only generic alerts through, since equals against
			// null is false; with P1 asked, an alert bound to P2 is skipped.
			if (!isGeneric(alertDO.getApplianceProductPK()) && !alertDO.getApplianceProductPK().equals(applianceProductPK))
				continue;

			if (!onlyShared || Boolean.TRUE.equals(alertDO.getIsShared())) {
				col.add(allAlertPK);
			}
		}

		if (domainDO.getParentDomainPK() != null) {
			col.addAll(getAlerts(DataMap.getInstance().getDomainDO(domainDO.getParentDomainPK()), applianceProductPK,
				true));
		}
		return col;
	}

	// ~ helper methods
	public static List<AlertLogDO.PK> getAlertLogPKsForAlert(AlertDO alertDO) {
		if (alertDO == null) {
			return AlertLogDO.PK.EMPTY_LIST;
		}

		return (List<AlertLogDO.PK>)CollectionUtils.cloneCollection(alertDO.getAlertLogPKs());
	}

	public static List<AlertLogDO.PK> getAlertLogPKsForAppliance(ApplianceDO appDO) {
		if (appDO == null) {
			return AlertLogDO.PK.EMPTY_LIST;
		}

		return (List<AlertLogDO.PK>)CollectionUtils.cloneCollection(appDO.getAlertLogPKs());
	}

	public static List<ApplianceLogDO.PK> getApplianceLogPKsForAppliance(ApplianceDO appDO) {
		if (appDO == null) {
			return ApplianceLogDO.PK.EMPTY_LIST;
		}

		return (List<ApplianceLogDO.PK>)CollectionUtils.cloneCollection(appDO.getApplianceLogPKs());
	}

	/**
	 * Collects the alert PKs available for the given appliances, starting at their top domain.
	 * Only shared alerts are taken if the appliances are spread over several domains.
	 */
	public static List<AlertDO.PK> getAlertsForSelectedAppliances(List<ApplianceDO.PK> appliances,
			ApplianceProductDO.PK applianceProductPK) {

		// Domains are compared with DomainDO equals; when all appliances share one domain, its
		// unshared alerts are included too.
		DomainDO topDomainDO = DataMap.getInstance().getDomainDO(getTopDomain(appliances));
		DomainDO bottomDomainDO = DataMap.getInstance().getDomainDO(getBottomDomain(appliances));

		if (topDomainDO == null)
			return AlertDO.PK.EMPTY_LIST;

		return getAlerts(topDomainDO.getDomainPK(), applianceProductPK, !topDomainDO.equals(bottomDomainDO));
	}

	/**
	 * Generic means no product: either the key is null or it carries a null value.
	 */
	public static boolean isGeneric(ApplianceProductDO.PK applianceProductPK) {
		return applianceProductPK == null || applianceProductPK.getPKValue() == null;
	}

	public static boolean isGeneric(AlertDO alertDO) {
		return isGeneric(alertDO.getApplianceProductPK());
	}

	/**
	 * Collects all appliances PKs in lower domains.
	 */
	public static List<ApplianceDO.PK> getLowerAppliancePKs(DomainDO domainDO,
			ApplianceProductDO.PK applianceProductPK) {
		// Depth-first over descendants: each child's matching appliances come before those of its
		// children, and domainDO's own appliances are not included. Appliances whose getFromUAL is
		// TRUE are always skipped, and a non-null product key also drops appliances of other
		// products.
		List<ApplianceDO.PK> appliances = new ArrayList<ApplianceDO.PK>();

		List<DomainDO.PK> childDomainPKs = domainDO.getChildDomainPKs();
		for (DomainDO.PK childDomainPK : childDomainPKs) {
			DomainDO childDomainDO = DataMap.getInstance().getDomainDO(childDomainPK);
			List<ApplianceDO.PK> appliancePKs = childDomainDO.getAppliancePKs();
			for (ApplianceDO.PK appliancePK : appliancePKs) {
				ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
				if (applianceProductPK != null && !applianceProductPK.equals(applianceDO.getApplianceProductPK())
						|| Boolean.TRUE.equals(applianceDO.getFromUAL()))
					continue;
				appliances.add(appliancePK);
			}
			appliances.addAll(getLowerAppliancePKs(childDomainDO, applianceProductPK));
		}

		return appliances;
	}

	/**
	 * Collects all appliances PKs in upper domains.
	 */
	public static List<ApplianceDO.PK> getUpperAppliancePKs(DomainDO domainDO, DomainDO topDomainDO,
			ApplianceProductDO.PK applianceProductPK) {
		// Walks from domainDO's parent upward, adding each parent's matching appliances, and stops
		// once the domain reached equals topDomainDO. topDomainDO's appliances are therefore
		// included but domainDO's own are not, and if topDomainDO is not an ancestor the walk runs
		// to the root.
		List<ApplianceDO.PK> appliances = new ArrayList<ApplianceDO.PK>();

		if (!domainDO.equals(topDomainDO)) {
			DomainDO.PK parentDomainPK = domainDO.getParentDomainPK();
			if (parentDomainPK != null) {
				DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainPK);
				List<ApplianceDO.PK> appliancePKs = parentDomainDO.getAppliancePKs();
				for (ApplianceDO.PK appliancePK : appliancePKs) {
					ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);

					if (applianceProductPK != null && !applianceProductPK.equals(applianceDO.getApplianceProductPK()))
						continue;

					appliances.add(appliancePK);
				}
				appliances.addAll(getUpperAppliancePKs(parentDomainDO, topDomainDO, applianceProductPK));
			}
		}
		return appliances;
	}

	/**
	 * Returns lowest domain PK
	 */
	public static DomainDO.PK getLowerDomain(List<AlertDO.PK> alertPKs) {
		// Picks among the alerts' domains using the same rule as getBottomDomain, moving to any
		// domain lying below the current one on its branch.
		if (alertPKs.isEmpty())
			return null;

		DomainDO.PK domainPK = DataMap.getInstance().getAlertDO(alertPKs.iterator().next()).getDomainPK();
		DomainDO.PK tempPK;
		for (AlertDO.PK pk : alertPKs) {
			tempPK = DataMap.getInstance().getAlertDO(pk).getDomainPK();
			if (isParentDomain(domainPK, tempPK))
				domainPK = tempPK;
		}
		return domainPK;
	}

	/**
	 * Matches a non-backslash character followed by a quote and a comma, the unescaped end of the
	 * first quoted value.
	 */
	private static Pattern nameEndPattern = Pattern.compile("[^\\\\]\","); //$NON-NLS-1$
	/**
	 * Matches a non-backslash character followed by a quote and a closing brace, the unescaped end
	 * of the second quoted value.
	 */
	private static Pattern serialEndPattern = Pattern.compile("[^\\\\]\"}"); //$NON-NLS-1$

	/**
	 * Replaces the first ${"name","serial"} placeholder. Trace: Alarm on ${"box1","SN42"} now
	 * gives first part "Alarm on " and name box1; skipping the comma and quote leaves SN42"} now,
	 * which gives serial SN42 and the tail " now", so the result is Alarm on box1 now or Alarm on
	 * SN42 now.
	 */
	public static String replaceEventDescriptionAccordingToPreferencies(String originalDescription) {
		if (originalDescription == null)
			return null;

		int pos = originalDescription.indexOf("${\""); //$NON-NLS-1$
		if (pos != -1) {
			String firstPart = originalDescription.substring(0, pos);
			String temp = originalDescription.substring(pos + 3);
			Matcher matcher = nameEndPattern.matcher(temp);
			if (matcher.find()) {
				// end() - 2 points at the closing quote, so the name stops before it;
				// substring(matcher.end() + 1) also skips the opening quote of the serial.
				String applianceName = StringEscapeUtils.unescapeJava(temp.substring(0, matcher.end() - 2));
				temp = temp.substring(matcher.end() + 1);
				matcher = serialEndPattern.matcher(temp);
				if (matcher.find()) {
					String serialNumber = StringEscapeUtils.unescapeJava(temp.substring(0, matcher.end() - 2));
					String secondPart = temp.substring(matcher.end());
					// The name is shown when the configured caption id is AC_NAME, the serial
					// otherwise; both were unescaped from Java escapes such as \".
					return firstPart + ((Configuration.AC_NAME == Configuration.getApplianceCaptionId()) ? applianceName : serialNumber)
							+ secondPart;
				}
			}
		}
		// Text without a placeholder, or whose quotes cannot be matched, is returned unchanged.
		return originalDescription;
	}

	public static <T extends DataObject.PK> List<DataObject.PK> createPKList(T... pks) {
		return CollectionUtils.createList(pks);
	}

	public static <T extends DataObject> List<? extends DataObject.PK> getSortedPKCollection(List<? extends DataObject.PK> pkList,
			Comparator<T> comparator) {
		// Orders the data objects with the comparator and returns their PKs in that order; objects
		// the comparator ranks equal share one map entry, so only the PK put last for them
		// remains.
		SortedMap<T, DataObject.PK> map = new TreeMap<T, DataObject.PK>(comparator);
		for (DataObject.PK pk : pkList) {
			map.put(
				(T)DataMap.getInstance().get(pk),
				pk);
		}
		return new ArrayList<DataObject.PK>(map.values());
	};
}
