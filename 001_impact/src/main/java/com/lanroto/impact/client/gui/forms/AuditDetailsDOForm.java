/*
 * Shows one audit record as a grid of five labelled field controls: operation and time in the top
 * row, account name below, then the message, and last a description that takes the remaining
 * space. Each control is created through its FieldEnumeration entry and stored in the inherited
 * htControls map under that field, and the constructor installs the same five fields as
 * formFields. getFirstComponent exposes the operation control once buildForm has run.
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

public class AuditDetailsDOForm extends SingleDOForm {

    /**
     * The order here is not the display order; buildForm places each field explicitly.
     */
    DOFieldRepresentation[] auditFormFields = new DOFieldRepresentation[] {
         FieldEnumeration.AUDIT_MESSAGE,
         FieldEnumeration.AUDIT_ACCOUNT_NAME,
         FieldEnumeration.AUDIT_DESCRIPTION,
         FieldEnumeration. AUDIT_TIME,
         FieldEnumeration. AUDIT_OPERATION_NAME
    };

    public AuditDetailsDOForm(InternalFramePanel internalFramePanel, String formId,
                              boolean isStandalone, boolean isFormEditable)
    {
        super(internalFramePanel, formId, null, isStandalone, isFormEditable);

        formFields=auditFormFields;
    }

    /**
     * Null until buildForm creates the operation control.
     */
    private Component operation;

    public Component getFirstComponent(){
        return operation;
    }

    /**
     * Lays out four rows. Row 0 holds the operation label and control, then the time label and
     * control; row 1 holds the account name label and control. Rows 2 and 3 pin the label to
     * column 0 and the control to column 1 spanning three cells, so message and description cover
     * the same four cells as row 0 (1 + 3 = 4). add copies the constraints, so each block resets
     * only what it needs.
     */
    protected Container buildForm(){
        JPanel panel=new JPanel(new GridBagLayout());

        GridBagConstraints gbc= new GridBagConstraints();
        gbc.weightx=0.0d;
        gbc.weighty=0.0d;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets.top=15;
        gbc.insets.bottom=5;
        gbc.insets.left=10;
        gbc.insets.right=5;
        
        DOFieldRepresentation field;
        Component control;
        JLabel label;

        field=FieldEnumeration.AUDIT_OPERATION_NAME;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;

        operation=field.getFieldControl();
        htControls.put (field, operation);
        panel.add(operation,gbc);

        gbc.weightx=0.0d;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets.left=10;
        gbc.insets.right=5;
        field=FieldEnumeration.AUDIT_TIME;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;
        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        gbc.weightx=0.0d;
        gbc.weighty=0.0d;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.fill=GridBagConstraints.NONE;
        // From row 1 on, the top inset drops from 15 to 5.
        gbc.insets.top=5;
        gbc.insets.left=10;
        gbc.insets.right=5;
        gbc.gridy=1;
        field=FieldEnumeration.AUDIT_ACCOUNT_NAME;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;
        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        gbc.weightx=0.0d;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets.left=10;
        gbc.insets.right=5;
        gbc.gridy=2;
        gbc.gridx=0;
        field=FieldEnumeration.AUDIT_MESSAGE;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.gridwidth=3;
        gbc.gridx=1;
        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;
        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        gbc.weightx=0.0d;
        // weighty 1 gives the description row all spare height, and the fill BOTH set below lets
        // its control grow both ways.
        gbc.weighty=1.0d;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets.top=5;
        gbc.insets.left=10;
        gbc.insets.right=5;
        gbc.gridy=3;
        gbc.gridx=0;
        // The label needs gridwidth 1 again because the message control set it to 3.
        gbc.gridwidth=1;
        field=FieldEnumeration.AUDIT_DESCRIPTION;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets.left=5;
        gbc.insets.right=10;
        gbc.gridx=1;
        gbc.gridwidth=3;
        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        return new ImpactScrollPane(panel);
    }

}
