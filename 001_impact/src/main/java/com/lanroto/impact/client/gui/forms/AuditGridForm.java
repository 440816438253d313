/*
 * Lists audit records in a grid built from the FA_AUDIT_TABLE fields. It hands the base grid form
 * an AuditDetailsDOForm created as non-standalone and non-editable under the id AuditTabDetails.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;

public class AuditGridForm extends GridBasedDOForm{
    /**
     * Static, so every instance shares these five fields.
     */
    final static DOFieldRepresentation[] FA_AUDIT_TABLE= {
            FieldEnumeration.AUDIT_ACCOUNT_NAME,
            FieldEnumeration.AUDIT_OPERATION_NAME,
            FieldEnumeration.AUDIT_MESSAGE,
            FieldEnumeration.AUDIT_TIME,
            FieldEnumeration.AUDIT_DESCRIPTION

    };

    public AuditGridForm(InternalFramePanel internalFramePanel,String formID){
        super(
                internalFramePanel,
                formID,
                FA_AUDIT_TABLE,
                new AuditDetailsDOForm(internalFramePanel,"AuditTabDetails",false,false),
                2,false
        );
    }
}
