/*
 * Converts between JPA entities and data objects in both directions, using only static methods.
 * The set* methods copy editable DO fields onto an entity and return that same entity. Along the
 * way they normalize names with trimEntityName and write the normalized value back into the DO, so
 * caller and entity agree. The get* methods build or fill a DO, and some take a SessionStateHandle
 * and EntityManager because privileges and domain visibility decide which keys they expose.
 * Related collections are mostly attached as RemoteList instances owned by the DO rather than
 * filled here, and audit lookups go through DAOFactory, turning DAOException into FinderException.
 * setAccountDO is the only method that calls persist.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.appaudit.ReportPersistenceManager;
import com.lanroto.impact.dao.DAOFactory;
import com.lanroto.impact.ejb.ServerBeanFactory;
import com.lanroto.impact.ejb.entity.Account;
import com.lanroto.impact.ejb.entity.AccountBinding;
import com.lanroto.impact.ejb.entity.Action;
import com.lanroto.impact.ejb.entity.ActionGroup;
import com.lanroto.impact.ejb.entity.Alert;
import com.lanroto.impact.ejb.entity.AlertNotification;
import com.lanroto.impact.ejb.entity.AppAudit;
import com.lanroto.impact.ejb.entity.AppAuditReport;
import com.lanroto.impact.ejb.entity.AppReport;
import com.lanroto.impact.ejb.entity.AppReportDefinition;
import com.lanroto.impact.ejb.entity.Appliance;
import com.lanroto.impact.ejb.entity.ApplianceProduct;
import com.lanroto.impact.ejb.entity.AppliedProfile;
import com.lanroto.impact.ejb.entity.ConfigurationBackup;
import com.lanroto.impact.ejb.entity.ConfigurationProfile;
import com.lanroto.impact.ejb.entity.Domain;
import com.lanroto.impact.ejb.entity.Firmware;
import com.lanroto.impact.ejb.entity.Operation;
import com.lanroto.impact.ejb.entity.Person;
import com.lanroto.impact.ejb.entity.ProductBinding;
import com.lanroto.impact.ejb.entity.Role;
import com.lanroto.impact.ejb.entity.ScheduledCommand;
import com.lanroto.impact.ejb.entity.ScheduledEvent;
import com.lanroto.impact.exception.DAOException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.plugin.ApplianceSectionDO;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.util.EntityUtils;
import com.lanroto.impact.util.RemoteList;
import com.lanroto.impact.util.SessionUtils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible for mapping between persistence (JPA) entities
 * and DataObject (DO) instances. The get methods accept an entity instance and return the
 * corresponding DO instance; the set methods copy DO values into the entity. If a get method
 * accepts a second argument it will fill this instance and return it.
 */
public class EntityAdapter {

    /**
     * Private so that the class, which holds only static members, cannot be instantiated.
     */
    private EntityAdapter() {
    }
    
    /**
     * Copies the scheduling fields and returns the same entity. Key fields such as the scheduled
     * event and account IDs are not touched here.
     */
    public static ScheduledEvent setScheduledEventDO(ScheduledEvent bObj, ScheduledEventDO doObj) {
        // With a null CommandDO the entity keeps the command parameters it already had, rather
        // than having them cleared.
        if (doObj.getCommandDO() != null) {
            // getScheduledEventDO rebuilds a CommandDO from this same string, so the two
            // conversions must stay in step.
            bObj.setCommandParameters(doObj.getCommandDO().getLongTermPersistenceString());
        }
        bObj.setCreated(doObj.getCreated());
        bObj.setDescription(doObj.getDescription());
        bObj.setEventEndTime(doObj.getEventEndTime());
        bObj.setEventEveryDays(doObj.getEventEveryDays());
        bObj.setEventNextDate(doObj.getEventNextDate());
        bObj.setEventStartTime(doObj.getEventStartTime());
        bObj.setNumberOfOccurences(doObj.getNumberOfOccurences());
        bObj.setRangeEndDate(doObj.getRangeEndDate());
        bObj.setRangeStartDate(doObj.getRangeStartDate());
        bObj.setRangeOfOccurences(doObj.getRangeOfOccurences());
        bObj.setAlertID(doObj.getAlertID());
        return bObj;
    }
    
    /**
     * Only the applied flag is copied. The appliance and configuration profile IDs that form the
     * key stay as they are on the entity.
     */
    public static AppliedProfile setAppliedProfileDO(AppliedProfile bObj, AppliedProfileDO doObj) {
        bObj.setApplied(doObj.getApplied());
        return bObj;
    }
    
    /**
     * Precondition: bObj.getPerson() must be non-null, because its fields are written without a
     * check.
     */
    public static Account setAccountDO(Account bObj, AccountDO doObj, EntityManager manager) {
        // Normalizing into the DO first leaves caller and entity with the same name; for example "
        // ops   admin " becomes "ops admin" in both.
        doObj.setName(trimEntityName(doObj.getName()));
        bObj.setName(doObj.getName());
        bObj.setDescription(doObj.getDescription());
        bObj.setIsInactive(doObj.getInactive());
        bObj.setMustChangePassword(doObj.getMustChangePassword());
        bObj.setSecurityMode(doObj.getSecurityMode());
        // Certificate dates become Timestamps built from their millisecond value. A null date
        // clears the column instead of being skipped.
        bObj.setCertNotAfter(doObj.getCertificateExpires() == null ? null
                : new Timestamp(doObj.getCertificateExpires().getTime()));
        bObj.setCertNotBefore(doObj.getCertificateRenewed() == null ? null
                : new Timestamp(doObj.getCertificateRenewed().getTime()));
        final Person person = bObj.getPerson();
        person.setPersonName(doObj.getPersonName());
        person.setEMail(doObj.getEMail());
        person.setDetails(doObj.getDetails());
        person.setGmAddress(doObj.getGmAddress());
        person.setLmDomain(doObj.getLmDomain());
        person.setLmLicense(doObj.getLmLicense());
        
        // Both the account and its person are passed to persist, since the person fields were
        // written on a separate entity.
        manager.persist(bObj);
        manager.persist(person);
        
        return bObj;        
    }
    
