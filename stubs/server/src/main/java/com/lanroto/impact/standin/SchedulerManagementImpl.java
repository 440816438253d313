package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.SchedulerManagementBI;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.model.plugin.CommandResultDO;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the server's SchedulerManagementBI, on the Store. A command run now has at once the effect the
 * appliance would report: a backup holds the bytes of the profile last applied to it, applying a profile stamps
 * the attachment, an upgrade sets the firmware revision; commands whose result is for the client answer a text
 * made from the store. A scheduled command, or one to execute on an alert rule, is kept as an event of the
 * session's account with one scheduled command per appliance; nothing runs a scheduled one, and one on an alert
 * rule runs on an appliance of it whenever the rule fires there (AlertDos.heartbeat).
 */
final class SchedulerManagementImpl implements SchedulerManagementBI {
	private final Store store;

	SchedulerManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap deleteScheduledEvent(ScheduledEventDO.PK scheduledEventPK, SessionStateHandle sessionHandle) throws FinderException, RemoveException {
		Store.Session s = cancel(sessionHandle);
		Store.Event e = store.events.find(scheduledEventPK);
		DataTransferMap map = new DataTransferMap();
		for (Store.Command c : store.commands.where(c -> e.id.equals(c.eventId)).toArray(Store.Command[]::new)) {
			store.commands.remove(c.id);
			map.put(Dos.appliance(store, s, store.appliances.get(c.applianceId)));
		}
		store.events.remove(e.id);
		AlertDos.withAlert(store, s, e, map);
		map.setExpectedDataObject(Dos.account(store, s, store.accounts.get(e.accountId)));
		return map;
	}

	/** Drops the command; its event stays, with its remaining commands (none after the last), until it is deleted. */
	public DataTransferMap deleteScheduledCommand(ScheduledCommandDO.PK scheduledCommandPK, SessionStateHandle sessionHandle) throws FinderException, RemoveException {
		Store.Session s = cancel(sessionHandle);
		Store.Command c = command(scheduledCommandPK);
		Store.Event e = store.events.get(c.eventId);
		store.commands.remove(c.id);
		DataTransferMap map = new DataTransferMap(Dos.appliance(store, s, store.appliances.get(c.applianceId)));
		map.put(Dos.event(store, e));
		map.put(Dos.account(store, s, store.accounts.get(e.accountId)));
		AlertDos.withAlert(store, s, e, map);
		return map;
	}

	public DataTransferMap getScheduledCommand(ScheduledCommandDO.PK commandPK) throws FinderException {
		return new DataTransferMap(Dos.command(command(commandPK)));
	}

	public DataTransferMap getScheduledEvent(ScheduledEventDO.PK eventPK) throws FinderException {
		Store.Event e = store.events.find(eventPK);
		DataTransferMap map = new DataTransferMap();
		store.commands.where(c -> e.id.equals(c.eventId)).forEach(c -> map.put(Dos.command(c)));
		map.setExpectedDataObject(Dos.event(store, e));
		return map;
	}

	/** Runs the command on the appliances now (no schedule and no alert rule), or keeps it for its schedule or alert rule. */
	public CommandResultDO performScheduledCommand(List<ApplianceDO.PK> applianceDOPKs, CommandDO commandDO, SchedulerParams schedulerParams, Integer profileID, SessionStateHandle sessionHandle) throws FinderException, GMSecurityException {
		Store.Session s = store.session(sessionHandle);
		DataTransferMap map = new DataTransferMap();
		if (schedulerParams != null || profileID != null) {
			store.require(s, Privilege.SCHEDULER_SCHEDULE_COMMAND);
			Store.Event e = new Store.Event();
			e.accountId = s.accountId;
			e.alertId = profileID;
			e.command = commandDO;
			e.params = schedulerParams;
			store.events.add(e);
			for (ApplianceDO.PK pk : applianceDOPKs) {
				Store.Command c = new Store.Command();
				c.eventId = e.id;
				Store.Appliance a = store.appliance(s, pk);
				c.applianceId = a.id;
				map.put(Dos.command(store.commands.add(c)));
				store.log(s, a, Privilege.SCHEDULER_SCHEDULE_COMMAND, "Command " + commandDO.getIdentity() + " scheduled");
			}
			for (ApplianceDO.PK pk : applianceDOPKs) {
				map.put(Dos.appliance(store, s, store.appliance(s, pk)));
			}
			map.put(Dos.account(store, s, store.account(s)));
			AlertDos.withAlert(store, s, e, map);
			map.setExpectedDataObject(Dos.event(store, e));
			return new CommandResultDO(map);
		}
		store.require(s, Privilege.APPLIANCE_SUBMIT_COMMAND);
		StringBuilder text = new StringBuilder();
		CommandDescriptorDO d = null;
		for (ApplianceDO.PK pk : applianceDOPKs) {
			Store.Appliance a = store.appliance(s, pk);
			d = Store.descriptor(store.products.get(a.productId).plugin, commandDO);
			if (d == null) {
				throw new FinderException("Appliance " + a.name + " does not know the command " + commandDO.getIdentity());
			}
			run(s, a, d, commandDO, map);
			text.append(result(a, d, text.length() == 0));
			map.put(Dos.appliance(store, s, a));
			map.put(Dos.domain(store, s, store.domains.get(a.domainId)));
		}
		map.setExpectedPks(applianceDOPKs);
		return d != null && d.isResultForClient() ? new CommandResultDO(CommandResultDO.CONTENT_TEXT_PLAIN, "UTF-8", text.toString())
				: new CommandResultDO(map);
	}

