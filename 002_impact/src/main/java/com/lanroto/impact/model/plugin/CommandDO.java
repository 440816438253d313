package com.lanroto.impact.model.plugin;

import com.lanroto.impact.util.LongTermPersitent;
import com.lanroto.impact.util.StreamUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Specific details about a command instance normally part of a command batch
 * or a schedule item. Commands are identified by their identity string
 * and handle the configuration parameter set associated inside the batch.
  */
public class CommandDO
    implements Serializable, LongTermPersitent {

    //~ Instance variables -----------------------------------------------------

    private String identity;

    /**
     * Stays null until the first addParameter call, so every reader checks for null first.
     */
    private Map parameters;

    /**
     * A fixed value keeps Java serialization of existing objects compatible when the class
     * changes.
     */
    private static final long serialVersionUID = -1029188413164758032L;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    CommandDO() {
    }

    /**
     * Create a CommandDO object from a longTermPersistanceString.
     */
    public CommandDO(String longTermPersistanceString) {
        // The string must hold the two-element array written by getLongTermPersistenceString.
        setLongTermPersistenceString(longTermPersistanceString);
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Get the value of the parameter associated with the given descriptor.
     *
     * @param descriptorDO The descriptor associated with the parameter
     * @return The specific value of the parameter
     */
    public Serializable getParameter(CommandParameterDescriptorDO descriptorDO) {
        if (parameters == null) {
            return null;
        } else {
            return (Serializable) parameters.get(descriptorDO.getName());
        }
    }

    /**
     * Set the value for the parameter associated with the given descriptor.
     *
     * @param descriptorDO The descriptor associated with the parameter
     * @param value The value of the parameter
     */
    public void addParameter(CommandParameterDescriptorDO descriptorDO, Serializable value) {
        if (parameters == null) {
            // Created lazily, so commands without parameters keep a null map.
            parameters = new HashMap();
        }

        parameters.put(descriptorDO.getName(), value);
    }

    /**
     * Remove the value of the parameter associated with the given descriptor.
     *
     * @param descriptorDO The descriptor associated with the parameter to be removed
     */
    public void removeParameter(CommandParameterDescriptorDO descriptorDO) {
        if (parameters != null) {
            parameters.remove(descriptorDO.getName());
        }
    }

    public String getLongTermPersistenceString() {
        // The order is identity first, then parameters. setLongTermPersistenceString reads by this
        // same position, so both methods must change together. The parameters entry may be null.
        Object[] state = {identity, parameters};

        return StreamUtil.serializeObjectAsXML(state);
    }

    public void setLongTermPersistenceString(String string) {
        Object[] state = (Object[]) StreamUtil.deserializeObjectFromXML(string);

        this.identity = (String) state[0];
        // The cast to HashMap holds because addParameter only ever creates a HashMap.
        this.parameters = (HashMap) state[1];
    }

    /**
     * Just compares the identity.
     *
     * @param o Object to be compared to CommandDO
     * @return Are the objects equal?
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CommandDO)) {
            return false;
        }

        final CommandDO commandDO = (CommandDO) o;

        // Parameters are ignored here, so two commands with the same identity but different values
        // count as equal. This matches hashCode.
        if (!identity.equals(commandDO.identity)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return identity.hashCode();
    }

    public String toString() {
        return "CommandDO{" +
                "identity='" + identity + "'" +
                ", parameters=" + (parameters == null ? null : "(size:" + parameters.size() + ")" + parameters) +
                "}";
    }
}
