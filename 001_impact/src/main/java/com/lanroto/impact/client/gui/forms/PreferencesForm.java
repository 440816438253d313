/*
 * Modal preferences dialog that copies settings from Configuration into its widgets, lets the user
 * edit them, and on OK writes them back and saves. The constructor must call buildGUI before
 * setFields, because setFields fills the widgets that buildGUI creates; getFields does the reverse
 * mapping and ends by saving. The Go To Appliance section keeps service/command pairs in a
 * ProtocolTableModel. Toolbar buttons edit that list through the nested GoToApplianceDialog, or
 * export and import it as a properties file. The nested dialog edits one service name and its
 * command, keeps OK disabled for a blank or duplicate name, and returns the result through
 * getGtaService, which stays null when the user cancels.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.GTAHandler;
import com.lanroto.impact.client.gui.GTAService;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.TimeSpinner;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.util.OrderedProperties;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.lang.StringUtils;

public class PreferencesForm extends JDialog {

    protected JPanel programsPanel;
    protected JPanel goToAppliancePanel;
    protected JPanel viewPanel;
    protected JPanel refreshPanel;
    protected JPanel accountParamPanel;
    protected JTextField tfBrowser;
    protected TimeSpinner tsRefreshTime;
    protected JTextField tfGmAddress;
    protected JTextField tfLmDomain;
    protected JComboBox cbApplianceName;
    /**
     * Holds the edited service list while the dialog is open; Configuration only receives it when
     * getFields runs on OK.
     */
    protected ProtocolTableModel tableModel;
    protected JTable table;
    private ToolBarButton removeProtocol;
    private ToolBarButton editProtocol;
    /**
     * Package-private row of toolbar buttons; addToolPanelItem adds every button to this panel, so
     * it must be created before the first call.
     */
    JPanel toolPanel;

    /**
     * buildGUI also makes the dialog modal, so a caller's setVisible(true) blocks until OK, Cancel
     * or the window close disposes it.
     */
    public PreferencesForm(Frame owner) throws HeadlessException {
        super(owner);
        buildGUI();
        setFields();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Only a chosen file changes the field; if the chooser is dismissed, getSelectedFile is null
     * and the current browser path stays.
     */
    public void selectBrowser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.showDialog(this, "OK");
        if (fileChooser.getSelectedFile() != null) {
            tfBrowser.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Settings are saved before the dialog closes, and the trees are refreshed afterwards so they
     * pick up the new caption and service settings.
     */
    public void ok() {
        getFields();
        setVisible(false);
        dispose();
        Main.mainFrame.mainFrameController.refreshTrees();
        // Sets a flag on the appliance search panel, reached through a long field chain; any
        // exception along that chain is caught, so closing the dialog still completes.
        try {
            Main.mainFrame.mainFrameController.getInternalFrame().leftControlPanel.appliancesControl.searchPanel.isChanged = true;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Closes without calling getFields, so edits in the widgets and the table are dropped and
     * Configuration keeps its stored values.
     */
    public void cancel() {
        setVisible(false);
        dispose();
    }

    /**
     * Builds one command line from the configured browser path and the quoted help address, then
     * starts it as an external process. A failure is reported both in the status bar and in a
     * modal error box.
     */
    public void help() {
        try {
            String url = "http://www.docs.example/help";
            Runtime.getRuntime().exec(Configuration.getWebBrowser() + " \"" + url + " \"");
        } catch (Exception e) {
            Main.mainFrame.statusBar.showError("Unable to open web browser", e);
            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Unable to open web browser", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reloads the configuration first, so the dialog shows the stored values rather than any
     * unsaved in-memory state. The combo box index is used directly as the caption id, so the
     * stored id must be a valid index into APPLIANCE_CAPTIONS.
     */
    public void setFields() {
        Configuration.loadConfiguration();
        tfBrowser.setText(Configuration.getWebBrowser());
        cbApplianceName.setSelectedIndex(Configuration.getApplianceCaptionId());
        tsRefreshTime.setTime(Configuration.getRefreshTime());
        tableModel.setProtocols(Configuration.getProtocolCommands());
        tfGmAddress.setText(Configuration.getAccountGmAddress());
        tfLmDomain.setText(Configuration.getAccountLmDomain());
    }

    /**
     * Mirror of setFields. The combo box index is stored as the caption id, the table model's list
     * replaces the protocol commands, and saveConfiguration runs last, after every setter has run.
     */
    public void getFields() {
        Configuration.setWebBrowser(tfBrowser.getText());
        Configuration.setApplianceCaptionId(cbApplianceName.getSelectedIndex());
        Configuration.setRefreshTime(tsRefreshTime.getTime());
        Configuration.setAccountGmAddress(tfGmAddress.getText());
        Configuration.setAccountLmDomain(tfLmDomain.getText());
        Configuration.setProtocolCommands(tableModel.getProtocols());
        Configuration.saveConfiguration();
    }

    /**
     * One GridBagConstraints object is reused for the panels of all sections. Each section resets
     * only the fields it depends on, so a value left over from an earlier section still applies
     * unless it is set again.
     */
    public void buildGUI() {
        GridBagConstraints gbc = new GridBagConstraints();
        programsPanel = new JPanel(new GridBagLayout());
//panel getting browser
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 7;
        // A negative top inset pulls the row up by 2 pixels inside the titled border; the next
        // sections set the same value.
        gbc.insets.top = -2;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        JLabel label = new JLabel(ResourceFactory.getMessage("Preferences.WebBrowser") + ":");
        programsPanel.add(label, gbc);
        // The text field gets all the extra width (weightx 1.0), while the label before it and the
        // browse button after it stay at their preferred sizes.
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfBrowser = new JTextField();
        tfBrowser.setColumns(1);
        programsPanel.add(tfBrowser, gbc);
        JButton browserButton = new JButton(new ImpactAction(ResourceFactory.getMessage("Preferences.Browse")) {
            public void actionPerformed(ActionEvent e) {
                selectBrowser();
            }
        });
        browserButton.setPreferredSize(new Dimension(20, 18));
        browserButton.setFocusPainted(false);
        gbc.weightx = 0.0;
        programsPanel.add(browserButton, gbc);
//panel Go To Appliance
        goToAppliancePanel = new JPanel(new GridBagLayout());
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 7;
        gbc.insets.top = -2;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        // gridy is set twice; only the value 2 takes effect, so the toolbar sits above the table,
        // which is placed at gridy 3.
        gbc.gridy = 2;
        toolPanel = new JPanel(new GridBagLayout());
        final ToolBarButton addProtocol = new ToolBarButton(new ImpactAction("Add Go To Appliance Service", "/24/add.gif") {
            public void actionPerformed(ActionEvent e) {
                // The current list is passed in so the new service name can be checked against the
                // existing names. A null result means the dialog was cancelled, and the table is
                // left unchanged.
                GoToApplianceDialog goToApplianceDialog = new GoToApplianceDialog(PreferencesForm.this, "Add Go To Appliance Service", tableModel.getProtocols());
                goToApplianceDialog.setVisible(true);
                if (goToApplianceDialog.getGtaService() != null) {
                    tableModel.addProtocol(goToApplianceDialog.getGtaService());
                    refreshSelection();
                }
            }
        });
        addToolPanelItem(addProtocol, false);

        removeProtocol = new ToolBarButton(new ImpactAction("Remove Go To Appliance Service", "/24/remove.gif") {
            public void actionPerformed(ActionEvent e) {
                // The index is saved before removal because removing the row changes the table's
                // selection. Afterwards the same index is reselected if it still exists, otherwise
                // the one before it. Example: with 3 rows and row 2 selected, 2 rows remain, 2 < 2
                // fails, so row 1 is selected.
                int selectedRow = table.getSelectedRow();
                ((ProtocolTableModel) table.getModel()).removeProtocol(table.getSelectedRow());
                if (selectedRow < table.getRowCount()) {
                    table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                } else if (selectedRow > 0) {
                    table.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
                }
                refreshSelection();
            }
        });
        addToolPanelItem(removeProtocol, false);

        editProtocol = new ToolBarButton(new ImpactAction("Edit Go To Appliance Service",
                "/24/tree-edit.gif") {
            public void actionPerformed(ActionEvent e) {
                // Row 0 opens with its service name read-only (the editable flag is selectedRow !=
                // 0), so only its command can change; every other row can also be renamed.
                GTAService protocol = ((ProtocolTableModel) table.getModel()).getProtocol(table.getSelectedRow());
                GoToApplianceDialog goToApplianceDialog = new GoToApplianceDialog(PreferencesForm.this, "Edit Go To Appliance Service",
                        protocol, table.getSelectedRow() != 0, tableModel.getProtocols());
                goToApplianceDialog.setVisible(true);
                if (goToApplianceDialog.getGtaService() != null) {
                    // The row is read again after the modal dialog closes; the selection cannot
                    // change while the modal dialog is open, so this is the row that was edited.
                    tableModel.updateProtocol(table.getSelectedRow(), goToApplianceDialog.getGtaService());
                    refreshSelection();
                }
            }
        });
        addToolPanelItem(editProtocol, false);

        final ToolBarButton exportProtocol = new ToolBarButton(new ImpactAction("Export Go To Appliance Service",
                "/24/export.gif") {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Export Go To Appliance Service");
                int returnVal = fc.showSaveDialog(PreferencesForm.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    System.out.println("Opening: " + file.getName());
                    // Each row becomes one property, with the service name as key and the command
                    // as value. If two rows share a service name, the later one overwrites the
                    // earlier one in the properties set.
                    List<GTAService> list = tableModel.getProtocols();
                    OrderedProperties properties = new OrderedProperties();
                    for(GTAService protocol : list){
                        properties.setProperty(protocol.getService(), protocol.getCommand());
                    }
                    try {
                        // The finally block closes the stream even when store fails; open or write
                        // errors are only printed to the console, and nothing is shown to the
                        // user.
                        OutputStream os = new FileOutputStream(file);
                        try {
                            properties.store(os, "");
                        } finally {
                            os.close();
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        addToolPanelItem(exportProtocol, false);

        final ToolBarButton importProtocol = new ToolBarButton(new ImpactAction("Import Go To Appliance Service",
                "/24/import.gif") {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Import Go To Appliance Service");
                int returnVal = fc.showOpenDialog(PreferencesForm.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    // The console message says "Save" on import and "Opening" on export; these
                    // texts only go to standard output.
                    System.out.println("Save: " + file.getName());
                    OrderedProperties properties = new OrderedProperties();
                    try {
                        InputStream is = new FileInputStream(file);
                        try {
                            properties.load(is);
                        } finally {
                            is.close();
                        }
                        // The message appears only when the file has no entries, since an empty
                        // set cannot contain the key either. Any file with at least one entry
                        // replaces the whole table, with no merge into the existing rows.
                        if(!properties.containsKey("<default>") && !(properties.size()>0)){
                            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Propertie file is corrupted");
                        }else {
                            List<GTAService> list =  new ArrayList<GTAService>();
                            // Rows are built in the order entrySet returns the entries, and each
                            // key becomes a service and each value its command.
                            for(Map.Entry<String, String> entry : properties.entrySet()){
                                list.add(new GTAService(entry.getKey(), entry.getValue()));
                            }
                            tableModel.setProtocols(list);
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        addToolPanelItem(importProtocol, true);
        gbc.insets.top =3;
        goToAppliancePanel.add(toolPanel, gbc);
        // The table is created after the toolbar buttons because its selection listener calls
        // refreshSelection, which uses removeProtocol and editProtocol.
        tableModel = new ProtocolTableModel();
        table = new JTable(tableModel);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshSelection();
            }
        });
        gbc.insets.top = 0;
        gbc.gridy = 3;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        // With auto-resize off, the fixed column widths of 100 and 290 can add up to more than the
        // viewport, in which case the scroll pane scrolls horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(290);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(400, 110));
        goToAppliancePanel.add(scroll, gbc);
        gbc.gridy = 4;
        gbc.weighty = 0.0;
//panel View
        viewPanel = new JPanel(new GridBagLayout());
//label show appliance as
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 0;
        gbc.insets.top = -2;
        label = new JLabel(ResourceFactory.getMessage("Preferences.ShowApplianceNameAs") + ":");
        viewPanel.add(label, gbc);
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The order of APPLIANCE_CAPTIONS defines the caption ids, because setFields and getFields
        // convert between id and index one to one.
        cbApplianceName = new JComboBox<>(Configuration.APPLIANCE_CAPTIONS);
        cbApplianceName.setPreferredSize(new Dimension(1, 18));
        viewPanel.add(cbApplianceName, gbc);
//panel getting refresh time
        refreshPanel = new JPanel(new GridBagLayout());
//label refresh every >>  
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 0;
        gbc.insets.top = -2;
        label = new JLabel(ResourceFactory.getMessage("Preferences.RefreshEvery") + ":");
        refreshPanel.add(label, gbc);
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tsRefreshTime = new TimeSpinner();
        // The spinner's minimum is set to 30, so getFields cannot store a refresh time below that
        // limit.
        tsRefreshTime.setMinTime(30);
        tsRefreshTime.setPreferredSize(new Dimension(1, 18));
        refreshPanel.add(tsRefreshTime, gbc);
//panel getting GM Server address
        accountParamPanel = new JPanel(new GridBagLayout());
//label GM Server Address >>
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 7;
        gbc.insets.top = -2;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        label = new JLabel(ResourceFactory.getMessage("Preferences.AccountGmAddress") + ":");
        accountParamPanel.add(label, gbc);
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfGmAddress = new JTextField();
        accountParamPanel.add(tfGmAddress, gbc);
//getting LM Server domain
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        label = new JLabel(ResourceFactory.getMessage("Preferences.AccountLmDomain") + ":");
        accountParamPanel.add(label, gbc);
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfLmDomain = new JTextField();
        accountParamPanel.add(tfLmDomain, gbc);
//buttons
        JButton okButton = new JButton(new ImpactAction(ResourceFactory.getMessage("Preferences.OK")) {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        okButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        JButton cancelButton = new JButton(new ImpactAction(ResourceFactory.getMessage("Preferences.Cancel")) {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        JButton helpButton = new JButton(new ImpactAction(ResourceFactory.getMessage("Preferences.Help")) {
            public void actionPerformed(ActionEvent e) {
                help();
            }
        });
        helpButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        // Modality is set here rather than in the constructor, so any path that builds the GUI
        // also gets a blocking dialog.
        setModal(true);
        JPanel borderPanel = new JPanel();
        borderPanel.setLayout(new GridBagLayout());
        borderPanel.setBorder(BorderFactory.createEmptyBorder(2, 7, 4, 7));
        getContentPane().add(borderPanel);
//set Titled borders for inner panels
        Color darkColor = Color.getHSBColor(0.0f, 0.0f, 0.5f);
        Color lightColor = Color.getHSBColor(0.0f, 0.0f, 1.0f);
        Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED, darkColor, lightColor, lightColor, darkColor);
        programsPanel.setBorder(BorderFactory.createTitledBorder(border, ResourceFactory.getMessage("Preferences.Programs")));
        goToAppliancePanel.setBorder(BorderFactory.createTitledBorder(border, ResourceFactory.getMessage("Preferences.GoToAppliance")));
        viewPanel.setBorder(BorderFactory.createTitledBorder(border, ResourceFactory.getMessage("Preferences.View")));
        refreshPanel.setBorder(BorderFactory.createTitledBorder(border, ResourceFactory.getMessage("Preferences.RefreshTime")));
        accountParamPanel.setBorder(BorderFactory.createTitledBorder(border, ResourceFactory.getMessage("Preferences.AccountParameters")));
        // A separate constraints object places the five sections and the button row in one column
        // (gridx 0, rows added one after another). Only the Go To Appliance section has weighty
        // 1.0, so it alone grows when the dialog gets taller.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.weightx = 1.0;
        gbc1.fill = GridBagConstraints.BOTH;
        borderPanel.add(programsPanel, gbc1);
        gbc1.weighty = 1.0;
        borderPanel.add(goToAppliancePanel, gbc1);
        gbc1.weighty = 0.0;
        borderPanel.add(viewPanel, gbc1);
        borderPanel.add(refreshPanel, gbc1);
        borderPanel.add(accountParamPanel, gbc1);
        JPanel buttonsInternalPanel = new JPanel();
        buttonsInternalPanel.add(okButton);
        buttonsInternalPanel.add(cancelButton);
        buttonsInternalPanel.add(helpButton);
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, -3));
        buttonsPanel.add(buttonsInternalPanel, BorderLayout.EAST);
        borderPanel.add(buttonsPanel, gbc1);
        setTitle(ResourceFactory.getMessage("Preferences.Preferences"));
        pack();
        // Centers the dialog after pack has fixed its size. Example: on a 1920x1080 screen a
        // 520x600 dialog is placed at (700, 240).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        getRootPane().setDefaultButton(okButton);
        // Sets the initial button states: with no row selected yet, Remove and Edit both start
        // disabled.
        refreshSelection();
    }

    /**
     * Row 0 can be edited but never removed, so the first service always stays in the list; -1
     * means no selection and disables both buttons.
     */
    public void refreshSelection(){
        removeProtocol.setEnabled(table.getSelectedRow() != -1 &&  table.getSelectedRow() != 0);
        editProtocol.setEnabled(table.getSelectedRow() != -1);
    }
    
    /**
     * Only the last item gets horizontal weight, so it takes all the spare width and the buttons
     * stay packed to the left.
     */
    protected void addToolPanelItem(Component item, boolean isLast) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = isLast ? 1.0: 0.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = 1.0;
        gbc.insets.top = 1;
        gbc.insets.bottom = 2;
        gbc.insets.left = 1;
        gbc.insets.right = 1;
        toolPanel.add(item, gbc);
    }
    /**
     * Runs the dialog on its own with no owner; because the dialog is modal, setVisible blocks
     * until it closes, and then the JVM exits.
     */
    public static void main(String args[]) throws Exception {
        // Create an dialog instance.
        PreferencesForm dlg = new PreferencesForm(null);

        // Show it.
        dlg.setVisible(true);
        // Quit application after dislose the dialog.
        System.exit(0);
    }
    /**
     * Inner (non-static) dialog, so it reads the outer form's state and keeps a reference to it.
     * The caller shows it modally and then reads getGtaService: null means cancelled, otherwise it
     * holds the lowercased service name and the command text.
     */
    class GoToApplianceDialog extends JDialog {
        private JTextArea commandArea;
        private JTextField protocol;
        private GTAService gtaService;
        /**
         * Working copy of the names already in use, checked by validateOK; the edit constructor
         * blanks the entry being edited in this copy.
         */
        private List<GTAService> existingProtocols;

        protected JTextArea descriptionTextArea;
        private JButton okButton;

        /**
         * Edit constructor used by the form; after the full setup, it can make the service name
         * read-only.
         */
        public GoToApplianceDialog(Dialog owner, String title, GTAService selectedGtaService,
                                           boolean isProtocolEditable, List<GTAService> existingProtocols) throws HeadlessException {
            this(owner, title, selectedGtaService, existingProtocols);
            protocol.setEditable(isProtocolEditable);
        }

        /**
         * Entries matching the edited service are replaced with an empty service in the private
         * copy. Because validateOK rejects blank names anyway, the empty entry never blocks a
         * name, and keeping the current name does not count as a duplicate. Setting the text at
         * the end fires the document listener, so OK is enabled for the pre-filled name.
         */
        public GoToApplianceDialog(Dialog owner, String title, GTAService selectedGtaService,
                                           List<GTAService> existingProtocols) throws HeadlessException {
            this(owner, title, existingProtocols);
            if(selectedGtaService != null){
                for(int i=0; i<this.existingProtocols.size(); i++){
                    GTAService protocol = this.existingProtocols.get(i);
                    if(selectedGtaService.getService().equals(protocol.getService())){
                        this.existingProtocols.set(i, new GTAService("", ""));
                    }
                }
                commandArea.setText(selectedGtaService.getCommand());
                protocol.setText(selectedGtaService.getService());
            }
        }

        public GoToApplianceDialog(Dialog owner, String title, List<GTAService> existingProtocols) throws HeadlessException {
            this(owner, existingProtocols);
            setTitle(title);
        }

        /**
         * Base constructor: it copies the list into a new ArrayList, so replacing entries later
         * changes only this dialog's copy and not the caller's list.
         */
        public GoToApplianceDialog(Dialog owner, List<GTAService> existingProtocols) throws HeadlessException {
            super(owner);
            this.existingProtocols = new ArrayList<GTAService>(existingProtocols);
            buildGUI();
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setModal(true);
        }

        public void buildGUI() {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(10, 5, 5, 5);

            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(new JLabel("Service:"), gbc);
            // Add Protocol
            protocol = new JTextField();
            // Every insert, remove or attribute change to the service name re-runs the duplicate
            // check, which keeps the OK button in step with the text.
            protocol.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    validateOK();
                }

                public void removeUpdate(DocumentEvent e) {
                    validateOK();
                }

                public void changedUpdate(DocumentEvent e) {
                    validateOK();
                }
            });
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(protocol, gbc);

            gbc.weighty = 1.0;
            gbc.insets.top = 0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridy = 1;
            gbc.gridwidth = 2;

            JPanel command = new JPanel(new GridBagLayout());
            Color darkColor = Color.getHSBColor(0.0f, 0.0f, 0.5f);
            Color lightColor = Color.getHSBColor(0.0f, 0.0f, 1.0f);
            Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED, darkColor, lightColor, lightColor, darkColor);
            command.setBorder(BorderFactory.createTitledBorder(border, "Application/Command:"));
            commandArea = new JTextArea();
            commandArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, darkColor, lightColor, lightColor, darkColor));
            GridBagConstraints gbc1 = new GridBagConstraints();
            gbc1.insets = new Insets(1, 2, 1, 2);
            // The command area spans two rows on the left; the variables list takes the upper
            // right cell and the description pane the lower right cell (gridx 1, gridy 1).
            gbc1.gridheight = 2;
            JScrollPane scrollingResult = new JScrollPane(commandArea);
            scrollingResult.setPreferredSize(new Dimension(450, 170));
            command.add(scrollingResult, gbc1);
            // Add Parameters
            gbc1.fill = GridBagConstraints.BOTH;
            gbc1.gridheight = 1;
            command.add(makeParametersPanel(), gbc1);
            gbc1.gridx = 1;
            gbc1.gridy = 1;
            descriptionTextArea = new JTextArea();
            descriptionTextArea.setEditable(false);
            JScrollPane pane = new JScrollPane(descriptionTextArea);
            pane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, darkColor, lightColor, lightColor, darkColor));
            command.add(pane, gbc1);

            gbc.gridy = 1;
            panel.add(command, gbc);

            gbc.weighty = 0.0;
            gbc.gridy = 3;
            panel.add(getButtonsPanel(), gbc);

            getContentPane().add(panel);
            setResizable(false);
            pack();
            MainFrame.centerComponent(this);
        }

        private JComponent makeParametersPanel() {
            // The list model reads GTAHandler.VARIABLES directly, so its size and names always
            // match that array; the same index is used below to look up each variable's
            // description and name.
            ListModel listModel = new AbstractListModel() {
                public int getSize() {
                    return GTAHandler.VARIABLES.length;
                }

                public Object getElementAt(int index) {
                    return GTAHandler.VARIABLES[index].getName();
                }
            };
            final JList list = new JList(listModel);
            list.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // A negative index means the selection was cleared, which happens after an
                    // insert, so the description is emptied to match.
                    if(list.getSelectedIndex()<0){
                        descriptionTextArea.setText("");
                        return;
                    }
                    String description = GTAHandler.VARIABLES[list.getSelectedIndex()].getDescription();
                    if(description == null) {
                        description = "";
                    }
                    descriptionTextArea.setText(description);
                }
            });

            list.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter on a selected variable inserts it as %name% followed by a space at the
                    // caret, then clears the selection and moves focus back to the command area
                    // for further typing.
                    if(e.getKeyCode() == KeyEvent.VK_ENTER && list.getSelectedIndex() >= 0) {
                        String selectedValue = "%" + GTAHandler.VARIABLES[list.getSelectedIndex()].getName() + "% ";
                        insertString(selectedValue);
                        list.getSelectionModel().clearSelection();
                        descriptionTextArea.setText("");
                        commandArea.requestFocusInWindow();
                    }
                }
            });

            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A single left click is already handled by the selection listener, which
                    // shows the description; only a double click inserts the variable, the same
                    // way the Enter key does.
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        if(list.getSelectedIndex()<0){
                            descriptionTextArea.setText("");
                            return;
                        }
                        if (e.getClickCount() == 2) {
                            String selectedValue = "%" + GTAHandler.VARIABLES[list.getSelectedIndex()].getName() + "% ";
                            insertString(selectedValue);
                            list.getSelectionModel().clearSelection();
                            descriptionTextArea.setText("");
                            commandArea.requestFocusInWindow();
                        }
                    }
                }
            });
            ImpactScrollPane parametersScrollPane = new ImpactScrollPane(list);
            parametersScrollPane.setPreferredSize(new Dimension(150, 135));
            return parametersScrollPane;
        }

        /**
         * The text is rebuilt from the part before the caret, the new value and the part after it,
         * then the caret is moved past the insertion. Example: text "abc", caret 1, value "%v% "
         * (4 chars) gives "a%v% bc" with the caret at 5.
         */
        private void insertString(String selectedValue) {
            int caretPosition = commandArea.getCaretPosition();
            try {
                commandArea.setText(commandArea.getText(0, caretPosition) + selectedValue
                        + commandArea.getText(caretPosition, commandArea.getDocument().getLength() - caretPosition));
            } catch (BadLocationException e1) {
                e1.printStackTrace();
            }
            commandArea.setCaretPosition(caretPosition + selectedValue.length());
        }

        public JPanel getButtonsPanel() {
            JPanel container = new JPanel();
            JPanel buttonsPanel = new JPanel(new BorderLayout());

            okButton = new JButton(new ImpactAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    performSave();
                }
            });
            okButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
            // OK starts disabled and only validateOK enables it. It is also the root pane's
            // default button, so Enter outside the variables list triggers OK once it is enabled.
            okButton.setEnabled(false);
            getRootPane().setDefaultButton(okButton);
            container.add(okButton);

            JButton cancelButton = new JButton(new ImpactAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    performCancel();
                }
            });
            cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
            container.add(cancelButton);

            buttonsPanel.add(container, BorderLayout.EAST);
            return buttonsPanel;
        }

        private void performSave() {
            // The service name is lowercased on save, matching the lowercased text that validateOK
            // compares against the existing names.
            gtaService = new GTAService(protocol.getText().toLowerCase(), commandArea.getText());
            setVisible(false);
            dispose();
        }

        private void performCancel() {
            setVisible(false);
            dispose();
        }

        public GTAService getGtaService() {
            return gtaService;
        }

        /**
         * The check lowercases the typed name and compares it with each existing service. A match
         * or a blank name disables OK and returns at once; OK is enabled only when the loop finds
         * no match.
         */
        public void validateOK() {
            String text = protocol.getText().toLowerCase();
            for(GTAService protocol : existingProtocols){
                if(text.equals(protocol.getService()) || StringUtils.isBlank(text)){
                    okButton.setEnabled(false);
                    return;
                }
            }
            okButton.setEnabled(true);
        }
    }
}
