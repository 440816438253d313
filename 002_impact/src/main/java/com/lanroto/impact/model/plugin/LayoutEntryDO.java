package com.lanroto.impact.model.plugin;

import java.io.Serializable;

/**
 * Specific details about the layout entry.
 *
  */
public class LayoutEntryDO
    implements Serializable {

    //~ Instance variables -----------------------------------------------------

    private HBParameterDescriptorDO descriptorDO;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    public LayoutEntryDO() {
    }

    /**
     * Create a layout entry for the given parameter descriptor.
     *
     * @param descriptorDO HBParameterDescriptorDO
     */
    public LayoutEntryDO(HBParameterDescriptorDO descriptorDO) {
        this.descriptorDO = descriptorDO;
    }

    //~ Methods ----------------------------------------------------------------

    // accessor methods

    /**
     * Gets the ParameterDescriptor of the layout entry.
     *
     * @return HBParameterDescriptorDO
     */
    public HBParameterDescriptorDO getHBParameterDescriptorDO() {
        // The getter and setter names do not form a matching bean pair, so bean-based tools will
        // not treat them as one property.
        return descriptorDO;
    }

    public void setDescriptorDO(HBParameterDescriptorDO descriptorDO) {
        this.descriptorDO = descriptorDO;
    }
}