    /**
     * Copies the name plus the heartbeat, retention and timeout settings. The parent domain,
     * primary account and bindings are left unchanged.
     */
    public static Domain setDomainDO(Domain bObj, DomainDO doObj) {
        doObj.setName(trimEntityName(doObj.getName()));
        bObj.setName(doObj.getName());
        bObj.setDescription(doObj.getDescription());
        bObj.setHbInterval(doObj.getHbInterval());
        bObj.setMaxBackupNumber(doObj.getMaxBackupNumber());
        // The entity and DO names differ for this field, and getDomainDO maps it back the same
        // way.
        bObj.setMaxAppAuditReportNumber(doObj.getMaxApplianceAuditReportNumber());
        bObj.setMaxAlertLogNumber(doObj.getMaxAlertLogNumber());
        bObj.setHbLatencyInterval(doObj.getHbLatencyInterval());
        bObj.setHbPingInterval(doObj.getHbPingInterval());
        bObj.setApplianceUnknownStateTimeout(doObj.getApplianceUnknownStateTimeout());
        return bObj;
    }
    
    /**
     * The appliance name is normalized. The revision goes through commons-lang
     * StringUtils.lowerCase, which returns null for null, so "V2" is stored as "v2". Unlike
     * setFirmwareDO, it is not passed through trimEntityName.
     */
    public static Appliance setApplianceDO(Appliance bObj, ApplianceDO doObj) {
        doObj.setName(trimEntityName(doObj.getName()));
        bObj.setName(doObj.getName());
        bObj.setFwRevision(StringUtils.lowerCase(doObj.getFwRevision()));
        bObj.setSerialNumber(doObj.getSerialNumber());
        bObj.setFeatureMask(doObj.getFeatureMask());
        bObj.setCookie(doObj.getCookie());
        bObj.setMasterApplianceId(doObj.getMasterApplianceId());
        return bObj;        
    }
    
    /**
     * getAppliancePK() must be non-null, because its PK value is read directly. Only the
     * description and the appliance are copied.
     */
    public static ScheduledCommand setScheduledCommandDO(ScheduledCommand bObj, ScheduledCommandDO doObj) {
        bObj.setDescription(doObj.getDescription());
        bObj.setApplianceID(doObj.getAppliancePK().getPKValue());
        return bObj;
    }
    
    /**
     * Copies the normalized name, the description and the icon index. Applicable roles and actions
     * are not written here.
     */
    public static Role setRoleDO(Role bObj, RoleDO doObj) {
        doObj.setName(trimEntityName(doObj.getName()));
        bObj.setName(doObj.getName());
        bObj.setDescription(doObj.getDescription());
        bObj.setAccountIconIndex(doObj.getAccountIconIndex());
        return bObj;
    }
    
    /**
     * Stamps updated with the current time on every call, whether or not any value changed.
     */
    public static ConfigurationProfile setConfigurationProfileDO(ConfigurationProfile bObj, 
            ConfigurationProfileDO doObj) {
        doObj.setName(trimEntityName(doObj.getName()));
        bObj.setName(doObj.getName());
        bObj.setDescription(doObj.getDescription());
        // The Boolean is stored as an integer: TRUE gives 1, and FALSE or null gives 0.
        // getConfigurationProfileDO reads 0 back as false, so null and false end in the same
        // state.
        bObj.setIsShared(Boolean.TRUE.equals(doObj.getIsShared()) ? 1 : 0); 
        bObj.setUpdated(new Timestamp(System.currentTimeMillis()));
        return bObj;
    }
    
    /**
     * Only the product name is copied, after normalization.
     */
    public static ApplianceProduct setApplianceProductDO(ApplianceProduct bObj, ApplianceProductDO doObj) {
        doObj.setProductName(trimEntityName(doObj.getProductName()));
        bObj.setProductName(doObj.getProductName());
        return bObj;
    }
    
    /**
     * Besides the description, stamps updated with the current time on each call.
     */
    public static Firmware setFirmwareDO(Firmware bObj, FirmwareDO doObj) {
        bObj.setDescription(doObj.getDescription());
        // The revision is collapsed first and then lower-cased, so " V1.0  Beta " becomes "v1.0
        // beta", and the result is also written back into the DO.
        doObj.setFwRevision(StringUtils.lowerCase(trimEntityName(doObj.getFwRevision())));
        bObj.setFwRevision(doObj.getFwRevision());
        bObj.setUpdated(new Timestamp(System.currentTimeMillis()));
        return bObj;
    }
    
    public static Alert setAlertDO(Alert bObj, AlertDO doObj) {
        doObj.setAlertName(trimEntityName(doObj.getAlertName()));
        bObj.setAlertName(doObj.getAlertName());
        bObj.setAlertContent(EntityUtils.escapeUnicodeString(doObj.getAlertContent(), '\u0394'));
        // The shared and disabled flags are copied as they are, unlike the profile setter, which
        // converts its shared flag to 1 or 0.
        bObj.setIsShared(doObj.getIsShared());
        bObj.setIsDisabled(doObj.getIsDisabled());
        return bObj;
    }
    
    /**
     * Only the email and URL are copied. The alert, appliance and notification IDs on the entity
     * stay unchanged.
     */
    public static AlertNotification setAlertNotificationDO(AlertNotification bObj, 
            AlertNotificationDO doObj) {
        bObj.setEmail(doObj.getEmail());
        bObj.setUrl(doObj.getURL());
        return bObj;
    }
    
    /**
     * getProductBindingDO maps only the composite key of domain and product. This setter copies
     * nothing and returns the entity as given.
     */
    public static ProductBinding setProductBindingDO(ProductBinding bObj, ProductBindingDO doObj) {
        return bObj;
    }
    
    public static AccountBinding setAccountBindingDO(AccountBinding bObj, AccountBindingDO doObj) {
        return bObj;
    }
    
    public static ScheduledEventDO getScheduledEventDO(ScheduledEvent bObj) {
        return getScheduledEventDO(bObj, new ScheduledEventDO());
    }
    
