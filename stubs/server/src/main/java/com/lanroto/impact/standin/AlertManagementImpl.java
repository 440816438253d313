/*
 * Serves the alert-rule and notification calls of AlertManagementBI from the in-memory Store, with
 * no server behind it. Each supported call turns the SessionStateHandle into a Store.Session, and
 * most check a privilege through store.require. Rules are looked up through find, which rejects
 * any rule that AlertDos.visible places outside the session's domains with a GMSecurityException.
 * Changes write an audit or appliance log entry and return the changed object together with its
 * owners, which are the rule with its domain and product, or the notification with its rule and
 * appliance, so the lists that hold it are refreshed. setAlertsDisabled keeps going past keys that
 * fail and then throws a BatchOperationException that carries the map of the rules it did change.
 * getDependentPKs does nothing but throw UnsupportedOperationException.
 */
package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AlertManagementBI;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.DuplicateNameException;
import com.lanroto.impact.exception.EntityAlreadyExistsException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.util.EMailAddress;
import com.lanroto.impact.util.URLUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the server's AlertManagementBI, on the Store.
 */
final class AlertManagementImpl implements AlertManagementBI {
	private final Store store;

	AlertManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getAlert(AlertDO.PK alertPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ALERT_VIEW_RULE);
		return new DataTransferMap(AlertDos.alert(store, s, find(s, alertPK)));
	}

	/**
	 * A new rule (no or a temporary key) goes into its domain for its product (none: any); an edit takes the
	 * name, rule, shared and disabled flags, each change under its own privilege.
	 */
	public DataTransferMap saveAlert(AlertDO alert, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		boolean create = alert.getPK() == null || alert.getPK().isTemporary();
		Store.Alert a = create ? new Store.Alert() : find(s, alert.getAlertPK());
		String name = alert.getAlertName() == null ? "" : alert.getAlertName().trim();
		boolean shared = Boolean.TRUE.equals(alert.getIsShared()), disabled = Boolean.TRUE.equals(alert.getIsDisabled());
		if (create) {
			store.require(s, Privilege.ALERT_ADD_RULE);
			a.domainId = store.domain(s, alert.getDomainPK()).id;
			a.productId = alert.getApplianceProductPK() == null ? null : store.products.find(alert.getApplianceProductPK()).id;
		} else {
			if (!store.visible(s, store.domains.get(a.domainId))) {
				throw new GMSecurityException("Alert rule " + a.name + " can be changed in its home domain only");
			}
			if (!name.equals(a.name) || !Objects.equals(alert.getAlertContent(), a.content)) {
				store.require(s, Privilege.ALERT_UPDATE_RULE);
			}
			if (shared != a.shared) {
				store.require(s, shared ? Privilege.ALERT_SHARE_RULE : Privilege.ALERT_DO_NOT_SHARE_RULE);
			}
			if (disabled != a.disabled) {
				store.require(s, disabled ? Privilege.ALERT_DISABLE_RULE : Privilege.ALERT_ENABLE_RULE);
			}
		}
		if (name.isEmpty()) {
			throw new DOFieldsValidationException("The alert rule name is empty", "Alert.AlertName");
		}
		if (store.alerts.where(x -> x != a && x.domainId.equals(a.domainId) && x.name.equalsIgnoreCase(name)).count() > 0) {
			throw new DuplicateNameException("An alert rule named " + name + " exists in the domain already");
		}
		a.name = name;
		a.content = alert.getAlertContent();
		a.shared = shared;
		a.disabled = disabled;
		a.updated = new Timestamp(System.currentTimeMillis());
		store.alerts.add(a);
		changed(s, a, create ? Privilege.ALERT_ADD_RULE : Privilege.ALERT_UPDATE_RULE, create ? " created" : " saved");
		DataTransferMap map = withOwners(s, a);
		map.setExpectedPk(new AlertDO.PK(a.id));
		return map;
	}

	/** Refused while notifications or scheduled events still use the rule; its log goes with it. */
	public DataTransferMap removeAlert(AlertDO.PK alertPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ALERT_DELETE_RULE);
		Store.Alert a = find(s, alertPK);
		AlertDO o = AlertDos.alert(store, s, a);
		if (!o.getAlertNotificationPKs().isEmpty() || !o.getScheduledEventPKs().isEmpty()) {
			throw new RemoveException("Alert rule " + a.name + " is still attached to appliances or scheduled events");
		}
		store.alerts.remove(a.id);
		store.alertLogs.values().removeIf(l -> a.id.equals(l.alertId));
		changed(s, a, Privilege.ALERT_DELETE_RULE, " deleted");
		DataTransferMap map = new DataTransferMap(Dos.domain(store, s, store.domains.get(a.domainId)));
		if (a.productId != null) {
			map.put(Dos.product(store, s, store.products.get(a.productId)));
		}
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		return map;
	}

	public DataTransferMap getAlertNotification(AlertNotificationDO.PK alertNotificationPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		store.session(sessionStateHandle);
		return new DataTransferMap(AlertDos.notification(store.notifications.find(alertNotificationPK)));
	}

	/**
	 * Attaches a rule to an appliance (a new notification) or changes where it notifies: an e-mail list or a web
	 * service URL, at least one of them, each valid.
	 */
	public DataTransferMap saveAlertNotification(AlertNotificationDO alertNotification, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		AlertNotificationDO.PK pk = alertNotification.getAlertNotificationPK();
		boolean create = pk == null || pk.isTemporary();
		store.require(s, create ? Privilege.ALERT_ATTACH_RULE : Privilege.ALERT_UPDATE_RULE);
		Store.Notification n = create ? new Store.Notification() : store.notifications.find(pk);
		if (create) {
			if (alertNotification.getAlertPK() == null || alertNotification.getAppliancePK() == null) {
				throw new DOValidationException("An alert notification needs an alert rule and an appliance");
			}
			n.alertId = find(s, alertNotification.getAlertPK()).id;
			n.applianceId = store.appliance(s, alertNotification.getAppliancePK()).id;
			if (store.notifications.where(x -> x.alertId.equals(n.alertId) && x.applianceId.equals(n.applianceId)).count() > 0) {
				throw new EntityAlreadyExistsException("The alert rule is attached to the appliance already");
			}
		}
		String email = blankToNull(alertNotification.getEmail()), url = blankToNull(alertNotification.getURL());
		if (email == null && url == null) {
			throw new DOFieldsValidationException("Enter an e-mail address or a web service URL", "AlertNotification.Email");
		}
		if (email != null && !EMailAddress.validate(email)) {
			throw new DOFieldsValidationException("Invalid e-mail address list: " + email, "AlertNotification.Email");
		}
		if (url != null && !URLUtils.validate(url)) {
			throw new DOFieldsValidationException("Invalid URL: " + url, "AlertNotification.URL");
		}
		n.email = email;
		n.url = url;
		store.notifications.add(n);
		store.log(s, store.appliances.get(n.applianceId), create ? Privilege.ALERT_ATTACH_RULE : Privilege.ALERT_UPDATE_RULE, "Alert rule "
				+ store.alerts.get(n.alertId).name + (create ? " attached" : " notification changed"), new AlertDO.PK(n.alertId));
		DataTransferMap map = withOwners(s, n);
		map.setExpectedPk(new AlertNotificationDO.PK(n.id));
		return map;
	}

	public DataTransferMap removeAlertNotification(AlertNotificationDO.PK alertNotificationPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.ALERT_DETACH_RULE);
		Store.Notification n = store.notifications.find(alertNotificationPK);
		store.notifications.remove(n.id);
		store.log(s, store.appliances.get(n.applianceId), Privilege.ALERT_DETACH_RULE, "Alert rule " + store.alerts.get(n.alertId).name
				+ " detached", new AlertDO.PK(n.alertId));
		DataTransferMap map = withOwners(s, n);
		map.remove(alertNotificationPK);
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		return map;
	}

	public DataTransferMap setAlertsDisabled(List<AlertDO.PK> alertPKs, boolean status, SessionStateHandle sessionStateHandle) throws GMSecurityException, BatchOperationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, status ? Privilege.ALERT_DISABLE_RULE : Privilege.ALERT_ENABLE_RULE);
		DataTransferMap map = new DataTransferMap();
		List<Exception> failures = new ArrayList<>();
		for (AlertDO.PK pk : alertPKs) {
			try {
				Store.Alert a = find(s, pk);
				a.disabled = status;
				changed(s, a, status ? Privilege.ALERT_DISABLE_RULE : Privilege.ALERT_ENABLE_RULE, status ? " disabled" : " enabled");
				map.put(AlertDos.alert(store, s, a));
			} catch (FinderException | GMSecurityException e) {
				failures.add(e);
			}
		}
		map.setExpectedPks(new ArrayList<>(map.keySet()));
		if (!failures.isEmpty()) {
			throw new BatchOperationException(failures.toArray(new Exception[0]), map);
		}
		return map;
	}

	private Store.Alert find(Store.Session s, AlertDO.PK pk) throws FinderException, GMSecurityException {
		Store.Alert a = store.alerts.find(pk);
		if (!AlertDos.visible(store, s, a)) {
			throw new GMSecurityException("Alert rule " + pk + " is outside the session's domains");
		}
		return a;
	}

	/** Records the change of the rule, listed on it and under its domain. */
	private void changed(Store.Session s, Store.Alert a, Privilege p, String what) {
		store.audit(s, p, a.domainId, "Alert rule " + Store.link("alert", a.id, a.name) + what, new AlertDO.PK(a.id));
	}

	/** The rule with its domain and product, whose lists hold it. */
	private DataTransferMap withOwners(Store.Session s, Store.Alert a) {
		DataTransferMap map = new DataTransferMap(AlertDos.alert(store, s, a));
		map.put(Dos.domain(store, s, store.domains.get(a.domainId)));
		if (a.productId != null) {
			map.put(Dos.product(store, s, store.products.get(a.productId)));
		}
		return map;
	}

	/** The notification with its rule and appliance, whose lists hold it. */
	private DataTransferMap withOwners(Store.Session s, Store.Notification n) {
		DataTransferMap map = new DataTransferMap(AlertDos.notification(n));
		map.put(AlertDos.alert(store, s, store.alerts.get(n.alertId)));
		map.put(Dos.appliance(store, s, store.appliances.get(n.applianceId)));
		return map;
	}

	private static String blankToNull(String text) {
		return text == null || text.trim().isEmpty() ? null : text.trim();
	}

	public List getDependentPKs(AlertDO.PK alertPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
