package com.lanroto.impact.model.plugin;

import java.io.Serializable;

/**
 * Specific details about an executable command. The information in the
 * command descriptor is used by the user interface and is more intended for
 * humans.
  */
public class CommandDescriptorDO implements Serializable {

    //~ Static variables/initializers ------------------------------------------

    /** Use this if you don't expect to return a result like <code>ping</code>. */
    public static final int RESULT_VOID = 0;

    /**
     * Use this if you return a binary file that should be stored as a backup.
     */
    public static final int RESULT_BACKUP = 1;

    /**
     * Use this if you return a file that should be displayed by some means.
     *
     * To decide if this type is applied to the command result, one shall
     * decide by using the method {@link #isResultForClient} instead of
     * testing this value.
     */
    public static final int RESULT_STATUS = 2;

    /**
     * Use this if the result should be stored as a log.
     *
     * To decide if this type is applied to the command result, one shall
     * decide by using the method {@link #isResultForClient} instead of
     * testing this value.
     */
    public static final int RESULT_LOG = 3;

    /**
     * Audit results count as client results in isResultForClient, just like status and log
     * results.
     */
    public static final int RESULT_AUDIT = 4;

    /** Empty array for convenience usage. */
    public static final CommandDescriptorDO[] EMPTY_ARRAY = new CommandDescriptorDO[0];

    //~ Instance variables -----------------------------------------------------

    /** The string which represents uniquely the command. */
    protected String identity;

    /** The human readable label or name of the command. */
    protected String name;

    /** Human readable description of the command. */
    protected String description;

    /** The array of parameter descriptors as the members of the command. */
    protected CommandParameterDescriptorDO[] parameterDescriptors;

    /**
     * The sense of the result of the command which dictates what to do with a file (if any) send by
     * the appliance back to the server.
     */
    protected int resultSense;

    /**
     * Is it possible to run the command in a scheduled or background mode or only in a live one?
     */
    protected boolean schedulable;

    /**
     * Can the generic scheduler engine execute the command on a recurrency basis or only a one
     * time basis?
     */
    protected boolean recurrent;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    public CommandDescriptorDO() {
    }

    /**
     * Create a new command descriptor.
     *
     * @param identity Unique identifier of the command
     * @param name Human readable name of the command
     * @param parameterDescriptors Array of parameter descriptor for the parameters of the
     * command
     * @param resultSense The sense of the result generated as a consequence of the command
     * execution
     * @param schedulable Is it possible to run the command in a scheduled or background mode or
     * only in a live one?
     * @param recurrent Can the generic scheduler engine execute the command on a recurrency basis
     * or only a one time basis? Only takes effect if the command is schedulable.
     * @param description Human readable description of the command
     */
    public CommandDescriptorDO(String identity, String name, CommandParameterDescriptorDO[] parameterDescriptors, int resultSense, boolean schedulable, boolean recurrent, String description) {

        this.identity = identity;
        this.name = name;
        this.description = description;
        this.parameterDescriptors = parameterDescriptors;
        this.resultSense = resultSense;
        this.schedulable = schedulable;
        // A command that cannot be scheduled is never recurrent from this constructor. For
        // example, schedulable false with recurrent true stores false.
        this.recurrent = schedulable & recurrent;
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Get the external identification string associated with the type of
     * the command.
     *
     * @return Identification string of the command
     */
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Get the human readable name of the command.
     *
     * @return Human readable descriptive expressing of the command
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the human readable description of the command.
     *
     * @return The human readable description of the command
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get all descriptors of the command.
     *
     * @return The descriptors of all parameters as an array
     */
    public CommandParameterDescriptorDO[] getParameterDescriptors() {
        return parameterDescriptors;
    }

    public void setParameterDescriptors(CommandParameterDescriptorDO[] parameterDescriptors) {
        this.parameterDescriptors = parameterDescriptors;
    }

    /**
     * Get the sense of the result of the call.
     *
     * @return The descriptive value indicating the type of the result
     */
    public int getResultSense() {
        return resultSense;
    }

    public void setResultSense(int resultSense) {
        this.resultSense = resultSense;
    }

    /**
     * Can the command be executed in scheduled mode (not only live) or not?
     *
     * @return If <code>true</code>, the command can be scheduled as well
     */
    public boolean isSchedulable() {
        return schedulable;
    }

    public void setSchedulable(boolean schedulable) {
        this.schedulable = schedulable;
    }

    /**
     * Can the generic scheduler engine execute this command as a recurrent task?
     *
     * @return If <code>true</code>, the generic scheduler engine can refire the command as
     * recurrent job
     */
    public boolean isRecurrent() {
        return recurrent;
    }

    /**
     * This setter stores the value as given, without the schedulable check the constructor
     * applies.
     */
    public void setRecurrent(boolean recurrent) {
        this.recurrent = recurrent;
    }

    /**
     * Any parameter that is marked as required?
     *
     * @return At least one of the parameter of the command marked as required?
     */
    public boolean hasRequiredParameters() {
        // Stops at the first required parameter. An empty or missing array gives false.
        if (parameterDescriptors == null) {
            return false;
        }
        for (CommandParameterDescriptorDO parameterDescriptor : parameterDescriptors) {
            if (parameterDescriptor.isRequired()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Is the result of the command destined to the client? Currently, {@link #RESULT_LOG},
     * {@link #RESULT_STATUS} or {@link #RESULT_AUDIT} would fit with this situation.
     *
     * @return This result is created mainly for the client?
     */
    public boolean isResultForClient() {
        // RESULT_VOID, RESULT_BACKUP and any other value give false.
        return (resultSense == RESULT_LOG) || (resultSense == RESULT_STATUS) || (resultSense == RESULT_AUDIT);
    }

    /**
     * Create a new, empty command based on this command descriptor. Is just a convenience method to
     * transform a {@link CommandDescriptorDO} into {@link CommandDO}.
     *
     * @return A new {@link CommandDO} ready to use
     */
    public CommandDO createEmptyCommand() {
        // Uses the package-private constructor. The new command has only an identity, and its
        // parameter map stays null until a value is added.
        CommandDO commandDO = new CommandDO();
        commandDO.setIdentity(identity);

        return commandDO;
    }
}
