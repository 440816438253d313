/*
 * Shows a modal dialog where the user turns an HTTP proxy on or off and enters its host, port and
 * an optional login and password, then hands the choice back as a java.net.Proxy plus login and
 * password strings. The constructor stores the starting values, and initialize builds the
 * component tree through lazy getters before filling and enabling the fields from those values.
 * Checkbox listeners keep the host, port and credential fields editable only while their
 * checkboxes allow it. showDialog blocks until onOk or onCancel hides the dialog, after which
 * callers read its return value and getProxy, getLogin and getPassword.
 */
package com.lanroto.impact.client.gui.forms.proxy;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ProxySettingsDialog extends JDialog {
    /**
     * Starts at 0, which equals CANCEL, so closing the window without pressing a button reports
     * CANCEL on the first show; it is not reset between shows, so a later close by the window
     * returns whatever the previous show set.
     */
    int result; //dialog result
    public static final int OK = 1;
    public static final int CANCEL = 0;

	private static final long serialVersionUID = 1L;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JLabel lbHost = null;
	private JTextField tfHost = null;
	private JLabel lbPort = null;
	private JCheckBox cbUseProxy = null;
	private JCheckBox cbAuth = null;
	private JLabel lbLogin = null;
	private JTextField tfLogin = null;
	private JLabel lbPassword = null;
	private JTextField tfPort = null;
	private JPanel jPanel2 = null;
	private JPanel jPanel3 = null;
	private JPasswordField pfPassword = null;
	private JLabel lbEmptyLabel = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;

    //provide login/password/proxy
    private Proxy proxy;
    /**
     * Together with proxy, these hold the constructor's starting values until onOk overwrites
     * them; a null login means no authentication was given.
     */
    private String login;
    private String password;

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			// With no layout manager, jPanel1 and both buttons sit at the absolute bounds set in
			// their getters; the buttons are at y 193, just below the 193-pixel-high jPanel1,
			// which fits inside the fixed 262 by 262 dialog.
			jPanel.setLayout(null);
			jPanel.add(getJPanel1(), null);
			jPanel.add(getJButton1(), null);
			jPanel.add(getJButton2(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
            Insets insets = new Insets(2, 0, 2, 0);
            // This local label, not the field of the same name, is the one added to the grid.
            JLabel lbEmptyLabel = new JLabel();
			lbEmptyLabel.setText("                             ");
			lbPassword = new JLabel();
			lbPassword.setText("Password : ");
			lbLogin = new JLabel();
			lbLogin.setText("Login : ");
			JLabel lbUseProxy = new JLabel();
			lbUseProxy.setText(" ");
			lbUseProxy.setHorizontalAlignment(SwingConstants.LEFT);
			lbPort = new JLabel();
			lbPort.setText("Port number : ");
			lbPort.setToolTipText("");
			lbHost = new JLabel();
			lbHost.setText("Host name : ");

			// Rows 0 to 5 hold the use-proxy checkbox, host, port, authentication checkbox, login
			// and password; labels sit in column 1 and fields span columns 2 and 3, while the
			// spaces-only label in row 0 and the single-space label in column 0 only reserve
			// width, and rows 7 and 8 hold two empty panels in column 3.
			jPanel1 = new JPanel();
            GridBagLayout gridBagLayout = new GridBagLayout();
			jPanel1.setLayout(gridBagLayout);
			jPanel1.setBorder(BorderFactory.createLineBorder(Color.gray, 0));
			jPanel1.setLocation(new Point(4, 0));
			jPanel1.setSize(new Dimension(239, 193));

            GridBagConstraints gbcHostLabel = new GridBagConstraints();
            gbcHostLabel.insets = insets;
            gbcHostLabel.gridx = 1;
            gbcHostLabel.anchor = GridBagConstraints.WEST;
            gbcHostLabel.gridy = 1;
            jPanel1.add(lbHost, gbcHostLabel);

            GridBagConstraints gbcHostField = new GridBagConstraints();
            gbcHostField.fill = GridBagConstraints.HORIZONTAL;
            gbcHostField.gridy = 1;
            gbcHostField.weightx = 0;
            gbcHostField.gridwidth = 2;
            gbcHostField.gridx = 2;

            GridBagConstraints gbcPortLabel = new GridBagConstraints();
            gbcPortLabel.insets = insets;
            gbcPortLabel.gridx = 1;
            gbcPortLabel.anchor = GridBagConstraints.WEST;
            gbcPortLabel.gridy = 2;
            jPanel1.add(lbPort, gbcPortLabel);
            GridBagConstraints gbcUseProxy = new GridBagConstraints();
            gbcUseProxy.insets = insets;
            gbcUseProxy.weightx = 0;
            gbcUseProxy.gridx = 0;
            gbcUseProxy.gridy = 0;

            GridBagConstraints gbcUseProxyLabel = new GridBagConstraints();
            gbcUseProxyLabel.insets = insets;
            gbcUseProxyLabel.weightx = 1;
            gbcUseProxyLabel.gridx = 0;
            gbcUseProxyLabel.anchor = GridBagConstraints.WEST;
            gbcUseProxyLabel.gridy = 1;

            GridBagConstraints gbcAuth = new GridBagConstraints();
            gbcAuth.insets = insets;
            gbcAuth.gridx = 1;
            gbcAuth.gridwidth = 2;
            gbcAuth.anchor = GridBagConstraints.WEST;
            gbcAuth.gridy = 3;
			jPanel1.add(getCbAuth(), gbcAuth);

            GridBagConstraints gbcLoginLabel = new GridBagConstraints();
            gbcLoginLabel.insets = insets;
            gbcLoginLabel.gridx = 1;
            gbcLoginLabel.anchor = GridBagConstraints.WEST;
            gbcLoginLabel.gridy = 4;
            jPanel1.add(lbLogin, gbcLoginLabel);

            GridBagConstraints gbcLoginField = new GridBagConstraints();
            gbcLoginField.insets = insets;
            gbcLoginField.fill = GridBagConstraints.HORIZONTAL;
            gbcLoginField.gridy = 4;
            // Besides the weight of 1 on the column-0 label, this is the only nonzero weightx, so
            // the field columns take the larger share of any extra width.
            gbcLoginField.weightx = 12;
            gbcLoginField.gridwidth = 2;
            gbcLoginField.gridx = 2;

            GridBagConstraints gbcPasswordLabel = new GridBagConstraints();
            gbcPasswordLabel.insets = insets;
            gbcPasswordLabel.gridx = 1;
            gbcPasswordLabel.anchor = GridBagConstraints.WEST;
            gbcPasswordLabel.gridy = 5;
            jPanel1.add(lbPassword, gbcPasswordLabel);

            GridBagConstraints gbcPortField = new GridBagConstraints();
            gbcPortField.insets = insets;
            gbcPortField.fill = GridBagConstraints.HORIZONTAL;
            gbcPortField.gridy = 2;
            gbcPortField.weightx = 0;
            gbcPortField.gridwidth = 2;
            gbcPortField.gridx = 2;

            GridBagConstraints gbcPanel2 = new GridBagConstraints();
            gbcPanel2.gridx = 3;
            gbcPanel2.gridy = 7;
            jPanel1.add(getJPanel2(), gbcPanel2);

            GridBagConstraints gbcPanel3 = new GridBagConstraints();
            gbcPanel3.gridx = 3;
            gbcPanel3.gridy = 8;
            jPanel1.add(getJPanel3(), gbcPanel3);

            GridBagConstraints gbcPasswordField = new GridBagConstraints();
            gbcPasswordField.insets = insets;
            gbcPasswordField.fill = GridBagConstraints.HORIZONTAL;
            gbcPasswordField.gridy = 5;
            gbcPasswordField.weightx = 0;
            gbcPasswordField.gridwidth = 2;
            gbcPasswordField.gridx = 2;

            GridBagConstraints gbcEmpty = new GridBagConstraints();
            gbcEmpty.gridx = 2;
            gbcEmpty.gridy = 0;
            jPanel1.add(lbEmptyLabel, gbcEmpty);
            // These settings must come before the add below, because the layout copies a
            // constraints object when a component is added and later changes would not reach the
            // checkbox.
            gbcUseProxy.gridwidth = 2;
            gbcUseProxy.anchor = GridBagConstraints.EAST;
            jPanel1.add(lbUseProxy, gbcUseProxyLabel);
            jPanel1.add(getCbUseProxy(), gbcUseProxy);
			jPanel1.add(getTfPort(), gbcPortField);
			jPanel1.add(getTfLogin(), gbcLoginField);
			jPanel1.add(getPfPassword(), gbcPasswordField);
            gbcHostField.insets = new Insets(2, 0, 2, 0);
            jPanel1.add(getTfHost(), gbcHostField);
        }
		return jPanel1;
	}

	/**
	 * This method initializes tfHost	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTfHost() {
		if (tfHost == null) {
			tfHost = new JTextField();
			tfHost.setHorizontalAlignment(SwingConstants.LEFT);
			tfHost.setMargin(new Insets(0, 0, 0, 0));
			tfHost.setMinimumSize(new Dimension(0, 20));
			// With a preferred width of only 2, the field's width comes from the horizontal fill
			// and the column widths rather than from its text.
			tfHost.setPreferredSize(new Dimension(2, 20));
		}
		return tfHost;
	}

	/**
	 * This method initializes cbUseProxy	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */    
	private JCheckBox getCbUseProxy() {
		if (cbUseProxy == null) {
			cbUseProxy = new JCheckBox();
			cbUseProxy.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			cbUseProxy.setText("Use HTTP Proxy");
			cbUseProxy.setName("cbUseProxy");
			// Enabling or disabling cbAuth here also fires its "enabled" property listener, which
			// passes the change on to the login and password fields.
			cbUseProxy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (cbUseProxy.isSelected()) {
                        tfHost.setEnabled(true);
                        tfPort.setEnabled(true);
                        lbHost.setEnabled(true);
                        lbPort.setEnabled(true);
                        cbAuth.setEnabled(true);
                    } else {
                        tfHost.setEnabled(false);
                        tfPort.setEnabled(false);
                        lbHost.setEnabled(false);
                        lbPort.setEnabled(false);
                        cbAuth.setEnabled(false);
                    }
                }
            });
        }
		return cbUseProxy;
	}

	/**
	 * This method initializes cbAuth	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */    
	private JCheckBox getCbAuth() {
		if (cbAuth == null) {
			cbAuth = new JCheckBox();
			cbAuth.setText("Proxy authentication");
			cbAuth.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    // Fires only when the enabled state really changes; credentials become
                    // editable only if the checkbox is both enabled and ticked, so turning the
                    // proxy back on restores them only when authentication was left ticked.
                    if (e.getPropertyName().equals("enabled")) {
                        if (cbAuth.isEnabled() && cbAuth.isSelected()) {
                            tfLogin.setEnabled(true);
                            pfPassword.setEnabled(true);
                            lbLogin.setEnabled(true);
                            lbPassword.setEnabled(true);
                        } else {
                            tfLogin.setEnabled(false);
                            pfPassword.setEnabled(false);
                            lbLogin.setEnabled(false);
                            lbPassword.setEnabled(false);
                        }
                    }
                }
            });
			// Handles the user ticking the box; programmatic setSelected calls, as in initialize,
			// fire no action event, so initialize sets these fields itself.
			cbAuth.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (cbAuth.isSelected()) {
                        tfLogin.setEnabled(true);
                        pfPassword.setEnabled(true);
                        lbLogin.setEnabled(true);
                        lbPassword.setEnabled(true);
                    } else {
                        tfLogin.setEnabled(false);
                        pfPassword.setEnabled(false);
                        lbLogin.setEnabled(false);
                        lbPassword.setEnabled(false);
                    }
                }
            });
        }
		return cbAuth;
	}

	/**
	 * This method initializes tfLogin	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTfLogin() {
		if (tfLogin == null) {
			tfLogin = new JTextField();
			tfLogin.setMinimumSize(new Dimension(4, 20));
			tfLogin.setPreferredSize(new Dimension(4, 20));
		}
		return tfLogin;
	}

	/**
	 * This method initializes tfPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTfPort() {
		if (tfPort == null) {
			tfPort = new JTextField();
			tfPort.setMinimumSize(new Dimension(0, 20));
			tfPort.setPreferredSize(new Dimension(4, 20));
		}
		return tfPort;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridLayout gridLayout = new java.awt.GridLayout();
			gridLayout.setRows(1);
			jPanel2 = new JPanel();
			jPanel2.setLayout(gridLayout);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			GridLayout gridLayout = new java.awt.GridLayout();
			gridLayout.setRows(2);
			gridLayout.setVgap(0);
			gridLayout.setHgap(10);
			gridLayout.setColumns(2);
			jPanel3 = new JPanel();
			// This panel holds no components, but its preferred size of 200 by 40 still takes room
			// in row 8 of the grid.
			jPanel3.setPreferredSize(new Dimension(200, 40));
			jPanel3.setLayout(gridLayout);
		}
		return jPanel3;
	}

	/**
	 * This method initializes pfPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getPfPassword() {
		if (pfPassword == null) {
			// The 10 sets the column count, but the preferred size set below replaces the width it
			// would give, leaving the width to the grid fill.
			pfPassword = new JPasswordField(10);
			pfPassword.setMinimumSize(new Dimension(4, 20));
			pfPassword.setPreferredSize(new Dimension(4, 20));
		}
		return pfPassword;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("OK");
			// Placed by absolute bounds because jPanel has no layout manager; Cancel sits 10
			// pixels to the right at x 170.
			jButton1.setBounds(new Rectangle(90, 193, 70, 20));
            jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onOk();
                }
            });
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("Cancel");
			jButton2.setBounds(new Rectangle(170, 193, 74, 20));
			jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
		}
		return jButton2;
	}

    /**
     * Construct form with default proxy settings
     */
    public ProxySettingsDialog(Frame owner) {
        // A null proxy makes initialize start with the proxy unticked and all other inputs
        // disabled.
        this(owner, null);
    }

    public ProxySettingsDialog(Frame owner, Proxy proxy) {
        this(owner, proxy, null, null);
    }

    public ProxySettingsDialog(Frame owner, Proxy proxy, String login, String password) {
        // The true makes the dialog modal, which is what lets showDialog block until the user
        // answers.
        super(owner, "HTTP Proxy Settings", true);
        this.proxy = proxy;
        this.login = login;
        this.password = password;
        initialize();
    }

    /**
     * getJPanel must run before anything else here, since it creates every component field that
     * the lines below and disableAll use.
     */
    private void initialize() {
		this.setSize(262, 262);
		this.setResizable(false);
		this.setVisible(false);

		this.setContentPane(getJPanel());
        // Either a null proxy or NO_PROXY counts as no proxy.
        if (proxy == null || proxy.equals(Proxy.NO_PROXY)) {
            disableAll();
        } else {
            // setSelected fires no action event, so host and port simply keep their default
            // enabled state.
            cbUseProxy.setSelected(true);
            // The cast assumes the proxy's address is an InetSocketAddress; getHostName may do a
            // reverse lookup when the address was built from an IP.
            InetSocketAddress sa = (InetSocketAddress) proxy.address();
            tfHost.setText(sa.getHostName());
            tfPort.setText(String.valueOf(sa.getPort()));
            // A password is filled in only when a login was given as well; a password passed
            // without a login is not shown.
            if (login != null){
                cbAuth.setSelected(true);
                tfLogin.setText(login);
                if (password != null)
                    pfPassword.setText(password);
            } else {
                // No listener runs for these programmatic changes, so the credential fields are
                // disabled directly.
                cbAuth.setSelected(false);
                lbLogin.setEnabled(false);
                tfLogin.setEnabled(false);
                lbPassword.setEnabled(false);
                pfPassword.setEnabled(false);
            }
        }
    }

    /**
     * Leaves cbUseProxy as the only enabled input, so the user can still turn the proxy on.
     */
    private void disableAll() {
        tfHost.setEnabled(false);
        tfPort.setEnabled(false);
        lbHost.setEnabled(false);
        lbPort.setEnabled(false);
        cbAuth.setEnabled(false);
        tfLogin.setEnabled(false);
        pfPassword.setEnabled(false);
        lbLogin.setEnabled(false);
        lbPassword.setEnabled(false);
    }

    /**
     * Before an OK these return the constructor's values, and onCancel leaves them unchanged.
     */
    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public int showDialog() {
        // Blocks because the dialog is modal; it returns only after onOk, onCancel or the window's
        // close button hides the dialog, and result then holds the outcome.
        super.setVisible(true);
        return result;
    }

    /**
     * Reads the fields into proxy, login and password and closes with OK. A port that is not a
     * decimal int, or is outside 0 to 65535, shows an error message before anything is changed or
     * result is set, so the dialog stays open.
     */
    private void onOk() {
        String host = tfHost.getText();
        String port = tfPort.getText();
        System.out.println("host = " + host);
        System.out.println("port = " + port);
        // An unticked proxy gives NO_PROXY and leaves login and password at their previous values
        // rather than clearing them.
        if (!cbUseProxy.isSelected() || host == null || port == null) {
            proxy = Proxy.NO_PROXY;
        } else {
            InetSocketAddress sa;
            try {
                // For example "8080" parses and is accepted, "70000" parses but the constructor
                // rejects it, and "abc" makes parseInt throw NumberFormatException, a subclass of
                // IllegalArgumentException, so the single catch covers both; an unknown host name
                // does not fail here, as the address is just left unresolved.
                sa = new InetSocketAddress(host, Integer.parseInt(port));
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this, "Invalid port number : " + port, getTitle(),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Cleared first so that an unticked authentication box yields a null login and
            // password.
            login = null;
            password = null;
            if (cbAuth.isSelected()) {
                login = tfLogin.getText();
                // getPassword returns a char array, and valueOf builds a String from it.
                password = String.valueOf(pfPassword.getPassword());
            }
            // The dialog only ever builds HTTP proxies.
            proxy = new Proxy(Proxy.Type.HTTP, sa);
        }
        result = OK;
        // Hiding the dialog ends the blocking setVisible call in showDialog, which then returns
        // OK.
        super.setVisible(false);
    }

    private void onCancel() {
        // Only result changes here, so the getters keep returning what they held before this show.
        result = CANCEL;
        setVisible(false);
    }

    public static void main(String[] args) {
        InetSocketAddress sa = new InetSocketAddress("host", 123);
        // Opens the dialog with no owner and an HTTP proxy at host "host", port 123, with no
        // login, then prints the result code (1 for OK, 0 for Cancel) and the login and password.
        ProxySettingsDialog dialog = new ProxySettingsDialog(null, new Proxy(Proxy.Type.HTTP, sa));
        System.out.println(dialog.showDialog());
        System.out.println(dialog.getLogin() + " " + dialog.getPassword());
    }
	

}
