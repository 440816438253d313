/*
 * Gives the client one entry point for every server operation. Each getXxxTransport method returns
 * the same dynamic proxy. The proxy's handler forwards a call to the anonymous implementation
 * registered for the method's declaring interface, and that implementation calls the matching
 * ClientBeanFactory bean with the current session handle. login must run first: it points
 * ClientBeanFactory at the connection manager's current connection, checks the server version and
 * stores the session info that the forwarded calls read. The handler serializes calls per session
 * handle and converts failures into declared exceptions, a session-invalid GMSecurityException or
 * SystemException. It recovers from lost connections by switching connection or asking the user,
 * and from expired sessions by asking for a relogin, while the shared flags
 * weAreWaitingForAnAnswer and askAfterPaint make other calls fail fast.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.ClientBeanFactory;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.representation.ExecutionWithProgressDialog;
import com.lanroto.impact.client.transport.naming.DefaultNamingContextFactory;
import com.lanroto.impact.client.util.GMSwingWorker;
import com.lanroto.impact.ejb.session.UpdateManagement3BI;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.InvalidSessionException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.exception.PrimaryAccountException;
import com.lanroto.impact.exception.ProtocolOperationFailedException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.ProductBindingDO;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandResultDO;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;
import com.lanroto.impact.util.ExceptionUtils;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.springframework.remoting.RemoteAccessException;

/**
 * Field initializers run in textual order before the constructor body, so the thirteen anonymous
 * implementations and transportProxy already exist when the constructor fills
 * transportImplementations. Fields declared without an initializer, such as cursorManager and
 * connectionManager, keep the values the constructor assigns.
 */
public class TransportImpl implements Transport {
  /**
   * Walks the cause chain from e outward and answers true at the first SocketException, but false
   * as soon as a ProtocolOperationFailedException is met first. A wrapper whose cause is a
   * SocketException gives true, while wrapper, then ProtocolOperationFailedException, then
   * SocketException gives false, so that chain does not count as a lost connection in the handler.
   * A null argument, or a chain holding neither type, gives false.
   */
  private boolean isSocketException(final Throwable e) {
    Throwable th = e;
    while (th != null) {
      if (th instanceof ProtocolOperationFailedException) {
        return false;
      }
      if (th instanceof SocketException) {
        return true;
      }
      th = th.getCause();
    }
    return false;
  }

  /**
   * Named after the Transport interface rather than this class, so logging settings for Transport
   * govern these messages.
   */
  private static final Logger LOGGER = Logger.getLogger(Transport.class.getName());
  /**
   * Interfaces the single proxy implements; each getter casts transportProxy to one of them, so an
   * interface absent here would make that cast throw ClassCastException. When two listed
   * interfaces declare the same signature, java.lang.reflect.Proxy hands the handler the Method of
   * the earlier interface, and the call goes to that interface's implementation. main iterates
   * this array too.
   */
  private static final Class[] PROXY_INTERFACES = new Class[]{
    DomainManagementTransport.class
    , AccountManagementTransport.class
    , ApplianceManagementTransport.class
    , RepositoryManagementTransport.class
    , SchedulerManagementTransport.class
    , ConfigurationManagementTransport.class
    , RoleManagementTransport.class
    , AlertManagementTransport.class
    , AlertLogManagementTransport.class
    , ApplianceAuditManagementTransport.class
    , AppReportManagementTransport.class
    , UpdateManagementTransport.class
    , AuditManagementTransport.class
  };

  /**
   * Maps each interface in PROXY_INTERFACES to its forwarding implementation; the handler looks it
   * up by Method.getDeclaringClass(). A method whose declaring class is not a key, such as
   * toString, equals or hashCode inherited from Object, finds no entry and the handler throws
   * SystemException "No implementation for interface".
   */
  private Map<Class, Object> transportImplementations = new HashMap<Class, Object>();

  /**
   * Interface to wait cursor managing
   */
  public interface CursorManager {
    /**
     * Called before each blocking server step; every caller in this class pairs it with setDefault
     * in a finally block, so the two stay balanced even when the step throws.
     */
    void setWait();

    void setDefault();
  }

  private static final CursorManager NOOP_CURSOR_MANAGER = new CursorManager() {
    public void setWait() {
    }

    public void setDefault() {
    }
  };

  /**
   * Builds with no cursor feedback and no connection manager. login, init, getConnection and the
   * reconnect handling all read connectionManager, so they need the ConnectionManager or
   * two-argument constructor.
   */
  public TransportImpl() {
    this(NOOP_CURSOR_MANAGER);
  }

  /**
   * Cursor feedback only; connectionManager stays null as in the no-argument form.
   */
  public TransportImpl(final CursorManager cursorManager) {
    this(cursorManager, null);
  }

  public TransportImpl(final ConnectionManager connectionManager) {
    this(NOOP_CURSOR_MANAGER, connectionManager);
  }

  /**
   * Assigns the collaborators, registers each anonymous implementation under its interface, then
   * records the local host address for obtainUIConnectionURL. If the host name cannot be resolved,
   * the stack trace is printed and clientIP stays null, and that null is then sent to the server
   * as it is.
   */
  public TransportImpl(final CursorManager cursorManager, final ConnectionManager connectionManager) {
    this.cursorManager = cursorManager;
    this.connectionManager = connectionManager;
    // Keys must be the exact interfaces of PROXY_INTERFACES, because the handler's lookup uses the
    // declaring class of the invoked Method.
    transportImplementations.put(DomainManagementTransport.class, domainManagementTransport);
    transportImplementations.put(AccountManagementTransport.class, accountManagementTransport);
    transportImplementations.put(ApplianceManagementTransport.class, applianceManagementTransport);
    transportImplementations.put(RepositoryManagementTransport.class, repositoryManagementTransport);
    transportImplementations.put(SchedulerManagementTransport.class, schedulerManagementTransport);
    transportImplementations.put(ConfigurationManagementTransport.class, configurationManagementTransport);
    transportImplementations.put(RoleManagementTransport.class, roleManagementTransport);
    transportImplementations.put(AlertManagementTransport.class, alertManagementTransport);
    transportImplementations.put(AlertLogManagementTransport.class, alertLogManagementTransport);
    transportImplementations.put(ApplianceAuditManagementTransport.class, applianceAuditManagementTransport);
    transportImplementations.put(AppReportManagementTransport.class, appReportManagementTransport);
    transportImplementations.put(UpdateManagementTransport.class, updateManagementTransport);
    transportImplementations.put(AuditManagementTransport.class, auditManagementTransport);
    try {
      clientIP = InetAddress.getLocalHost().getHostAddress();
    } catch (UnknownHostException e) {

      e.printStackTrace();
    }
  }

  /**
   * Local address sent with each obtainUIConnectionURL call; null when the constructor could not
   * resolve the host.
   */
  protected String clientIP;

  /**
   * Kept from the last login call; the relogin question in the proxy handler uses it to recharge
   * credentials and log in again.
   */
  protected ClientLoginModule loginModule;
  /**
   * Client clock minus server clock in milliseconds, measured at each login. With a client reading
   * of 1000500 and a server reading of 1000000 it is 500, the client being 500 ms ahead. The
   * client time is read first, before the remote call starts, so the delay until the server reads
   * its clock lowers the value.
   */
  private long serverTimeInaccuracy;

  public long getServerTimeInaccuracy() {
    return serverTimeInaccuracy;
  }

