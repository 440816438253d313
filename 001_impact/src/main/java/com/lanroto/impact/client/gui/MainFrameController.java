/*
 * Acts as the main window's controller: the constructor creates the action manager, the per-type
 * controllers and the representation bindings, and login runs once the main frame has opened.
 * Login creates the transport and stores the account, privileges and root domain; logout clears
 * the same state in reverse. The tree selection and the grid selection are shared fields: forms
 * update them through the DataChangeListener callbacks, and the selected() helper reads them, grid
 * first, to find the keys an action works on. Deletes go through the private remove helper, which
 * confirms, calls the server per key through a Remover, refreshes the parents, then reselects and
 * reports.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AccountDetailsDOForm;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.forms.DomainDetailsDOForm;
import com.lanroto.impact.client.gui.forms.PasswordDialog;
import com.lanroto.impact.client.gui.forms.PreferencesForm;
import com.lanroto.impact.client.gui.forms.ResendApplianceAuditReportDialog;
import com.lanroto.impact.client.gui.forms.SimpleDialog;
import com.lanroto.impact.client.gui.forms.UpdateDialog;
import com.lanroto.impact.client.gui.forms.command.ApplianceCommandForm;
import com.lanroto.impact.client.gui.menu.ActionHandler;
import com.lanroto.impact.client.gui.representation.ApplianceLogRepresentation;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.RepositoryTreeModel;
import com.lanroto.impact.client.gui.representation.RoleTreeModel;
import com.lanroto.impact.client.gui.representation.forms.DataChangeListener;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.model.*;
import com.lanroto.impact.client.transport.ConnectionManager;
import com.lanroto.impact.client.transport.TransportImpl;
import com.lanroto.impact.client.update.Updater;
import com.lanroto.impact.client.util.FileChooserWithMemory;
import com.lanroto.impact.ejb.session.UpdateManagement3BI;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.model.*;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.ExceptionUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;

/**
 * Holds the session (account, privileges, root domain, tree and grid selection) and answers every
 * menu, toolbar and popup action, mostly by handing it to the controller of the object type.
 */
public class MainFrameController implements ActionHandler, DataChangeListener, TransportImpl.CursorManager {

	public MainFrame mainFrame;
	public ActionManager actionManager;
	/**
	 * Replaced by a new set at login, from the session info, and by an empty set at logout; the
	 * action manager enables actions from it.
	 */
	public Set<Privilege> userPrivileges = new HashSet<Privilege>();
	/**
	 * Null while logged out. details() returns early on null, and login treats a null result from
	 * the transport as a log-in that did not complete.
	 */
	public AccountDO.PK userAccountPk;
	public String userName;
	/**
	 * The root domain key from getRootDomain at login; every domain tree model is built from it,
	 * so a model made while logged out gets null.
	 */
	public DomainDO.PK rootPk;
	/** Tree selection: at most one key. */
	public List<? extends DataObject.PK> primarySelection = new ArrayList<DataObject.PK>();
	/** Grid selection of the form shown for the tree selection. */
	public List<? extends DataObject.PK> secondarySelection = new ArrayList<DataObject.PK>();
	/** True when a domain delete starts from the Domains tree, false when from a grid. */
	public boolean treeActionCalled;

	/**
	 * Each controller gets this object in its constructor and handles the actions of one object
	 * type; most action methods below only delegate to them.
	 */
	private final ConfigurationController configurationController;
	private final AccountController accountController;
	private final AlertController alertController;
	/**
	 * Set only while dataChanged rebuilds the internal frame, so nested dataChanged calls update
	 * the trees but skip a second rebuild.
	 */
	private boolean rebuilding;
	private final ApplianceController applianceController;
	private final ConfigurationProfileController configurationProfileController;
	private final FirmwareController firmwareController;
	private final RoleController roleController;
	// created on first use: its field initializer needs Main.mainFrame
	private TreeSynchronizer treeSynchronizer;
	/**
	 * Set through dataModificationStateChanged; together with createNewMode it decides whether
	 * canChangeTreeSelection asks before leaving the shown object.
	 */
	private boolean modified;
	private boolean createNewMode;
	/**
	 * Null whenever auto refresh is off; isAutoRefreshEnabled tests exactly that, and
	 * disableAutoRefresh puts it back to null.
	 */
	private Timer autoRefresh;
	/**
	 * Ticks every 1000 ms and shows local time minus the transport's inaccuracy: with an
	 * inaccuracy of 2000 ms, a local time of 10:00:05 shows as 10:00:03. Started at login, stopped
	 * at logout, and a tick with no transport changes nothing.
	 */
	private final Timer serverClock = new Timer(1000, e -> {
		if (Main.transport != null)
			mainFrame.statusBar.showServerTime(new SimpleDateFormat("HH:mm:ss").format(
					new Date(System.currentTimeMillis() - Main.transport.getServerTimeInaccuracy())));
	});

