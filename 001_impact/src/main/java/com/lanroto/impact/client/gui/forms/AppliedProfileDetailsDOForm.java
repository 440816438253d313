/*
 * Lays out the configuration profile behind one applied profile as a grid of labelled field
 * controls, plus a View button that downloads the profile's text and shows it in a dialog.
 * buildForm creates each control through its FieldEnumeration entry and stores it in the inherited
 * htControls map under that same field. The constructor installs the same fields as formFields.
 * The applied profile and its configuration profile are looked up in the shared DataMap singleton
 * from the form's current key. The overridden hooks use the profile's read-only flag and the
 * user's privileges to decide editability, the View button state and the Edit action.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.model.ConfigurationProfileRepresentation;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;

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

public class AppliedProfileDetailsDOForm extends SingleDOForm {
    /**
     * Stands in for the View button in the field list, so the button can be stored in htControls
     * and have its editable state set like a data field. It must stay declared above
     * appliedProfileFormFields: field initializers run in source order, so otherwise the array
     * would capture null.
     */
    protected DummyFieldRepresentation viewFieldRepresentation = new DummyFieldRepresentation(
            "ViewButton"
    );

    /**
     * Fields this form handles, installed as formFields by the constructor; their order here is
     * not the on-screen order, which buildForm sets separately.
     */
    DOFieldRepresentation[] appliedProfileFormFields = new DOFieldRepresentation[]{
         FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_NAME,
         FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_DESCRIPTION,
         FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_IS_SHARED,
         FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_UPDATED,
         FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_DOMAIN_NAME,
         viewFieldRepresentation
    };

    /**
     * Rebuilt on each performView call; the OK button's action reads this field, so it must be
     * assigned before the dialog is shown.
     */
    protected TextViewDialog textViewDialog;
    protected JButton viewButton;

    /**
     * Set by buildForm; until then getFirstComponent returns null.
     */
    Component configurationProfileName;

    public Component getFirstComponent() {
        return configurationProfileName;
    }
    
    public AppliedProfileDetailsDOForm(InternalFramePanel internalFramePanel,
                              String formId,
                              boolean isStandalone,
                              boolean isFormEditable) {

        super(
                internalFramePanel,
                formId,
                null,isStandalone,isFormEditable);

        // Replaces the inherited field list once the super constructor has returned.
        formFields=appliedProfileFormFields;
    }

    /**
     * Builds a five-column grid. Row 0 holds the name label, name control, domain label and a
     * domain control spanning two cells (1+1+1+2 = 5). Row 1 repeats that shape for shared and
     * updated. Row 2 is the description label plus a control spanning four cells. Row 3 is the
     * button panel spanning all five.
     */
    protected Container buildForm(){
        JPanel panel=new JPanel(new GridBagLayout());

        // add copies the constraints, so one object can be reused, but each block must reset every
        // property the previous block changed. Labels get weightx 0, a NORTHEAST anchor and a wide
        // left inset; controls get weightx 1, horizontal fill and a wide right inset, which keeps
        // each caption close to its control.
        GridBagConstraints gbc= new GridBagConstraints();
        gbc.gridwidth=1;
        gbc.weightx=0.0d;
        gbc.weighty=0.0d;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.insets.top=15;
        gbc.insets.bottom=5;
        gbc.insets.left=10;
        gbc.insets.right=5;

        DOFieldRepresentation field;
        JLabel label;
        Component control;

        field=FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_NAME;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;

        // Kept in a field as well as in htControls so getFirstComponent can return it.
        configurationProfileName=field.getFieldControl();
        htControls.put (field, configurationProfileName);
        panel.add(configurationProfileName,gbc);

        gbc.weightx=0.0d;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.insets.left=10;
        gbc.insets.right=5;
        field=FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_DOMAIN_NAME;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        gbc.gridwidth=2;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;

        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        // gridy 1 starts the second row, and gridwidth goes back to 1 because the domain control
        // above set it to 2.
        gbc.gridwidth=1;
        gbc.weightx=0.0d;
        gbc.gridy=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.insets.left=10;
        gbc.insets.right=5;
        // Rows after the first use a top inset of 5 instead of 15.
        gbc.insets.top=5;
        field=FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_IS_SHARED;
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
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.insets.left=10;
        gbc.insets.right=5;
        field=FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_UPDATED;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.gridwidth=2;
        gbc.weightx=1.0d;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;
        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        gbc.gridwidth=1;
        gbc.weightx=0.0d;
        gbc.gridy=2;
        gbc.weighty=0.0d;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.insets.left=10;
        gbc.insets.right=5;
        field=FieldEnumeration.APPLIED_PROFILE_CONFIGURATION_PROFILE_DESCRIPTION;
        label=new JLabel(field.getCaption()+":");
        panel.add(label,gbc);

        gbc.weightx=1.0d;
        // Four cells plus the label's one keep this row at the same five columns as the rows
        // above.
        gbc.gridwidth=4;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.left=5;
        gbc.insets.right=10;
        control=field.getFieldControl();
        htControls.put (field, control);
        panel.add(control,gbc);

        // The button row takes all spare height (weighty 1) and drops its top and bottom insets.
        // With fill NONE and a NORTHEAST anchor, the button panel sits at the top right of that
        // space.
        gbc.gridwidth=5;
        gbc.weightx=0.0d;
        gbc.gridy=3;
        gbc.weighty=1.0d;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.insets.left=0;
        gbc.insets.right=5;
        gbc.insets.top=0;
        gbc.insets.bottom=0;
        viewButton=new JButton(
                "View"
        );
        // Each press runs performView; whether the button can be pressed is left to the state set
        // through viewFieldRepresentation.
        viewButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                performView();
            }
        });
        // Stored under the dummy field so refreshForm can reach the button through
        // viewFieldRepresentation.
        htControls.put(viewFieldRepresentation,viewButton);
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(viewButton);
        panel.add(buttonPanel,gbc);

        return new ImpactScrollPane(panel);
    }

    /**
     * Returns false when DataMap holds no applied profile under the current key. Otherwise the
     * form is editable only when ConfigurationProfileRepresentation.isReadonly says the linked
     * configuration profile is not read-only.
     */
    public boolean isDataObjectEditable(){
        AppliedProfileDO appliedProfileDO =
            (AppliedProfileDO)DataMap.getInstance().get(dataObjectKey);
        if(appliedProfileDO==null)
            return false;
        ConfigurationProfileDO confProfile =
            DataMap.getInstance().getConfigurationProfileDO(appliedProfileDO.getConfigurationProfilePK());
        return  !ConfigurationProfileRepresentation.isReadonly(confProfile);
    }

    public void refreshForm() {
        super.refreshForm();
        // This runs after the inherited refresh, so whenever a key is set the View button ends up
        // editable, whatever state the base refresh left it in. With no key, the button keeps that
        // state.
        if(dataObjectKey!=null)
            viewFieldRepresentation.setEditable(viewButton, true);
    }
    
    /**
     * Resolves the applied profile from the form's key, then its configuration profile, downloads
     * that profile's content through the transport and shows it as text in a dialog titled with
     * the profile name. Any exception along the way is caught and reported both on the status bar
     * and in an error message box.
     */
    public void performView() {
        try{
            AppliedProfileDO appliedProfileDO =
                    DataMap.getInstance().getAppliedProfileDO((AppliedProfileDO.PK)getDataObjectPK());
            ConfigurationProfileDO configurationProfileDO =
                    DataMap.getInstance().getConfigurationProfileDO(appliedProfileDO.getConfigurationProfilePK());
            byte[] bytes =
                    Main.transport.getConfigurationManagementTransport().downloadConfigurationProfile(configurationProfileDO.getConfigurationProfilePK());
            // A null download is shown as empty text rather than reaching the String constructor.
            if(bytes==null)
                bytes=new byte[0];
            JButton buttonOK=new JButton(new AbstractAction("OK"){
                public void actionPerformed(ActionEvent e){
                    textViewDialog.setVisible(false);
                }
            });
            buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
            // This String constructor decodes the bytes with the platform default charset.
            textViewDialog=new TextViewDialog(
                    configurationProfileDO.getName(),
                    new String(bytes),
                    new JButton[]{buttonOK}
            );
            MainFrame.centerComponent(textViewDialog);
            textViewDialog.setVisible(true);
            // dispose runs as soon as setVisible(true) returns; the field keeps referring to the
            // disposed dialog until the next view.
            textViewDialog.dispose();
        } catch(Exception e1){
            internalFramePanel.mainFrame.statusBar.showError("Error view configuration profile", e1);
            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error view configuration profile",
                    "Error", JOptionPane.ERROR_MESSAGE
            );
        }

    }

    /**
     * The parent of an applied profile is its appliance, so the result is a one-element list
     * holding that appliance's key. The child key is cast to AppliedProfileDO.PK, so a key of any
     * other type throws ClassCastException.
     */
    public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child){
        AppliedProfileDO appliedProfileDO =
                DataMap.getInstance().getAppliedProfileDO((AppliedProfileDO.PK)child);
        return ModelUtil.createPKList(new ApplianceDO.PK[]{appliedProfileDO.getAppliancePK()});
    }

    /**
     * When an Edit action exists, it is strongly disabled if the user lacks
     * CONFIGURATION_PROFILE_EDIT, and false is passed otherwise; with no Edit action nothing
     * happens.
     */
    public void refreshActions(){
        if(actionEdit!=null){
            actionEdit.setStronglyDisabled(
                    !Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_EDIT)
            );
        }
    }
}
