package com.lanroto.impact.ejb.session;

import com.lanroto.impact.model.ScheduledEventDO;

import javax.ejb.Local;

/**
 * The local view adds processScheduledEvent, which takes no session state and declares no checked
 * exceptions, so its failures surface only as runtime exceptions. Its spawnedEvent check must come
 * before any command runs. That order lets several nodes race on one event while only the first to
 * spawn the follow-up event performs the commands.
 */
@Local
public interface SchedulerManagement
        extends SchedulerManagementBI {
    //
    // Processes the specified scheduled event (if there are commands that
    // must be performed now):
    // - For the commands that must be performed - performs them;
    // - For commands that still must be scheduled normally (i.e. were not
    //      rescheduled in postExecutionActions() method) creates a new
    //      event for them and persists spawnedEvent relation;
    // - For event whose commands were performed successfully removes its
    //      spawnedEvent relation (if any);
    // - Updates all the events that must be performed
    //      later on (i.e. whose times are later than now) in persistent storage;
    // - Removes all the event that were performed successfully
    //      (and were not rescheduled) in persistent storage.
    //      Also removes their spawnedEvent relations (if any).
    // NB! All the events commands must be performed (either all together or
    //      none) - only in case of db error none of commands are performed.
    // NB! If there was an error performing a command (e.g. some appliance is
    //      not reachable, incorrect command settings, some DiscoveryException
    //      was caught), its result is kept instead of erroring-out and
    //      abandoning the whole operation - so that the appliances that are
    //      reachable can be updated.
    // NB! If spawnedEvent relation is defined for the specified event,
    //      then processing of this event is ignored (nothing happens!).
    //      Useful when multiple nodes process events - whoever notices
    //      first that an event must be processed spawns new event and only then
    //      processes (performs tasks).
    void processScheduledEvent(ScheduledEventDO.PK eventPK);
}