    /**
     * Fills doObj from the entity and returns it. The account and event keys are wrapped only when
     * their entity ID is non-null, so an unsaved event yields null PKs instead of PKs around null.
     */
    public static ScheduledEventDO getScheduledEventDO(ScheduledEvent bObj, ScheduledEventDO doObj) {
        doObj.setAccountPK(bObj.getAccountID() == null ?
                null : new AccountDO.PK(bObj.getAccountID())); 
        // A CommandDO is always constructed, even from null parameters, so getCommandDO() on the
        // result is never null.
        doObj.setCommandDO(new CommandDO(bObj.getCommandParameters()));        
        doObj.setScheduledEventPK(bObj.getScheduledEventID() == null ? 
                null : new ScheduledEventDO.PK(bObj.getScheduledEventID()));
        doObj.setCreated(bObj.getCreated());
        doObj.setEventEndTime(bObj.getEventEndTime());
        doObj.setEventEveryDays(bObj.getEventEveryDays());
        doObj.setEventNextDate(bObj.getEventNextDate());
        doObj.setEventStartTime(bObj.getEventStartTime());
        doObj.setNumberOfOccurences(bObj.getNumberOfOccurences());
        doObj.setRangeEndDate(bObj.getRangeEndDate());
        doObj.setRangeStartDate(bObj.getRangeStartDate());
        doObj.setRangeOfOccurences(bObj.getRangeOfOccurences());
        doObj.setDescription(bObj.getDescription());
        doObj.setAlertID(bObj.getAlertID());
        // The scheduled command keys are resolved immediately through EntityUtils rather than
        // attached as a RemoteList.
        doObj.setScheduledCommandPKs(EntityUtils.getScheduledCommandPKsForScheduledEvent(bObj));
        return doObj;
    }
    
    public static AppliedProfileDO getAppliedProfileDO(AppliedProfile bObj) {
    	return getAppliedProfileDO(bObj, new AppliedProfileDO());
    }
    
    /**
     * The appliance PK is null when the appliance ID is null. The composite AppliedProfileDO.PK
     * and the ConfigurationProfileDO.PK are built whatever the IDs hold.
     */
    public static AppliedProfileDO getAppliedProfileDO(AppliedProfile bObj, AppliedProfileDO doObj) {
        doObj.setAppliancePK(bObj.getApplianceID() == null ? null :
        	new ApplianceDO.PK(bObj.getApplianceID()));
        doObj.setAppliedProfilePK(new AppliedProfileDO.PK(bObj.getApplianceID(), bObj.getConfigurationProfileID()));
        doObj.setConfigurationProfilePK(new ConfigurationProfileDO.PK(bObj.getConfigurationProfileID()));
        doObj.setApplied(bObj.getApplied());
        return doObj;
    }
    
    public static AccountDO getAccountDO(Account bObj, SessionStateHandle ssh) {
        return getAccountDO(bObj, new AccountDO(), ssh);
    }
    
