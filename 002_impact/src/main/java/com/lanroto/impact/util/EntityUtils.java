/*
 * Static helpers that turn an entity's related collections (domains, appliances, roles, alerts,
 * schedules and so on) into lists of data-object primary keys for the calling session. Most
 * getters first ask the user-session management bean whether the session holds a view privilege
 * and return a shared empty PK list if it does not. They then either read a relationship on the
 * entity or query a DAO, and feed the result to getPKsForCollection with a PrimaryKeyFinder and,
 * where ordering matters, a SortFieldFinder. DAO failures are rethrown as EJBException, so one
 * failing lookup aborts the whole list. The rest of the class resolves dot-separated domain tokens
 * by walking down from the global root domain, escapes and unescapes single non-ASCII characters,
 * picks backups by date, walks action dependencies and deserializes heartbeat blobs.
 */
package com.lanroto.impact.util;

import com.lanroto.impact.dao.DAOFactory;
import com.lanroto.impact.ejb.ServerBeanFactory;
import com.lanroto.impact.ejb.entity.Account;
import com.lanroto.impact.ejb.entity.AccountBinding;
import com.lanroto.impact.ejb.entity.Action;
import com.lanroto.impact.ejb.entity.ActionGroup;
import com.lanroto.impact.ejb.entity.Alert;
import com.lanroto.impact.ejb.entity.AlertNotification;
import com.lanroto.impact.ejb.entity.AppAuditReport;
import com.lanroto.impact.ejb.entity.AppReport;
import com.lanroto.impact.ejb.entity.AppReportDefinition;
import com.lanroto.impact.ejb.entity.Appliance;
import com.lanroto.impact.ejb.entity.ApplianceHB;
import com.lanroto.impact.ejb.entity.ApplianceHBBlob;
import com.lanroto.impact.ejb.entity.ApplianceProduct;
import com.lanroto.impact.ejb.entity.AppliedProfile;
import com.lanroto.impact.ejb.entity.ConfigurationBackup;
import com.lanroto.impact.ejb.entity.ConfigurationProfile;
import com.lanroto.impact.ejb.entity.Domain;
import com.lanroto.impact.ejb.entity.Firmware;
import com.lanroto.impact.ejb.entity.Operation;
import com.lanroto.impact.ejb.entity.ProductBinding;
import com.lanroto.impact.ejb.entity.ProxySession;
import com.lanroto.impact.ejb.entity.Role;
import com.lanroto.impact.ejb.entity.ScheduledCommand;
import com.lanroto.impact.ejb.entity.ScheduledEvent;
import com.lanroto.impact.ejb.session.EntityHelper;
import com.lanroto.impact.ejb.session.RoleManagementBean;
import com.lanroto.impact.exception.DAOException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.plugin.ApplianceSpecificSectionDO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.ejb.EJBException;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.lang.StringUtils;

public class EntityUtils
{
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private EntityUtils() {
    }

