/*
 * Shows a modal dialog for editing the list of saved server connections: a left-hand list with
 * add, remove, copy and reorder buttons, and a right-hand editor for the selected entry's name,
 * primary and secondary address and port, and proxy settings. Selecting a list entry calls
 * setSelectedConnection, which first writes the editor fields back into the previously selected
 * model through applyConnection and then loads the new one. OK writes every model out to
 * Configuration, makes the selected entry the default connection and saves; Cancel only closes the
 * dialog. Name edits are pushed into the model on every keystroke so the list row repaints and OK
 * stays disabled while two entries share a name.
 */
package com.lanroto.impact.client.gui.forms.login;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.apache.commons.lang.StringUtils;

/**
 * Dialog whose state is the list model plus the single selectedConnection shown in the editor; the
 * editor fields are shared by all entries and only hold the values of the current one.
 */
public class ConnectionManagementForm extends JDialog
{
    /**
     * Left-hand list; its selection drives what the editor shows, and its selected value at save
     * time becomes the default connection.
     */
    private JList lstConnections;
    /**
     * Holds one ConnectionPropertiesModel per row, in display order; that order is the order saved
     * to Configuration.
     */
    private ConnectionListModel listModel;
    protected Container connectionPanel;
    protected Container rightPanel;

    protected JPanel proxyPanel;

    /**
     * Primary and secondary addresses are plain text; only the port fields go through number
     * parsing.
     */
    protected JTextField tfAddressPrimary;

    protected JTextField tfAddressSecondary;

    protected JTextField tfPortPrimary;

    protected JTextField tfPortSecondary;

    protected JTextField tfProxyHost;

    protected JTextField tfProxyPort;

    protected JTextField tfProxyUser;

    protected JTextField tfConnectionName;

    /**
     * Toggles enablement of all proxy fields and labels through useProxy, and its state is stored
     * as the model's proxy-enabled flag.
     */
    protected JCheckBox chbUseProxy;

    protected JPasswordField pfProxyPassword;

    protected JLabel proxyServerLabel;

    protected JLabel proxyPortLabel;

    protected JLabel proxyUserLabel;

    protected JLabel proxyPasswordLabel;

    ToolBarButton tbbMoveDown;

    ToolBarButton tbbAdd;

    ToolBarButton tbbRemove;

    ToolBarButton tbbCopy;

    ToolBarButton tbbMoveUp;

    /**
     * Enabled only while all connection names in the list are distinct, as checked by
     * isDataCorrect after each name edit.
     */
    JButton okButton;

    JPanel textPanel;

    /**
     * Card names for rightPanel: the details editor when a connection is selected, the hint text
     * when none is.
     */
    static final String CONNECTIONPANEL = "Connection";

    static final String TEXTPANEL = "Text";

    /**
     * Model whose values are currently in the editor fields, or null when nothing is selected;
     * applyConnection writes the fields into it and does nothing while it is null.
     */
    private ConnectionPropertiesModel selectedConnection;

    public ConnectionManagementForm(Frame owner) throws HeadlessException
    {
        super(owner);
        init();
    }

    public ConnectionManagementForm(Dialog owner) throws HeadlessException
    {
        super(owner);
        init();
    }

    /**
     * Order matters: buildForm must create the list model and editor fields before initializeData
     * fills them.
     */
    private void init()
    {
        setTitle("Setup");
        setModal(true);
        setSize(new Dimension(570, 350));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centers the dialog on the screen; for example, a 1920x1080 screen puts the 570x350
        // dialog at (675, 365).
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        getContentPane().add(buildForm());
        initializeData();
    }

    /**
     * Uses the application's main frame as the owner, so Main.mainFrame must already exist.
     */
    public ConnectionManagementForm()
    {
        this(Main.mainFrame.frame);
    }

