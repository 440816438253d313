/*
 * Lays out the six appliance-product fields as captioned controls in a four-row grid inside a
 * scroll pane, and edits through a separate editable copy of the form shown in a dialog. The
 * constructors pass the field list to the SingleDOForm base through formFields. buildForm takes
 * each control from its field representation, keeps it in a named member and records it in
 * htControls; getFirstComponent then answers with the product-name control. performEdit looks up
 * the product for the current key, shows a new editable instance of this form in a DODetailsDialog
 * and, if the dialog reports a modification, fires a data-changed event for that key.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.ModelUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ApplianceProductDetailsDOForm extends SingleDOForm {

    /**
     * Fields handed to the base class through formFields, in this order; buildForm lays out the
     * same six fields in its own row order, so a field added here also needs a row there.
     */
    DOFieldRepresentation[] applianceProductFormFields = new DOFieldRepresentation[]{
        FieldEnumeration.APPLIANCE_PRODUCT_PRODUCT_NAME,
        FieldEnumeration.APPLIANCE_PRODUCT_VENDOR_ID,
        FieldEnumeration.APPLIANCE_PRODUCT_PRODUCT_ID,
        FieldEnumeration.APPLIANCE_PRODUCT_DESCRIPTION,
        FieldEnumeration.APPLIANCE_PRODUCT_VERSION,
        FieldEnumeration.APPLIANCE_PRODUCT_COMPATIBLE_VERSION,
    };
    /**
     * Controls are obtained from the field representations in buildForm and stay null until
     * buildForm has run.
     */
    Component applianceProductName;
    Component applianceProductVendorId;
    Component applianceProductId;
    Component applianceProductDescription;
    Component applianceProductVersion;
    Component applianceProductCompatibleVersion;
    /**
     * Constructs a new DetailsForm.
     * @param internalFramePanel The container inside which the DetailsForm is to be opened.
     * @param formId A unique identifier string for the DetailsForm, e.g. "ApplianceProductDetails".
     * @param actionFlags Action flags to configure the operation of the form
     * @param isStandalone If true then the form is for standalone use.
     * @param isFormEditable If true then all fields are editable on the form.
     */
    public ApplianceProductDetailsDOForm(InternalFramePanel internalFramePanel, String formId, int actionFlags, boolean isStandalone, boolean isFormEditable) {
        super(internalFramePanel, formId, null, actionFlags, isStandalone, isFormEditable);
        // Field initialisers run only after the super constructor returns, so formFields can be
        // set from applianceProductFormFields only at this point.
        formFields = applianceProductFormFields;
    }

    /**
     * Same as the first constructor but without action flags; performEdit builds its dialog copy
     * with this one, passing isStandalone false and isFormEditable true.
     */
    public ApplianceProductDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
        super(internalFramePanel, formId, null, isStandalone, isFormEditable);
        formFields = applianceProductFormFields;
    }

    /**
     * Answers the product-name control, the top row of the grid; it is null if buildForm has not
     * yet run.
     */
    @Override
    public Component getFirstComponent() {
        return applianceProductName;
    }

    /**
     * Edits in a newly built editable instance of this form rather than in place; only the
     * dialog's modified flag decides whether listeners are told.
     */
    @Override
    public void performEdit() {
        if (actionEdit == null || !actionEdit.isEnabled() ) {
            return;
        }
        // The key is cast to ApplianceProductDO.PK, so dataObjectKey must hold an
        // appliance-product key here; the object looked up is used only for the dialog title, its
        // product name.
        ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO((ApplianceProductDO.PK) dataObjectKey);

        // open the edit form
        DODetailsDialog applianceProductDetailsDODialog = new DODetailsDialog(applianceProductDO.getProductName(), new ApplianceProductDetailsDOForm(internalFramePanel, "ApplianceProductDetails", false, true));
        // The dialog form loads its data from the key, not from this form's controls.
        applianceProductDetailsDODialog.setFormData(dataObjectKey);
        applianceProductDetailsDODialog.setVisible(true);

        // if anything was changed then fire changes
        if (applianceProductDetailsDODialog.isModified()) {
            fireDataChanged(ModelUtil.createPKList(dataObjectKey));
        }
    }

    /**
     * Build the form by setting out the scroll pane and attached layout manager
     * and then creating the controls with titles.
     */
    @Override
    protected Container buildForm() {

        // Column 0 holds the captions and value controls fill to their right; gridx stays at its
        // RELATIVE default, so each add takes the next free column in the current row.
        JPanel applianceProductPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every add; GridBagLayout stores a clone per
        // component, so each block resets only what differs, and any setting not reset carries
        // over to the next component.
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel lblTemp;
        DOFieldRepresentation field;

        // ROW - product name
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // Captions anchor to the upper right so they sit against their controls, and weightx 0
        // keeps the caption columns at their natural width.
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.top = 15;
        gbc.insets.bottom = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.APPLIANCE_PRODUCT_PRODUCT_NAME;
        lblTemp = new JLabel(field.getCaption() + ":");
        applianceProductPanel.add(lblTemp, gbc);

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        // A span of three lets the single product-name control reach under both caption/control
        // pairs of rows 2 and 3.
        gbc.gridwidth = 3;
        applianceProductName = field.getFieldControl();
        // Every control is also recorded in htControls, keyed by its field representation.
        htControls.put(field, applianceProductName);
        applianceProductPanel.add(applianceProductName, gbc);

        // ROW - description
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        // gridwidth must drop back to 1, otherwise this caption would inherit the span of three
        // from the control above.
        gbc.gridwidth = 1;
        field = FieldEnumeration.APPLIANCE_PRODUCT_DESCRIPTION;
        lblTemp = new JLabel(field.getCaption() + ":");
        applianceProductPanel.add(lblTemp, gbc);

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        gbc.gridwidth = 3;
        applianceProductDescription = field.getFieldControl();
        htControls.put(field, applianceProductDescription);
        applianceProductPanel.add(applianceProductDescription, gbc);

        // ROW - Vendor ID && Product Id
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // Rows 2 and 3 carry two pairs each: caption in column 0, control in 1, second caption in
        // 2, second control in 3.
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        gbc.gridwidth = 1;
        field = FieldEnumeration.APPLIANCE_PRODUCT_VENDOR_ID;
        lblTemp = new JLabel(field.getCaption() + ":");
        applianceProductPanel.add(lblTemp, gbc);

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        // gridwidth is still 1 from the caption above, which leaves column 2 free for the
        // product-id caption.
        applianceProductVendorId = field.getFieldControl();
        htControls.put(field, applianceProductVendorId);
        applianceProductPanel.add(applianceProductVendorId, gbc);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.APPLIANCE_PRODUCT_PRODUCT_ID;
        lblTemp = new JLabel(field.getCaption() + ":");
        applianceProductPanel.add(lblTemp, gbc);

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        applianceProductId = field.getFieldControl();
        htControls.put(field, applianceProductId);
        applianceProductPanel.add(applianceProductId, gbc);

        // ROW - Version && Compatible Version
        gbc.weightx = 0.0;
        // weighty 1.0 only on the last row gives it all spare height, so with NORTH anchors the
        // rows above stay packed at the top.
        gbc.weighty = 1.0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        gbc.gridwidth = 1;
        field = FieldEnumeration.APPLIANCE_PRODUCT_VERSION;
        lblTemp = new JLabel(field.getCaption() + ":");
        applianceProductPanel.add(lblTemp, gbc);

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        applianceProductVersion = field.getFieldControl();
        htControls.put(field, applianceProductVersion);
        applianceProductPanel.add(applianceProductVersion, gbc);

        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        gbc.gridwidth = 1;
        field = FieldEnumeration.APPLIANCE_PRODUCT_COMPATIBLE_VERSION;
        lblTemp = new JLabel(field.getCaption() + ":");
        applianceProductPanel.add(lblTemp, gbc);

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        applianceProductCompatibleVersion = field.getFieldControl();
        htControls.put(field, applianceProductCompatibleVersion);
        applianceProductPanel.add(applianceProductCompatibleVersion, gbc);

        return new ImpactScrollPane(applianceProductPanel);
    }
}
