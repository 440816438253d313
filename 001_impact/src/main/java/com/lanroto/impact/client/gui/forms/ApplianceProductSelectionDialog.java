/*
 * Modal dialog that asks the user to pick one appliance product from a combo box whose list starts
 * with a generic entry and a separator, followed by the given product keys. The constructor wraps
 * the keys in ProductComboBoxModel, builds the combo box and buttons, then packs the dialog and
 * centres it over its owner. After it closes, callers read isDialogWasCanceled and
 * getSelectedProduct; a null product without a cancel means no product key was selected, as when
 * the generic entry is chosen.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.RepresentationComboBoxRenderer;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ApplianceProductSelectionDialog extends JDialog {
    
    /**
     * Starts true, so closing the dialog any way other than the Next button, including the
     * window's close control, reports a cancel.
     */
    boolean dialogWasCanceled = true;
    
    public boolean isDialogWasCanceled() {
        return dialogWasCanceled;
    }
    
    /**
     * Stays null unless Next is pressed while a product key, not the generic entry, is selected.
     */
    ApplianceProductDO.PK selectedProduct;
    
    JButton buttonOK;
    
    protected JComboBox comboBox;
    protected ProductComboBoxModel productComboBoxModel;
    
    
    public ApplianceProductSelectionDialog(Collection<ApplianceProductDO.PK> doPKs) throws HeadlessException {
        // Modal and owned by the main frame, so setVisible(true) blocks the caller until the
        // dialog is hidden.
        super( Main.mainFrame.frame, true);
        
        productComboBoxModel = new ProductComboBoxModel(doPKs);
        buildDialog();
        pack();
        setLocationRelativeTo(getOwner());
    }
    
    /**
     * Build the dialog layout.
     */
    private void buildDialog() {
        setTitle("Select Appliance Product");
        getContentPane().setLayout(new BorderLayout());
        
        comboBox = new JComboBox(productComboBoxModel); 
        comboBox.setRenderer(new RepresentationComboBoxRenderer() {
            @Override
            protected Component ancillaryProcessing(Object value) {
                // A separator entry renders as the JSeparator itself, drawing a line in the
                // drop-down; other values that are not keys, such as the generic text, show as
                // plain text with no icon, and null is returned for primary keys.
                if (value instanceof JSeparator) {
                    return (JSeparator) value;
                }
                if (!(value instanceof DataObject.PK)) {
                    setText(value.toString());
                    setIcon(null);
                    return this;
                }
                return null;
            }
        }
        );
        
        comboBox.setPreferredSize(new Dimension(200, 23));
        
        JPanel panel;
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(7, 6, 5, 6));
        panel.add(comboBox, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        buttonOK = new JButton(new AbstractAction("Next >") {
            public void actionPerformed(ActionEvent e) {
                performPressOK();
            }
        });
        buttonOK.setEnabled(true);
        
        JButton buttonCancel = new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                dialogWasCanceled = true;
                setVisible(false);
                dispose();
            }
        });
        
        buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        
        buttonsPanel.add(buttonOK);
        buttonsPanel.add(buttonCancel);
        
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Performs "Next" button
     */
    private void performPressOK() {
        
        Object selected = comboBox.getSelectedItem();
        // With the generic entry selected, selectedProduct keeps its value (null in a fresh
        // dialog), yet the dialog still counts as not canceled.
        if (selected instanceof ApplianceProductDO.PK) {
            selectedProduct = (ApplianceProductDO.PK) selected;
        }
        setVisible(false);
        dispose();
        dialogWasCanceled = false;
    }
    
    public ApplianceProductDO.PK getSelectedProduct() {
        return selectedProduct;
    }
    
    /**
     * Combo box model offering a generic entry, a separator and then the products.
     */
    protected class ProductComboBoxModel extends AbstractListModel implements ComboBoxModel {
        
        List<ApplianceProductDO.PK> doPKs;
        Object selectedObject;
        
        static final String GENERIC = "<Generic>";
        
        JSeparator separator;
        
        /**
         * Constructor, supplying the underlying data as list of primary keys.
         * @param doPKs The primary keys representing the objects to use in the model. <p>
         * The generic entry and a separator are synthesized by the model and
         * inserted before the data.
         */
        public ProductComboBoxModel(Collection<ApplianceProductDO.PK> doPKs) {
            // A private copy, so later changes to the caller's collection do not alter the list;
            // the order follows the collection's iteration order.
            this.doPKs = new ArrayList<ApplianceProductDO.PK>(doPKs);
            separator = new JSeparator(SwingConstants.HORIZONTAL);
            // make the first one selected if there is anything available
            if (getSize() > 0) {
                selectedObject = getElementAt(0);
            }
        }
        
        /**
         * Returns the selected item
         */ 
        @Override
        public Object getSelectedItem() {
            return selectedObject;
        }
        
        /**
         * Sets the selected item; the separator cannot be selected.
         */ 
        @Override
        public void setSelectedItem(Object anObject) {
            // Only a real change of selection is processed; choosing the separator is ignored and
            // leaves the previous selection in place.
            if ((selectedObject != null && !selectedObject.equals(anObject)) ||
                    selectedObject == null && anObject != null) {
                if (anObject == separator) return;
                selectedObject = anObject;
                // The -1, -1 range is the combo box convention for a selection change, as used by
                // DefaultComboBoxModel.
                fireContentsChanged(this, -1, -1);
            }
        }
        
        /**
         * Get the component at the specified index.
         * (Returns GENERIC for index = 0)
         * @param index 0 is used for GENERIC, 1 for the separator, then 2-n used for the data
         */
        @Override
        public Object getElementAt(int index) {
            // Example with three keys: the size is 5, index 2 gives the first key and index 4
            // gives doPKs.get(2).
            switch (index) {
                case 0:
                    return GENERIC;
                case 1:
                    return separator;
                default:
                    return doPKs.get(index - 2);
            }
        }
        
        @Override
        public int getSize() {
            // Two synthetic entries, the generic text and the separator, come before the keys.
            return doPKs.size() + 2;
        }
    }
}
