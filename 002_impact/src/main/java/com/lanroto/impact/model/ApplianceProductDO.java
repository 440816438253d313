/*
 * Holds one appliance product record: its name and ids, lists of related record keys, and plugin
 * metadata. When version, compatible server version, description or web-interface support are not
 * set, they are filled in lazily from that metadata. Each key-list getter returns a shared empty
 * list instead of null, and getDependentPKs joins those lists. getPluginMetaDataDO goes through
 * FieldLoaderFactory until one load throws; after that, wasError stops further attempts. Keys come
 * from PK.create, which reuses instances through a small cache, or from the constructor, which
 * gives a new record a temporary key.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.util.FieldLoaderFactory;
import com.lanroto.impact.util.LRUCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The persistence object representing a Product entity.
 * 
 */
public class ApplianceProductDO extends DataObject {
    static final long serialVersionUID = -2325982028860742005L;

    /**
     * The primary key object for the product data objects.
     * 
     * 
     */
    public static class PK extends DataObject.PK {
        static final long serialVersionUID = 119255496032051282L;
        public static final List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());

        /**
         * Shared by every create call and constructed with a capacity of 30 entries.
         */
        private static final LRUCache<Integer, PK> CACHE = new LRUCache<>(30);

        protected PK(boolean isTemporary) {
            super(isTemporary);
        }

        /**
         * Private, so outside this class a permanent key can only be obtained through create.
         */
        private PK(Integer pkValue) {
            this.keyValue = pkValue;
        }

        public Integer getPKValue() {
            return (Integer) this.keyValue;
        }