	/**
	 * Runs while MainFrame is still being built (no frame, status bar or panel yet), so it only
	 * creates the actions, the controllers and the representations. The log-in dialog opens once
	 * the main window has opened.
	 */
	public MainFrameController(MainFrame mainFrame) {
		// The controllers below receive this object while its constructor is still running, so
		// they must not use mainFrame's frame or panels in their own constructors.
		this.mainFrame = mainFrame;
		// The field holds whatever init() returns; the controllers created next may rely on
		// actionManager already being set.
		actionManager = new ActionManager(this).init();
		configurationController = new ConfigurationController(this);
		accountController = new AccountController(this);
		alertController = new AlertController(this);
		applianceController = new ApplianceController(this);
		configurationProfileController = new ConfigurationProfileController(this);
		firmwareController = new FirmwareController(this);
		roleController = new RoleController(this);

		// Binds each data object class to the representation that supplies its caption and icon.
		// The trees and the status bar call representation() on these objects, so the binding must
		// be in place before login loads any data.
		DomainDO.assignRepresentation(DomainRepresentation.getInstance());
		ApplianceDO.assignRepresentation(ApplianceRepresentation.getInstance());
		AccountDO.assignRepresentation(AccountRepresentation.getInstance());
		AccountBindingDO.assignRepresentation(AccountBindingRepresentation.getInstance());
		ActionDO.assignRepresentation(ActionRepresentation.getInstance());
		ActionGroupDO.assignRepresentation(ActionGroupRepresentation.getInstance());
		AlertDO.assignRepresentation(AlertRepresentation.getInstance());
		AlertLogDO.assignRepresentation(AlertLogRepresentation.getInstance());
		AlertNotificationDO.assignRepresentation(AlertNotificationRepresentation.getInstance());
		AppReportDO.assignRepresentation(AppReportRepresentation.getInstance());
		AppReportDefinitionDO.assignRepresentation(AppReportDefinitionRepresentation.getInstance());
		ApplianceAuditDO.assignRepresentation(ApplianceAuditRepresentation.getInstance());
		ApplianceAuditReportDO.assignRepresentation(ApplianceAuditReportRepresentation.getInstance());
		ApplianceLogDO.assignRepresentation(ApplianceLogRepresentation.getInstance());
		ApplianceProductDO.assignRepresentation(ApplianceProductRepresentation.getInstance());
		AppliedProfileDO.assignRepresentation(AppliedProfileRepresentation.getInstance());
		ConfigurationProfileDO.assignRepresentation(ConfigurationProfileRepresentation.getInstance());
		FirmwareDO.assignRepresentation(FirmwareRepresentation.getInstance());
		RoleDO.assignRepresentation(RoleRepresentation.getInstance());
		ScheduledCommandDO.assignRepresentation(ScheduledCommandRepresentation.getInstance());
		ScheduledEventDO.assignRepresentation(ScheduledEventRepresentation.getInstance());
		// The two repository roots have no representation class, so captionOnly gives them a fixed
		// caption and icon.
		RepositoryDO.assignRepresentation(captionOnly("Appliance Products", LeftControlPanel.REPOSITORY_MODE_ICON));
		RoleManagementRepositoryDO.assignRepresentation(captionOnly("Roles", LeftControlPanel.ROLES_MODE_ICON));

		// Listens to all window events in the application and waits for the main frame's
		// WINDOW_OPENED; the listener removes itself before calling login, so the log-in dialog
		// opens only once.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				// The event is cast to WindowEvent only after its ID is checked, and only the main
				// frame's own opening counts; other windows opening are ignored.
				if (event.getID() == WindowEvent.WINDOW_OPENED && ((WindowEvent) event).getWindow() == mainFrame.frame) {
					Toolkit.getDefaultToolkit().removeAWTEventListener(this);
					login();
				}
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	public InternalFramePanel getInternalFrame() {
		return mainFrame.internalFrame;
	}

	// ============================ session ============================

	/**
	 * Asks for the connection and the credentials, logs in (the transport fails over to the next
	 * address itself), then loads the session state and shows the trees.
	 */
	public void login() {
		// Any result other than RESULT_CONNECT returns before a transport is created, so the
		// window stays logged out.
		MainLoginDialog loginDialog = new MainLoginDialog(mainFrame.frame);
		if (loginDialog.chooseConnection() != MainLoginDialog.RESULT_CONNECT)
			return;
		try {
			// The addresses come from the dialog's connection properties; the transport receives
			// this controller as its CursorManager, so setWait and setDefault follow its calls.
			ConnectionManager connectionManager = new ConnectionManager();
			connectionManager.resolveAddresses(loginDialog.getConnectionProperties());
			Main.transport = new TransportImpl(this, connectionManager);
			// A null key means the log-in ended without an exception but without an account; the
			// transport is dropped so the rest of the client sees no session.
			userAccountPk = Main.transport.login(loginDialog.getClientLoginModule(), false);
			if (userAccountPk == null) {
				Main.transport = null;
				return;
			}
			mainFrame.statusBar.showMessage(null);
			// A copy of the session's privileges; actionManager.setLegitimazedActions below
			// enables actions from it.
			userPrivileges = new HashSet<Privilege>(Main.transport.getSessionInfo().getPrivileges());
			// The root domain is merged into DataMap before its key is read, so later lookups such
			// as getAccountDO and the tree models read from the local map.
			DataTransferMap root = Main.transport.getDomainManagementTransport().getRootDomain();
			DataMap.getInstance().merge(root);
			rootPk = (DomainDO.PK) root.getExpectedPk();
			AccountDO account = DataMap.getInstance().getAccountDO(userAccountPk);
			userName = account.getName();

			// Actions are first switched to the logged-in state and then matched against the
			// privileges.
			actionManager.setLogedInActionEnabled(true);
			actionManager.setLegitimazedActions(userPrivileges);
			// The tabbed view is configured, made visible and then rebuilt, so the trees fill
			// while the panel shows.
			getInternalFrame().configureTabbedView();
			getInternalFrame().setVisible(true);
			getInternalFrame().rebuild();
			// The status bar icon comes from the account's representation, which the constructor
			// bound; the role name is looked up through the account's role key.
			mainFrame.statusBar.showLogin(((Representation) account.representation()).getIcon(account), userName,
					"Role: " + DataMap.getInstance().getRoleDO(account.getRolePK()).getName());
			showConnection();
			serverClock.start();
		} catch (Exception e) {
			logout();
			mainFrame.statusBar.showError("Login failed", e);
			JOptionPane.showMessageDialog(mainFrame.frame, ExceptionUtils.isClassCauseOfException(e, GMLoginException.class)
					? ResourceFactory.getMessage("login.authfailed") : "Login to the server failed.", "Error", JOptionPane.ERROR_MESSAGE);
			// Only a completed log-in reaches the update check below.
			return;
		}
		update();
	}

	/** After log-in: when the server names update repositories, the update window runs the Updater on them. */
	private void update() {
		try {
			// The server gets the operating system name and may answer with up to two repository
			// URLs. Example: only REPOSITORY_URL set gives a one-element array; neither set shows
			// no dialog.
			Map<?, ?> updateInfo = Main.transport.getUpdateManagementTransport().getUpdateInfo(
					Collections.singletonMap(UpdateManagement3BI.OS_VERSION, System.getProperty("os.name")));
			List<URL> repositories = new ArrayList<URL>();
			for (Object url : new Object[] {updateInfo.get(UpdateManagement3BI.REPOSITORY_URL), updateInfo.get(UpdateManagement3BI.EXTRA_REPOSITORY_URL)})
				if (url != null)
					repositories.add(new URL((String) url));
			if (!repositories.isEmpty())
				new UpdateDialog(mainFrame.frame, new Updater(repositories.toArray(new URL[0]))).setVisible(true);
		} catch (Exception e) {
			// A malformed URL or a server error only shows on the status bar; the session stays
			// logged in.
			mainFrame.statusBar.showError("Unable to check for updates", e);
		}
	}

	/**
	 * Used at login and by refreshTrees after the transport reconnected, so the status bar shows
	 * the connection then in use.
	 */
	private void showConnection() {
		mainFrame.statusBar.showConnectionState(Main.transport.getSessionInfo().getIcon(),
				Main.transport.getSessionInfo().getDescription(), null);
		mainFrame.statusBar.setConnectionURL(Main.transport.getConnection().getName(), Main.transport.getConnection().getURL());
	}

	/**
	 * Ends the session and returns the window to its logged-out state. Safe to call repeatedly and
	 * from the transport's "Logout" choices.
	 */
	public void logout() {
		// Both timers stop first, so no refresh or clock tick runs after the transport is set to
		// null below.
		disableAutoRefresh();
		serverClock.stop();
		try {
			// A failing server logout is only logged; the local state is cleared regardless.
			if (Main.transport != null)
				Main.transport.logout();
		} catch (Exception e) {
			Main.LOGGER.warning("logout failed: " + e);
		}
		Main.transport = null;
		// Other windows close before the trees and DataMap are cleared, so no open dialog keeps
		// showing objects of the ended session.
		Main.closeAllOpenedWindowExceptMainFrame();
		getInternalFrame().setVisible(false);
		getInternalFrame().leftControlPanel.cleanAllTreeModels();
		getInternalFrame().leftControlPanel.markAllTreeAsNotRebuilded();
		DataMap.getInstance().clear();
		// Both selections start empty; the goTo...View methods read get(0) and need a node
		// selected again.
		primarySelection = new ArrayList<DataObject.PK>();
		secondarySelection = new ArrayList<DataObject.PK>();
		InternalFramePanel.uncheckGrids(getInternalFrame());
		userPrivileges = new HashSet<Privilege>();
		userAccountPk = null;
		rootPk = null;
		// Unsaved-edit state is dropped so the next session's first tree change does not ask to
		// discard.
		modified = createNewMode = false;
		actionManager.setLogedInActionEnabled(false);
		mainFrame.statusBar.showLogin(null, "", null);
		mainFrame.statusBar.showDisconnectedConnectionState();
		mainFrame.statusBar.showServerTime("");
	}

	public void exit() {
		// the shutdown hooks log out and store the window and panel state
		System.exit(0);
	}

	/** Shows the logged-in account read-only, with its password, certificate and privilege buttons. */
	public void details() {
		// Nothing to show before login. The form is built and filled before the transport check,
		// so without a transport it is filled but never shown.
		if (userAccountPk == null)
			return;
		AccountDetailsDOForm form = new AccountDetailsDOForm(getInternalFrame(), "AccountDetails", false, false);
		Component component = form.getForm();
		form.setFormData(userAccountPk);
		if (Main.transport != null)
			new SimpleDialog("My Account", component).setVisible(true);
	}

	/** Own password: old and new; another account's: new only. */
	public void changePassword(final AccountDO.PK accountPk) {
		// Compared by equals with the logged-in account; accountPk must not be null.
		final boolean own = accountPk.equals(userAccountPk);
		final JPasswordField oldPassword = new JPasswordField(), newPassword = new JPasswordField(), confirm = new JPasswordField();
		List<Component> rows = new ArrayList<Component>();
		// The old password row appears only for the own account; another account's password is
		// reset with the new one alone.
		if (own)
			rows.addAll(Arrays.asList(new javax.swing.JLabel("Old password"), oldPassword));
		rows.addAll(Arrays.asList(new javax.swing.JLabel("New password"), newPassword, new javax.swing.JLabel("Confirm password"), confirm));
		PasswordDialog dialog = new PasswordDialog(mainFrame.frame, rows.toArray(new Component[0]),
				ResourceFactory.getMessage(own ? "ChangePassword" : "ChangeOtherAccountPassword")) {
			// On a mismatch the dialog stays open. On success the returned transfer is merged,
			// passwordChanged is set and the dialog closes; a server error shows its message and
			// leaves the dialog open.
			public void performOK() {
				String password = new String(newPassword.getPassword());
				if (!password.equals(new String(confirm.getPassword()))) {
					JOptionPane.showMessageDialog(this, ResourceFactory.getMessage("WrongConfirm"));
					return;
				}
				try {
					// The own account goes through changePassword with the old password; any other
					// account goes through resetPassword.
					DataMap.getInstance().merge(own
							? Main.transport.getAccountManagementTransport().changePassword(accountPk, new String(oldPassword.getPassword()), password)
							: Main.transport.getAccountManagementTransport().resetPassword(accountPk, password));
					passwordChanged = true;
					dispose();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Unable to change the password: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		dialog.setVisible(true);
		// Runs after the modal dialog has closed; a cancelled dialog leaves passwordChanged unset
		// and shows nothing.
		if (dialog.isPasswordChanged())
			mainFrame.statusBar.showMessage("Password was successfully changed");
	}

	/** Sends a new certificate for each selected account (or the own one) to its e-mail. */
	public void obtainCertificate() {
		List<AccountDO.PK> accounts = getSelectedAccountPKs();
		try {
			// With no account selected the own account is used. The loop stops at the first
			// failure: with three accounts where the second fails, the first gets its certificate,
			// the third does not, and only the error shows.
			for (AccountDO.PK accountPk : accounts.isEmpty() ? Arrays.asList(userAccountPk) : accounts)
				Main.transport.getAccountManagementTransport().obtainCertificate(accountPk);
			mainFrame.statusBar.showMessage("Certificate has been successfully put in the outgoing mail queue.");
		} catch (Exception e) {
			mainFrame.statusBar.showError("Unable to renew certificate", e);
		}
	}

	public void preferences() {
		new PreferencesForm(mainFrame.frame).setVisible(true);
	}

	public void resetTablesLayout() {
		ColumnChooseDialog.resetPreferences();
		mainFrame.statusBar.showMessage("Table layouts were reset");
	}

	public void gatemanagerHelp() {
		try {
			BrowserLaunch.openURL("http://www.docs.example/help");
		} catch (Exception e) {
			mainFrame.statusBar.showError("Unable to open web browser", e);
		}
	}

	public void aboutGatemanager() {
		JOptionPane.showMessageDialog(mainFrame.frame, ResourceFactory.getMessage("main.caption") + "\nVersion "
				+ ResourceFactory.getFullVersion(), "About", JOptionPane.INFORMATION_MESSAGE, ResourceFactory.createImageIcon("/16/impact.gif"));
	}

	/**
	 * CursorManager callbacks from the transport; they change only the main frame's cursor.
	 */
	public void setWait() {
		mainFrame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setDefault() {
		mainFrame.frame.setCursor(Cursor.getDefaultCursor());
	}

	// ============================ trees, views, refresh ============================

	public TreeModel getDomainTreeModel(boolean showAppliances, boolean showAccounts, boolean showAlertRules, boolean showConfigurationProfiles) {
		// A new model on each call, built from the current rootPk and the visibility flags.
		return new DomainTreeModel(rootPk, showAppliances, showAccounts, showAlertRules, showConfigurationProfiles);
	}

	public TreeModel getRoleTreeModel() {
		return new RoleTreeModel(RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK);
	}

	public TreeModel getRepositoryTreeModel() {
		return new RepositoryTreeModel(RepositoryDO.REPOSITORY_DO_PK);
	}

	/**
	 * Both this and refreshCurrentTreeSelection create the synchronizer on first use, so either
	 * may be called first.
	 */
	public void treeSelectionChanged(Object node) {
		if (treeSynchronizer == null)
			treeSynchronizer = new TreeSynchronizer();
		treeSynchronizer.treeSelectionChanged(node);
	}

	public void refreshCurrentTreeSelection() {
		if (treeSynchronizer == null)
			treeSynchronizer = new TreeSynchronizer();
		treeSynchronizer.refreshCurrentTreeSelection();
	}

	public void refresh() {
		refreshCurrentTreeSelection();
	}

	/** Rebuilds every tree, after new preferences or after the transport reconnected. */
	public void refreshTrees() {
		// Runs later on the event thread; the transport is checked when the task runs, not when it
		// is queued, so a logout in between skips the rebuild.
		SwingUtilities.invokeLater(() -> {
			if (Main.transport != null) {
				showConnection();
				getInternalFrame().rebuild();
			}
		});
	}

	public boolean isAutoRefreshEnabled() {
		return autoRefresh != null;
	}

	public void enableAutoRefresh() {
		// The old timer stops first, so only one auto refresh timer ever runs.
		disableAutoRefresh();
		// The refresh time is in seconds: a setting of 30 gives a 30000 ms period. A Swing Timer
		// repeats by default and fires on the event thread.
		autoRefresh = new Timer(Configuration.getRefreshTime() * 1000, e -> refresh());
		autoRefresh.start();
	}

	public void disableAutoRefresh() {
		if (autoRefresh != null)
			autoRefresh.stop();
		autoRefresh = null;
	}

	public void collapseTree() {
		getInternalFrame().leftControlPanel.collapseCurrentTree();
	}

	public void expandTree() {
		getInternalFrame().leftControlPanel.expandCurrentTree();
	}

	public void searchInTheTree() {
		getInternalFrame().leftControlPanel.searchInCurrentTree();
	}

	public void goToAppliancesView() {
		// Precondition: a tree node is selected; on an empty primarySelection get(0) throws
		// IndexOutOfBoundsException.
		goTo(LeftControlPanel.TID_APPLIANCES, primarySelection.get(0));
	}

	public void goToAccountsView() {
		goTo(LeftControlPanel.TID_ACCOUNTS, primarySelection.get(0));
	}

	public void goToDomainsView() {
		goTo(LeftControlPanel.TID_DOMAINS, primarySelection.get(0));
	}

	public void goToAlertRulesView() {
		goTo(LeftControlPanel.TID_ALERT_RULES, primarySelection.get(0));
	}

	public void goToProfilesView() {
		goTo(LeftControlPanel.TID_CONFIGURATION_PROFILES, primarySelection.get(0));
	}

	/** Shows the tree that holds objects of the key's type and selects the key there. */
	public void goToView(DataObject.PK pk) {
		// Tested in this order; domain keys and any key of another type open the Domains tab, and
		// products and firmware both open the Repository tab.
		goTo(pk instanceof ApplianceDO.PK ? LeftControlPanel.TID_APPLIANCES
				: pk instanceof AccountDO.PK ? LeftControlPanel.TID_ACCOUNTS
				: pk instanceof AlertDO.PK ? LeftControlPanel.TID_ALERT_RULES
				: pk instanceof ConfigurationProfileDO.PK ? LeftControlPanel.TID_CONFIGURATION_PROFILES
				: pk instanceof RoleDO.PK ? LeftControlPanel.TID_ROLES
				: pk instanceof ApplianceProductDO.PK || pk instanceof FirmwareDO.PK ? LeftControlPanel.TID_REPOSITORY
				: LeftControlPanel.TID_DOMAINS, pk);
	}

	private void goTo(String tabId, DataObject.PK pk) {
		// The tab is shown first because the selection acts on the tree of the current tab.
		getInternalFrame().leftControlPanel.showTab(tabId);
		getInternalFrame().leftControlPanel.selectNodeInCurrentTree(pk);
	}

	/**
	 * After a tree delete: the sibling now at the old index, the last one, or the parent; the delete's message stays.
	 * The tree is told of the removal first, whether or not its caller has done so yet.
	 */
	public void updateTreeSelection(int objectsCount, TreeBasedControl tab, DataObject parent, int objectIndex) {
		// The parent's structure change is fired first, so the child count below already excludes
		// the removed node.
		getInternalFrame().leftControlPanel.fireDataStructureChanged(Collections.singletonList(parent.getPK()));
		TreeModel model = tab.getDomainTree().getModel();
		// Example: the parent had A, B, C and B at index 1 was removed; two children remain and
		// min(1, 1) selects C. Removing C at index 2 gives min(2, 1), which selects B. With no
		// children left the parent is selected.
		int count = model.getChildCount(parent.getPK());
		mainFrame.statusBar.redraw(() -> tab.selectNode(count == 0 ? parent.getPK()
				: (DataObject.PK) model.getChild(parent.getPK(), Math.max(0, Math.min(objectIndex, count - 1)))));
	}

	/** After a grid delete: the row now at the old index, or the last row; the delete's message stays. */
	public void updateGridSelection(GridBasedDOForm gridForm, int oldSelectedRow) {
		// The grid is rebuilt first, so the row count below is the count after the delete.
		mainFrame.statusBar.redraw(gridForm::rebuildForm);
		// Example: five rows, the row at index 4 removed; four remain and min(4, 3) selects index
		// 3.
		gridForm.setSelectedRow(Math.min(oldSelectedRow, gridForm.getRowCount() - 1));
	}

	public void configActionsAccessibility() {
		configurationController.configActionsAccessibility();
	}

	// ============================ DataChangeListener ============================

	public void selectionChanged(Collection<? extends DataObject.PK> doKeys) {
		// A copy of the keys, after which the enabled state of the actions is recomputed from the
		// new selection.
		secondarySelection = new ArrayList<DataObject.PK>(doKeys);
		configActionsAccessibility();
	}

	public void dataChanged(Collection<? extends DataObject.PK> dos) {
		// The trees are notified before the guard, so nested calls still reach them.
		getInternalFrame().leftControlPanel.fireDataObjectChanged(dos);
		// a form refreshing itself during the rebuild (a grid of reports) reports its data changed: no second rebuild
		if (rebuilding)
			return;
		rebuilding = true;
		try {
			getInternalFrame().rebuild(primarySelection);
		} finally {
			rebuilding = false;
		}
	}

	/** The trees show the changes; when a changed key is the node shown, its view is redrawn too (a cloned role in the roles grid). */
	public void dataStructureChanged(Collection<? extends DataObject.PK> dos) {
		// A null collection means there is nothing to fire and nothing to redraw.
		if (dos != null)
			getInternalFrame().leftControlPanel.fireDataStructureChanged(dos);
		// Only when a changed key is the selected tree node is the view redrawn, through
		// dataChanged with that node.
		if (dos != null && !Collections.disjoint(dos, primarySelection))
			mainFrame.statusBar.redraw(() -> dataChanged(primarySelection));
	}

	public void dataModificationStateChanged(boolean wasModified) {
		modified = wasModified;
	}

	public void setCreateNewMode(boolean createNewMode) {
		this.createNewMode = createNewMode;
	}

	/**
	 * 0 (YES) lets the selection change, 1 (NO) lets it change and drops the unsaved edit, 2
	 * (CANCEL) keeps the current selection.
	 */
	public int canChangeTreeSelection() {
		if (!modified && !createNewMode)
			return JOptionPane.YES_OPTION;
		// Closing the dialog without a choice returns neither OK nor CANCEL and counts as CANCEL
		// here.
		if (JOptionPane.showConfirmDialog(mainFrame.frame, "The changes were not saved. Discard them?", "Confirm",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return JOptionPane.CANCEL_OPTION;
		// Discarding clears both flags, so the next selection change passes without asking.
		modified = createNewMode = false;
		return JOptionPane.NO_OPTION;
	}

	public boolean showConfirmDialog(String message) {
		return JOptionPane.showConfirmDialog(mainFrame.frame, message, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	// ============================ selection ============================

	/** Keys of the type in the grid selection, else in the tree selection. */
	private <T extends DataObject.PK> List<T> selected(Class<T> type) {
		// The grid selection is searched first; the tree selection is used only when the grid
		// holds no key of the type. Example: grid with two accounts and an account node in the
		// tree gives the two grid accounts; a grid of appliances gives the tree account.
		List<T> keys = new ArrayList<T>();
		for (List<? extends DataObject.PK> selection : Arrays.asList(secondarySelection, primarySelection)) {
			for (DataObject.PK pk : selection)
				if (type.isInstance(pk))
					keys.add(type.cast(pk));
			if (!keys.isEmpty())
				break;
		}
		return keys;
	}

	public List<ApplianceDO.PK> getSelectedAppliancePKs() {
		return selected(ApplianceDO.PK.class);
	}

	public List<AccountDO.PK> getSelectedAccountPKs() {
		return selected(AccountDO.PK.class);
	}

	public List<AlertDO.PK> getSelectedAlertRulePKs() {
		return selected(AlertDO.PK.class);
	}

	public List<ConfigurationProfileDO.PK> getSelectedConfigurationProfilePKs() {
		return selected(ConfigurationProfileDO.PK.class);
	}

	public List<ApplianceAuditReportDO.PK> getSelectedApplianceAuditReportPKs() {
		return selected(ApplianceAuditReportDO.PK.class);
	}

	public DomainDO.PK[] getSelectedDomainPKs() {
		return selected(DomainDO.PK.class).toArray(new DomainDO.PK[0]);
	}

	/** A role node shows no grid of roles: its role, as RoleController's edit and delete take it, else the grid's. */
	public RoleDO.PK[] getSelectedRolePKs() {
		return (primarySelection.size() == 1 && primarySelection.get(0) instanceof RoleDO.PK ? primarySelection
				: selected(RoleDO.PK.class)).toArray(new RoleDO.PK[0]);
	}

	public FirmwareDO.PK[] getSelectedFirmwarePKs() {
		return selected(FirmwareDO.PK.class).toArray(new FirmwareDO.PK[0]);
	}

	public AppliedProfileDO.PK[] getSelectedAppliedProfilePKs() {
		return selected(AppliedProfileDO.PK.class).toArray(new AppliedProfileDO.PK[0]);
	}

	public ApplianceProductDO.PK[] getSelectedApplianceProductPKs() {
		return selected(ApplianceProductDO.PK.class).toArray(new ApplianceProductDO.PK[0]);
	}

	/** A domain with a primary account the user is not one of the accounts of. */
	public boolean isForeignPrimaryDomainSelected(DataObject.PK pk) {
		if (!(pk instanceof DomainDO.PK))
			return false;
		// Reads the domain from DataMap, so the key must be loaded there.
		DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK) pk);
		AccountDO.PK primary = domainDO.getPrimaryAccountPK();
		// Foreign means a primary account with a non-null key value is set and the logged-in
		// account is not among the domain's accounts.
		return primary != null && primary.getPKValue() != null && !domainDO.getAccountPKs().contains(userAccountPk);
	}

	public boolean isForeignPrimaryDomainSelected(Collection<? extends DataObject.PK> pks) {
		return pks.stream().anyMatch(pk -> isForeignPrimaryDomainSelected(pk));
	}

	public boolean isForeignPrimaryDomainSelected() {
		return isForeignPrimaryDomainSelected(primarySelection);
	}

	/** The primary account of a foreign primary domain. */
	public boolean isForeignPrimaryAccountSelected(DataObject.PK pk) {
		if (!(pk instanceof AccountDO.PK))
			return false;
		AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) pk);
		// A primary account counts only when its own domain is foreign by the test above.
		return Boolean.TRUE.equals(accountDO.getIsPrimary()) && isForeignPrimaryDomainSelected(accountDO.getDomainPK());
	}

	public boolean isForeignPrimaryAccountSelected(Collection<? extends DataObject.PK> pks) {
		return pks.stream().anyMatch(pk -> isForeignPrimaryAccountSelected(pk));
	}

	public boolean isForeignPrimaryAccountSelected() {
		return isForeignPrimaryAccountSelected(primarySelection);
	}

	/** An account of the user's own domain. */
	public boolean isPeerAccount(Collection<AccountDO.PK> accountPks) {
		// Needs a logged-in session; true when any given account belongs to the same domain as the
		// logged-in account.
		DomainDO.PK own = DataMap.getInstance().getAccountDO(userAccountPk).getDomainPK();
		return accountPks.stream().anyMatch(pk -> own.equals(DataMap.getInstance().getAccountDO(pk).getDomainPK()));
	}

	/** A shared alert rule from a domain above the visible tree. */
	public boolean isForeignSharedAlertSelected(AlertDO.PK pk) {
		AlertDO alertDO = DataMap.getInstance().getAlertDO(pk);
		return Boolean.TRUE.equals(alertDO.getIsShared()) && alertDO.getDomainPK() == null;
	}

	public boolean isForeignSharedAlertSelected(Collection<AlertDO.PK> pks) {
		return pks.stream().anyMatch(pk -> isForeignSharedAlertSelected(pk));
	}

	/** A shared profile from a domain above the visible tree. */
	public boolean isForeignSharedProfileSelected(ConfigurationProfileDO.PK pk) {
		ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(pk);
		return Boolean.TRUE.equals(profileDO.getIsShared()) && profileDO.getDomainPK() == null;
	}

	/** True for the own account: it gets "change own password". */
	public boolean canChangePasswordForAccount(DataObject.PK pk) {
		// True only for the logged-in account itself.
		return pk.equals(userAccountPk);
	}

	/** Nobody changes the own role. */
	public boolean canChangeRoleForAccount(DataObject.PK pk) {
		return !pk.equals(userAccountPk);
	}

	// ============================ domains ============================

	public void createDomain() {
		// The domains tab is shown before the add, so the new domain appears in the grid that is
		// shown.
		DomainView domainView = getInternalFrame().getCurrentDomainView();
		domainView.showTab(domainView.domainsForm);
		domainView.domainsForm.performAdd(new DODetailsDialog("New domain",
				new DomainDetailsDOForm(getInternalFrame(), "DomainDetails", false, true)));
	}

	public void editDomain() {
		DomainView domainView = getInternalFrame().getCurrentDomainView();
		domainView.showTab(domainView.domainDetailsForm);
		domainView.domainDetailsForm.performEdit();
	}

	public void domainSettings() {
		editDomain();
	}

	/** The domain selected in the Domains tree, or those selected in the Domains grid (the menu: the tree's, when none). */
	public void deleteDomain() {
		// Example: treeActionCalled false with two domains in the grid removes those two; a grid
		// without domains removes the tree's domain. Each removed domain's parent domain is
		// refreshed afterwards.
		boolean tree = treeActionCalled || secondarySelection.stream().noneMatch(DomainDO.PK.class::isInstance);
		remove(tree ? primarySelection : secondarySelection,
				tree ? null : getInternalFrame().getCurrentDomainView().domainsForm,
				pk -> ModelUtil.createPKList(DataMap.getInstance().getDomainDO((DomainDO.PK) pk).getParentDomainPK()),
				pk -> Main.transport.getDomainManagementTransport().removeDomain((DomainDO.PK) pk));
	}

	/** Copies one setting (ModelConstants.DOMAIN_*_ID) of the selected domain to its sub-domains. */
	public void propagate(Integer id) {
		// Only the first selected domain is propagated; a null id or no selected domain does
		// nothing.
		DomainDO.PK[] domains = getSelectedDomainPKs();
		if (id == null || domains.length == 0)
			return;
		try {
			// The returned transfer is merged before the rebuild, so the rebuilt view shows the
			// propagated setting.
			DataMap.getInstance().merge(Main.transport.getDomainManagementTransport().propagateDomainSettings(domains[0], id));
			getInternalFrame().rebuild(primarySelection);
			mainFrame.statusBar.showMessage("The setting was propagated to the sub-domains");
		} catch (Exception e) {
			mainFrame.statusBar.showError("Unable to propagate the setting", e);
		}
	}

	// ============================ accounts ============================

	public void addNewAccount() {
		accountController.addNewAccount();
	}

	public void editAccount() {
		accountController.editAccount();
	}

	public void deleteAccount() {
		accountController.deleteAccount();
	}

	public void enableAccount() {
		enableAccount(getSelectedAccountPKs());
	}

	public void enableAccount(Collection<AccountDO.PK> accountPks) {
		// The flag passed is the opposite of the action's name: false for enable, true for
		// disable.
		accountController.enableDisableAccounts(false, accountPks);
	}

	public void disableAccount() {
		disableAccount(getSelectedAccountPKs());
	}

	public void disableAccount(Collection<AccountDO.PK> accountPks) {
		accountController.enableDisableAccounts(true, accountPks);
	}

	public void setAsPrimary() {
		setPrimaryHelper(Boolean.TRUE, getSelectedAccountPKs());
	}

	public void setPrimaryHelper(Boolean isPrimary, Collection<AccountDO.PK> accountPks) {
		accountController.setPrimaryHelper(isPrimary, accountPks);
	}

	/** Removes the selected account bindings of the account or domain view shown. */
	public void unbindAccount() {
		// The bindings grid comes from the account view when the tree node is an account, else
		// from the current domain view. Both the binding's domain and its account are refreshed,
		// built from the ids in the binding key.
		remove(selected(AccountBindingDO.PK.class), primarySelection.get(0) instanceof AccountDO.PK
						? getInternalFrame().accountView.accountBindingsForm : getInternalFrame().getCurrentDomainView().accountBindingsForm,
				pk -> ModelUtil.createPKList(DomainDO.PK.create(((AccountBindingDO.PK) pk).getDomainId()),
						AccountDO.PK.create(((AccountBindingDO.PK) pk).getAccountId())),
				pk -> Main.transport.getDomainManagementTransport().removeAccountBinding((AccountBindingDO.PK) pk));
	}

	// ============================ appliances ============================

	public void addNewAppliance() {
		applianceController.addNewAppliance();
	}

	public void addApplianceFromNewUnrecognizedList() {
		applianceController.addApplianceFromNewUnrecognizedList();
	}

	public void moveApplianceToDomain() {
		applianceController.moveApplianceToDomain();
	}

	public void deleteAppliance() {
		applianceController.deleteAppliance();
	}

	public void enableAppliance() {
		applianceController.enableAppliance();
	}

	public void disableAppliance() {
		applianceController.disableAppliance();
	}

	public void replaceFromNewUnrecognizedList() {
		applianceController.replaceFromNewUnrecognizedList();
	}

	public void appliance_AttachToConfigurationProfile() {
		applianceController.appliance_AttachToConfigurationProfile();
	}

	public void appliance_DetachFromConfigurationProfile() {
		applianceController.appliance_DetachFromConfigurationProfile();
	}

	public void deleteBackup() {
		// The parents refreshed are the backup's dependent keys as DataMap knows them.
		remove(selected(ConfigurationBackupDO.PK.class), getInternalFrame().applianceView.configurationBackupsForm,
				pk -> DataMap.getInstance().get(pk).getDependentPKs(),
				pk -> Main.transport.getConfigurationManagementTransport().removeConfigurationBackup((ConfigurationBackupDO.PK) pk));
	}

	/** Reschedules the event of the scheduled command selected in a grid; returns the saved event. */
	public ScheduledEventDO.PK editScheduledCommand() {
		// Only the first selected command is rescheduled; returns null when nothing is selected,
		// the form is cancelled or the server call fails.
		List<ScheduledCommandDO.PK> commands = selected(ScheduledCommandDO.PK.class);
		if (commands.isEmpty())
			return null;
		ScheduledEventDO eventDO = DataMap.getInstance().getScheduledEventDO(
				DataMap.getInstance().getScheduledCommandDO(commands.get(0)).getScheduledEventPK());
		ApplianceCommandForm commandForm = new ApplianceCommandForm(eventDO);
		MainFrame.centerComponent(commandForm);
		commandForm.setVisible(true);
		if (commandForm.formWasCancelled)
			return null;
		try {
			DataTransferMap map = Main.transport.getSchedulerManagementTransport().rescheduleEvent(eventDO,
					commandForm.getSchedulerParams(), commandForm.getAlertId());
			DataMap.getInstance().merge(map);
			// The appliances of the event are reported changed, so their views rebuild with the
			// new schedule.
			dataChanged(ModelUtil.getEventsAppliancePKs(eventDO));
			return (ScheduledEventDO.PK) map.getExpectedPk();
		} catch (Exception e) {
			mainFrame.statusBar.showError("Unable to reschedule the command", e);
			return null;
		}
	}

	// ============================ configuration profiles ============================

	public void addProfile() {
		configurationProfileController.addProfile();
	}

	public void editProfile() {
		configurationProfileController.editProfile();
	}

	public void deleteProfile() {
		configurationProfileController.deleteProfile();
	}

	public void shareProfile() {
		performConfigProfileShare(getSelectedConfigurationProfilePKs(), Boolean.TRUE);
	}

	public void dontShareProfile() {
		performConfigProfileShare(getSelectedConfigurationProfilePKs(), Boolean.FALSE);
	}

	public void performConfigProfileShare(Collection<ConfigurationProfileDO.PK> profilePks, Boolean share) {
		configurationProfileController.performConfigProfileShare(profilePks, share);
	}

	public void configurationProfile_AttachToAppliance() {
		configurationProfileController.configurationProfile_AttachToAppliance();
	}

	public void configurationProfile_DetachFromAppliance() {
		configurationProfileController.configurationProfile_DetachFromAppliance();
	}

	// ============================ alerts ============================

	public void addNewAlert() {
		alertController.addNewAlert();
	}

	public void editAlert() {
		alertController.editAlert();
	}

	public void deleteAlert() {
		alertController.deleteAlert();
	}

	public void attachAlert() {
		alertController.attachAlert();
	}

	public void enableAlertRule() {
		enableAlertRule(getSelectedAlertRulePKs().toArray(new AlertDO.PK[0]));
	}

	public void enableAlertRule(AlertDO.PK[] alertPks) {
		// As with accounts, false enables and true disables.
		alertController.enableDisableAlertRules(Boolean.FALSE, Arrays.asList(alertPks));
	}

	public void disableAlertRule() {
		disableAlertRule(getSelectedAlertRulePKs().toArray(new AlertDO.PK[0]));
	}

	public void disableAlertRule(AlertDO.PK[] alertPks) {
		alertController.enableDisableAlertRules(Boolean.TRUE, Arrays.asList(alertPks));
	}

	public void shareAlertRule() {
		performAlertRuleShare(getSelectedAlertRulePKs(), Boolean.TRUE);
	}

	public void unshareAlertRule() {
		performAlertRuleShare(getSelectedAlertRulePKs(), Boolean.FALSE);
	}

	public void performAlertRuleShare(Collection<AlertDO.PK> alertPks, Boolean share) {
		alertController.performAlertRuleShare(alertPks, share);
	}

	public void deleteAlertNotification() {
		// Notifications are taken from the grid selection, else from the tree.
		alertController.deleteAlertNotification(selected(AlertNotificationDO.PK.class));
	}

	/** Edits the notification selected in the notifications grid of the appliance or alert view. */
	public void editAlertNotification() {
		(primarySelection.get(0) instanceof AlertDO.PK ? getInternalFrame().alertRuleView.alertNotificationsForm
				: getInternalFrame().applianceView.alertNotificationsForm).performEdit();
	}

	// ============================ repository ============================

	public void addFirmware() {
		firmwareController.addFirmware();
	}

	public void editFirmware() {
		firmwareController.editFirmware();
	}

	public void deleteFirmware() {
		firmwareController.deleteFirmware();
	}

	/** Uploads a plugin file; the server registers the appliance product it describes. */
	public void registerApplianceProduct() {
		// The chooser remembers its last folder under this key.
		FileChooserWithMemory chooser = new FileChooserWithMemory("RegisterApplianceProductPath");
		if (chooser.showOpenDialog(mainFrame.frame) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			// The whole file is read into memory and sent in one call; the merged result holds
			// what the server registered.
			DataMap.getInstance().merge(Main.transport.getRepositoryManagementTransport().uploadPlugin(
					Files.readAllBytes(chooser.getSelectedFile().toPath()), false));
			// The repository root is marked changed before the rebuild, so the products tree shows
			// the new product.
			dataStructureChanged(ModelUtil.createPKList(RepositoryDO.REPOSITORY_DO_PK));
			getInternalFrame().rebuild(primarySelection);
			mainFrame.statusBar.showMessage("Appliance product was successfully registered");
		} catch (Exception e) {
			// Exceptions that are not SystemException are wrapped first, so the status bar always
			// gets a SystemException.
			mainFrame.statusBar.showError("Unable to register the appliance product", e instanceof SystemException ? e : new SystemException(e));
		}
	}

	/** The product selected in the Appliance Products tree, or those selected in the products grid. */
	public void deleteApplianceProduct() {
		// Precondition: a tree node is selected. A product node removes that product and reselects
		// in the tree; otherwise the grid's products are removed and the grid is reselected.
		boolean tree = primarySelection.get(0) instanceof ApplianceProductDO.PK;
		remove(tree ? primarySelection : selected(ApplianceProductDO.PK.class),
				tree ? null : getInternalFrame().repositoryView.applianceProductsForm,
				pk -> ModelUtil.createPKList(RepositoryDO.REPOSITORY_DO_PK),
				pk -> Main.transport.getRepositoryManagementTransport().removeApplianceProduct((ApplianceProductDO.PK) pk));
	}

	// ============================ roles ============================

	public void addNewRole() {
		roleController.addNewRole();
	}

	public void cloneRole() {
		roleController.cloneRole();
	}

	public void editRole() {
		roleController.editRole();
	}

	public void deleteRole() {
		roleController.deleteRole();
	}

	// ============================ reports ============================

	public void sendToApplianceAuditReport() {
		new ResendApplianceAuditReportDialog(mainFrame.frame, getSelectedApplianceAuditReportPKs()).setVisible(true);
	}

	public void editAppReportDefinition() {
		getInternalFrame().getCurrentDomainView().reportDefinitionForm.performEdit();
	}

	public void deleteAppReportDefinition() {
		getInternalFrame().getCurrentDomainView().reportDefinitionForm.performRemove();
	}

	/** Creates a report now for each report definition selected in the grid. */
	public void generateReportAppReportDefinition() {
		GridBasedDOForm grid = getInternalFrame().getCurrentDomainView().reportDefinitionForm;
		try {
			// One server call per selected definition; the first failure stops the loop and skips
			// the details refresh.
			for (DataObject.PK pk : grid.getSelectedPks())
				DataMap.getInstance().merge(Main.transport.getAppReportManagementTransport().createAppReport((AppReportDefinitionDO.PK) pk, false));
			grid.performRefreshDetailsForm();
			mainFrame.statusBar.showMessage("Report was successfully generated");
		} catch (Exception e) {
			mainFrame.statusBar.showError("Unable to generate report", e);
		}
	}

	// ============================ helpers ============================

	private interface RemoveCall {
		/**
		 * Unlike Function, this lets the lambdas passed to remove throw checked exceptions from
		 * the transport.
		 */
		DataTransferMap remove(DataObject.PK pk) throws Exception;
	}

	/**
	 * Confirms, removes the keys one by one through the server call, refreshes the parents,
	 * reselects (in the grid when one is given, else in the tree of the current tab; the keys are
	 * then the tree selection) and then reports on the status bar, over the grid's row count.
	 */
	private void remove(List<? extends DataObject.PK> pks, GridBasedDOForm grid,
			final Function<DataObject.PK, List<? extends DataObject.PK>> parents, final RemoveCall call) {
		// An empty key list returns before any dialog, so a delete with nothing selected asks
		// nothing.
		if (pks.isEmpty() || !showConfirmDialog("Are you sure you want to delete selected object(s)?"))
			return;
		Remover remover = new Remover() {
			public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK pk) {
				return parents.apply(pk);
			}

			// Each server result is merged into DataMap. Checked exceptions are wrapped in
			// SystemException and SystemException passes through unchanged, as the Remover method
			// cannot throw checked ones.
			public void removeDO(DataObject.PK pk) {
				try {
					DataMap.getInstance().merge(call.remove(pk));
				} catch (SystemException e) {
					throw e;
				} catch (Exception e) {
					throw new SystemException(e);
				}
			}
		};
		LeftControlPanel leftControlPanel = getInternalFrame().leftControlPanel;
		// The tab of the current mode; its tree is the one reselected when no grid is given.
		TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
		// The first key's parent and position are read before the removal, while the object and
		// its tree node still exist.
		DataObject.PK parent = parents.apply(pks.get(0)).get(0);
		// With a grid, the selected grid row; otherwise the first key's index under its parent in
		// the tree.
		int row = grid != null ? grid.getSelectedRow() : tab.getDomainTree().getModel().getIndexOfChild(parent, pks.get(0));
		BatchOperationException failed = null;
		try {
			// A BatchOperationException is kept rather than thrown, so the parents are refreshed
			// and the selection set even after a partial failure.
			remover.remove(pks);
		} catch (BatchOperationException e) {
			failed = e;
		}
		// Every parent the remover collected is refreshed, not only the first key's parent.
		dataStructureChanged(remover.getParentPks());
		if (grid != null)
			updateGridSelection(grid, row);
		else if (parent != null) // a root domain, which the server refuses to delete, stays selected
			updateTreeSelection(0, tab, DataMap.getInstance().get(parent), row);
		// The remover's result message shows either way; on failure it is shown as an error with
		// the failures listed.
		if (failed == null)
			mainFrame.statusBar.showMessage(remover.getResultMessage());
		else
			mainFrame.statusBar.showError(remover.getResultMessage(), failed.getFailures());
	}

	/** The roots of the repository and role trees have no representation class of their own. */
	private static Representation captionOnly(final String caption, final Icon icon) {
		return new Representation() {
			public String getCaption(DataObject obj) {
				return caption;
			}

			public Icon getIcon(DataObject obj) {
				return icon;
			}
		};
	}

	/** Opens a URL in the browser set in the preferences, else in the desktop's browser. */
	public static class BrowserLaunch {
		public static void openURL(String url) throws Exception {
			// A null or blank preference opens the desktop's default browser.
			String browser = Configuration.getWebBrowser();
			if (browser == null || browser.trim().length() == 0)
				Desktop.getDesktop().browse(new URI(url));
			else
				Runtime.getRuntime().exec(new String[] { browser, url });
		}
	}
}
