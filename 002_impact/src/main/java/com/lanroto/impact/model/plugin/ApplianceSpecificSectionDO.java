package com.lanroto.impact.model.plugin;

/**
 * A container of appliance specific section data needed by the plugin at background
 * communication time.
 */
public class ApplianceSpecificSectionDO extends ApplianceSectionDO {

    /**
     * Supplies its own header label; all field formatting is inherited.
     */
    public String toString() {
        return toString("Heartbeat");
    }
}