    /**
     * Hands each element of col, in iteration order, to the EntityManager's remove. A null col
     * throws NullPointerException when the iterator is requested.
     */
    public static void removeBeans(Collection col, EntityManager manager) {
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            manager.remove(iterator.next());
        }
    }

    /**
     * Same loop as the EntityManager overload, but each element goes to the EntityHelper's remove
     * method.
     */
    public static void removeBeans(Collection col, EntityHelper manager) {
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            manager.remove(iterator.next());
        }
    }

    /**
     * Builds the accounts of the domain that the session may see. An account qualifies only if its
     * role is among the roles applicable to the session account's role, and the caller either
     * holds ACCOUNT_VIEW or is that account. The result keeps the domain's iteration order and is
     * not sorted here.
     */
    public static List<Account> getAccountsForDomain(final Domain domain,
                                                     SessionStateHandle ssh,
                                                     EntityManager manager)
    {
        Collection accounts = domain.getAccounts();
        List<Account> visibleAccounts = new ArrayList<>();
        // The session account is resolved once and used for both the role filter and the
        // self-access check.
        Account curAccount = SessionUtils.getSessionAccount(ssh, manager);

        // Membership below relies on the Role entity's equals, since contains compares each
        // account's role against this collection.
        Collection curApplicableRoles = curAccount.getRole().getApplicableRoles();

        for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            // The privilege check sits inside the loop, so the session management bean is queried
            // once for every account that passes the role filter.
            if (curApplicableRoles.contains(account.getRole())) {
                boolean accessAllowed =
                    isPrivileged(ssh, Privilege.ACCOUNT_VIEW) || curAccount.equals(account);

                if (accessAllowed) {
                    visibleAccounts.add(account);
                }
            }
        }
        
        // The session account is appended after the loop whenever it belongs to this domain,
        // whatever the role filter gave, unless the loop already added it.
        if(curAccount.getDomain().equals(domain) && !visibleAccounts.contains(curAccount)){
        	visibleAccounts.add(curAccount);        	
        }

        // The returned list is a new ArrayList, so callers may change it without affecting the
        // domain's account collection.
        return visibleAccounts;
    }

    /**
     * Wraps getAccountsForDomain and orders the keys by account name through the SortFieldFinder
     * overload. The comparison ignores case, and accounts with a null name come first.
     */
    public static List<AccountDO.PK> getAccountPKsForDomain(final Domain domain,
                                                            SessionStateHandle ssh,
                                                            EntityManager manager)
    {
        return getPKsForCollection(getAccountsForDomain(domain, ssh, manager),
            new PrimaryKeyFinder<AccountDO.PK, Account>()
        {
            public AccountDO.PK getPrimaryKey(final Account o) {
                return new AccountDO.PK(o.getAccountID());
            }
        }, new SortFieldFinder<Account>()
        {
            public Comparable getSortField(Account o) {
                return o.getName();
            }
        });
    }

    /**
     * A fresh lookup of the user-session management bean is made on every call. No result is
     * cached between checks.
     */
    private static boolean isPrivileged(SessionStateHandle ssh, Privilege privilege) {
        return ServerBeanFactory.getUserSessionManagement()
            .isPrivileged(ssh, privilege);
    }

    /**
     * Collects unassigned appliance keys from the session's root domain and every descendant
     * domain. Without APPLIANCE_VIEW the shared ApplianceDO.PK.EMPTY_LIST constant is returned
     * instead of a new list.
     */
    public static List<ApplianceDO.PK> getUALAppliancePks(SessionStateHandle sessionStateHandle,
                                                          EntityManager manager)
    {
        if (!isPrivileged(sessionStateHandle, Privilege.APPLIANCE_VIEW)) {
            return ApplianceDO.PK.EMPTY_LIST;
        }

        Domain domain = SessionUtils.getRootDomainForCurrentSession(sessionStateHandle, manager);
        List<Domain> domains = SessionUtils.getDescendantDomains(domain);
        // The list returned by getDescendantDomains is mutated here, so it has to be modifiable.
        // The root is appended last, which puts its appliances after those of the descendants.
        domains.add(domain);

        List<ApplianceDO.PK> appliancePKs = new ArrayList<>();

        for (Domain childDomain : domains) {
            // The root domain is always included. A descendant contributes only when its primary
            // account is visible to the session.
            boolean primaryAccountVisible = domain.equals(childDomain)
                || SessionUtils.isDomainWithPrimaryAccountVisible(childDomain, sessionStateHandle,
                    manager);

            if (!primaryAccountVisible) {
                continue;
            }

            // Any exception from the DAO, runtime ones included, becomes an EJBException. That
            // ends the whole loop, and the keys already gathered are discarded.
            try {
                appliancePKs.addAll(DAOFactory.getApplianceDAO()
                    .getUnassignedAppliancePKsForDomain(childDomain.getDomainID()));
            } catch (Exception e) {
                throw new EJBException("Unable to find unassigned appliances", e);
            }
        }

        // The keys are in domain order, then DAO order within each domain. No sort is applied.
        return appliancePKs;
    }

    /**
     * Unlike the session-wide getters, there is no domain-visibility filter here beyond the
     * APPLIANCE_VIEW check. The DAO result is copied into a new ArrayList, so the caller gets its
     * own modifiable list.
     */
    public static List<ApplianceDO.PK> getAppliancePKsForDomain(final Domain domain,
                                                                SessionStateHandle ssh)
    {
        if (!isPrivileged(ssh, Privilege.APPLIANCE_VIEW)) {
            return ApplianceDO.PK.EMPTY_LIST;
        }

        try {
            return new ArrayList<>(DAOFactory.getApplianceDAO()
                .getAppliancePKsForDomain(domain.getDomainID()));
        } catch (Exception e) {
            throw new EJBException("Unable to find appliances for domainID=" + domain.getDomainID(), e);
        }
    }

    /**
     * This and the four counters below each pass the domain ID straight to the matching
     * ApplianceDAO count. They make no privilege check and wrap only DAOException in an
     * EJBException naming the domain.
     */
    public static int getDisabledAppNumberForDomain(final Integer domainID){
    	try {
			return DAOFactory.getApplianceDAO().getDisabledAppNumberForDomain(domainID);
		} catch (DAOException e) {
			throw new EJBException("Unable to count disabled appliances for domain [domainID=" + domainID + "]", e);
		}
    }

    /**
     * Same pattern as the disabled count, using the DAO's failed-appliance query.
     */
    public static int getFailedAppNumberForDomain(final Integer domainID){
    	try {
			return DAOFactory.getApplianceDAO().getFailedAppNumberForDomain(domainID);
		} catch (DAOException e) {
			throw new EJBException("Unable to count failed appliances for domain [domainID=" + domainID + "]", e);
		}
    }

    /**
     * Same pattern, using the DAO's connected-appliance count.
     */
    public static int getConnectedAppNumberForDomain(final Integer domainID){
    	try {
			return DAOFactory.getApplianceDAO().getConnectedAppNumberForDomain(domainID);
		} catch (DAOException e) {
			throw new EJBException("Unable to count conntected appliances for domain [domainID=" + domainID + "]", e);
		}
    }
    
    /**
     * Same pattern, using the DAO's disconnected-appliance count.
     */
    public static int getDisconnectedAppNumberForDomain(final Integer domainID){
    	try {
			return DAOFactory.getApplianceDAO().getDisconnectedAppNumberForDomain(domainID);
		} catch (DAOException e) {
			throw new EJBException("Unable to count disconnected appliances for domain [domainID=" + domainID + "]", e);
		}
    }
    
    /**
     * Same pattern, using the DAO's unknown-state count.
     */
    public static int getUnknownAppNumberForDomain(final Integer domainID){
    	try {
			return DAOFactory.getApplianceDAO().getUnknownAppNumberForDomain(domainID);
		} catch (DAOException e) {
			throw new EJBException("Unable to count unknown appliances for domain [domainID=" + domainID + "]", e);
		}
    }
    
    /**
     * Returns the keys of the direct children only, with no privilege check. They are sorted by
     * upper-cased name, so "alpha" and "Alpha" compare equal and keep their input order, because
     * Collections.sort is stable.
     */
    public static List<DomainDO.PK> getChildDomainPKsForDomain(final Domain domain){
        return getPKsForCollection(domain.getChildDomains(),
            new PrimaryKeyFinder<DomainDO.PK, Domain>()
            {
                public DomainDO.PK getPrimaryKey(final Domain o) {
                    return DomainDO.PK.create(o.getDomainID());
                }
            },
            new SortFieldFinder<Domain>()
            {
                public Comparable getSortField(Domain o) {
                    String name = o.getName();
                    // A null name is passed through as null, and the comparator places null sort
                    // fields before all others.
                    return name == null ? null : name.toUpperCase();
                }
            }
        );
    }
    
    /**
     * The two-argument getPKsForCollection sorts with needSort set to true, so profile keys come
     * back in the PK type's natural order rather than in relationship order.
     */
    public static List<ConfigurationProfileDO.PK> getConfigurationProfilePKsForDomain(final Domain domain,
                                                                                      SessionStateHandle ssh)
    {
        if (!isPrivileged(ssh, Privilege.CONFIGURATION_PROFILE_VIEW)) {
            return ConfigurationProfileDO.PK.EMPTY_LIST;
        }

        return getPKsForCollection(domain.getConfigurationProfiles(),
            new PrimaryKeyFinder<ConfigurationProfileDO.PK, ConfigurationProfile>()
            {
                public ConfigurationProfileDO.PK getPrimaryKey(final ConfigurationProfile o)  {
                    return new ConfigurationProfileDO.PK(o.getConfigurationProfileID());
                }
            }
        );
    }

    /**
     * Report definition keys are likewise sorted by the PK's own natural ordering after the
     * APP_REPORT_DEFINITION_VIEW check.
     */
    public static List<AppReportDefinitionDO.PK> getAppReportDefinitionPKsForDomain(final Domain domain,
                                                                                    SessionStateHandle ssh)
    {
        if (!isPrivileged(ssh, Privilege.APP_REPORT_DEFINITION_VIEW)) {
            return AppReportDefinitionDO.PK.EMPTY_LIST;
        }

        return getPKsForCollection(domain.getAppReportDefinitions(),
            new PrimaryKeyFinder<AppReportDefinitionDO.PK, AppReportDefinition>()
            {
                public AppReportDefinitionDO.PK getPrimaryKey(final AppReportDefinition o)  {
                    return new AppReportDefinitionDO.PK(o.getAppReportDefinitionID());
                }
            }
        );
    }

    /**
     * Firmware keys are ordered by revision. If revisions are Strings the comparison ignores case,
     * so "1.2a" and "1.2A" tie.
     */
    public static List<FirmwareDO.PK> getFirmwarePKsForApplianceProduct(final ApplianceProduct applianceProduct,
                                                                        SessionStateHandle ssh)
    {
        if (!isPrivileged(ssh, Privilege.FIRMWARE_VIEW)) {
            return FirmwareDO.PK.EMPTY_LIST;
        }

        return getPKsForCollection(applianceProduct.getFirmwares(),
            new PrimaryKeyFinder<FirmwareDO.PK, Firmware>()
            {
                public FirmwareDO.PK getPrimaryKey(final Firmware o)  {
                    return new FirmwareDO.PK(o.getFirmwareID());
                }
            },
            new SortFieldFinder<Firmware>()
            {
                public Comparable getSortField(Firmware o) {
                    return o.getFwRevision();
                }
            }
        );
    }

    /**
     * Gathers the keys of appliances of this product in every domain the session can see. The
     * session's root domain is always searched; other domains only if their primary account is
     * visible. Keys keep domain order and are not sorted.
     */
    public static List<ApplianceDO.PK> getAppliancePKsForApplianceProduct(final ApplianceProduct applianceProduct,
                                                                          SessionStateHandle ssh,
                                                                          EntityManager manager)
    {
        if (!isPrivileged(ssh, Privilege.APPLIANCE_VIEW)) {
            return ApplianceDO.PK.EMPTY_LIST;
        }

        List<Domain> domains = SessionUtils.getVisibleDomains(ssh, manager);
        Domain rootDomain = SessionUtils.getRootDomainForCurrentSession(ssh, manager);
        List<ApplianceDO.PK> allAppliancePKs = new ArrayList<>();

        for (Domain domain : domains) {
            boolean allowed = rootDomain.equals(domain)
                || SessionUtils.isDomainWithPrimaryAccountVisible(domain, ssh, manager);

            if (!allowed) {
                continue;
            }

            try {
                allAppliancePKs.addAll(DAOFactory.getApplianceDAO()
                    .getAppliancePKsForDomain(domain.getDomainID(), applianceProduct.getApplianceProductID()));
            } catch (Exception e) {
                // The first failing domain aborts the whole call. The message carries the product
                // ID rather than the domain ID.
                throw new EJBException("Unable to find domain appliances with applianceProductID=" +
                    applianceProduct.getApplianceProductID(), e);
            }
        }
        return allAppliancePKs;
    }

    /**
     * Same domain walk as the product variant, but the DAO filters by both the firmware's revision
     * and its product ID. Equal revision strings under different products are therefore not mixed.
     */
    public static List<ApplianceDO.PK> getAppliancePKsForFirmware(final Firmware firmware,
                                                                  SessionStateHandle sessionStateHandle,
                                                                  EntityManager manager)
    {
        if (!isPrivileged(sessionStateHandle, Privilege.APPLIANCE_VIEW)) {
            return ApplianceDO.PK.EMPTY_LIST;
        }

        List<Domain> domains = SessionUtils.getVisibleDomains(sessionStateHandle, manager);
        Domain rootDomain = SessionUtils.getRootDomainForCurrentSession(sessionStateHandle, manager);
        List<ApplianceDO.PK> allAppliancePKs = new ArrayList<>();

        for (Domain domain : domains) {
            boolean allowed = rootDomain.equals(domain)
                || SessionUtils.isDomainWithPrimaryAccountVisible(domain, sessionStateHandle, manager);

            if (!allowed) {
                continue;
            }

            try {
                allAppliancePKs.addAll(DAOFactory.getApplianceDAO()
                    .getAppliancePKsForDomain(domain.getDomainID(), firmware.getFwRevision(),
                        firmware.getApplianceProductID()));
            } catch (Exception e) {
                throw new EJBException("Unable to find domain appliances with revision=" +
                    firmware.getFwRevision(), e);
            }
        }
        return allAppliancePKs;
    }

    /**
     * Backup keys come from the appliance relationship and are sorted in PK natural order. There
     * is no privilege check.
     */
    public static List<ConfigurationBackupDO.PK> getConfigurationBackupPKsForAppliance(final Appliance appliance)
    {
        return getPKsForCollection(appliance.getConfigurationBackups(),
            new PrimaryKeyFinder<ConfigurationBackupDO.PK, ConfigurationBackup>()
            {
                public ConfigurationBackupDO.PK getPrimaryKey(final ConfigurationBackup o)  {
                    return new ConfigurationBackupDO.PK(o.getConfigurationBackupID());
                }
            }
        );
    }

    /**
     * The applied-profile key is the pair of appliance ID and configuration profile ID, so one
     * appliance yields one key per profile it carries.
     */
    public static List<AppliedProfileDO.PK> getAppliedProfilePKsForAppliance(final Appliance appliance)
    {
        return getPKsForCollection(appliance.getAppliedProfiles(),
            new PrimaryKeyFinder<AppliedProfileDO.PK, AppliedProfile>()
            {
                public AppliedProfileDO.PK getPrimaryKey(final AppliedProfile o)  {
                    return new AppliedProfileDO.PK(o.getApplianceID(), o.getConfigurationProfileID());
                }
            }
        );
    }

    /**
     * Same composite key as the appliance variant, read from the profile's side of the
     * relationship.
     */
    public static List<AppliedProfileDO.PK> getAppliedProfilePKsForConfigurationProfile(final ConfigurationProfile configurationProfile)
    {
        return getPKsForCollection(configurationProfile.getAppliedProfiles(),
            new PrimaryKeyFinder<AppliedProfileDO.PK, AppliedProfile>()
            {
                public AppliedProfileDO.PK getPrimaryKey(final AppliedProfile o)  {
                    return new AppliedProfileDO.PK(o.getApplianceID(), o.getConfigurationProfileID());
                }
            }
        );
    }

    /**
     * Delegates to getAlertNotificationPKsForCollection, which orders the keys by the name of each
     * notification's alert.
     */
    public static List<AlertNotificationDO.PK> getAlertNotificationPKsForAppliance(final Appliance appliance,
                                                                                   SessionStateHandle ssh)
    {
        return getAlertNotificationPKsForCollection(appliance.getAlertNotifications(), ssh);
    }
    
    /**
     * Delegates in the same way, starting from the alert's own notifications.
     */
    public static List<AlertNotificationDO.PK> getAlertNotificationPKsForAlert(final Alert alert,
                                                                               SessionStateHandle ssh)
    {
        return getAlertNotificationPKsForCollection(alert.getAlertNotifications(), ssh);
    }
    
    /**
     * Keeps only the applied profiles whose appliance lies in a domain visible to the session,
     * then builds composite keys. There is no privilege check, and each applied profile must reach
     * a non-null appliance and domain.
     */
    public static List<AppliedProfileDO.PK> getAppliedProfilePKsForSharedConfigurationProfile(final ConfigurationProfile configurationProfile,
                                                                                              final SessionStateHandle sessionStateHandle,
                                                                                              final EntityManager manager)
    {
        Collection appliedProfiles = configurationProfile.getAppliedProfiles();
        List<AppliedProfile> result = new ArrayList<>();
        for(Iterator iterator = appliedProfiles.iterator(); iterator.hasNext();)
        {
            AppliedProfile appliedProfile = (AppliedProfile)iterator.next();
            if(SessionUtils.isDomainVisible(appliedProfile.getAppliance().getDomain(), sessionStateHandle, manager))
                result.add(appliedProfile);
        }

        return getPKsForCollection(result,
            new PrimaryKeyFinder<AppliedProfileDO.PK, AppliedProfile>()
            {
                public AppliedProfileDO.PK getPrimaryKey(final AppliedProfile o)  {
                    return new AppliedProfileDO.PK(o.getApplianceID(), o.getConfigurationProfileID());
                }
            }
        );
    }

    /**
     * The scheduled-command key pairs the command ID with its event ID. Both are read from the
     * command itself.
     */
    public static List<ScheduledCommandDO.PK> getScheduledCommandPKsForAppliance(final Appliance appliance)
    {
        return getPKsForCollection(appliance.getScheduledCommands(),
            new PrimaryKeyFinder<ScheduledCommandDO.PK, ScheduledCommand>()
            {
                public ScheduledCommandDO.PK getPrimaryKey(final ScheduledCommand o)  {
                    return new ScheduledCommandDO.PK(o.getScheduledCommandID(), o.getScheduledEventID());
                }
            }
        );
    }

    /**
     * Same composite key, built from the event's side of the relationship.
     */
    public static List<ScheduledCommandDO.PK> getScheduledCommandPKsForScheduledEvent(final ScheduledEvent scheduledEvent)
    {
        return getPKsForCollection(scheduledEvent.getScheduledCommands(),
            new PrimaryKeyFinder<ScheduledCommandDO.PK, ScheduledCommand>()
            {
                public ScheduledCommandDO.PK getPrimaryKey(final ScheduledCommand o)  {
                    return new ScheduledCommandDO.PK(o.getScheduledCommandID(), o.getScheduledEventID());
                }
            }
        );
    }

    /**
     * Requires SCHEDULER_VIEW, then returns the account's scheduled events as keys in natural PK
     * order.
     */
    public static List<ScheduledEventDO.PK> getScheduledEventPKsForAccount(final Account account,
                                                                           SessionStateHandle ssh)
    {
        if (!isPrivileged(ssh, Privilege.SCHEDULER_VIEW)) {
            return ScheduledEventDO.PK.EMPTY_LIST;
        }

        return getPKsForCollection(account.getScheduledEvents(),
            new PrimaryKeyFinder<ScheduledEventDO.PK, ScheduledEvent>()
            {
                public ScheduledEventDO.PK getPrimaryKey(final ScheduledEvent o)  {
                    return new ScheduledEventDO.PK(o.getScheduledEventID());
                }
            }
        );
    }

    /**
     * Same privilege rule as the account variant, applied to a list the caller has already chosen.
     */
    public static List<ScheduledEventDO.PK> getScheduledEventPKsForCollection(List<ScheduledEvent> scheduledEvents,
                                                                              SessionStateHandle sessionStateHandle)
    {
        if (!isPrivileged(sessionStateHandle, Privilege.SCHEDULER_VIEW)) {
            return ScheduledEventDO.PK.EMPTY_LIST;
        }

        return getPKsForCollection(scheduledEvents,
            new PrimaryKeyFinder<ScheduledEventDO.PK, ScheduledEvent>()
            {
                public ScheduledEventDO.PK getPrimaryKey(final ScheduledEvent o)  {
                    return new ScheduledEventDO.PK(o.getScheduledEventID());
                }
            }
        );
    }
    
    /**
     * Products come from the bindings of the global root domain, not from the session's domain.
     * Each binding's product is loaded by ID, and a missing product aborts the call. The keys are
     * then sorted by product name, ignoring case.
     */
    public static List<ApplianceProductDO.PK> getApplianceProductPKs(SessionStateHandle ssh,
                                                                     EntityManager manager)
    {
        List<ProductBinding> bindings = getGlobalRootDomain().getProductBindings();
        List<ApplianceProduct> products = new ArrayList<>(bindings.size());

        for (ProductBinding binding : bindings) {
            // A null result from find means a binding names a product ID with no ApplianceProduct
            // row.
            ApplianceProduct product = manager.find(ApplianceProduct.class, binding.getApplianceProductID());

            if (product == null) {
                throw new EJBException("Couldn't find appliance products with PK=" +
                    binding.getApplianceProductID());
            } else {
                products.add(product);
            }
        }

        return getPKsForCollection(products,
            new PrimaryKeyFinder<ApplianceProductDO.PK, ApplianceProduct>()
            {
                public ApplianceProductDO.PK getPrimaryKey(final ApplianceProduct o)  {
                    return ApplianceProductDO.PK.create(o.getApplianceProductID());
                }
            },
            new SortFieldFinder<ApplianceProduct>()
            {
                public Comparable getSortField(ApplianceProduct o)  {
                    return o.getProductName();
                }
            }
        );
    }
    
    /**
     * Returns the domain's own alert keys. When the domain is the session's root domain and has a
     * parent, the parent's shared alerts are added as well. Keys are sorted in natural PK order,
     * and duplicates are not removed.
     */
    public static List<AlertDO.PK> getAlertPKsForDomain(final Domain domain, SessionStateHandle ssh) {
        if (!isPrivileged(ssh, Privilege.ALERT_VIEW_RULE)) {
            return AlertDO.PK.EMPTY_LIST;
        }
        
        // The copy keeps the domain's alert collection unchanged when shared alerts are appended.
        List<Alert> alerts = new ArrayList<>(domain.getAlerts());

        if (SessionUtils.isRootDomain(domain, ssh)) {
            Domain parDomain = domain.getParentDomain();
            if (parDomain != null) {
                alerts.addAll(getSharedAlertsForDomain(parDomain, ssh));
            }
        }

        return getPKsForCollection(alerts,
            new PrimaryKeyFinder<AlertDO.PK, Alert>() {
                public AlertDO.PK getPrimaryKey(final Alert o) {
                    return new AlertDO.PK(o.getAlertID());
                }
            }
        );
    }
      
    /**
     * Shared alerts come from the EntityHelper finder by domain ID. Without ALERT_VIEW_RULE the
     * raw Collections.EMPTY_LIST is returned, and the caller only reads it.
     */
    private static List<Alert> getSharedAlertsForDomain(final Domain domain, SessionStateHandle ssh) {
        if (!isPrivileged(ssh, Privilege.ALERT_VIEW_RULE)) {
            return Collections.EMPTY_LIST;
        }
        
        return ServerBeanFactory.getEntityHelperBean().findSharedAlertsByDomainId(domain.getDomainID());
    }

    /**
     * Shared alerts of the product are always kept. Non-shared ones are kept only if they belong
     * to the session's root domain or to a descendant whose primary account is visible. For
     * example, with root 1, visible child 2 and hidden child 3, a non-shared alert in domain 3 is
     * dropped, while a shared one there is kept.
     */
    public static List<AlertDO.PK> getAlertPKsForApplianceProduct(final ApplianceProduct product,
                                                                  SessionStateHandle ssh,
                                                                  EntityManager manager)
    {
        if (!isPrivileged(ssh, Privilege.ALERT_VIEW_RULE)) {
            return AlertDO.PK.EMPTY_LIST;
        }

        List<Alert> res = new ArrayList<>();
        List<Domain> descDomains = new ArrayList<>();
        Domain rootDomain = SessionUtils.getRootDomainForCurrentSession(ssh, manager);

        descDomains.addAll(SessionUtils.getDescendantDomains(rootDomain));

        // The set starts with the root's ID, so the root's alerts pass whatever
        // isDomainWithPrimaryAccountVisible says about it.
        Set<Integer> currentAndDescDomainIds = new HashSet<>();
        currentAndDescDomainIds.add(rootDomain.getDomainID());

        for (Domain domain : descDomains) {
            if (SessionUtils.isDomainWithPrimaryAccountVisible(domain, ssh, manager)) {
                currentAndDescDomainIds.add(domain.getDomainID());
            }
        }

        for (Alert alert : product.getAlerts()) {
            // A null isShared flag counts as not shared, and the alert then has to pass the
            // domain-ID filter.
            if (alert.getIsShared() != null && alert.getIsShared()) {
                res.add(alert);
            } else if (currentAndDescDomainIds.contains(alert.getDomainID())) {
                res.add(alert);
            }
        }

        return getPKsForCollection(res, new PrimaryKeyFinder<AlertDO.PK, Alert>() {
            public AlertDO.PK getPrimaryKey(final Alert o) {
                return new AlertDO.PK(o.getAlertID());
            }
        });
    }

    /**
     * The key list comes straight from the AlertLogDAO, in DAO order. Only DAOException is wrapped
     * as EJBException.
     */
    public static List<AlertLogDO.PK> getAlertLogPKsForAlert(Alert alert, SessionStateHandle ssh) {
        if (!isPrivileged(ssh, Privilege.ALERT_LOG_VIEW)) {
            return AlertLogDO.PK.EMPTY_LIST;
        }

        try {
            return DAOFactory.getAlertLogDAO().getAlertLogPKsForAlert(alert.getAlertID());
        } catch (DAOException e) {
            throw new EJBException("Unable to find alert logs for alert", e);
        }
    }

    /**
     * Same as the alert variant, but keyed by the appliance ID.
     */
    public static List<AlertLogDO.PK> getAlertLogPKsForAppliance(Appliance app, SessionStateHandle ssh) {
        if (!isPrivileged(ssh, Privilege.ALERT_LOG_VIEW)) {
            return AlertLogDO.PK.EMPTY_LIST;
        }

        try {
            return DAOFactory.getAlertLogDAO().getAlertLogPKsForAppliance(app.getApplianceID());
        } catch (DAOException e) {
            throw new EJBException("Unable to find alert logs for appliance", e);
        }
    }

    /**
     * Keeps the role's accounts whose domain ID is in the session's visible-domain set, then sorts
     * the keys in natural PK order.
     */
    public static List<AccountDO.PK> getAccountPKsForRole(Role role, SessionStateHandle ssh,
                                                          EntityManager manager)
    {
        if (!isPrivileged(ssh, Privilege.ACCOUNT_VIEW)) {
            return AccountDO.PK.EMPTY_LIST;
        }

        Set<Integer> domainIds = SessionUtils.getVisibleDomainIds(ssh, manager);
        List<Account> result = new ArrayList<>();

        for (Account account : role.getAccounts()) {
            if (domainIds.contains(account.getDomainID())) {
                result.add(account);
            }
        }
        return getPKsForCollection(result, new PrimaryKeyFinder<AccountDO.PK, Account>() {
            public AccountDO.PK getPrimaryKey(final Account o) {
                return new AccountDO.PK(o.getAccountID());
            }
        });
    }

    /**
     * Maps each action group to its key and sorts by PK natural order. There is no privilege
     * check.
     */
    public static List<ActionGroupDO.PK> getActionGroupPKsForCollection(List<ActionGroup> actionGroups) {
        return getPKsForCollection(actionGroups,
            new PrimaryKeyFinder<ActionGroupDO.PK, ActionGroup>()
            {
                public ActionGroupDO.PK getPrimaryKey(final ActionGroup o) {
                    return new ActionGroupDO.PK(o.getActionGroupID());
                }
            }
        );
    }

    /**
     * Maps each action to its key and sorts by PK natural order.
     */
    public static List<ActionDO.PK> getActionPKsForCollection(List<Action> actions) {
        return getPKsForCollection(actions, new PrimaryKeyFinder<ActionDO.PK, Action>() {
            public ActionDO.PK getPrimaryKey(final Action o) {
                return new ActionDO.PK(o.getActionID());
            }
        });
    }

    /**
     * Actions whose isVisible is null or false are dropped before the keys are built.
     */
    public static List<ActionDO.PK> getVisibleActionPKsForRole(Role role) {
        List<Action> res = new ArrayList<>();

        for (Action action : role.getActions()) {
            if (action.getIsVisible() != null && action.getIsVisible()) {
                res.add(action);
            }
        }
        return getActionPKsForCollection(res);
    }

    /**
     * Operation keys are returned in PK natural order.
     */
    public static List<OperationDO.PK> getOperationPKsForCollection(List<Operation> operations) {
        return getPKsForCollection(operations, new PrimaryKeyFinder<OperationDO.PK, Operation>() {
            public OperationDO.PK getPrimaryKey(final Operation o) {
                return new OperationDO.PK(o.getOperationID());
            }
        });
    }

    /**
     * Role keys are ordered by role name, ignoring case, with null names first.
     */
    public static List<RoleDO.PK> getRolePKsForCollection(List<Role> roles) {
        return getPKsForCollection(roles, new PrimaryKeyFinder<RoleDO.PK, Role>() {
            public RoleDO.PK getPrimaryKey(final Role o) {
                return new RoleDO.PK(o.getRoleID());
            }
            }, new SortFieldFinder<Role>() {
                public Comparable getSortField(Role o) {
                    return o.getName();
                }
            });
    }

    /**
     * Keys are ordered by the name of each notification's alert. Every notification therefore
     * needs a non-null alert, or getSortField throws NullPointerException. The session handle is
     * not consulted here.
     */
    public static List<AlertNotificationDO.PK> getAlertNotificationPKsForCollection(List<AlertNotification> alertNotifications,
                                                                                    SessionStateHandle ssh)
    {
        return getPKsForCollection(alertNotifications,
            new PrimaryKeyFinder<AlertNotificationDO.PK, AlertNotification>()
            {
                public AlertNotificationDO.PK getPrimaryKey(final AlertNotification o) {
                    return new AlertNotificationDO.PK(o.getAlertNotificationID());
                }
            },
            new SortFieldFinder<AlertNotification>()
            {
                public Comparable getSortField(AlertNotification o)  {
                    return o.getAlert().getAlertName();
                }
            }
        );
    }

    /**
     * Audit report keys are sorted by the report ID itself, taken through the sort-field path
     * rather than by PK natural order.
     */
    public static List<ApplianceAuditReportDO.PK> getAuditReportPKsForCollection(List<AppAuditReport> reports) {
        return getPKsForCollection(reports,
            new PrimaryKeyFinder<ApplianceAuditReportDO.PK, AppAuditReport>()
            {
                public ApplianceAuditReportDO.PK getPrimaryKey(final AppAuditReport o) {
                    return new ApplianceAuditReportDO.PK(o.getAppAuditReportId());
                }
            },
            new SortFieldFinder<AppAuditReport>()
            {
                public Comparable getSortField(AppAuditReport o)  {
                    return o.getAppAuditReportId();
                }
            }

        );
    }

    /**
     * App report keys are likewise ordered by the report ID returned by getAppReportID.
     */
    public static List<AppReportDO.PK> getAppReportPKsForCollection(List<AppReport> reports) {
        return getPKsForCollection(reports,
            new PrimaryKeyFinder<AppReportDO.PK, AppReport>()
            {
                public AppReportDO.PK getPrimaryKey(final AppReport o) {
                    return new AppReportDO.PK(o.getAppReportID());
                }
            },
            new SortFieldFinder<AppReport>()
            {
                public Comparable getSortField(AppReport o)  {
                    return o.getAppReportID();
                }
            }

        );
    }

    /**
     * Bindings are ordered by the name of the bound account. The account is loaded through the
     * manager once per binding while the sort keys are built, and a binding whose account cannot
     * be found aborts the call.
     */
    public static List<AccountBindingDO.PK> getAccountBindingPKsForDomain(Domain domain,
                                                                          final EntityManager manager)
    {
        List<AccountBinding> bindings = domain.getAccountBindings();

        return getPKsForCollection(bindings,
            new PrimaryKeyFinder<AccountBindingDO.PK, AccountBinding>()
            {
                public AccountBindingDO.PK getPrimaryKey(final AccountBinding o) {
                    return new AccountBindingDO.PK(o.getDomainID(), o.getAccountID());
                }
            },
            new SortFieldFinder<AccountBinding>()
            {
                public Comparable getSortField(AccountBinding accountBinding) {
                    Account account = manager.find(Account.class, accountBinding.getAccountID());
                    if (account == null) {
                        throw new EJBException("Unable to find account with ID=" + accountBinding.getAccountID());
                    }
                    return account.getName();
                }
            }
        );
    }

    /**
     * Bindings are ordered by the dot-separated token of the bound domain, compared ignoring case.
     * The domain is loaded once per binding, and a missing one aborts the call.
     */
    public static List<AccountBindingDO.PK> getAccountBindingPKsForAccount(Account account,
                                                                           final EntityManager manager)
    {
        List<AccountBinding> bindings = account.getAccountBindings();

        return getPKsForCollection(bindings,
            new PrimaryKeyFinder<AccountBindingDO.PK, AccountBinding>()
            {
                public AccountBindingDO.PK getPrimaryKey(final AccountBinding o) {
                    return new AccountBindingDO.PK(o.getDomainID(), o.getAccountID());
                }
            },
            new SortFieldFinder<AccountBinding>()
            {
                public Comparable getSortField(AccountBinding accountBinding) {
                    Domain domain = manager.find(Domain.class, accountBinding.getDomainID());
                    if (domain == null) {
                        throw new EJBException("Unable to find domain with ID=" + accountBinding.getDomainID());
                    }
                    return SessionUtils.generateDomainToken(domain);
                }
            }
        );
    }

    /**
     * This and the audit getters below share one shape. With AUDIT_VIEW the DAO's key list is
     * returned as is. Otherwise the shared AuditDO.PK.EMPTY_LIST is returned. A DAOException
     * becomes an EJBException whose text holds the key value and the DAO message.
     */
    public static List<AuditDO.PK> getAuditForFirmware(FirmwareDO.PK pk, SessionStateHandle ssh) {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForFirmware(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for firmware=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Product audit keys use the same AUDIT_VIEW gate and the DAO's getAuditForProduct query.
     */
    public static List<AuditDO.PK> getAuditForApplianceProduct(ApplianceProductDO.PK pk,
                                                               SessionStateHandle ssh)
    {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForProduct(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for product=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Role audit entries come from the DAO unchanged once AUDIT_VIEW is held.
     */
    public static List<AuditDO.PK> getAuditForRole(RoleDO.PK pk, SessionStateHandle ssh) {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForRole(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for role=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Configuration-profile audit keys follow the same AUDIT_VIEW rule.
     */
    public static List<AuditDO.PK> getAuditForConfProfile(ConfigurationProfileDO.PK pk,
                                                          SessionStateHandle ssh)
    {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForConfProfile(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for profile=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Account audit keys follow the same AUDIT_VIEW rule.
     */
    public static List<AuditDO.PK> getAuditForAccount(AccountDO.PK pk, SessionStateHandle ssh) {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForAccount(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for account=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Appliance audit keys follow the same AUDIT_VIEW rule.
     */
    public static List<AuditDO.PK> getAuditForAppliance(ApplianceDO.PK pk, SessionStateHandle ssh) {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForAppliance(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for appliance=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Alert audit keys follow the same AUDIT_VIEW rule.
     */
    public static List<AuditDO.PK> getAuditForAlert(AlertDO.PK pk, SessionStateHandle ssh) {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForAlert(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for alert=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Domain audit keys follow the same AUDIT_VIEW rule.
     */
    public static List<AuditDO.PK> getAuditForDomain(DomainDO.PK pk, SessionStateHandle ssh) {
        if(ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.AUDIT_VIEW)){
            try{
                return DAOFactory.getAuditDAO().getAuditForDomain(pk);
            } catch(DAOException e) {
                throw new EJBException("Unable to find audit for domain=" + pk.getPKValue()
                    + " : " + e.getMessage());
            }
        } else {
            return AuditDO.PK.EMPTY_LIST;
        }
    }

    /**
     * Requires APPLIANCE_LOG_VIEW and returns the ApplianceLogDAO's key list for the appliance.
     * Otherwise it falls through to the shared empty list.
     */
    public static List<ApplianceLogDO.PK> getApplianceLog(ApplianceDO.PK pk, SessionStateHandle ssh)
    {
        if (ServerBeanFactory.getUserSessionManagement()
            .isPrivileged(ssh, Privilege.APPLIANCE_LOG_VIEW))
        {
            try {
                return DAOFactory.getApplianceLogDAO().getLogPKs(pk);
            } catch (DAOException e) {
                throw new EJBException("Unable to find applianceLog for domain=" +
                    pk.getPKValue() + " : " + e.getMessage());
            }
        }
        return ApplianceLogDO.PK.EMPTY_LIST;
    }

    /**
     * Convenience form that always sorts the keys by their natural ordering.
     */
    public static <T extends DataObject.PK,E> List<T> getPKsForCollection(List<E> col,
                                                                          PrimaryKeyFinder<T, E> primaryKeyFinder)
    {
        return getPKsForCollection(col, primaryKeyFinder, true);
    }

    /**
     * A null col yields a new, empty, modifiable list. Otherwise each element maps to one key, in
     * order, with no duplicate removal, and needSort controls whether the natural ordering is then
     * applied.
     */
    public static <T extends DataObject.PK,E> List<T> getPKsForCollection(List<E> col,
                                                                          PrimaryKeyFinder<T, E> primaryKeyFinder,
                                                                          boolean needSort)
    {
        if (col == null) {
            return new ArrayList<>();
        }

        int size = col.size();
        List<T> pks = new ArrayList<>(size);

        for (E o : col) {
            pks.add(primaryKeyFinder.getPrimaryKey(o));
        }

        if (needSort) {
            Collections.sort(pks);
        }

        return pks;
    }

    /**
     * Builds one key per element and records each key's sort field, then orders the keys by those
     * fields. Null fields come first, two Strings are compared ignoring case, and other values use
     * their own compareTo. For example, sort fields "beta", "Alpha" and null give the key order
     * null, "Alpha", "beta".
     */
    public static <T extends DataObject.PK,E> List<T> getPKsForCollection(List<E> col,
                                                                          PrimaryKeyFinder<T, E> primaryKeyFinder,
                                                                          SortFieldFinder<E> sortFieldFinder)
    {
        if (col == null) {
            return new ArrayList<>();
        }

        int size = col.size();
        List<T> pks = new ArrayList<>(size);
        // The map is keyed by object identity, so two value-equal keys still keep their own sort
        // fields and lookups do not depend on the PK's equals or hashCode.
        final Map<T,Comparable> map = new IdentityHashMap<>();

        for (E o : col) {
            T pk = primaryKeyFinder.getPrimaryKey(o);
            pks.add(pk);
            // Each sort field is computed exactly once per element before sorting. Finders that
            // hit the EntityManager therefore run n times rather than once per comparison.
            map.put(pk, (Comparable) sortFieldFinder.getSortField(o));
        }

        Collections.sort(pks, new Comparator<T>()
        {
            public int compare(T o1, T o2) {
                Comparable c1 = map.get(o1);
                Comparable c2 = map.get(o2);
                // Identical references, including two nulls, compare as equal. Distinct but equal
                // Strings fall through to compareToIgnoreCase, which also returns 0.
                if (c1 == c2) {
                    return 0;
                } else if (c1 == null) {
                    return -1;
                } else if (c2 == null) {
                    return 1;
                }
                if (c1 instanceof String && c2 instanceof String) {
                    return ((String) c1).compareToIgnoreCase((String) c2);
                }
                return c1.compareTo(c2);
            }
        });

        return pks;
    }

    /**
     * Returns the backup with the strictly latest date, or null for an empty collection. Ties keep
     * the first backup met in iteration order. A backup dated at or before the epoch can never
     * win, because the search starts at Timestamp 0, and every backup needs a non-null date.
     */
    public static ConfigurationBackup getLatestConfigurationBackup(Appliance appliance)
    {
        Collection confBackups = appliance.getConfigurationBackups();
        ConfigurationBackup latestBackup = null;
        Timestamp latestTime = new Timestamp(0);

        for (Iterator iterator = confBackups.iterator(); iterator.hasNext();) {
            ConfigurationBackup confBackup = (ConfigurationBackup) iterator.next();
            if (latestTime.before(confBackup.getBackupDate())) {
                latestBackup = confBackup;
                latestTime = confBackup.getBackupDate();
            }
        }
        return latestBackup;
    }

    /**
     * Mirror of the latest search: it starts from Long.MAX_VALUE and keeps strictly earlier dates.
     * Ties go to the first backup met, and an empty collection yields null.
     */
    public static ConfigurationBackup getFirstConfigurationBackup(final Appliance appliance)
    {
        Collection confBackups = appliance.getConfigurationBackups();
        ConfigurationBackup earliestBackup = null;
        Timestamp earliestTime = new Timestamp(Long.MAX_VALUE);

        for (Iterator iterator = confBackups.iterator(); iterator.hasNext();) {
            ConfigurationBackup confBackup = (ConfigurationBackup) iterator.next();
            if (earliestTime.after(confBackup.getBackupDate())) {
                earliestBackup = confBackup;
                earliestTime = confBackup.getBackupDate();
            }
        }

        return earliestBackup;
    }

    /**
     * Breadth-first walk over required actions (navigation true) or dependent actions (navigation
     * false), level by level. Every action is expanded once, even with cycles. Hidden actions are
     * still expanded, but only visible ones are returned, and the starting action never is. For
     * example, if A requires hidden B, B requires visible C, and C requires A, the result is [C].
     */
    public static List<Action> getRequiredActions(Action action, boolean navigation) {
        Set<Integer> processedIds = new HashSet<>();
        List<Action> processed = new ArrayList<>();

        List<Action> currentActions = new ArrayList<>();
        currentActions.add(action);
        // Seeding processedIds with the start action stops a cycle from leading back to it or
        // adding it to the result.
        processedIds.add(action.getActionID());

        while (!currentActions.isEmpty()) {
            List<Action> tmpActions = new ArrayList<>();

            for (Object currentAction : currentActions) {
                Action curAction = (Action) currentAction;
                for (Action tmpAction : getDirectRequiredActions(curAction, navigation)) {

                    if (!processedIds.contains(tmpAction.getActionID())) {
                        tmpActions.add(tmpAction);
                        processedIds.add(tmpAction.getActionID());

                        if (tmpAction.getIsVisible() != null && tmpAction.getIsVisible()){
                            processed.add(tmpAction);
                        }
                    }
                }
            }
            currentActions = tmpActions;
        }
        return processed;
    }

    private static List<Action> getDirectRequiredActions(Action action, boolean navigation) {
        return navigation ? action.getRequiredActions() : action.getDependantActions();
    }

    public static ProxySession findProxySessionByIdentifier(final String sessionIdentifier)
        throws FinderException
    {
        return ServerBeanFactory.getEntityHelperBean()
            .findProxySessionBySessionIdentifier(sessionIdentifier);
    }

    /**
     * Zero padding for hex codes. Characters of 128 or more give two to four hex digits, so at
     * most two fill characters are taken.
     */
    private static final char[] ALIGMENT_FILL = { '0', '0', '0' };
    private static final Pattern DOUBLE_BACKSLASH_PATTERN = Pattern.compile("\\\\\\\\");
    private static final Pattern BACKSLASH_PATTERN = Pattern.compile("\\\\");

    /**
     * Doubles every existing backslash, then replaces each occurrence of char2Escape with a
     * backslash followed by four lowercase hex digits. The doubling lets unescapeUnicodeString
     * tell produced sequences from original text. Example: a\é becomes a\\\00e9. A null string or
     * a character below 128 is returned unchanged.
     */
    public static String escapeUnicodeString(String s, char char2Escape) {
        if(s != null && char2Escape >= 128) {
            s = BACKSLASH_PATTERN.matcher(s).replaceAll("\\\\\\\\");
            String rep = Integer.toHexString(char2Escape);
            // In a replacement string, four backslashes in the Java literal produce one literal
            // backslash in the output.
            rep = "\\\\" + new String(ALIGMENT_FILL, 0, 4 - rep.length()) + rep;
            return s.replaceAll(new String(new char[] {char2Escape}), rep);
        }
        return s;
    }

    /**
     * Inverse of escapeUnicodeString for the same character. A null string or a character below
     * 128 passes through untouched.
     */
    public static String unescapeUnicodeString(String s, char char2Unescape) {
        if(s != null && char2Unescape >= 128) {
            String pat = Integer.toHexString(char2Unescape);
            // For 0xE9 the regex matches \00e9 only when preceded by an even run of backslashes,
            // which are kept. Only lowercase hex is matched, so \00E9 is left alone.
            pat = "(?<!\\\\)((?:\\\\\\\\)*)\\\\" + new String(ALIGMENT_FILL, 0, 4 - pat.length()) + pat;
            // The group $1 puts back the even run of backslashes captured before the escape
            // sequence.
            s = s.replaceAll(pat, "$1" + new String(new char[] {char2Unescape}));
            // Each pair of backslashes is collapsed to one after the escape sequences are
            // replaced.
            return DOUBLE_BACKSLASH_PATTERN.matcher(s).replaceAll("\\\\");
        }
        return s;
    }
    
    /**
     * Splits domain tokens on literal dots. Trailing empty segments are dropped, so "root." splits
     * to a single name.
     */
    private static Pattern DOMAIN_SEPARATOR_PTRN = Pattern.compile("\\.");
    /**
     * @return Global root domain.
     */
    public static Domain getGlobalRootDomain() {
    	// The global root is looked up through the EntityHelper by the fixed primary key in
    	// ModelConstants on every call.
    	return (Domain) ServerBeanFactory.getEntityHelperBean().find(Domain.class, ModelConstants.GLOBAL_ROOT_DOMAIN_PK.getPKValue());
    }
    
    /**
     * A token is valid when its first segment names the global root, ignoring case, and each later
     * segment names a direct child of the domain matched before it. For example, root.sales.eu
     * needs a child sales under the root and a child eu under sales. A null token is rejected
     * immediately.
     */
    public static boolean isDomainTokenValid(String domainToken) {
    	if(domainToken == null)
    		return false;
    	Domain domain = getGlobalRootDomain();
    	String[] domainNames = DOMAIN_SEPARATOR_PTRN.split(domainToken);
    	if(domainNames.length == 0 || !domain.getName().equalsIgnoreCase(domainNames[0]))
    		return false;
    	for(int i = 1; i < domainNames.length; i++) {
    		String domainName = domainNames[i];
    		Collection children = domain.getChildDomains();
    		// Resetting to null means a segment with no matching child ends the check with false.
    		domain = null;
    		for(Iterator it = children.iterator(); it.hasNext();) {
    		    Domain child = (Domain) it.next();
    			if(child.getName().equalsIgnoreCase(domainName)) {
    				domain = child;
    				break;
    			}
    		}
    		if(domain == null)
    			return false;
    	}
    	return true;
    }
    
    /**
     * Add root domain name to the domain token if the token does not start with it.
     */
    public static String addRootDomainTokenIfNeed(final String domainToken) {
        // If the first segment is not the global root's name, compared ignoring case, the root
        // name and a dot are prepended. With a root named ROOT, "sales" becomes "ROOT.sales",
        // while "root.sales" is returned unchanged.
        Domain domain = getGlobalRootDomain();
        String[] domainNames = DOMAIN_SEPARATOR_PTRN.split(domainToken);
    	if(domainNames.length == 0 || !domain.getName().equalsIgnoreCase(domainNames[0]))
			return domain.getName()+ "." + domainToken;
    	else
    		return domainToken; 
    } 
    
    // 0 - assigned; 1 - unassigned, token matches its domain; 2 - unassigned, token differs
    public static int getApplianceStatus(Appliance appliance) {
    	// For an unassigned appliance, the token is rebuilt from its stored domain and compared
    	// with the appliance's own token by exact, case-sensitive equals.
    	if(!appliance.isAssigned()) {
			String tok = SessionUtils.generateDomainToken((Domain) ServerBeanFactory.getEntityHelperBean().find(Domain.class, appliance.getDomainID()));
			return tok.equals(appliance.getDomainToken()) ? 1 : 2;
		} else
    		return 0;
    }
    
    /**
     * Runs the named query findByVendorAndProduct with the vendor and product parameters. The raw
     * result list is returned through an unchecked cast.
     */
    public static List<ApplianceProduct> getApplianceProduct(final Integer vendorIdentifier,
                                                             final Integer productIdentifier,
                                                             final EntityManager manager)
    {
        Query namedQuery = manager.createNamedQuery("findByVendorAndProduct");
        namedQuery.setParameter("vendor", vendorIdentifier);
        namedQuery.setParameter("product", productIdentifier);
        return (List<ApplianceProduct>)namedQuery.getResultList();
    }
    
    /**
     * @return Domain ID of the appliance. If the appliance has domain token, find the corresponding domain ID;
     * <br>otherwise, return global root domain ID.   
     */
    public static Integer getDomainID(Appliance appliance) {
    	// An assigned appliance reports its stored domain ID directly. Only unassigned appliances
    	// are resolved through their domain token.
    	if(appliance.isAssigned()) {
    		return appliance.getDomainID();
    	}else {
    		String domainToken = appliance.getDomainToken();
    		if(StringUtils.isEmpty(domainToken)) {
    			return ModelConstants.GLOBAL_ROOT_DOMAIN_PK.getPKValue();
    		}else {
    			// StringTokenizer skips empty segments, so "root..sales" resolves like
    			// "root.sales". This differs from the split used in isDomainTokenValid. The token
    			// is trimmed first.
    			StringTokenizer tok = new StringTokenizer(domainToken.trim(), ".");
    			Domain domain = EntityUtils.getGlobalRootDomain();
    			if(tok.hasMoreTokens()) {
    				String dom = tok.nextToken();
    				// A first segment other than the root name sends the appliance to the global
    				// root domain rather than being matched further.
    				if(!domain.getName().equalsIgnoreCase(dom)) {
    					return ModelConstants.GLOBAL_ROOT_DOMAIN_PK.getPKValue();
    				}
    			}
    			// The walk descends one child per segment, ignoring case. At the first unmatched
    			// segment it stops and returns the deepest domain matched so far. For example,
    			// root.sales.xx.eu yields the ID of sales.
    			while(tok.hasMoreElements()) {
    				String dom = (String) tok.nextElement();
    				List<Domain> childDomains = domain.getChildDomains();
    				boolean found = false;
    				for(Domain childDomain : childDomains) {
    					if(dom.equalsIgnoreCase(childDomain.getName())) {
    						domain = childDomain;
    						found = true;
    						break;
    					}
    				}
    				//When domain token is found to be invalid, then return current domain.
    				if(!found) {
    					break;
    				}
    			}
    			return domain.getDomainID();
    		}
    	}
    }

    /**
     * Deserializes the heartbeat blob into an ApplianceSpecificSectionDO. It returns null when the
     * appliance has no heartbeat, the heartbeat has no blob, or the blob has no content.
     */
    public static ApplianceSpecificSectionDO getSpecificSection(Appliance appliance) {
        ApplianceHB appHB = appliance.getApplianceHB();
        if (appHB != null && appHB.getBlob() != null) {
            ApplianceHBBlob blob = appHB.getBlob();
            if (blob != null && blob.getContent() != null) {
                return (ApplianceSpecificSectionDO) StreamUtil.deserializeObject(blob.getContent());
            }
        }
        return null;
    }

    /**
     * Same deserialization, starting from a heartbeat entity. A null heartbeat yields null.
     */
    public static ApplianceSpecificSectionDO getSpecificSection(ApplianceHB applianceHB) {
        if (applianceHB != null && applianceHB.getBlob() != null) {
            ApplianceHBBlob blob = applianceHB.getBlob();
            if (blob != null && blob.getContent() != null) {
                return (ApplianceSpecificSectionDO) StreamUtil.deserializeObject(blob.getContent());
            }
        }
        return null;
    }

    /**
     * Rejects a role if any of its actions includes the appliance-product register or delete
     * operation. The first such action throws DOValidationException with the matching message.
     */
    public static void checkRegisterDeleteApplianceProductPrivilegeApplicability(final Role role) 
        throws DOValidationException
    {
        List<Action> actionsCol = role.getActions();
        // Both operation keys are resolved once through the role management bean before the loop,
        // not once per action.
        OperationDO.PK registerOperationPK = ServerBeanFactory.getRoleManagementBean()
            .getOperation(Privilege.APPLIANCE_PRODUCT_REGISTER.getOperationCode()).getOperationPK();
        OperationDO.PK deleteOperationPK = ServerBeanFactory.getRoleManagementBean()
            .getOperation(Privilege.APPLIANCE_PRODUCT_DELETE.getOperationCode()).getOperationPK();

        for (Iterator iter = actionsCol.iterator(); iter.hasNext();) {
            Action action = (Action) iter.next();
            try {
                // Operation lists come from the RoleManagementBean static cache keyed by action
                // ID, not from the entity. A FinderException from the cache is rethrown as
                // EJBException.
                ActionDO actionDO = RoleManagementBean.STATIC_CACHE
                    .getActionDO(new ActionDO.PK(action.getActionID()));
                Collection<OperationDO.PK> operationPKs = actionDO.getOperationPKs();
                if (operationPKs.contains(registerOperationPK)) {
                    throw new DOValidationException("The role with 'Register appliance product' " +
                        "privilege can only be assigned to the account in the root domain");
                }
                if (operationPKs.contains(deleteOperationPK)) {
                    throw new DOValidationException("The role with 'Delete appliance product' " +
                        "privilege can only be assigned to the account in the root domain");
                }
            } catch(FinderException e) {
                throw new EJBException(e);
            }
        }
    }

    /**
     * Supplies the value each element is ordered by. The getPKsForCollection comparator casts it
     * to Comparable and compares Strings ignoring case.
     */
    private interface SortFieldFinder<T> {
        Comparable getSortField(T entity);
    }

    /**
     * Maps one entity to its data-object primary key. getPKsForCollection calls it once per
     * element, in collection order.
     */
    private interface PrimaryKeyFinder<T extends DataObject.PK, E> {
        T getPrimaryKey(E entity);
    }
}
