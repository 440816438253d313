/*
 * Modal login dialog where the user picks an authentication method and a saved connection.
 * buildGUI builds the button panel first, so connectBtn and the buttons array exist when the main
 * panel and the SimpleDialogDecorator are created, then calls selectAuthType to show the matching
 * credentials card and fill the connection list. chooseConnection shows the dialog; only when
 * Connect closes it are the chosen connection and login module captured and saved as defaults in
 * Configuration, and both getters throw until that has happened. Each login module contributes its
 * own credentials pane to a CardLayout keyed by the module's class name.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.login.ConnectionManagementForm;
import com.lanroto.impact.client.gui.forms.login.ConnectionPropertiesV2;
import com.lanroto.impact.client.transport.ClientLoginModule;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainLoginDialog
{
    /**
     * Returned by chooseConnection when Connect closed the dialog; every other outcome returns -1.
     */
    public static final int RESULT_CONNECT = 1;

    private SimpleDialogDecorator dialog;
    private JFrame parent;
    private JComboBox authMethodCmb;
    private JComboBox conCmb;

    private JButton connectBtn;
    private ConnectionPropertiesV2 connectionProperties;
    private ClientLoginModule clientLoginModule;

    private JButton[] buttons;
    private JPanel credentialsPane;

    /**
     * Maps a login module's class name to its credentials dialog; the same string names that
     * module's card in credentialsPane.
     */
    private Map<String, AbstractLoginDialog> credentialsMap;

    public MainLoginDialog()
    {
        // Uses the main window as parent, so Main.mainFrame must already be built.
        this(Main.mainFrame.frame);
    }

    public MainLoginDialog(JFrame parent)
    {
        this.parent = parent;
        buildGUI();
    }

    private void buildGUI()
    {
        JPanel buttonPane = buildButtonPanel();
        this.dialog =
            new SimpleDialogDecorator(parent,
                ResourceFactory.getMessage("main.login.caption"), true,
                buildMainPanel(), null, buttonPane, buttons);
        dialog.getRootPane().setDefaultButton(connectBtn);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(parent);
        dialog.pack();
        // Run after the dialog exists so the visible card and connection list match the module
        // preselected by loadDefaults.
        selectAuthType();
    }

    public int chooseConnection()
    {
        dialog.getRootPane().setDefaultButton(connectBtn);
        JButton btn = dialog.showDialog();
        // Any other button, or closing the window, leaves the earlier captured selection and the
        // stored defaults unchanged.
        if (btn == connectBtn)
        {
            this.connectionProperties =
                (ConnectionPropertiesV2)conCmb.getSelectedItem();
            this.clientLoginModule =
                (ClientLoginModule)authMethodCmb.getSelectedItem();
            saveDefaults();
        }
        return btn == connectBtn ? RESULT_CONNECT : -1;
    }

    public ConnectionPropertiesV2 getConnectionProperties()
    {
        if (this.connectionProperties == null)
            throw new IllegalStateException(
                "chooseConnection must be called first");
        return this.connectionProperties;
    }

    public ClientLoginModule getClientLoginModule()
    {
        if (this.clientLoginModule == null)
            throw new IllegalStateException(
                "chooseConnection must be called first");
        return this.clientLoginModule;
    }

    /**
     * setSelectedItem matches by equals; an item not in the list leaves the selection as it was.
     * Selecting the module fires the combo's listener, which runs selectAuthType.
     */
    private void loadDefaults()
    {
        ClientLoginModule defaultLoginModule =
            Configuration.getDefaultLoginModule();
        if (defaultLoginModule != null)
            authMethodCmb.setSelectedItem(defaultLoginModule);

        ConnectionPropertiesV2 currentConnection =
            Configuration.getDefaultConnection();
        if (currentConnection != null)
            conCmb.setSelectedItem(currentConnection);

    }

    private void saveDefaults()
    {
        Configuration.setDefaultLoginModule((ClientLoginModule)authMethodCmb.getSelectedItem());
        setDefaultConnection();
        Configuration.saveConfiguration();
    }

    /**
     * Matches by name against the stored list, so the stored instance rather than the combo's
     * becomes the default. With no match or no captured connection nothing changes; if several
     * share the name, the last one wins.
     */
    private void setDefaultConnection()
    {
        List<ConnectionPropertiesV2> conList = Configuration.getConnections();
        for (ConnectionPropertiesV2 conProperties : conList)
            if (connectionProperties != null
                    && conProperties.getName() != null
                    && conProperties.getName().equals(
                        connectionProperties.getName()))
                Configuration.setDefaultConnection(conProperties);

    }

    private JPanel buildMainPanel()
    {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JLabel authMethodLbl =
            new JLabel(ResourceFactory.getMessage("main.login.authMethod"));
        authMethodLbl.setPreferredSize(new Dimension(140, 18));

        // The same module array fills the combo and, below, the credentials cards, so every entry
        // has a card.
        ClientLoginModule[] modules = ClientLoginModule.getModules();
        authMethodCmb = new JComboBox(modules);
        authMethodCmb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectAuthType();
            }
        });
        authMethodCmb.setPreferredSize(new Dimension(180, 18));

        JLabel conLbl =
            new JLabel(ResourceFactory.getMessage("main.login.connection"));
        conLbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        // Equal label and combo sizes keep the two rows aligned.
        conLbl.setPreferredSize(authMethodLbl.getPreferredSize());

        conCmb = new JComboBox();
        conCmb.setPreferredSize(authMethodCmb.getPreferredSize());

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(authMethodLbl, BorderLayout.WEST);
        panel.add(authMethodCmb, BorderLayout.CENTER);
        Box box = Box.createHorizontalBox();
        box.add(panel);
        box.add(Box.createHorizontalGlue());
        mainPanel.add(box);
        mainPanel.add(Box.createVerticalStrut(10));

        JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout());
        panel2.add(conLbl, BorderLayout.WEST);
        panel2.add(conCmb, BorderLayout.CENTER);
        Box box2 = Box.createHorizontalBox();
        box2.add(panel2);
        box2.add(Box.createHorizontalGlue());
        mainPanel.add(box2);
        mainPanel.add(Box.createVerticalStrut(10));

        this.credentialsPane = new JPanel(new CardLayout());
        this.credentialsMap = new HashMap<String, AbstractLoginDialog>();
        for (ClientLoginModule module : modules)
        {
            AbstractLoginDialog abstractLoginDialog = module.getDialog();
            String key = module.getClass().getName();
            // The dialog is passed in so a credentials pane can call setConnectEnabled.
            Container mainPane = abstractLoginDialog.getCredentialsPane(this);
            credentialsPane.add(mainPane, key);
            credentialsMap.put(key, abstractLoginDialog);
            abstractLoginDialog.clearSecureData();
        }

        mainPanel.add(credentialsPane);
        loadDefaults();
        return mainPanel;
    }

    private void selectAuthType()
    {
        // Swaps the card for the chosen module and rebuilds the connection list from
        // Configuration, preferring the stored default connection over the previous selection.
        ClientLoginModule clm =
            (ClientLoginModule)authMethodCmb.getSelectedItem();
        if (clm != null)
        {
            String key = clm.getClass().getName();
            ((CardLayout)this.credentialsPane.getLayout()).show(
                this.credentialsPane, key);
            AbstractLoginDialog abstractLoginDialog =
                this.credentialsMap.get(key);
            if (abstractLoginDialog != null)
            {
                abstractLoginDialog.disableNonSecureControls(false);
                abstractLoginDialog.onShow();
            }

            List<ConnectionPropertiesV2> cons = Configuration.getConnections();

            ConnectionPropertiesV2 defaultConnection =
                Configuration.getDefaultConnection();

            ConnectionPropertiesV2 oldCon =
                (ConnectionPropertiesV2)conCmb.getSelectedItem();

            if (defaultConnection != null)
            {
                oldCon = defaultConnection;
            }

            conCmb.removeAllItems();
            for (ConnectionPropertiesV2 con : cons)
            {
                conCmb.addItem(con);
                // Replaces oldCon with the equal instance from the fresh list, so the selection
                // refers to the reloaded object rather than a stale one.
                if (con.equals(oldCon))
                {
                    oldCon = con;
                }
            }

            if (oldCon != null)
            {
                conCmb.setSelectedItem(oldCon);
            }
        }

        if (this.connectBtn != null)
        {
            // This step can only turn the button off; turning it back on goes through
            // setConnectEnabled.
            this.connectBtn.setEnabled(conCmb.getSelectedItem() != null
                    && connectBtn.isEnabled());
        }
    }

    public void setConnectEnabled(boolean enabled)
    {
        connectBtn.setEnabled(enabled);
    }

    private JPanel buildButtonPanel()
    {
        JButton setupBtn = new JButton("Setup");
        setupBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Records the current choice as the default before the management form opens, so
                // selectAuthType reselects it when it reloads the list afterwards.
                connectionProperties =
                    (ConnectionPropertiesV2)conCmb.getSelectedItem();
                setDefaultConnection();
                new ConnectionManagementForm(dialog).setVisible(true);
                selectAuthType();
            }
        });

        connectBtn = new JButton("Connect");
        JButton cancelBtn = new JButton("Cancel");
        // Passed to SimpleDialogDecorator; Setup is not included, and chooseConnection compares
        // showDialog's result with connectBtn.
        buttons = new JButton[] { connectBtn, cancelBtn };

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
        buttonPane.add(setupBtn);
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(connectBtn);
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(cancelBtn);
        return buttonPane;
    }

    /**
     * Standalone harness: shows an empty frame, opens the dialog over it and prints the result
     * code.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(200, 110);
        frame.setVisible(true);
        int res = new MainLoginDialog(frame).chooseConnection();
        System.out.println("res = " + res);
    }

}
