/*
 * Builds the Swing form for one alert notification record in one of two layouts, chosen by
 * isFormEditable: a read-only view with titled Alert and Appliance panels, or an editor where a
 * combo picks either an email recipient or a web-service URL as the endpoint. Each control it
 * builds is put into htControls under its field representation. performEdit opens a fresh editable
 * instance of this form in AlertNotificatonDODetailsDialog and fires a data-changed event if that
 * dialog reports a save. saveDO sends the record to the alert management transport and turns any
 * failure into a message box plus a thrown SystemException.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.EmailSelectionButton;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.util.EMailAddress;
import com.lanroto.impact.util.URLUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlertNotificationDetailsDOForm extends SingleDOForm{

	/**
	 * Field list handed to the base class by both constructors; it covers the controls of both
	 * layouts, though each layout builds only some of them: the read-only one builds neither
	 * endpoint field, and the editable one builds only those two.
	 */
	DOFieldRepresentation alertNotificationFormFields[] = new DOFieldRepresentation[] {
			FieldEnumeration.ALERT_NOTIFICATION_ALERT_NAME,
			FieldEnumeration.ALERT_NOTIFICATION_ALERT_CONTENT,
			FieldEnumeration.ALERT_NOTIFICATION_ALERT_IS_DISABLED,
			FieldEnumeration.ALERT_NOTIFICATION_APPLIANCE_SERIAL_NUMBER,
			FieldEnumeration.ALERT_NOTIFICATION_APPLIANCE_NAME,
			FieldEnumeration.ALERT_NOTIFICATION_EMAIL,
			FieldEnumeration.ALERT_NOTIFICATION_URL
	};

    /**
     * The field array is an instance initializer, which Java runs only after super returns, so
     * formFields is set here rather than passed to the base constructor.
     */
    public AlertNotificationDetailsDOForm(InternalFramePanel parent, String helpId, int modelControllerActionFlags, boolean standAloneForm,  boolean isFormEditable) {
        super(parent, helpId, null, modelControllerActionFlags, standAloneForm, isFormEditable);
        this.formFields = alertNotificationFormFields;
    }

    public AlertNotificationDetailsDOForm(InternalFramePanel parent, String helpId, boolean standAloneForm,  boolean isFormEditable ) {
        super(parent, helpId, null, standAloneForm, isFormEditable);
        this.formFields = alertNotificationFormFields;
    }

	@Override
	public Component getFirstComponent() {
		// Only the read-only layout assigns alertName, so an editable form returns whatever the
		// field holds, which is null unless a subclass sets it.
		return alertName;
	}
	
    protected Component alertName;
    protected Component firstName;
    protected Component phone1;
    protected Component middleName;
    protected Component loginName;

    @Override
    public void performEdit() {
        // Acts only while an edit action exists and reports enabled; refreshActions strongly
        // disables it for users without ALERT_UPDATE_RULE.
        if (actionEdit != null && actionEdit.isEnabled()) {
            // The dialog gets a new instance built with isFormEditable true and standAloneForm
            // false, so it shows the endpoint editor rather than this read-only view.
            final AlertNotificatonDODetailsDialog alertNotificatonDODetailsDialog = new AlertNotificatonDODetailsDialog("Alert Notification",
                    new AlertNotificationDetailsDOForm(internalFramePanel, "AlertNotificationDetails", false, true));
            alertNotificatonDODetailsDialog.setFormData(ModelUtil
                    .createPKList(this.dataObjectKey));
            alertNotificatonDODetailsDialog.setVisible(true);
            // The flag is read as soon as setVisible returns; the dialog's performSave sets it
            // after a save that threw nothing.
            if (alertNotificatonDODetailsDialog.isModified()) {
                fireDataChanged(ModelUtil.createPKList(this.dataObjectKey));
            }
        }
    }

	@Override
	protected Container buildForm() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// Read-only layout: label and control pairs in two titled panels, stacked vertically in
		// the outer panel.
		if (!isFormEditable) {
			JPanel jpAlert = new JPanel(new GridBagLayout());
			JPanel jpAppliance = new JPanel(new GridBagLayout());

			jpAlert.setBorder(BorderFactory.createTitledBorder("Alert"));
			jpAppliance.setBorder(BorderFactory.createTitledBorder("Appliance"));
			
	        // One constraints object is mutated and reused for every cell, so each label and each
	        // control resets weightx, fill, anchor and insets left over from the previous cell.
	        gbc.weightx = 0;
	        gbc.weighty = 0;
	        gbc.anchor = GridBagConstraints.NORTHEAST;
	        gbc.insets.top = 5;
	        gbc.insets.bottom = 5;
	        gbc.insets.left = 10;
	        gbc.insets.right = 5;
	
	        // With gridx and gridy still RELATIVE, name label, name control, disabled label and
	        // disabled control all land left to right on the first row.
	        DOFieldRepresentation f = FieldEnumeration.ALERT_NOTIFICATION_ALERT_NAME;
	        JLabel l = new JLabel(f.getCaption() + ":");
	        jpAlert.add(l, gbc);
	
	        gbc.weightx = 1;
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.insets.left = 5;
	        gbc.insets.right = 10;
	        alertName = f.getFieldControl();
	        htControls.put(f, alertName);
	        jpAlert.add(alertName, gbc);
	        
	        gbc.weightx = 0;
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.anchor = GridBagConstraints.NORTHEAST;
	        gbc.insets.left = 10;
	        gbc.insets.right = 5;
	        f = FieldEnumeration.ALERT_NOTIFICATION_ALERT_IS_DISABLED;
	        l = new JLabel(f.getCaption() + ":");
	        jpAlert.add(l, gbc);
	
	        gbc.weightx = 1;
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.insets.left = 5;
	        gbc.insets.right = 10;
	        Component jr = f.getFieldControl();
	        htControls.put(f, jr);
	        jpAlert.add(jr, gbc);
	        
	        gbc.weightx = 0;
	        // Setting gridy starts a new row; gridx is still RELATIVE, so on the empty row the
	        // content label takes column 0 and its control, given gridwidth 3 below, spans columns
	        // 1 to 3, matching the four cells of the row above.
	        gbc.gridy = 3;
	        gbc.gridwidth = 1;
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.anchor = GridBagConstraints.NORTHEAST;
	        gbc.insets.left = 10;
	        gbc.insets.right = 5;
	        gbc.insets.top = 5;
	        gbc.insets.bottom = 10;
	
	        f = FieldEnumeration.ALERT_NOTIFICATION_ALERT_CONTENT;
	        l = new JLabel(f.getCaption() + ":");
	        jpAlert.add(l, gbc);
	
	        gbc.weightx = 1;
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.fill = GridBagConstraints.BOTH;
	        gbc.insets.left = 5;
	        gbc.insets.right = 10;
	        gbc.gridwidth = 3;
	        jr = f.getFieldControl();
	        htControls.put(f, jr);
	        jpAlert.add(jr, gbc);

	        
	        // gridwidth must drop back to 1 here, or the appliance name label would span three
	        // columns; gridy 4 stays set for all four appliance cells, so they share one row of
	        // jpAppliance.
	        gbc.gridwidth = 1;
	        gbc.weightx = 0;
	        gbc.gridy = 4;
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.anchor = GridBagConstraints.NORTHEAST;
	        gbc.insets.left = 10;
	        gbc.insets.right = 5;
	        f = FieldEnumeration.ALERT_NOTIFICATION_APPLIANCE_NAME;
	        l = new JLabel(f.getCaption() + ":");
	        jpAppliance.add(l, gbc);
	
	        gbc.weightx = 1;
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.insets.left = 5;
	        gbc.insets.right = 10;
	        jr = f.getFieldControl();
	        htControls.put(f, jr);
	        jpAppliance.add(jr, gbc);
	        
	        gbc.weightx = 0;
	        gbc.weighty = 0;
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.anchor = GridBagConstraints.NORTHEAST;
	        gbc.insets.left = 10;
	        gbc.insets.right = 5;
	        f = FieldEnumeration.ALERT_NOTIFICATION_APPLIANCE_SERIAL_NUMBER;
	        l = new JLabel(f.getCaption() + ":");
	        jpAppliance.add(l, gbc);
	
	        gbc.weightx = 1;
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.insets.left = 5;
	        gbc.insets.right = 10;
	        jr = f.getFieldControl();
	        htControls.put(f, jr);
	        jpAppliance.add(jr, gbc);

	        // A fresh constraints object, since the reused one still carries gridy 4 and the field
	        // insets.
	        gbc = new GridBagConstraints();
	        gbc.weightx = 1;
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.fill = GridBagConstraints.BOTH;
	        gbc.insets = new Insets(1, 5, 1, 5);
	        panel.add(jpAlert, gbc);
	        gbc.gridy = 1;
	        panel.add(jpAppliance, gbc);
	        // The empty filler panel in row 2 takes all spare height through weighty 1, keeping
	        // both titled panels pinned to the top.
	        gbc.gridy = 2;
	        gbc.weighty = 1;
	        panel.add(new JPanel(), gbc);
		} else {
			// Editable layout: the endpoint combo sits beside a CardLayout panel holding the email
			// card and the URL card.
			final JPanel emailPanel = new JPanel(new BorderLayout(7, 10));
			emailPanel.setBorder(BorderFactory.createTitledBorder("Recipient email"));
			DOFieldRepresentation f = FieldEnumeration.ALERT_NOTIFICATION_EMAIL;
			// The cast expects the email field representation to supply a JTextField; any other
			// control type throws ClassCastException here.
			email = (JTextField) f.getFieldControl();
			htControls.put(f, email);
			// Every insert, removal or attribute change re-runs validateEmail, so the colour
			// tracks the text as it is typed.
			email.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					validateEmail();
				}

				public void removeUpdate(DocumentEvent e) {
					validateEmail();
				}

				public void changedUpdate(DocumentEvent e) {
					validateEmail();
				}
			});
			emailPanel.add(email, BorderLayout.CENTER);
			JButton emailButton = new EmailSelectionButton(email);
			emailPanel.add(emailButton, BorderLayout.EAST);

			final JPanel urlPanel = new JPanel(new BorderLayout(7, 10));
			urlPanel.setBorder(BorderFactory.createTitledBorder("WS URL"));
			f = FieldEnumeration.ALERT_NOTIFICATION_URL;
			url = (JTextField) f.getFieldControl();
			htControls.put(f, url);
			url.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					validateURL();
				}

				public void removeUpdate(DocumentEvent e) {
					validateURL();
				}

				public void changedUpdate(DocumentEvent e) {
					validateURL();
				}
			});
			urlPanel.add(url, BorderLayout.CENTER);
			urlPanel.setVisible(false);

			JPanel endPoint = new JPanel(new GridBagLayout());
			final JPanel cardPanel = new JPanel(new CardLayout());

			// These strings are also the card names: the listener passes the selected string
			// straight to CardLayout.show, so they must match the names used in cardPanel.add.
			String[] items = {"Email", "WS URL"};
			endpointCombo = new JComboBox(items);
		    // For example, choosing index 1 (WS URL) shows urlPanel and empties email, which in
		    // turn fires the email document listener and recolours that field.
		    endpointCombo.addActionListener (new ActionListener () {
		        public void actionPerformed(ActionEvent e) {
		        	CardLayout cl = (CardLayout)(cardPanel.getLayout());
		        	cl.show(cardPanel, (String)((JComboBox)e.getSource()).getSelectedItem());
		        	
		        	// only one endpoint is kept: clear the one not selected
		        	if(((JComboBox)e.getSource()).getSelectedIndex() == 0) {
		        		url.setText("");
		        	} else {
		        		email.setText("");
		        	}
		          }
		    });			
			cardPanel.add(emailPanel, items[0]);
			cardPanel.add(urlPanel, items[1]);

			// The combo keeps default constraints with no weight, so the card panel, with weightx
			// 1 and BOTH fill, takes all the spare width beside it.
			GridBagConstraints constraints = new GridBagConstraints();
			endPoint.add(endpointCombo, constraints);
			constraints.insets.left = 5;
			constraints.weightx = 1;
			constraints.fill = GridBagConstraints.BOTH;
			endPoint.add(cardPanel, constraints);
			
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(3, 5, 3, 5);
			panel.add(endPoint, gbc);
		}

		return new ImpactScrollPane(panel);
	}

	@Override
	public void refreshForm() {
		super.refreshForm();
		// The editable form selects the endpoint card from the stored record: a non-empty email
		// gives index 0, anything else (null or "") gives 1. JComboBox fires its action listener
		// on setSelectedIndex, so this also blanks the other endpoint field.
		if (isFormEditable && dataObjectKey != null) {
	            AlertNotificationDO alertNotificationDO = DataMap.getInstance().getAlertNotificationDO((AlertNotificationDO.PK) this.dataObjectKey);
	            endpointCombo.setSelectedIndex(alertNotificationDO.getEmail() != null && alertNotificationDO.getEmail().length() > 0 ? 0 : 1);
	   }
	}
	
	protected JComboBox endpointCombo;
	protected JTextField email;
	protected JTextField url;
	
	/**
	 * Feedback is colour only: black while EMailAddress.validate accepts the text, red otherwise.
	 */
	private void validateEmail() {
        email.setForeground(EMailAddress.validate(email.getText()) ? Color.BLACK : Color.RED);
    }

	private void validateURL() {
		url.setForeground(URLUtils.validate(url.getText()) ? Color.BLACK : Color.RED);
	}

	@Override
	public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
		// Parent keys are the dependent PKs of the record as held in DataMap; the dialog calls
		// this with the key returned by a create, to report what changed.
		AlertNotificationDO aRD = DataMap.getInstance().getAlertNotificationDO((AlertNotificationDO.PK)child);
		return aRD.getDependentPKs();
	}

    @Override
    public DataTransferMap saveDO(DataObject dataObject) {
    	AlertNotificationDO notificationDO = (AlertNotificationDO)dataObject;
        // Each failure shows its message over the main frame and is rethrown wrapped in
        // SystemException, so the caller gets an exception and never a null result from this
        // method.
        try {			
            return Main.transport.getAlertManagementTransport().saveAlertNotification(notificationDO);
		} catch (DOFieldsValidationException e) {	
			javax.swing.JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);			
        } catch (DOValidationException e) {	
			javax.swing.JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);			
        } catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			throw new SystemException(e);			
		}	
    }
    
    @Override
    public void refreshActions() {
        if (actionEdit != null) {
            // Driven only by the ALERT_UPDATE_RULE privilege in the current user's privilege set.
            actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_UPDATE_RULE));
        }
    }
}
