package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.SchedulerManagementBI;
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
 * Stand-in for the server's SchedulerManagementBI, on the Store.
 */
final class SchedulerManagementImpl implements SchedulerManagementBI {
	private final Store store;

	SchedulerManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap deleteScheduledEvent(ScheduledEventDO.PK scheduledEventPK, SessionStateHandle sessionHandle) throws FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap deleteScheduledCommand(ScheduledCommandDO.PK scheduledCommandPK, SessionStateHandle sessionHandle) throws FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getScheduledCommand(ScheduledCommandDO.PK commandPK) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getScheduledEvent(ScheduledEventDO.PK eventPK) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public CommandResultDO performScheduledCommand(List<ApplianceDO.PK> applianceDOPKs, CommandDO commandDO, SchedulerParams schedulerParams, Integer profileID, SessionStateHandle sessionHandle) throws FinderException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap rescheduleEvent(ScheduledEventDO event, SchedulerParams schedulerParams, Integer profileID, SessionStateHandle sessionHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
