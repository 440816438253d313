package com.lanroto.impact.model.plugin;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A container of a subset of the data needed by the plugin at either
 * configuration or background communication time. The core does not make any
 * assumption about the content of the section. This is responsibility of the
 * plugin developer.
 * <p/>
 * Only objects are allowed inside the section. This is for making the
 * {@code ParameterDescriptorDO} mechanism work.
 */
public class ApplianceSectionDO implements Serializable {

    //~ Instance variables -----------------------------------------------------

    /** Map that stores space holders for parameter values. */
    protected final Map<String, Object> objectMap = new HashMap<String, Object>();

    //~ Methods ----------------------------------------------------------------

    /**
     * Get the value of a Serializable parameter.
     *
     * @param descriptorDO Object that describes the parameter
     * @return The current value of the parameter
     */
    public Serializable getObject(ParameterDescriptorDO descriptorDO) {
        // Returns null both when no value was stored under the descriptor's name and when null was
        // stored. Values go in through setObject as Serializable, which is why the cast is
        // expected to hold.
        return (Serializable) objectMap.get(descriptorDO.getName());
    }

    /**
     * Set the value of a parameter of Serializable type.
     *
     * @param descriptorDO Object that describes the parameter
     * @param value The new value of the parameter
     */
    public void setObject(ParameterDescriptorDO descriptorDO, Serializable value) {
        // Keyed by descriptor name only, so two descriptors with the same name share one slot and
        // the later value replaces the earlier one.
        objectMap.put(descriptorDO.getName(), value);
    }

    public String toString() {
        return toString("General section");
    }

    /**
     * Copies every entry of the given section into this one, and on duplicate names the argument's
     * value wins. This section is changed in place and returned for chaining; the argument itself
     * is not modified.
     */
    public ApplianceSectionDO merge(ApplianceSectionDO applianceSectionDO) {
        this.objectMap.putAll(applianceSectionDO.objectMap);
        return this;
    }

    protected String toString(String header) {
        // Keys are sorted so the output order stays stable across runs regardless of hash order.
        Object[] keys = objectMap.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder builder = new StringBuilder().append(header).append('\n');

        for (Object key : keys) {
            if (key != null) {
                Object value = objectMap.get(key);
                // Entries whose value is null produce no field line at all.
                if (value != null) {
                    builder
                        .append("  <field name=\"")
                        .append(key)
                        .append("\">")
                        .append(value)
                        .append("</field>\n");
                }
            }
        }

        return builder.toString();
    }
}
