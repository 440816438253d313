package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.LoggingBI;
import com.lanroto.impact.ejb.session.UserSessionManagement;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.InvalidSessionException;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.TabularData;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Stand-in for the impact server's data: an in-memory store with one record map (Table) per entity type, each
 * with its own id counter above the reserved ids (ModelConstants). It is seeded from settings (system
 * properties): the global root domain 1000 (standin.root.name, "Root"), the operation / action / action-group
 * catalogue built from Privilege, an administrator role that holds every action, the default role 5001 with the
 * view actions, and an administrator account in domain 1000 (standin.admin.name / standin.admin.password,
 * admin / admin; standin.admin.certificate, a certificate file for X.509 log-in, none by default). Sessions
 * expire after standin.session.expiry ms without a call (3600000).
 * <p/>
 * The BI stand-ins read and change it only under its one lock, the store itself (StandInServer holds it around
 * every call); Dos builds the DOs from its records.
 */
final class Store {
	static class Rec {
		Integer id;
	}

	/** The records of one entity type by id. */
	static final class Table<R extends Rec> extends TreeMap<Integer, R> {
		private int next;

		Table(int first) {
			next = first;
		}

		/** Stores the record, giving it the next id unless it has one. */
		R add(R r) {
			if (r.id == null) {
				r.id = next++;
			}
			put(r.id, r);
			return r;
		}

		R find(DataObject.PK pk) throws FinderException {
			R r = pk == null ? null : get(pk.getKeyValue());
			if (r == null) {
				throw new FinderException("Not found: " + (pk == null ? "null" : pk.getClass().getName() + " " + pk));
			}
			return r;
		}

		Stream<R> where(Predicate<R> which) {
			return values().stream().filter(which);
		}
	}

	static final class Domain extends Rec {
		String name, description;
		Integer parentId, primaryAccountId;
		Integer hbInterval = 60, hbLatencyInterval = 5, hbPingInterval = 5, applianceUnknownStateTimeout = 60,
				maxBackupNumber = 10, maxApplianceAuditReportNumber = 10, maxAlertLogNumber = 100;
	}

	static final class Account extends Rec {
		String name, password, description, personName, eMail, details, gmAddress, lmDomain, lmLicense, oid;
		Integer domainId, roleId, securityMode = AccountDO.AVAILABLE_SECURITY_MODE_1;
		boolean inactive, mustChangePassword;
		Date created = new Date(), lastLoginAttemptTime, certificateRenewed, certificateExpires;
		Certificate certificate;
	}

	static final class Role extends Rec {
		String name, description;
		Integer accountIconIndex;
		List<Integer> actionIds = new ArrayList<>(), applicableRoleIds = new ArrayList<>();
	}

	static final class ActionGroup extends Rec {
		String name;
	}

	static final class Action extends Rec {
		String code, name;
		Integer groupId;
		List<Integer> operationIds = new ArrayList<>(), requiredIds = new ArrayList<>();
	}

	/** Its id is the Privilege's operation code. */
	static final class Operation extends Rec {
		String name;
		boolean roleRequired;
	}

	static final class Product extends Rec {
		PluginMetaDataDO plugin;
	}

	static final class Firmware extends Rec {
		Integer productId;
		String revision, description, fileName;
		byte[] content;
	}

	/** domainId is the domain of the audited object, which DomainDO.audit lists it under. */
	static final class Audit extends Rec {
		Integer operationCode, accountId, domainId, status;
		String accountName, message, description;
		Timestamp created = new Timestamp(System.currentTimeMillis());
		List<DataObject.PK> objects;
	}

	static final class Session {
		final String uid = UUID.randomUUID().toString();
		final Integer accountId;
		long lastUsed = System.currentTimeMillis();

		Session(Integer accountId) {
			this.accountId = accountId;
		}
	}

