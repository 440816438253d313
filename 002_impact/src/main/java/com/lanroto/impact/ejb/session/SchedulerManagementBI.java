package com.lanroto.impact.ejb.session;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandResultDO;

import java.util.List;

/**
 * The getters take no session state and declare no GMSecurityException, unlike
 * performScheduledCommand and rescheduleEvent. The deletes take a handle but declare only
 * FinderException and RemoveException. performScheduledCommand runs one command against every
 * appliance in the list and returns a single CommandResultDO. rescheduleEvent returns null when no
 * command qualifies for rescheduling, so callers must null-check before using the map. Otherwise
 * the returned event holds only the rescheduled commands. Whether the results returned by the
 * getters are complete depends on the implementation, so read the per-result hint rather than
 * assuming.
 */
public interface SchedulerManagementBI {
    //
    // Removes specified scheduled event from persistent storage
    //
    DataTransferMap deleteScheduledEvent(ScheduledEventDO.PK  scheduledEventPK,
                                      SessionStateHandle  sessionHandle)
    throws FinderException, RemoveException;

    //
    // Removes specified scheduler command from persistent storage
    //
    DataTransferMap
    deleteScheduledCommand(ScheduledCommandDO.PK scheduledCommandPK,
                           SessionStateHandle    sessionHandle)
    throws FinderException, RemoveException;

    //
    // Returns scheduled command (with all its command results loaded as
    //      ScheduledCommandResultDO instances - may be only COMPLETE results - depending on
    //      the implementation; also the returned command result DO instances should contain
    //      a hint if this result is complete or not)
    //
    DataTransferMap getScheduledCommand(ScheduledCommandDO.PK commandPK)
    throws FinderException;

    //
    // Returns scheduled event (with all its commands loaded).
    // If no complete results hint is believed to be required (otherwise should be obtained straight
    //      from the command result objects) then it should be requested via method parameters or always set
    //      for them (i.e. for all fields of the resulting object)
    //
    DataTransferMap getScheduledEvent(ScheduledEventDO.PK eventPK)
            throws FinderException;

    //
    // Executes/performs one single command on one appliance/multiple appliances
    //
    CommandResultDO performScheduledCommand(
            List<ApplianceDO.PK> applianceDOPKs,
            CommandDO     commandDO,
            SchedulerParams schedulerParams,
            Integer              profileID,
            SessionStateHandle    sessionHandle)
            throws FinderException, GMSecurityException;

    //
    // Reschedules specified event:
    // - In case none of previously scheduled
    //      commands should be rescheduled returns NULL;
    // - Reschedules commands that must be rescheduled
    //      and removes the other commands from event;
    // - Returns the resulting container instance.
    //
    DataTransferMap rescheduleEvent(ScheduledEventDO event,
                                    SchedulerParams   schedulerParams,
                                    Integer                profileID,
                                    SessionStateHandle      sessionHandle)
            throws GMSecurityException, FinderException;
}
