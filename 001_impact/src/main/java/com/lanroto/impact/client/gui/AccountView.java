/*
 * Shows the chosen accounts in a tabbed view with four tabs: details, scheduled events, domain
 * bindings and audit entries. rebuild stores the account keys in accountKeys and refreshes the
 * selected tab. Each tab form's obtainDataKeys reads accountKeys when it is asked, so buildTabs
 * must have run first, and later rebuild calls change what the tabs show without recreating them.
 * The events grid uses a nested commands form as its detail; editing an event reschedules it
 * through the scheduler transport, merges the reply into the shared DataMap and fires change
 * notices.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AccountBindingDomainDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AccountDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.command.ApplianceCommandForm;
import com.lanroto.impact.client.gui.forms.operation.BindDomainToAccountForm;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.ColumnedDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

public class AccountView extends TabbedView {
    
    /**
     * Calculated column for the bindings grid. It looks up the binding's domain in DataMap and
     * shows its token; null or any object that is not an AccountBindingDO gives an empty string.
     */
    static final DOFieldRepresentation ACCOUNT_BINDING_DOMAIN_TOKEN_FIELD = new DOCalculableFieldRepresentation("Domain.DomainToken") {
        public String calculate(DataObject dataObject) {
            if(dataObject != null && dataObject instanceof AccountBindingDO) {
                AccountBindingDO accountBindingDO = (AccountBindingDO)dataObject;
                DomainDO domainDO = DataMap.getInstance().getDomainDO(accountBindingDO.getDomainPK());
                return domainDO.getDomainToken();
            }
            return "";
        }
    };

    /**
     * Same lookup as the token column, but it shows the domain's description.
     */
    static final DOFieldRepresentation ACCOUNT_BINDING_DOMAIN_DESCRIPTION_FIELD = new DOCalculableFieldRepresentation("Domain.Description") {
        public String calculate(DataObject dataObject) {
            if(dataObject != null && dataObject instanceof AccountBindingDO) {
                AccountBindingDO accountBindingDO = (AccountBindingDO)dataObject;
                DomainDO domainDO = DataMap.getInstance().getDomainDO(accountBindingDO.getDomainPK());
                return domainDO.getDescription();
            }
            return "";
        }
    };

    /**
     * Columns of the account bindings grid, in display order: token, then description.
     */
    static final DOFieldRepresentation[] FA_ACCOUNT_BINDING = new DOFieldRepresentation[] {
        ACCOUNT_BINDING_DOMAIN_TOKEN_FIELD,
        ACCOUNT_BINDING_DOMAIN_DESCRIPTION_FIELD
    };

    /**
     * Names the command of a scheduled event. It follows the event's first appliance to its
     * product, then to the product's plugin metadata, and finds the command descriptor by the
     * command's identity there. The full name is built from that descriptor and the command.
     */
    public static final DOCalculableFieldRepresentation OPERATION_REPRESENTATION = new DOCalculableFieldRepresentation("ScheduledCommand.Operation") {
        public String calculate(DataObject dataObject) {
            if(dataObject == null) {
                return "";
            }
            try {
                ScheduledEventDO scheduledEventDO = (ScheduledEventDO)dataObject;
                // Only the first appliance is used to find the product. An event with no
                // appliances gets a fixed text instead of failing on get(0).
                List<ApplianceDO.PK> pks = ModelUtil.getEventsAppliancePKs(scheduledEventDO);
                if (pks == null || pks.isEmpty()) {
                    return "Unknown (Event has no appliances)";
                }
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(pks.get(0));
                ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
                CommandDescriptorDO descriptorDO = applianceProductDO.getPluginMetaDataDO().findCommandDescriptorByIdentity(scheduledEventDO.getCommandDO().getIdentity());
                return ModelUtil.getCommandFullName(descriptorDO, scheduledEventDO.getCommandDO());
            } catch(Exception e) {
                e.printStackTrace();
            }
            return "Unknown";
        }
    };

    /**
     * Columns of the scheduled events grid; the calculated operation name comes first, then the
     * range, timing and creation fields.
     */
    static final DOFieldRepresentation[] FA_SCHEDULED_EVENTS_TABLE = new DOFieldRepresentation[]{
            OPERATION_REPRESENTATION,
            FieldEnumeration.SCHEDULED_EVENT_RANGE_START_DATE,
            FieldEnumeration.SCHEDULED_EVENT_RANGE_END_DATE,
            FieldEnumeration.SCHEDULED_EVENT_RANGE_OF_OCCURENCES,
            FieldEnumeration.SCHEDULED_EVENT_EVENT_START_TIME,
            FieldEnumeration.SCHEDULED_EVENT_EVENT_END_TIME,
            FieldEnumeration.SCHEDULED_EVENT_EVENT_EVERY_DAYS,
            FieldEnumeration.SCHEDULED_EVENT_EVENT_NEXT_DATE,
            FieldEnumeration.SCHEDULED_EVENT_CREATED,
            FieldEnumeration.SCHEDULED_EVENT_DESCRIPTION
    };

    /**
     * Columns of the commands grid shown under a selected event.
     */
    static final DOFieldRepresentation[] FA_SCHEDULED_COMMANDS_TABLE = new DOFieldRepresentation[] {
            FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_NAME,
            FieldEnumeration.SCHEDULED_COMMAND_LOST_COUNTER,
            FieldEnumeration.SCHEDULED_COMMAND_DESCRIPTION
    };

    /**
     * Fields of the two-column detail form that shows one scheduled command.
     */
    static final DOFieldRepresentation[] FA_SCHEDULED_COMMANDS_DETAIL = new DOFieldRepresentation[] {
            FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_NAME,
            FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_PRODUCT_NAME
    };

    // **************************
    // **** Tab Definitions *****
    // **************************

    protected AccountDetailsDOForm accountDetailsForm;
    /**
     * Grid of the domain bindings of the current accounts, with a binding detail form below it.
     */
    protected GridBasedDOForm accountBindingsForm;
    /**
     * Grid of the current account's scheduled events; its detail form is commandsListFormAdapter.
     */
    protected GridBasedDOForm scheduledEventsForm;
    /**
     * Detail form of scheduledEventsForm. performEditEx reads the event key that this form
     * remembered.
     */
    protected GridBasedDOForm commandsListFormAdapter;
    /**
     * Audit entries of the first current account.
     */
    protected GridBasedDOForm auditForm;

    // **************************
    // **** General Definitions *****
    // **************************
    List<AccountDO.PK> accountKeys;

    public AccountView(InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
    }

    /**
     * Creates the four tab forms and fills tabs. Each form is an anonymous subclass whose
     * overrides read accountKeys lazily, so this runs once and rebuild only swaps the keys.
     */
    public void buildTabs() {
        // **************************
        // **** Details *****
        // **************************
        accountDetailsForm = new AccountDetailsDOForm(internalFramePanel, "Account.Details", true, false) {
            // The details tab shows exactly the keys passed to rebuild.
            public List<? extends DataObject.PK> obtainDataKeys() {
                return accountKeys;
            }
        };

        // **************************
        // **** Account Bindings *****
        // **************************
        accountBindingsForm = new GridBasedDOForm(internalFramePanel, "Account.AccountBindings", FA_ACCOUNT_BINDING, new AccountBindingDomainDetailsDOForm(internalFramePanel, "AccountDetails", false, false), 122) {
            // Add opens the bind dialog for the current accounts and rebuilds the grid after
            // setVisible returns, so new bindings appear. Errors go to the status bar and are not
            // passed on to Swing.
            protected ImpactAction getAddAction() {
                return new ImpactAction("Join Account to Domain", "/24/tree-add-account.gif") {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            new BindDomainToAccountForm(Main.mainFrame.frame, accountKeys).setVisible(true);
                            accountBindingsForm.rebuildForm();
                        } catch (Exception ew) {
                            Main.mainFrame.statusBar.showError("Operation failed", ew);
                        }
                    }
                };
            }

            protected ImpactAction getRemoveAction() {
                return new ImpactAction("Remove Account from Domain", "/24/tree-delete-account.gif") {
                    public void actionPerformed(ActionEvent e) {
                        // Remove delegates to the shared binding-removal action in the action
                        // manager and passes on the same event.
                        Main.mainFrame.mainFrameController.actionManager.accountBindingRemove.actionPerformed(e);
                    }
                };
            }

            // The parent of a binding is the account whose id is stored in the binding key,
            // rebuilt here as an AccountDO.PK.
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                AccountBindingDO.PK accountBindingPK = (AccountBindingDO.PK) child;
                return ModelUtil.createPKList(new AccountDO.PK[]{AccountDO.PK.create(accountBindingPK.getAccountId())});
            }

            public List<? extends DataObject.PK> obtainDataKeys() {
                // Unlike the events and audit tabs, this one lists the bindings of every current
                // account, not just the first.
                return ModelUtil.getAccountBindingsPksForAccount(accountKeys);
            }
            // Privileges set the strong disable flags for add and remove. Remove is also disabled
            // when nothing is selected, or when the controller reports a foreign primary account
            // among the selected keys.
            public void configureActionsAccesebility(boolean selectionNotEmpty) {
                super.configureActionsAccesebility(selectionNotEmpty);
                if(actionAdd != null) {
                    actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_BIND_DOMAIN));
                }
                if(actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_UNBIND_DOMAIN));
                    actionRemove.setEnabled(!Main.mainFrame.mainFrameController.isForeignPrimaryAccountSelected(getSelectedPks()) && !getSelectedPks().isEmpty());
                }
            }

            // Re-applies only the privilege checks. Unlike configureActionsAccesebility, it leaves
            // the selection-based enabled state of remove alone.
            public void refreshActions() {
                if(actionAdd != null) {
                    actionAdd.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_BIND_DOMAIN));
                }
                if(actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_UNBIND_DOMAIN));
                }
            }
        };

        // The commands form must exist before the events grid, because the grid takes it as its
        // detail form. Its actions start in the state for an empty selection.
        commandsListFormAdapter = new EventCommandsListForm();
        commandsListFormAdapter.configureActionsAccesebility(false);

        // **************************
        // **** Scheduled Events *****
        // **************************
        scheduledEventsForm = new GridBasedDOForm(internalFramePanel, "Account.ScheduledEvents", FA_SCHEDULED_EVENTS_TABLE, commandsListFormAdapter, 242) {
            // After a successful edit, the row whose key the server returned is selected. Nothing
            // is selected when no key comes back.
            public void performEdit() {
                ScheduledEventDO.PK newScheduledEventPk = performEditEx();
                if (newScheduledEventPk != null) {
                    selectRow(newScheduledEventPk);
                }
            }

            public void setFormData(List<? extends DataObject.PK> dataKeys) {
                super.setFormData(dataKeys);
            }

            // Runs only while edit is enabled, which configureActionsAccesebility limits to a
            // single selected event. If the dialog is not cancelled, it reschedules the event on
            // the server, merges the reply and notifies listeners of the account and of each
            // appliance of the event. It then rebuilds the grid and returns the server's expected
            // key. It returns null when edit is disabled, the dialog is cancelled, the reply has
            // no key, or the call fails.
            public ScheduledEventDO.PK performEditEx() {
                if(actionEdit != null && actionEdit.isEnabled()) {
                    // The event is taken from the detail form, not from the grid selection. That
                    // form stores the key when a single event is expanded into it.
                    ScheduledEventDO.PK scheduledEventPK = ((EventCommandsListForm)detailForm).scheduledEventPK;
                    ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO(scheduledEventPK);
                    ApplianceCommandForm applianceCommandForm = new ApplianceCommandForm(scheduledEventDO);
                    MainFrame.centerComponent(applianceCommandForm);
                    applianceCommandForm.setVisible(true);
                    if (!applianceCommandForm.formWasCancelled) {
                        try {
                            DataTransferMap dataTransferMap = Main.transport.getSchedulerManagementTransport().rescheduleEvent(scheduledEventDO, applianceCommandForm.getSchedulerParams(), applianceCommandForm.getAlertId());
                            // The merge into DataMap happens before the change notices, so
                            // listeners that react to them read the updated data.
                            DataMap.getInstance().merge(dataTransferMap);
                            fireDataChanged(ModelUtil.createPKList(new AccountDO.PK[]{scheduledEventDO.getAccountPK()}));
                            Collection<ApplianceDO.PK> eventsAppliancePKs = ModelUtil.getEventsAppliancePKs(scheduledEventDO);
                            fireDataChanged(eventsAppliancePKs);
                            rebuildForm();
                            if(dataTransferMap.getExpectedPk() == null) {
                                return null;
                            }
                            return (ScheduledEventDO.PK) dataTransferMap.getExpectedPk();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Main.mainFrame.statusBar.showError("Error detected during rescheduling event.", e);
                        }
                    }
                }
                return null;
            }
            public void configureActionsAccesebility(boolean selectionNotEmpty) {
                super.configureActionsAccesebility(selectionNotEmpty);
                if(actionEdit != null) {
                    // Edit is enabled only for a single selected event, overriding what super decided.
                    actionEdit.setEnabled(selectionNotEmpty && getSelectedPks().size() == 1);
                }
            }

            // Cancelling an event and rescheduling it each need their own scheduler privilege.
            public void refreshActions() {
                if(actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_CANCEL_COMMAND));
                }
                if(actionEdit != null) {
                    actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND));
                }
            }

            // Deletes the event on the server and merges the returned changes into DataMap. A
            // SystemException is rethrown as is; any other exception is wrapped in one, so callers
            // deal with a single type.
            public void removeDO(DataObject.PK dataObjectPk) {
                try {
                    DataMap.getInstance().merge(Main.transport.getSchedulerManagementTransport().deleteScheduledEvent((ScheduledEventDO.PK)dataObjectPk));
                } catch (SystemException se) {
                    throw se;
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }

            // The parent of an event is its account, read from the event cached in DataMap.
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO(((ScheduledEventDO.PK)child));
                return ModelUtil.createPKList(new AccountDO.PK[]{scheduledEventDO.getAccountPK()});
            }

            // With no account keys the superclass supplies the keys. Otherwise the grid shows the
            // events of the first account only, passed through CollectionUtils.cloneCollection and
            // cast to a raw List.
            public List<? extends DataObject.PK> obtainDataKeys() {
                if(accountKeys  == null || accountKeys.isEmpty()) {
                    return super.obtainDataKeys();
                } else {
                    AccountDO accountDO = DataMap.getInstance().getAccountDO(accountKeys.get(0));
                    return (List) CollectionUtils.cloneCollection(accountDO.getScheduledEventPKs());
                }
            }
        };

        // **************************
        // **** Audit Entries *****
        // **************************
        auditForm = new AuditGridForm(internalFramePanel, "Account.Audit") {
            // Audit entries of the first account only; with no account keys the superclass
            // decides.
            public List<? extends DataObject.PK> obtainDataKeys() {
                if(accountKeys  == null || accountKeys.isEmpty()) {
                    return super.obtainDataKeys();
                } else {
                    return ModelUtil.getAuditPKsForAccount(accountKeys.get(0));
                }
            }
        };
        // The tab order is details, events, bindings, audit, which differs from the order of the
        // field declarations.
        tabs = new AbstractDOForm[]{
            accountDetailsForm, scheduledEventsForm, accountBindingsForm, auditForm
        };
    }

    /**
     * The keys must be stored before the refresh, because the refreshed tab's obtainDataKeys reads
     * this field. The list is kept by reference.
     */
    public void rebuild(List<AccountDO.PK> accountKeys) {
        this.accountKeys = accountKeys;
        refreshSelectedTab();
    }

    /**
     * Detail grid of the events tab. It turns a single selected event key into that event's
     * scheduled command keys, and keeps the event key for performEditEx.
     */
    private class EventCommandsListForm extends GridBasedDOForm {
        /**
         * Event whose commands are listed; null until setFormData receives a single event key.
         */
        ScheduledEventDO.PK scheduledEventPK;

        public EventCommandsListForm() {
            super(AccountView.this.internalFramePanel, "commandsListOfEvent", FA_SCHEDULED_COMMANDS_TABLE, new ColumnedDOForm(AccountView.this.internalFramePanel, "", FA_SCHEDULED_COMMANDS_DETAIL, 2, false), 114);
        }

        /**
         * The parent of a command is the account of its event, found with two DataMap lookups:
         * command to event, then event to account.
         */
        public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
            ScheduledCommandDO scheduledCommandDO = DataMap.getInstance().getScheduledCommandDO(((ScheduledCommandDO.PK) child));
            ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO(scheduledCommandDO.getScheduledEventPK());
            return ModelUtil.createPKList(new AccountDO.PK[]{scheduledEventDO.getAccountPK()});
        }
        /**
         * Follows the same error policy as event removal: SystemException passes through, other
         * exceptions are wrapped.
         */
        public void removeDO(DataObject.PK dataObjectPk) {
            try {
                DataMap.getInstance().merge(Main.transport.getSchedulerManagementTransport().deleteScheduledCommand((ScheduledCommandDO.PK)dataObjectPk));
            } catch (SystemException se) {
                throw se;
            } catch (Exception e) {
                throw new SystemException(e);
            }
        }

        /**
         * Commands of the remembered event, passed through CollectionUtils.cloneCollection and
         * cast to a raw List.
         */
        public List<? extends DataObject.PK> obtainDataKeys() {
            return (List) CollectionUtils.cloneCollection(DataMap.getInstance().getScheduledEventDO(scheduledEventPK).getScheduledCommandPKs());
        }

        /**
         * Any other input is passed to the superclass unchanged, and scheduledEventPK keeps its
         * previous value. That covers null, an empty list, several keys, or a key that is not an
         * event key.
         */
        public void setFormData(List<? extends DataObject.PK> dataKeys) {
            // a single selected event is expanded into its scheduled commands
            if (dataKeys != null && dataKeys.size() == 1 && dataKeys.get(0) instanceof ScheduledEventDO.PK) {
                scheduledEventPK = (ScheduledEventDO.PK)dataKeys.get(0);
                dataKeys = obtainDataKeys();
            }
            super.setFormData(dataKeys);
        }
    }
}
