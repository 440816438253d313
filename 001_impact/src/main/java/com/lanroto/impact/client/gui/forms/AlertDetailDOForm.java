/*
 * Shows one alert rule in a grid-bag form and runs the actions on it: sharing, enabling or
 * disabling, and editing its rule expression. buildForm creates each control from its field
 * representation and registers it in htControls. refreshForm then sets the text, edit-ability and
 * visibility of the Share and Disable buttons from the cached AlertDO in DataMap and the user's
 * privileges. The same class serves as a read-only view and, through performEdit, as an editable
 * copy inside a details dialog; isFormEditable picks the domain field, some column widths and
 * whether the Edit button appears. Saving trims the name, takes the rule text from its control and
 * sends the alert through the alert management transport.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.forms.expressioneditor.AlertEditor;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.plugin.HBParameterDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AlertDetailDOForm extends SingleDOForm {
  /**
   * Stands for the Edit button in htControls and in the field list. It is declared before
   * alertFormFields because field initializers run in declaration order; declared later, the array
   * would hold null in its place.
   */
  protected DummyFieldRepresentation editFieldRepresentation =
      new DummyFieldRepresentation("EditButton");
  /**
   * Fields the base form works with. Both the editable and the view domain field are listed,
   * though buildForm creates a control for only one of them. The Edit button's dummy
   * representation is included, but not the Share or Disable ones.
   */
  DOFieldRepresentation[] alertFormFields = new DOFieldRepresentation[] {
      FieldEnumeration.ALERT_ALERT_NAME, FieldEnumeration.ALERT_DOMAIN_NAME,
      FieldEnumeration.ALERT_DOMAIN_NAME_VIEW,
      FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME,
      FieldEnumeration.ALERT_IS_SHARED,
      FieldEnumeration.ALERT_UPDATED, FieldEnumeration.ALERT_ALERT_CONTENT,
      FieldEnumeration.ALERT_CREATED, FieldEnumeration.ALERT_IS_DISABLED, editFieldRepresentation};
  
  JButton disableButton;
  /**
   * Alert name control, returned by getFirstComponent and read by the Edit button as the name
   * passed to the editor.
   */
  Component alertName;
  /**
   * Rule expression control. The editor's result is written here, and getChangedDataObject reads
   * the rule text to save from it.
   */
  Component alertRule;
  JButton editButton;
  JButton shareButton;
  JLabel lableAccountIsDisable; 
  
  /**
   * The Share and Disable buttons are registered in htControls under these representations, and
   * refreshForm sets their edit-ability through them.
   */
  protected DummyFieldRepresentation shareButtonRepresentation =
      new DummyFieldRepresentation("ShareButton");
  protected DummyFieldRepresentation disableButtonRepresentation = new DummyFieldRepresentation(
      "DisableButton");

  public AlertDetailDOForm(InternalFramePanel internalFramePanel, String formId, int actionFlags, boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, null, actionFlags, isStandalone, isFormEditable);
    // Replaces the field list the base constructor left. alertFormFields is already filled here
    // because field initializers run right after super returns.
    this.formFields = alertFormFields;
  }

  /**
   * Same as the constructor above, but without action flags.
   */
  public AlertDetailDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, null, isStandalone, isFormEditable);
    this.formFields = alertFormFields;
  }
  
  public Component getFirstComponent() {
    return alertName;
  }
  
  /**
   * Opens a second, editable instance of this form in a details dialog for the same alert and
   * fires a data change if the dialog reports one. Alerts shared in from another domain are
   * refused with a message.
   */
  public void performEdit() {
    AlertDO alertDO = DataMap.getInstance().getAlertDO((AlertDO.PK)dataObjectKey);
    if (Main.mainFrame.mainFrameController.isForeignSharedAlertSelected(alertDO.getAlertPK())) {
      JOptionPane.showMessageDialog(Main.mainFrame.frame,"Can't edit alert rule. Alert rule can be edited from its home domain only.");
      return;
    }
    // The dialog's form gets isStandalone false and isFormEditable true, so it shows the editable
    // domain field and the Edit button, and refreshForm hides Share and Disable on it.
    AlertDODetailsDialog alertDODetailsDialog = new AlertDODetailsDialog(alertDO.getAlertName(), new AlertDetailDOForm(internalFramePanel, "AlertDetails", false, true));

    alertDODetailsDialog.setFormData(ModelUtil.createPKList(dataObjectKey));
    alertDODetailsDialog.setVisible(true);
    // Checked once setVisible returns; only then is a data change fired for this alert's key.
    if (alertDODetailsDialog.isModified()) {
      fireDataChanged(ModelUtil.createPKList(dataObjectKey));
    }
  }  

  // /////////////////////////////////////////////////////////////////////// //
  // Form building //
  // /////////////////////////////////////////////////////////////////////// //

  protected Container buildForm() {
    // Lays out six grid rows of right-aligned captions and left-aligned controls that take the
    // spare width: name and domain, product and shared flag with Share, created and updated,
    // disabled flag with Disable, the rule text, and last the Edit button. One constraints object
    // is reused and only the changed settings are reset before each add, so any setting not reset
    // carries over to the next component.
    JPanel jPanel = new JPanel(new GridBagLayout());
  
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    // Only the first row gets a top inset of 15; from row 1 on it is set back to 5.
    gridBagConstraints.insets.top = 15;
    gridBagConstraints.insets.bottom = 5;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;

    DOFieldRepresentation field = FieldEnumeration.ALERT_ALERT_NAME;
    JLabel jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    // Value controls span two columns, so row 0 uses six: caption, name over two, caption, domain
    // over two.
    gridBagConstraints.gridwidth = 2;

    alertName = field.getFieldControl();
    htControls.put(field, alertName);
    jPanel.add(alertName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridwidth = 1;
    // An editable form uses the domain field meant for editing, a read-only form its view variant;
    // only the chosen one gets a control in htControls.
    field = isFormEditable?FieldEnumeration.ALERT_DOMAIN_NAME:FieldEnumeration.ALERT_DOMAIN_NAME_VIEW;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.gridwidth = 2;

    Component domainName = field.getFieldControl();
    htControls.put(field, domainName);
    jPanel.add(domainName, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    // gridx stays RELATIVE, so from here each add goes to the right of the previous one in the row
    // named by gridy; row 0 used the default relative row.
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.gridwidth = 1;
    field = FieldEnumeration.ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.gridwidth = 2;

    Component applianceProductName = field.getFieldControl();
    htControls.put(field, applianceProductName);
    jPanel.add(applianceProductName, gridBagConstraints);
    
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets.top = 5;    
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    // On an editable form the shared caption, its control and the Share button all take two
    // columns, since gridwidth is not reset between these three adds; refreshForm hides the button
    // on such a form.
    gridBagConstraints.gridwidth = isFormEditable?2:1;
    field = FieldEnumeration.ALERT_IS_SHARED;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);
    
    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;

    Component isSharedComponent = field.getFieldControl();
    htControls.put(field, isSharedComponent);
    jPanel.add(isSharedComponent, gridBagConstraints);

    gridBagConstraints.weightx = 0;    
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 0;
    gridBagConstraints.insets.right = 10;

    // The action runs performShare, which toggles the shared flag through the main controller.
    shareButton = new JButton(new AbstractAction("Share...") {
      public void actionPerformed(ActionEvent e) {
        performShare();
      }
    });
    htControls.put(shareButtonRepresentation, shareButton);

    jPanel.add(shareButton, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.gridy = 2;    
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridwidth = 1;

    field = FieldEnumeration.ALERT_CREATED;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.gridwidth = 2;

    Component created = field.getFieldControl();
    htControls.put(field, created);
    jPanel.add(created, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridwidth = 1;
    field = FieldEnumeration.ALERT_UPDATED;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.gridwidth = 2;

    Component updated = field.getFieldControl();
    htControls.put(field, updated);
    jPanel.add(updated, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridwidth = 1;

    field = FieldEnumeration.ALERT_IS_DISABLED;
    lableAccountIsDisable = new JLabel(field.getCaption() + ":");
    jPanel.add(lableAccountIsDisable, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    // Same width rule as the shared row: on an editable form the disabled control and the Disable
    // button both span two columns.
    gridBagConstraints.gridwidth = isFormEditable?2:1;

    Component isDisabled = field.getFieldControl();
    htControls.put(field, isDisabled);

    jPanel.add(isDisabled, gridBagConstraints);
    
    gridBagConstraints.weightx = 0;    
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 0;
    gridBagConstraints.insets.right = 10;

    disableButton = new JButton(new AbstractAction("Disable...") {
      public void actionPerformed(ActionEvent e) {
        disable();
      }
    });
    htControls.put(disableButtonRepresentation, disableButton);

    jPanel.add(disableButton, gridBagConstraints);
    

    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridwidth = 1;
    field = FieldEnumeration.ALERT_ALERT_CONTENT;
    jLabel = new JLabel(field.getCaption() + ":");
    jPanel.add(jLabel, gridBagConstraints);

    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // The rule text fills both ways and spans five columns, so with its caption it takes the full
    // six-column width of row 0.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.gridwidth = 5;
    
    alertRule = field.getFieldControl();
    htControls.put(field, alertRule);
    
    jPanel.add(alertRule, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    // weighty 1 on the last row takes all spare height, which keeps the rows above at the top.
    // gridwidth 6 with NORTHEAST anchoring puts the button at the right edge.
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets.left = 10;
    gridBagConstraints.insets.right = 10;
    gridBagConstraints.insets.bottom = 8;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 6;

    editButton = new JButton("Edit");
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reads a copy of the alert from the DataMap cache. The name and current rule passed to the
        // editor come from the on-screen controls, not from that copy.
        AlertDO alertDO = (AlertDO) DataMap.getInstance().get(dataObjectKey).clone(); 
        // With no appliance product in the cache, the standard parameter set is passed to the
        // editor as the heartbeat descriptors.
        ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(alertDO.getApplianceProductPK());
        HBParameterDescriptorDO[] alertHeartBeatDescriptors = applianceProductDO == null ? PluginMetaDataDO.STANDARD_PARAMETERS : applianceProductDO.getPluginMetaDataDO().getAlertHeartBeatDescriptors();
        AlertEditor alertEditor = new AlertEditor((String)FieldEnumeration.ALERT_ALERT_NAME.getComponentValue(alertName), alertHeartBeatDescriptors, (String)FieldEnumeration.ALERT_ALERT_CONTENT.getComponentValue(alertRule));
        alertEditor.setVisible(true);
        // A null expression from the editor is treated as no change: the control, the copy and the
        // change flag stay as they were.
        if (alertEditor.getExpression() != null) {
          FieldEnumeration.ALERT_ALERT_CONTENT.setComponentValue(alertRule, alertEditor.getExpression());
          // Written to both the control and the copy, not to the cached AlertDO, so a cancelled
          // dialog leaves the saved rule. getChangedDataObject reads the control again anyway.
          alertDO.setAlertContent(alertEditor.getExpression());
          // Sets the inherited change flag; the new rule reaches the saved alert only through
          // getChangedDataObject.
          wasChanged = true;
        }
      }
    });
    // Registered even when it is not added to the panel, so the Edit button's representation
    // always has a control.
    htControls.put(editFieldRepresentation, editButton);
    if (isFormEditable) {
      jPanel.add(editButton, gridBagConstraints);
    } else {
      // A read-only form puts an empty panel in the last row instead, so that row's vertical
      // weight still pushes the content up.
      jPanel.add(new JPanel(), gridBagConstraints);
    }

    return new ImpactScrollPane(jPanel);
  }
  
  /**
   * Toggles the alert's state. A cached disabled flag of TRUE leads to enable; anything else,
   * including null, leads to disable. Either request goes to the main controller with this one
   * key.
   */
  public void disable() {
    if (Boolean.TRUE.equals(((AlertDO) DataMap.getInstance().get(getDataObjectPK())).getIsDisabled())) {
      Main.mainFrame.mainFrameController.enableAlertRule(new AlertDO.PK[] {(AlertDO.PK)getDataObjectPK()}); 
    } else {
      Main.mainFrame.mainFrameController.disableAlertRule(new AlertDO.PK[] {(AlertDO.PK)getDataObjectPK()});
    }
  }

  private void performShare() {
    // Asks the controller to set the shared flag to the opposite of the cached one. A null flag
    // counts as not shared, so the request is to share.
    Main.mainFrame.mainFrameController.performAlertRuleShare(CollectionUtils.createList(new AlertDO.PK[] {(AlertDO.PK)dataObjectKey}), Boolean.TRUE.equals(((AlertDO) DataMap.getInstance().get(dataObjectKey)).getIsShared())?Boolean.FALSE:Boolean.TRUE);    
  }

  /**
   * An alert's parent is its domain, read from the cached AlertDO for the given key.
   */
  public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
    AlertDO alertDO = DataMap.getInstance().getAlertDO((AlertDO.PK)child);
    return ModelUtil.createPKList(new DomainDO.PK[] {alertDO.getDomainPK()});
  }

  /**
   * After the base refresh, sets each button caption to the action it would take. Each button is
   * editable only if the user holds the privilege for that action.
   */
  public void refreshForm() {
    super.refreshForm();
    if (dataObjectKey != null) {
      // For a temporary key the captions and enabled states are left unchanged.
      if (!dataObjectKey.isTemporary()) {
        AlertDO alertDO = DataMap.getInstance().getAlertDO((AlertDO.PK)dataObjectKey);
        if (Boolean.TRUE.equals(alertDO.getIsShared())) {
          shareButton.setText("Don't Share...");
          shareButtonRepresentation.setEditable(shareButton, Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_DO_NOT_SHARE_RULE));
        } else {
          shareButton.setText("Share...");
          shareButtonRepresentation.setEditable(shareButton, Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_SHARE_RULE));
        }
        if (Boolean.TRUE.equals(alertDO.getIsDisabled())) {
          disableButton.setText("Enable...");
          disableButtonRepresentation.setEditable(disableButton, Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ENABLE_RULE));
        } else {
          disableButton.setText("Disable...");
          disableButtonRepresentation.setEditable(disableButton, Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_DISABLE_RULE));
        }
      }
    } else {
      // With no alert loaded, both buttons show their default captions and are disabled.
      shareButton.setText("Share...");
      shareButton.setEnabled(false);
      disableButton.setText("Disable...");
      disableButton.setEnabled(false);
    }
    // Both buttons show only on a read-only form whose key is null or not temporary. An editable
    // form or a temporary key hides them.
    boolean isShareButtonVisible = !isFormEditable && (dataObjectKey == null || !dataObjectKey.isTemporary());
    shareButton.setVisible(isShareButtonVisible);
    disableButton.setVisible(isShareButtonVisible);
  }
  
  public void refreshActions() {
    // actionEdit may be null. When present, it is strongly disabled for users without the
    // update-rule privilege.
    if (actionEdit != null) {
      actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_UPDATE_RULE));
    }
  }

  public DataTransferMap saveDO(DataObject dataObject) {
    AlertDO alertDO = (AlertDO)dataObject;
    try {
      // The name is trimmed on the object passed in before sending, so the caller's object keeps
      // the trimmed name; a null name is left as it is.
      if (alertDO.getAlertName() != null) alertDO.setAlertName(alertDO.getAlertName().trim());
      return Main.transport.getAlertManagementTransport().saveAlert((AlertDO) dataObject);
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
      throw new SystemException(e);
    }
  }

  protected DataObject getChangedDataObject() {
    // Overwrites the rule text in the base form's object with the text of the rule control.
    AlertDO alertDO = (AlertDO) super.getChangedDataObject();
    alertDO.setAlertContent((String) FieldEnumeration.ALERT_ALERT_CONTENT.getComponentValue(
        alertRule));
    return alertDO;
  }
  
}
