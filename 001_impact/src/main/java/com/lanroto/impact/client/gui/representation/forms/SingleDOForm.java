package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class SingleDOForm extends AbstractDOForm implements DocumentListener, ChangeListener, ItemListener {

    protected DataObject.PK dataObjectKey;
    protected Map<DOFieldRepresentation, Component> htControls = new HashMap<DOFieldRepresentation, Component>();
    protected boolean isStandalone;
    protected boolean isFormEditable;
    protected boolean isFormRefreshing;

    public SingleDOForm(InternalFramePanel internalFramePanel,
                        String formId,
                        DOFieldRepresentation[] formFields,
                        int actionFlags,
                        boolean isStandalone,
                        boolean isFormEditable) {
        super(internalFramePanel, formId, formFields, actionFlags);
        this.isStandalone = isStandalone;
        this.isFormEditable = isFormEditable;
    }

//============================ constructors ================================

    public SingleDOForm(InternalFramePanel internalFramePanel,
                        String formId,
                        DOFieldRepresentation[] formFields,
                        boolean isStandalone,
                        boolean isFormEditable) {
        this(internalFramePanel, formId, formFields, 131, isStandalone, isFormEditable);
    }


//============================ public methods ================================

    @Override
    public void setDefaultFocus() {
        if (formFields != null && formFields.length > 0) {
            if (getControl(formFields[0]) != null) {
                getControl(formFields[0]).requestFocus();
            }
        }
    }

//============================ implemented abstract methods ================================


    public DataObject.PK getDataObjectPK() {
        return dataObjectKey;
    }

//============================ translate one DO to the list of dataobjects ================

    /** @return List containing 1 element: pk of a data object represented by this form */
    public java.util.List<DataObject.PK> getDataObjectPKs() {
        List<DataObject.PK> dataObjectList = new ArrayList<DataObject.PK>();
        dataObjectList.add(getDataObjectPK());
        return dataObjectList;
    }

    /**
     * Set the form data
     * @param datakeys form data list
     */
    public void setFormData(List<? extends DataObject.PK> datakeys) {
        if (datakeys != null && !datakeys.isEmpty()) {
            dataObjectKey = datakeys.get(0);
        } else {
            dataObjectKey = null;
        }
        refreshForm();
    }

    /**
     * Set the form data
     * @param datakey form data
     */
    public void setFormData(DataObject.PK datakey) {
        dataObjectKey = datakey;
        refreshForm();
    }

    /**
     * This method can be overriden to implement saving.
     * 
     * @param dataObject object that should be saved.
     * @throws SystemException always, this method should be overriden.
     * @return data transfer map with saved data object and children.  
     */
    public DataTransferMap saveDO(DataObject dataObject) {
        throw new SystemException("Save not implemented in:" + getClass());
    }

    /**
     * If renderer is standalone gets form component from the superclass getForm() method,
     * else builds the form and adds a listener calling onHide() when it is hidden.
     * In both cases adds change listeners on field controls.
     * @return form component
     */
    public Container getForm() {
        Container result;
        if (isStandalone) {
            result = super.getForm();
        } else {
            result = buildForm();
            result.addComponentListener(new ComponentAdapter() {
                public void componentHidden(ComponentEvent e) {
                    onHide();
                }
            });
        }

        // Add a listener onto every available control (to all except statics)
        for (DOFieldRepresentation formField : formFields) {
            Component control = getControl(formField);
            if (control != null) {
                if (control instanceof JTextComponent) {
                    ((JTextComponent) control).getDocument().addDocumentListener(this);
                } else if (control instanceof JToggleButton) {
                    ((JToggleButton) control).addChangeListener(this);
                } else if (control instanceof JComboBox) {
                    ((JComboBox) control).addItemListener(this);
                }
            }
        }
        return result;
    }

//============================ listeners for the components changes ======================

    /**
     * Called when document was modified.
     * Does nothing if form content is being refreshed, otherwise calls dataChanged() method.
     */
    public void insertUpdate(DocumentEvent e) {
        if (isFormRefreshing) {
            return;
        }
        dataChanged();
    }

    /**
     * Called when document was modified.
     * Does nothing if form record is being refreshed, otherwise calls dataChanged() method.
     */
    public void removeUpdate(DocumentEvent e) {
        if (isFormRefreshing) {
            return;
        }
        dataChanged();
    }

    /**
     * This is a method from DocumentListener.
     * Does nothing if form record is being refreshed, otherwise calls dataChanged() method.
     */
    public void changedUpdate(DocumentEvent e) {
        if (isFormRefreshing) {
            return;
        }
        dataChanged();
    }

    /**
     * Called when button state change is performed.
     * Does nothing if form record is being refreshed, otherwise calls dataChanged() method.
     */
    public void stateChanged(ChangeEvent e) {
        if (isFormRefreshing) {
            return;
        }
        dataChanged();
    }

    /**
     * Called when item state change is performed.
     * Does nothing if form record is being refreshed, otherwise calls dataChanged() method.
     */
    public void itemStateChanged(ItemEvent e) {
        if (isFormRefreshing) {
            return;
        }
        dataChanged();
    }

    /**
     * In case, datachangesd were really made, it firstly sets flag that data was changed,
     * then enables "save" button and fires data modification state changed.
     */
    public void dataChanged() {
        if (wasChanged) {
            return;
        }
        wasChanged = true;
        if (actionSave != null) {
            actionSave.setEnabled(true);
        }
        fireDataModificationStateChanged(wasChanged);
    }

//============================ form data refresh ============================

    

    /**
     * @return true, if the data object of this form is available
     */
    public boolean isDataObjectEditable() {
        try {
            DataObject dataObject = DataMap.getInstance().get(dataObjectKey);
            if (dataObject == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    public void refreshForm() {
        if (actionEdit != null) {
            actionEdit.setEnabled(isDataObjectEditable());
        }


        isFormRefreshing = true;
        wasChanged = false;
        fireDataModificationStateChanged(wasChanged);
        if (actionSave != null) {
            actionSave.setEnabled(false);
        }
        try {
            DataObject dataObject = DataMap.getInstance().get(dataObjectKey);
            boolean isFormEnabled = isDataObjectEditable();
            for (DOFieldRepresentation formField : formFields) {
                // Logout, chosen in a recovery dialog while a field was read, has ended the session
                if (Main.transport == null)
                    break;
                try {
                    Component control = getControl(formField);
                    if (control == null) {
                        continue;
                    }
                    formField.setEnabled(control, isFormEnabled);
                    formField.setEditable(control, isFormEnabled && isFormEditable && !formField.isReadOnly());
                    formField.getFieldValue(control, dataObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        } finally {
            isFormRefreshing = false;
        }
    }

    protected void switchFocusToErrorField(String[] fieldFullNames) {
        Set<DOFieldRepresentation> key = htControls.keySet();
        for (final DOFieldRepresentation representation : key) {
            for (String fieldFullName : fieldFullNames) {
                DOField field = representation.getDOField();
                if (field != null && field.getFieldFullName().equals(fieldFullName)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            htControls.get(representation).requestFocus();
                        }
                    });
                    break;
                }
            }
        }
    }


    /**
     * Validate record data. In case of success, this record data should be fetched to DataObject instance.
     *
     * @return validated data object with the form changes applied
     * @throws ModelValidatorException if validation of the object fails.
     */
    public DataObject getFormData() throws ModelValidatorException {
        DataObject dataObject = getChangedDataObject();
        dataObject.validate();
        return dataObject;
    }

    /**
     * Fetch changed data from form. If any record is found, the DataObject should be correspondingly changed.
     *
     * @return updated object
     */
    protected DataObject getChangedDataObject() {
        DataObject dataObject = (DataObject) DataMap.getInstance()
                .get(dataObjectKey).clone();

        for (DOFieldRepresentation formField : formFields) {
            if (!formField.isReadOnly()) {
                Component control = getControl(formField);
                formField.setFieldValue(control, dataObject);
            }
        }
        return dataObject;
    }

    /**
     * Obtain a component by field representation
     * @param field represented field
     * @return corresponded component
     */
    public Component getControl(DOFieldRepresentation field) {
        return htControls.get(field);
    }

    /**
     * Implement the action to save the form information.
     */
    public void performSave() {
        try {

            DataTransferMap transferMap = saveDO(getFormData());
            if (transferMap != null) {
                DataMap.getInstance().merge(transferMap);
                dataObjectKey = (transferMap).getExpectedPk();
                List<DataObject.PK> list = new ArrayList<DataObject.PK>();
                list.add(getDataObjectPK());
                fireDataChanged(list);
            }
            else {
                refreshForm();
            }
        } catch (ModelValidatorException e) {
            JOptionPane.showMessageDialog(form, e.getMessage());
        }
    }

    /**
     * Implement the action to edit form information directly on popup .
     */
    public void performEdit() {

    }


    public void performRefresh() {
        DataMap.getInstance().get(getDataObjectPK(), true);
        refreshForm();
        // refresh listeners
        Main.mainFrame.mainFrameController.dataChanged(getDataObjectPKs());
    }

    public void rebuildForm() {
        super.rebuildForm();
        refreshActions();
        if (isStandalone) {
            fireSelectionChanged(DataObject.PK.EMPTY_LIST);
        }
    }

    public void refreshActions() {
    }

    public abstract Component getFirstComponent();

}
