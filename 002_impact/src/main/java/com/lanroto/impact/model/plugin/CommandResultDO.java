package com.lanroto.impact.model.plugin;

import com.lanroto.impact.model.DataTransferMap;

import java.io.Serializable;

/**
 * Descriptor that handles the resulted output of an executed command
 * if such output is needed.
  */
public class CommandResultDO implements Serializable {

    //~ Static variables/initializers ------------------------------------------

    /** The binary note as string. */
    public static final int CONTENT_BINARY = 0;

    /** The textual note as string. */
    public static final int CONTENT_TEXT_PLAIN = 1;

    /** An HTML note as string. */
    public static final int CONTENT_TEXT_HTML = 2;

    //~ Instance variables -----------------------------------------------------

     private int contentType;
     /**
      * These stay unset when the transfer-map constructor is used. contentType then defaults to 0,
      * which equals CONTENT_BINARY, so a reader must check isEmpty before trusting the type.
      */
     private String contentEncoding;

    private Serializable content;
    private DataTransferMap dataTransferMap;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    public CommandResultDO() {
    }

    /**
     * The constructor to use for a command result in the case when the type and
     * the content of the result are given as parameters to the constructor.
     *
     * @param contentType The type of the content
     * @param contentEncoding The encoding of the content
     * @param content The content of the result
     */
    public CommandResultDO(int contentType, String contentEncoding, Serializable content) {
        // In this mode dataTransferMap stays null, so isEmpty returns false and the buffered
        // content is the data to process.
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        this.content = content;
    }

    /**
     * The constructor to use for a command result in the case when the data of the
     * result should not be buffered in the command result for exchange but rather
     * transferred on the spot.
     *
     * @param dataTransferMap Information holder about the data to be transferred
     */
    public CommandResultDO(DataTransferMap dataTransferMap) {
        // In this mode content and encoding stay null, and the data is reached only through the
        // map.
        this.dataTransferMap = dataTransferMap;
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Get the type of the content.
     *
     * @return The type of the content available
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * Get the encoding of the content, e.g. <code>UTF-8</code>, <code>UTF-16</code>
     * or <code>windows-1250</code>.
     *
     * @return The encoding of the data
     */
    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * Get the content as serializable object. Is up for the recipient to decide
     * what to do with it based on {@link #getContentType} result.
     *
     * @return The content
     */
    public Serializable getContent() {
        return content;
    }

    /**
     * Don't use the content in this descriptor but rather use the transfer
     * map for accessing the lower level information about the data.
     *
     * @return Is there no content in this descriptor to be processed further?
     */
    public boolean isEmpty() {
        // Returns true exactly when a transfer map is set, meaning the content field carries no
        // data. Callers switch on this before choosing getContent or getDataTransferMap.
        return dataTransferMap != null;
    }

    /**
     * Get the map that is used to manage the process of transferring the
     * data from one point another one, specific for the command.
     *
     * @return The transfer map of the data
     */
    public DataTransferMap getDataTransferMap() {
        return dataTransferMap;
    }
}
