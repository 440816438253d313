/*
 * Shows one alert rule in five tabs: details, notifications, scheduled events with their commands,
 * alert logs and audit. rebuild stores the selected alert keys in alertRuleKeys and then refreshes
 * the selected tab. Each tab's obtainDataKeys reads that shared list: the details tab takes the
 * whole list, and the other tabs use its first key. Editing or removing a scheduled event or
 * command goes through the scheduler transport, and the returned DataTransferMap is merged into
 * the DataMap singleton before change events are fired and forms are rebuilt.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AlertDetailDOForm;
import com.lanroto.impact.client.gui.forms.AlertLogDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AlertNotificationDetailsDOForm;
import com.lanroto.impact.client.gui.forms.AuditGridForm;
import com.lanroto.impact.client.gui.forms.command.ApplianceCommandForm;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;
import com.lanroto.impact.client.gui.representation.forms.AttachedObjectsDOForm;
import com.lanroto.impact.client.gui.representation.forms.ColumnedDOForm;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlertRuleView extends TabbedView {

    public GridBasedDOForm alertNotificationsForm;
    public SingleDOForm alertRuleDetailsForm;
    public GridBasedDOForm alertLogsForm;
    protected GridBasedDOForm auditForm;

    /**
     * Turns an appliance's status into a label. Three known status constants map to fixed words,
     * any other status gives "Unknown", and a null object gives an empty string. A non-null
     * argument is cast to ApplianceDO.
     */
    static final DOFieldRepresentation stateField = new DOCalculableFieldRepresentation("Appliance.ConnectionState") {

        @Override
        public String calculate(DataObject dataObject) {
            if (dataObject != null) {
                ApplianceDO applianceDO = (ApplianceDO) dataObject;
                if (ApplianceDO.STAT_CONNECTED.equals(applianceDO.getStatus())) {
                    return "Connected";
                } else if (ApplianceDO.STAT_DISCONNECTED.equals(applianceDO.getStatus())) {
                    return "Disconnected";
                } else if (ApplianceDO.STAT_FAILED.equals(applianceDO.getStatus())) {
                    return "Failed";
                } else {
                    return "Unknown";
                }
            } else {
                return "";
            }
        }

    };

    /**
     * Column layout that mixes enumerated fields with the calculated connection state above, which
     * is the fourth column.
     */
    static final DOFieldRepresentation FA_APPLIANCE_TABLE[] = {FieldEnumeration.APPLIANCE_NAME, FieldEnumeration.APPLIANCE_SERIAL_NUMBER, FieldEnumeration.APPLIANCE_FW_REVISION,
        stateField, FieldEnumeration.APPLIANCE_DOMAIN_NAME, FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME};
    static final DOFieldRepresentation FA_ALERT_NOTIFICATION[] = {FieldEnumeration.ALERT_NOTIFICATION_APPLIANCE_NAME, FieldEnumeration.ALERT_NOTIFICATION_RULE_TYPE, FieldEnumeration.ALERT_NOTIFICATION_RULE_ADDRESS};
    static final DOFieldRepresentation FA_ALERT_LOG_TABLE[] = {FieldEnumeration.ALERT_LOG_APPLIANCE_NAME, FieldEnumeration.ALERT_LOG_APPLIANCE_SERIAL_NUMBER, FieldEnumeration.ALERT_LOG_CREATED,
        FieldEnumeration.ALERT_LOG_DESCRIPTION, FieldEnumeration.ALERT_LOG_RECIPIENT_TYPE, FieldEnumeration.ALERT_LOG_RECIPIENT_ADDRESS};
    /**
     * Builds a command's display name in four steps: the event's first appliance, that appliance's
     * product, the product's plugin metadata, and finally the command descriptor whose identity
     * matches the event's command. A null or empty appliance list gets its own message. Any
     * exception along this chain is printed and gives "Unknown", so one bad row cannot break the
     * table.
     */
    public static final DOCalculableFieldRepresentation OPERATION_REPRESENTATION = new DOCalculableFieldRepresentation("ScheduledCommand.Operation") {

        @Override
        public String calculate(DataObject dataObject) {
            if (dataObject == null) {
                return ("");
            }

            try {
                ScheduledEventDO scheduledEventDO = (ScheduledEventDO) dataObject;
                List<ApplianceDO.PK> pks = ModelUtil.getEventsAppliancePKs(scheduledEventDO);
                if (pks == null || pks.isEmpty()) {
                    return ("Unknown (Event has no appliances)");
                }

                // Only the first appliance's product is used to resolve the descriptor.
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(pks.get(0));
                ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
                CommandDescriptorDO descriptorDO = applianceProductDO.getPluginMetaDataDO().findCommandDescriptorByIdentity(scheduledEventDO.getCommandDO().getIdentity());
                return ModelUtil.getCommandFullName(descriptorDO, scheduledEventDO.getCommandDO());
            } catch (Exception e) {
                e.printStackTrace();
                return ("Unknown");
            }
        }
    };
    /**
     * Scheduled events table, with the calculated operation name as its first column.
     */
    static final DOFieldRepresentation FA_SCHEDULED_EVENTS_TABLE[] = {OPERATION_REPRESENTATION, FieldEnumeration.SCHEDULED_EVENT_RANGE_START_DATE, FieldEnumeration.SCHEDULED_EVENT_RANGE_END_DATE, FieldEnumeration.SCHEDULED_EVENT_RANGE_OF_OCCURENCES, FieldEnumeration.SCHEDULED_EVENT_EVENT_START_TIME, FieldEnumeration.SCHEDULED_EVENT_EVENT_END_TIME, FieldEnumeration.SCHEDULED_EVENT_EVENT_EVERY_DAYS, FieldEnumeration.SCHEDULED_EVENT_EVENT_NEXT_DATE, FieldEnumeration.SCHEDULED_EVENT_CREATED, FieldEnumeration.SCHEDULED_EVENT_DESCRIPTION};

    static final DOFieldRepresentation FA_SCHEDULED_COMMANDS_TABLE[] = {FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_NAME, FieldEnumeration.SCHEDULED_COMMAND_LOST_COUNTER, FieldEnumeration.SCHEDULED_COMMAND_DESCRIPTION};
    static final DOFieldRepresentation FA_SCHEDULED_COMMANDS_DETAIL[] = {FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_NAME, FieldEnumeration.SCHEDULED_COMMAND_APPLIANCE_PRODUCT_NAME};

    protected GridBasedDOForm scheduledEventsForm;

    public GridBasedDOForm commandsListFormAdapter;
    /**
     * Set by rebuild and read by every tab's obtainDataKeys. When it is null or empty, the grid
     * tabs fall back to their superclass keys, and the notifications tab gets an empty list.
     */
    List<AlertDO.PK> alertRuleKeys;

    public AlertRuleView(InternalFramePanel internalFramePanel) {
        super(internalFramePanel);
    }

    @Override
    public void buildTabs() {

        // The details tab is the only tab that receives the whole key list and not just its first
        // key.
        alertRuleDetailsForm = new AlertDetailDOForm(internalFramePanel, "AlertRule.Details", true, false) {

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                return alertRuleKeys;
            }
        };
        // The notifications tab lists notifications together with the commands of the rule's
        // scheduled events, so its details form receives both kinds of keys.
        alertNotificationsForm = new AttachedAppliancesDOForm(internalFramePanel, "AlertRule.AlertNotifications2", FA_ALERT_NOTIFICATION, new AlertNotificationDetailsDOForm(internalFramePanel, "AlertNotification.Details", false, false), 250);

        // Created before scheduledEventsForm because it is passed in as that grid's detail form.
        // Its actions start disabled.
        commandsListFormAdapter = new EventCommandsListForm();
        commandsListFormAdapter.configureActionsAccesebility(false);

        scheduledEventsForm = new GridBasedDOForm(internalFramePanel, "AlertRule.ScheduledEvents", FA_SCHEDULED_EVENTS_TABLE, commandsListFormAdapter, 114) {

            @Override
            public void performEdit() {
                // On a successful edit, the row for the key the server returned is selected, so
                // the rescheduled event stays in view after the rebuild.
                ScheduledEventDO.PK newScheduledEventPk = performEditEx();
                if (newScheduledEventPk != null) {
                    selectRow(newScheduledEventPk);
                }
            }

            // Returns null when edit is disabled, when the form is cancelled, when the call fails,
            // or when the server sends no expected key. Otherwise it returns the new event key.
            public ScheduledEventDO.PK performEditEx() {
                if (actionEdit == null || !actionEdit.isEnabled()) {
                    return null;
                }

                // The edited event is the one last handed to the commands detail form through its
                // setFormData, not one read from this grid directly.
                ScheduledEventDO.PK scheduledEventPK = ((EventCommandsListForm) detailForm).scheduledEventPK;
                ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO(scheduledEventPK);


                ApplianceCommandForm commandForm = new ApplianceCommandForm(scheduledEventDO);
                MainFrame.centerComponent(commandForm);
                commandForm.setVisible(true);

                // The command form's cancel flag, read after setVisible returns, decides whether
                // anything is sent to the server.
                if (!commandForm.formWasCancelled) { // OK was pressed
                    try {
                        DataTransferMap dataTransferMap = Main.transport.getSchedulerManagementTransport().rescheduleEvent(scheduledEventDO, commandForm.getSchedulerParams(), commandForm.getAlertId());

                        // The merge comes before the change events so that listeners read the
                        // rescheduled objects.
                        DataMap.getInstance().merge(dataTransferMap);

                        // Notifies the owning alert first, then the appliances that were read from
                        // the event object fetched before the reschedule.
                        fireDataChanged(ModelUtil.createPKList(new AlertDO.PK[]{new AlertDO.PK(scheduledEventDO.getAlertID())}));

                        Collection<ApplianceDO.PK> eventsAppliancePKs = ModelUtil.getEventsAppliancePKs(scheduledEventDO);
                        fireDataChanged(eventsAppliancePKs);

                        rebuildForm();

                        if (dataTransferMap.getExpectedPk() == null) {
                            return null;
                        } else {
                            return (ScheduledEventDO.PK) dataTransferMap.getExpectedPk();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Main.mainFrame.statusBar.showError("Error detected during rescheduling event.", e);
                        return null;
                    }
                } else {
                    return null;
                }
            }

            // On top of the superclass rules, Edit is enabled only while the selection is not
            // empty.
            @Override
            public void configureActionsAccesebility(boolean selectionNotEmpty) {
                super.configureActionsAccesebility(selectionNotEmpty);
                if (actionEdit != null) {
                    actionEdit.setEnabled(selectionNotEmpty);
                }
            }

            // Remove needs SCHEDULER_CANCEL_COMMAND and Edit needs SCHEDULER_SCHEDULE_COMMAND. A
            // missing privilege strongly disables the action.
            @Override
            public void refreshActions() {
                if (actionRemove != null) {
                    actionRemove.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_CANCEL_COMMAND));
                }
                if (actionEdit != null) {
                    actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND));
                }
            }

            // Deletes the event on the server and merges the returned changes into the DataMap. A
            // SystemException is rethrown as it is and any other exception is wrapped, so callers
            // only ever see SystemException.
            @Override
            public void removeDO(DataObject.PK dataObjectPk) {
                try {
                    DataTransferMap dataTransferMap = Main.transport.getSchedulerManagementTransport().deleteScheduledEvent((ScheduledEventDO.PK) dataObjectPk);
                    DataMap.getInstance().merge(dataTransferMap);
                } catch (SystemException e) {
                    throw (e);
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }

            // An event's parent is the alert whose id is stored in the event.
            @Override
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO((ScheduledEventDO.PK) child);
                return ModelUtil.createPKList(new AlertDO.PK[]{new AlertDO.PK(scheduledEventDO.getAlertID())});

            }

            // Scheduled events of the first selected alert, fetched through the lazily
            // initializing lookup.
            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                if (alertRuleKeys != null && !alertRuleKeys.isEmpty()) {
                    return ModelUtil.getLazilyInitializedScheduledEventPKS(alertRuleKeys.get(0));
                } else {
                    return super.obtainDataKeys();
                }
            }
        };

        alertLogsForm = new GridBasedDOForm(internalFramePanel, "AlertRule.AlertLog", FA_ALERT_LOG_TABLE, new AlertLogDetailsDOForm(internalFramePanel, "AlertLogTabDetails", false, false), 2, false) {

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                // Alert log keys are taken from the AlertDO cached in DataMap for the first
                // selected key.
                if (alertRuleKeys != null && !alertRuleKeys.isEmpty()) {
                    AlertDO alertDO = DataMap.getInstance().getAlertDO(alertRuleKeys.get(0));
                    return ModelUtil.getAlertLogPKsForAlert(alertDO);
                } else {
                    return super.obtainDataKeys();
                }
            }
        };
        auditForm = new AuditGridForm(internalFramePanel, "Alert.Audit") {

            @Override
            public List<? extends DataObject.PK> obtainDataKeys() {
                // Audit entries belong to the first selected alert.
                if (alertRuleKeys != null && !alertRuleKeys.isEmpty()) {
                    return ModelUtil.getAuditPKsForAlert(alertRuleKeys.get(0));
                } else {
                    return super.obtainDataKeys();
                }
            }
        };

        // The order of this array is the order of the tabs.
        tabs = new AbstractDOForm[]{alertRuleDetailsForm, alertNotificationsForm, scheduledEventsForm, alertLogsForm, auditForm};
    }

    /**
     * The keys must be stored before the refresh because the tabs' obtainDataKeys reads this
     * field.
     */
    public void rebuild(List<AlertDO.PK> alertRuleKeys) {
        this.alertRuleKeys = alertRuleKeys;
        refreshSelectedTab();
    }

    /**
     * Detail grid listing the commands of one scheduled event. The event it shows is held in
     * scheduledEventPK between calls.
     */
    private class EventCommandsListForm
            extends GridBasedDOForm {

        /**
         * Set by setFormData. It is read both by obtainDataKeys here and by the outer
         * performEditEx.
         */
        ScheduledEventDO.PK scheduledEventPK;

        public EventCommandsListForm() {
            // Each command row's detail panel shows the appliance name and the appliance product
            // name.
            super(AlertRuleView.this.internalFramePanel, "commandsListOfEvent", AlertRuleView.FA_SCHEDULED_COMMANDS_TABLE, new ColumnedDOForm( AlertRuleView.this.internalFramePanel, "", AlertRuleView.FA_SCHEDULED_COMMANDS_DETAIL, 2, false), 114);

        }

        /**
         * A command's parent is found by going from the command to its event and then to the alert
         * whose id the event stores.
         */
        @Override
        public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
            ScheduledCommandDO scheduledCommandDO = DataMap.getInstance().getScheduledCommandDO((ScheduledCommandDO.PK) child);
            ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO(scheduledCommandDO.getScheduledEventPK());
            AlertDO.PK alertPK = new AlertDO.PK(scheduledEventDO.getAlertID());
            return ModelUtil.createPKList(new AlertDO.PK[]{alertPK});

        }

        /**
         * Same error handling as the event removal: a SystemException passes through and any other
         * exception is wrapped.
         */
        @Override
        public void removeDO(DataObject.PK dataObjectPk) {
            try {
                DataTransferMap dataTransferMap = Main.transport.getSchedulerManagementTransport().deleteScheduledCommand((ScheduledCommandDO.PK) dataObjectPk);
                DataMap.getInstance().merge(dataTransferMap);
            } catch (SystemException e) {
                throw (e);
            } catch (Exception e) {
                throw new SystemException(e);
            }

        }

        /**
         * @return List of data objects keys used to initialize table
         */
        @Override
        public List<? extends DataObject.PK> obtainDataKeys() {
            // Relies on scheduledEventPK having been set by setFormData first.
            return DataMap.getInstance().getScheduledEventDO(scheduledEventPK).getScheduledCommandPKs();
        }

        @Override
        public void setFormData(List<? extends DataObject.PK> dataKeys) {
            // A list holding exactly one event key is remembered and replaced by that event's
            // command keys, so [eventPK] becomes, for example, [cmdA, cmdB]. Any other list,
            // including null, is passed to the superclass unchanged.
            if (dataKeys != null && dataKeys.size() == 1 && dataKeys.get(0) instanceof ScheduledEventDO.PK) {
                scheduledEventPK = (ScheduledEventDO.PK) dataKeys.get(0);
                dataKeys = obtainDataKeys();
            }
            super.setFormData(dataKeys);
        }
    }

    /**
     * Notification tab form whose rows combine alert notifications with scheduled commands.
     */
    public class AttachedAppliancesDOForm extends AttachedObjectsDOForm {

        public AttachedAppliancesDOForm(InternalFramePanel internalFramePanel, String formId, DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter, int actionFlags) {
            super(internalFramePanel, formId, tableFields, detailFormAdapter, actionFlags);
        }

        @Override
        public List<? extends DataObject.PK> obtainDataKeys() {
            if (alertRuleKeys != null && !alertRuleKeys.isEmpty()) {
                Collection<AlertNotificationDO.PK> alertNotificationPKs = ModelUtil.getLazilyInitializedAlertNotificationPKs(alertRuleKeys.get(0));
                Collection<ScheduledEventDO.PK> scheduledEventPKs = ModelUtil.getLazilyInitializedScheduledEventPKS(alertRuleKeys.get(0));
                // Notifications come first, then the commands of each event in turn. For example,
                // two notifications plus event E1 with three commands and event E2 with none gives
                // five keys.
                List<DataObject.PK> list = new ArrayList<>(alertNotificationPKs);

                for (ScheduledEventDO.PK pk : scheduledEventPKs) {
                    list.addAll(DataMap.getInstance().getScheduledEventDO(pk).getScheduledCommandPKs());
                }

                return list;
            } else {
                // Returned when no alert is selected, so the tab shows no rows.
                return DataObject.PK.EMPTY_LIST;
            }
        }
    }
}
