/*
 * Shows one alert log entry in a four-row grid-bag form of caption and value pairs. buildForm
 * creates each control from its field representation and registers it in htControls under that
 * representation; the form adds no buttons or actions. The rows hold the alert name and creation
 * time, the appliance name and serial number, the recipient type and address, and last the
 * description.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AlertLogDetailsDOForm extends SingleDOForm {
  /**
   * Fields the base form works with. buildForm places all seven, in a different order from this
   * array.
   */
  DOFieldRepresentation[] alertLogFormFields = new DOFieldRepresentation[] { 
      FieldEnumeration.ALERT_LOG_ALERT_NAME, FieldEnumeration.ALERT_LOG_APPLIANCE_NAME,
      FieldEnumeration.ALERT_LOG_APPLIANCE_SERIAL_NUMBER, FieldEnumeration.ALERT_LOG_CREATED, 
      FieldEnumeration.ALERT_LOG_DESCRIPTION, FieldEnumeration.ALERT_LOG_RECIPIENT_TYPE,
      FieldEnumeration.ALERT_LOG_RECIPIENT_ADDRESS};
  /**
   * Control for the alert name, the first one added; returned by getFirstComponent.
   */
  Component alertName;
  
  public Component getFirstComponent() {
    return alertName;
  }
  
  public AlertLogDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, null, isStandalone, isFormEditable);
    // Replaces the field list the base constructor left with this form's own.
    this.formFields = alertLogFormFields;
  }

  /**
   * Each row holds up to two caption and value pairs. Captions are right-aligned and never
   * stretched; values are left-aligned and take the spare width. One constraints object is
   * adjusted between adds, so any setting not reset carries over.
   */
  protected Container buildForm() {
    JPanel jPanel = new JPanel(new GridBagLayout());
  
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    // Top inset of 15 only for row 0; later rows set it to 5.
    gridBagConstraints.insets.top = 15;
    gridBagConstraints.insets.bottom = 5;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;

    DOFieldRepresentation field = FieldEnumeration.ALERT_LOG_ALERT_NAME;
    JLabel jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    alertName = field.getFieldControl();
    htControls.put(field, alertName);
    jPanel.add(alertName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    field = FieldEnumeration.ALERT_LOG_CREATED;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    // The local named applianceName is reused for every control after the first, here the creation
    // time. Each control is registered under its own field before the next one overwrites the
    // variable.
    Component applianceName = field.getFieldControl();
    htControls.put(field, applianceName);
    jPanel.add(applianceName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    // gridx stays RELATIVE, so each add goes to the right of the previous one in the row set by
    // gridy; row 0 used the default relative row.
    gridBagConstraints.gridy = 1;

    field = FieldEnumeration.ALERT_LOG_APPLIANCE_NAME;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    applianceName = field.getFieldControl();
    htControls.put(field, applianceName);
    jPanel.add(applianceName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    field = FieldEnumeration.ALERT_LOG_APPLIANCE_SERIAL_NUMBER;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    applianceName = field.getFieldControl();
    htControls.put(field, applianceName);
    jPanel.add(applianceName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridy = 2;
    field = FieldEnumeration.ALERT_LOG_RECIPIENT_TYPE;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    applianceName = field.getFieldControl();
    htControls.put(field, applianceName);
    jPanel.add(applianceName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    field = FieldEnumeration.ALERT_LOG_RECIPIENT_ADDRESS;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    applianceName = field.getFieldControl();
    htControls.put(field, applianceName);
    jPanel.add(applianceName, gridBagConstraints);
    
    // gridwidth is never changed from its default of 1, so the description control takes only the
    // second column of the last row.
    gridBagConstraints.gridy = 3;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    field = FieldEnumeration.ALERT_LOG_DESCRIPTION;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    applianceName = field.getFieldControl();
    htControls.put(field, applianceName);
    jPanel.add(applianceName, gridBagConstraints);

    // The panel is returned inside the project's scroll pane, as in the alert detail form.
    return new ImpactScrollPane(jPanel);
  }

}