    /**
     * Builds the read-only hint shown in the right-hand card when no connection is selected.
     */
    protected JTextComponent createEditor()
    {
        // Hint text with the "add" icon shown inline.

        StyleContext styleContext = new StyleContext();

        DefaultStyledDocument doc = new DefaultStyledDocument(styleContext);

        Style style = styleContext.addStyle(null, null);
        Icon icon = ResourceFactory.createImageIcon("/24/add.gif");
        StyleConstants.setIcon(style, icon);

        try
        {
            doc.insertString(doc.getLength(), "Press the ", null);
            // A single space carries the icon style, so the add icon is drawn inline between the
            // two text runs.
            doc.insertString(doc.getLength(), " ", style);
            doc.insertString(doc.getLength(), " button to create a new connection.", null);
        }
        catch ( BadLocationException ble )
        {
        }

        JTextPane editor = new JTextPane(doc);
        editor.setEditable(false);
        // Non-opaque so the pane takes on the panel background instead of looking like an input
        // field.
        editor.setOpaque(false);
        return editor;
    }

    /**
     * Assembles the split pane (list with toolbar on the left, card panel on the right) above the
     * OK/Cancel row and returns the outer panel.
     */
    protected Container buildForm()
    {
        JPanel contentPanel = new JPanel(new BorderLayout());
        connectionPanel = getDetailsPanel();
        rightPanel = new JPanel(new CardLayout());
        textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        textPanel.add(createEditor(), BorderLayout.CENTER);
        rightPanel.add(textPanel, TEXTPANEL);
        rightPanel.add(connectionPanel, CONNECTIONPANEL);

        listModel = new ConnectionListModel();

        lstConnections = new JList(listModel);
        lstConnections.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Ignores intermediate events while a selection is still being dragged, so the
                // editor is swapped once per final selection.
                if ( e.getValueIsAdjusting() ) return;
                ConnectionPropertiesModel database = (ConnectionPropertiesModel) lstConnections.getSelectedValue();

                setSelectedConnection(database);
            }
        });

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, contentPanel, rightPanel);
        splitPane.setContinuousLayout(true);
        splitPane.setDividerLocation(165);

        // Keeps the list side from collapsing below 150 pixels when the divider is dragged.
        contentPanel.setMinimumSize(new Dimension(150, 100));
        contentPanel.setLayout(new BorderLayout());

        JPanel toogleButtonsPanel = new JPanel();
        ((FlowLayout) toogleButtonsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        ImpactScrollPane toggleButtonsScrollPane = new ImpactScrollPane(toogleButtonsPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        toggleButtonsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        contentPanel.add(toggleButtonsScrollPane, BorderLayout.NORTH);

        // put add, remove, copy, move up and move down buttons in one row
        toogleButtonsPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0; // just don't stretch columns
        gbc.weighty = 1;
        gbc.insets.top = 1;
        gbc.insets.bottom = 2;
        gbc.insets.left = 5;
        gbc.insets.right = 1;

        // Appends an empty connection and selects it; the selection listener then shows it, with
        // empty port values displayed as the default ports.
        tbbAdd = new ToolBarButton(new ImpactAction("Add", "/24/add.gif")
        {
            public void actionPerformed(ActionEvent e)
            {
                ConnectionPropertiesModel newConnection = new ConnectionPropertiesModel();
                listModel.addElement(newConnection);
                lstConnections.setSelectedValue(newConnection, true);
            }
        });

        // Removes the selected connection and keeps a selection near the same position.
        tbbRemove = new ToolBarButton(new ImpactAction("Remove", "/24/remove.gif")
        {
            public void actionPerformed(ActionEvent e)
            {
                if ( selectedConnection == null ) return;
                int index = listModel.indexOf(selectedConnection);
                listModel.removeElement(selectedConnection);
                // Selects the row that moved into the removed slot, or the new last row if the
                // removed one was last; for example, removing index 2 of 3 leaves size 2, so index
                // 1 is selected. Removing the only entry selects nothing.
                if ( listModel.size() >= index + 1 )
                {
                    lstConnections.setSelectedIndex(index);
                }
                else if ( index - 1 >= 0 )
                {
                    lstConnections.setSelectedIndex(index - 1);
                }
            }
        });

        // Appends a copy built from the selected model and selects it.
        tbbCopy = new ToolBarButton(new ImpactAction("Copy", "/24/copy.gif")
        {
            public void actionPerformed(ActionEvent e)
            {
                if ( selectedConnection == null ) return;
                ConnectionPropertiesModel newDatabase = new ConnectionPropertiesModel(selectedConnection);
                listModel.addElement(newDatabase);
                lstConnections.setSelectedValue(newDatabase, true);
            }
        });

        tbbMoveUp = new ToolBarButton(new ImpactAction("Move Up", "/24/move-up.gif")
        {
            public void actionPerformed(ActionEvent e)
            {
                if ( selectedConnection == null ) return;
                ConnectionPropertiesModel database = selectedConnection;
                int index = listModel.indexOf(database);
                // The first entry cannot move up; otherwise it is removed and reinserted one slot
                // earlier, then reselected so the editor and move buttons are refreshed.
                if ( index <= 0 ) return;
                listModel.removeElement(database);
                listModel.insertElementAt(database, index - 1);
                lstConnections.setSelectedValue(database, true);
            }
        });

        tbbMoveDown = new ToolBarButton(new ImpactAction("Move Down", "/24/move-down.gif")
        {
            public void actionPerformed(ActionEvent e)
            {
                if ( selectedConnection == null ) return;
                ConnectionPropertiesModel database = selectedConnection;
                int index = listModel.indexOf(database);
                // The last entry cannot move down; for example, with 4 entries index 3 returns
                // here while index 2 moves to 3.
                if ( index >= listModel.size() - 1 ) return;
                listModel.removeElement(database);
                listModel.insertElementAt(database, index + 1);
                lstConnections.setSelectedValue(database, true);
            }
        });
        // add buttons to panel
        toogleButtonsPanel.add(tbbAdd, gbc);
        // Only the first button gets the wider left inset; later buttons sit 1 pixel apart.
        gbc.insets.left = 1;
        toogleButtonsPanel.add(tbbRemove, gbc);
        toogleButtonsPanel.add(tbbCopy, gbc);
        toogleButtonsPanel.add(tbbMoveUp, gbc);
        // The last button takes all spare width so the row stays packed to the left.
        gbc.weightx = 1; // last button - stretch remaining place
        toogleButtonsPanel.add(tbbMoveDown, gbc);

        ImpactScrollPane scrollPane = new ImpactScrollPane(lstConnections);
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel panel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();

        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.insets.top = 10;
        gbc.fill = GridBagConstraints.BOTH;
        // The split pane gets all extra space; the buttons row below has weighty 0 and keeps its
        // preferred height.
        panel.add(splitPane, gbc);
        gbc.gridy = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.weighty = 0;
        panel.add(getButtonsPanel(), gbc);

        return panel;
    }

    /**
     * Builds the editor grid: name row, address/port header row, primary and secondary rows, the
     * proxy panel, and a filler panel that absorbs extra height so the fields stay at the top.
     */
    protected Container getDetailsPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        proxyPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.gridwidth = 4;
        gbc.insets.bottom = 7;
        gbc.insets.top = 3;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        chbUseProxy = new JCheckBox();
        chbUseProxy.setText(ResourceFactory.getMessage("Preferences.UseProxy"));
        chbUseProxy.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                useProxy();
            }
        });
        proxyPanel.add(chbUseProxy, gbc);

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.insets.top = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        proxyServerLabel = new JLabel(ResourceFactory.getMessage("Preferences.ProxyServer") + ":");
        proxyPanel.add(proxyServerLabel, gbc);
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfProxyHost = new JTextField();
        // One column keeps the preferred width minimal, so fill and weightx decide the width.
        tfProxyHost.setColumns(1);
        proxyPanel.add(tfProxyHost, gbc);
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        proxyPortLabel = new JLabel(ResourceFactory.getMessage("Preferences.ProxyPort") + ":");
        proxyPanel.add(proxyPortLabel, gbc);
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Lets an empty port field parse to null instead of failing.
        NumberFormat integerInstance = new DecimalFormat()
        {
            @Override
            public Number parse(String text, ParsePosition pos)
            {
                if ( StringUtils.isEmpty(text) )
                {
                    // Format.parseObject treats an index still at 0 as a parse error; moving it to
                    // 1 makes empty text parse as null, so with invalid edits disallowed the field
                    // can still be cleared.
                    pos.setIndex(1);
                    return null;
                }
                return (super.parse(text, pos));
            }
        };
        // Without grouping, a port such as 8443 is shown as "8443" rather than with a thousands
        // separator.
        integerInstance.setGroupingUsed(false);
        NumberFormatter formatter = new NumberFormatter(integerInstance);
        // Keystrokes that would make the text unparseable are rejected, so the field only holds
        // text that parses as a number or nothing.
        formatter.setAllowsInvalid(false);

        // Declared as a JTextField; applyConnection reads its text, not its formatted value.
        tfProxyPort = new JFormattedTextField(formatter);
        tfProxyPort.setColumns(1);
        proxyPanel.add(tfProxyPort, gbc);
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.insets.top = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        proxyUserLabel = new JLabel(ResourceFactory.getMessage("Preferences.ProxyUserId") + ":");
        proxyPanel.add(proxyUserLabel, gbc);
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfProxyUser = new JTextField();
        tfProxyUser.setColumns(1);
        proxyPanel.add(tfProxyUser, gbc);
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        proxyPasswordLabel = new JLabel(ResourceFactory.getMessage("Preferences.ProxyPassword") + ":");
        proxyPanel.add(proxyPasswordLabel, gbc);
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pfProxyPassword = new JPasswordField();
        pfProxyPassword.setColumns(1);
        proxyPanel.add(pfProxyPassword, gbc);

        gbc = new GridBagConstraints();

        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets.left = 8;
        gbc.insets.right = 8;
        gbc.insets.top = 13;
        gbc.insets.bottom = 7;
        // Name label in column 0; the name field spans the remaining three columns.
        panel.add(new JLabel("Connection name:"), gbc);
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfConnectionName = new JTextField();
        // Name edits reach the selected model immediately rather than waiting for applyConnection.
        tfConnectionName.getDocument().addDocumentListener(new NameChangeListener());
        panel.add(tfConnectionName, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.bottom = 7;
        // A negative top inset pulls the Address/Port header row closer to the name row.
        gbc.insets.top = -2;
        // Empty label filling column 0 so the headers line up over the address and port columns.
        JLabel label = new JLabel();
        panel.add(label, gbc);
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        label = new JLabel(ResourceFactory.getMessage("Preferences.Address") + ":");
        panel.add(label, gbc);
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        label = new JLabel(ResourceFactory.getMessage("Preferences.Port") + ":");
        panel.add(label, gbc);

        gbc.weighty = 0;

        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(ResourceFactory.getMessage("Preferences.Primary") + ":"), gbc);
        // Address fields get weightx 2 while the other columns get 0, so they take the extra
        // width.
        gbc.weightx = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfAddressPrimary = new JTextField();
        panel.add(tfAddressPrimary, gbc);

        gbc.weightx = 0;
        gbc.gridwidth = 2;
        gbc.insets.left = 5;
        gbc.insets.right = 5;

        integerInstance = new DecimalFormat()
        {
            @Override
            public Number parse(String text, ParsePosition pos)
            {
                if ( StringUtils.isEmpty(text) )
                {
                    pos.setIndex(1);
                    return null;
                }
                return (super.parse(text, pos));
            }
        };
        integerInstance.setGroupingUsed(false);
        formatter = new NumberFormatter(integerInstance);
        formatter.setAllowsInvalid(false);
        // Commits each valid edit to the field's value as it is typed; unlike the proxy port
        // formatter, which does not set this.
        formatter.setCommitsOnValidEdit(true);

        tfPortPrimary = new JFormattedTextField(formatter);
        tfPortPrimary.setPreferredSize(new Dimension(50, 18));
        panel.add(tfPortPrimary, gbc);

        gbc.weighty = 0;

        gbc.gridwidth = 1;
        gbc.gridy = 3;
        gbc.insets.left = 8;
        gbc.insets.right = 8;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(ResourceFactory.getMessage("Preferences.Secondary") + ":"), gbc);
        gbc.weightx = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        tfAddressSecondary = new JTextField();
        panel.add(tfAddressSecondary, gbc);
        gbc.weightx = 0;
        gbc.gridwidth = 2;
        gbc.insets.left = 5;
        gbc.insets.right = 5;

        integerInstance = new DecimalFormat()
        {
            @Override
            public Number parse(String text, ParsePosition pos)
            {
                if ( StringUtils.isEmpty(text) )
                {
                    pos.setIndex(1);
                    return null;
                }
                return (super.parse(text, pos));
            }
        };
        integerInstance.setGroupingUsed(false);
        formatter = new NumberFormatter(integerInstance);
        formatter.setAllowsInvalid(false);
        formatter.setCommitsOnValidEdit(true);
        tfPortSecondary = new JFormattedTextField(formatter);
        tfPortSecondary.setPreferredSize(new Dimension(50, 18));
        panel.add(tfPortSecondary, gbc);
        // Row 4 is left empty; GridBagLayout gives an empty row no height.
        gbc.gridy = 5;
        gbc.gridwidth = 4;
        gbc.insets.bottom = 0;
        gbc.insets.top = -3;
        gbc.insets.left = 0;
        gbc.insets.right = 0;
        panel.add(proxyPanel, gbc);
        gbc.gridy = 6;
        gbc.weighty = 1;
        // Filler with weighty 1 that takes all spare vertical space below the proxy panel.
        panel.add(new JPanel(), gbc);
        return panel;
    }

    /**
     * Right-aligns OK and Cancel using the main frame's preferred button size.
     */
    public JPanel getButtonsPanel()
    {
        JPanel container = new JPanel();

        JPanel buttonsPanel = new JPanel(new BorderLayout());

        okButton = new JButton(new AbstractAction("OK")
        {
            public void actionPerformed(ActionEvent e)
            {
                performSave();
            }
        });

        okButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(okButton);

        JButton cancelButton = new JButton(new AbstractAction("Cancel")
        {
            public void actionPerformed(ActionEvent e)
            {
                performReset();
            }
        });

        cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(cancelButton);

        buttonsPanel.add(container, BorderLayout.EAST);

        return buttonsPanel;
    }

    /**
     * Writes everything to Configuration and saves before closing, so the dialog is disposed after
     * the save finishes.
     */
    public void performSave()
    {
        apply();
        setVisible(false);
        dispose();
    }

    /**
     * Resets the editor to the hint card, then fills the list from Configuration and selects the
     * default connection if one matches, otherwise the first entry.
     */
    private void initializeData()
    {
        // With selectedConnection still null this only switches to the hint card and disables the
        // move buttons.
        setSelectedConnection(null);
        List<ConnectionPropertiesV2> list = Configuration.getConnections();
        ConnectionPropertiesV2 currentDatabase = Configuration.getDefaultConnection();
        ConnectionPropertiesModel currentModel = null;

        for (ConnectionPropertiesV2 connectionProperties : list)
        {
            ConnectionPropertiesModel databaseModel = new ConnectionPropertiesModel(connectionProperties);
            listModel.addElement(databaseModel);
            // Matched by identity, so the default must be the same object held in the connections
            // list.
            if ( connectionProperties == currentDatabase )
                currentModel = databaseModel;
        }

        if ( currentModel != null )
            lstConnections.setSelectedValue(currentModel, true);
        else if ( !listModel.isEmpty() ) 
            lstConnections.setSelectedIndex(0);
    }

    /**
     * Flushes the editor into the selected model, converts every model in list order back to
     * connection properties, stores them and the selected default, and saves; it returns true in
     * every case.
     */
    public boolean apply()
    {
        // Without this, edits made to the currently shown connection since it was selected would
        // not reach its model.
        applyConnection();

        List<ConnectionPropertiesV2> connections = new ArrayList<ConnectionPropertiesV2>();
        Enumeration enumeration = listModel.elements();
        while (enumeration.hasMoreElements())
        {
            ConnectionPropertiesModel connectionModel = (ConnectionPropertiesModel) enumeration.nextElement();
            ConnectionPropertiesV2 connectionProperties = connectionModel.apply();
            connections.add(connectionProperties);
        }
        Configuration.setConnections(connections);
        // The default is only changed when a row is selected and its model reports connection
        // properties.
        ConnectionPropertiesModel currentDatabase = (ConnectionPropertiesModel) lstConnections.getSelectedValue();
        if ( currentDatabase != null && currentDatabase.getConnectionProperties() != null )
            Configuration.setDefaultConnection(currentDatabase.getConnectionProperties());

        Configuration.saveConfiguration();

        return true;
    }

    /**
     * Closes without touching Configuration, so nothing edited in the dialog is saved.
     */
    public void performReset()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Switches the editor to another connection: stores the fields into the old one, shows the
     * right card, loads the new model's values and updates move button enablement.
     */
    private void setSelectedConnection(ConnectionPropertiesModel connectionModel)
    {
        // Must run before selectedConnection is replaced, or the old connection's edits would be
        // lost.
        applyConnection();
        // Assigned before the fields are set, because setting the name text fires
        // NameChangeListener, which writes into whatever selectedConnection currently is.
        selectedConnection = connectionModel;
        boolean isSelected = (selectedConnection != null);

        CardLayout cl = (CardLayout) rightPanel.getLayout();
        cl.show(rightPanel, isSelected ? CONNECTIONPANEL : TEXTPANEL);

        if ( isSelected )
        {
            tfConnectionName.setText(selectedConnection.getName());
            tfAddressPrimary.setText(selectedConnection.getAddressPrimary());
            // A null port shows the default port from ResourceFactory instead of an empty field.
            tfPortPrimary.setText(selectedConnection.getPortPrimary() == null ? ResourceFactory.getDefaultPort("HTTPS") : String.valueOf(selectedConnection.getPortPrimary()));
            tfAddressSecondary.setText(selectedConnection.getAddressSecondary());
            tfPortSecondary.setText(selectedConnection.getPortSecondary() == null ? ResourceFactory.getDefaultPort("HTTPS2") : String.valueOf(selectedConnection
                    .getPortSecondary()));
            // A null proxy flag counts as disabled.
            chbUseProxy.setSelected(selectedConnection.getProxyEnabled() != null && selectedConnection.getProxyEnabled());
            tfProxyHost.setText(selectedConnection.getProxyHost());
            tfProxyPort.setText(selectedConnection.getProxyPort() == null ? "" : String.valueOf(selectedConnection.getProxyPort()));
            tfProxyUser.setText(selectedConnection.getProxyUser());
            pfProxyPassword.setText(selectedConnection.getProxyPassword());

            // Called directly because setSelected fires the item listener only when the checkbox
            // state actually changes.
            useProxy();

            int index = listModel.indexOf(selectedConnection);
            boolean up = index > 0;
            // For example, in a 3-entry list, index 0 enables only Down, index 2 only Up, and
            // index 1 both.
            boolean down = index < listModel.size() - 1;

            tbbMoveUp.setEnabled(up);
            tbbMoveDown.setEnabled(down);
        }
        else
        {
            tbbMoveDown.setEnabled(false);
            tbbMoveUp.setEnabled(false);
        }
    }

    /**
     * Copies the editor fields into the selected model; port text goes through parsePort.
     */
    private void applyConnection()
    {
        if ( selectedConnection != null )
        {
            selectedConnection.setName(tfConnectionName.getText());
            selectedConnection.setAddressPrimary(tfAddressPrimary.getText());
            // An empty port field becomes null. Any other text is parsed as a decimal integer, and
            // text that is not a valid integer keeps the port already in the model.
            selectedConnection.setPortPrimary(parsePort(tfPortPrimary.getText(), selectedConnection.getPortPrimary()));
            selectedConnection.setAddressSecondary(tfAddressSecondary.getText());
            selectedConnection.setPortSecondary(parsePort(tfPortSecondary.getText(), selectedConnection.getPortSecondary()));
            selectedConnection.setProxyEnabled(chbUseProxy.isSelected());
            selectedConnection.setProxyHost(tfProxyHost.getText());
            selectedConnection.setProxyPort(parsePort(tfProxyPort.getText(), selectedConnection.getProxyPort()));
            selectedConnection.setProxyUser(tfProxyUser.getText());
            // The password array is converted to a String for the model.
            selectedConnection.setProxyPassword(String.valueOf(pfProxyPassword.getPassword()));
        }

    }

    /**
     * Returns null for empty text, the parsed integer otherwise, and the previous value when
     * parsing fails; for example "8080" gives 8080, while "8.5" or "99999999999" fail and keep the
     * previous port.
     */
    private static Integer parsePort(String text, Integer previous)
    {
        if ( text.equals("") ) return null;
        try
        {
            return new Integer(text);
        }
        catch ( NumberFormatException nfe )
        {
            return previous;
        }
    }

    /**
     * Enables or disables all four proxy fields and their labels together, following the checkbox.
     */
    public void useProxy()
    {
        if ( chbUseProxy.isSelected() )
        {
            tfProxyHost.setEnabled(true);
            tfProxyPort.setEnabled(true);
            tfProxyUser.setEnabled(true);
            pfProxyPassword.setEnabled(true);
            proxyServerLabel.setEnabled(true);
            proxyPortLabel.setEnabled(true);
            proxyUserLabel.setEnabled(true);
            proxyPasswordLabel.setEnabled(true);
        }
        else
        {
            tfProxyHost.setEnabled(false);
            tfProxyPort.setEnabled(false);
            tfProxyUser.setEnabled(false);
            pfProxyPassword.setEnabled(false);
            proxyServerLabel.setEnabled(false);
            proxyPortLabel.setEnabled(false);
            proxyUserLabel.setEnabled(false);
            proxyPasswordLabel.setEnabled(false);
        }
    }

    /**
     * Opens the dialog on its own; it still relies on Main.mainFrame through the no-argument
     * constructor.
     */
    public static void main(String[] args)
    {
        new ConnectionManagementForm().setVisible(true);
    }

    /**
     * List model that can repaint a single row after its element changes in place.
     */
    private static class ConnectionListModel extends DefaultListModel
    {
        public void fireElementChanged(Object element)
        {
            // The row is found with indexOf, and only that row is reported as changed.
            int index = indexOf(element);

            super.fireContentsChanged(this, index, index);
        }
    }

    /**
     * Returns false as soon as a name repeats, using the false result of HashSet.add on a
     * duplicate; two entries with null names also count as duplicates.
     */
    private boolean isDataCorrect()
    {
        Enumeration enumeration = listModel.elements();
        Set<String> names = new HashSet<String>();
        while(enumeration.hasMoreElements())
        {
            ConnectionPropertiesModel cpm = (ConnectionPropertiesModel) enumeration.nextElement();
            String name = cpm.getName();
            boolean uniq = names.add(name);
            if(!uniq)
                return false;
        }
        return true;
    }
    
    /**
     * Keeps the selected model's name, its list row and the OK button in step with every edit of
     * the name field.
     */
    private class NameChangeListener implements DocumentListener
    {

        public void insertUpdate(DocumentEvent e)
        {
            // Insertions and removals are handled the same as attribute changes.
            changedUpdate(e);

        }

        public void removeUpdate(DocumentEvent e)
        {
            changedUpdate(e);
        }

        public void changedUpdate(DocumentEvent e)
        {
            // Does nothing while no connection is selected, such as during initial loading.
            if ( selectedConnection != null )
            {
                selectedConnection.setName(tfConnectionName.getText());
                listModel.fireElementChanged(selectedConnection);
                // Checked over the whole list, so fixing either of two clashing names re-enables
                // OK.
                okButton.setEnabled(isDataCorrect());
            }
        }

    }
}
