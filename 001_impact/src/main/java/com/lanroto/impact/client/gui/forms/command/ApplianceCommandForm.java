/*
 * Modal dialog where the user picks target appliances and parameter values for one plugin command,
 * and sets how it is scheduled. A new command enters through the five-argument constructor. A
 * stored event enters through the re-edit constructors, which derive the product and descriptor
 * from the event's first appliance and lock the tables. buildForm lays out the appliance table,
 * then one control per parameter descriptor, then the scheduling panel of tabPanel. Table
 * selections are written into commandDO at once by listeners; check boxes are copied only when OK
 * runs saveParameters. Callers read commandDO, appliances and formWasCancelled once the dialog has
 * closed.
 */
package com.lanroto.impact.client.gui.forms.command;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ApplianceCommandTabPanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/*
* UI for command descriptor parameters headers etc
* */

public class ApplianceCommandForm extends JDialog {
    /**
     * Command metadata; its parameter descriptors decide which controls buildForm creates.
     */
    public CommandDescriptorDO commandDescriptorDO;
    /**
     * Parameter values for the command; table listeners and saveParameters fill it in place, and
     * callers read it after the dialog closes.
     */
    public CommandDO commandDO;
    /**
     * Set to true only by the Cancel action; closing through OK or the window leaves it false.
     */
    public boolean formWasCancelled;

    /**
     * Descriptors sorted by parameterComparator in buildForm, then walked again by saveParameters
     * in the same order.
     */
    CommandParameterDescriptorDO[] parameters;
    /**
     * Starts as the list passed in. Outside re-edit mode the appliance table listener replaces it
     * with a copy of the checked rows, or null when nothing is checked.
     */
    public List<ApplianceDO.PK> appliances;
    /**
     * Maps each shown parameter to its table or check box so that saveParameters can read the
     * final state; parameters that already had a value get no entry.
     */
    Map<CommandParameterDescriptorDO, Component> controls = new HashMap<CommandParameterDescriptorDO, Component>();
    private ApplianceProductDO applianceProductDO;
    /**
     * Preferred pixel height of each table's scroll pane; the width comes from the scroll pane's
     * own preferred size.
     */
    private static final int TABLE_HEIGHT = 150;
    AlertDO alert;
    DOTableModel appliancesTableModel;

    ImpactTable applianceTable;
    /**
     * True only when built from a scheduled event; it disables every table and hides the Select
     * All and Deselect All buttons.
     */
    private boolean reEditMode;
    /**
     * Must be assigned before the five-argument init runs, because buildForm adds its panel and
     * the appliance listener updates it.
     */
    private ApplianceCommandTabPanel tabPanel;


    /**
     * Saves controls state to commandDO after being closed by OK button
     */
    void saveParameters() {
        // Table-backed parameters are already written by the selection listeners; this loop writes
        // firmware and profile keys again and adds the check box values, which reach commandDO
        // only here.
        for (CommandParameterDescriptorDO parameter : parameters) {
            Object control = controls.get(parameter);
            if (control instanceof ImpactTable) {
                DOTableModel model = (DOTableModel) ((ImpactTable) control).getModel();
                List<? extends DataObject.PK> keys = model.getCheckedRows();
                if (!keys.isEmpty()) {
                    DataObject.PK pk = keys.get(0); // DOTABLEMODEL assumed to be single checking
                    // Only firmware and configuration profile keys are written here; a
                    // configuration backup key is left as its selection listener stored it.
                    if (pk instanceof FirmwareDO.PK) {
                        commandDO.addParameter(parameter, ((FirmwareDO.PK) pk).getPKValue());
                    } else if (pk instanceof ConfigurationProfileDO.PK) {
                        commandDO.addParameter(parameter, ((ConfigurationProfileDO.PK) pk).getPKValue());
                    }
                }
            } else if (control instanceof JCheckBox) {
               // An unchecked box is stored as Boolean.FALSE, not removed, so the parameter always
               // has a value after OK.
               commandDO.addParameter(parameter, Boolean.valueOf(((JCheckBox) control).isSelected()));
            }
        }
    }