	/** Takes the new schedule and alert; answers the event and its commands. */
	public DataTransferMap rescheduleEvent(ScheduledEventDO event, SchedulerParams schedulerParams, Integer profileID, SessionStateHandle sessionHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionHandle);
		store.require(s, Privilege.SCHEDULER_SCHEDULE_COMMAND);
		Store.Event e = store.events.find(event.getPK());
		e.params = schedulerParams;
		e.alertId = profileID;
		return getScheduledEvent(new ScheduledEventDO.PK(e.id));
	}

	/** Its key is the command's id and its event's, and it is found by the command's id. */
	private Store.Command command(ScheduledCommandDO.PK pk) throws FinderException {
		Store.Command c = store.commands.get(pk.getScheduledCommandID());
		if (c == null) {
			throw new FinderException("Not found: scheduled command " + pk.getScheduledCommandID());
		}
		return c;
	}

	private Store.Session cancel(SessionStateHandle sessionHandle) throws RemoveException {
		Store.Session s = store.session(sessionHandle);
		if (!store.has(s, Privilege.SCHEDULER_CANCEL_COMMAND)) {
			throw new RemoveException("Not allowed: cancel scheduled commands");
		}
		return s;
	}

	/** Runs the command of the event on the appliance, as the event's account: its alert rule fired there. */
	void fire(Store.Event e, Store.Appliance a) {
		Store.Session s = new Store.Session(e.accountId);
		CommandDescriptorDO d = Store.descriptor(store.products.get(a.productId).plugin, e.command);
		try {
			run(s, a, d, e.command, new DataTransferMap());
		} catch (FinderException x) {
			store.log(s, a, Privilege.APPLIANCE_SUBMIT_COMMAND, d.getName() + " failed: " + x.getMessage());
		}
	}

	/** The command's effect on the appliance, as the appliance would report it. */
	private void run(Store.Session s, Store.Appliance a, CommandDescriptorDO d, CommandDO c, DataTransferMap map) throws FinderException {
		Object profile = Store.parameter(d, c, CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE);
		Object firmware = Store.parameter(d, c, CommandParameterDescriptorDO.FIRMWARE_TYPE);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (d.getResultSense() == CommandDescriptorDO.RESULT_BACKUP) {
			Store.Backup b = new Store.Backup();
			b.applianceId = a.id;
			b.content = store.applied.where(x -> a.id.equals(x.applianceId) && x.applied != null)
					.max(Comparator.comparing(x -> x.applied)).map(x -> store.profiles.get(x.profileId).content).orElse(new byte[0]);
			map.put(Dos.backup(store.backups.add(b)));
			Store.Backup[] old = store.backups.where(x -> a.id.equals(x.applianceId)).toArray(Store.Backup[]::new);
			for (int i = 0; i < old.length - store.domains.get(a.domainId).maxBackupNumber; i++) {
				store.backups.remove(old[i].id);
			}
		}
		if (profile != null) {
			Store.Profile p = store.profiles.find(new ConfigurationProfileDO.PK((Integer) profile));
			Store.Applied x = store.applied(a.id, p.id);
			if (x == null) {
				x = new Store.Applied();
				x.applianceId = a.id;
				x.profileId = p.id;
			}
			x.applied = now;
			map.put(Dos.applied(store.applied.add(x)));
			map.put(Dos.profile(store, s, p));
		}
		if (firmware != null) {
			Store.Firmware f = store.firmwares.find(new FirmwareDO.PK((Integer) firmware));
			a.fwRevision = f.revision;
			map.put(Dos.firmware(store, s, f));
		}
		store.log(s, a, Privilege.APPLIANCE_SUBMIT_COMMAND, d.getName() + " run"
				+ (profile != null ? ": profile " + profile : firmware != null ? ": firmware " + a.fwRevision : ""));
	}

	/** What the appliance answers the client: a CSV row for an audit, else a line of its state (and its log). */
	private String result(Store.Appliance a, CommandDescriptorDO d, boolean first) {
		if (d.getResultSense() == CommandDescriptorDO.RESULT_AUDIT) {
			return (first ? "Serial;Name;Firmware;Status\n" : "") + a.serial + ";" + a.name + ";" + a.fwRevision + ";" + a.status + "\n";
		}
		StringBuilder line = new StringBuilder(a.name + " (" + a.serial + "): firmware " + a.fwRevision
				+ (ApplianceDO.STAT_CONNECTED.equals(a.status) ? ", connected" : ", not connected") + "\n");
		if (d.getResultSense() == CommandDescriptorDO.RESULT_LOG) {
			store.applianceLogs.where(l -> a.id.equals(l.applianceId))
					.forEach(l -> line.append(l.created).append(' ').append(l.accountName).append(' ').append(l.message).append('\n'));
		}
		return line.toString();
	}
}