    /**
     * Fills doObj from the account, its person and its domain. Flags that are null on the entity
     * map to false, and suspension is derived rather than stored. Scheduled events, audits and
     * account bindings are attached as RemoteLists owned by doObj.
     */
    public static AccountDO getAccountDO(Account bObj, AccountDO doObj, SessionStateHandle ssh) {
        doObj.setName(bObj.getName());        
        doObj.setAccountPK(new AccountDO.PK(bObj.getAccountID()));
        doObj.setDomainPK(DomainDO.PK.create(bObj.getDomainID()));
        doObj.setRolePK(new RoleDO.PK(bObj.getRoleID()));
        // The password is never copied out, and any value left in a reused doObj is cleared.
        doObj.setPassword(null);
        doObj.setDescription(bObj.getDescription());
        doObj.setLastLoginAttemptTime(bObj.getLastLoginAttemptTime());
        // Null inactive and must-change-password flags become false, so the DO never carries null
        // for them.
        doObj.setInactive(bObj.getIsInactive() == null ? false : bObj.getIsInactive());
        doObj.setMustChangePassword(bObj.getMustChangePassword() == null ? false 
        								: bObj.getMustChangePassword());
        doObj.setCreated(bObj.getCreated());
        // Suspension is computed by SessionUtils.isAccountSuspended from the entity at conversion
        // time.
        doObj.setSuspended(SessionUtils.isAccountSuspended(bObj));
        doObj.setOid(bObj.getOid());
        doObj.setSecurityMode(bObj.getSecurityMode());
        doObj.setCertificateExpires(bObj.getCertNotAfter());
        doObj.setCertificateRenewed(bObj.getCertNotBefore());
        doObj.setScheduledEventPKs(new RemoteList<ScheduledEventDO.PK>(doObj, ScheduledEventDO.PK.class));
        final RemoteList<AccountBindingDO.PK> accountBindings = 
            new RemoteList<AccountBindingDO.PK>(doObj, AccountBindingDO.PK.class);
        accountBindings.setLoadObjects(false);
        doObj.setAccountBindingPKs(accountBindings);
        
        final Person person = bObj.getPerson();        
        // Unlike setAccountDO, a missing person is tolerated here. The person fields of doObj are
        // then left untouched.
        if (person != null) {
            doObj.setPersonName(person.getPersonName());
            doObj.setEMail(person.getEMail());
            doObj.setDetails(person.getDetails());
            doObj.setGmAddress(person.getGmAddress());
            doObj.setLmDomain(person.getLmDomain());
            doObj.setLmLicense(person.getLmLicense());            
        }
        final Domain dom = bObj.getDomain();
        // Starts as FALSE and turns TRUE only when the domain's primary account equals this entity
        // by equals. A null domain or a null primary account leaves it FALSE.
        doObj.setIsPrimary(Boolean.FALSE);
        if (dom != null && dom.getPrimaryAccount() != null 
        		&& dom.getPrimaryAccount().equals(bObj)) {
        	doObj.setIsPrimary(Boolean.TRUE);			
		}
        doObj.setAuditPKs(new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class));
        return doObj;
    }

    public static DomainDO getDomainDO(Domain bObj, SessionStateHandle ssh, EntityManager manager) {
        return getDomainDO(bObj, new DomainDO(), ssh, manager);
    }
    
    /**
     * Fills doObj from the domain, with content that depends on the session. The appliance audit
     * key is set only with DOMAIN_APPLIANCE_AUDIT_USE, and parent and child links only with
     * DOMAIN_VIEW. Appliance status counts are recomputed on every call, and most collections are
     * RemoteLists owned by doObj.
     */
    public static DomainDO getDomainDO(Domain bObj, DomainDO doObj, 
                SessionStateHandle ssh, EntityManager manager) {
        // domainID must be non-null, because it is compared with equals and passed to the count
        // helpers.
        final Integer domainID = bObj.getDomainID();
        doObj.setName(bObj.getName());                
        final DomainDO.PK pk = DomainDO.PK.create(domainID);
        doObj.setDomainPK(pk);
        doObj.setDescription(bObj.getDescription());
        if (ServerBeanFactory.getUserSessionManagement().
                isPrivileged(ssh, Privilege.DOMAIN_APPLIANCE_AUDIT_USE)) {
            // When the session holds this privilege, getAppAudit() must be non-null, since its ID
            // is read directly.
            doObj.setApplianceAuditPK(new ApplianceAuditDO.PK(bObj.getAppAudit().getAppAuditId()));
        }
        doObj.setDomainTokenMixedCase(SessionUtils.generateDomainTokenMixedCase(bObj));
        if (ServerBeanFactory.getUserSessionManagement().isPrivileged(ssh, Privilege.DOMAIN_VIEW)) {
            // The session's root domain is given a null parent, so the DO never points above that
            // root. Any other domain gets its own parent, or null when it has none.
            if (!domainID.equals(ServerBeanFactory.getUserSessionManagement().getRootDomainForSession(ssh).getPKValue())) {
                final Integer parentId = bObj.getParentDomainID();
                doObj.setParentDomainPK((parentId == null) ? null : DomainDO.PK.create(parentId));
            } else {
                // for root domain parent should be null
                doObj.setParentDomainPK(null);
            }
            // Child keys are listed only when SessionUtils.isDomainWithPrimaryAccountVisible
            // allows it. Otherwise the EMPTY_LIST constant is set instead of null.
            if (SessionUtils.isDomainWithPrimaryAccountVisible(bObj, ssh, manager)) {
                doObj.setChildDomainPKs(EntityUtils.getChildDomainPKsForDomain(bObj));
            } else {
                doObj.setChildDomainPKs(DomainDO.PK.EMPTY_LIST);
            }
        } else {
            // Without DOMAIN_VIEW both links are cleared, so the session sees the domain with no
            // parent and no children.
            doObj.setParentDomainPK(null);
            doObj.setChildDomainPKs(DomainDO.PK.EMPTY_LIST);
        }

        doObj.setPrimaryAccountPK(bObj.getPrimaryAccountID() == null ? 
                  null : new AccountDO.PK(bObj.getPrimaryAccountID()));
        // Here isPrimary means the domain has any primary account. In getAccountDO the same flag
        // means the account is its domain's primary account.
        doObj.setIsPrimary(bObj.getPrimaryAccountID() == null ? Boolean.FALSE : Boolean.TRUE);
        doObj.setHbInterval(bObj.getHbInterval());
        doObj.setMaxBackupNumber(bObj.getMaxBackupNumber());
        doObj.setMaxApplianceAuditReportNumber(bObj.getMaxAppAuditReportNumber());
        doObj.setMaxAlertLogNumber(bObj.getMaxAlertLogNumber());
        doObj.setHbLatencyInterval(bObj.getHbLatencyInterval());
        doObj.setHbPingInterval(bObj.getHbPingInterval());
        doObj.setApplianceUnknownStateTimeout(bObj.getApplianceUnknownStateTimeout());
        // Each of the five counts is a separate EntityUtils call keyed by domainID, so converting
        // many domains makes five calls per domain.
        doObj.setConnectedAppNumber(EntityUtils.getConnectedAppNumberForDomain(domainID));
        doObj.setDisconnectedAppNumber(EntityUtils.getDisconnectedAppNumberForDomain(domainID));
        doObj.setFailedAppNumber(EntityUtils.getFailedAppNumberForDomain(domainID));
        doObj.setDisabledAppNumber(EntityUtils.getDisabledAppNumberForDomain(domainID));
        doObj.setUnknownAppNumber(EntityUtils.getUnknownAppNumberForDomain(domainID));
        doObj.setConfigurationProfilePKs(
                new RemoteList<ConfigurationProfileDO.PK>(doObj, ConfigurationProfileDO.PK.class));
        doObj.setAlertPKs(
                new RemoteList<AlertDO.PK>(doObj, AlertDO.PK.class));
        {
            final RemoteList<ProductBindingDO.PK> productBindings = 
                new RemoteList<ProductBindingDO.PK>(doObj, ProductBindingDO.PK.class);
            // Both binding lists are created with setLoadObjects(false), unlike the profile,
            // alert, report definition, appliance and account lists here.
            productBindings.setLoadObjects(false);
            doObj.setProductBindingPKs(productBindings);
        }
        {
            final RemoteList<AccountBindingDO.PK> accountBindings = 
                new RemoteList<AccountBindingDO.PK>(doObj, AccountBindingDO.PK.class);
            accountBindings.setLoadObjects(false);
            doObj.setAccountBindingPKs(accountBindings);
        }
        doObj.setAppReportDefinitionPKs(
                new RemoteList<AppReportDefinitionDO.PK>(doObj, AppReportDefinitionDO.PK.class));
        doObj.setAppliancePKs(
                new RemoteList<ApplianceDO.PK>(doObj, ApplianceDO.PK.class));
        doObj.setAccountPKs(
                new RemoteList<AccountDO.PK>(doObj, AccountDO.PK.class));
        // The five audit lists share the element type AuditDO.PK and differ only in the PK class
        // given to setLoadParams. That same class is the key each list is stored under in
        // auditMap, so auditMap.get(AlertDO.PK.class) returns the list loaded with
        // AlertDO.PK.class. Keep key and load parameter matched when adding a view.
        final RemoteList<AuditDO.PK> applianceAuditRemoteList = 
            new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class);
        applianceAuditRemoteList.setLoadParams(ApplianceDO.PK.class);
        final RemoteList<AuditDO.PK> accountAuditRemoteList = 
            new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class);
        accountAuditRemoteList.setLoadParams(AccountDO.PK.class);
        final RemoteList<AuditDO.PK> confProfileAuditRemoteList = 
            new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class);
        confProfileAuditRemoteList.setLoadParams(ConfigurationProfileDO.PK.class);
        final RemoteList<AuditDO.PK> alertAuditRemoteList = 
            new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class);
        alertAuditRemoteList.setLoadParams(AlertDO.PK.class);
        final RemoteList<AuditDO.PK> domainAuditRemoteList = 
            new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class);
        domainAuditRemoteList.setLoadParams(DomainDO.PK.class);
        final Map<Class<? extends DataObject.PK>, List<AuditDO.PK>> auditMap = 
            new HashMap<Class<? extends DataObject.PK>, List<AuditDO.PK>>();
        auditMap.put(ApplianceDO.PK.class, applianceAuditRemoteList);
        auditMap.put(AccountDO.PK.class, accountAuditRemoteList);
        auditMap.put(ConfigurationProfileDO.PK.class, confProfileAuditRemoteList);
        auditMap.put(AlertDO.PK.class, alertAuditRemoteList);
        auditMap.put(DomainDO.PK.class, domainAuditRemoteList);
        doObj.setAudit(auditMap);
        return doObj;
    }

    /**
     * Delegates to the audit DAO for the domain view. The four methods below follow the same
     * pattern for the appliance, alert, account and profile views.
     */
    public static List<AuditDO.PK> getAuditForDomainView(DomainDO.PK domainPK) throws FinderException {
        try {
            return DAOFactory.getAuditDAO().getAuditForDomainView(domainPK);
        } catch (DAOException e) {
            // initCause returns Throwable, hence the cast back to FinderException. The DAO message
            // is appended to the text and the original exception is kept as the cause.
            throw (FinderException)new FinderException("Unable to find audit : " + e.getMessage()).initCause(e);
        }
    }

    public static List<AuditDO.PK> getAuditForAppView(DomainDO.PK domainPK) throws FinderException {
        try {
            return DAOFactory.getAuditDAO().getAuditForAppView(domainPK);
        } catch (DAOException e) {
            throw (FinderException)new FinderException("Unable to find audit : " + e.getMessage()).initCause(e);
        }
    }

    public static List<AuditDO.PK> getAuditForAlertView(DomainDO.PK domainPK) throws FinderException {
        try {
            return DAOFactory.getAuditDAO().getAuditForAlertView(domainPK);
        } catch (DAOException e) {
            throw (FinderException)new FinderException("Unable to find audit : " + e.getMessage()).initCause(e);
        }
    }

    public static List<AuditDO.PK> getAuditForAccountView(DomainDO.PK domainPK) throws FinderException {
        try {
            return DAOFactory.getAuditDAO().getAuditForAccountView(domainPK);
        } catch (DAOException e) {
            throw (FinderException)new FinderException("Unable to find audit : " + e.getMessage()).initCause(e);
        }
    }

    public static List<AuditDO.PK> getAuditForConfProfileView(DomainDO.PK domainPK) throws FinderException {
        try {
            return DAOFactory.getAuditDAO().getAuditForConfProfileView(domainPK);
        } catch (DAOException e) {
            throw (FinderException)new FinderException("Unable to find audit : " + e.getMessage()).initCause(e);
        }
    }
    
    /**
     * Conversion is delegated to the entity's own getDataObject with the session handle. The
     * result is cast, so the entity must return an ApplianceDO.
     */
    public static ApplianceDO getApplianceDO(Appliance bObj, SessionStateHandle ssh) {
        return (ApplianceDO)bObj.getDataObject(ssh);
    }
    
    public static ScheduledCommandDO getScheduledCommandDO(ScheduledCommand bObj) {
        return getScheduledCommandDO(bObj, new ScheduledCommandDO());
    }
    
    /**
     * bObj.getScheduledEvent() must be non-null. A command counts as ordinary when its event has
     * no alert ID, so alert-driven commands get false.
     */
    public static ScheduledCommandDO getScheduledCommandDO(ScheduledCommand bObj, ScheduledCommandDO doObj) {
        doObj.setDescription(bObj.getDescription());
        doObj.setAppliancePK(new ApplianceDO.PK(bObj.getApplianceID()));
        doObj.setScheduledEventPK(new ScheduledEventDO.PK(bObj.getScheduledEventID()));
        doObj.setOrdinary(bObj.getScheduledEvent().getAlertID() == null);
        // The command PK is composite, built from the command ID and its event ID.
        doObj.setScheduledCommandPK(new ScheduledCommandDO.PK(
                bObj.getScheduledCommandID(), bObj.getScheduledEventID()));
        return doObj;
    }
    
    public static RoleDO getRoleDO(Role bObj, SessionStateHandle ssh) {     
        return getRoleDO(bObj, new RoleDO(), ssh);
    }
    
    /**
     * Applicable roles and visible actions are resolved immediately through EntityUtils. Accounts
     * and audits are attached as RemoteLists owned by doObj.
     */
    public static RoleDO getRoleDO(Role bObj, RoleDO doObj, SessionStateHandle ssh) {
        doObj.setName(bObj.getName());
        doObj.setDescription(bObj.getDescription());
        doObj.setAccountIconIndex(bObj.getAccountIconIndex());
        doObj.setApplicableRolePKs(EntityUtils.getRolePKsForCollection(
                bObj.getApplicableRoles()));
        doObj.setRolePK(new RoleDO.PK(bObj.getRoleID()));
        // Uses the visible-action lookup for the role instead of copying every action the entity
        // holds.
        doObj.setActionPKs(EntityUtils.getVisibleActionPKsForRole(bObj));
        doObj.setAccountPKs(
                new RemoteList<AccountDO.PK>(doObj, AccountDO.PK.class));
        doObj.setAuditPKs(
                new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class));
        return doObj;
    }
    
    public static ConfigurationBackupDO getConfigurationBackupDO(ConfigurationBackup bObj) {
        return getConfigurationBackupDO(bObj, new ConfigurationBackupDO());
    }
    
    /**
     * Maps only the keys, the backup date and the content size. Both keys are wrapped whatever the
     * IDs hold.
     */
    public static ConfigurationBackupDO getConfigurationBackupDO(ConfigurationBackup bObj, 
            ConfigurationBackupDO doObj) {
        doObj.setAppliancePK(new ApplianceDO.PK(bObj.getApplianceID()));
        doObj.setConfigurationBackupPK(new ConfigurationBackupDO.PK(bObj.getConfigurationBackupID()));
        doObj.setBackupDate(bObj.getBackupDate());
        doObj.setContentSize(bObj.getContentSize());
        return doObj;
    }
           
    public static OperationDO getOperationDO(Operation bObj) {
        return getOperationDO(bObj, new OperationDO());
    }
    
    public static OperationDO getOperationDO(Operation bObj, OperationDO doObj) {
        doObj.setOperationCode(bObj.getOperationCode());
        doObj.setOperationName(bObj.getOperationName());
        doObj.setOperationPK(new OperationDO.PK(bObj.getOperationID()));
        // Null role-required and secure-mode-required flags both become false.
        doObj.setRoleRequired((bObj.getRoleRequired() == null) ? false : bObj.getRoleRequired());
        doObj.setSecureModeRequired((bObj.getSecureModeRequired() == null) ? 
                false : bObj.getSecureModeRequired());
        return doObj;
    }

    public static ConfigurationProfileDO getConfigurationProfileDO(ConfigurationProfile bObj,
                SessionStateHandle sessionStateHandle, EntityManager manager) {
        return getConfigurationProfileDO(bObj, new ConfigurationProfileDO(), sessionStateHandle, manager);
    }
    
    /**
     * Fills doObj from the profile. The shared flag is read from the integer column: null or 0
     * gives false, and any other value, such as 1 or 2, gives true. For a shared profile whose
     * owning domain the session cannot see, the domain key is hidden and applied profiles are
     * taken from the session-aware EntityUtils lookup. Otherwise the owning domain key and all
     * applied profiles are set.
     */
    public static ConfigurationProfileDO getConfigurationProfileDO(ConfigurationProfile bObj, 
                ConfigurationProfileDO doObj, SessionStateHandle sessionStateHandle, EntityManager manager) {
        doObj.setName(bObj.getName());
        doObj.setDescription(bObj.getDescription());
        doObj.setConfigurationProfilePK(
                new ConfigurationProfileDO.PK(bObj.getConfigurationProfileID()));
        doObj.setIsShared(bObj.getIsShared() != null && 
            !Integer.valueOf(0).equals(bObj.getIsShared()));
        doObj.setUpdated(bObj.getUpdated());
        doObj.setCreated(bObj.getCreated());
        doObj.setContentSize(bObj.getContentSize());
        // Reads the shared flag from doObj as set a few lines above, so this test must stay after
        // that assignment.
        if (Boolean.TRUE.equals(doObj.getIsShared()) && 
                !SessionUtils.isDomainVisible(bObj.getDomain(), sessionStateHandle, manager)) {
            doObj.setDomainPK(null);
            doObj.setAppliedProfilePKs(
                    EntityUtils.getAppliedProfilePKsForSharedConfigurationProfile(bObj, 
                            sessionStateHandle, manager));
        } else {
            doObj.setDomainPK(DomainDO.PK.create(bObj.getDomainID()));
            doObj.setAppliedProfilePKs(
                    EntityUtils.getAppliedProfilePKsForConfigurationProfile(bObj));
        }               
        doObj.setAuditPKs(
                new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class));
        return doObj;
    }
    
    public static ApplianceProductDO getApplianceProductDO(ApplianceProduct bObj, 
                SessionStateHandle ssh) {
        return getApplianceProductDO(bObj, new ApplianceProductDO(), ssh);
    }
    
    /**
     * Copies the key, the product name and the vendor and product identifiers. Firmware, bindings,
     * appliances, alerts and audits are attached as RemoteLists owned by doObj.
     */
    public static ApplianceProductDO getApplianceProductDO(ApplianceProduct bObj,
                ApplianceProductDO doObj, SessionStateHandle ssh) {
        doObj.setApplianceProductPK(ApplianceProductDO.PK.create(bObj.getApplianceProductID()));
        doObj.setProductName(bObj.getProductName());
        doObj.setVendorId(bObj.getVendorIdentifier());
        doObj.setProductId(bObj.getProductIdentifier());
        doObj.setFirmwarePKs(
                new RemoteList<FirmwareDO.PK>(doObj, FirmwareDO.PK.class));
        doObj.setProductBindingPKs(
                new RemoteList<ProductBindingDO.PK>(doObj, ProductBindingDO.PK.class));
        doObj.setAppliancePKs(
                new RemoteList<ApplianceDO.PK>(doObj, ApplianceDO.PK.class));
        doObj.setAlertPKs(
                new RemoteList<AlertDO.PK>(doObj, AlertDO.PK.class));
        doObj.setAuditPKs(
                new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class));
        return doObj;
    }
    
    public static FirmwareDO getFirmwareDO(Firmware bObj, SessionStateHandle sessionStateHandle) {
        return getFirmwareDO(bObj, new FirmwareDO(), sessionStateHandle);
    }
    
    /**
     * The file size comes from the entity's content size and the file name from its firmware file
     * name. Appliances and audits are RemoteLists.
     */
    public static FirmwareDO getFirmwareDO(Firmware bObj, FirmwareDO doObj, 
                SessionStateHandle sessionStateHandle) {
        doObj.setDescription(bObj.getDescription());
        doObj.setFwRevision(bObj.getFwRevision());
        doObj.setApplianceProductPK(ApplianceProductDO.PK.create(bObj.getApplianceProductID()));
        doObj.setFirmwarePK(new FirmwareDO.PK(bObj.getFirmwareID()));
        doObj.setFileSize(bObj.getContentSize());
        doObj.setFileName(bObj.getFwFileName());
        doObj.setAppliancePKs(
                new RemoteList<ApplianceDO.PK>(doObj, ApplianceDO.PK.class));
        doObj.setAuditPKs(
                new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class));
        return doObj;
    }
    
    public static ActionGroupDO getActionGroupDO(ActionGroup bObj) {
        return getActionGroupDO(bObj, new ActionGroupDO());
    }
    
    /**
     * Actions come from the entity helper bean's findVisibleActionsForGroup, keyed by the group
     * ID, rather than from a collection on the entity. That makes a bean call on every conversion.
     */
    public static ActionGroupDO getActionGroupDO(ActionGroup bObj, ActionGroupDO doObj) {
        doObj.setActionPKs(EntityUtils.getActionPKsForCollection(
                ServerBeanFactory.getEntityHelperBean().
                    findVisibleActionsForGroup(bObj.getActionGroupID())));
        doObj.setActionGroupName(bObj.getActionGroupName());
        doObj.setActionGroupPK(new ActionGroupDO.PK(bObj.getActionGroupID()));
        return doObj;
    }
    
    public static ActionDO getActionDO(Action bObj) {
        return getActionDO(bObj, new ActionDO());
    }
    
    /**
     * Required and dependant actions both come from EntityUtils.getRequiredActions, with the flag
     * choosing the direction: true for required actions, false for dependant ones.
     */
    public static ActionDO getActionDO(Action bObj, ActionDO doObj) {
        doObj.setActionCode(bObj.getActionCode());
        doObj.setActionName(bObj.getActionName());
        doObj.setIsDefaultValue(
                (bObj.getDefaultValue() == null) ? false : bObj.getDefaultValue());
        doObj.setRequiredActionPKs(
                EntityUtils.getActionPKsForCollection(EntityUtils.getRequiredActions(bObj, true)));
        doObj.setDependantActionPKs(
                EntityUtils.getActionPKsForCollection(EntityUtils.getRequiredActions(bObj, false)));
        doObj.setActionGroupPK(new ActionGroupDO.PK(bObj.getActionGroupID()));
        doObj.setOperationPKs(
                EntityUtils.getOperationPKsForCollection(bObj.getOperations()));
        doObj.setActionPK(new ActionDO.PK(bObj.getActionID()));
        // Starts as FALSE and becomes TRUE at the first operation whose roleRequired is non-null
        // and true, where the loop stops. Operations flagged null, false, true give TRUE on the
        // third; null and false alone leave FALSE.
        doObj.setRoleRequired(Boolean.FALSE);
        // getOperations() must be non-null, because it is both converted above and iterated here.
        for (Iterator iterator = bObj.getOperations().iterator(); iterator.hasNext();) {
            Operation operation = (Operation)iterator.next();
            if (operation.getRoleRequired() != null && operation.getRoleRequired()) {
                doObj.setRoleRequired(Boolean.TRUE);
                break;
            }
        }
        return doObj;
    }
    
    public static AlertDO getAlertDO(Alert bObj, SessionStateHandle ssh, EntityManager manager) {
        return getAlertDO(bObj, new AlertDO(), ssh, manager);
    }
    
    /**
     * A null entity returns null rather than the supplied doObj, so callers of either overload
     * must check the result.
     */
    public static AlertDO getAlertDO(Alert bObj, AlertDO doObj, 
                SessionStateHandle ssh, EntityManager manager) {
        if (bObj == null) {
            return null;
        }
        doObj.setAlertName(bObj.getAlertName());
        doObj.setAlertContent(
                EntityUtils.unescapeUnicodeString(bObj.getAlertContent(), '\u0394'));
        doObj.setUpdated(bObj.getUpdated());
        doObj.setCreated(bObj.getCreated());
        // Null shared and disabled flags become false.
        doObj.setIsShared(bObj.getIsShared() == null ? false : bObj.getIsShared());
        doObj.setIsDisabled(bObj.getIsDisabled() == null ? false : bObj.getIsDisabled());
        // Unlike the profile mapper, the visibility check applies whether or not the alert is
        // shared. A hidden domain yields a null domain key.
        if (SessionUtils.isDomainVisible(bObj.getDomain(), ssh, manager)) {
            doObj.setDomainPK(DomainDO.PK.create(bObj.getDomainID()));
        } else {
            doObj.setDomainPK(null);
        }
        doObj.setApplianceProductPK(ApplianceProductDO.PK.create(bObj.getApplianceProductID()));
        doObj.setAlertPK(new AlertDO.PK(bObj.getAlertID()));
        doObj.setAlertNotificationPKs(
                new RemoteList<AlertNotificationDO.PK>(doObj, AlertNotificationDO.PK.class));
        doObj.setScheduledEventPKs(
                new RemoteList<ScheduledEventDO.PK>(doObj, ScheduledEventDO.PK.class));
        doObj.setAlertLogPKs(
                new RemoteList<AlertLogDO.PK>(doObj, AlertLogDO.PK.class));
        doObj.setAuditPKs(
                new RemoteList<AuditDO.PK>(doObj, AuditDO.PK.class));
        return doObj;
    }
    
    public static AlertNotificationDO getAlertNotificationDO(AlertNotification bObj) {
        return getAlertNotificationDO(bObj, new AlertNotificationDO());
    }
    
    public static AlertNotificationDO getAlertNotificationDO(AlertNotification bObj, 
            AlertNotificationDO doObj) {
        // The notification, alert and appliance keys are all wrapped without a null check.
        doObj.setAlertNotificationPK(new AlertNotificationDO.PK(bObj.getAlertNotificationID()));
        doObj.setAlertPK(new AlertDO.PK(bObj.getAlertID()));
        doObj.setAppliancePK(new ApplianceDO.PK(bObj.getApplianceID()));
        doObj.setEmail(bObj.getEmail());
        doObj.setURL(bObj.getUrl());
        return doObj;
    }
    
    public static ProductBindingDO getProductBindingDO(ProductBinding bObj) {
        return getProductBindingDO(bObj, new ProductBindingDO());
    }
    
    public static ProductBindingDO getProductBindingDO(ProductBinding bObj, ProductBindingDO doObj) {
        // The binding key is composite, built from the domain ID and the appliance product ID.
        doObj.setProductBindingPK(new ProductBindingDO.PK(bObj.getDomainID(), bObj.getApplianceProductID()));
        return doObj;
    }
    
    public static AccountBindingDO getAccountBindingDO(AccountBinding bObj) {
        return getAccountBindingDO(bObj, new AccountBindingDO());
    }
    
    public static AccountBindingDO getAccountBindingDO(AccountBinding bObj, AccountBindingDO doObj) {
        doObj.setAccountBindingPK(new AccountBindingDO.PK(bObj.getDomainID(), bObj.getAccountID()));
        // A null recurse flag becomes false.
        doObj.setDoRecurse(bObj.getDoRecurse() == null ? false : bObj.getDoRecurse());
        return doObj;
    }
    
    public static ApplianceSectionDO getApplianceSectionDO(Appliance bObj) {
        // A null appliance yields a new empty ApplianceSectionDO, so this method never returns
        // null. Otherwise the entity builds the section itself.
        if (bObj == null) {
            return new ApplianceSectionDO();
        }
        return bObj.getApplianceSectionDO();
    }
    
    /**
     * Always builds a new DO, and appAudit must be non-null. Report keys are attached as a
     * RemoteList owned by the new DO.
     */
    public static ApplianceAuditDO getApplianceAuditDO(AppAudit appAudit) {
        final ApplianceAuditDO auditDO = new ApplianceAuditDO();
        auditDO.setApplianceAuditPK(new ApplianceAuditDO.PK(appAudit.getAppAuditId()));
        auditDO.setDomainPK(DomainDO.PK.create(appAudit.getDomainId()));
        auditDO.setEMails(appAudit.getEMail());
        
        final Boolean isDisabled = appAudit.getIsDisabled();
        // A null disabled flag becomes TRUE, so an audit with no stored flag counts as disabled.
        // Most other flags in this class map null to false.
        auditDO.setIsDisabled(isDisabled == null ? Boolean.TRUE : isDisabled);
        
        auditDO.setSchedulerType(appAudit.getScheduleType());
        auditDO.setReportPKs(new RemoteList<ApplianceAuditReportDO.PK>(auditDO, ApplianceAuditReportDO.PK.class));
        
        return auditDO;
    }
    
    /**
     * Copies emails, schedule type and the disabled flag. A null disabled flag is written as null
     * here, not turned into TRUE.
     */
    public static AppAudit setApplianceAuditDO (AppAudit appAudit, ApplianceAuditDO auditDO) {
        appAudit.setEMail(auditDO.getEMails());
        appAudit.setScheduleType(auditDO.getSchedulerType());
        appAudit.setIsDisabled(auditDO.getIsDisabled());
        return appAudit;
    }
    
    public static ApplianceAuditReportDO getApplianceAuditReportDO(AppAuditReport report) {
        // ReportPersistenceManager.getInstance picks a handler for this report, whose deserialize
        // rebuilds the DO. The cast means that handler must produce an ApplianceAuditReportDO.
        return (ApplianceAuditReportDO) ReportPersistenceManager.getInstance(report).deserialize(report);
    }
    
    /**
     * Only the expression and name are copied. Product, domain and reports on the entity are left
     * unchanged.
     */
    public static AppReportDefinition setAppReportDefinitionDO(final AppReportDefinition appReportDefinition, 
            final AppReportDefinitionDO appReportDefinitionDO) {
        appReportDefinition.setExpression(appReportDefinitionDO.getReportDefinitionExpression());
        appReportDefinition.setName(appReportDefinitionDO.getReportDefinitionName());
        return appReportDefinition;
    }
    
    /**
     * Always builds a new DO, since no overload takes one to fill. Report keys are resolved
     * immediately from getReports() through EntityUtils.
     */
    public static AppReportDefinitionDO getAppReportDefinitionDO(final AppReportDefinition appReportDefinition) {
        final AppReportDefinitionDO aDO = new AppReportDefinitionDO();
        aDO.setAppReportDefinitionPK(
                new AppReportDefinitionDO.PK(appReportDefinition.getAppReportDefinitionID()));
        aDO.setReportDefinitionName(appReportDefinition.getName());
        aDO.setApplianceProductPK(ApplianceProductDO.PK.create(appReportDefinition.getApplianceProductID()));
        aDO.setDomainPK(DomainDO.PK.create(appReportDefinition.getDomainID()));
        aDO.setReportDefinitionExpression(appReportDefinition.getExpression());
        aDO.setReportPKs(EntityUtils.getAppReportPKsForCollection(
                appReportDefinition.getReports()));
        return aDO;
    }
    
    public static AppReportDO getAppReportDO(final AppReport report) {
        // Uses the same deserialization path as getApplianceAuditReportDO, but casts to
        // AppReportDO.
        return (AppReportDO) ReportPersistenceManager.getInstance(report).deserialize(report);
    }
    
    private static final int LAZY_COLLECTION_PAGE_SIZE = 80;
    
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(EntityAdapter.class.getName());
    
    /**
     * Trims the name and collapses each run of whitespace characters into a single space.
     */
    public static String trimEntityName(final String entityName) {
        // Null passes through as null, so setters can normalize optional names without a check.
        if (entityName == null) {
            return null;
        }
        // Trimming first means leading and trailing runs add no space at all. trim only strips
        // characters up to U+0020, though, so other whitespace at an end that
        // Character.isWhitespace accepts becomes one trailing or leading space.
        final String result = entityName.trim();
        final StringBuilder sb = new StringBuilder();
        // True while inside a whitespace run, so only the first character of each run adds a
        // space. For "a \t\n b" the result is 'a', one space, then 'b', giving "a b". An empty or
        // all-space input yields "".
        boolean skipWhitespaces = false;
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (Character.isWhitespace(c)) {
                if (!skipWhitespaces) {
                    // Character 32 is the plain space, so tabs and newlines inside a name are
                    // replaced rather than kept.
                    sb.append((char)32);
                }
                skipWhitespaces = true;
            } else {
                skipWhitespaces = false;
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
