package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.ColumnedDOForm;

/**
 * Display form for one account binding of a domain: the bound account's name, person name and
 * description, reached through the binding's account key, and the binding's recurse flag. Two
 * label/field pairs per row.
 */
public class AccountBindingAccountDetailsDOForm extends ColumnedDOForm {

  static final DOFieldRepresentation[] ACCOUNT_BINDING_ACCOUNT_FIELDS = new DOFieldRepresentation[] {
      FieldEnumeration.ACCOUNT_BINDING_ACCOUNT_NAME, FieldEnumeration.ACCOUNT_BINDING_PERSON_NAME,
      FieldEnumeration.ACCOUNT_BINDING_DESCRIPTION, FieldEnumeration.ACCOUNT_BINDING_DO_RECURSE};

  public AccountBindingAccountDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
    super(internalFramePanel, formId, ACCOUNT_BINDING_ACCOUNT_FIELDS, isStandalone, 2, isFormEditable);
  }
}
