/*
 * Builds the panel where a command for one or more appliances can be given scheduler conditions or
 * bound to an alert. Two checkboxes act as a mutually exclusive pair: checking one unchecks the
 * other. When the scheduler component is "always checked", at least one of the two must stay
 * selected. Each checkbox also enables its tab in a tabbed pane: tab 0 holds the scheduler and tab
 * 1 a single-choice alert table. Callers read the outcome through getSchedulerParams and
 * getAlertId, each of which returns null when its checkbox is off. One constructor rebuilds the
 * panel from an existing scheduled event.
 */
package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ApplianceCommandTabPanel {

    JTabbedPane tabbedPane;
    SchedulerComponent schedulerComponent;
    DOTableModel alertTableModel;
    JCheckBox chbxScheduler;
    JCheckBox chbxAlert;
    Component schedTab;
    Component alertTab;
    ImpactTable alertTable;

    static final int TABLE_HEIGHT = 150;

    List<ApplianceDO.PK> appliancePKs;
    ApplianceProductDO applianceProductDO;
    /**
     * The alert currently checked in the table; a constructor may preset it, and the table
     * listener keeps it up to date.
     */
    AlertDO alert;
    private CommandDescriptorDO commandDescriptorDO;
    private JPanel panel;
    /**
     * Set by setEnabled; the alert checkbox listener reads it so a disabled panel keeps its table
     * disabled.
     */
    private boolean enabled = true;
    private boolean isSchedulable;

    public ApplianceCommandTabPanel(ApplianceProductDO applianceProductDO, CommandDescriptorDO commandDescriptorDO, List<ApplianceDO.PK> appliances) {
        appliancePKs = appliances;
        this.commandDescriptorDO = commandDescriptorDO;
        if (commandDescriptorDO != null) {
            isSchedulable = commandDescriptorDO.isSchedulable();
        }
        this.applianceProductDO = applianceProductDO;
        init();
    }

    /**
     * A single appliance is always treated as schedulable, whatever the descriptor says.
     */
    public ApplianceCommandTabPanel(ApplianceProductDO applianceProductDO, CommandDescriptorDO commandDescriptorDO, DataObject.PK pk) {
        appliancePKs = new ArrayList<ApplianceDO.PK>();
        appliancePKs.add((ApplianceDO.PK)pk);
        this.commandDescriptorDO = commandDescriptorDO;
        isSchedulable = true;
        this.applianceProductDO = applianceProductDO;
        init();
    }

    public ApplianceCommandTabPanel(ScheduledEventDO scheduledEventDO) {

        CommandDO pCommandDO = scheduledEventDO.getCommandDO();
        // One appliance key is collected per scheduled command, and the product is taken from the
        // first, so the first command decides which product's commands and alerts are shown.
        appliancePKs = getEventsAppliancePKs(scheduledEventDO);
        if(appliancePKs.isEmpty()){
            throw new IllegalArgumentException("Event should contain at least one command with appliance");
        }
        ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePKs.get(0));
        applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
        commandDescriptorDO = applianceProductDO.getPluginMetaDataDO()
                    .findCommandDescriptorByIdentity(pCommandDO.getIdentity());
        if (commandDescriptorDO != null) {
            isSchedulable = commandDescriptorDO.isSchedulable();
        }
        // The alert is resolved before init so the alert table pre-checks it and the alert
        // checkbox and tab start selected.
        alert = DataMap.getInstance().getAlertDO(new AlertDO.PK(scheduledEventDO.getAlertID()));
        init();
        // These calls must follow init, which creates schedulerComponent. They replace the
        // always-checked value set in createCheckBoxes: it is on only when the event has no alert
        // and has a range start date.
        schedulerComponent.setSchedulerParams(scheduledEventDO);
        schedulerComponent.setAlwaysChecked(alert==null && scheduledEventDO.getRangeStartDate()!=null);

    }

    /**
     * Field order matters: createCheckBoxes reads isSchedulable, alert and appliancePKs, so
     * constructors set those first.
     */
    private void init()  {
        schedulerComponent = new SchedulerComponent();
        createCheckBoxes();
        getCommandTabPanel();
    }

    private JPanel createTabPanel() {
        panel = new JPanel(new GridBagLayout());
        // gridy RELATIVE stacks each added component below the previous one in a single full-width
        // column.
        GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        // A command that cannot be scheduled gets an empty panel, and tabbedPane and alertTable
        // stay null.
        if(isSchedulable) {
            panel.add(chbxScheduler, gbc);
            panel.add(chbxAlert, gbc);
            panel.add(createTabbedPane(), gbc);
        }
        return panel;
    }

    public JPanel getCommandTabPanel() {
        if (this.panel == null) {
            createTabPanel();
        }
        return this.panel;
    }

    private JTabbedPane createTabbedPane() {
        tabbedPane = new JTabbedPane();
        // A missing descriptor is treated as non-recurrent.
        schedTab = schedulerComponent.createSchedulerPanel(commandDescriptorDO == null? false : commandDescriptorDO.isRecurrent());
        alertTab = createAlertPanel();
        // The listeners in createCheckBoxes depend on the tab order, scheduler at 0 and alert at
        // 1.
        if(isSchedulable) {
            tabbedPane.add("Scheduler", schedTab);
            tabbedPane.add("Execute on Alert", alertTab);
            tabbedPane.setEnabledAt(0, chbxScheduler.isSelected());
            tabbedPane.setEnabledAt(1, chbxAlert.isSelected());
            if (alert != null) {
                tabbedPane.setSelectedIndex(1);
            }
        }
        
        return tabbedPane;
    }

    private Component createAlertPanel() {
        JScrollPane alertPanel = new ImpactScrollPane(createAlertTable());
        alertPanel.setPreferredSize(new Dimension(alertPanel.getPreferredSize().width, TABLE_HEIGHT));
        return alertPanel;
    }

    private ImpactTable createAlertTable() {
        if (!appliancePKs.isEmpty()) {
            alertTableModel = new DOTableModel(alertFields,
                    ModelUtil.getAlertsForSelectedAppliances(appliancePKs, applianceProductDO.getApplianceProductPK()));
        } else {
            alertTableModel = new DOTableModel(alertFields, new ArrayList<AlertDO.PK>());
        }
        // Single checking keeps at most one alert checked, and the listener below copies the first
        // checked row into alert, or null when none is checked.
        alertTableModel.setSingleChecking(true);
        alertTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                DOTableModel tableModel = (DOTableModel) e.getSource();
                List<? extends DataObject.PK> checkedRows = tableModel.getCheckedRows();
                if (checkedRows != null && !checkedRows.isEmpty()) {
                    alert = DataMap.getInstance().getAlertDO((AlertDO.PK) checkedRows.get(0));
                } else {
                    alert = null;
                }
            }
        });
        // Re-checks a preset alert, for example the alert of an edited event.
        if (alert != null) {
            alertTableModel.setRowChecked(alertTableModel.getRow(alert.getAlertPK()), true);
        }

        alertTable = new ImpactTable(alertTableModel, "AlertNotificationCreationDialog.alertTable");
        alertTable.setEnabled(chbxAlert.isSelected());
        return alertTable;
    }

    DOFieldRepresentation[] alertFields = {
            FieldEnumeration.ALERT_ALERT_NAME,
            FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME,
            FieldEnumeration.ALERT_ALERT_CONTENT,
            FieldEnumeration.ALERT_DOMAIN_NAME_VIEW
    };

    public void setAlertTableRows(List<AlertDO.PK> alertsForSelectedAppliances) {
        if (alertTableModel != null) {
            alertTableModel.setRows(alertsForSelectedAppliances);
        }
    }

    public void setSchedulerAlwaysChecked(boolean checked) {
        schedulerComponent.setAlwaysChecked(checked);
    }

    public SchedulerParams getSchedulerParams() throws SystemException {
        // Null unless scheduling is both possible and chosen.
        if (chbxScheduler.isSelected() && isSchedulable) {
            return schedulerComponent.getSchedulerParams();
        }
        return null;
    }

    public Integer getAlertId() {
        if (!chbxAlert.isSelected()) return null;
        return alert == null ? null : alert.getAlertPK().getPKValue();
    }

    /**
     * The initial selections are made before the listeners are attached, so setup does not run
     * listener code that uses tabbedPane and alertTable before they exist.
     */
    private void createCheckBoxes() {
        chbxScheduler = new JCheckBox("Add Scheduler Conditions");
        chbxScheduler.setSelected(false);
        schedulerComponent.setCheckBox(chbxScheduler);

        chbxAlert = new JCheckBox("Add Alert Conditions");
        chbxAlert.setSelected(false);
        if(isSchedulable) {
            // The always-checked rule applies when no alert is preset and ModelUtil does not
            // report the appliances as commandable.
            schedulerComponent.setAlwaysChecked(alert == null && !ModelUtil.isCommandableAppliances(appliancePKs));

            // The scheduler checkbox can be used only with the SCHEDULER_SCHEDULE_COMMAND
            // privilege.
            chbxScheduler.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND));

            chbxScheduler.setSelected(alert == null && schedulerComponent.isAlwaysChecked());

            chbxScheduler.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    JCheckBox cBox = (JCheckBox) ie.getSource();
                    schedulerComponent.setSchedulerConditionsEnabled();
                    // Re-selects the scheduler box when the user clears it while the alert box is
                    // also off and a condition is required. For example, with always-checked on
                    // and only the scheduler selected, unchecking it fires this listener, which
                    // checks it again.
                    if (schedulerComponent.isAlwaysChecked() && !chbxAlert.isSelected()) {
                        chbxScheduler.setSelected(true);
                        return;
                    }
                    if (cBox.isSelected()) {
                        // Unchecking alert fires the alert listener. The scheduler box is already
                        // selected at that point, so that listener does not force alert back on.
                        chbxAlert.setSelected(false);
                        tabbedPane.setSelectedIndex(0);
                    }
                    tabbedPane.setEnabledAt(0, cBox.isSelected());

                }
            });

            chbxAlert.setSelected(alert != null);

            chbxAlert.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    JCheckBox cBox = (JCheckBox) e.getSource();
                    // Mirrors the scheduler rule: while a condition is required, the alert box
                    // cannot be cleared unless the scheduler box is selected.
                    if (schedulerComponent.isAlwaysChecked() && !chbxScheduler.isSelected()) {
                        cBox.setSelected(true);
                        return;
                    }
                    if (cBox.isSelected()) {
                        chbxScheduler.setSelected(false);
                        tabbedPane.setSelectedIndex(1);
                    }
                    alertTable.setEnabled(cBox.isSelected() && enabled);
                    tabbedPane.setEnabledAt(1, cBox.isSelected());
                }
            });
        }
    }

    /**
     * Duplicates are kept when several commands target the same appliance; an event without
     * commands gives an empty list.
     */
    private List<ApplianceDO.PK> getEventsAppliancePKs(ScheduledEventDO scheduledEventDO) {
        List<ApplianceDO.PK> resultLst = new ArrayList<ApplianceDO.PK>();
        List<ScheduledCommandDO> scheduledCommandDOs = DataMap.getInstance().getScheduledCommandDOs(scheduledEventDO.getScheduledCommandPKs());
        for (ScheduledCommandDO scheduledCommandDO : scheduledCommandDOs) {
            resultLst.add(scheduledCommandDO.getAppliancePK());
        }
        return resultLst;
    }

    public void setSchedulerEnable(boolean b){
        chbxScheduler.setEnabled(b);
        schedulerComponent.setEnable(b);
    }
    public void setAlertTableEnable(boolean b){
        // Builds the tab panel when the alert table does not exist yet and the command is
        // schedulable.
        if (alertTable == null && isSchedulable){
            createTabPanel();
        }
        chbxAlert.setEnabled(b);
        if (alertTable != null) {
            alertTable.setEnabled(b && chbxAlert.isSelected());
        }
    }
    public void setEnabled(boolean b){
        setSchedulerEnable(b);
        setAlertTableEnable(b);
        // Stored last; the two calls above use b directly.
        enabled = b;
    }
}
