/*
 * Shows a SingleDOForm in a modal dialog with an OK/Cancel row below it, sizes the dialog from the
 * form's preferred size, and saves the form's data object on OK. The constructor builds the layout
 * and limits focus to text fields, combo boxes, check boxes and plain buttons. It then focuses the
 * form's first component from the event queue. On OK, an object with a temporary key is created
 * through saveDO and merged into the shared DataMap, and any other object is saved by the form
 * itself. isModified becomes true whenever performSave finishes without an exception, so callers
 * can check it after the dialog closes.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DODetailsDialog extends javax.swing.JDialog {

    /**
     * Subclasses read this form directly. Its getForm() container is the component the dialog is
     * sized around.
     */
    protected SingleDOForm form;
    /**
     * Set to true by performSave on every run that throws nothing, including when creation returns
     * null; only setModified resets it.
     */
    boolean isModified;
    /**
     * Fixed dialog width, or negative to size from the form's preferred width plus 350.
     */
    private int width;

	/**
	 * Assigned in buildForm; recalculateSize reads it, so buildForm must run before the first
	 * resize.
	 */
	Container container;

    public DODetailsDialog(String title, SingleDOForm form) {
        // A width of -1 makes recalculateSize derive the width from the form.
        this(title, form, -1);
    }

    public DODetailsDialog(String title, SingleDOForm form, int width) {
        // Modal and owned by the main frame, so the caller blocks until the dialog is hidden.
        super(Main.mainFrame.frame, title, true);
        this.form = form;
        this.width = width;
        isModified = false;
        setResizable(true);
        // As a focus cycle root, the content pane keeps Tab traversal inside the dialog.
        getContentPane().setFocusCycleRoot(true);
        ContainerOrderFocusTraversalPolicy containerOrderFocusTraversalPolicy = new ContainerOrderFocusTraversalPolicy() {
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                return super.getComponentAfter(aContainer, aComponent);
            }

            protected boolean accept(Component c) {
                // JButton is matched by exact class, so JButton subclasses are skipped, while
                // subclasses of the other three types are accepted.
                return c instanceof JTextField || c instanceof JComboBox || c instanceof JCheckBox || JButton.class.equals(c.getClass());
            }
        };
        getContentPane().setFocusTraversalPolicy(containerOrderFocusTraversalPolicy);
        // buildForm assigns container, which recalculateSize on the next line needs.
        getContentPane().add(buildForm());
        recalculateSize();
        MainFrame.centerComponent(this);

        // Deferred to the event queue so the focus request runs after the constructor returns and
        // the dialog can be shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (DODetailsDialog.this.form.getFirstComponent() != null)
                    DODetailsDialog.this.form.getFirstComponent().requestFocusInWindow();
            }
        });
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * Two grid bag rows: the form in row 0 with weighty 1 takes all extra height, and the buttons
     * in row 1 with weighty 0 keep their height.
     */
    protected Container buildForm() {
    	
    	JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.insets.top = 10;
        gbc.fill = GridBagConstraints.BOTH;

        container = form.getForm();
        panel.add(container, gbc);
        // The same constraints object is reused, so every inset and weight for the button row is
        // set again here.
        gbc.gridy = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.weighty = 0;

        panel.add(
                getButtonsPanel(),
                gbc
        );
        return panel;
    }

    /**
     * The form's preferred size can change with new data, so the dialog is resized after loading
     * it.
     */
    public void setFormData(List<? extends DataObject.PK> datakeys) {
        form.setFormData(datakeys);
        recalculateSize();
    }

    public void setFormData(DataObject.PK datakey) {
        form.setFormData(datakey);
        recalculateSize();
    }

    /**
     * Example: with preferred size 400x300 and width -1 the dialog becomes 750x390; with width 600
     * it becomes 600x390. The height is always preferred plus 90.
     */
    private void recalculateSize() {
        Dimension preferredSize = container.getPreferredSize();
        // TODO: Change Dimension 350 to something constant!!
        setSize(width < 0 ? preferredSize.width + 350 : width, preferredSize.height + 90);
    }

    public JPanel getButtonsPanel() {

        // This local panel shadows the container field, so recalculateSize never measures the
        // button row.
        JPanel container = new JPanel();
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        JButton okButton = new JButton(
                new AbstractAction("OK") {
                    public void actionPerformed(ActionEvent e) {
                        performSave();
                    }
                }
        );
        okButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(okButton);
        JButton cancelButton = new JButton(new AbstractAction("Cancel") {

            public void actionPerformed(ActionEvent e) {
                performReset();
            }
        }
        );
        cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(cancelButton);
        buttonsPanel.add(container, BorderLayout.EAST);

        return buttonsPanel;
    }

    /**
     * A ModelValidatorException shows its message and leaves the dialog open. Any other exception
     * goes to the status bar.
     */
    public void performSave() {
        try {
            DataObject formData = form.getFormData();
            boolean isCreateWasCancelled = false;
            if (formData != null && formData.getPK() != null && formData.getPK().isTemporary()) {
                // The temporary key is cleared before saveDO, so the object is sent without it.
                formData.nullifyPK();
                DataTransferMap dataTransferMap = saveDO(formData);
                // A null map from saveDO means creation was cancelled: nothing is merged and no
                // success message is shown.
                if (dataTransferMap == null) {
                    isCreateWasCancelled = true;
                }
                if (!isCreateWasCancelled) {
                    DataMap.getInstance().merge(dataTransferMap);
                    // The form is reloaded with the keys the save produced, replacing the
                    // temporary one. The parents of the new key are then reported as changed.
                    form.setFormData(dataTransferMap.getExpectedPks());
                    Main.mainFrame.mainFrameController.setCreateNewMode(false);
                    Main.mainFrame.mainFrameController.dataStructureChanged(form.obtainParentKeys(dataTransferMap.getExpectedPk()));
                }
            } else
                form.performSave();
            if (!isCreateWasCancelled) {
                Main.mainFrame.statusBar.showMessage("Object was successfully saved into the database");
            }
            // Also reached when creation was cancelled, so the dialog closes and isModified is set
            // in that case too.
            setVisible(false);
            setModified(true);
        } catch (ModelValidatorException e) {
            // TODO: Output showMessageDialog on the dialog instead of parent component
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
        } catch (Exception e) {
            Main.mainFrame.statusBar.showError(e.getMessage(), e);
        }
    }

    public void performReset() {
        // Only hides the dialog; the form's edits are not reverted here.
        setVisible(false);
    }

    /**
     * performSave treats a null return as a cancelled create.
     */
    public DataTransferMap saveDO(DataObject dataObject) {
        return form.saveDO(dataObject);
    }
}
