package com.lanroto.impact.exception;

import com.lanroto.impact.model.DataTransferMap;

/**
 * The exception thrown when an error occurred while performing
 * an operation on several entities.
 * Basically, it is thrown when an error occurs while the
 * corresponding EJB processes some input collection. If  no error
 * occurs during processing but performing the operation fails
 * (e.g. the input collection could not be processed the way
 * the entities could be updated in the persistent storage), then
 * BatchOperationException gets initialized with null input array.
 */

public class BatchOperationException extends Exception {


    // points to an array of Exception instances containing specific
    // exceptions thrown while executing one/some specific operation(s)
    // NOTE: Currently these exception instances come from the same
    // units of work, i.e. they all describe problems in one TX.
    // In case 2PC transactions were used, the array would contain
    // actual exceptions happened in separate TXes
    // (from the same distributed TX), which means that the code
    // processing this exception should know this fact
    // and give different meaning and treatment
    // to different exception instances.
    private Exception[] failures;

    // contains DataTransferMap that contains:
    // 1. The unit of changes this exception refers to i.e.
    //      update and remove BOs components (to the same
    //      extent as provided in the DataTransferMap passed to the
    //      corresponding Management interface method invocation
    //      that resulted in the exception. May also contain
    //      the new BOs components.
    // 2. The entities that failed to perform their actions. Details of
    //      the failures indicated in entities themselves. In case
    //      an entity was supposed to be added or updated but failes
    //      because of checkDataIntegrity error or performing action
    //      error, then in case of "loose" flow it is simply placed into
    //      the corresponding DataTransferMap collection. In case of
    //      "strict" flow, the corresponding instance is stored in
    //      the RollwableInsightTransaction's data transfer map
    //      representing failed actions (actions that caused exceptions
    //      or otherwise failed to perform their job, e.g. property failing
    //      its checkDataIntegrity() check.
    private DataTransferMap dataTransferMap;


    /**
     * The message is left null; callers read the failures and the map instead.
     */
    public BatchOperationException(Exception[] failures,
        DataTransferMap dataTransferMap) {
        this(null, failures, dataTransferMap);
    }

    /**
     * Without a map, getDataTransferMap returns null, so callers must check before use.
     */
    public BatchOperationException(Exception[] failures) {
        this(null, failures, null);
    }

    /**
     * failures may be null when processing succeeded but persisting failed, per the class
     * contract. Both references are stored exactly as passed, without copying, so later changes by
     * the thrower show through here.
     */
    public BatchOperationException(String message, Exception[] failures,
        DataTransferMap  dataTransferMap) {
        super(message);
        this.dataTransferMap = dataTransferMap;
        this.failures = failures;
    }


    public DataTransferMap getDataTransferMap(){
        return dataTransferMap;
    }

    /**
     * Returns the stored array itself, so a caller that changes it affects every other holder of
     * this exception.
     */
    public Exception[] getFailures() {
        return failures;
    }

}