  /**
   * Connects and authenticates, moving to the next connection and trying again each time a
   * RemoteAccessException occurs while the manager has another one. With relogin false it first
   * fetches the server version and time in a progress dialog and may offer a download. With
   * relogin true, as used by the expired-session question, it skips that check. Returns the
   * account key of the stored session info, or null when the login module returns no session.
   */
  public AccountDO.PK login(final ClientLoginModule loginModule, boolean relogin) throws GMLoginException {
    this.loginModule = loginModule;
    // The loop repeats only through the RemoteAccessException branch; every other path returns or
    // throws.
    do {

      try {
        cursorManager.setWait();
        // Repeated on every pass, so a connection chosen by getNextConnection takes effect before
        // the next attempt.
        init();
        // Obtained after init has set the connection for this attempt.
        UpdateManagement3BI updateManagement3BI = ClientBeanFactory.getUpdateManagementBean();
        if (relogin) {
          // The loading icon covers the time query and the login itself; the finally hides it even
          // when login throws.
          changeProgressBarStatus(true);
          try {
            // Same difference as in the dialog task below, taken directly on the calling thread
            // because relogin skips the dialog.
            serverTimeInaccuracy = System.currentTimeMillis() - updateManagement3BI.getCurrentTimeMillis();
            this.sessionInfo = loginModule.login(this, true);
            loginModule.clearDialogSecureData();//Clear data from dialog
          } finally {
            changeProgressBarStatus(false);
          }
          // A null session info means the login module finished without a session; the relogin
          // question treats a null result as not logged in.
          return this.sessionInfo == null ? null : this.sessionInfo.getAccountPK();
        } else {
          // One-element array so the anonymous task can hand its result back, since a local
          // captured by an inner class must be effectively final.
          final String[] serverFullVersion = new String[1];
          ExecutionWithProgressDialog executionWithProgressDialog = new ExecutionWithProgressDialog() {
            protected String getLabelText() {
              return "Trying to connect to  " + connectionManager.getCurrentConnection().getURL();
            }

            protected String getTitle() {
              return "Connecting";
            }

            protected void executeTask() throws Exception {
              // Runs inside the progress dialog; the version read here feeds the comparison after
              // the dialog closes.
              serverFullVersion[0] = updateManagement3BI.getServerFullVersion();
              serverTimeInaccuracy = System.currentTimeMillis() - updateManagement3BI.getCurrentTimeMillis();
            }
          };
          executionWithProgressDialog.setCancelAppearDelay(1);
          executionWithProgressDialog.setUseCancelButton(false);
          executionWithProgressDialog.run();
          // The task's failure is read back from the dialog and rethrown here so it reaches the
          // catch blocks below; a RemoteAccessException, for example, still leads to the next
          // connection.
          Exception exception = executionWithProgressDialog.getException();
          if (exception != null) {
            throw exception;
          }
          String clientFullVersion = ResourceFactory.getFullVersion();
          // Both versions are split on dots, and only the fourth part is compared numerically.
          String[] sv = serverFullVersion[0].split("\\.");
          String[] cv = clientFullVersion.split("\\.");
          // Asks only when the strings differ and either version has fewer than four parts or the
          // server's fourth part is larger; short-circuit evaluation shows the dialog last. Server
          // x.y.z.120 with client x.y.z.118 asks, client x.y.z.121 with server x.y.z.120 does not,
          // and a two-part server version asks. A non-numeric fourth part makes parseInt throw,
          // which ends as SystemException "Login failed". Answering No continues the login.
          if (!clientFullVersion.equals(serverFullVersion[0]) &&
            (sv.length < 4 || cv.length < 4 || Integer.parseInt(sv[3]) > Integer.parseInt(cv[3])) &&
            JOptionPane.showConfirmDialog(Main.mainFrame.frame,
              "The console version (" + clientFullVersion + ") does not match the server version (" + serverFullVersion[0] + ").\n" +
                "Would you like to download a new version?", "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            String dlURL = "https://downloads.vendor.example/pub/GMConsole-Setup.exe";
            // A Yes answer opens the download page in a browser.
            MainFrameController.BrowserLaunch.openURL(dlURL);
            // Ends the process with status 0, so login never returns in this case.
            System.exit(0);
          }
          // Reached when the versions match, the check did not ask, or the user declined the
          // download.
          this.sessionInfo = loginModule.login(this, false);
          loginModule.clearDialogSecureData();//Clear data from dialog
          return this.sessionInfo == null ? null : this.sessionInfo.getAccountPK();
        }
      } catch (final RemoteAccessException rcfex) {
        rcfex.printStackTrace();
        if (connectionManager.hasNextConnection()) {
          connectionManager.getNextConnection();
        } else {
          throw rcfex;
        }
      } catch (final GMLoginException le) {
        throw le;
      } catch (final Exception e) {
        throw new SystemException("Login failed", e, loginModule, getConnection());
      } finally {
        cursorManager.setDefault();
      }

    } while (true);
  }

  /**
   * Ends the session if there is one, then unregisters the naming context. If sessionInfo.logout
   * throws, the cursor is still reset, but sessionInfo stays set and unregister is not reached.
   */
  public void logout() {
    if (sessionInfo != null) {
      try {
        cursorManager.setWait();
        if (loginModule != null) {
          loginModule.clearDialogSecureData();
        }
        // Login-module dialog data is cleared before the server logout, so it is gone even if the
        // logout call fails.
        sessionInfo.logout();
      } finally {
        cursorManager.setDefault();
      }
      // Cleared only after a successful logout; from then on getSessionStateHandle returns null
      // and the getters log warnings.
      sessionInfo = null;
    }
    DefaultNamingContextFactory.unregister();
  }

  /**
   * Ends the server session without touching the cursor, the login module data, the stored
   * sessionInfo or the naming context, so getSessionStateHandle still returns the old handle
   * afterwards.
   */
  public void forceLogout() {
    if (sessionInfo != null) {
      sessionInfo.logout();
    }
  }

  /**
   * Each getter returns the same proxy object cast to the requested interface. Being logged out
   * only produces a warning. The returned proxy then forwards calls with a null session handle,
   * without the per-session lock and without the loading icon.
   */
  public DomainManagementTransport getDomainManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain DomainManagementTransport.");
    }
    return (DomainManagementTransport) transportProxy;
  }

  public AccountManagementTransport getAccountManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain AccountManagementTransport.");
    }
    return (AccountManagementTransport) transportProxy;
  }

  public ApplianceManagementTransport getApplianceManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain ApplianceManagementTransport.");
    }
    return (ApplianceManagementTransport) transportProxy;
  }

  public RepositoryManagementTransport getRepositoryManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain RepositoryManagementTransport.");
    }
    return (RepositoryManagementTransport) transportProxy;
  }

  public SchedulerManagementTransport getSchedulerManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain SchedulerManagementTransport.");
    }
    return (SchedulerManagementTransport) transportProxy;
  }

  /**
   * With the flag true no warning is logged even when nobody is logged in.
   */
  public ConfigurationManagementTransport getConfigurationManagementTransport(boolean suppressNotInitializedWarning) {
    if (!suppressNotInitializedWarning && getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain ConfigurationManagementTransport.");
    }
    return (ConfigurationManagementTransport) transportProxy;
  }

  public ConfigurationManagementTransport getConfigurationManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain ConfigurationManagementTransport.");
    }
    return getConfigurationManagementTransport(false);
  }

  public RoleManagementTransport getRoleManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain RoleManagementTransport.");
    }
    return (RoleManagementTransport) transportProxy;
  }

  public AlertManagementTransport getAlertManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain AlertManagementTransport.");
    }
    return (AlertManagementTransport) transportProxy;
  }

  public AlertLogManagementTransport getAlertLogManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain AlertLogManagementTransport.");
    }
    return (AlertLogManagementTransport) transportProxy;
  }

  public ApplianceAuditManagementTransport getApplianceAuditManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain AlertManagementTransport.");
    }
    return (ApplianceAuditManagementTransport) transportProxy;

  }

  public AppReportManagementTransport getAppReportManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain AlertManagementTransport.");
    }
    return (AppReportManagementTransport) transportProxy;

  }

  /**
   * The update calls behind this interface do not pass a session handle to the bean.
   */
  public UpdateManagementTransport getUpdateManagementTransport(boolean suppressNotInitializedWarning) {
    if (!suppressNotInitializedWarning && getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain UpdateManagementTransport.");
    }
    return (UpdateManagementTransport) transportProxy;

  }

  /**
   * Delegates with the flag false, so the warning is logged when not logged in.
   */
  public UpdateManagementTransport getUpdateManagementTransport() {
    return getUpdateManagementTransport(false);
  }

  public AuditManagementTransport getAuditManagementTransport() {
    if (getSessionStateHandle() == null) {
      LOGGER.warning("Not logged in user is trying to obtain AuditManagementTransport.");
    }
    return (AuditManagementTransport) transportProxy;
  }

  /**
   * Shows the session handle, or the text "null" when nobody is logged in, since String.valueOf of
   * a null object yields that string.
   */
  public String toString() {
    return String.valueOf(getSessionStateHandle());
  }

  /**
   * The object set by the last login; null before login and after logout.
   */
  public ClientLoginModule.SessionInfo getSessionInfo() {
    return sessionInfo;
  }

  /**
   * Each anonymous implementation below forwards to a bean fetched from ClientBeanFactory on every
   * call, appending the session handle read at call time, so the next call after a relogin sends
   * the new handle. The proxy handler calls these and supplies locking and error conversion.
   */
  DomainManagementTransport domainManagementTransport = new DomainManagementTransport() {

    // Only this method is synchronized, on the anonymous instance, in addition to the proxy's lock
    // on the session handle.
    public synchronized DataTransferMap getDomain(final DomainDO.PK instancePK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getDomain(instancePK, getSessionStateHandle());
    }

    public DataTransferMap saveDomain(final DomainDO domainDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getDomainManagementBean().saveDomain(domainDO, getSessionStateHandle());
    }

    public DataTransferMap removeDomain(final DomainDO.PK domainPK)
      throws GMSecurityException, FinderException, RemoveException, NotEmptyObjectRemoveException {
      return ClientBeanFactory.getDomainManagementBean().removeDomain(domainPK, getSessionStateHandle());
    }

    public DataTransferMap moveDomain(final DomainDO.PK domainPK, final DomainDO.PK toMoveUnderDomainPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().moveDomain(domainPK, toMoveUnderDomainPK, getSessionStateHandle());
    }

    public DataTransferMap getRootDomain() throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getRootDomain(getSessionStateHandle());
    }

    public DataTransferMap propagateDomainSettings(final DomainDO.PK domainPK, final Integer presentationUIDsID)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().propagateDomainSettings(domainPK, presentationUIDsID, getSessionStateHandle());
    }

    public DataTransferMap getProductBinding(final ProductBindingDO.PK productBindingPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getProductBinding(productBindingPK, getSessionStateHandle());
    }

    public DataTransferMap getProductBindings(final ProductBindingDO.PK[] productBindingPKs)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getProductBindings(productBindingPKs, getSessionStateHandle());
    }

    public DataTransferMap saveProductBinding(final ProductBindingDO productBinding)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getDomainManagementBean().saveProductBinding(productBinding, getSessionStateHandle());
    }

    public DataTransferMap removeProductBinding(final ProductBindingDO.PK bindingPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getDomainManagementBean().removeProductBinding(bindingPK, getSessionStateHandle());
    }

    public DataTransferMap getAccountBinding(final AccountBindingDO.PK accountBindingPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getAccountBinding(accountBindingPK, getSessionStateHandle());
    }

    public DataTransferMap getAccountBindings(final AccountBindingDO.PK[] accountBindingPKs)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getAccountBindings(accountBindingPKs, getSessionStateHandle());
    }

    public DataTransferMap saveAccountBinding(final AccountBindingDO accountBindingDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getDomainManagementBean().saveAccountBinding(accountBindingDO, getSessionStateHandle());
    }

    public DataTransferMap removeAccountBinding(final AccountBindingDO.PK bindingPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getDomainManagementBean().removeAccountBinding(bindingPK, getSessionStateHandle());
    }

    public FieldsTransferObject getDomainFields(DomainDO.PK pkInstance, String[] lazyLoadFieldNames) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getDomainFields(pkInstance, lazyLoadFieldNames, getSessionStateHandle());
    }

    // Extra parameters follow the session handle in the bean call, in the order given.
    public List getDependentPKs(DomainDO.PK dsPK, final Class dependentObjectType, Object... addParams) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getDomainManagementBean().getDependentPKs(dsPK, dependentObjectType, getSessionStateHandle(), addParams);
    }

  };
  AccountManagementTransport accountManagementTransport = new AccountManagementTransport() {

    public DataTransferMap saveAccount(final AccountDO accountDO)
      throws GMSecurityException, FinderException, PrimaryAccountException, DOValidationException {
      return ClientBeanFactory.getAccountManagementBean().saveAccount(accountDO, getSessionStateHandle());
    }

    public DataTransferMap removeAccount(final AccountDO.PK accountPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getAccountManagementBean().removeAccount(accountPK, getSessionStateHandle());
    }

    public DataTransferMap moveAccount(final AccountDO.PK accountPK, DomainDO.PK targetDomainPK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAccountManagementBean().moveAccount(accountPK, targetDomainPK, getSessionStateHandle());
    }

    public DataTransferMap getAccount(final AccountDO.PK accountPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAccountManagementBean().getAccount(accountPK, getSessionStateHandle());
    }

    public DataTransferMap changePassword(final AccountDO.PK accountPK, final String oldPassword, final String newPassword)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getAccountManagementBean().changePassword(accountPK, oldPassword, newPassword, getSessionStateHandle());
    }

    public DataTransferMap resetPassword(final AccountDO.PK accountPK, final String newPassword)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getAccountManagementBean().resetPassword(accountPK, newPassword, getSessionStateHandle());
    }

    public Map<Integer, String> getRolesLookup() throws FinderException {
      return ClientBeanFactory.getAccountManagementBean().getRolesLookup(getSessionStateHandle());
    }

    public void obtainCertificate(final AccountDO.PK accountPK)
      throws GMSecurityException, FinderException, DOValidationException {
      ClientBeanFactory.getAccountManagementBean().obtainCertificate(accountPK, getSessionStateHandle());
    }

    public DataTransferMap setDisabledStatus(AccountDO.PK accountPK, boolean disabled) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAccountManagementBean().setDisabledStatus(accountPK, disabled, getSessionStateHandle());
    }

    public List getDependentPKs(AccountDO.PK pk, Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getAccountManagementBean().getDependentPKs(pk, dependentPKClass, getSessionStateHandle());
    }
  };
  /**
   * Forwards appliance calls; two methods below add behaviour beyond plain forwarding.
   */
  ApplianceManagementTransport applianceManagementTransport = new ApplianceManagementTransport() {

    public DataTransferMap getAppliance(final ApplianceDO.PK appliancePK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getApplianceManagementBean().getAppliance(appliancePK, getSessionStateHandle());
    }

    public DataTransferMap getAppliances(final ApplianceDO.PK[] appliancePKs) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getApplianceManagementBean().getAppliances(appliancePKs, getSessionStateHandle());
    }

    public DataTransferMap getUnassignedAppliances() {
      return ClientBeanFactory.getApplianceManagementBean().getUnassignedAppliances(getSessionStateHandle());
    }

    public DataTransferMap saveAppliance(final ApplianceDO applianceDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getApplianceManagementBean().saveAppliance(applianceDO, getSessionStateHandle());
    }

    // Wraps the single key in a list and calls removeAppliances on this same instance, not through
    // the proxy, so locking and exception conversion happen once for the outer call.
    public DataTransferMap removeAppliance(final ApplianceDO.PK appliancePK)
      throws GMSecurityException, BatchOperationException {
      return removeAppliances(CollectionUtils.createList(new ApplianceDO.PK[]{appliancePK}));
    }

    public DataTransferMap removeAppliances(final List<ApplianceDO.PK> appliancePKs) throws BatchOperationException, GMSecurityException {
      return ClientBeanFactory.getApplianceManagementBean().removeAppliances(appliancePKs, getSessionStateHandle());
    }

    public DataTransferMap moveAppliances(final List<ApplianceDO.PK> appliancePKs, final DomainDO.PK sourceDomainPK) throws FinderException, BatchOperationException, GMSecurityException {
      return ClientBeanFactory.getApplianceManagementBean().moveAppliances(appliancePKs, sourceDomainPK, getSessionStateHandle());
    }

    public DataTransferMap setDisabledStatus(List<ApplianceDO.PK> appliancePKs, boolean isDisabled) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getApplianceManagementBean().setDisabledStatus(appliancePKs, isDisabled, getSessionStateHandle());
    }

    // Adds the clientIP captured by the constructor, which may be null.
    public ApplianceProtocolDO obtainUIConnectionURL(ApplianceDO.PK appliancePK, String accessMethod, boolean excludeUpstream) throws IOException, GMSecurityException, FinderException {
      return ClientBeanFactory.getApplianceManagementBean().obtainUIConnectionURL(appliancePK, accessMethod, excludeUpstream, clientIP, getSessionStateHandle());
    }

    public void requestHeartBeatImmediately(ApplianceDO.PK appliacePK) throws GMSecurityException, FinderException {
      ClientBeanFactory.getApplianceManagementBean().requestHeartBeatImmediately(appliacePK, getSessionStateHandle());

    }

    public DataTransferMap replaceWithUnknownListAppliance(ApplianceDO.PK currentAppliancePK, ApplianceDO.PK unknownListAppliancePK, boolean createBackupConfProfile) throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getApplianceManagementBean().replaceWithUnknownListAppliance(currentAppliancePK, unknownListAppliancePK, getSessionStateHandle(), createBackupConfProfile);
    }

    public FieldsTransferObject getApplianceFields(ApplianceDO.PK applianceDOPK, String[] lazyLoadFieldNames) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getApplianceManagementBean().getApplianceFields(applianceDOPK, lazyLoadFieldNames, getSessionStateHandle());
    }

    public List getDependentPKs(ApplianceDO.PK dsPK, final Class dependentPKClass) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getApplianceManagementBean().getDependentPKs(dsPK, dependentPKClass, getSessionStateHandle());
    }

    public DataTransferMap getApplianceLog(ApplianceLogDO.PK applianceLogPK) throws FinderException {
      return ClientBeanFactory.getApplianceManagementBean().getApplianceLog(applianceLogPK, getSessionStateHandle());
    }

    public DataTransferMap getApplianceLogs(ApplianceLogDO.PK[] applianceLogPKs) throws FinderException {
      return ClientBeanFactory.getApplianceManagementBean().getApplianceLogs(applianceLogPKs, getSessionStateHandle());
    }

  };
  RepositoryManagementTransport repositoryManagementTransport = new RepositoryManagementTransport() {

    public DataTransferMap getRepository() throws GMSecurityException {
      return ClientBeanFactory.getRepositoryManagementBean().getRepository(getSessionStateHandle());
    }

    public FieldsTransferObject getApplianceProductFields(ApplianceProductDO.PK pkInstance, String[] lazyLoadFieldNames) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRepositoryManagementBean().getApplianceProductFields(pkInstance, lazyLoadFieldNames, getSessionStateHandle());
    }

    public DataTransferMap saveFirmware(final FirmwareDO firmwareDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getRepositoryManagementBean().saveFirmware(firmwareDO, getSessionStateHandle());
    }

    public DataTransferMap getFirmware(final FirmwareDO.PK firmwarePK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRepositoryManagementBean().getFirmware(firmwarePK, getSessionStateHandle());
    }

    public DataTransferMap getApplianceProduct(final ApplianceProductDO.PK applianceProductPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRepositoryManagementBean().getApplianceProduct(applianceProductPK, getSessionStateHandle());
    }

    public DataTransferMap removeApplianceProduct(ApplianceProductDO.PK applianceProductPK) throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getRepositoryManagementBean().removeApplianceProduct(applianceProductPK, getSessionStateHandle());
    }

    public DataTransferMap removeFirmware(final FirmwareDO.PK firmwarePK)
      throws GMSecurityException, RemoveException, FinderException, NotEmptyObjectRemoveException {
      return ClientBeanFactory.getRepositoryManagementBean().removeFirmware(firmwarePK, getSessionStateHandle());
    }

    public byte[] downloadFirmwareContent(final FirmwareDO.PK firmwarePK) throws FinderException, GMSecurityException {
      return ClientBeanFactory.getRepositoryManagementBean().downloadFirmwareContent(firmwarePK, getSessionStateHandle());
    }

    public DataTransferMap uploadFirmwareContent(final FirmwareDO.PK firmwarePK, final byte[] fileToUpload, final String fileName)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRepositoryManagementBean().uploadFirmwareContent(firmwarePK, fileToUpload, fileName,
        getSessionStateHandle());
    }

    public DataTransferMap uploadPlugin(final byte[] fileToUpload, final boolean allowUpdate) throws GMSecurityException, DOValidationException {
      return ClientBeanFactory.getRepositoryManagementBean().uploadPlugin(fileToUpload, allowUpdate, getSessionStateHandle());
    }

    public List getDependentPKs(ApplianceProductDO.PK dsPK, final Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getRepositoryManagementBean().getDependentPKs(dsPK, dependentPKClass, getSessionStateHandle());
    }

    public List getDependentPKs(FirmwareDO.PK dsPK, final Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getRepositoryManagementBean().getDependentPKs(dsPK, dependentPKClass, getSessionStateHandle());
    }
  };
  ConfigurationManagementTransport configurationManagementTransport = new ConfigurationManagementTransport() {

    public DataTransferMap attachConfigurationProfileToAppliance(List<ConfigurationProfileDO.PK> configurationProfilePKs, List<ApplianceDO.PK> appliancePksToAttach) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().attachConfigurationProfileToAppliance(configurationProfilePKs, appliancePksToAttach, getSessionStateHandle());
    }

    public DataTransferMap detachConfigurationProfileToAppliance(List<ConfigurationProfileDO.PK> configurationProfilePKs, List<ApplianceDO.PK> appliancePKs) throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getConfigurationManagementBean().detachConfigurationProfileFromAppliance(configurationProfilePKs, appliancePKs, getSessionStateHandle());
    }

    public DataTransferMap removeDependenciesWithChildDomainAppliances(ConfigurationProfileDO.PK profilePK) throws RemoveException, FinderException, GMSecurityException {
      return ClientBeanFactory.getConfigurationManagementBean().removeDependenciesWithChildDomainAppliances(profilePK, getSessionStateHandle());
    }

    public DataTransferMap getConfigurationProfile(final ConfigurationProfileDO.PK ConfigurationProfilePK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().getConfigurationProfile(ConfigurationProfilePK, getSessionStateHandle());
    }

    public DataTransferMap saveConfigurationProfile(final ConfigurationProfileDO ConfigurationProfileDO)
      throws FinderException, GMSecurityException, DOValidationException {
      return ClientBeanFactory.getConfigurationManagementBean().saveConfigurationProfile(ConfigurationProfileDO, getSessionStateHandle());
    }

    public DataTransferMap removeConfigurationProfile(final ConfigurationProfileDO.PK ConfigurationProfilePK)
      throws GMSecurityException, RemoveException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().removeConfigurationProfile(ConfigurationProfilePK, getSessionStateHandle());
    }

    public DataTransferMap uploadConfigurationProfile(final ConfigurationProfileDO.PK pk, final byte[] fileToUpload)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().uploadConfigurationProfile(pk, fileToUpload, getSessionStateHandle());
    }

    public byte[] downloadConfigurationProfile(final ConfigurationProfileDO.PK ConfigurationProfilePK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().downloadConfigurationProfile(ConfigurationProfilePK, getSessionStateHandle());
    }

    public DataTransferMap getAppliedProfile(AppliedProfileDO.PK appliedProfilePK) throws FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().getAppliedProfile(appliedProfilePK, getSessionStateHandle());
    }

    public DataTransferMap getConfigurationBackup(final ConfigurationBackupDO.PK ConfigurationBackupPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().getConfigurationBackup(ConfigurationBackupPK, getSessionStateHandle());
    }

    public byte[] downloadConfigurationBackup(final ConfigurationBackupDO.PK ConfigurationBackupPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().downloadConfigurationBackup(ConfigurationBackupPK, getSessionStateHandle());
    }

    public List getDependentPKs(ConfigurationProfileDO.PK dsPK, final Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().getDependentPKs(dsPK, dependentPKClass, getSessionStateHandle());
    }

    // Served by the update bean without a session handle, like
    // UpdateManagementTransport.getServerFullVersion.
    public String getServerFullVersion() {
      return ClientBeanFactory.getUpdateManagementBean().getServerFullVersion();
    }

    public DataTransferMap removeConfigurationBackup(ConfigurationBackupDO.PK pk) throws GMSecurityException, RemoveException, FinderException {
      return ClientBeanFactory.getConfigurationManagementBean().removeConfigurationBackup(pk, getSessionStateHandle());
    }


  };
  /**
   * None of these calls passes a session handle.
   */
  UpdateManagementTransport updateManagementTransport = new UpdateManagementTransport() {
    public String getServerFullVersion() {
      return ClientBeanFactory.getUpdateManagementBean().getServerFullVersion();
    }

    @SuppressWarnings("unchecked")
    public Map getUpdateInfo(@SuppressWarnings("unchecked") Map info) {
      return ClientBeanFactory.getUpdateManagementBean().getUpdateInfo(info);
    }

    public Long getCurrentTimeMillis() {
      return ClientBeanFactory.getUpdateManagementBean().getCurrentTimeMillis();
    }
  };

  SchedulerManagementTransport schedulerManagementTransport = new SchedulerManagementTransport() {

    public CommandResultDO performScheduledCommand(List<ApplianceDO.PK> appliancePKs, CommandDO command, SchedulerParams schedulerParams, Integer autoCommandId) throws FinderException, GMSecurityException {
      return ClientBeanFactory.getSchedulerManagementBean().performScheduledCommand(appliancePKs, command, schedulerParams, autoCommandId, getSessionStateHandle());
    }

    public DataTransferMap rescheduleEvent(final ScheduledEventDO scheduledEvent, SchedulerParams schedulerParams, final Integer scheduledCommandId) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getSchedulerManagementBean().rescheduleEvent(scheduledEvent, schedulerParams, scheduledCommandId, getSessionStateHandle());
    }

    public DataTransferMap deleteScheduledEvent(ScheduledEventDO.PK scheduledEventPK) throws FinderException, RemoveException {
      return ClientBeanFactory.getSchedulerManagementBean().deleteScheduledEvent(scheduledEventPK, getSessionStateHandle());
    }

    public DataTransferMap deleteScheduledCommand(ScheduledCommandDO.PK scheduledCommandPK) throws FinderException, RemoveException {
      return ClientBeanFactory.getSchedulerManagementBean().deleteScheduledCommand(scheduledCommandPK, getSessionStateHandle());
    }

    // Unlike the other scheduler calls, these two lookups are sent without a session handle.
    public DataTransferMap getScheduledCommand(ScheduledCommandDO.PK pkInstance) throws FinderException {
      return ClientBeanFactory.getSchedulerManagementBean().getScheduledCommand(pkInstance);
    }

    public DataTransferMap getScheduledEvent(ScheduledEventDO.PK pkInstance) throws FinderException {
      return ClientBeanFactory.getSchedulerManagementBean().getScheduledEvent(pkInstance);
    }
  };


  /**
   * Alert logs are read through the logging bean, not the alert management bean.
   */
  AlertLogManagementTransport alertLogManagementTransport = new AlertLogManagementTransport() {
    public DataTransferMap getAlertLog(final AlertLogDO.PK alertLogPK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getLoggingBean().getAlertLog(alertLogPK, getSessionStateHandle());
    }

    public DataTransferMap getAlertLogs(final AlertLogDO.PK[] alertLogPKs) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getLoggingBean().getAlertLogs(alertLogPKs, getSessionStateHandle());
    }
  };

  RoleManagementTransport roleManagementTransport = new RoleManagementTransport() {

    public DataTransferMap getRole(final RoleDO.PK rolePK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRoleManagementBean().getRole(rolePK, getSessionStateHandle());
    }

    public DataTransferMap saveRole(final RoleDO roleDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getRoleManagementBean().saveRole(roleDO, getSessionStateHandle());
    }

    public DataTransferMap removeRole(final RoleDO.PK rolePK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getRoleManagementBean().removeRole(rolePK, getSessionStateHandle());
    }

    public DataTransferMap getRolesRepository() throws GMSecurityException {
      return ClientBeanFactory.getRoleManagementBean().getRolesRepository(getSessionStateHandle());
    }

    public DataTransferMap getAction(final ActionDO.PK actionPK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRoleManagementBean().getAction(actionPK, getSessionStateHandle());
    }

    public DataTransferMap getActionGroup(final ActionGroupDO.PK actionGroupPK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRoleManagementBean().getActionGroup(actionGroupPK, getSessionStateHandle());
    }

    public DataTransferMap getOperation(final OperationDO.PK operationPK) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRoleManagementBean().getOperation(operationPK, getSessionStateHandle());
    }

    public FieldsTransferObject getRoleFields(RoleDO.PK roleDOPK, String[] lazyLoadFieldNames) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getRoleManagementBean().getRoleFields(roleDOPK, lazyLoadFieldNames, getSessionStateHandle());
    }

    public List getDependentPKs(RoleDO.PK dsPK, final Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getRoleManagementBean().getDependentPKs(dsPK, dependentPKClass, getSessionStateHandle());
    }
  };
  AlertManagementTransport alertManagementTransport = new AlertManagementTransport() {

    public DataTransferMap getAlert(final AlertDO.PK AlertPK) throws GMSecurityException,
      FinderException {
      return ClientBeanFactory.getAlertManagementBean().getAlert(AlertPK, getSessionStateHandle());
    }

    public DataTransferMap saveAlert(final AlertDO AlertDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getAlertManagementBean().saveAlert(AlertDO, getSessionStateHandle());
    }

    public DataTransferMap removeAlert(final AlertDO.PK AlertPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getAlertManagementBean().removeAlert(AlertPK, getSessionStateHandle());

    }

    public DataTransferMap getAlertNotification(final AlertNotificationDO.PK alertNotificationPK)
      throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAlertManagementBean().getAlertNotification(alertNotificationPK, getSessionStateHandle());
    }

    public DataTransferMap saveAlertNotification(final AlertNotificationDO alertNotificationDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getAlertManagementBean().saveAlertNotification(alertNotificationDO, getSessionStateHandle());
    }

    public DataTransferMap removeAlertNotification(final AlertNotificationDO.PK alertNotificationPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getAlertManagementBean().removeAlertNotification(alertNotificationPK, getSessionStateHandle());
    }

    public DataTransferMap setAlertsDisabled(List<AlertDO.PK> pks, boolean disabled) throws GMSecurityException, BatchOperationException {
      return ClientBeanFactory.getAlertManagementBean().setAlertsDisabled(pks, disabled, getSessionStateHandle());
    }

    public List getDependentPKs(AlertDO.PK pk, Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getAlertManagementBean().getDependentPKs(pk, dependentPKClass, getSessionStateHandle());
    }
  };

  ApplianceAuditManagementTransport applianceAuditManagementTransport = new ApplianceAuditManagementTransport() {
    public DataTransferMap getApplianceAudit(final ApplianceAuditDO.PK AuditPK) throws GMSecurityException,
      FinderException {
      return ClientBeanFactory.getAppAuditManagementBean().getApplianceAudit(AuditPK, getSessionStateHandle());
    }

    public DataTransferMap saveApplianceAudit(final ApplianceAuditDO AuditDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getAppAuditManagementBean().saveApplianceAudit(AuditDO, getSessionStateHandle());
    }

    public DataTransferMap getApplianceAuditReport(ApplianceAuditReportDO.PK AuditReportPK) throws GMSecurityException,
      FinderException {
      return ClientBeanFactory.getAppAuditManagementBean().getApplianceAuditReport(AuditReportPK, getSessionStateHandle());
    }

    public DataTransferMap removeApplianceAuditReport(ApplianceAuditReportDO.PK AuditReportPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getAppAuditManagementBean().removeApplianceAuditReport(AuditReportPK, getSessionStateHandle());
    }

    public void sendReport(ApplianceAuditReportDO.PK pk, String emails) throws FinderException {
      ClientBeanFactory.getAppAuditManagementBean().sendReport(pk, emails, getSessionStateHandle());
    }

    // createReport is sent without the session handle, unlike the other audit calls.
    public DataTransferMap createReport(ApplianceAuditDO.PK templatePk) throws FinderException {
      return ClientBeanFactory.getAppAuditManagementBean().createReport(templatePk);
    }

    public List getDependentPKs(ApplianceAuditDO.PK pk, Class dependentPKClass) throws FinderException {
      return ClientBeanFactory.getAppAuditManagementBean().getDependentPKs(pk, dependentPKClass, getSessionStateHandle());
    }
  };

  AppReportManagementTransport appReportManagementTransport = new AppReportManagementTransport() {
    public DataTransferMap getAppReportDefinition(final AppReportDefinitionDO.PK pk) throws GMSecurityException,
      FinderException {
      return ClientBeanFactory.getAppReportManagementBean().getAppReportDefinition(pk, getSessionStateHandle());
    }

    public DataTransferMap saveAppReportDefinition(final AppReportDefinitionDO appReportDefinitionDO)
      throws GMSecurityException, FinderException, DOValidationException {
      return ClientBeanFactory.getAppReportManagementBean().saveAppReportDefinition(appReportDefinitionDO, getSessionStateHandle());
    }

    public DataTransferMap removeAppReportDefinition(final AppReportDefinitionDO.PK appReportDefinitionPK)
      throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getAppReportManagementBean().removeAppReportDefinition(appReportDefinitionPK, getSessionStateHandle());
    }

    public DataTransferMap getAppReport(final AppReportDO.PK pk) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAppReportManagementBean().getAppReport(pk, getSessionStateHandle());
    }

    public DataTransferMap removeAppReport(AppReportDO.PK pk) throws GMSecurityException, FinderException, RemoveException {
      return ClientBeanFactory.getAppReportManagementBean().removeAppReport(pk, getSessionStateHandle());
    }

    public DataTransferMap createAppReport(AppReportDefinitionDO.PK pk, boolean isRecurrent) throws FinderException, GMSecurityException {
      return ClientBeanFactory.getAppReportManagementBean().createAppReport(pk, isRecurrent, getSessionStateHandle());
    }

  };
  AuditManagementTransport auditManagementTransport = new AuditManagementTransport() {
    public DataTransferMap getAudit(final AuditDO.PK pk) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAuditManagement().getAudit(pk, getSessionStateHandle());
    }

    public DataTransferMap getAudits(final AuditDO.PK[] pks) throws GMSecurityException, FinderException {
      return ClientBeanFactory.getAuditManagement().getAudits(pks, getSessionStateHandle());
    }
  };

  /**
   * Prepares ClientBeanFactory for the current connection by clearing its caches and then setting
   * the connection. It logs the target URL, plus the proxy host and port when the connection uses
   * a proxy. Called at the start of each login pass and after each switch of connection in the
   * handler.
   */
  private void init() {
    LOGGER.info("Initializing communication subsystem");
    ClientBeanFactory.resetCaches();
    ClientBeanFactory.setConnection(connectionManager.getCurrentConnection());
    LOGGER.info("Communication subsystem initialized");
    LOGGER.info("Trying to connect to "
      + getConnection().getURL()
      + (getConnection().useProxy() ? " proxy: " + getConnection().getProxyHost() + ":" + getConnection().getProxyPort() : "")
    );
  }

  /**
   * The no-cursor constructors supply NOOP_CURSOR_MANAGER here.
   */
  private CursorManager cursorManager;

  /**
   * True while the handler deals with a lost connection or an expired session; any proxy call made
   * meanwhile, from any thread, fails at once with SystemException(waitingFor). The handler's
   * finally resets it when each attempt ends.
   */
  public boolean weAreWaitingForAnAnswer = false;
  /**
   * Message carried by the fail-fast SystemException and by the exception askAfterPaint returns:
   * the connection-lost text or the session-timeout text. Null until the first such event.
   */
  private String waitingFor;
  /**
   * Set from a paint that met an expired session or a lost connection until the question, asked after
   * that paint.
   */
  private boolean askAfterPaint;


  /**
   * Loop condition for the relogin question: reset to false before asking and set by the dialog's
   * runnable only after login returns a non-null account key.
   */
  private boolean relogedInSuccesfully = false;
  /**
   * Source of the current connection and of the alternatives used when one fails.
   */
  private ConnectionManager connectionManager;
  /**
   * The one proxy object that every getter returns. For each call the handler fails fast while a
   * question is pending, logs the arguments at FINEST and looks up the implementation by declaring
   * interface. It then invokes it, under a lock on the session handle when logged in, and converts
   * failures. It loops, repeating the same call after a connection switch, a Retry answer or a
   * successful relogin, until the call returns or an exception leaves.
   */
  private Object transportProxy = Proxy.newProxyInstance(
    Transport.class.getClassLoader(),
    PROXY_INTERFACES,
    new InvocationHandler() {
      public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Checked before anything else, so calls made while the reconnect or relogin question is
        // open, or before the post-paint question has run, fail immediately instead of waiting
        // behind it.
        if (weAreWaitingForAnAnswer || askAfterPaint) {
          throw new SystemException(waitingFor);
        }
        // Argument strings are built only when FINEST is enabled. Each is the class name without
        // its package followed by the value in brackets; a nested class keeps its $, so a key of
        // type PK nested in DomainDO prints as DomainDO$PK[...]. Null arguments appear as null.
        if (LOGGER.isLoggable(Level.FINEST)) {
          ArrayList<String> strings = new ArrayList<String>();
          if (args != null) {
            for (final Object arg : args) {
              if (arg != null) {
                final Package aPackage = arg.getClass().getPackage();
                strings.add(
                  arg.getClass().getName().replace(
                    aPackage == null ? "" : aPackage.getName() + '.',
                    ""
                  ) + "[" + arg + "]"
                );
              } else {
                strings.add(null);
              }
            }
          }
          LOGGER.finest(method.getDeclaringClass().getSimpleName() + '.' + method.getName() + "(" + strings + ")");
        }
        // Cleared by the first SystemException; used below to tell a repeated success from a first
        // one.
        boolean firstAttempt = true;
        // One pass per attempt: a catch block either throws or falls through to run the call
        // again, and the finally runs on every pass.
        while (true) {
          try {
            cursorManager.setWait();
            final Object[] result = new Object[1];
            // Found by the declaring interface of the Method the proxy received, so the call
            // reaches the implementation registered for that interface.
            Object transportImpl = transportImplementations.get(method.getDeclaringClass());
            if (transportImpl == null) {
              throw new SystemException("No implementation for interface:" + method.getDeclaringClass());
            }
            try {
              try {
                // Read on every attempt, so after a relogin the repeated call locks on the new
                // handle.
                SessionStateHandle ssh = getSessionStateHandle();
                if (ssh != null) {
                  // supplied to solve concurent access to the service
                  synchronized (ssh) {
                    //Change progress bar status
                    changeProgressBarStatus(true);
                    // The finally hides the loading icon even when the call throws, before the
                    // lock is released.
                    try {
                      result[0] = method.invoke(transportImpl, args);
                    } finally {
                      //Change progress bar status
                      changeProgressBarStatus(false);
                    }
                  }
                } else {
                  // Not logged in: no lock and no loading icon.
                  result[0] = method.invoke(transportImpl, args);
                }
              } catch (InvocationTargetException e) {
                // Method.invoke reports the implementation's own exceptions as
                // InvocationTargetException; unwrapping lets the checks below see the real one.
                throw e.getTargetException();
              }
            } catch (Throwable e) {
              // This second unwrap covers an InvocationTargetException that was itself the target
              // exception.
              Throwable throwable = e;
              if (throwable instanceof InvocationTargetException) {
                throwable = throwable.getCause();
              }
              // Exceptions the interface method declares are rethrown unchanged, and this check
              // comes first, so a declared exception passes through even when an invalid session
              // caused it. A declared GMSecurityException still reaches the GMSecurityException
              // handler below, because this throw happens inside the outer try.
              final Class[] exceptionTypes = method.getExceptionTypes();
              for (final Class exceptionType : exceptionTypes) {
                if (exceptionType.isInstance(throwable)) {
                  throw throwable;
                }
              }
              // An undeclared failure with InvalidSessionException anywhere in its cause chain
              // becomes a GMSecurityException marked session-invalid, which the handler below
              // turns into the relogin question.
              final Class invalidSessionClass = InvalidSessionException.class;
              if (ExceptionUtils.isClassCauseOfException(throwable, invalidSessionClass)) {
                GMSecurityException gmSecurityException = new GMSecurityException("Session is broken", throwable);
                gmSecurityException.setSessionInvalid(true);
                throw gmSecurityException;
              } else if (throwable instanceof SystemException) {
                throw (SystemException) throwable;
              } else if (throwable instanceof Error) {
                throw throwable;
              } else {
                throw new SystemException(throwable);
              }
            }
            // Reached only on success. If an earlier attempt failed and the flag is still set
            // here, it is cleared, the main frame's trees are refreshed and the frame is repainted
            // before the result is returned.
            if (!firstAttempt && weAreWaitingForAnAnswer) {
              weAreWaitingForAnAnswer = false;
              Main.mainFrame.mainFrameController.refreshTrees();
              Main.mainFrame.frame.repaint();
            }
            return result[0];
          } catch (SystemException e) {
            // Any SystemException, connectivity-related or not, marks later passes as repeats.
            firstAttempt = false;
            // Treated as a lost connection when the cause chain holds java.rmi.ConnectException or
            // RemoteAccessException, when isSocketException finds a socket failure, or when it
            // holds ServerException and the extra details contain the activation text. && binds
            // tighter than ||, so the text check applies only to the ServerException case.
            // Anything else is rethrown.
            if (ExceptionUtils.isClassCauseOfException(e.getCause(), ConnectException.class)
              || ExceptionUtils.isClassCauseOfException(e.getCause(), RemoteAccessException.class)
              || isSocketException(e.getCause())
              || ExceptionUtils.isClassCauseOfException(e.getCause(), ServerException.class) &&
              e.getExtraDetails().contains("Could not activate; failed to restore state;")
              ) { // Connectivity problem
              waitingFor = "Server connection lost - reconnecting";
              weAreWaitingForAnAnswer = true;
              // While the manager has another connection, the switch happens without asking and
              // the loop repeats the call at once; the user is asked only when none is left.
              if (connectionManager.hasNextConnection()) {
                connectionManager.getNextConnection();
                init();
              } else if (inPaint()) {
                throw askAfterPaint(proxy, method, args, e);
              } else {
                // Asks Retry or Logout on the event dispatch thread. Retry refreshes the
                // connection manager and reinitializes, and the loop then repeats the call. Logout
                // logs the main frame out and throws SystemException from inside the runnable,
                // with the arguments as details.
                GMSwingWorker.runInEventDispatchThread(new Runnable() {


                  public void run() {
                    Object[] options = {"Retry", "Logout"};
                    if (JOptionPane.showOptionDialog(
                      Main.mainFrame.frame,
                      "Connection lost",
                      "error",
                      JOptionPane.YES_NO_OPTION,
                      JOptionPane.ERROR_MESSAGE,
                      null,
                      options,
                      options[0]
                    ) != JOptionPane.YES_OPTION) {
                      Main.mainFrame.mainFrameController.logout();
                      throw new SystemException("Unable to perform", e, "params=" + (args == null ? "null" : (Arrays.asList(args))));
                    }
                    // After refreshManager, init points the factory at whatever connection is now
                    // current, before the repeat.
                    connectionManager.refreshManager();
                    init();

                  }
                });
              }
            } else {
              // Other SystemExceptions go to the caller without a retry.
              throw e;
            }
          } catch (GMSecurityException se) {
            // A session-invalid error met during a paint is deferred like a lost connection,
            // without setting weAreWaitingForAnAnswer.
            if (se.isSessionInvalid() && inPaint()) {
              waitingFor = "User session timeout - must relogin";
              throw askAfterPaint(proxy, method, args, se);
            } else if (se.isSessionInvalid()) {
              waitingFor = "User session timeout - must relogin";
              weAreWaitingForAnAnswer = true;
              relogedInSuccesfully = false;
              do {
                GMSwingWorker.runInEventDispatchThread(new Runnable() {

                  public void run() {
                    Object[] options = {"Relogin and retry", "Logout"};
                    if (JOptionPane.showOptionDialog(
                      Main.mainFrame.frame,
                      "Session expired",
                      "Relogin",
                      JOptionPane.YES_NO_OPTION,
                      JOptionPane.ERROR_MESSAGE,
                      null,
                      options,
                      options[0]
                    ) == JOptionPane.YES_OPTION) {
                      try {
                        if (loginModule.rechargeCredentials()) {
                          // Login in relogin mode skips the version check and its dialog, but
                          // still runs init and moves to the next connection on
                          // RemoteAccessException.
                          if (login(loginModule, true) != null) {
                            relogedInSuccesfully = true;
                            Main.mainFrame.statusBar.showMessage(null);
                          }
                        }
                      } catch (GMLoginException le) {
                        // Authentication refused: shows the resource message login.authfailed and
                        // leaves the flag false, so the question is asked again.
                        JOptionPane.showMessageDialog(
                          Main.mainFrame.frame,
                          ResourceFactory.getMessage("login.authfailed"),
                          "Error",
                          JOptionPane.ERROR_MESSAGE
                        );
                      } catch (Exception le) {
                        // Any other login failure gets a generic message, and the question
                        // repeats.
                        JOptionPane.showMessageDialog(
                          Main.mainFrame.frame,
                          "Login to the server failed.",
                          "Error",
                          JOptionPane.ERROR_MESSAGE
                        );
                      }
                    } else {
                      // Logout logs out the main frame, then throws SystemException with the
                      // original security exception and the call arguments; relogedInSuccesfully
                      // stays false.
                      Main.mainFrame.mainFrameController.logout();
                      throw new SystemException("Unable to perform", se, "params=" + (args == null ? "null" : (Arrays.asList(args))));
                    }

                  }
                });
              } while (!relogedInSuccesfully);
            } else {
              // Security errors that do not mark the session invalid reach the caller unchanged.
              throw se;
            }

          } finally {
            // Runs after every attempt, whether it returned, threw or will be repeated, so the
            // fail-fast flag is cleared whenever an attempt ends.
            if (weAreWaitingForAnAnswer) {
              weAreWaitingForAnAnswer = false;
              Main.mainFrame.frame.repaint();
            }
            // Matches the setWait at the start of the same attempt.
            cursorManager.setDefault();
          }
        }
      }

      /**
       * A dialog opened while Swing paints (a table reading its rows) is never drawn: the paint
       * gets an error, and the same call asks once the paint is over.
       */
      private boolean inPaint() {
        // True only on the event dispatch thread and only when some caller frame belongs to
        // javax.swing.RepaintManager, meaning the call came from inside Swing's painting. anyMatch
        // stops at the first matching frame.
        return SwingUtilities.isEventDispatchThread() && StackWalker.getInstance()
          .walk(frames -> frames.anyMatch(frame -> frame.getClassName().equals(RepaintManager.class.getName())));
      }

      // Marks the question as pending, queues the same call to run again after the current event,
      // and returns the exception the painting code receives now. While askAfterPaint is true,
      // further calls fail fast at the top of invoke: if one paint makes three proxy calls, the
      // first queues the repeat and the other two fail at once.
      private SystemException askAfterPaint(final Object proxy, final Method method, final Object[] args, final Throwable cause) {
        askAfterPaint = true;
        SwingUtilities.invokeLater(() -> {
          // Cleared before the repeat; otherwise the repeated call would itself stop at the
          // fail-fast check.
          askAfterPaint = false;
          try {
            // Runs outside the paint, so the full handling applies: a connection switch, the Retry
            // or Logout question, or the relogin question. Its result is discarded.
            invoke(proxy, method, args);
          } catch (Throwable loggedOut) {
            // the answer was Logout, or the call failed after all: the next paint reads again
          }
        });
        // waitingFor was set just before by the caller, so the paint's exception carries the
        // connection-lost or session-timeout text.
        return new SystemException(waitingFor, cause);
      }
    }
  );

  /**
   * Current connection of the manager; needs connectionManager to be set.
   */
  public ServerConnection getConnection() {
    return connectionManager.getCurrentConnection();
  }

  /**
   * Null when not logged in; read on each call, so the forwarders send the handle of the latest
   * login.
   */
  SessionStateHandle getSessionStateHandle() {
    return sessionInfo == null ? null : sessionInfo.getSessionStateHandle();
  }

  /**
   * Set by login and cleared by logout; while null, the proxy handler takes no lock and shows no
   * loading icon.
   */
  private ClientLoginModule.SessionInfo sessionInfo;

  //Change progress bar status
  private void changeProgressBarStatus(final boolean showProgress) {
    // Shows or hides the status bar's loading icon, touching Swing only on the event dispatch
    // thread: directly when already there, otherwise through invokeLater, whose queued runnables
    // run in the order they were queued.
    Runnable changePBStatus = new Runnable() {
      public void run() {
        Main.mainFrame.statusBar.setLoadingIconVisible(showProgress);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      changePBStatus.run();
    } else {
      SwingUtilities.invokeLater(changePBStatus);
    }
  }

  /**
   * Prints Java source for a hand-written dispatcher: for each interface in PROXY_INTERFACES, an
   * if on the declaring class holding, per method, an if on the method name that calls the
   * matching field with cast arguments, with throws for unknown methods and classes. The proxy
   * handler does not call it; it dispatches by reflection.
   */
  public static void main(String[] args) {
    for (Class anInterface : PROXY_INTERFACES) {
      // Short interface name, for example DomainManagementTransport; with its first letter
      // lowercased it becomes the field name domainManagementTransport used in the printed call.
      final String shortName = anInterface.getName().substring(anInterface.getName().lastIndexOf(".") + 1);
      System.out.println("if ( " + shortName + ".class.equals( method.getDeclaringClass() )){");
      Method[] methods = anInterface.getMethods();
      for (final Method method : methods) {
        System.out.println("  if (\"" + method.getName() + "\".equals(method.getName()))");
        System.out.print("    return " + Character.toLowerCase(shortName.charAt(0)) + shortName.substring(1) + "." + method.getName() + "(");
        final Class[] parameterTypes = method.getParameterTypes();
        for (int j = 0; j < parameterTypes.length; j++) {
          Class parameterType = parameterTypes[j];
          // Builds the cast type from Class.getName(). An object array name such as
          // [Lpkg.DomainDO$PK; becomes DomainDO$PK; after the last dot, then DomainDO.PK[ after
          // replacing $ and ;, and the appended ] gives DomainDO.PK[]. A primitive array such as
          // [B has no dot and no ;, so it comes out as [B].
          final String shrortParamTypeName = parameterType.isArray() ?
            parameterType.getName().substring(parameterType.getName().lastIndexOf(".") + 1).replace('$', '.').replace(';', '[') + "]" :
            parameterType.getName().substring(parameterType.getName().lastIndexOf(".") + 1).replace('$', '.')
            ;
          System.out.print("(" + shrortParamTypeName + ") args[" + j + "]");
          // Every argument except the last is followed by a comma and a line break.
          if (j != parameterTypes.length - 1) {
            System.out.println(",");
          }
        }
        System.out.println(");");
        System.out.println("  else");
      }
      // Printed after the last method's else, so an unmatched method name throws.
      System.out.println("    throw new SystemException(\"Unknown Method\");");
      System.out.println("}else");
    }
    // Final else for a declaring class matching none of the interfaces.
    System.out.println("  throw new SystemException(\"Unknown Class\");");
  }

}