	/**
	 * Action groups by the first operation code of their range: name, and the code of the group's view action,
	 * which the group's other actions require and the default role holds.
	 */
	private static final Object[][] GROUPS = {
			{1000, "Appliances", 1000}, {1500, "Backups", 1500}, {2000, "Accounts", 2000}, {2500, "Persons", 2500},
			{3000, "Roles", 3000}, {4000, "Domains", 4000}, {5000, "Configuration profiles", 5000},
			{6000, "Firmware", 6000}, {6200, "Appliance products", 6220}, {7000, "Scheduler", 7000},
			{8000, "Alerts", 8000}, {10000, "Reports", 10000}, {11000, "Audit", 11000}};

	final Table<Domain> domains = new Table<>(1001);
	final Table<Account> accounts = new Table<>(20001);
	final Table<Role> roles = new Table<>(5002);
	final Table<ActionGroup> actionGroups = new Table<>(1);
	final Table<Action> actions = new Table<>(1);
	final Table<Operation> operations = new Table<>(1);
	final Table<Product> products = new Table<>(101);
	final Table<Firmware> firmwares = new Table<>(1);
	final Table<Audit> audits = new Table<>(1);
	final Map<String, Session> sessions = new HashMap<>();
	private final long sessionExpiry = Long.getLong("standin.session.expiry", UserSessionManagement.SESSION_EXPIRATION_TIME);