        /**
         * Returns the cached key for pkValue when the cache has one, so two calls with 7 give the
         * same instance while it stays cached. Otherwise it builds a key, stores it in the cache
         * and returns it.
         */
        public static PK create(Integer pkValue) {
            PK pk;
            LRUCache<Integer, PK> c = CACHE;
            pk = c.get(pkValue);
            if (pk == null) {
                synchronized (c) {
                    pk = new PK(pkValue);
                    c.put(pkValue, pk);
                }
            }
            return pk;
        }

    }

    /**
     * A new record starts with a temporary key until setApplianceProductPK replaces it.
     */
    public ApplianceProductDO() {
        this.pk = new PK(true);
    }

    public PK getApplianceProductPK() {
        return (PK) this.pk;
    }

    public void setApplianceProductPK(PK pk) {
        this.pk = pk;
    }

    @Override
    public void validate() throws ModelValidatorException {
        ModelValidator.validate(this);
    }

    // DO Type to describe the runtime type information regarding the
    // ApplianceProductDO and its fields.
    public static final DOType DO_TYPE = DOType.createDOType("ApplianceProduct", ApplianceProductDO.class, PK.class);
    /**
     * Transient, so a deserialized record starts at false and tries the metadata load again.
     */
    private transient boolean wasError;

    public static void assignRepresentation(Object doRepresentation) {
        DO_TYPE.setRepresentation(doRepresentation);
    }

    @Override
    public Object representation() {
        return DO_TYPE.getRepresentation();
    }

    @Override
    public DOType type() {
        return DO_TYPE;
    }

    public boolean isWasError() {
        return wasError;
    }

    public void setWasError(boolean wasError) {
        this.wasError = wasError;
    }

    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Every FLD_ constant must be declared after DO_TYPE, because static initializers run in
     * textual order and createDOField receives DO_TYPE.
     */
    public static final DOField FLD_PRODUCT_NAME = DOField.createDOField(DO_TYPE, "ProductName", String.class);

    private Integer vendorId;

    public Integer getVendorId() {
        return vendorId;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public static final DOField FLD_VENDOR_ID = DOField.createDOField(DO_TYPE, "VendorId", Integer.class);

    private Integer productId;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public static final DOField FLD_PRODUCT_ID = DOField.createDOField(DO_TYPE, "ProductId", Integer.class);

    private String compatibleVersion;

    public String getCompatibleVersion() {
        // Only a null value triggers the fallback, and a value set here or by the setter is kept.
        // If the metadata also returns null, the next call asks it again; version and description
        // follow the same pattern.
        if (compatibleVersion == null) {
            compatibleVersion = getPluginMetaDataDO().getCompatibleServerVersion();
        }
        return compatibleVersion;
    }

    public void setCompatibleVersion(String compatibleVersion) {
        this.compatibleVersion = compatibleVersion;
    }

    public static final DOField FLD_SERVER_COMPATIBLE_VERSION = DOField.createDOField(DO_TYPE, "CompatibleVersion", String.class);

    private String version;

    public String getVersion() {
        if (version == null) {
            version = getPluginMetaDataDO().getPluginVersion();
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static final DOField FLD_PRODUCT_VERSION = DOField.createDOField(DO_TYPE, "Version", String.class);

    private String description;

    public String getDescription() {
        if (description == null) {
            description = getPluginMetaDataDO().getDescription();
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static final DOField FLD_PRODUCT_DESCRIPTION = DOField.createDOField(DO_TYPE, "Description", String.class);

    private List<FirmwareDO.PK> firmwarePKs;

    /**
     * Returns the shared unmodifiable empty list when unset, so callers never get null but must
     * not add to the result. A list passed to the setter is returned as is; the other key-list
     * getters behave the same way.
     */
    public List<FirmwareDO.PK> getFirmwarePKs() {
        if (firmwarePKs == null) {
            return FirmwareDO.PK.EMPTY_LIST;
        }
        return firmwarePKs;
    }

    public void setFirmwarePKs(List<FirmwareDO.PK> firmwarePKs) {
        this.firmwarePKs = firmwarePKs;
    }

    public static final DOField FLD_FIRMWARE_PKS = DOField.createDOField(DO_TYPE, "FirmwarePKs", List.class);

    private List<ApplianceDO.PK> appliancePKs;

    public List<ApplianceDO.PK> getAppliancePKs() {
        if (appliancePKs == null) {
            return ApplianceDO.PK.EMPTY_LIST;
        }
        return appliancePKs;
    }

    public void setAppliancePKs(List<ApplianceDO.PK> appliancePKs) {
        this.appliancePKs = appliancePKs;
    }

    public static final DOField FLD_APPLIANCE_PKS = DOField.createDOField(DO_TYPE, "AppliancePKs", List.class);

    private PluginMetaDataDO pluginMetaDataDO;

    /**
     * While wasError is false, every call invokes the field loader with the current field value.
     * The first exception sets wasError, and no later call loads again. The method then returns
     * whatever the field holds, or the shared empty metadata object if it is null, so the lazy
     * getters never dereference null.
     */
    public PluginMetaDataDO getPluginMetaDataDO() {
        if (!wasError) {
            try {
                FieldLoaderFactory.loadField(this, FLD_PLUGIN_META_DATA_DO, this.pluginMetaDataDO);
            } catch (Exception e) {
                wasError = true;
            }
        }
        if (pluginMetaDataDO == null) {
            return PluginMetaDataDO.EMPTY_PLUGIN_META_DATA_DO;
        }
        return pluginMetaDataDO;
    }

    public static final DOField FLD_PLUGIN_META_DATA_DO = DOField.createDOField(DO_TYPE, "PluginMetaDataDO", PluginMetaDataDO.class);

    public void setPluginMetaDataDO(PluginMetaDataDO pluginMetaDataDO) {
        this.pluginMetaDataDO = pluginMetaDataDO;
    }

    private Boolean isWebInterfaceSupported;

    public Boolean isWebInterfaceSupported() {
        // Caches the metadata answer in the field.
        if (isWebInterfaceSupported == null) {
            // Not set yet, so take it from the plugin meta data.
            isWebInterfaceSupported = getPluginMetaDataDO().isWebInterfaceSupported();
        }
        // When both the field and the metadata value are null, the result is FALSE, but the field
        // stays null, so later calls ask the metadata again.
        return isWebInterfaceSupported == null ? Boolean.FALSE : isWebInterfaceSupported;
    }

    private List<AlertDO.PK> alertPKs;

    public List<AlertDO.PK> getAlertPKs() {
        if (alertPKs == null) {
            return AlertDO.PK.EMPTY_LIST;
        }
        return alertPKs;
    }

    public void setAlertPKs(List<AlertDO.PK> alertPKs) {
        this.alertPKs = alertPKs;
    }

    public static final DOField FLD_ALERT_PKS = DOField.createDOField(DO_TYPE, "AlertPKs", List.class);

    private List<ProductBindingDO.PK> productBindingPKs;

    public List<ProductBindingDO.PK> getProductBindingPKs() {
        if (productBindingPKs == null) {
            return ProductBindingDO.PK.EMPTY_LIST;
        }
        return productBindingPKs;
    }

    public void setProductBindingPKs(List<ProductBindingDO.PK> productBindingPKs) {
        this.productBindingPKs = productBindingPKs;
    }

    public static final DOField FLD_PRODUCT_BINDING_PKS = DOField.createDOField(DO_TYPE, "ProductBindingPKs", List.class);

    private List<AuditDO.PK> auditPKs;

    public List<AuditDO.PK> getAuditPKs() {
        if (auditPKs == null) {
            return AuditDO.PK.EMPTY_LIST;
        }
        return auditPKs;
    }

    public void setAuditPKs(List<AuditDO.PK> auditPKs) {
        this.auditPKs = auditPKs;
    }

    public static final DOField FLD_AUDIT_PKS = DOField.createDOField(DO_TYPE, "AuditPKs", List.class);

    @Override
    public List<DataObject.PK> getDependentPKs() {
        // Collects keys in a fixed order: firmware, appliances, alerts, product bindings, then
        // audits. Unset lists add nothing, so a fresh record gives an empty list.
        List<DataObject.PK> dependentPKs = new ArrayList<DataObject.PK>();
        dependentPKs.addAll(getFirmwarePKs());
        dependentPKs.addAll(getAppliancePKs());
        dependentPKs.addAll(getAlertPKs());
        dependentPKs.addAll(getProductBindingPKs());
        dependentPKs.addAll(getAuditPKs());
        return dependentPKs;
    }
}
