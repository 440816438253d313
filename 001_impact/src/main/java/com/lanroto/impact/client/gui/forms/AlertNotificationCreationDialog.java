/*
 * A modal dialog that links checked appliances to checked alert rules, using one email address or
 * web-service URL as the endpoint, and saves one alert notification for each appliance and alert
 * pair. The constructor fills two checkable tables from either a preselected appliance list or a
 * preselected alert list, and disables the table that came preselected. buildForm then lays out
 * the toggle buttons, tables, endpoint selector and OK/Cancel buttons. Text edits and table
 * changes all call validateOkButton, which gates OK. OK leads to save, which sends each pair to
 * the server, merges each reply into the shared DataMap, refreshes the main frame and closes the
 * dialog.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.EmailSelectionButton;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.util.EMailAddress;
import com.lanroto.impact.util.ExceptionUtils;
import com.lanroto.impact.util.URLUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AlertNotificationCreationDialog extends JDialog
{
	private ImpactTable applianceTable;
	private ImpactTable alertTable;
	/**
	 * Rows are primary keys with a check state; getCheckedRows on these models feeds both
	 * validateOkButton and save.
	 */
	private DOTableModel applianceTableModel;
	private DOTableModel alertTableModel;

	/**
	 * Base appliance rows that both toggle actions rebuild from. When the dialog opens from
	 * appliances this stays EMPTY_LIST, and the toggles are hidden there because showExpandButtons
	 * stays false.
	 */
	private List<ApplianceDO.PK> domainAppliancePKs = ApplianceDO.PK.EMPTY_LIST;
	private List<ApplianceDO.PK> upperAppliancePKs = ApplianceDO.PK.EMPTY_LIST;
	private List<ApplianceDO.PK> lowerAppliancePKs = ApplianceDO.PK.EMPTY_LIST;

	/**
	 * Set only in the alert-driven branch, from isAllShared; buildForm uses it for the visibility
	 * of both toggle buttons.
	 */
	boolean showExpandButtons = false;

	private ToolBarToggleButton tbtbUpper;
	private ToolBarToggleButton tbtbLower;

	private JButton jbOk;

	private JTextField email;
	private JTextField url;
	private JComboBox endpointCombo;

	private DomainDO domainDO;
	/**
	 * Columns of the appliance and alert tables, in display order.
	 */
	DOFieldRepresentation[] applianceFields = new DOFieldRepresentation[] {FieldEnumeration.APPLIANCE_NAME, FieldEnumeration.APPLIANCE_SERIAL_NUMBER, FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME, FieldEnumeration.APPLIANCE_DOMAIN_NAME};
	DOFieldRepresentation[] alertFields = new DOFieldRepresentation[] {FieldEnumeration.ALERT_ALERT_NAME, FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME, FieldEnumeration.ALERT_ALERT_CONTENT, FieldEnumeration.ALERT_DOMAIN_NAME_VIEW};

	/**
	 * At least one of the lists must be nonempty, and the appliance list wins if both are. With
	 * both null or empty it throws IllegalArgumentException before any table is built.
	 */
	public AlertNotificationCreationDialog(DomainDO.PK domainPK, List<ApplianceDO.PK> selectedAppliancePKs, List<AlertDO.PK> selectedAlertPKs)
	{
		super(Main.mainFrame.frame, "Alert Rule Attachment", true);
		this.jbOk = new JButton();

		domainDO = DataMap.getInstance().getDomainDO(domainPK);
		ArrayList<ApplianceDO.PK> applianceList = new ArrayList<ApplianceDO.PK>();

		ArrayList<AlertDO.PK> alertList = new ArrayList<AlertDO.PK>();

		// Appliance-driven case: the appliance rows are exactly the selected appliances. The alert
		// rows come from ModelUtil.getAlerts for the top domain of those appliances and their
		// common product.
		if (selectedAppliancePKs != null && !selectedAppliancePKs.isEmpty()) {
			ApplianceProductDO.PK commonProductForSelectedAppliances =
			  ModelUtil.getCommonProductForAppliances(DataMap.getInstance().getAppliances(selectedAppliancePKs));
			applianceList.addAll(selectedAppliancePKs);

			DomainDO topDomainDO = DataMap.getInstance().getDomainDO(ModelUtil.getTopDomain(selectedAppliancePKs));

			alertList.addAll(ModelUtil.getAlerts(topDomainDO, commonProductForSelectedAppliances, false));
		} else if (selectedAlertPKs != null && !selectedAlertPKs.isEmpty()) {

			// Calculate common product between all the passed alert rules
			AlertDO alertDO = DataMap.getInstance().getAlertDO(selectedAlertPKs.get(0));
			// A generic alert gives a null product, meaning no product filter. The first
			// non-generic alert fixes the product, and a later non-generic alert with a different
			// product throws. Example: [generic, P1, P1] ends with P1, while [P1, P2] or [generic,
			// P1, P2] throw.
			ApplianceProductDO.PK applianceProductPK = ModelUtil.isGeneric(alertDO) ? null : alertDO.getApplianceProductPK();
			for (int i = 1; i < selectedAlertPKs.size(); i++) {
				alertDO = DataMap.getInstance().getAlertDO(selectedAlertPKs.get(i));
				if (!ModelUtil.isGeneric(alertDO)) {
					if (!alertDO.getApplianceProductPK().equals(applianceProductPK) && applianceProductPK != null) {
						throw new IllegalArgumentException("Alert rules with different appliance products can't be passed into " +
						  "AlertNotificatinoCreationDialog");
					} else {
						applianceProductPK = alertDO.getApplianceProductPK();
					}
				}
			}

			alertList.addAll(selectedAlertPKs);

			// The lower domain of the alerts bounds the upper-appliance search; when it resolves
			// to null, the logged-in account's domain is used instead.
			DomainDO topDomainDO = DataMap.getInstance().getDomainDO(ModelUtil.getLowerDomain(selectedAlertPKs));
			if (topDomainDO == null) {
				AccountDO loggedIn = DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk);
				topDomainDO = DataMap.getInstance().getDomainDO(loggedIn.getDomainPK());
			}

			// Appliances of this dialog's domain are kept when their product matches, or always
			// when the product is null. Those whose getFromUAL is TRUE are dropped, and a null
			// flag counts as kept.
			domainAppliancePKs = domainDO.getAppliancePKs();
			for (ApplianceDO.PK domainAppliancePK : domainAppliancePKs) {
				ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(domainAppliancePK);
				if ((applianceProductPK == null || applianceProductPK.equals(applianceDO.getApplianceProductPK()))
				  && !Boolean.TRUE.equals(applianceDO.getFromUAL())) {
					applianceList.add(domainAppliancePK);
				}
			}
			showExpandButtons = isAllShared(selectedAlertPKs);
			// The filtered list replaces the full domain list, so the toggle actions restore this
			// same base rather than every domain appliance.
			domainAppliancePKs = applianceList;
			// Lower appliances are looked up only when the toggles will be shown; upper appliances
			// are always computed.
			lowerAppliancePKs = showExpandButtons ? ModelUtil.getLowerAppliancePKs(domainDO, applianceProductPK) : ApplianceDO.PK.EMPTY_LIST;
			upperAppliancePKs = ModelUtil.getUpperAppliancePKs(domainDO, topDomainDO, applianceProductPK);
		} else {
			throw new IllegalArgumentException("You should pass nonempty appliances or alerts array!");
		}

		applianceTableModel = new DOTableModel(applianceFields, applianceList);
		applianceTable = new ImpactTable(applianceTableModel, "AlertNotificationCreationDialog.applianceTable");
		// Pre-checks the incoming selection so it counts toward the OK rule from the start.
		applianceTableModel.setRowsChecked(selectedAppliancePKs, true);

		alertTableModel = new DOTableModel(alertFields, alertList);
		alertTable = new ImpactTable(alertTableModel, "AlertNotificationCreationDialog.alertTable");
		alertTableModel.setRowsChecked(selectedAlertPKs, true);

		getContentPane().add(buildForm());

		setSize(600, 520);
		this.setLocationRelativeTo(Main.mainFrame.frame);

		// The table the caller preselected is disabled, so its checked rows stay fixed while the
		// user picks from the other table.
		if (selectedAppliancePKs != null && !selectedAppliancePKs.isEmpty()) {
			applianceTable.setEnabled(false);
		} else if (selectedAlertPKs != null && !selectedAlertPKs.isEmpty()) {
			alertTable.setEnabled(false);
		}
	}

	/**
	 * Returns false only when some alert's shared flag is exactly FALSE; a null flag counts as
	 * shared, and an empty list gives true.
	 */
	private boolean isAllShared(List<AlertDO.PK> alerts) {
		for (AlertDO.PK alert : alerts) {
			AlertDO alertDO = DataMap.getInstance().getAlertDO(alert);
			if (Boolean.FALSE.equals(alertDO.getIsShared())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Called once from the constructor after both table models exist, because it registers
	 * listeners on them and reads the dialog's fields.
	 */
	protected Container buildForm() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 5, 0, 5);

		// Row 0 holds the toggle-button panel across three columns, neither stretched nor
		// weighted.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;

		JPanel buttonPanel = new JPanel();

		final ImpactAction actionShowLowerAppliances = new ImpactAction("Show available appliances from underlying domains", "/24/tree-recurse.gif") {
			public void actionPerformed(ActionEvent e) {
				try {
					// Checked rows are captured before setRows replaces the rows, then re-applied,
					// so toggling keeps the user's checks. Example: base [A,B], lower [C], upper
					// [D] with only the lower toggle on gives rows [A,B,C].
					List<? extends DataObject.PK> selection = applianceTableModel.getCheckedRows();
					List<ApplianceDO.PK> appliancePKs = new ArrayList<ApplianceDO.PK>(domainAppliancePKs);
					// The null guards matter because the toggle fields are assigned only after
					// their actions are created.
					if (tbtbLower != null && tbtbLower.isSelected()) {
						appliancePKs.addAll(lowerAppliancePKs);
					}
					if (tbtbUpper != null && tbtbUpper.isSelected()) {
						appliancePKs.addAll(upperAppliancePKs);
					}
					applianceTableModel.setRows(appliancePKs);
					applianceTableModel.setRowsChecked(selection, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		tbtbLower = new ToolBarToggleButton(actionShowLowerAppliances);

		final ImpactAction actionShowUpperAppliances = new ImpactAction("Show available appliances from parent domains", "/24/tree-collapse.gif") {
			public void actionPerformed(ActionEvent e) {
				try {
					// Same rebuild as the lower-appliance action: both toggles' states are always
					// combined, whichever button fired.
					List<? extends DataObject.PK> selection = applianceTableModel.getCheckedRows();
					List<ApplianceDO.PK> appliancePKs = new ArrayList<ApplianceDO.PK>(domainAppliancePKs);
					if (tbtbLower != null && tbtbLower.isSelected()) {
						appliancePKs.addAll(lowerAppliancePKs);
					}
					if (tbtbUpper != null && tbtbUpper.isSelected()) {
						appliancePKs.addAll(upperAppliancePKs);
					}
					applianceTableModel.setRows(appliancePKs);
					applianceTableModel.setRowsChecked(selection, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		tbtbUpper = new ToolBarToggleButton(actionShowUpperAppliances);

		// Each button is inserted at index 0, so the lower toggle ends up left of the upper one.
		buttonPanel.add(tbtbUpper, 0);
		buttonPanel.add(tbtbLower, 0);

		panel.add(buttonPanel, gbc);

		// Rows 1 and 2 carry weighty 1, so the two tables share all extra vertical space.
		gbc.insets.bottom = 5;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		JPanel applianceP = new JPanel(new BorderLayout());
		applianceP.setBorder(BorderFactory.createTitledBorder("Appliances"));
		final ImpactScrollPane scrappliance = new ImpactScrollPane(applianceTable);
		applianceP.add(scrappliance, BorderLayout.CENTER);
		panel.add(applianceP, gbc);

		gbc.gridy = 2;
		gbc.insets.top = 5;
		JPanel alertPanel = new JPanel(new BorderLayout());
		alertPanel.setBorder(BorderFactory.createTitledBorder("Alert Rules"));
		final ImpactScrollPane alertPane = new ImpactScrollPane(alertTable);
		alertPanel.add(alertPane, BorderLayout.CENTER);
		panel.add(alertPanel, gbc);

		// Row 3 holds the endpoint chooser with no vertical weight; fill stays BOTH from the table
		// rows.
		gbc.gridy = 3;
		gbc.weighty = 0.0;

		JPanel emailPanel = new JPanel(new BorderLayout(7, 10));
		emailPanel.setBorder(BorderFactory.createTitledBorder("Recipient email"));
		DOFieldRepresentation field = FieldEnumeration.ALERT_NOTIFICATION_EMAIL;
		// The field's control is cast to JTextField; every insert or remove re-runs
		// validateOkButton.
		email = (JTextField) field.getFieldControl();
		email.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				validateOkButton();
			}

			public void removeUpdate(DocumentEvent e) {
				validateOkButton();
			}

			public void changedUpdate(DocumentEvent e) {
				validateOkButton();
			}
		});
		emailPanel.add(email, BorderLayout.CENTER);
		JButton emailButton = new EmailSelectionButton(email);
		emailPanel.add(emailButton, BorderLayout.EAST);

		JPanel urlPanel = new JPanel(new BorderLayout(7, 10));
		urlPanel.setBorder(BorderFactory.createTitledBorder("WS URL"));
		field = FieldEnumeration.ALERT_NOTIFICATION_URL;
		url = (JTextField) field.getFieldControl();
		url.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				validateOkButton();
			}

			public void removeUpdate(DocumentEvent e) {
				validateOkButton();
			}

			public void changedUpdate(DocumentEvent e) {
				validateOkButton();
			}
		});
		urlPanel.add(url, BorderLayout.CENTER);
		urlPanel.setVisible(false);

		JPanel endPoint = new JPanel(new GridBagLayout());

		final JPanel cardPanel = new JPanel(new CardLayout());
		// The item strings double as the card names, so the selected text picks the matching card
		// directly.
		String[] items = new String[] {"Email", "WS URL"};
		endpointCombo = new JComboBox(items);
		endpointCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CardLayout cl = (CardLayout) cardPanel.getLayout();
				cl.show(cardPanel, (String) ((JComboBox) e.getSource()).getSelectedItem());
				// Switching clears the other field, so save stores only one endpoint value. The
				// setText call also fires a document event that revalidates OK against the newly
				// selected endpoint.
				if (((JComboBox) e.getSource()).getSelectedIndex() == 0) {
					url.setText("");
				} else {
					email.setText("");
				}
			}
		});
		cardPanel.add(emailPanel, items[0]);
		cardPanel.add(urlPanel, items[1]);

		GridBagConstraints constraints = new GridBagConstraints();

		endPoint.add(endpointCombo, constraints);
		constraints.insets.left = 5;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		endPoint.add(cardPanel, constraints);

		panel.add(endPoint, gbc);

		// Row 4 puts OK in column 1, pushed right by weightx 1 and EAST anchor, with Cancel in
		// column 2.
		gbc.gridy = 4;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;

		jbOk.setText("OK");
		jbOk.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
		panel.add(jbOk, gbc);
		// The worker thread at once hands save back to the event thread with invokeAndWait. So
		// save runs on the event thread after this listener returns, and the cursor is reset
		// when save returns.
		jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					Thread t =
					  new Thread(new Runnable() {
						  public void run() {
							  try {
								  SwingUtilities.invokeAndWait(new Runnable() {
									  public void run() {
										  try {
											  save();
										  } finally {
											  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										  }
									  }
								  });
							  } catch (Exception e) {
								  ExceptionUtils.ignoreThrowable(e);
							  }
						  }
					  });
					t.start();
				} catch (Exception e) {
					ExceptionUtils.ignoreThrowable(e);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		gbc.gridx = 2;
		gbc.weightx = 0.0;
		JButton jbCancel = new JButton("Cancel");
		jbCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
		panel.add(jbCancel, gbc);
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AlertNotificationCreationDialog.this.setVisible(false);
				AlertNotificationCreationDialog.this.dispose();
			}
		});

		// OK starts disabled; it is first enabled by a later text edit or table change through the
		// listeners.
		jbOk.setEnabled(false);

		applianceTableModel.addTableModelListener(tml);
		alertTableModel.addTableModelListener(tml);

		// Lower appliances can be shown only when the domain has child domains, and upper ones
		// only when it has a parent domain.
		tbtbLower.setVisible(showExpandButtons);
		tbtbLower.setEnabled(domainDO != null && !domainDO.getChildDomainPKs().isEmpty());
		tbtbUpper.setVisible(showExpandButtons);
		tbtbUpper.setEnabled(domainDO != null && domainDO.getParentDomainPK() != null);
		return panel;
	}

	/**
	 * OK is disabled first and re-enabled only when both tables have at least one checked row and
	 * the active endpoint text validates. The field turns red when invalid. Example: two
	 * appliances checked, no alerts and a valid email gives black text but OK stays disabled.
	 */
	private void validateOkButton() {
		jbOk.setEnabled(false);
		int l1 = applianceTableModel.getCheckedRows().size();
		int l2 = alertTableModel.getCheckedRows().size();
		if (endpointCombo.getSelectedIndex() == 0) {
			boolean valideEmail = EMailAddress.validate(email.getText());
			email.setForeground(valideEmail ? Color.BLACK : Color.RED);
			if (l1 > 0 && l2 > 0 && valideEmail) {
				jbOk.setEnabled(true);
			}
		} else {
			boolean valideURL = URLUtils.validate(url.getText());
			url.setForeground(valideURL ? Color.BLACK : Color.RED);
			if (l1 > 0 && l2 > 0 && valideURL) {
				jbOk.setEnabled(true);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildForm registers it.
	 */
	private TableModelListener tml = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			validateOkButton();
		}
	};

	/**
	 * Set to true only after every pair has been saved.
	 */
	private boolean isChanged;

	public boolean changed() {
		return isChanged;
	}

	/**
	 * Saves the cross product of checked rows, one server call per pair: 2 appliances and 3 alerts
	 * give 6 notifications, all with the same trimmed email and URL.
	 */
	public void save() {
		List<? extends DataObject.PK> appliancePKs = applianceTableModel.getCheckedRows();
		List<? extends DataObject.PK> alertPKs = alertTableModel.getCheckedRows();
		String emailAddress = email.getText().trim();
		String urlAddress = url.getText().trim();

		try {
			for (DataObject.PK appliancePK : appliancePKs) {
				for (DataObject.PK alertPK : alertPKs) {
					AlertNotificationDO alertNotificationDO = new AlertNotificationDO();
					// The primary key is cleared before filling; the new key is read back from the
					// reply through getExpectedPk.
					alertNotificationDO.nullifyPK();
					alertNotificationDO.setAlertPK((AlertDO.PK) alertPK);
					alertNotificationDO.setAppliancePK((ApplianceDO.PK) appliancePK);
					alertNotificationDO.setEmail(emailAddress);
					alertNotificationDO.setURL(urlAddress);

					DataTransferMap data = Main.transport.getAlertManagementTransport().saveAlertNotification(alertNotificationDO);
					// The merge must come first, because the following lookup reads the
					// notification from DataMap.
					DataMap.getInstance().merge(data);

					// Reports the new notification's dependent keys to the main controller so
					// views of those objects refresh.
					Main.mainFrame.mainFrameController.dataStructureChanged(DataMap.getInstance().getAlertNotificationDO((AlertNotificationDO.PK) data.getExpectedPk()).getDependentPKs());
				}
			}
			isChanged = true;
			// After all saves, the internal frame is rebuilt for the current primary selection
			// before the dialog closes.
			Main.mainFrame.mainFrameController.getInternalFrame().rebuild(Main.mainFrame.mainFrameController.primarySelection);
			setVisible(false);
			dispose();
		} catch (Exception e) {
			// On any failure the dialog stays open, and the message is shown in the status bar and
			// in a message box.
			Main.mainFrame.statusBar.showError(e.getMessage(), e);
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
		}
	}
}
