package com.lanroto.impact.model.plugin;

/**
 * Specific details about the heartbeat parameter. The information in the parameter
 * descriptor is used by the user interface and is more intended for humans.
  */
public class HBParameterDescriptorDO
    extends ParameterDescriptorDO {

    //~ Static variables/initializers ------------------------------------------

    static final long serialVersionUID = -2849066956609997444L;

    /** Double type value. */
    public static final int DOUBLE_TYPE = 4;

    /** Date type value. */
    public static final int DATE_TYPE = 5;

    /**  Time type value. */
    public static final int TIME_TYPE = 6;

    /**  Time interval type value. */
    public static final int TIME_INTERVAL_TYPE = 7;

    /**  IP address type value. */
    public static final int IP_TYPE = 8;

    /** Bytes type value. */
    public static final int BYTES_TYPE = 9;

    /** Long type value. */
    public static final int LONG_TYPE = 10;

    //~ Instance variables -----------------------------------------------------

    /**
     * Information about which part of the log to hide.
     * If null, nothing to hide.
     */
    protected String hideMask;
    /**
     * Only the convenience constructors default this to true. The default constructor leaves it
     * false.
     */
    protected boolean alertAvailable;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    public HBParameterDescriptorDO() {
        // hideMask stays null here, meaning nothing is hidden, and alertAvailable stays false.
        super();
    }

    /**
     * Description of a parameter.
     *
     * @param name Short name of the parameter without spaces
     * @param type Type of the presentation (one of the ordinary integer types)
     * @param description Human-readable description of parameter
     */
    public HBParameterDescriptorDO(String name, int type, String description) {
        // The short name doubles as the display name.
        this(name, name, type, description);
    }

    /**
     * Description of a parameter.
     *
     * @param name Short name of the parameter without spaces
     * @param displayName Human readable name to be displayed in UI
     * @param type Type of the presentation (one of the ordinary integer types)
     * @param description Human-readable description of parameter
     */
    public HBParameterDescriptorDO(String name, String displayName, int type, String description) {
        // A null hideMask means no part of the log is hidden.
        this(name, displayName, type, null, description);
    }

    /**
     * Description of a parameter.
     *
     * @param name Short name of the parameter without spaces
     * @param displayName Human readable name to be displayed in UI
     * @param type Type of the presentation (one of the ordinary integer types)
     * @param hideMask Information about which part of the log to hide
     * @param description Human-readable description of parameter
     */
    public HBParameterDescriptorDO(String name, String displayName, int type, String hideMask, String description) {

        // Every constructor except the default one ends in the six-argument form, so alerts are
        // available unless stated otherwise.
        this(name, displayName, type, hideMask, true, description);
    }

    /**
     * Description of a parameter.
     *
     * @param name Short name of the parameter without spaces
     * @param displayName Human readable name to be displayed in UI
     * @param type Type of the presentation (one of the ordinary integer types)
     * @param hideMask Information about which part of the log to hide
     * @param alertAvailable Possibility to add alert on dashboard
     * @param description Human-readable description of parameter
     */
    public HBParameterDescriptorDO(String name, String displayName, int type, String hideMask, boolean alertAvailable, String description) {
        super(name, displayName, type, description);
        this.hideMask = hideMask;
        this.alertAvailable = alertAvailable;
    }

    // accessor methods
    public String getHideMask() {
        return hideMask;
    }

    public boolean isAlertAvailable() {
        return alertAvailable;
    }

    public String getTypeAsString() {
        // Codes without a case here are described by the parent class.
        switch (getType()) {
            case DOUBLE_TYPE:
                return "Double";
            case DATE_TYPE:
                return "Date";
            case TIME_TYPE:
                return "Time";
            case TIME_INTERVAL_TYPE:
                return "Time interval";
            case IP_TYPE:
                return "IP address";
            case BYTES_TYPE:
                return "Bytes";
            case LONG_TYPE:
                return "Long";

            default:
                return super.getTypeAsString();
        }
    }

}
