package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.ColumnedDOForm;

/**
 * Display form for one account binding of an account: the bound domain's token and description,
 * reached through the binding's domain key, and the binding's recurse flag. Two label/field pairs
 * per row.
 */
public class AccountBindingDomainDetailsDOForm extends ColumnedDOForm {

  static final DOFieldRepresentation[] ACCOUNT_BINDING_DOMAIN_FIELDS = new DOFieldRepresentation[] {
      FieldEnumeration.ACCOUNT_BINDING_DOMAIN_TOKEN, FieldEnumeration.ACCOUNT_BINDING_DOMAIN_DESCRIPTION,
      FieldEnumeration.ACCOUNT_BINDING_DO_RECURSE};

  public AccountBindingDomainDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, ACCOUNT_BINDING_DOMAIN_FIELDS, isStandalone, 2, isFormEditable);
  }
}