	Store() throws IOException, CertificateException {
		Map<Integer, String> codeNames = new HashMap<>();
		for (Field f : Privilege.class.getFields()) {
			if (f.getType() == Privilege.class) {
				codeNames.put(((Privilege) get(f)).getOperationCode(), f.getName());
			}
		}
		for (Object[] g : GROUPS) {
			ActionGroup group = new ActionGroup();
			group.id = (Integer) g[0];
			group.name = (String) g[1];
			actionGroups.add(group);
		}
		Role admin = roles.add(role("Administrator", 1));
		Role user = role("Default", 2);
		user.id = ModelConstants.DEFAULT_ROLE_PK.getPKValue();
		roles.add(user);
		for (Privilege p : Privilege.PRIVILEGIES) {
			Operation op = new Operation();
			op.id = p.getOperationCode();
			op.name = label(codeNames.get(op.id));
			op.roleRequired = op.id >= 2000 && op.id < 2500;
			operations.add(op);
			Object[] g = Arrays.stream(GROUPS).filter(x -> (Integer) x[0] <= op.id).reduce((a, b) -> b).get();
			Action action = new Action();
			action.id = op.id;
			action.code = codeNames.get(op.id);
			action.name = op.name;
			action.groupId = (Integer) g[0];
			action.operationIds.add(op.id);
			if (!op.id.equals(g[2])) {
				action.requiredIds.add((Integer) g[2]);
			}
			actions.add(action);
			admin.actionIds.add(action.id);
			if (op.id.equals(g[2])) {
				user.actionIds.add(action.id);
			}
		}
		admin.applicableRoleIds.addAll(roles.keySet());

		Domain root = new Domain();
		root.id = ModelConstants.GLOBAL_ROOT_DOMAIN_PK.getPKValue();
		root.name = System.getProperty("standin.root.name", "Root");
		domains.add(root);
		Account account = new Account();
		account.name = System.getProperty("standin.admin.name", "admin");
		account.password = System.getProperty("standin.admin.password", "admin");
		account.domainId = root.id;
		account.roleId = admin.id;
		String certificate = System.getProperty("standin.admin.certificate");
		if (certificate != null) {
			try (InputStream in = new FileInputStream(certificate)) {
				account.certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
		}
		root.primaryAccountId = accounts.add(account).id;
	}

	private static Object get(Field f) {
		try {
			return f.get(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Role role(String name, int icon) {
		Role r = new Role();
		r.name = name;
		r.accountIconIndex = icon;
		return r;
	}

	/** "APP_REPORT_DEFINITION_VIEW" gives "App report definition view". */
	private static String label(String constant) {
		return constant.charAt(0) + constant.substring(1).toLowerCase().replace('_', ' ');
	}

	/** The live session of the handle, or null; a session unused longer than the expiry time is dropped. */
	Session live(SessionStateHandle ssh) {
		Session s = ssh == null ? null : sessions.get(ssh.getSessionUID());
		long now = System.currentTimeMillis();
		if (s != null && (now - s.lastUsed > sessionExpiry || !accounts.containsKey(s.accountId))) {
			sessions.remove(s.uid);
			s = null;
		}
		if (s != null) {
			s.lastUsed = now;
		}
		return s;
	}

	Session session(SessionStateHandle ssh) {
		Session s = live(ssh);
		if (s == null) {
			throw new InvalidSessionException("Session expired");
		}
		return s;
	}

	Session open(Account a) {
		Session s = new Session(a.id);
		sessions.put(s.uid, s);
		return s;
	}

	Account account(Session s) {
		return accounts.get(s.accountId);
	}

	Role role(Session s) {
		return roles.get(account(s).roleId);
	}

	Domain root(Session s) {
		return domains.get(account(s).domainId);
	}

	/** The privileges of the operations of the actions of the session account's role. */
	Set<Privilege> privileges(Session s) {
		Set<Privilege> set = new HashSet<>();
		for (Integer action : role(s).actionIds) {
			for (Integer op : actions.get(action).operationIds) {
				set.add(Privilege.parseFromOperationCode(op));
			}
		}
		return set;
	}

	boolean has(Session s, Privilege p) {
		return privileges(s).contains(p);
	}

	void require(Session s, Privilege p) throws GMSecurityException {
		if (!has(s, p)) {
			throw new GMSecurityException("Not allowed: " + operations.get(p.getOperationCode()).name);
		}
	}

	/** The session's root domain and what lies below it. */
	boolean visible(Session s, Domain d) {
		return under(d, account(s).domainId);
	}

	/** Its own account, and with ACCOUNT_VIEW those in visible domains whose role it may see. */
	boolean visible(Session s, Account a) {
		return a.id.equals(s.accountId) || has(s, Privilege.ACCOUNT_VIEW)
				&& role(s).applicableRoleIds.contains(a.roleId) && visible(s, domains.get(a.domainId));
	}

	/** With ROLE_VIEW every role; else its own and those of the accounts it sees. */
	boolean visible(Session s, Role r) {
		return has(s, Privilege.ROLE_VIEW) || accounts.where(a -> a.roleId.equals(r.id) && visible(s, a)).count() > 0;
	}

	/** The roles its role may see, and its own, by id: roles made later follow the seeded ones in the order they were made. */
	List<Role> visibleRoles(Session s) {
		Role own = role(s);
		return roles.where(r -> r == own || own.applicableRoleIds.contains(r.id)).collect(Collectors.toList());
	}

	Account accountNamed(String name) {
		return accounts.where(a -> a.name.equals(name)).findFirst().orElse(null);
	}

	void audit(Account a, Privilege p, boolean failed, String message, DataObject.PK... objects) {
		Audit x = new Audit();
		x.operationCode = p.getOperationCode();
		x.accountId = a.id;
		x.accountName = a.name;
		x.domainId = a.domainId;
		x.status = failed ? LoggingBI.STATUS_FAILED : LoggingBI.STATUS_COMPLETED;
		x.message = message;
		x.objects = new ArrayList<>(Arrays.asList(objects));
		audits.add(x);
	}

	/** The keys of the audits that pass, if the session holds AUDIT_VIEW; a new mutable list either way. */
	ArrayList<AuditDO.PK> audits(Session s, Predicate<Audit> which) {
		return has(s, Privilege.AUDIT_VIEW) ? audits.where(which).map(a -> new AuditDO.PK(a.id))
				.collect(Collectors.toCollection(ArrayList::new)) : new ArrayList<>();
	}

	// Appliances, configuration profiles and backups, the scheduler and the appliance log.

	static final class Appliance extends Rec {
		String name, serial, fwRevision, cookie, token, ip;
		Integer domainId, productId, status, featureMask, masterApplianceId;
		boolean disabled, fromUAL;
		Date heartbeat, nextHeartbeat, hbRequest;
	}

	static final class Profile extends Rec {
		String name, description;
		Integer domainId;
		boolean shared;
		byte[] content;
		Timestamp created = new Timestamp(System.currentTimeMillis()), updated = created;
	}

	/** A profile attached to an appliance; applied is when it was last applied. */
	static final class Applied extends Rec {
		Integer applianceId, profileId;
		Timestamp applied;
	}

	static final class Backup extends Rec {
		Integer applianceId;
		byte[] content;
		Timestamp date = new Timestamp(System.currentTimeMillis());
	}

	static final class Event extends Rec {
		Integer accountId, alertId;
		CommandDO command;
		SchedulerParams params;
		Timestamp created = new Timestamp(System.currentTimeMillis());
	}

	/** One appliance of a scheduled event. */
	static final class Command extends Rec {
		Integer eventId, applianceId;
	}

	static final class ApplianceLog extends Rec {
		Integer applianceId, eventId, accountId;
		String accountName, message;
		Timestamp created = new Timestamp(System.currentTimeMillis());
	}

	final Table<Appliance> appliances = new Table<>(1);
	final Table<Profile> profiles = new Table<>(1);
	final Table<Applied> applied = new Table<>(1);
	final Table<Backup> backups = new Table<>(1);
	final Table<Event> events = new Table<>(1);
	final Table<Command> commands = new Table<>(1);
	final Table<ApplianceLog> applianceLogs = new Table<>(1);

	boolean visible(Session s, Appliance a) {
		return visible(s, domains.get(a.domainId));
	}

	Appliance appliance(Session s, DataObject.PK pk) throws FinderException {
		Appliance a = appliances.find(pk);
		if (!visible(s, a)) {
			throw new FinderException("Appliance " + pk + " is outside the session's domains");
		}
		return a;
	}

	Applied applied(Integer applianceId, Integer profileId) {
		return applied.where(x -> x.applianceId.equals(applianceId) && x.profileId.equals(profileId)).findFirst().orElse(null);
	}

	/** Writes the event to the appliance's log (its event id is the operation's code) and to the audit trail. */
	void log(Session s, Appliance a, Privilege p, String message, DataObject.PK... others) {
		ApplianceLog l = new ApplianceLog();
		l.applianceId = a.id;
		l.eventId = p.getOperationCode();
		l.accountId = s.accountId;
		l.accountName = account(s).name;
		l.message = message;
		applianceLogs.add(l);
		audit(s, p, a.domainId, message + ": " + link(a), Stream.concat(Stream.of(new ApplianceDO.PK(a.id)), Arrays.stream(others))
				.toArray(DataObject.PK[]::new));
	}

	/** Drops the appliance with everything that hangs on it. */
	void removeAppliance(Appliance a) {
		appliances.remove(a.id);
		applied.values().removeIf(x -> x.applianceId.equals(a.id));
		backups.values().removeIf(x -> x.applianceId.equals(a.id));
		applianceLogs.values().removeIf(x -> x.applianceId.equals(a.id));
		commands.values().removeIf(x -> x.applianceId.equals(a.id));
		notifications.values().removeIf(x -> x.applianceId.equals(a.id));
		alertLogs.values().removeIf(x -> x.applianceId.equals(a.id));
	}

	/**
	 * The devices that call in (standin.tentative: serial/vendorId/productId[/domain token], comma separated)
	 * and are not yet known appear, once their product is registered, as tentative appliances: in the domain whose
	 * token they report, else in the global root; connected, at the address of the first standin.appliance.gta
	 * service.
	 */
	void callIn(Product p) {
		for (String entry : System.getProperty("standin.tentative", "").split(",")) {
			String[] f = entry.trim().split("/");
			if (f.length < 3 || !f[1].equals(String.valueOf(p.plugin.getVendorId()))
					|| !f[2].equals(String.valueOf(p.plugin.getProductId()))
					|| appliances.where(a -> a.serial.equals(f[0])).count() > 0) {
				continue;
			}
			Appliance a = new Appliance();
			a.name = a.serial = f[0];
			a.productId = p.id;
			a.fromUAL = true;
			a.token = f.length > 3 ? f[3] : null;
			a.domainId = domains.where(d -> Dos.token(this, d).equalsIgnoreCase(f.length > 3 ? f[3] : ""))
					.map(d -> d.id).findFirst().orElse(ModelConstants.GLOBAL_ROOT_DOMAIN_PK.getPKValue());
			heartbeat(appliances.add(a));
		}
	}

	/**
	 * The device answers (a requested heartbeat is no longer pending): connected, with its address, and the next
	 * heartbeat one domain interval away.
	 */
	void heartbeat(Appliance a) {
		a.hbRequest = null;
		a.status = ApplianceDO.STAT_CONNECTED;
		a.ip = services()[0].getHost();
		a.heartbeat = new Date();
		a.nextHeartbeat = new Date(a.heartbeat.getTime() + domains.get(a.domainId).hbInterval * 1000L);
		AlertDos.heartbeat(this, a, null);
	}

	/** The descriptor of the command in its product's plugin, among the supported and the special commands; or null. */
	static CommandDescriptorDO descriptor(PluginMetaDataDO p, CommandDO c) {
		Stream<CommandDescriptorDO> supported = p.getSupportedCommandDescriptors() == null ? Stream.empty() : Arrays.stream(p.getSupportedCommandDescriptors());
		return Stream.concat(supported, Stream.of(p.getBackupConfigurationCommandDescriptor(), p.getApplyConfigurationCommandDescriptor(),
				p.getUpgradeFirmwareCommandDescriptor(), p.getRestoreConfigurationCommandDescriptor(),
				p.getRestoreLastConfigurationCommandDescriptor(), p.getRebootCommandDescriptor(), p.getGetStatusCommandDescriptor(),
				p.getGetLogCommandDescriptor())).filter(d -> d != null && d.getIdentity().equals(c.getIdentity())).findFirst().orElse(null);
	}

	/** The value the command gives its parameter of the type (CommandParameterDescriptorDO), or null. */
	static Object parameter(CommandDescriptorDO d, CommandDO c, int type) {
		return d == null || d.getParameterDescriptors() == null ? null : Arrays.stream(d.getParameterDescriptors()).filter(x -> x.getType() == type)
				.map(c::getParameter).filter(Objects::nonNull).findFirst().orElse(null);
	}

	/** The same for a scheduled event, whose command is of the product of its appliances. */
	Object parameter(Event e, int type) {
		return commands.where(c -> e.id.equals(c.eventId)).findFirst().map(c -> {
			PluginMetaDataDO p = products.get(appliances.get(c.applianceId).productId).plugin;
			return parameter(descriptor(p, e.command), e.command, type);
		}).orElse(null);
	}

	/** The remote UI services of the devices: standin.appliance.gta, URLs with user and password, comma separated. */
	static URI[] services() {
		return Arrays.stream(System.getProperty("standin.appliance.gta", "http://admin:admin@localhost:8081/").split(","))
				.map(u -> URI.create(u.trim())).toArray(URI[]::new);
	}

	// Domains, accounts, roles: account bindings, look-ups under the session's rights, names, audits of changes.

	/** The account bindings, with their doRecurse flag. */
	final Map<AccountBindingDO.PK, Boolean> bindings = new LinkedHashMap<>();

	/** Whether the domain is the one of the id or lies below it. */
	boolean under(Domain d, Integer id) {
		for (Domain x = d; x != null; x = x.parentId == null ? null : domains.get(x.parentId)) {
			if (x.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	Domain domain(Session s, DataObject.PK pk) throws FinderException, GMSecurityException {
		Domain d = domains.find(pk);
		if (!visible(s, d)) {
			throw new GMSecurityException("Domain " + pk + " is outside the session's domains");
		}
		return d;
	}

	Account account(Session s, DataObject.PK pk) throws FinderException, GMSecurityException {
		Account a = accounts.find(pk);
		if (!visible(s, a)) {
			throw new GMSecurityException("Account " + pk + " is not visible to the session");
		}
		return a;
	}

	/** The name trimmed, each run of white space made one space; an empty one refused for the field (Type.Field). */
	static String name(String name, String field) throws DOFieldsValidationException {
		String n = name == null ? "" : name.trim().replaceAll("\\s+", " ");
		if (n.isEmpty()) {
			throw new DOFieldsValidationException("The name is empty", field);
		}
		return n;
	}

	/**
	 * The client's link to the object in an audit or log text (DOLinkFieldRepresentation): [{type id='1' name='...'}]
	 * with the name JavaScript-escaped; type is account, alert, domain, firmware, product, profile or role.
	 */
	static String link(String type, Integer id, String name) {
		return "[{" + type + " id='" + id + "' name='" + StringEscapeUtils.escapeJavaScript(name) + "'}]";
	}

	/** An appliance's link also carries its serial number, which the client may show instead of the name. */
	static String link(Appliance a) {
		return "[{appliance id='" + a.id + "' name='" + StringEscapeUtils.escapeJavaScript(a.name) + "' sn='"
				+ StringEscapeUtils.escapeJavaScript(a.serial) + "'}]";
	}

	/** Records a completed change by the session's account, listed on the objects and under the domain. */
	void audit(Session s, Privilege p, Integer domainId, String message, DataObject.PK... objects) {
		audit(account(s), p, false, message, objects);
		audits.lastEntry().getValue().domainId = domainId;
	}

	// Alert rules, their notifications and log; enrollment reports; report definitions and their reports.

	static final class Alert extends Rec {
		Integer domainId, productId;
		String name, content;
		boolean shared, disabled;
		Timestamp created = new Timestamp(System.currentTimeMillis()), updated = created;
	}

	static final class Notification extends Rec {
		Integer alertId, applianceId;
		String email, url;
	}

	static final class AlertLog extends Rec {
		Integer alertId, applianceId, recipientType;
		String description, recipientAddress;
		Timestamp created = new Timestamp(System.currentTimeMillis());
	}

	/** The enrollment report settings of a domain, under the domain's id; reports are kept whatever it holds. */
	static final class ApplianceAudit extends Rec {
		String eMails;
		Integer schedulerType;
		Boolean disabled = true;
	}

	/** An enrollment report (ownerId: the domain) or a report of a definition (ownerId: the definition). */
	static final class Report extends Rec {
		Integer ownerId;
		String message;
		List<TabularData> sections;
		Timestamp date = new Timestamp(System.currentTimeMillis());
		/** The e-mail lists it was sent to: recorded, not mailed. */
		final List<String> sentTo = new ArrayList<>();
	}

	static final class ReportDefinition extends Rec {
		Integer domainId, productId;
		String name, expression;
	}

	final Table<Alert> alerts = new Table<>(1);
	final Table<Notification> notifications = new Table<>(1);
	final Table<AlertLog> alertLogs = new Table<>(1);
	final Table<ApplianceAudit> applianceAudits = new Table<>(1);
	final Table<Report> auditReports = new Table<>(1);
	final Table<ReportDefinition> reportDefinitions = new Table<>(1);
	final Table<Report> appReports = new Table<>(1);
	/** The parameter values of each appliance's last heartbeat, by appliance id. */
	final Map<Integer, Map<String, Object>> heartbeatValues = new HashMap<>();
}
