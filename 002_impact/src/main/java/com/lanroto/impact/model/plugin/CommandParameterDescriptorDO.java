package com.lanroto.impact.model.plugin;

/**
 * Specific details about a command parameter. The information in the parameter
 * descriptor is used by the user interface and is more intended for humans.
  */
public class CommandParameterDescriptorDO extends ParameterDescriptorDO {

    //~ Static variables/initializers ------------------------------------------

    /**
     * A configuration profile. This is normally combined with a dropdown
     * box that lists all profiles defined for the given group. The ID of
     * the selected profile is then passed to the command processor as an
     * argument for the parameter that is marked with this type.
     *
     * <em>Relevant only for uploading configurations.</em>
     */
    public static final int CONFIGURATION_PROFILE_TYPE = 10;

    /**
     * A firmware version. This is normally combined with a dropdown
     * box that lists all firmware versions defined. Similar to the
     * {@link #CONFIGURATION_PROFILE_TYPE} in the case of configuration
     * profiles.
     *
     * <em>Relevant only for uploading configurations.</em>
     */
    public static final int FIRMWARE_TYPE = 11;

    /**
     * A configuration backup. When the job is executed,
     * the selected backup file will be uploaded to the appliance.
     *
     * <em>Relevant only for uploading configurations.</em>
     */
    public static final int CONFIGURATION_BACKUP_TYPE = 12;

    /**
     * The latest configuration backup. When the job is executed,
     * the latest backup of the selected appliance will be uploaded.
     *
     * <em>Relevant only for uploading configurations.</em>
     */
    public static final int LAST_CONFIGURATION_BACKUP_TYPE = 13;

    //~ Instance variables -----------------------------------------------------

    /**
     * Not set (<code>false</code>) by default. The parameter is set by this
     * variable when the parameter of the descriptor has to be set (for some
     * reason) at the time when the command is executed.
     */
    private boolean required;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    public CommandParameterDescriptorDO() {
    }

    /**
     * Description of a parameter.
     *
     * @param name Short name of the parameter without spaces
     * @param type Type of the presentation (one of the ordinary integer types)
     * @param description Human readable description of parameter
     * @param required Is the parameter required?
     */
    public CommandParameterDescriptorDO(String name, int type, String description, boolean required) {
        // The short name doubles as the display name.
        this(name, name, type, description, required);
    }

    /**
     * Description of a parameter.
     *
     * @param name Short name of the parameter without spaces
     * @param displayName Human readable name to be displayed in a gui
     * @param type Type of the presentation (one of the ordinary integer types)
     * @param description Human readable description of parameter
     * @param required Is the parameter required?
     */
    public CommandParameterDescriptorDO(String name, String displayName, int type, String description, boolean required) {
        // Type codes 10 to 13 only carry the meanings below within this class.
        // HBParameterDescriptorDO uses 10 for LONG_TYPE, so a type code has to be read together
        // with the descriptor class. For example, passing type 13 with required true stores
        // required as false.
        super(name, displayName, type, description);

        // A parameter of the type LAST_CONFIGURATION_BACKUP_TYPE is never required.
        this.required = required && type != LAST_CONFIGURATION_BACKUP_TYPE;
    }

    // accessor methods
    /**
     * Human readable string of the type.
     */
    public String getTypeAsString() {
        // Only the four command-specific types are named here; every other code is described by
        // the parent class.
        switch (getType()) {
            case CONFIGURATION_PROFILE_TYPE:
                return "Configuration Profile";

            case FIRMWARE_TYPE:
                return "Firmware";

            case CONFIGURATION_BACKUP_TYPE:
                return "Configuration Backup";

            case LAST_CONFIGURATION_BACKUP_TYPE:
                return "Last Configuration Backup";

            default:
                return super.getTypeAsString();
        }
    }

    public boolean isRequired() {
        return required;
    }

    public String toString() {
        // Reads the name field inherited from the parent and the type label from getTypeAsString,
        // so the label follows any subclass mapping.
        return "{name: " + this.name + ", type: " + getTypeAsString() + "}";
    }
}
