/*
 * Presents the data of one or more domains as a set of Swing tabs, where the view mode given at
 * construction decides which grid forms are built. buildTabs always puts a domain details form
 * first and an audit grid last, with mode-specific grids between them (child domains, appliances,
 * accounts, alert rules or configuration profiles). Each form pulls its rows from DataMap through
 * ModelUtil, using the shared domainKeys list, so rebuild must store those keys before any tab is
 * refreshed. The first key acts as the home domain: new objects are created in it, and alert rules
 * and configuration profiles can only be edited from it. Add, edit and remove actions are gated by
 * the privileges held in the main frame controller.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AccountBindingAccountDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AccountDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AlertDODetailsDialog;
import com.lanroto.impact.client.gui.forms.AlertDetailDOForm;
import com.lanroto.impact.client.gui.forms.AppReportDefinitionDetailsDOForm;
import com.lanroto.impact.client.gui.forms.ApplianceAuditDetailsDOForm;
import com.lanroto.impact.client.gui.forms.ApplianceDetailsDOForm;
import com.lanroto.impact.client.gui.forms.ApplianceProductSelectionDialog;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.ConfigurationProfileDODetailsDialog;
import com.lanroto.impact.client.gui.forms.ConfigurationProfileDetailsDOForm;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.forms.DomainDetailsDOForm;
import com.lanroto.impact.client.gui.forms.operation.BindAccountToDomainForm;
import com.lanroto.impact.client.gui.forms.wizard.AbstractWizardDialog;
import com.lanroto.impact.client.gui.forms.wizard.AddNewApplianceWizardDialog;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOStringLookupFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.fields.RolesLookupDatasource;
import com.lanroto.impact.client.gui.representation.fields.StaticLookupDataSource;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RepositoryDO;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;
import com.lanroto.impact.util.ExceptionUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class DomainView extends TabbedView {

    /**
     * View mode constants run from 1 to 5 in declaration order (appliance 1, account 2, domain 3,
     * alert rule 4, configuration profile 5); buildTabs and the audit form's switch compare
     * against them.
     */
    public static final int DVM_APPLIANCE = 1;
    public static final int DVM_ACCOUNT = DVM_APPLIANCE + 1;
    public static final int DVM_DOMAIN = DVM_ACCOUNT + 1;
    public static final int DVM_ALERT_RULE = DVM_DOMAIN + 1;
    public static final int DVM_CONFIGURATION_PROFILE = DVM_ALERT_RULE + 1;

    public int getDomainViewMode() {
        return domainViewMode;
    }

    /**
     * Only the stored mode changes here; buildTabs and the audit form read the field when they
     * run, so forms that already exist keep the tab set chosen earlier.
     */
    public void setDomainViewMode(int domainViewMode) {
        this.domainViewMode = domainViewMode;
    }

    /**
     * Set by the constructor and read both by buildTabs and, later, by the audit form whenever it
     * loads keys.
     */
    int domainViewMode;
    /**
     * Holds the appliance grid in DVM_APPLIANCE mode and the account grid in DVM_ACCOUNT mode; in
     * the other modes it stays null, as do the form fields below that buildTabs does not create
     * for the current mode.
     */
    public GridBasedDOForm appliancesOrAccountsForm;
    public GridBasedDOForm accountBindingsForm;
    public GridBasedDOForm domainsForm;
    public GridBasedDOForm configurationProfilesForm;
    public GridBasedDOForm alertRulesForm;
    public GridBasedDOForm reportDefinitionForm;
    public GridBasedDOForm auditForm;

    public SingleDOForm enrollmentReportForm;
    public SingleDOForm domainDetailsForm;
    /**
     * Keys of the domains being shown, assigned by rebuild; most forms treat element 0 as the home
     * domain, so only the audit and enrollment forms handle a null or empty list.
     */
    public List<DomainDO.PK> domainKeys;

    /**
     * Turns an appliance's status into a display label, for example STAT_CONNECTED gives
     * "Connected"; a status matching none of the three constants gives "Unknown", and a null row
     * gives an empty string.
     */
    static final DOFieldRepresentation STATE_FIELD = new DOCalculableFieldRepresentation("Appliance.ConnectionState") {
        public String calculate(DataObject dataObject) {
            if (dataObject != null) {
                ApplianceDO applianceDO = (ApplianceDO) dataObject;
                if (ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus())) {
                    return "Connected";
                }
                if (ApplianceDO.STAT_DISCONNECTED.equals(applianceDO.getStatus())) {
                    return "Disconnected";
                }
                if (ApplianceDO.STAT_FAILED.equals(applianceDO.getStatus())) {
                    return "Failed";
                }
                return "Unknown";
            } else {
                return "";
            }
        }
    };

    /**
     * Column order of the appliance grid, with the computed connection state placed fourth.
     */
    static final DOFieldRepresentation[] FA_APPLIANCE_TABLE = {FieldEnumeration.APPLIANCE_NAME, FieldEnumeration.APPLIANCE_SERIAL_NUMBER, FieldEnumeration.APPLIANCE_FW_REVISION, STATE_FIELD, FieldEnumeration.APPLIANCE_DOMAIN_NAME, FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME};


    /**
     * Built lazily by getRoles; the synchronized getter makes sure a single instance is created
     * and shared.
     */
    private static StaticLookupDataSource roles;

    /**
     * The first call creates the roles data source with the argument false; every later call
     * returns that same instance.
     */
    synchronized
    public static StaticLookupDataSource getRoles() {
        if (roles == null) {
            roles = new RolesLookupDatasource(false);
        }
        return roles;
    }

    /**
     * Calling getRoles in this initializer means the roles data source is created when the class
     * is initialized, and the role-id column shows the looked-up value rather than the raw id.
     */
    public final static DOFieldRepresentation ROLE_NAME_FIELD = new DOStringLookupFieldRepresentation(FieldEnumeration.ACCOUNT_ROLE_ID, getRoles());

    /**
     * Account grid columns; the role column uses ROLE_NAME_FIELD and not the plain role id field.
     */
    static final DOFieldRepresentation[] FA_ACCOUNT_TABLE = {FieldEnumeration.ACCOUNT_NAME, FieldEnumeration.ACCOUNT_EMAIL, FieldEnumeration.ACCOUNT_PERSON_NAME, FieldEnumeration.ACCOUNT_DOMAIN_NAME, ROLE_NAME_FIELD, FieldEnumeration.ACCOUNT_DESCRIPTION};

    static final DOFieldRepresentation[] FA_DOMAIN_TABLE = {FieldEnumeration.DOMAIN_NAME, FieldEnumeration.DOMAIN_DESCRIPTION};


    /**
     * The trailing comma inside the initializer is legal Java and adds no element.
     */
    static final DOFieldRepresentation[] FA_CONFIGURATION_PROFILE_TABLE = {FieldEnumeration.CONFIGURATION_PROFILE_NAME, FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME, FieldEnumeration.CONFIGURATION_PROFILE_CONTENT_SIZE, FieldEnumeration.CONFIGURATION_PROFILE_CREATED, FieldEnumeration.CONFIGURATION_PROFILE_UPDATED, FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION,};

    static final DOFieldRepresentation[] FA_ALERT = {FieldEnumeration.ALERT_ALERT_NAME, FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME, FieldEnumeration.ALERT_DOMAIN_NAME_VIEW};

    static final DOFieldRepresentation[] FA_APP_REPORT_DEFINITION = {FieldEnumeration.APP_REPORT_DEFINITION_NAME, FieldEnumeration.APP_REPORT_DEFINITION_PRODUCT_NAME, FieldEnumeration.APP_REPORT_DEFINITION_EXPRESSION};

    /**
     * Binding rows carry only an account key, so the person name is looked up in DataMap through
     * that key; a null row or a row of another type gives an empty string.
     */
    static final DOFieldRepresentation ACCOUNT_BINDING_PERSON_NAME_FIELD = new DOCalculableFieldRepresentation("Account.PersonName") {
        public String calculate(DataObject dataObject) {
            if (dataObject != null && dataObject instanceof AccountBindingDO) {
                AccountBindingDO accountBindingDO = (AccountBindingDO) dataObject;
                AccountDO accountDO = DataMap.getInstance().getAccountDO(accountBindingDO.getAccountPK());
                return accountDO.getPersonName();
            } else {
                return "";
            }
        }
    };

    /**
     * Same lookup as the person-name column, but returns the bound account's email.
     */
    static final DOFieldRepresentation ACCOUNT_BINDING_EMAIL_FIELD = new DOCalculableFieldRepresentation("Account.Email") {
        public String calculate(DataObject dataObject) {
            if (dataObject != null && dataObject instanceof AccountBindingDO) {
                AccountBindingDO accountBindingDO = (AccountBindingDO) dataObject;
                AccountDO accountDO = DataMap.getInstance().getAccountDO(accountBindingDO.getAccountPK());
                return accountDO.getEMail();
            } else {
                return "";
            }
        }
    };

    /**
     * Same lookup again, returning the bound account's description.
     */
    static final DOFieldRepresentation ACCOUNT_BINDING_DESCRIPTION_FIELD = new DOCalculableFieldRepresentation("Account.Description") {
        public String calculate(DataObject dataObject) {
            if (dataObject != null && dataObject instanceof AccountBindingDO) {
                AccountBindingDO accountBindingDO = (AccountBindingDO) dataObject;
                AccountDO accountDO = DataMap.getInstance().getAccountDO(accountBindingDO.getAccountPK());
                return accountDO.getDescription();
            } else {
                return "";
            }
        }
    };

    /**
     * Binding grid columns: the account name field, followed by the three computed columns that
     * read from the bound account.
     */
    static final DOFieldRepresentation[] FA_ACCOUNT_BINDING = {FieldEnumeration.ACCOUNT_BINDING_ACCOUNT_NAME, ACCOUNT_BINDING_PERSON_NAME_FIELD, ACCOUNT_BINDING_EMAIL_FIELD, ACCOUNT_BINDING_DESCRIPTION_FIELD};


    /**
     * Grid of configuration profiles whose recurse toggle is relabelled "Shared", and whose edit
     * action is refused for profiles homed outside the first domain key.
     */
    class ConfigurationProfilesGridForm extends GridBasedDOForm {

        public ConfigurationProfilesGridForm(InternalFramePanel internalFramePanel, String formId, DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter) {
            // The value 254 is the action-flags argument passed to the base grid form.
            super(internalFramePanel, formId, tableFields, detailFormAdapter, 254);

            // The inherited recurse action is reused as the shared-profiles toggle: only its name,
            // descriptions and icon change, while isRecurse still reports its state.
            actionRecurse.putValue(Action.NAME, "Shared");
            actionRecurse.putValue(Action.LONG_DESCRIPTION, "Show shared profiles");
            actionRecurse.putValue(Action.SHORT_DESCRIPTION, "Show shared");
            actionRecurse.setIcon("/24/configuration-profile-shared.gif");
        }

        /**
         * A new profile is homed in the first domain key and put into DataMap before its key is
         * returned, so the detail form can load it by that key.
         */
        public DataObject.PK obtainNewDO() {
            ConfigurationProfileDO newConfigurationProfileDO = new ConfigurationProfileDO();

            newConfigurationProfileDO.setDomainPK(domainKeys.get(0));
            DataMap.getInstance().put(newConfigurationProfileDO);
            return newConfigurationProfileDO.getPK();
        }

        /**
         * Gives the profile's home domain as its only parent key.
         */
        @Override
        public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
            ConfigurationProfileDO configurationProfileDO = DataMap.getInstance().getConfigurationProfileDO((ConfigurationProfileDO.PK) child);
            return ModelUtil.createPKList(configurationProfileDO.getDomainPK());
        }

        /**
         * The toggle state from isRecurse is passed along with the domain keys, so switching
         * "Shared" changes which profile keys are returned.
         */
        @Override
        public List<? extends DataObject.PK> obtainDataKeys() {
            return ModelUtil.selectConfigurationProfileKeysAndShared(domainKeys, isRecurse());
        }

        protected ImpactAction getRemoveAction() {
            return internalFramePanel.mainFrame.mainFrameController.actionManager.configurationProfile_Delete;
        }

        /**
         * When a row is selected and its profile belongs to another domain, a message is shown and
         * the base edit is skipped; with no selected key the base edit runs directly.
         */
        public void performEdit() {
            DataObject.PK profilePk = tableModel.getRowObjectKey(table.getSelectedRow());
            if (profilePk != null) {
                ConfigurationProfileDO profileDO = (ConfigurationProfileDO) DataMap.getInstance().get(profilePk);
                if (!profileDO.getDomainPK().equals(domainKeys.get(0))) {
                    JOptionPane.showMessageDialog(Main.mainFrame.frame,
                            "Can't edit configuration profile. Configuration profile can be edited from its home domain only.");
                    return;
                }
            }
            super.performEdit();
        }

        /**
         * Each action that exists is strongly disabled when the user lacks the matching
         * configuration-profile privilege: edit, add or delete.
         */
        public void refreshActions() {
            if (actionEdit != null) {
                actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_EDIT));
            }
            if (actionAdd != null) {
                actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ADD));
            }
            if (actionRemove != null) {
                actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_DELETE));
            }
        }

    }

    /**
     * Alert rule grid: like the profile grid, its recurse toggle becomes "Shared", and editing is
     * limited to rules homed in the first domain key.
     */
    class AlertsGridForm extends GridBasedDOForm {

        public AlertsGridForm(InternalFramePanel internalFramePanel, String formId, DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter) {
            super(internalFramePanel, formId, tableFields, detailFormAdapter, 254);

            actionRecurse.putValue(Action.NAME, "Shared");
            actionRecurse.putValue(Action.LONG_DESCRIPTION, "Show shared alerts");
            actionRecurse.putValue(Action.SHORT_DESCRIPTION, "Show shared");
            actionRecurse.setIcon("/24/alert-shared.gif");
        }

        /**
         * Removal is delegated to the shared alert delete action held by the action manager.
         */
        protected ImpactAction getRemoveAction() {
            return internalFramePanel.mainFrame.mainFrameController.actionManager.alert_Delete;
        }

        /**
         * Asks the user for an appliance product first; on cancel it returns null and creates
         * nothing, otherwise the new rule is homed in the first domain key with the chosen product
         * and put into DataMap.
         */
        public DataObject.PK obtainNewDO() {
            RepositoryDO repositoryDO = DataMap.getInstance().getRepositoryDO();
            Collection<ApplianceProductDO.PK> productPks = repositoryDO.getProducts();

            ApplianceProductSelectionDialog selectionDialog = new ApplianceProductSelectionDialog(productPks);
            selectionDialog.setVisible(true);
            if (!selectionDialog.isDialogWasCanceled()) {
                AlertDO newAlertDO = new AlertDO();
                newAlertDO.setDomainPK(domainKeys.get(0));
                newAlertDO.setApplianceProductPK(selectionDialog.getSelectedProduct());

                DataMap.getInstance().put(newAlertDO);
                return newAlertDO.getPK();
            } else
                return null;
        }

        /**
         * Keys come from the domain keys plus the shared toggle, and the result is then passed
         * through filterAlertsByApplianceProducts with null and true as the other two arguments.
         */
        @Override
        public List<? extends DataObject.PK> obtainDataKeys() {
            return ModelUtil.filterAlertsByApplianceProducts(ModelUtil.selectAlertRuleKeysAndShared(domainKeys, isRecurse()), null, true);
        }

        /**
         * Unlike the profile grid, a rule with a null domain is refused as well, because it does
         * not match the first domain key.
         */
        public void performEdit() {
            DataObject.PK alertPk = tableModel.getRowObjectKey(table.getSelectedRow());
            if (alertPk != null) {
                AlertDO alertDO = (AlertDO) DataMap.getInstance().get(alertPk);
                if (alertDO.getDomainPK() == null || !alertDO.getDomainPK().equals(domainKeys.get(0))) {
                    JOptionPane.showMessageDialog(Main.mainFrame.frame, "Can't edit alert rule. Alert rule can be edited from its home domain only.");
                    return;
                }
            }
            super.performEdit();
        }


        /**
         * The same privilege gating as the profile grid, using the alert rule privileges.
         */
        public void refreshActions() {
            if (actionEdit != null) {
                actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_UPDATE_RULE));
            }
            if (actionAdd != null) {
                actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ADD_RULE));
            }
            if (actionRemove != null) {
                actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_DELETE_RULE));
            }
        }
    }


    /**
     * Stores the mode only; tabs are created later, when buildTabs is called.
     */
    public DomainView(InternalFramePanel internalFramePanel, int domainViewMode) {
        super(internalFramePanel);
        this.domainViewMode = domainViewMode;
    }

    /**
     * Builds the tab forms for the current mode and stores them in the inherited tabs array, with
     * the details form first and the audit form last; forms outside the current mode are not
     * created.
     */
    public void buildTabs() {
        final ArrayList<AbstractDOForm> tabsList = new ArrayList<AbstractDOForm>();

        // The mode number is appended to the form id, so each mode gets a separate id for the same
        // kind of form.
        domainDetailsForm = new DomainDetailsDOForm(internalFramePanel, "Domain.Details" + domainViewMode, true, false) {
            // Shows exactly the view's domain keys, with no filtering.
            public List<? extends DataObject.PK> obtainDataKeys() {
                return domainKeys;
            }
        };
        tabsList.add(domainDetailsForm);

        if (domainViewMode == DVM_DOMAIN) {

            // Grid of the child domains beneath the shown domains; its detail pane is a separate
            // DomainDetailsDOForm.
            domainsForm = new GridBasedDOForm(internalFramePanel, "Domain.Domains" + domainViewMode, FA_DOMAIN_TABLE, new DomainDetailsDOForm(internalFramePanel, "DomainTabDetails", false, false), 250) {
                // Holds the most recent dialog created by the add action; each click replaces it
                // with a new one.
                DODetailsDialog domainDetailsDODialog;

                @Override
                protected ImpactAction getAddAction() {
                    // Each click builds a fresh "New domain" dialog around a new details form,
                    // then passes it to performAdd.
                    return new ImpactAction("Create Domain", "/24/tree-add-domain.gif") {
                        public void actionPerformed(ActionEvent e) {
                            domainDetailsDODialog = new DODetailsDialog("New domain", new DomainDetailsDOForm(internalFramePanel, "DomainDetails", false, true));
                            performAdd(domainDetailsDODialog);
                        }
                    };
                }

                @Override
                protected ImpactAction getRemoveAction() {
                    // Before delegating to the shared delete-domain action, the controller's
                    // treeActionCalled flag is cleared, so that action runs with the flag false
                    // when the request comes from this grid.
                    return new ImpactAction("Delete Domain(s)", "/24/tree-delete-domain.gif") {
                        public void actionPerformed(ActionEvent e) {
                            internalFramePanel.mainFrame.mainFrameController.treeActionCalled = false;
                            internalFramePanel.mainFrame.mainFrameController.actionManager.deleteDomainAction.actionPerformed(e);
                        }
                    };
                }

                // The new domain becomes a child of the first domain key and takes seven settings
                // from that parent: the three heartbeat intervals, the backup, audit report and
                // alert log limits, and the unknown-state timeout.
                public DataObject.PK obtainNewDO() {
                    DomainDO newDomainDO = new DomainDO();
                    DomainDO parentDomain = DataMap.getInstance().getDomainDO(domainKeys.get(0));
                    newDomainDO.setParentDomainPK(domainKeys.get(0));

                    newDomainDO.setHbInterval(parentDomain.getHbInterval());
                    newDomainDO.setHbPingInterval(parentDomain.getHbPingInterval());
                    newDomainDO.setHbLatencyInterval(parentDomain.getHbLatencyInterval());
                    newDomainDO.setMaxBackupNumber(parentDomain.getMaxBackupNumber());
                    newDomainDO.setMaxApplianceAuditReportNumber(parentDomain.getMaxApplianceAuditReportNumber());
                    newDomainDO.setMaxAlertLogNumber(parentDomain.getMaxAlertLogNumber());
                    newDomainDO.setApplianceUnknownStateTimeout(parentDomain.getApplianceUnknownStateTimeout());

                    DataMap.getInstance().put(newDomainDO);
                    return newDomainDO.getPK();
                }

                // The toggle state from isRecurse is passed to selectChildDomainKeysDown along
                // with the domain keys.
                @Override
                public List<? extends DataObject.PK> obtainDataKeys() {
                    return ModelUtil.selectChildDomainKeysDown(domainKeys, isRecurse());
                }

                // Runs after the base method so its result wins: delete is enabled only when rows
                // are selected and the controller reports no foreign primary domain among them.
                public void configureActionsAccesebility(boolean selectionNotEmpty) {
                    super.configureActionsAccesebility(selectionNotEmpty);
                    if (actionRemove != null) {
                        actionRemove.setEnabled(!getSelectedPks().isEmpty() && !Main.mainFrame.mainFrameController.isForeignPrimaryDomainSelected(getSelectedPks()));
                    }
                }

                // Privilege gating for domain edit, add and delete.
                public void refreshActions() {
                    if (actionEdit != null) {
                        actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_UPDATE));
                    }
                    if (actionAdd != null) {
                        actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_ADD));
                    }
                    if (actionRemove != null) {
                        actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_DELETE));
                    }
                }
            };

            // Action flags for the enrollment report form, passed unchanged to its constructor.
            int auditActionFlags = 139;

            enrollmentReportForm = new ApplianceAuditDetailsDOForm(internalFramePanel, "Domain.ApplianceAudit", auditActionFlags, true, false) {
                // Returns an empty list when there are no domain keys; otherwise it returns the
                // first domain's appliance audit key, or an empty list if that domain has none.
                public List<? extends DataObject.PK> obtainDataKeys() {
                    if (domainKeys == null || domainKeys.isEmpty())
                        return DataObject.PK.EMPTY_LIST;
                    else {
                        ApplianceAuditDO.PK auditPK = DataMap.getInstance().getDomainDO(domainKeys.get(0)).getApplianceAuditPK();
                        return auditPK == null ? ApplianceAuditDO.PK.EMPTY_LIST : ModelUtil.createPKList(auditPK);
                    }
                }
            };

            // In domain mode the tab order becomes details, child domains, enrollment report and
            // then audit.
            tabsList.add(domainsForm);
            tabsList.add(enrollmentReportForm);

        } else if (domainViewMode == DVM_APPLIANCE) {

            // Flags passed to the appliance grid; they differ from the 254 used by the account
            // grid.
            int actionFlags = 126;

            appliancesOrAccountsForm = new GridBasedDOForm(internalFramePanel, "Domain.Appliances" + domainViewMode,
                    FA_APPLIANCE_TABLE, new ApplianceDetailsDOForm(internalFramePanel, "ApplianceTabDetails", false, false), actionFlags) {


                @Override
                protected ImpactAction getAddAction() {
                    // Adding an appliance runs a wizard instead of a details dialog; the wizard
                    // wraps a new ApplianceDetailsDOForm.
                    return new ImpactAction("Add New Appliance", "/24/tree-add-appliance.gif") {
                        public void actionPerformed(ActionEvent e) {
                            AddNewApplianceWizardDialog newApplianceWizardDialog = new AddNewApplianceWizardDialog(Main.mainFrame.frame, new ApplianceDetailsDOForm(internalFramePanel, "ApplianceTabDetails", false, true));
                            performAddWithWizard(newApplianceWizardDialog);
                        }
                    };
                }

                @Override
                public void performAddWithWizard(AbstractWizardDialog wizard) {
                    if (!(wizard instanceof AddNewApplianceWizardDialog)) {
                        return;
                    }
                    AddNewApplianceWizardDialog newApplianceWizardDialog = (AddNewApplianceWizardDialog) wizard;
                    DataObject.PK newDataObjectPK = obtainNewDO();
                    if (newDataObjectPK != null) {
                        newApplianceWizardDialog.setFormData(ModelUtil.createPKList(newDataObjectPK));
                        newApplianceWizardDialog.setVisible(true);
                        // After setVisible returns, the grid is rebuilt and focus goes back to the
                        // detail form; the status message appears only when the wizard reports a
                        // change.
                        rebuildForm();
                        detailForm.setDefaultFocus();
                        if (newApplianceWizardDialog.isModified()) {
                            internalFramePanel.mainFrame.statusBar.showMessage("Object successfully inserted into the list");
                        }
                    }



                }

                @Override
                public void performSave() {
                    boolean askScheduleBackup = false;
                    try {
                        DataObject formData = detailForm.getFormData();
                        // A null form object or a temporary key both count as a new appliance.
                        if (formData == null || (formData.getPK() != null && formData.getPK().isTemporary())) {
                            askScheduleBackup = true;
                        }
                    } catch (ModelValidatorException e) {
                        ExceptionUtils.ignoreThrowable(e);
                    }
                    super.performSave();

                    if (askScheduleBackup) {
                        JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("confirm.createSheduledTask"), "confirm", JOptionPane.YES_NO_OPTION);
                    }
                }

                @Override
                protected ImpactAction getRemoveAction() {
                    // Removal is delegated to the controller's shared delete-appliance action.
                    return new ImpactAction("Delete Appliance(s)", "/24/tree-delete-appliance.gif") {
                        public void actionPerformed(ActionEvent e) {
                            Main.mainFrame.mainFrameController.actionManager.deleteApplianceAction.actionPerformed(e);
                        }
                    };
                }

                // New appliances are homed in the first domain key, with the first product, the one
                // the form's product combo shows.
                public DataObject.PK obtainNewDO() {
                    // Creating the object in DataMap first gives the add flow a key to pass to the
                    // wizard form.
                    ApplianceDO newApplianceDO = new ApplianceDO();
                    newApplianceDO.setDomainPK(domainKeys.get(0));
                    List<ApplianceProductDO.PK> productPks = DataMap.getInstance().getRepositoryDO().getProducts();
                    // An empty product list leaves the product key null instead of failing on
                    // get(0).
                    newApplianceDO.setApplianceProductPK(productPks.isEmpty() ? null : productPks.get(0));
                    DataMap.getInstance().put(newApplianceDO);
                    return newApplianceDO.getPK();
                }

                // Removes the appliance through the appliance management transport, using the
                // appliance key held on the stored record, and merges the returned changes into
                // DataMap.
                public void removeDO(DataObject.PK dataObjectPk) {
                    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK)dataObjectPk);
                    try {
                        DataTransferMap map = Main.transport.getApplianceManagementTransport().removeAppliance(applianceDO.getAppliancePK());
                        DataMap.getInstance().merge(map);
                    } catch (SystemException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new SystemException(e);
                    }
                }

                // An appliance's only parent key is its home domain.
                @Override
                public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                    ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) child);
                    return ModelUtil.createPKList(applianceDO.getDomainPK());
                }

                // The toggle state from isRecurse is passed to selectApplianceKeysDown along with
                // the domain keys.
                @Override
                public List<? extends DataObject.PK> obtainDataKeys() {
                    return ModelUtil.selectApplianceKeysDown(domainKeys, isRecurse());
                }

                // Adds nothing to the base behaviour.
                public void configureActionsAccesebility(boolean selectionNotEmpty) {
                    super.configureActionsAccesebility(selectionNotEmpty);
                }

                // Only add and delete are gated here; edit is left to the base form.
                public void refreshActions() {
                    if (actionAdd != null) {
                        actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_ADD));
                    }
                    if (actionRemove != null) {
                        actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_DELETE));
                    }
                }
            };

            // Report definitions are listed for the shown domains and created with a chosen
            // appliance product.
            reportDefinitionForm = new GridBasedDOForm(internalFramePanel, "Domain.AppReports" + domainViewMode, FA_APP_REPORT_DEFINITION, new AppReportDefinitionDetailsDOForm(internalFramePanel, "AppReportDefinitionTabDetails", false, false), 250) {
                @Override
                protected ImpactAction getAddAction() {
                    // Each click builds a new details dialog and passes it to performAdd.
                    return new ImpactAction("Create Report Definition", "/24/tree-plus.gif") {
                        public void actionPerformed(ActionEvent e) {
                            DODetailsDialog doDetailDialog = new DODetailsDialog("New Report Definition", new AppReportDefinitionDetailsDOForm(internalFramePanel, "Report Definition Details", false, true));
                            performAdd(doDetailDialog);
                        }
                    };
                }

                @Override
                protected ImpactAction getRemoveAction() {
                    return internalFramePanel.mainFrame.mainFrameController.actionManager.appReportDefinition_Delete;
                }

                // This form applies its privilege gating inside configureActionsAccesebility,
                // after the base method, rather than in refreshActions.
                @Override
                public void configureActionsAccesebility(boolean selectionNotEmpty) {
                    super.configureActionsAccesebility(selectionNotEmpty);

                    if (actionAdd != null) {
                        actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APP_REPORT_DEFINITION_ADD));
                    }

                    if (actionRemove != null) {
                        actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APP_REPORT_DEFINITION_DELETE));
                    }

                    if (actionEdit != null) {
                        actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APP_REPORT_DEFINITION_ADD));
                    }
                }

                // Like alert rules, a product is chosen first; on cancel it returns null,
                // otherwise the definition is homed in the first domain key and put into DataMap.
                public DataObject.PK obtainNewDO() {
                    RepositoryDO repositoryDO = DataMap.getInstance().getRepositoryDO();
                    Collection<ApplianceProductDO.PK> productPks = repositoryDO.getProducts();

                    ApplianceProductSelectionDialog selectionDialog = new ApplianceProductSelectionDialog(productPks);
                    selectionDialog.setVisible(true);
                    if (!selectionDialog.isDialogWasCanceled()) {
                        AppReportDefinitionDO appReportDefinitionDO = new AppReportDefinitionDO();
                        appReportDefinitionDO.setDomainPK(domainKeys.get(0));
                        appReportDefinitionDO.setApplianceProductPK(selectionDialog.getSelectedProduct());

                        DataMap.getInstance().put(appReportDefinitionDO);
                        return appReportDefinitionDO.getPK();
                    } else
                        return null;
                }

                // The shared toggle is not used here; keys come from the domain list alone.
                @Override
                public List<? extends DataObject.PK> obtainDataKeys() {
                    return ModelUtil.getAppReportDefinitionPks(domainKeys);
                }

                // Removes through the report management transport and merges the result into
                // DataMap, using the same rethrow-or-wrap rule as appliance removal.
                @Override
                public void removeDO(DataObject.PK dataObjectPK) {
                    try {
                        DataTransferMap map = Main.transport.getAppReportManagementTransport().removeAppReportDefinition((AppReportDefinitionDO.PK)dataObjectPK);
                        DataMap.getInstance().merge(map);
                    } catch (SystemException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new SystemException(e);
                    }

                }

                // A definition's only parent key is its home domain.
                @Override
                public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                    AppReportDefinitionDO reportDefinitionDO = DataMap.getInstance().getAppReportDefinitionDO((AppReportDefinitionDO.PK) child);
                    return ModelUtil.createPKList(reportDefinitionDO.getDomainPK());
                }
            };

            // In appliance mode the tab order becomes details, appliances, report definitions and
            // then audit.
            tabsList.add(appliancesOrAccountsForm);
            tabsList.add(reportDefinitionForm);
        } else if (domainViewMode == DVM_ACCOUNT) {
            appliancesOrAccountsForm = new GridBasedDOForm(internalFramePanel, "Domain.Accounts" + domainViewMode, FA_ACCOUNT_TABLE, new AccountDetailsDOForm(internalFramePanel, "AccountTabDetails", false, false), 254) {

                // An existing account (a null form object, a null key or a non-temporary key) is
                // saved directly by the detail form, parent-change events are sent and the grid is
                // rebuilt; only a new account with a temporary key goes through the base save.
                // Validation errors appear in a message dialog.
                public void performSave() {
                    try {
                        DataObject formData = detailForm.getFormData();
                        if (formData == null || formData.getPK() == null || !formData.getPK().isTemporary()) {
                            detailForm.performSave();
                            // Notifies listeners for the account's parents, its domain and its
                            // role, as given by obtainParentKeys.
                            fireDataStructureChanged(obtainParentKeys(((SingleDOForm) detailForm).getDataObjectPK()));
                            rebuildForm();
                        } else
                            super.performSave();
                    } catch (ModelValidatorException e) {
                        JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
                    }
                }


                @Override
                protected ImpactAction getAddAction() {
                    return new ImpactAction("Create Account", "/24/tree-add-account.gif") {
                        public void actionPerformed(ActionEvent e) {
                            // The account dialog gets the extra argument 600, which the other
                            // details dialogs here do not pass.
                            DODetailsDialog accountDetailsDODialog = new DODetailsDialog("Create Account", new AccountDetailsDOForm(internalFramePanel, "AccountDetails", false, true), 600);
                            performAdd(accountDetailsDODialog);
                        }
                    };
                }

                @Override
                protected ImpactAction getRemoveAction() {
                    // Removal is delegated to the controller's shared delete-account action.
                    return new ImpactAction("Delete Account", "/24/tree-delete-account.gif") {
                        public void actionPerformed(ActionEvent e) {
                            Main.mainFrame.mainFrameController.actionManager.deleteAccountAction.actionPerformed(e);
                        }
                    };
                }

                // Lists two parents, the domain and the role, so a change to an account is
                // reported to both.
                @Override
                public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                    AccountDO accountDO = DataMap.getInstance().getAccountDO((AccountDO.PK) child);
                    return ModelUtil.createPKList(accountDO.getDomainPK(), accountDO.getRolePK());
                }

                // A new account starts with the default role and an empty password, homed in the
                // first domain key, and is put into DataMap before its key is returned.
                public DataObject.PK obtainNewDO() {
                    AccountDO newAccountDO = new AccountDO();
                    newAccountDO.setRolePK(ModelConstants.DEFAULT_ROLE_PK);
                    newAccountDO.setPassword("");
                    newAccountDO.setDomainPK(domainKeys.get(0));
                    DataMap.getInstance().put(newAccountDO);
                    return newAccountDO.getPK();
                }

                // The signed-in user's own account key is taken out of the list, so that account
                // never shows as a row.
                @Override
                public List<? extends DataObject.PK> obtainDataKeys() {
                    List<AccountDO.PK> al = ModelUtil.selectAccountKeysDown(domainKeys, isRecurse());
                    al.remove(Main.mainFrame.mainFrameController.userAccountPk);
                    return al;
                }

                // Edit is strongly disabled without ACCOUNT_UPDATE, unless the detail form is
                // showing the user's own account; add and delete follow their own privileges.
                public void configureActionsAccesebility(boolean selectionNotEmpty) {
                    super.configureActionsAccesebility(selectionNotEmpty);
                    if (actionEdit != null && detailForm != null) {
                        boolean isEditDisabled = !Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_UPDATE);
                        if (detailForm != null) {
                            if (Main.mainFrame.mainFrameController.userAccountPk.equals(((SingleDOForm) detailForm).getDataObjectPK())) {
                                isEditDisabled = false;
                            }
                        } else {
                            isEditDisabled = true;
                        }

                        actionEdit.setStronglyDisabled(isEditDisabled);
                    }
                    if (actionAdd != null) {
                        actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_ADD));
                    }
                    if (actionRemove != null) {
                        actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_DELETE));
                        // Separately from the privilege check, remove is enabled only when rows
                        // are selected and no foreign primary account is among them.
                        actionRemove.setEnabled(!Main.mainFrame.mainFrameController.isForeignPrimaryAccountSelected(getSelectedPks()) && !getSelectedPks().isEmpty());
                    }
                }
            };

            // Lists the accounts bound to the shown domains; the value 122 is its action-flags
            // argument.
            accountBindingsForm = new GridBasedDOForm(internalFramePanel, "Domain.AccountBindings", FA_ACCOUNT_BINDING, new AccountBindingAccountDetailsDOForm(internalFramePanel, "AccountDetails", false, false), 122) {
                @Override
                protected ImpactAction getAddAction() {
                    return new ImpactAction("Join Account to Domain", "/24/tree-add-account.gif") {
                        // Opens the binding form for the current domain keys, rebuilds this grid
                        // afterwards so new bindings appear, and reports any failure on the status
                        // bar instead of throwing.
                        public void actionPerformed(ActionEvent e) {
                            try {
                                BindAccountToDomainForm w = new BindAccountToDomainForm(Main.mainFrame.frame, domainKeys);
                                w.setVisible(true);
                                accountBindingsForm.rebuildForm();
                            } catch (Exception ew) {
                                Main.mainFrame.statusBar.showError("Operation failed", ew);
                            }
                        }
                    };
                }

                @Override
                protected ImpactAction getRemoveAction() {
                    return new ImpactAction("Remove Account from Domain", "/24/tree-delete-account.gif") {
                        public void actionPerformed(ActionEvent e) {
                            // Delegates to the controller's shared binding-removal action.
                            Main.mainFrame.mainFrameController.actionManager.accountBindingRemove.actionPerformed(e);
                        }
                    };
                }

                // The parent domain key is built from the domain id stored in the binding's own
                // key, so no DataMap lookup is needed.
                @Override
                public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                    return ModelUtil.createPKList(DomainDO.PK.create(((AccountBindingDO.PK)child).getDomainId()));
                }

                @Override
                public List<? extends DataObject.PK> obtainDataKeys() {
                    return ModelUtil.getAccountBindingsPksForDomain(domainKeys);
                }

                // Applies the bind and unbind privileges on selection changes; remove is then
                // enabled only for a non-empty selection with no foreign primary account.
                public void configureActionsAccesebility(boolean selectionNotEmpty) {
                    super.configureActionsAccesebility(selectionNotEmpty);
                    if (actionAdd != null) {
                        actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_BIND_DOMAIN));
                    }
                    if (actionRemove != null) {
                        actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_UNBIND_DOMAIN));
                        actionRemove.setEnabled(!Main.mainFrame.mainFrameController.isForeignPrimaryAccountSelected(getSelectedPks()) && !getSelectedPks().isEmpty());
                    }
                }

                // Applies the same bind and unbind privilege gating when actions are refreshed.
                @Override
                public void refreshActions() {
                    if (actionAdd != null) {
                        actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_BIND_DOMAIN));
                    }
                    if (actionRemove != null) {
                        actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_UNBIND_DOMAIN));
                    }
                }
            };
            tabsList.add(appliancesOrAccountsForm);
            tabsList.add(accountBindingsForm);
        } else if (domainViewMode == DVM_ALERT_RULE) {
            // Alert mode uses AlertsGridForm, supplying only the add action here.
            alertRulesForm = new AlertsGridForm(internalFramePanel, "Domain.Alerts" + domainViewMode, FA_ALERT, new AlertDetailDOForm(internalFramePanel, "Alert.Details", false, false)) {
                // Holds the latest dialog created by the add action.
                AlertDODetailsDialog alertDODetailDialog;

                @Override
                protected ImpactAction getAddAction() {
                    return new ImpactAction("Create Alert", "/24/tree-plus.gif") {
                        public void actionPerformed(ActionEvent e) {
                            alertDODetailDialog = new AlertDODetailsDialog("New Alert Rule", new AlertDetailDOForm(internalFramePanel, "AlertDetails", false, true));
                            performAdd(alertDODetailDialog);
                        }
                    };
                }

            };
            tabsList.add(alertRulesForm);
        } else if (domainViewMode == DVM_CONFIGURATION_PROFILE) {

            // Configuration-profile mode uses ConfigurationProfilesGridForm, supplying only the
            // add action here.
            configurationProfilesForm = new ConfigurationProfilesGridForm(internalFramePanel, "Domain.ConfigurationProfiles" + domainViewMode, FA_CONFIGURATION_PROFILE_TABLE, new ConfigurationProfileDetailsDOForm(internalFramePanel, "ConfigurationProfileTabDetails", false, false)) {

                // Holds the latest dialog created by the add action.
                ConfigurationProfileDODetailsDialog configurationProfileDetailsDODialog;

                @Override
                protected ImpactAction getAddAction() {
                    return new ImpactAction("Create Configuration Profile", "/24/tree-plus.gif") {
                        public void actionPerformed(ActionEvent e) {
                            configurationProfileDetailsDODialog = new ConfigurationProfileDODetailsDialog("New Configuration Profile", new ConfigurationProfileDetailsDOForm(internalFramePanel, "ConfigurationProfileDetails", false, true));
                            performAdd(configurationProfileDetailsDODialog);
                        }
                    };
                }

            };
            tabsList.add(configurationProfilesForm);
        }


        // The audit grid is built in every mode and shows audit entries for the first domain,
        // restricted to the kind of object the mode deals with.
        auditForm = new AuditGridForm(internalFramePanel, "Domain.Audit") {


            public List<? extends DataObject.PK> obtainDataKeys() {
                // With no domain keys it falls back to the base audit keys.
                if (domainKeys == null || domainKeys.isEmpty())
                    return super.obtainDataKeys();
                else {
                    // The mode picks the key class passed to getAuditPKsForDomain; for example
                    // DVM_ACCOUNT (2) gives audits of AccountDO keys in the first domain.
                    switch (domainViewMode){
                        case DVM_ACCOUNT:
                            return  ModelUtil.getAuditPKsForDomain(domainKeys.get(0), AccountDO.PK.class);
                        case DVM_APPLIANCE:
                            return  ModelUtil.getAuditPKsForDomain(domainKeys.get(0), ApplianceDO.PK.class);
                        case DVM_DOMAIN:
                            return  ModelUtil.getAuditPKsForDomain(domainKeys.get(0), DomainDO.PK.class);
                        case DVM_ALERT_RULE:
                            return  ModelUtil.getAuditPKsForDomain(domainKeys.get(0), AlertDO.PK.class);
                        case DVM_CONFIGURATION_PROFILE:
                            return  ModelUtil.getAuditPKsForDomain(domainKeys.get(0), ConfigurationProfileDO.PK.class);
                        // An unknown mode is printed to standard output and gives an empty list
                        // instead of throwing.
                        default :
                            System.out.println("Unknown domain view mode " + domainViewMode);
                            return AuditDO.PK.EMPTY_LIST;
                    }
                }
            }
        };
        tabsList.add(auditForm);

        // The inherited tabs array takes the list order: details, then the mode forms, then audit.
        tabs = tabsList.toArray(new AbstractDOForm[tabsList.size()]);

    }

    /**
     * Reads the first domain key, so domainKeys must already be set by rebuild and must not be
     * empty.
     */
    public DomainDO getDomainDO() {
        return DataMap.getInstance().getDomainDO(domainKeys.get(0));
    }

    /**
     * Stores what CollectionUtils.cloneCollection returns for the given keys and then refreshes
     * the selected tab; the keys must be assigned first, because each form's obtainDataKeys reads
     * this field.
     */
    public void rebuild(List<DomainDO.PK> domainKeys) {
        this.domainKeys = (List<DomainDO.PK>) CollectionUtils.cloneCollection(domainKeys);
        refreshSelectedTab();

    }


}
