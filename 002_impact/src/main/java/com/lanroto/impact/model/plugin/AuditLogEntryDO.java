package com.lanroto.impact.model.plugin;

import java.io.Serializable;

/**
 * Minimal description of a log entry that is specific to the plugin and
 * describes the fundamental structure of a log.
  */
public class AuditLogEntryDO implements Serializable {

    //~ Instance variables -----------------------------------------------------

    protected int eventID;
    /**
     * These fields are assigned only in the constructor and have no setters, so an entry cannot
     * change after creation.
     */
    protected String name;
    protected String messageFormat;

    //~ Constructors -----------------------------------------------------------

    /**
     * Create a new log entry description.
     *
     * @param eventID The ID of the event
     * @param name The label or name of the entry
     * @param messageFormat Format of the message
     */
    public AuditLogEntryDO(int eventID, String name, String messageFormat) {
        // There is no no-argument constructor, so every entry must be created with all three
        // values.
        this.eventID = eventID;
        this.name = name;
        this.messageFormat = messageFormat;
    }

    /**
     * Get the internal ID of the log entry.
     *
     * @return The internal ID of the log entry
     */
    public int getEventID() {
        return eventID;
    }

    /**
     * Get the name which is more like a file name for the log entry.
     *
     * @return The name of the log entry
     */
    public String getName() {
        return name;
    }

    /**
     * Get the message format.
     *
     * @return The message format
     */
    public String getMessageFormat() {
        return messageFormat;
    }
}
