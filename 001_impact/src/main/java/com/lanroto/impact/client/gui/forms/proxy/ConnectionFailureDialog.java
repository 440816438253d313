/*
 * A modal dialog that reports a failed download with the exception's stack trace and lets the user
 * try again, cancel or, when built with isAlternative, try an alternative connection. It can also
 * open ProxySettingsDialog to edit the proxy, login and password held in its fields. showDialog
 * blocks until a button, the Escape key or closing the window sets result and disposes the dialog,
 * then returns that code. Callers may preload proxy settings with setProxy before showing and read
 * them back with the getters afterwards.
 */
package com.lanroto.impact.client.gui.forms.proxy;

import com.lanroto.impact.client.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ConnectionFailureDialog extends JDialog {

	/**
	 * Result codes returned by showDialog.
	 */
	public static final int RETRY_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
   public static final int TRY_ALTERNATIVE_OPTION = 2;

	private Exception exception;

	/**
	 * Starts at 0, which equals RETRY_OPTION; every shown close path sets it explicitly before
	 * disposing.
	 */
	private int result;

	private Proxy proxy;
	private String login;
	private String password;
   private boolean isAlternative;

	public ConnectionFailureDialog (Frame owner, Exception ex, boolean isAlternative) throws HeadlessException {
		// Modal, so the setVisible call in showDialog blocks until the dialog is disposed.
		super(owner, "Download Manager", true);
		exception = ex;
      this.isAlternative = isAlternative;
		setSize(500, 250);
		// Must follow the isAlternative assignment, because getButtonsPanel reads it to decide on
		// the extra button.
		buildForm();
	}

	private void buildForm () {
		JPanel contentPane = new JPanel(new GridBagLayout());
		setContentPane(contentPane);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		gbc.fill = GridBagConstraints.BOTH;

		JPanel functionalPanel = new JPanel(new GridBagLayout());
		contentPane.add(functionalPanel, gbc);

		gbc.gridy = 1;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		// Zero vertical weight keeps the button row at its preferred height while the message
		// panel takes the extra space.
		gbc.weighty = 0;
		contentPane.add(getButtonsPanel(), gbc);

		// Fresh constraints, so the outer panel's weights and fill do not carry over to the
		// labels.
		gbc = new GridBagConstraints();
		gbc.insets.left = 2;
		gbc.insets.right = 2;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.anchor = GridBagConstraints.WEST;
		functionalPanel.add(new JLabel("Coluld not download file"), gbc);
		gbc.gridy = 1;
		functionalPanel.add(new JLabel("I/O error occured:"), gbc);

		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		JTextArea errorText = new JTextArea();
		errorText.setEditable(false);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Writes the full stack trace into the StringWriter so it can be shown as text; a null
		// exception would throw a NullPointerException here.
		exception.printStackTrace(pw);
		errorText.setText(sw.toString());
		functionalPanel.add(new JScrollPane(errorText), gbc);

		// Closing the window counts as cancel, so result is never left at the default by that
		// path.
		addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				onCancel();
			}
		});

		// Escape also cancels while focus is anywhere inside the content pane.
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	private JPanel getButtonsPanel () {
		JPanel container = new JPanel();
		JPanel buttonsPanel = new JPanel(new BorderLayout());

		JButton setupButton = new JButton(new AbstractAction("Set up proxy settings") {
			public void actionPerformed (ActionEvent e) {
				onProxy();
			}
		});
		container.add(setupButton);

		JButton okButton = new JButton(new AbstractAction("Try again") {
			public void actionPerformed (ActionEvent e) {
				onOK();
			}
		});
		container.add(okButton);

      if (isAlternative) {
         JButton otherButton = new JButton(new AbstractAction("Try alternative connection") {
            public void actionPerformed (ActionEvent e) {
               tryOther();
            }
         });
         container.add(otherButton);
      }

		JButton cancelButton = new JButton(new AbstractAction("Cancel") {
			public void actionPerformed (ActionEvent e) {
				onCancel();
			}
		});
		cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
		container.add(cancelButton);

		// Enter triggers "Try again".
		getRootPane().setDefaultButton(okButton);

		buttonsPanel.add(container, BorderLayout.EAST);
		return buttonsPanel;
	}

	private void onProxy () {
		// Opens with the current values; they are replaced only when the proxy dialog returns OK,
		// otherwise kept.
		ProxySettingsDialog ps = new ProxySettingsDialog((Frame)getOwner(), proxy, login, password);
		if (ProxySettingsDialog.OK == ps.showDialog()) {
			proxy = ps.getProxy();
			login = ps.getLogin();
			password = ps.getPassword();
		}
	}


	public int showDialog () {
		// Centres the dialog, then blocks in setVisible until one of the handlers disposes it.
		MainFrame.centerComponent(this);
		setVisible(true);
		return result;
	}

	public Proxy getProxy () {
		return proxy;
	}

	public String getLogin () {
		return login;
	}

	public String getPassword () {
		return password;
	}

	public void setProxy (Proxy proxy, String login, String password) {
		this.proxy = proxy;
		this.login = login;
		this.password = password;
	}

	private void onOK () {
		result = RETRY_OPTION;
		// Disposing ends the modal wait, so showDialog returns the result just set.
		dispose();
	}

   private void tryOther() {
      result = TRY_ALTERNATIVE_OPTION;
      dispose();
   }

	private void onCancel () {
		result = CANCEL_OPTION;
		dispose();
	}
}