    public SchedulerParams getSchedulerParams() throws SystemException {
        // Delegates to the tab panel; the OK action calls this first so that a SystemException
        // stops the dialog before anything is saved.
        return tabPanel.getSchedulerParams();
    }

    public Integer getAlertId() {
        return tabPanel.getAlertId();
    }




    public Map selectedParameters = new HashMap();


    /**
     * OK button; kept as a field so that the table listeners can switch it on and off as the
     * selections change.
     */
    JButton jbOk;

    /**
     * Constructor re-editing an already scheduled event
     * @param scheduledEventDO Scheduled Events information
     * @throws java.awt.HeadlessException
     */
    public ApplianceCommandForm(ScheduledEventDO scheduledEventDO) throws HeadlessException {
        // Modal child of the main frame; init derives everything else from the event.
        super(Main.mainFrame.frame, true);
        init(scheduledEventDO);
    }

    /**
     * Constructor re-editing the event of a scheduled command
     * @param scheduledCommandDO Scheduled command information
     * @throws java.awt.HeadlessException
     */
    public ApplianceCommandForm(ScheduledCommandDO scheduledCommandDO) throws HeadlessException {
        // Looks up the event that owns the command and re-edits that whole event.
        this(DataMap.getInstance().getScheduledEventDO(scheduledCommandDO.getScheduledEventPK()));
    }

    /**
     * Main Desired Contructor using Aplliance, Command and checked appliances info
     * @param applianceProductDO product related to selected appliances
     * @param pCommandDescriptorDO meta information about command to be scheduled
     * @param pCommandDO filled, or empty only command parameters information
     * @param appliances non empty if appliances selected in the maiframe appliance table
     * @param selectedAppliances ids of appliances checked  in the appliance table
     * maybe everything if applicance is null or may be (only) one appliance
     * @throws java.awt.HeadlessException
     */
    public ApplianceCommandForm(ApplianceProductDO applianceProductDO, CommandDescriptorDO pCommandDescriptorDO, CommandDO pCommandDO, List<ApplianceDO.PK> appliances, List<ApplianceDO.PK> selectedAppliances) throws HeadlessException {
        super(Main.mainFrame.frame, true);
        // The tab panel is built before init because buildForm places it in the form.
        tabPanel = new ApplianceCommandTabPanel(applianceProductDO, pCommandDescriptorDO, appliances);
        init(applianceProductDO, pCommandDescriptorDO, pCommandDO, appliances, selectedAppliances);
    }



    private void init(ScheduledEventDO scheduledEventDO) {
        // The stored command supplies both the preset parameter values and the identity used to
        // find its descriptor.
        CommandDO pCommandDO = scheduledEventDO.getCommandDO();
        List<ApplianceDO.PK> result = ModelUtil.getEventsAppliancePKs(scheduledEventDO);
        if(result.isEmpty()){
            // The product and descriptor cannot be found without at least one appliance, so an
            // event with none is rejected.
            throw new IllegalArgumentException("Event should contain at least one command with appliance");
        }
        // The first appliance decides the product, so the code expects every appliance of the
        // event to share it.
        ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(result.get(0));
        ApplianceProductDO pApplianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
        CommandDescriptorDO pCommandDescriptorDO = pApplianceProductDO.getPluginMetaDataDO().findCommandDescriptorByIdentity(pCommandDO.getIdentity());
        // Must be set before the next init call, because buildForm and the appliance table
        // listener read it.
        this.reEditMode= true;
        tabPanel = new ApplianceCommandTabPanel(scheduledEventDO);
        // The event's appliances serve as both the shown rows and the selection, so OK starts
        // enabled when all required parameters are set.
        init(pApplianceProductDO, pCommandDescriptorDO, pCommandDO, result, result);

   }


