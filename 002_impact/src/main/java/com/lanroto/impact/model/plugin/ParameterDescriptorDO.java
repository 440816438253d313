package com.lanroto.impact.model.plugin;

import java.io.Serializable;

/**
 * Common details of a parameter descriptor. Type codes above STRING_TYPE are defined by the
 * subclasses.
 */
public abstract class ParameterDescriptorDO implements Serializable {

    static final long serialVersionUID = 6622389034585132186L;

    /** Integer type value. */
    public static final int INTEGER_TYPE = 1;

    /** Boolean type value. */
    public static final int BOOLEAN_TYPE = 2;

    /** String type value. */
    public static final int STRING_TYPE = 3;

    protected String name;
    protected String displayName;
    protected int type;
    protected String description;

    public ParameterDescriptorDO() {
    }

    public ParameterDescriptorDO(String name, String displayName, int type, String description) {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Human readable string of the type.
     */
    public String getTypeAsString() {
        switch (type) {
            case INTEGER_TYPE:
                return "Integer";
            case BOOLEAN_TYPE:
                return "Boolean";
            case STRING_TYPE:
                return "String";

            default:
                return "Unknown";
        }
    }
}
