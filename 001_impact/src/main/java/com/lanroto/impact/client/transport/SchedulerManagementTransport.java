/*
 * Declares the client calls for scheduled work: loading and deleting scheduled commands and events
 * by key, running a command against a list of appliance keys, and rescheduling an event.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandResultDO;

import java.util.List;

/**
 * com.lanroto.impact.client.transport.SchedulerManagementTransport interface
 */
public interface SchedulerManagementTransport {


    /**
     * Loads by primary key and declares only FinderException.
     */
    public DataTransferMap getScheduledCommand(ScheduledCommandDO.PK scheduledCommandPK) throws FinderException;

    public DataTransferMap getScheduledEvent(ScheduledEventDO.PK scheduledEventdPK) throws FinderException;

    /**
     * The delete calls declare no GMSecurityException, unlike performScheduledCommand and
     * rescheduleEvent.
     */
    public DataTransferMap deleteScheduledEvent(ScheduledEventDO.PK eventPK) throws FinderException, RemoveException;

    public DataTransferMap deleteScheduledCommand(ScheduledCommandDO.PK commandPK) throws FinderException, RemoveException;

    /**
     * Called when command is executing at client.
     *
     * @param applianceArray
     * @param commandDO
     * @param aParams
     * @param scheduleTime
     * @return
     * @throws com.lanroto.impact.exception.FinderException
     */
    public CommandResultDO performScheduledCommand(List<ApplianceDO.PK> applianceArray, CommandDO commandDO, SchedulerParams aParams, Integer scheduleTime) throws FinderException, GMSecurityException;

    /**
     * Takes the full event DO plus new scheduler parameters and a time, where the other event
     * calls take only the event's key.
     */
    DataTransferMap rescheduleEvent(ScheduledEventDO eventDO, SchedulerParams ap, Integer scheduleTime) throws GMSecurityException, FinderException;

    
}
