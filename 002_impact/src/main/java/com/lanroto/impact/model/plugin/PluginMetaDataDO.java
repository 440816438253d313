/*
 * Holds the metadata of one plugin: descriptive strings, vendor and product ids, icons, heartbeat
 * parameter descriptors, command descriptors and audit log entries, filled in through setters
 * after the no-argument constructor. The lookup methods build transient caches (the alert array
 * and the audit and command maps) from these arrays on first use and never rebuild them, so the
 * arrays must be set before the first lookup; after deserialization the caches start empty again.
 * Fixed standard heartbeat parameters and standard audit log entries are appended after whatever
 * the plugin supplies. Commands can be found by identity or name, with a fallback through the
 * identifier history, by signature, or by the parameter types they contain, and
 * createCommandsWithParameters turns the last kind of match into filled commands. A shared empty
 * instance overrides the getters to return placeholders in place of null.
 */
package com.lanroto.impact.model.plugin;

import com.lanroto.impact.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginMetaDataDO implements Serializable {

    static final long serialVersionUID = 5372554208636400567L;

    /**
     * Indexes into iconBytes, used as the iconType argument of getIcon and setIcon; the eight
     * values 0 to 7 match the eight slots of that array.
     */
    public static final int ICON_BASE = 0;
    public static final int ICON_DISABLED = 1;
    public static final int ICON_FAILED = 2;
    public static final int ICON_UNKNOWN = 3;
    public static final int ICON_CONNECTED = 4;
    public static final int ICON_DISCONNECTED = 5;
    public static final int ICON_NEW = 6;
    public static final int ICON_UNRECOGNIZED = 7;

    public static final HBParameterDescriptorDO DISABLED = new HBParameterDescriptorDO(
            "DISABLED", "Disabled", HBParameterDescriptorDO.BOOLEAN_TYPE, "True if appliance is disabled");
    public static final HBParameterDescriptorDO LAST_HEARTBEAT = new HBParameterDescriptorDO(
            "LAST_HEARTBEAT", "Last HeartBeat", HBParameterDescriptorDO.DATE_TYPE,
            "Date of last heartbeat");
    public static final HBParameterDescriptorDO FAILED = new HBParameterDescriptorDO(
            "FAILED", "Failed", HBParameterDescriptorDO.BOOLEAN_TYPE,
            "True if proxy state is failed");
    public static final HBParameterDescriptorDO UNKNOWN = new HBParameterDescriptorDO(
            "UNKNOWN", "Unknown", HBParameterDescriptorDO.BOOLEAN_TYPE,
            "True if proxy state is unknown");

    public static final HBParameterDescriptorDO CONNECTED = new HBParameterDescriptorDO(
            "CONNECTED", "Connected", HBParameterDescriptorDO.BOOLEAN_TYPE,
            "True if proxy state is connected");
    public static final HBParameterDescriptorDO DISCONNECTED = new HBParameterDescriptorDO(
            "DISCONNECTED", "Disconnected", HBParameterDescriptorDO.BOOLEAN_TYPE,
            "True if proxy state is disconnected");

    public static final HBParameterDescriptorDO CONFIGURATION_CHANGED = new HBParameterDescriptorDO(
            "CONFIGURATION_CHANGED", "Configuration Changed", HBParameterDescriptorDO.BOOLEAN_TYPE,
            "True if configuration was changed");

    /**
     * Always appended after the plugin's own alert-capable descriptors in
     * getAlertHeartBeatDescriptors, so every alert list ends with these seven entries in this
     * order.
     */
    public static final HBParameterDescriptorDO[] STANDARD_PARAMETERS = new HBParameterDescriptorDO[] {
            DISABLED, LAST_HEARTBEAT, FAILED, UNKNOWN, CONNECTED, DISCONNECTED, CONFIGURATION_CHANGED
    };

    public static final AuditLogEntryDO LOG_OVERFLOW = new AuditLogEntryDO(10000, "Device Log Overflow", null);
    public static final AuditLogEntryDO GTA_OPENED = new AuditLogEntryDO(10001, "GoToAppliance Service Opened", null);
    public static final AuditLogEntryDO GTA_CLOSED = new AuditLogEntryDO(10002, "GoToAppliance Service Closed", null);

    /**
     * Always appended at the end of the array stored by setSupportedAuditLogEntries, after the
     * plugin's own entries.
     */
    public static final AuditLogEntryDO[] STANDARD_AUDIT_LOG_ENTRIES = new AuditLogEntryDO[] { PluginMetaDataDO.LOG_OVERFLOW,
        PluginMetaDataDO.GTA_OPENED, PluginMetaDataDO.GTA_CLOSED };

    private String pluginName;

    private String description;

    private String compatibleServerVersion;

    private String serialNumberMaskFormat;

    private String pluginVersion;

    private Integer pluginLevel;

    private HBParameterDescriptorDO[] supportedHeartBeatDescriptors;

    private LayoutEntryDO[] heartBeatLayoutEntries;

    private Integer vendorId;

    private Integer productId;

    /**
     * One slot per ICON_* constant; a slot stays null until setIcon is given non-null bytes for
     * it.
     */
    private byte[][] iconBytes = new byte[8][];

    private Boolean isWebInterfaceSupported;

    /**
     * Maps an identifier or name that is no longer found directly to the key under which the
     * descriptor is now stored; consulted by both findCommandDescriptorByIdentity and
     * findCommandDescriptorByName only after a direct lookup fails.
     */
    private Map<String, String> commandIdentifierHistory;

    CommandDescriptorDO[] supportedCommandDescriptors;
    CommandDescriptorDO backupConfigurationCommandDescriptor;
    CommandDescriptorDO applyConfigurationCommandDescriptor;
    CommandDescriptorDO getLogCommandDescriptor;
    CommandDescriptorDO getStatusCommandDescriptor;
    CommandDescriptorDO rebootCommandDescriptor;
    CommandDescriptorDO restoreConfigurationCommandDescriptor;
    CommandDescriptorDO restoreLastConfigurationCommandDescriptor;
    CommandDescriptorDO upgradeFirmwareCommandDescriptor;

    AuditLogEntryDO[] supportedAuditLogEntries;

    public PluginMetaDataDO(){}

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getDescription() {
        return description;
    }

    public String getSerialNumberMaskFormat() {
        return serialNumberMaskFormat;
    }

    public String getCompatibleServerVersion() {
        return compatibleServerVersion;
    }

    public void setCompatibleServerVersion(String compatibleServerVersion) {
        this.compatibleServerVersion = compatibleServerVersion;
    }

    public void setSerialNumberMaskFormat(String serialNumberMaskFormat) {
        this.serialNumberMaskFormat = serialNumberMaskFormat;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public Integer getPluginLevel() {
        return pluginLevel;
    }

    public void setPluginLevel(Integer pluginLevel) {
        this.pluginLevel = pluginLevel;
    }

    public HBParameterDescriptorDO[] getSupportedHeartBeatDescriptors() {
        return supportedHeartBeatDescriptors;
    }

    /**
     * Cache of the result of getAlertHeartBeatDescriptors; transient, so it is null after
     * deserialization and rebuilt on the next call.
     */
    private transient HBParameterDescriptorDO[] alertDescriptors = null;

    /**
     * Builds the array once and returns the same cached array afterwards, so
     * supportedHeartBeatDescriptors must be set before the first call; later calls to
     * setSupportedHeartBeatDescriptors do not change the result. Example: three supported
     * descriptors of which two are alert-capable give an array of 2 + 7 = 9, with the two at
     * indexes 0 and 1 and the standard parameters at 2 to 8. Synchronized so that concurrent first
     * calls build the cache only once.
     */
    public synchronized HBParameterDescriptorDO[] getAlertHeartBeatDescriptors() {
        if(alertDescriptors == null) {
            List<HBParameterDescriptorDO> list = new ArrayList<HBParameterDescriptorDO>();
            HBParameterDescriptorDO[] descriptorDOs = null;

            // With no supported descriptors, or none alert-capable, descriptorDOs stays null and
            // the result holds only the seven standard parameters.
            if(supportedHeartBeatDescriptors != null) {
                for (HBParameterDescriptorDO descriptorDO : supportedHeartBeatDescriptors) {
                    if (descriptorDO.isAlertAvailable())
                        list.add(descriptorDO);
                }
                if(list.size() > 0){
                    descriptorDOs = CollectionUtils.toArray(list,HBParameterDescriptorDO.class);
                }
            }

            int supportedDescriptorsLength = descriptorDOs == null ? 0 : descriptorDOs.length;
            alertDescriptors = new HBParameterDescriptorDO[supportedDescriptorsLength + PluginMetaDataDO.STANDARD_PARAMETERS.length];

            if(supportedDescriptorsLength > 0)
                System.arraycopy(descriptorDOs, 0, alertDescriptors, 0, supportedDescriptorsLength);

            // Copies the standard parameters into the slots after the plugin's descriptors,
            // starting at index supportedDescriptorsLength.
            System.arraycopy(PluginMetaDataDO.STANDARD_PARAMETERS, 0, alertDescriptors,
                    supportedDescriptorsLength, PluginMetaDataDO.STANDARD_PARAMETERS.length);
        }
        return alertDescriptors;
    }

    public void setSupportedHeartBeatDescriptors(HBParameterDescriptorDO[] supportedHeartBeatDescriptors) {
        this.supportedHeartBeatDescriptors = supportedHeartBeatDescriptors;
    }

    public CommandDescriptorDO getApplyConfigurationCommandDescriptor() {
        return applyConfigurationCommandDescriptor;
    }

    public void setApplyConfigurationCommandDescriptor(CommandDescriptorDO applyConfigurationCommandDescriptor) {
        this.applyConfigurationCommandDescriptor = applyConfigurationCommandDescriptor;
    }

    public CommandDescriptorDO getBackupConfigurationCommandDescriptor() {
        return backupConfigurationCommandDescriptor;
    }

    public void setBackupConfigurationCommandDescriptor(CommandDescriptorDO backupConfigurationCommandDescriptor) {
        this.backupConfigurationCommandDescriptor = backupConfigurationCommandDescriptor;
    }

    public CommandDescriptorDO getGetLogCommandDescriptor() {
        return getLogCommandDescriptor;
    }

    public void setGetLogCommandDescriptor(CommandDescriptorDO getLogCommandDescriptor) {
        this.getLogCommandDescriptor = getLogCommandDescriptor;
    }

    public CommandDescriptorDO getGetStatusCommandDescriptor() {
        return getStatusCommandDescriptor;
    }

    public void setGetStatusCommandDescriptor(CommandDescriptorDO getStatusCommandDescriptor) {
        this.getStatusCommandDescriptor = getStatusCommandDescriptor;
    }

    public CommandDescriptorDO getRebootCommandDescriptor() {
        return rebootCommandDescriptor;
    }

    public void setRebootCommandDescriptor(CommandDescriptorDO rebootCommandDescriptor) {
        this.rebootCommandDescriptor = rebootCommandDescriptor;
    }

    public CommandDescriptorDO getRestoreConfigurationCommandDescriptor() {
        return restoreConfigurationCommandDescriptor;
    }

    public void setRestoreConfigurationCommandDescriptor(CommandDescriptorDO restoreConfigurationCommandDescriptor) {
        this.restoreConfigurationCommandDescriptor = restoreConfigurationCommandDescriptor;
    }

    public CommandDescriptorDO getRestoreLastConfigurationCommandDescriptor() {
        return restoreLastConfigurationCommandDescriptor;
    }

    public void setRestoreLastConfigurationCommandDescriptor(CommandDescriptorDO restoreLastConfigurationCommandDescriptor) {
        this.restoreLastConfigurationCommandDescriptor = restoreLastConfigurationCommandDescriptor;
    }

    public CommandDescriptorDO getUpgradeFirmwareCommandDescriptor() {
        return upgradeFirmwareCommandDescriptor;
    }

    public void setUpgradeFirmwareCommandDescriptor(CommandDescriptorDO upgradeFirmwareCommandDescriptor) {
        this.upgradeFirmwareCommandDescriptor = upgradeFirmwareCommandDescriptor;
    }

    public LayoutEntryDO[] getHeartBeatLayoutEntries() {
        return heartBeatLayoutEntries;
    }

    public void setHeartBeatLayoutEntries(LayoutEntryDO[] heartBeatLayoutEntries) {
        this.heartBeatLayoutEntries = heartBeatLayoutEntries;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * An iconType outside 0 to 7 throws ArrayIndexOutOfBoundsException; an unset slot returns
     * null.
     */
    public byte[] getIcon(int iconType) {
        return iconBytes[iconType];
    }

    /**
     * Returns the field itself, so writes into the returned array change this object's icons.
     */
    public byte[][] getIcons(){
        return iconBytes;
    }

    /**
     * A null argument is ignored and leaves the slot unchanged, so a slot once set cannot be
     * cleared through this method.
     */
    public void setIcon(int iconType, byte[] bytes) {
        if(bytes == null)
            return;

        iconBytes[iconType] = bytes;
    }

    public CommandDescriptorDO[] getSupportedCommandDescriptors() {
        return supportedCommandDescriptors;
    }

    public void setSupportedCommandDescriptors(CommandDescriptorDO[] supportedCommandDescriptors) {
        this.supportedCommandDescriptors = supportedCommandDescriptors;
    }

    public Boolean isWebInterfaceSupported() {
        return isWebInterfaceSupported;
    }

    public void setWebInterfaceSupported(Boolean webInterfaceSupported) {
        isWebInterfaceSupported = webInterfaceSupported;
    }

    public Map<String, String> getCommandIdentifierHistory() {
        return commandIdentifierHistory;
    }

    public void setCommandIdentifierHistory(Map<String, String> commandIdentifierHistory) {
        this.commandIdentifierHistory = commandIdentifierHistory;
    }

    public AuditLogEntryDO[] getSupportedAuditLogEntries() {
        return supportedAuditLogEntries;
    }

    /**
     * Stores a new array with the given entries first and the three standard entries last.
     * Example: two given entries give length 2 + 3 = 5, with the given ones at 0 and 1 and the
     * standard ones at 2 to 4; null or an empty array gives just the three standard entries. Until
     * this is called the field is null and findAuditLogEntryDOByEventID returns null.
     */
    public void setSupportedAuditLogEntries(AuditLogEntryDO[] supportedAuditLogEntries) {
        int length = supportedAuditLogEntries == null ?
                PluginMetaDataDO.STANDARD_AUDIT_LOG_ENTRIES.length :
                PluginMetaDataDO.STANDARD_AUDIT_LOG_ENTRIES.length + supportedAuditLogEntries.length;

        this.supportedAuditLogEntries = new AuditLogEntryDO[length];

        if(supportedAuditLogEntries != null && supportedAuditLogEntries.length > 0)
            System.arraycopy(supportedAuditLogEntries,0,this.supportedAuditLogEntries,0,supportedAuditLogEntries.length);

        // The start index is length minus three, which places the standard entries after the given
        // ones in both the null and the non-null case.
        System.arraycopy(PluginMetaDataDO.STANDARD_AUDIT_LOG_ENTRIES,0,this.supportedAuditLogEntries,
                this.supportedAuditLogEntries.length - PluginMetaDataDO.STANDARD_AUDIT_LOG_ENTRIES.length,
                PluginMetaDataDO.STANDARD_AUDIT_LOG_ENTRIES.length);
    }

    /**
     * Event id to entry, built on the first successful findAuditLogEntryDOByEventID call;
     * transient, so it is rebuilt after deserialization.
     */
    private transient Map<Integer, AuditLogEntryDO> auditLogEntrysMap;

    /**
     * Returns null when no entries are set or no entry has the id. The map is built once, so
     * entries set after the first lookup are not seen.
     */
    public AuditLogEntryDO findAuditLogEntryDOByEventID(int eventID){
       if(supportedAuditLogEntries == null || supportedAuditLogEntries.length == 0)
           return null;

        if(auditLogEntrysMap == null){
            auditLogEntrysMap = new HashMap<>();
            // On duplicate event ids the later entry wins; since the standard entries sit at the
            // end, a plugin entry reusing one of their ids is hidden by the standard one.
            for(AuditLogEntryDO auditLogEntryDO: supportedAuditLogEntries){
                auditLogEntrysMap.put(auditLogEntryDO.getEventID(), auditLogEntryDO);
            }
        }
        return auditLogEntrysMap.get(eventID);
    }

    /**
     * Lazily built lookup tables keyed by descriptor identity and by descriptor name; transient,
     * each built once on its first lookup.
     */
    private transient Map<String,CommandDescriptorDO> commandIdentityDescriptorsMap;
    private transient Map<String,CommandDescriptorDO> commandNameDescriptorsMap;

    /**
     * Returns null when the plugin has no command descriptors, but throws IllegalArgumentException
     * when descriptors exist and the identity matches none of them, even through the history. On
     * duplicate identities the later descriptor in the array wins.
     */
    public CommandDescriptorDO findCommandDescriptorByIdentity(String identity){
       if(supportedCommandDescriptors == null || supportedCommandDescriptors.length == 0)
            return null;

        if(commandIdentityDescriptorsMap == null){
            commandIdentityDescriptorsMap = new HashMap<>();
            for(CommandDescriptorDO commandDescriptor: supportedCommandDescriptors){
                commandIdentityDescriptorsMap.put(commandDescriptor.getIdentity(), commandDescriptor);
            }
        }
        CommandDescriptorDO descriptor = commandIdentityDescriptorsMap.get(identity);
        // Second chance through the history. Example: with history {"old" -> "new"}, a request for
        // "old" that misses the map is looked up again as "new".
        if(descriptor == null && commandIdentifierHistory != null){
            String key = commandIdentifierHistory.get(identity);
            if(key != null){
                descriptor = commandIdentityDescriptorsMap.get(key);
            }
        }

        if(descriptor == null){
            throw new IllegalArgumentException("Provided command identifier is not supported by this plugin");
        }

        return descriptor;
    }

    /**
     * Same lookup as findCommandDescriptorByIdentity, but keyed by descriptor name; the history
     * map is queried with the name, so its keys must be names for this fallback to hit. Returns
     * null with no descriptors and throws IllegalArgumentException on a miss.
     */
    public CommandDescriptorDO findCommandDescriptorByName(String commandName){
       if(supportedCommandDescriptors == null || supportedCommandDescriptors.length == 0)
            return null;

        if(commandNameDescriptorsMap == null){
            commandNameDescriptorsMap = new HashMap<>();
            for(CommandDescriptorDO commandDescriptor: supportedCommandDescriptors){
                commandNameDescriptorsMap.put(commandDescriptor.getName(), commandDescriptor);
            }
        }
        CommandDescriptorDO descriptor = commandNameDescriptorsMap.get(commandName);

        if(descriptor == null && commandIdentifierHistory != null){
            String key = commandIdentifierHistory.get(commandName);
            if(key != null){
                descriptor = commandNameDescriptorsMap.get(key);
            }
        }

        if(descriptor == null){
            throw new IllegalArgumentException("Provided command identifier is not supported by this plugin");
        }

        return descriptor;
    }

    /**
     * Returns every descriptor whose required parameter types appear, in the same order, at the
     * start of parameterTypes; optional parameters are skipped and extra trailing types are
     * allowed. Example: required types [3, 7] with an optional 5 match {3, 7} and {3, 7, 9} but
     * not {7, 3} or {3}. A descriptor with no required parameters matches any request.
     */
    public CommandDescriptorDO[] findCommandDescriptorsBySignature(int resultSense, int[] parameterTypes){
        if(supportedCommandDescriptors == null || supportedCommandDescriptors.length == 0)
            return CommandDescriptorDO.EMPTY_ARRAY;

        List<CommandDescriptorDO> result = new ArrayList<CommandDescriptorDO>();
        for(int i=0; i<supportedCommandDescriptors.length; i++){
            CommandDescriptorDO descriptor = supportedCommandDescriptors[i];
            // A negative resultSense accepts any result sense; otherwise it must equal the
            // descriptor's exactly.
            if(resultSense >= 0 && descriptor.getResultSense() != resultSense)
                continue;

            CommandParameterDescriptorDO[] parameterDescriptorDOs = descriptor.getParameterDescriptors();
            boolean found = true;

            int ind = 0;

            // A null request is treated as an empty one, so only descriptors without required
            // parameters can match.
            if(parameterTypes == null)
                parameterTypes = new int[0];

            for(int j=0; j<parameterDescriptorDOs.length; j++){
                if(!parameterDescriptorDOs[j].isRequired())
                    continue;

                // ind counts the requested types consumed so far; each required parameter must
                // match the next unconsumed type, otherwise the descriptor is rejected.
                if(ind < parameterTypes.length && parameterTypes[ind] == parameterDescriptorDOs[j].getType()){
                    ind++;
                    continue;
                }

                found = false;
                break;
            }

            if(found)
                result.add(descriptor);
        }

        return CollectionUtils.toArray(result, CommandDescriptorDO.class);
    }

    /**
     * Returns every descriptor that has at least one parameter of each requested type, in any
     * order and whether required or not. Duplicate requested types collapse, so {2, 2} behaves
     * like {2}, and an empty request matches every descriptor. With descriptors present, a null
     * array throws NullPointerException at the loop.
     */
    public CommandDescriptorDO[] findCommandsContainingParameters(int[] parameterTypes){
        if(supportedCommandDescriptors == null || supportedCommandDescriptors.length == 0){
            return CommandDescriptorDO.EMPTY_ARRAY;
        }

        List<CommandDescriptorDO> result = new ArrayList<>();

        Set<Integer> tmpParameterTypesSet = new HashSet<Integer>();
        for(int parameterType : parameterTypes){
            tmpParameterTypesSet.add(parameterType);
        }

        for(CommandDescriptorDO descriptor: supportedCommandDescriptors){
            CommandParameterDescriptorDO[] parameterDescriptors = descriptor.getParameterDescriptors();

            // A fresh copy per descriptor, since removing the descriptor's types empties it; an
            // empty copy means all requested types were covered.
            Set<Integer> parameterTypesSet = new HashSet<>(tmpParameterTypesSet);
            for(CommandParameterDescriptorDO parameterDescriptor: parameterDescriptors){
                parameterTypesSet.remove(new Integer(parameterDescriptor.getType()));
            }
            if(parameterTypesSet.isEmpty()){
                result.add(descriptor);
            }
        }

        return result.toArray(new CommandDescriptorDO[result.size()]);
    }

    /**
     * Wraps the single type and value in one-element arrays for createCommandsWithParameters.
     */
    public CommandDO[] createCommandsWithParameter(int parameterType, Serializable value){
        return createCommandsWithParameters(new int[]{parameterType}, new Serializable[]{value});
    }

    /**
     * values is read at the same indexes as parameterTypes, so it must be at least as long.
     * Parameters of a matched descriptor whose type was not requested get no value. With duplicate
     * types {2, 2}, a descriptor with two type-2 parameters gets values[0] and values[1], while
     * one with a single type-2 parameter still matches and gets only values[0].
     */
    public CommandDO[] createCommandsWithParameters(int[] parameterTypes, Serializable[] values){
        CommandDescriptorDO[] commandDescriptorDOs = findCommandsContainingParameters(parameterTypes);

        // One command per matching descriptor, in descriptor order; no match gives an empty array.
        CommandDO[] commands = new CommandDO[commandDescriptorDOs.length];

        for(int i=0; i<commands.length; i++){
            commands[i] = commandDescriptorDOs[i].createEmptyCommand();
            CommandParameterDescriptorDO[] parameterDescriptorDOs = commandDescriptorDOs[i].getParameterDescriptors();

            // Each of the descriptor's parameters takes the value of the first requested type that
            // matches it and is not used yet, whatever the order of the requested types. Example:
            // descriptor types [5,2] and requested {2,5}: parameter 5 gets values[1], parameter 2
            // gets values[0].
            boolean[] used = new boolean[parameterTypes.length];
            for(int j=0; j<parameterDescriptorDOs.length; j++){
                for(int k=0; k < parameterTypes.length; k++){
                    int parameterType = parameterTypes[k];
                    if(used[k] || parameterType != parameterDescriptorDOs[j].getType())
                        continue;

                    commands[i].addParameter(parameterDescriptorDOs[j], values[k]);
                    used[k] = true;
                    break;
                }
            }
        }

        return commands;
    }

    /**
     * Filters the supported descriptors, keeping their order, to those flagged as having a result
     * for the client; an empty array when none are set.
     */
    public CommandDescriptorDO[] getResultForClientCommandDescriptors(){
        if(supportedCommandDescriptors == null || supportedCommandDescriptors.length == 0)
            return CommandDescriptorDO.EMPTY_ARRAY;

        ArrayList<CommandDescriptorDO> result = new ArrayList<>();
        for(CommandDescriptorDO cdd : supportedCommandDescriptors){
            if(cdd.isResultForClient()){
                result.add(cdd);
            }
        }
        return CollectionUtils.toArray(result,CommandDescriptorDO.class);
    }

    /**
     * Shared by all callers; setters on it change this one object for everyone.
     */
    public static final PluginMetaDataDO EMPTY_PLUGIN_META_DATA_DO = EmptyPluginMetaDataDO.getInstance();

    /**
     * Getter overrides return fixed values or empty arrays in place of null. The finder and create
     * methods read the fields directly, not these getters, so while the fields stay unset they
     * return null or empty results.
     */
    static class EmptyPluginMetaDataDO extends PluginMetaDataDO{

        private static final EmptyPluginMetaDataDO INSTANCE = new EmptyPluginMetaDataDO();
        protected EmptyPluginMetaDataDO(){
            super();
        }

        public static EmptyPluginMetaDataDO getInstance(){
            return INSTANCE;
        }

        static final HBParameterDescriptorDO[] HB_PARAM_DESCRIPTORS_EMPTY_ARRAY = new HBParameterDescriptorDO[0];
        static final AuditLogEntryDO[] AUDIT_LOG_ENTRIES_EMPTY_ARRAY = new AuditLogEntryDO[0];
        static final LayoutEntryDO[] LAYOUT_ENTRY_DO_EMPTY_ARRAY = new LayoutEntryDO[0];
        /**
         * Returned by every single-command getter, so callers get a descriptor with empty
         * identity, name and parameters and a void result in place of null.
         */
        static final CommandDescriptorDO EMPTY_COMMAND_DESCRIPTOR_DO = new CommandDescriptorDO("", "", new
                CommandParameterDescriptorDO[0], CommandDescriptorDO.RESULT_VOID,false,false,"");

        @Override
        public String getPluginName() {
            return "-------------------";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getSerialNumberMaskFormat() {
            return "";
        }

        @Override
        public String getCompatibleServerVersion() {
            return "";
        }

        @Override
        public String getPluginVersion() {
            return "";
        }

        /**
         * The placeholder level is 1, while vendor and product ids below are 0.
         */
        @Override
        public Integer getPluginLevel() {
            return 1;
        }

        @Override
        public HBParameterDescriptorDO[] getSupportedHeartBeatDescriptors() {
            return HB_PARAM_DESCRIPTORS_EMPTY_ARRAY;
        }

        @Override
        public synchronized HBParameterDescriptorDO[] getAlertHeartBeatDescriptors() {
            return HB_PARAM_DESCRIPTORS_EMPTY_ARRAY;
        }

        @Override
        public CommandDescriptorDO getApplyConfigurationCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getBackupConfigurationCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getGetLogCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getGetStatusCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getRebootCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getRestoreConfigurationCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getRestoreLastConfigurationCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public CommandDescriptorDO getUpgradeFirmwareCommandDescriptor() {
            return EMPTY_COMMAND_DESCRIPTOR_DO;
        }

        @Override
        public LayoutEntryDO[] getHeartBeatLayoutEntries() {
            return LAYOUT_ENTRY_DO_EMPTY_ARRAY;
        }

        @Override
        public AuditLogEntryDO[] getSupportedAuditLogEntries() {
            return AUDIT_LOG_ENTRIES_EMPTY_ARRAY;
        }

        @Override
        public Integer getVendorId() {
            return 0;
        }

        @Override
        public Integer getProductId() {
            return 0;
        }

        @Override
        public CommandDescriptorDO[] getSupportedCommandDescriptors() {
            return CommandDescriptorDO.EMPTY_ARRAY;
        }

        @Override
        public Boolean isWebInterfaceSupported() {
            return false;
        }

        /**
         * Returns a new empty map on each call, so entries put into it are not kept.
         */
        @Override
        public Map<String, String> getCommandIdentifierHistory() {
            return new HashMap<String, String>();
        }
    }


}