    private void init(ApplianceProductDO applianceProductDO, CommandDescriptorDO pCommandDescriptorDO, CommandDO pCommandDO, List<ApplianceDO.PK> appliances, List<ApplianceDO.PK> selectedAppliances) {
        // Stores the inputs first, because buildForm and hasUnsettedRequredCommandParams read
        // these fields.
        this.applianceProductDO = applianceProductDO;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        commandDescriptorDO = pCommandDescriptorDO;
        commandDO = pCommandDO;
        this.appliances = appliances;

        // Reset here so that a dialog opened for re-editing starts as not cancelled.
        formWasCancelled = false;
        JPanel jpFooter = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jbOk = new JButton(new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // getSchedulerParams is called only for its check; on SystemException the message
                // is shown, nothing is saved and the dialog stays open.
                try {
                    getSchedulerParams();
                    saveParameters();
                    setVisible(false);
                    dispose();
                } catch (SystemException se) {
                    showErrorMessage(se.getMessage());
                }
            }
        });
        jbOk.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);

        JButton jbCancel = new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                // Callers must test this flag, because commandDO may already hold table selections
                // made before Cancel.
                formWasCancelled = true;
                setVisible(false);
                dispose();
            }
        });
        jbCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        jpFooter.add(jbOk);
        jpFooter.add(jbCancel);

        getContentPane().setLayout(new BorderLayout());
        ImpactScrollPane jsp = (ImpactScrollPane) buildForm();
        getContentPane().add(jsp, BorderLayout.CENTER);

        getContentPane().add(jpFooter, BorderLayout.SOUTH);
        // OK starts enabled only when no required parameter is missing and at least one appliance
        // is selected; later updates from the listeners only check
        // hasUnsettedRequredCommandParams.
        jbOk.setEnabled(!hasUnsettedRequredCommandParams() && selectedAppliances != null && !selectedAppliances.isEmpty());
        setTitle(commandDescriptorDO.getName());
        pack();
    }

    /**
     * Checks command paremeters if all non-null
     * @return if has unseted required command paremeters, or appliances not specified
     */
    boolean hasUnsettedRequredCommandParams() {
        // Returns true when no appliance is checked. Otherwise it returns true at the first
        // required descriptor with no value in commandDO. Check boxes write their values only in
        // saveParameters, so a box does not count here until a value already exists.
        if (appliances == null) return true;
        CommandParameterDescriptorDO[] parameterDescriptors = commandDescriptorDO.getParameterDescriptors();
        for (CommandParameterDescriptorDO parameterDescriptor : parameterDescriptors) {
            if (parameterDescriptor.isRequired()) {
                if (commandDO.getParameter(parameterDescriptor) == null) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Orders descriptors by the position of their type in parameterOrder. This keeps tables above
     * check boxes and puts firmware before the boolean parameters that read needRebootDefault.
     */
    Comparator<CommandParameterDescriptorDO> parameterComparator = new Comparator<CommandParameterDescriptorDO>() {
        // parameter types in display order: firmware, configuration profile, configuration backup, check box
        int[] parameterOrder = {11,
                10,
                12,
                2,
                };

        int indexof(int value) {
            // Returns -1 for a type that is not listed, so such descriptors sort ahead of every
            // listed type.
            for (int i = parameterOrder.length - 1; i >= 0; i--) {
                if (parameterOrder[i] == value) return i;
            }
            return -1;
        }

        public int compare(CommandParameterDescriptorDO o1, CommandParameterDescriptorDO o2) {
            // A null descriptor sorts after every non-null one, and two nulls are equal.
            if (o1 == null) {
                if (o2 == null) return 0;
                return 1;
            }
            if (o2 == null) return -1;
            int index1 = indexof(o1.getType());
            int index2 = indexof(o2.getType());
            // The difference of the two positions is the result; for example, positions 0 and 3
            // give -3, so the first descriptor comes first.
            return index1 - index2;
        }
    };

    /**
     * Builds the Form with available command parameters
     * @return Container with the relevant form/controls
     */
    public Container buildForm() {
        // Becomes true once a firmware table is shown. Only boolean parameters handled later in
        // the loop see it, so the sort order matters.
        boolean needRebootDefault = false;

        parameters = commandDescriptorDO.getParameterDescriptors();
        // Sorted in place, so the order stored in parameters matches the order of the controls on
        // screen.
        java.util.Arrays.sort(parameters, parameterComparator);

        JPanel panel = new JPanel(new GridBagLayout());

        // gridx 0 with RELATIVE gridy stacks each added control below the previous one in a single
        // column; weighty is changed per control type below.
        GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
        gbc.weighty = 0;

        /* adding appliance table with selectAll/Deselect ALL */
        createApplianceTable();
        ImpactScrollPane jsp = new ImpactScrollPane(applianceTable);
        // When re-editing, the appliances are fixed and their table cannot be changed.
        applianceTable.setEnabled(!reEditMode);
        Dimension newDim = new Dimension(jsp.getPreferredSize().width, TABLE_HEIGHT);
        jsp.setPreferredSize(newDim);

        if (!reEditMode) {
            Box actionsBox = Box.createHorizontalBox();
            actionsBox.add(new ToolBarButton(
                    new ImpactAction("Select All", "/24/select-all.gif") {
                        public void actionPerformed(ActionEvent e) {
                            appliancesTableModel.selectAll();
                        }
                    }
            ));

            actionsBox.add(new ToolBarButton(
                    new ImpactAction("Deselect All", "/24/unselect.gif") {
                        public void actionPerformed(ActionEvent e) {
                            appliancesTableModel.unselectAll();
                        }
                    }
            ));
            panel.add(actionsBox, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        }
        // This scroll pane gets weighty 1 so the appliance table takes extra vertical space.
        panel.add(jsp, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));

        //end adding appliance table with selectAll/Deselect ALL  to panel

        /* adding command specific parameter forms */
        for (CommandParameterDescriptorDO parameter : parameters) {
            // The applianceTable field is reused for each parameter table, so after the loop it
            // holds the last table built; the appliance table itself stays reachable through
            // appliancesTableModel.
            switch (parameter.getType()) {
                case CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE:
                    /* All Config Profiles  */
                    DOTableModel configurationProfilesTableModel = new DOTableModel(configurationProfileFlds);
                    applianceTable = new ImpactTable(configurationProfilesTableModel, "ApplianceCommandForm.configurationProfileTable");
                    // Profiles come from the domain of the first appliance together with shared
                    // profiles; with no appliances the table stays empty but still gets its
                    // setter.
                    if (appliances != null && !appliances.isEmpty()) {
                         ApplianceDO firstApplianceDO = DataMap.getInstance().getApplianceDO(appliances.get(0));
                         List<ConfigurationProfileDO.PK> all = new ArrayList<ConfigurationProfileDO.PK>(
                                 ModelUtil.selectConfigurationProfileKeysAndShared(
                                         CollectionUtils.<DomainDO.PK>createList(firstApplianceDO.getDomainPK()), true));
                         // keep only profiles attached and not empty for every appliance
                         if (reEditMode) {
                             // When re-editing, a profile stays in the list only if it is
                             // attached, and not empty, on every appliance of the event; one
                             // appliance lacking it removes it.
                             for (ApplianceDO.PK appliance : appliances) {
                                 all.retainAll(ModelUtil.selectNotEmptyProfiles(ModelUtil.getAttachedConfigurationProfiles(CollectionUtils.<ApplianceDO.PK>createList(appliance))));
                             }
                         }

                         configurationProfilesTableModel.setRows(all);
                           List<ConfigurationProfileDO.PK> selectedProfilesPks;
                         // When re-editing, the profile already stored in the command is
                         // pre-checked; for a new command, the profiles selected in the main frame
                         // are pre-checked.
                         if (reEditMode) {
                           selectedProfilesPks = new ArrayList<ConfigurationProfileDO.PK>();
                           selectedProfilesPks.add(new ConfigurationProfileDO.PK((Integer)commandDO.getParameter(parameter)));
                         } else {
                             selectedProfilesPks = Main.mainFrame.mainFrameController.getSelectedConfigurationProfilePKs();
                         }
                        addTableModelParameterSetter(applianceTable, parameter);
                        if (selectedProfilesPks != null && !selectedProfilesPks.isEmpty()) {
                          configurationProfilesTableModel.setRowsChecked(selectedProfilesPks, true);
                        }
                    } else {
                          System.out.println("WARNING: both conf. profile and appliances unspecified");
                          addTableModelParameterSetter(applianceTable, parameter);
                      }
                    controls.put(parameter, applianceTable);

                    // Single checking keeps at most one profile checked, which the setter and
                    // saveParameters rely on when they take the first checked key.
                    configurationProfilesTableModel.setSingleChecking(true);
                    applianceTable.setOpaque(false);
                    applianceTable.setEnabled(!reEditMode);
                    // Tables get weighty 1 so they share spare height, while check boxes reset it
                    // to 0.
                    gbc.weighty = 1;
                    jsp = new ImpactScrollPane(applianceTable);
                    newDim = new Dimension(jsp.getPreferredSize().width, TABLE_HEIGHT);
                    jsp.setPreferredSize(newDim);
                    panel.add(jsp, gbc);
                    break;
                case CommandParameterDescriptorDO.FIRMWARE_TYPE:
                    // A firmware that is already set in the command gets no table and no entry in
                    // controls, so saveParameters keeps the stored value.
                    if (commandDO.getParameter(parameter) == null) {
                        /* All firmwares of the product */
                        DOTableModel firmwaresTableModel = new DOTableModel(firmwareFlds);
                        applianceTable = new ImpactTable(firmwaresTableModel, "ApplianceCommandForm.firmwareTable");
                        addTableModelParameterSetter(applianceTable, parameter);
                        // Rows are every firmware of the product, whatever revision the appliances
                        // run.
                        firmwaresTableModel.setRows(applianceProductDO.getFirmwarePKs());
                        controls.put(parameter, applianceTable);
                        firmwaresTableModel.setSingleChecking(true);
                        applianceTable.setOpaque(false);
                        applianceTable.setEnabled(!reEditMode);
                        gbc.weighty = 1;
                        jsp = new ImpactScrollPane(applianceTable);
                        newDim = new Dimension(jsp.getPreferredSize().width, TABLE_HEIGHT);
                        jsp.setPreferredSize(newDim);
                        panel.add(jsp, gbc);
                        // Causes a later boolean parameter named Need Reboot to start checked.
                        needRebootDefault = true;
                    }
                    break;
                case CommandParameterDescriptorDO.BOOLEAN_TYPE:
                    // A boolean that already has a value gets no check box, so its stored value is
                    // kept.
                    if (commandDO.getParameter(parameter) == null) {
                        gbc.weighty = 0;
                        JCheckBox jcb = new JCheckBox(parameter.getName());
                        // Pre-checked only when a firmware table was shown earlier in this loop
                        // and the name matches exactly.
                        if (needRebootDefault && parameter.getName().equals("Need Reboot")) {
                            jcb.setSelected(true);
                        }
                        controls.put(parameter, jcb);
                        panel.add(jcb, gbc);
                    }
                    break;
                case CommandParameterDescriptorDO.CONFIGURATION_BACKUP_TYPE:
                    /* All Config Backups */
                    DOTableModel configBackuptableModel = new DOTableModel(configurationBackupFlds);
                    // Unlike firmware, this table is built even when the command already holds a
                    // backup, so the stored backup can be shown checked.
                    applianceTable = new ImpactTable(configBackuptableModel, "ApplianceCommandForm.configurationBackupTable");
                    if (appliances != null && !appliances.isEmpty()) {
                        ApplianceDO firstApplianceDO = DataMap.getInstance().getApplianceDO(appliances.get(0));
                        // Backups are listed only for the first appliance, even when several are
                        // selected.
                        configBackuptableModel.setRows(ModelUtil.getLazilyInitializedConfigurationBackupPKs(firstApplianceDO));
                        // The stored value is treated as an Integer key and wrapped in a backup
                        // key so that its row shows checked.
                        if (commandDO.getParameter(parameter) != null) {
                            List<ConfigurationBackupDO.PK> selected = CollectionUtils.createList(new ConfigurationBackupDO.PK((Integer) commandDO.getParameter(parameter)));
                            configBackuptableModel.setRowsChecked(selected, true);
                        }
                    } else {
                        System.out.println("WARNING: both conf. backup and appliances unspecified");
                    }
                    // The setter is attached after the rows are pre-checked, unlike in the profile
                    // case.
                    addTableModelParameterSetter(applianceTable, parameter);
                    controls.put(parameter, applianceTable);
                    configBackuptableModel.setSingleChecking(true);
                    applianceTable.setOpaque(false);
                    applianceTable.setEnabled(!reEditMode);
                    gbc.weighty = 1;
                    jsp = new ImpactScrollPane(applianceTable);
                    newDim = new Dimension(jsp.getPreferredSize().width, TABLE_HEIGHT);
                    jsp.setPreferredSize(newDim);
                    panel.add(jsp, gbc);
                    break;
            }
        }
         // The scheduling panel takes whatever weighty the last control left in gbc.
         panel.add(tabPanel.getCommandTabPanel(), gbc);
        ImpactScrollPane pane = new ImpactScrollPane(panel);
        Dimension prefferedSize = pane.getPreferredSize();
        // The scroll pane gets a preferred size of at least 500 pixels wide and 64 high, so a form
        // with few parameters does not open too small.
        if (prefferedSize.width < 500) prefferedSize.width = 500;
        if (prefferedSize.height < 64*1) prefferedSize.height  = 64*1;
        pane.setPreferredSize(prefferedSize);
        return pane;
    }



    private ImpactTable createApplianceTable() {
        appliancesTableModel = new DOTableModel(appliancesFlds);
        applianceTable = new ImpactTable(appliancesTableModel, "ApplianceCommandForm.appliancesTable");
        // With no appliance list given, every non-tentative appliance of the product is offered;
        // otherwise only the given appliances are shown.
        appliancesTableModel.setRows(appliances == null
                ? ModelUtil.getLazilyInitializedNotTentativeAppliancePKs(applianceProductDO)
                : appliances
        );
        // Several appliances can be checked at once, unlike the single-choice parameter tables.
        appliancesTableModel.setSingleChecking(false);
        // The listener is attached before the rows are pre-checked, so every later change to the
        // checks updates the appliances, the alerts and the OK state.
        appliancesTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // When re-editing, the appliance list is fixed and nothing is recomputed.
                if (reEditMode) return;
                DOTableModel tableModel = (DOTableModel) e.getSource();
                List<? extends DataObject.PK> checkedRows = tableModel.getCheckedRows();
                if (checkedRows != null && !checkedRows.isEmpty()) {
                    ApplianceCommandForm.this.appliances = new ArrayList<ApplianceDO.PK>((List<ApplianceDO.PK>) checkedRows);
                } else {
                    // Null rather than an empty list, which hasUnsettedRequredCommandParams treats
                    // as missing appliances.
                    ApplianceCommandForm.this.appliances = null;
                }
                // Alerts are recomputed for the checked appliances within this product.
                tabPanel.setAlertTableRows(ModelUtil.getAlertsForSelectedAppliances(appliances, applianceProductDO.getApplianceProductPK()));
                // The tab panel is told to keep scheduling always checked when alert is null and
                // the checked appliances are not commandable.
                tabPanel.setSchedulerAlwaysChecked(alert == null && !ModelUtil.isCommandableAppliances(ApplianceCommandForm.this.appliances));
                jbOk.setEnabled(!hasUnsettedRequredCommandParams());
            }
        });
        // Every row passed in is pre-checked, so by default the command targets every given
        // appliance.
        if (appliances != null && !appliances.isEmpty()) {
            appliancesTableModel.setRowsChecked(appliances, true);
        }
        applianceTable.setOpaque(false);
        return applianceTable;
    }

    private void addTableModelParameterSetter(ImpactTable table, final CommandParameterDescriptorDO parameter) {
        ((DOTableModel) table.getModel()).addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                DOTableModel tableModel = (DOTableModel) table.getModel();
                List<? extends DataObject.PK> checkedRows = tableModel.getCheckedRows();
                // The key value of the first checked row becomes the parameter value; with nothing
                // checked the parameter is removed, which disables OK if it is required.
                if (checkedRows != null && !checkedRows.isEmpty()) {
                    commandDO.addParameter(parameter, (Serializable) checkedRows.get(0).getKeyValue());
                } else commandDO.removeParameter(parameter);
                jbOk.setEnabled(!hasUnsettedRequredCommandParams());
            }
        });
    }




    /**
     * Shows a input validation error messages
     * @param msg String message
     */
    public void showErrorMessage(String msg) {
        // Shown as a modal error dialog over this form, with the title taken from the resource
        // bundle.
        JOptionPane.showMessageDialog(this,
                msg,
                ResourceFactory.getMessage("ApplianceOperationForm.ERROR_Title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Columns of the appliance table.
     */
    DOFieldRepresentation[] appliancesFlds = {
            FieldEnumeration.APPLIANCE_NAME,
            FieldEnumeration.APPLIANCE_SERIAL_NUMBER,
            FieldEnumeration.APPLIANCE_DOMAIN_NAME,
            FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME,
            FieldEnumeration.APPLIANCE_FW_REVISION
    };

    /**
     * Columns of the firmware table.
     */
    DOFieldRepresentation[] firmwareFlds = {
            FieldEnumeration.FIRMWARE_FW_REVISION,
            FieldEnumeration.FIRMWARE_APPLIANCE_PRODUCT_PRODUCT_NAME,
            FieldEnumeration.FIRMWARE_FILE_NAME,
            FieldEnumeration.FIRMWARE_FILE_SIZE,
            FieldEnumeration.FIRMWARE_DESCRIPTION
    };

    /**
     * Columns of the configuration profile table.
     */
    DOFieldRepresentation[] configurationProfileFlds = {
            FieldEnumeration.CONFIGURATION_PROFILE_NAME,
            FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME,
            FieldEnumeration.CONFIGURATION_PROFILE_IS_SHARED,
            FieldEnumeration.CONFIGURATION_PROFILE_CREATED,
            FieldEnumeration.CONFIGURATION_PROFILE_UPDATED,
            FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION,
            FieldEnumeration.CONFIGURATION_PROFILE_CONTENT_SIZE,
    };
    /**
     * Columns of the configuration backup table: backup date and content size.
     */
    DOFieldRepresentation[] configurationBackupFlds = {
            FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE,
            FieldEnumeration.CONFIGURATION_BACKUP_CONTENT_SIZE,

    };

    /**
     * Columns for showing alerts.
     */
    DOFieldRepresentation[] alertFields = {
            FieldEnumeration.ALERT_ALERT_NAME,
            FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME,
            FieldEnumeration.ALERT_ALERT_CONTENT,
            FieldEnumeration.ALERT_DOMAIN_NAME_VIEW
    };
}
