/*
 * Caches client-side data objects by primary key in one shared map and fetches any missing object
 * from the server. Each PK class, and some PK array classes, is registered at class load with a
 * reflective call chain that ends in a transport method; readObject runs that chain and merges
 * every entry of the returned map into the store. Writes and post-load reads go through
 * DataMapBranch, so a thread that has started a branch loads into a private map until it commits.
 * The first cache checks, removal and clearing always use the shared map, which can also be saved
 * to and restored from a file.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.forms.DataChangeListener;
import com.lanroto.impact.client.transport.AccountManagementTransport;
import com.lanroto.impact.client.transport.AlertLogManagementTransport;
import com.lanroto.impact.client.transport.AlertManagementTransport;
import com.lanroto.impact.client.transport.AppReportManagementTransport;
import com.lanroto.impact.client.transport.ApplianceAuditManagementTransport;
import com.lanroto.impact.client.transport.ApplianceManagementTransport;
import com.lanroto.impact.client.transport.AuditManagementTransport;
import com.lanroto.impact.client.transport.ConfigurationManagementTransport;
import com.lanroto.impact.client.transport.DomainManagementTransport;
import com.lanroto.impact.client.transport.RepositoryManagementTransport;
import com.lanroto.impact.client.transport.RoleManagementTransport;
import com.lanroto.impact.client.transport.SchedulerManagementTransport;
import com.lanroto.impact.client.util.PKsProvider;
import com.lanroto.impact.util.CollectionUtils;
import com.lanroto.impact.util.DataProviderFactory;
import com.lanroto.impact.util.FieldLoaderFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class DataMap implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(DataMap.class.getName());

    static final long serialVersionUID = -5477970446902668831L;
    /**
     * Eager singleton returned by getInstance; serialize, deserialize and the lock in
     * DataMapBranch.commit all use this object.
     */
    protected static final DataMap instance = new DataMap();
    /**
     * Notified in insertion order by fireDataChanged; a listener added twice is called twice, and
     * remove drops only its first occurrence.
     */
    protected List<DataChangeListener> alDataChangeListeners = new ArrayList<DataChangeListener>();
    /**
     * The shared store. ConcurrentHashMap rejects null keys and values, so putting or merging a
     * null directly into it throws NullPointerException.
     */
    private final Map<DataObject.PK, DataObject> hashMap = new ConcurrentHashMap<DataObject.PK, DataObject>(4096);
    /**
     * Wraps this same map object, so writes made while no branch is started on the current thread
     * land directly in hashMap.
     */
    private final DataMapBranch branch = new DataMapBranch(hashMap);

    /**
     * Maps a PK class, or a PK array class for batch loads, to the reflective calls that fetch it;
     * filled by the static block below and read by readObject and by the batch check in
     * get(Collection, Class, boolean).
     */
    private static final CallSequence CALL_SEQUENCE = new CallSequence();

    static {
        FieldLoaderFactory.registerFieldLoader(new RemoteFieldLoader());
        DataProviderFactory.registerDataLoader(new PKsProvider());
        try {
            // Each entry pairs a CallSequence transport getter with a transport method looked up
            // with that same PK class as its parameter, so getMethod fails here if a transport
            // signature stops matching its key class.
            CALL_SEQUENCE.register(DomainDO.PK.class, new Method[]{
                    CallSequence.DOMAIN_TRANSPORT_GETTER,
                    DomainManagementTransport.class.getMethod("getDomain", DomainDO.PK.class)
            });
            CALL_SEQUENCE.register(AccountDO.PK.class, new Method[]{
                    CallSequence.ACCOUNT_TRANSPORT_GETTER,
                    AccountManagementTransport.class.getMethod("getAccount", AccountDO.PK.class)
            });
            CALL_SEQUENCE.register(AccountBindingDO.PK.class, new Method[]{
                    CallSequence.DOMAIN_TRANSPORT_GETTER,
                    DomainManagementTransport.class.getMethod("getAccountBinding", AccountBindingDO.PK.class)
            });
            // Array registrations like this one let get(Collection, Class, boolean) fetch all
            // missing keys of that type in one server call instead of one call per key.
            CALL_SEQUENCE.register(AccountBindingDO.PK[].class, new Method[]{
                    CallSequence.DOMAIN_TRANSPORT_GETTER,
                    DomainManagementTransport.class.getMethod("getAccountBindings", AccountBindingDO.PK[].class)
            });
            CALL_SEQUENCE.register(ApplianceDO.PK.class, new Method[]{
                    CallSequence.APPLIANCE_TRANSPORT_GETTER,
                    ApplianceManagementTransport.class.getMethod("getAppliance", ApplianceDO.PK.class)
            });
            CALL_SEQUENCE.register(ApplianceDO.PK[].class, new Method[]{
                    CallSequence.APPLIANCE_TRANSPORT_GETTER,
                    ApplianceManagementTransport.class.getMethod("getAppliances", ApplianceDO.PK[].class)
            });
            CALL_SEQUENCE.register(ScheduledCommandDO.PK.class, new Method[]{
                    CallSequence.SCHEDULER_TRANSPORT_GETTER,
                    SchedulerManagementTransport.class.getMethod("getScheduledCommand", ScheduledCommandDO.PK.class)
            });
            CALL_SEQUENCE.register(ScheduledEventDO.PK.class, new Method[]{
                    CallSequence.SCHEDULER_TRANSPORT_GETTER,
                    SchedulerManagementTransport.class.getMethod("getScheduledEvent", ScheduledEventDO.PK.class)
            });
            CALL_SEQUENCE.register(ConfigurationProfileDO.PK.class, new Method[]{
                    CallSequence.CONFIGURATION_TRANSPORT_GETTER,
                    ConfigurationManagementTransport.class.getMethod("getConfigurationProfile",
                            ConfigurationProfileDO.PK.class)
            });
            CALL_SEQUENCE.register(ApplianceProductDO.PK.class, new Method[]{
                    CallSequence.REPOSITORY_TRANSPORT_GETTER,
                    RepositoryManagementTransport.class.getMethod("getApplianceProduct", ApplianceProductDO.PK.class)
            });
            CALL_SEQUENCE.register(FirmwareDO.PK.class, new Method[]{
                    CallSequence.REPOSITORY_TRANSPORT_GETTER,
                    RepositoryManagementTransport.class.getMethod("getFirmware", FirmwareDO.PK.class)
            });
            CALL_SEQUENCE.register(AppliedProfileDO.PK.class, new Method[]{
                    CallSequence.CONFIGURATION_TRANSPORT_GETTER,
                    ConfigurationManagementTransport.class.getMethod("getAppliedProfile", AppliedProfileDO.PK.class)
            });
            CALL_SEQUENCE.register(ConfigurationBackupDO.PK.class, new Method[]{
                    CallSequence.CONFIGURATION_TRANSPORT_GETTER,
                    ConfigurationManagementTransport.class.getMethod("getConfigurationBackup",
                            ConfigurationBackupDO.PK.class)
            });
            CALL_SEQUENCE.register(OperationDO.PK.class, new Method[]{
                    CallSequence.ROLE_TRANSPORT_GETTER,
                    RoleManagementTransport.class.getMethod("getOperation", OperationDO.PK.class)
            });
            // This method and getRepository take no parameter; getRoleManagementRepositoryDO and
            // getRepositoryDO reach them through fixed PK constants.
            CALL_SEQUENCE.register(RoleManagementRepositoryDO.PK.class, new Method[]{
                    CallSequence.ROLE_TRANSPORT_GETTER,
                    RoleManagementTransport.class.getMethod("getRolesRepository")
            });
            CALL_SEQUENCE.register(RoleDO.PK.class, new Method[]{
                    CallSequence.ROLE_TRANSPORT_GETTER,
                    RoleManagementTransport.class.getMethod("getRole", RoleDO.PK.class)
            });
            CALL_SEQUENCE.register(RepositoryDO.PK.class, new Method[]{
                    CallSequence.REPOSITORY_TRANSPORT_GETTER,
                    RepositoryManagementTransport.class.getMethod("getRepository")
            });
            CALL_SEQUENCE.register(AlertDO.PK.class, new Method[]{
                    CallSequence.ALERT_TRANSPORT_GETTER,
                    AlertManagementTransport.class.getMethod("getAlert", AlertDO.PK.class)
            });
            CALL_SEQUENCE.register(AlertNotificationDO.PK.class, new Method[]{
                    CallSequence.ALERT_TRANSPORT_GETTER,
                    AlertManagementTransport.class.getMethod("getAlertNotification", AlertNotificationDO.PK.class)
            });
            CALL_SEQUENCE.register(ProductBindingDO.PK.class, new Method[]{
                    CallSequence.DOMAIN_TRANSPORT_GETTER,
                    DomainManagementTransport.class.getMethod("getProductBinding", ProductBindingDO.PK.class)
            });
            CALL_SEQUENCE.register(ProductBindingDO.PK[].class, new Method[]{
                    CallSequence.DOMAIN_TRANSPORT_GETTER,
                    DomainManagementTransport.class.getMethod("getProductBindings", ProductBindingDO.PK[].class)
            });
            CALL_SEQUENCE.register(ApplianceAuditDO.PK.class, new Method[]{
                    CallSequence.APPLIANCE_AUDIT_TRANSPORT_GETTER,
                    ApplianceAuditManagementTransport.class.getMethod("getApplianceAudit", ApplianceAuditDO.PK.class)
            });
            CALL_SEQUENCE.register(ApplianceAuditReportDO.PK.class, new Method[]{
                    CallSequence.APPLIANCE_AUDIT_TRANSPORT_GETTER,
                    ApplianceAuditManagementTransport.class.getMethod("getApplianceAuditReport",
                            ApplianceAuditReportDO.PK.class)
            });
            CALL_SEQUENCE.register(AlertLogDO.PK.class, new Method[]{
                    CallSequence.ALERT_LOG_TRANSPORT_GETTER,
                    AlertLogManagementTransport.class.getMethod("getAlertLog", AlertLogDO.PK.class)
            });
            CALL_SEQUENCE.register(AlertLogDO.PK[].class, new Method[]{
                    CallSequence.ALERT_LOG_TRANSPORT_GETTER,
                    AlertLogManagementTransport.class.getMethod("getAlertLogs", AlertLogDO.PK[].class)
            });
            CALL_SEQUENCE.register(AppReportDefinitionDO.PK.class, new Method[]{
                    CallSequence.REPORT_TRANSPORT_GETTER,
                    AppReportManagementTransport.class.getMethod("getAppReportDefinition",
                            AppReportDefinitionDO.PK.class)
            });
            CALL_SEQUENCE.register(AppReportDO.PK.class, new Method[]{
                    CallSequence.REPORT_TRANSPORT_GETTER,
                    AppReportManagementTransport.class.getMethod("getAppReport", AppReportDO.PK.class)
            });
            CALL_SEQUENCE.register(AuditDO.PK.class, new Method[]{
                    CallSequence.AUDIT_TRANSPORT_GETTER,
                    AuditManagementTransport.class.getMethod("getAudit", AuditDO.PK.class)
            });
            CALL_SEQUENCE.register(AuditDO.PK[].class, new Method[]{
                    CallSequence.AUDIT_TRANSPORT_GETTER,
                    AuditManagementTransport.class.getMethod("getAudits", AuditDO.PK[].class)
            });
            CALL_SEQUENCE.register(ApplianceLogDO.PK.class, new Method[]{
                    CallSequence.APPLIANCE_TRANSPORT_GETTER,
                    ApplianceManagementTransport.class.getMethod("getApplianceLog", ApplianceLogDO.PK.class)
            });
            CALL_SEQUENCE.register(ApplianceLogDO.PK[].class, new Method[]{
                    CallSequence.APPLIANCE_TRANSPORT_GETTER,
                    ApplianceManagementTransport.class.getMethod("getApplianceLogs", ApplianceLogDO.PK[].class)
            });
        } catch (NoSuchMethodException e) {
            // A missing transport method fails class initialization outright, surfacing as
            // ExceptionInInitializerError on first use of DataMap.
            throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
        }
    }

    public void addDataChangeListener(DataChangeListener fal) {
        alDataChangeListeners.add(fal);
    }

    public void removeDataChangeListener(DataChangeListener fal) {
        alDataChangeListeners.remove(fal);
    }

    /**
     * Calls each listener synchronously on the caller's thread with the same list; put, merge and
     * remove in this class never call it, so callers fire it themselves after changing data.
     */
    public void fireDataChanged(List<DataObject.PK> dos) {
        for (DataChangeListener listener : alDataChangeListeners) {
            listener.dataChanged(dos);
        }
    }

    public static DataMap getInstance() {
        return instance;
    }

    /**
     * Counts the current thread's branch map if one is started, otherwise the shared map.
     */
    public int objectsCount() {
        return branch.getMap().size();
    }

    /**
     * Writes the shared map, never a thread's branch, to savedsession.ser in the working
     * directory. Holding the map's monitor keeps this from overlapping deserialize, but
     * ConcurrentHashMap updates do not take that monitor. Any exception is printed and swallowed,
     * so callers get no failure signal.
     */
    public static void serialize() {
        try {
            LOGGER.info("Start serialization");
            try (FileOutputStream fileOutputStream = new FileOutputStream("savedsession.ser");
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                synchronized (instance.hashMap) {
                    objectOutputStream.writeObject(instance.hashMap);
                }
            }
            LOGGER.info("Finish serialization");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the saved entries to the live shared map without clearing it: saved keys overwrite live
     * ones and other live entries stay. A missing or unreadable file is printed and ignored, and
     * because putAll is never reached the map is left unchanged.
     */
    public static void deserialize() {
        try {
            LOGGER.info("Start deserialization");
            try (FileInputStream fileInputStream = new FileInputStream("savedsession.ser");
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                synchronized (instance.hashMap) {
                    //noinspection unchecked
                    Map<DataObject.PK, DataObject> map =
                            (Map<DataObject.PK, DataObject>) objectInputStream.readObject();
                    instance.hashMap.putAll(map);
                }
            }
            LOGGER.info("Finish deserialization");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Goes to the current thread's branch map when one is started, otherwise to the shared map;
     * returns the previous value for the key.
     */
    public DataObject put(DataObject.PK key, DataObject dataObject) {
        return getBranch().getMap().put(key, dataObject);
    }

    /**
     * Keys the object by its own getPK().
     */
    public DataObject put(DataObject dataObject) {
        return getBranch().getMap().put(dataObject.getPK(), dataObject);
    }

    public DataObject get(DataObject.PK key) {
        return get(key, false);
    }

    /**
     * Looks in the shared map first, even when a branch is started, so an object loaded into an
     * uncommitted branch is fetched again on each call. On a miss or reload it loads from the
     * server and reads the result back through the branch. Load errors go to
     * DataMapExceptionManager and the earlier lookup stands: a miss returns null, and a failed
     * reload returns the old cached object.
     */
    public DataObject get(DataObject.PK key, boolean reload) {

        // A null key, or a key whose value is null, never reaches the server.
        if ((key == null) || ((key.getKeyValue()) == null)) {
            return null;
        }
        DataObject dataObject = hashMap.get(key);
        try {
            if ((dataObject == null) || reload) {
                readObject(key);
                dataObject = branch.getMap().get(key);
            }
        } catch (Exception ex) {
            DataMapExceptionManager.get().onError(ex);
        }
        return dataObject;
    }

    /**
     * Always asks the server, ignoring the cache, and swallows every exception. If the call fails
     * the result is false even for an object already cached, because dataObject is assigned only
     * after readObject returns.
     */
    public boolean checkExistence(DataObject.PK key) {

        if ((key == null) || ((key.getKeyValue()) == null)) {
            return false;
        }
        DataObject dataObject = null;
        try {
            readObject(key);
            dataObject = branch.getMap().get(key);
        } catch (Exception ex) {
        }
        return dataObject != null;
    }

    /**
     * The key is a single PK or a PK array. The whole returned DataTransferMap is merged, so every
     * object the server sends is cached, not only the requested one. Reflection failures mean the
     * registered call does not fit the key and become IllegalStateException; an exception thrown
     * by the server call itself becomes a SystemException carrying that cause.
     */
    private void readObject(Object key) {
        DataTransferMap dtm;
        try {
            dtm = (DataTransferMap) CALL_SEQUENCE.invoke(Main.transport, key);
            merge(dtm);
        } catch (IllegalAccessException e) {
            throw (IllegalStateException) new IllegalStateException("Illegal call sequence for PK=" + key
                    + " class=" + key.getClass() + " check DataMap for valid declarations.").initCause(e);
        } catch (IllegalArgumentException e) {
            throw (IllegalStateException) new IllegalStateException("Illegal call sequence for PK=" + key
                    + " class=" + key.getClass() + " check DataMap for valid declarations.").initCause(e);
        } catch (InvocationTargetException e) {
            throw new SystemException("Failed to load " + key.getClass().getName() + " from server", e.getTargetException());
        }
    }

    /**
     * The typed getters below delegate to get(key) and cast: they give null for a null key or a
     * failed load, and a ClassCastException if a different type is stored under that key.
     */
    public ApplianceDO getApplianceDO(ApplianceDO.PK key) {
        return (ApplianceDO) get(key);
    }

    public AccountDO getAccountDO(AccountDO.PK key) {
        return (AccountDO) get(key);
    }

    public DomainDO getDomainDO(DomainDO.PK key) {
        return (DomainDO) get(key);
    }

    /**
     * Uses a fixed PK; the call registered for RepositoryDO.PK takes no argument.
     */
    public RepositoryDO getRepositoryDO() {
        return (RepositoryDO) get(RepositoryDO.REPOSITORY_DO_PK);
    }

    public ConfigurationProfileDO getConfigurationProfileDO(ConfigurationProfileDO.PK pk) {
        return (ConfigurationProfileDO) get(pk);
    }

    public ScheduledCommandDO getScheduledCommandDO(ScheduledCommandDO.PK scheduledCommandPK) {
        return (ScheduledCommandDO) (Object) get(scheduledCommandPK);
    }

    public ScheduledEventDO getScheduledEventDO(ScheduledEventDO.PK scheduledEventPK) {
        return (ScheduledEventDO) (Object) get(scheduledEventPK);
    }

    public ApplianceProductDO getApplianceProductDO(ApplianceProductDO.PK applianceProductPK) {
        return (ApplianceProductDO) get(applianceProductPK);
    }

    public FirmwareDO getFirmwareDO(FirmwareDO.PK firmwarePK) {
        return (FirmwareDO) get(firmwarePK);
    }

    public AppliedProfileDO getAppliedProfileDO(AppliedProfileDO.PK pk) {
        return (AppliedProfileDO) (Object) get(pk);
    }

    public ConfigurationBackupDO getConfigurationBackupDO(ConfigurationBackupDO.PK pk) {
        return (ConfigurationBackupDO) get(pk);
    }

    public OperationDO getOperationDO(OperationDO.PK pk) {
        return (OperationDO) (Object) get(pk);
    }

    public RoleManagementRepositoryDO getRoleManagementRepositoryDO() {
        return (RoleManagementRepositoryDO) get(RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK);
    }

    public RoleDO getRoleDO(RoleDO.PK pk) {
        return (RoleDO) get(pk);
    }

    public ActionDO getActionDO(ActionDO.PK pk) {
        return (ActionDO) (Object) get(pk);
    }

    public ActionGroupDO getActionGroupDO(ActionGroupDO.PK pk) {
        return (ActionGroupDO) (Object) get(pk);
    }

    public AlertDO getAlertDO(AlertDO.PK alertPK) {
        return (AlertDO) get(alertPK);
    }

    public AlertNotificationDO getAlertNotificationDO(AlertNotificationDO.PK pk) {
        return (AlertNotificationDO) (Object) get(pk);
    }

    public AlertLogDO getAlertLogDO(AlertLogDO.PK pk) {
        return (AlertLogDO) (Object) get(pk);
    }

    public ApplianceAuditDO getApplianceAuditDO(ApplianceAuditDO.PK applianceAuditPK) {
        return (ApplianceAuditDO) (Object) get(applianceAuditPK);
    }

    public ApplianceAuditReportDO getApplianceAuditReportDO(ApplianceAuditReportDO.PK applianceAuditReportPK) {
        return (ApplianceAuditReportDO) (Object) get(applianceAuditReportPK);
    }

    public AppReportDefinitionDO getAppReportDefinitionDO(AppReportDefinitionDO.PK reportDefinitionPK) {
        return (AppReportDefinitionDO) get(reportDefinitionPK);
    }

    public AppReportDO getAppReportDO(AppReportDO.PK reportPK) {
        return (AppReportDO) get(reportPK);
    }

    /**
     * Copies every entry into the current thread's branch or the shared map, overwriting existing
     * keys; a null map is ignored. The parameter is a raw Map, so wrong key or value types are not
     * caught here.
     */
    public void merge(Map data) {
        if (data == null) {
            return;
        }
        Map<DataObject.PK, DataObject> map = branch.getMap();
        //noinspection unchecked
        map.putAll(data);
    }

    /**
     * With no component type, DataObject.PK is used, so the batch path needs a registration for
     * DataObject.PK[]; the static block makes none.
     */
    public List<? extends DataObject> get(Collection<DataObject.PK> keys) {
        return get(keys, null, false);
    }

    public <K extends DataObject.PK> List<? extends DataObject> get(Collection<K> keys, Class<K> arrayComponentType) {
        return get(keys, arrayComponentType, false);
    }


    public List<? extends DataObject> get(Collection<? extends DataObject.PK> keys, boolean reload) {
        return get(keys, null, reload);
    }

    /**
     * Returns one entry per input key, in input order, with null where nothing was found. Example:
     * keys [A, B, C] of ApplianceDO.PK with A cached and no reload gives notLoadedKeys [B, C]; one
     * getAppliances call fetches both, and the result is read back as [A, B, C]. For a key type
     * without an array registration, each key goes through get(key, reload) separately. Duplicate
     * keys give duplicate entries.
     */
    public <K extends DataObject.PK> List<? extends DataObject> get(Collection<K> keys,
                                                                    Class<K> arrayComponentType,
                                                                    boolean reload) {

        if (arrayComponentType == null) {
            //noinspection unchecked
            arrayComponentType = (Class<K>) DataObject.PK.class;
        }
        // Returns a new mutable empty list without loading anything.
        if ((keys == null) || keys.isEmpty()) {
            return new ArrayList<DataObject>();
        }
        List<DataObject> result = new ArrayList<DataObject>();
        // On reload every key is fetched; otherwise only the keys missing from the shared map,
        // kept in input order.
        Collection<K> notLoadedKeys = reload ? keys : getKeysOfAbsentObject(keys);
        // batch load only when something must be fetched and an array call is registered for the key type
        if ((reload || !notLoadedKeys.isEmpty())
                && CALL_SEQUENCE.contains(Array.newInstance(arrayComponentType, keys.size()).getClass())) {
            // Array.newInstance in the check above only serves to obtain the PK array class; its
            // length does not matter. Errors here are reported and the read-back loop still runs,
            // so keys that failed to load come back as null unless the map already held them.
            try {

                // CollectionUtils.toArray builds an array of the given component type, so the
                // method registered for that array class is the one invoked.
                readObject(CollectionUtils.toArray(notLoadedKeys, arrayComponentType));
            } catch (Exception ex) {
                DataMapExceptionManager.get().onError(ex);
            }
            // Read through the branch: while a branch is started and reload is off, keys cached
            // only in the shared map come back null on this path.
            Map<DataObject.PK, DataObject> map = branch.getMap();
            for (K key : keys) {
                result.add(map.get(key));
            }
        } else {
            // Per-key path, also taken when nothing is missing: each call either hits the cache or
            // makes its own server request.
            for (K key : keys) {
                result.add(get(key, reload));
            }
        }
        return result;

    }

    /**
     * Removes from the shared map only, even while a branch is started; returns the removed object
     * or null.
     */
    public Object remove(DataObject.PK pk) {
        return hashMap.remove(pk);
    }

    /**
     * Returns only the objects actually removed, so the list can be shorter than pks.
     */
    public List remove(List<? extends DataObject.PK> pks) {
        List objects = new ArrayList();
        for (DataObject.PK pk : pks) {
            Object object = remove(pk);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * Checks the shared map only and never loads.
     */
    public boolean containsObject(DataObject.PK key) {
        return hashMap.containsKey(key);
    }

    /**
     * Keeps input order and duplicates; a null collection gives an empty list.
     */
    private <K extends DataObject.PK> List<K> getKeysOfAbsentObject(Collection<K> keys) {
        if (keys == null) {
            return new ArrayList<K>();
        }
        List<K> absentKeys = new ArrayList<K>();

        for (K pk : keys) {
            if (!hashMap.containsKey(pk)) {
                absentKeys.add(pk);
            }
        }
        return absentKeys;
    }

    /**
     * Of the list getters below, only appliances, account bindings, alert logs and product
     * bindings have an array call registered in the static block; none is registered there for the
     * rest. Each casts the list from get(keys, type), which holds nulls for keys that could not be
     * loaded.
     */
    public List<ApplianceDO> getAppliances(List<ApplianceDO.PK> keys) {
        return (List<ApplianceDO>) get(keys, ApplianceDO.PK.class);
    }

    public List<AccountDO> getAccounts(List<AccountDO.PK> keys) {
        return (List<AccountDO>) get(keys, AccountDO.PK.class);
    }

    public List<DomainDO> getDomains(List<DomainDO.PK> keys) {
        return (List<DomainDO>) get(keys, DomainDO.PK.class);
    }

    public List<AccountBindingDO> getAccountBindings(List<AccountBindingDO.PK> keys) {
        return (List<AccountBindingDO>) get(keys, AccountBindingDO.PK.class);
    }

    public List<ApplianceProductDO> getApplianceProducts(List<ApplianceProductDO.PK> keys) {
        return (List<ApplianceProductDO>) get(keys, ApplianceProductDO.PK.class);
    }

    public List<RoleDO> getRoles(List<RoleDO.PK> keys) {
        return (List<RoleDO>) get(keys, RoleDO.PK.class);
    }

    public List<OperationDO> getOperations(List<OperationDO.PK> keys) {
        return (List<OperationDO>) get(keys, OperationDO.PK.class);
    }

    public List<ActionDO> getActions(List<ActionDO.PK> keys) {
        return (List<ActionDO>) get(keys, ActionDO.PK.class);
    }

    public List<ActionGroupDO> getActionGroups(List<ActionGroupDO.PK> keys) {
        return (List<ActionGroupDO>) get(keys, ActionGroupDO.PK.class);
    }

    public List<FirmwareDO> getFirmwares(List<FirmwareDO.PK> keys) {
        return (List<FirmwareDO>) get(keys, FirmwareDO.PK.class);
    }

    public List<AlertDO> getAlerts(List<AlertDO.PK> keys) {
        return (List<AlertDO>) get(keys, AlertDO.PK.class);
    }

    public List<AlertLogDO> getAlertLogs(List<AlertLogDO.PK> pks) {
        return (List<AlertLogDO>) get(pks, AlertLogDO.PK.class);
    }


    public List<AlertNotificationDO> getAlertNotifications(List<AlertNotificationDO.PK> keys) {
        return (List<AlertNotificationDO>) get(keys, AlertNotificationDO.PK.class);
    }

    public List<ProductBindingDO> getProductBindings(List<ProductBindingDO.PK> keys) {
        return (List<ProductBindingDO>) get(keys, ProductBindingDO.PK.class);
    }

    public List<AppReportDefinitionDO> getAppReportDefinitions(List<AppReportDefinitionDO.PK> keys) {
        return (List<AppReportDefinitionDO>) get(keys, AppReportDefinitionDO.PK.class);
    }

    public List<ScheduledCommandDO> getScheduledCommandDOs(List<ScheduledCommandDO.PK> scheduledCommandPKs) {
        return (List<ScheduledCommandDO>) get(scheduledCommandPKs, ScheduledCommandDO.PK.class);
    }

    /**
     * Empties the shared map only, then puts a new DomainDO under DomainTreeModel.FAKE_ROOT_PK so
     * that key is present straight after clearing; thread branches are left as they are.
     */
    public void clear() {
        hashMap.clear();
        hashMap.put(DomainTreeModel.FAKE_ROOT_PK, new DomainDO());
    }

    /**
     * One branch object is shared by all threads; start, commit and rollback act only on the
     * calling thread's map.
     */
    public DataMapBranch getBranch() {
        return branch;
    }

}
