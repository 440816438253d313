/*
 * Shows a list of data object keys in a single-selection table and reports a selection to
 * listeners. The selection rule is the same in valueChanged, setFormData, performRemove and
 * getSelectedPks: the rows checked in the table model win, and only when none are checked does the
 * one selected row count. The constructor builds the optional actions from the actionFlags bits,
 * and configureActionsAccesebility enables them from the selection and the controller's foreign
 * primary domain and account flags. Refresh and removal reload data, call rebuildForm and then
 * restore the row selection, by key or by clamped index. Save, edit and refreshForm do nothing
 * here; subclasses supply removeDO and, if wanted, getAddAction.
 */
package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.client.util.PopupUtil;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table form showing a list of data objects.
 * SingleGridDOForm does not support  saveDO, performSave operations by default
 */
public class SingleGridDOForm extends AbstractDOForm implements ListSelectionListener {

    /**
     * Assigned only in buildForm, so every method that reads the table needs the form to be built
     * first; single selection means getSelectedRow names at most one row.
     */
    protected JTable table;
    /**
     * Holds the row keys and the checked rows, and is itself a source of selection events;
     * valueChanged tells its events apart from those of the table's selection model.
     */
    protected DOTableModel tableModel;

//============================ standard actions ================================

    protected ImpactAction actionRecurse;
    /**
     * Each action stays null unless its bit is set in actionFlags, and the add action also stays
     * null while getAddAction keeps its default.
     */
    protected ImpactAction actionAdd;
    protected ImpactAction actionRemove;
    protected ImpactAction actionSelectAll;
    protected ImpactAction actionUnselectAll;

//============================ constructors ================================

    public SingleGridDOForm(InternalFramePanel internalFramePanel, String formId, DOFieldRepresentation[] formFields, int actionFlags) {
        super(internalFramePanel, formId, formFields, actionFlags);

        if ((actionFlags & ACT_RECURS) > 0) {
            actionRecurse = new ImpactAction("Recurse", "/24/tree-recurse.gif") {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // The selected row's key is saved before rebuildForm so the same object
                        // can be found again afterwards, even if its row index changes; with no
                        // selection the key stays null.
                        DataObject.PK currentDataObjectKey = null;
                        if (table.getSelectedRow() != -1) {
                            currentDataObjectKey = tableModel.getRowObjectKey(table.getSelectedRow());
                        }
                        rebuildForm();
                        int newRowIndex = tableModel.getRow(currentDataObjectKey);
                        // Selection is restored only when getRow finds the saved key in the
                        // rebuilt model.
                        if (newRowIndex != -1) {
                            table.getSelectionModel().setSelectionInterval(newRowIndex, newRowIndex);
                        }
                    } catch (Exception e1) {
                        // Failures are printed to the error stream and are not shown to the user.
                        e1.printStackTrace();
                    }
                }
            };
        }

        //default 'add' action implementation is null
        if ((actionFlags & ACT_ADD) > 0) {
            // getAddAction returns null here, so a subclass must override it for the add flag to
            // have an effect.
            actionAdd = getAddAction();
        }

        //default 'remove' action implementation is deletion of the selected objects
        if ((actionFlags & ACT_REMOVE) > 0) {
            // The default remove action calls performRemove, which asks for confirmation and then
            // calls removeDOs.
            actionRemove = getRemoveAction();
        }

        if ((actionFlags & ACT_SELECT_ALL) > 0) {
            actionSelectAll = new ImpactAction("Select All", "/24/tree-select-all.gif") {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        performSelectAll();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };
        }

        if ((actionFlags & ACT_UNSELECT_ALL) > 0) {
            actionUnselectAll = new ImpactAction("Deselect All", "/24/tree-unselect.gif") {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        performUnselectAll();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Edit selected element(s)
     */
    public void tableDoubleClick(DataObject.PK dataObjectPK) {
        // performEdit is empty in this class, so a double-click has an effect only in subclasses
        // that override it, and only while the edit action is enabled.
        if (actionEdit != null && actionEdit.isEnabled()) {
            performEdit();
        }
    }

    /**
     * Builds form, using fields representation and actions
     * @return scroll pane including the table
     */
    protected Container buildForm() {
        // The model starts with no rows; its double-click hook forwards to the form so that
        // subclasses can override tableDoubleClick.
        tableModel = new DOTableModel(formFields, DataObject.PK.EMPTY_LIST) {
            public void tableDoubleClick(DataObject.PK dataObjectPK) {
                SingleGridDOForm.this.tableDoubleClick(dataObjectPK);
            }
        };
        table = new ImpactTable(tableModel, formCaption);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The form listens to both the table selection and the model (checkbox) selection;
        // valueChanged uses the event source to treat them differently.
        table.getSelectionModel().addListSelectionListener(this);
        tableModel.addListSelectionListener(this);
        PopupListener popupListener = new PopupListener();

        ImpactScrollPane tableScrollPane = new ImpactScrollPane(table);

        // The popup listener is attached to the table, so row positions from its mouse events are
        // table coordinates.
        table.addMouseListener(popupListener);
        // small preferred size to be resized according to nested components preferred size
        tableScrollPane.setPreferredSize(new Dimension(0, 1));
        return tableScrollPane;
    }

    /**
     * Add actions
     */
    protected void addToolActions() {
        super.addToolActions();
        // The list actions are appended after the base tools in the order select all, deselect
        // all, add, remove.
        addToolActions(new Action[]{actionSelectAll, actionUnselectAll, actionAdd, actionRemove});
    }

    public List<? extends DataObject.PK> getDataObjectPKs() {
        // Returns every row key in the table, not only the selected ones.
        return tableModel.getRows();
    }

    /**
     * Returns the data object of the selected table row.
     *
     * @return Selected data object
     * @throws ModelValidatorException Validation exception
     */
    public DataObject getFormData() throws ModelValidatorException {
        // No validation is done; the selected row's object is returned as is, and with no
        // selection the index passed is -1.
        return tableModel.getRowObject(table.getSelectedRow());
    }

    /**
     * {@inheritDoc}
     */
    public void performEdit() {

    }

    /**
     * {@inheritDoc}
     */
    public void performRefresh() {
        // Only the selected object is reloaded when a row is selected; otherwise every row key is
        // reloaded.
        DataObject.PK currentDataObjectKey = null;
        if (table.getSelectedRow() != -1) {
            currentDataObjectKey = tableModel.getRowObjectKey(table.getSelectedRow());
            refreshRelatedDO(currentDataObjectKey);
        } else {
            refreshRelatedDOs(tableModel.getRows());
        }
        rebuildForm();

        // Clearing first means no stale index stays selected when the saved key is no longer in
        // the rebuilt rows. Example: key K was at row 3 and is now at row 5, so row 5 gets
        // selected; if K is gone, nothing is selected.
        table.clearSelection();
        int newRowIndex = tableModel.getRow(currentDataObjectKey);
        if (newRowIndex != -1) {
            table.getSelectionModel().setSelectionInterval(newRowIndex, newRowIndex);
        }
        // notify listeners
        Main.mainFrame.mainFrameController.dataChanged(getDataObjectPKs());
    }

    /**
     * Overriden as TableForm does not support save operation
     */
    public void performSave() {
    }

    /**
     * {@inheritDoc}
     */
    public void refreshActions() {
        // it is already made in configureActionsAccesebility()
    }

    /**
     * {@inheritDoc}
     */
    public void refreshForm() {
    }

    /**
     * Empty, because TableForm does not implement save able DO
     */
    public DataTransferMap saveDO(DataObject dataObject) {
        // A null result means nothing was saved.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void setFormData(List<? extends DataObject.PK> dataKeys) {
        // The key of the selected row is taken before the rows are replaced, so that the selection
        // follows the object and not its old index.
        DataObject.PK rowObjectKey = tableModel.getRowObjectKey(table.getSelectedRow());
        tableModel.setRows(dataKeys);

        // Found by equals on the new rows. Example: old rows [A,B,C] with B selected, new rows
        // [B,D], so index 0 is selected.
        int selectionIndex = tableModel.getRows().indexOf(rowObjectKey);
        List<? extends DataObject.PK> checkedRows = tableModel.getCheckedRows();
        // Checked rows are the selection when there are any; the selected key or an empty list is
        // used only when nothing is checked.
        List<DataObject.PK> realSelection = (List<DataObject.PK>) checkedRows;
        if (selectionIndex != -1) {
            table.setRowSelectionInterval(selectionIndex, selectionIndex);
            if (checkedRows.isEmpty()) {
                realSelection = new ArrayList<DataObject.PK>();
                realSelection.add(rowObjectKey);
            }
        }
        else {
            table.clearSelection();
            if (checkedRows.isEmpty()) {
                realSelection = DataObject.PK.EMPTY_LIST;
            }
        }
        // refreshForm is empty in this class, so only the selection event has an effect here
        // unless a subclass overrides it.
        fireSelectionChanged(realSelection);
        refreshForm();
    }

    /**
     * {@inheritDoc}
     */
    public void setFormData(DataObject.PK dataKey) {
        // The single key is wrapped so that the list overload handles the selection; a null key
        // becomes a one-element list holding null.
        List<DataObject.PK> list = new ArrayList<DataObject.PK>();
        list.add(dataKey);
        setFormData(list);
    }


//============================ listeners for the components changes ======================

    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still being adjusted are skipped, so listeners get
        // one notification per finished change.
        if (e.getValueIsAdjusting()) {
            return;
        }

        List<? extends DataObject.PK> doCheckedPKs = tableModel.getCheckedRows();

        List<DataObject.PK> doSelectedPKs = DataObject.PK.EMPTY_LIST;
        int selectedRow = table.getSelectedRow();
        // The bounds check keeps a selected index that has gone stale after the rows changed from
        // being used as a row.
        if (selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
            doSelectedPKs = new ArrayList<DataObject.PK>();
            doSelectedPKs.add(tableModel.getRowObjectKey(selectedRow));
        }

        // Table events update action enablement and report the selected row only when nothing is
        // checked, since checked rows take precedence; model events report the checked rows, or
        // the selected row if none are checked.
        if (e.getSource() != tableModel) {
            boolean isSelectionNotEmpty = !doSelectedPKs.isEmpty();
            configureActionsAccesebility(isSelectionNotEmpty || !doCheckedPKs.isEmpty());
            if (doCheckedPKs.isEmpty()) {
                fireSelectionChanged(doSelectedPKs);
            }
        }
        else {
            if (doCheckedPKs.isEmpty()) {
                fireSelectionChanged(doSelectedPKs);
            }
            else {
                fireSelectionChanged(doCheckedPKs);
            }
        }
    }

    /**
     * Invoke when new selection is made, to perform table-specific operations, before propagating selection
     * to all listeners.
     *
     * @param doKeys
     */
    public void fireSelectionChanged(Collection<? extends DataObject.PK> doKeys) {
        // selectionChanged runs before the listeners so that action enablement is already up to
        // date when they react.
        selectionChanged(doKeys);
        super.fireSelectionChanged(doKeys);
    }

//============================ table specific list actions ================================

    /**
     * By default configures the actions accessibility, override for specific behaviour
     */
    public void selectionChanged(Collection<? extends DataObject.PK> dos) {
        // By default an empty selection disables remove; the other actions depend only on the
        // foreign primary flags.
        configureActionsAccesebility(!dos.isEmpty());
    }

    /**
     * Returns null as SingleGridDOForm does not support addition by default
     */
    protected ImpactAction getAddAction() {
        return null;
    }

    /**
     * Default implementation of remove action.
     * Calls performRemove() - you should better override performRemove() rather then getRemoveAction().
     */
    protected ImpactAction getRemoveAction() {
        return new ImpactAction("Delete", "/24/tree-minus.gif") {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                performRemove();
            }
        };
    }

//============================ standard actions methods ================================

    public void performSelectAll() {
        tableModel.selectAll();
    }

    public void performUnselectAll() {
        tableModel.unselectAll();

    }

    public void performRemove() {

        // Any answer but Yes, including closing the dialog, cancels the removal.
        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, getRemoveConformationMessage(), "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        int selectedRow = table.getSelectedRow();
        // Same selection rule as elsewhere: the checked rows, or else the single selected row when
        // it is in range.
        List<DataObject.PK> secondarySelection = (List<DataObject.PK>) tableModel.getCheckedRows();
        if (secondarySelection.isEmpty() && selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
            secondarySelection = new ArrayList<DataObject.PK>();
            secondarySelection.add(tableModel.getRowObjectKey(selectedRow));
        }
        // The ok flag lets the finally block rebuild and report success only when removeDOs did
        // not throw; other exceptions propagate, but the row selection is still restored.
        boolean ok = false;
        try {
            removeDOs(secondarySelection);
            ok = true;
        } catch (BatchOperationException e) {
            // On a partial failure, data carried by the exception is merged and the affected
            // parents are reported before the form is rebuilt and the errors are shown.
            DataTransferMap dataTransferMap = e.getDataTransferMap();
            if (dataTransferMap != null) {
                DataMap.getInstance().merge(dataTransferMap);
                if (dataTransferMap.getExpectedPks() != null) {
                    fireDataStructureChanged(dataTransferMap.getExpectedPks());
                }
            }
            //call refresh action on error
            rebuildForm();
            String message = e.getMessage() == null ? "Error during deleting the object(s)" : e.getMessage();
            internalFramePanel.mainFrame.statusBar.showError(message, e.getFailures());
        }
        finally {
            if (ok) {
                rebuildForm();
                internalFramePanel.mainFrame.statusBar.showMessage("Object(s) was successfully deleted");
            }
            // The old index is clamped to the new row count. Example: 10 rows with row 9 selected,
            // 2 removed, so the count is 8 and row 7 gets selected; an empty table gives -1 and no
            // selection.
            if (selectedRow > tableModel.getRowCount() - 1) {
                selectedRow = tableModel.getRowCount() - 1;
            }
            if (selectedRow >= 0) {
                table.setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
    }

    public void removeDOs(List<DataObject.PK> dataObjectsPKs) throws BatchOperationException {
        List<Exception> errors = new ArrayList<Exception>();
        // A set so that a parent shared by several removed objects is reported once.
        Set<DataObject.PK> parentsSet = new HashSet<DataObject.PK>();
        for (DataObject.PK dataObjectPK : dataObjectsPKs) {
            try {
                // Parent keys are read before the object is removed, and they are added to the set
                // only when removeDO does not throw.
                List<DataObject.PK> parentPks = (List<DataObject.PK>) obtainParentKeys(dataObjectPK);
                removeDO(dataObjectPK);
                parentsSet.addAll(parentPks);
            } catch (Exception e) {
                errors.add(e);
            }
        }
        List<DataObject.PK> pks = new ArrayList<DataObject.PK>(parentsSet);

        // If any removal failed, no structure event is fired here; the exception carries all the
        // errors and the parent keys, and performRemove fires the event from them.
        if (!errors.isEmpty()) {
            DataTransferMap dtm = new DataTransferMap();
            dtm.setExpectedPks(pks);
            throw new BatchOperationException(CollectionUtils.toArray(errors,
                                                                      Exception.class),
                                              dtm);
        } else {
            fireDataStructureChanged(pks);
        }
    }

    /**
     * Empty by default, so subclasses must implement the actual deletion; until then removal
     * changes no data.
     */
    public void removeDO(DataObject.PK dataObjectPK) {

    }

    /**
     * Return the message that should be shown after remove icon is clocked
     * @return Default message is "Are you sure you want to delete selected object(s)?"
     */
    protected String getRemoveConformationMessage() {
        return "Are you sure you want to delete selected object(s)?";
    }

    /**
     * Enables or disables the standard actions depending on the selection and on whether
     * a foreign primary domain or account is selected. Can be overriden by your implementation.
     */
    public void configureActionsAccesebility(boolean selectionNotEmpty) {
        // Either foreign flag disables every action; remove additionally needs a non-empty
        // selection.
        boolean isForeignPrimaryDomainSelected = internalFramePanel.mainFrame.mainFrameController.isForeignPrimaryDomainSelected();
        boolean isForeignPrimaryAccountSelected = internalFramePanel.mainFrame.mainFrameController.isForeignPrimaryAccountSelected();
        if (actionAdd != null) {
            actionAdd.setEnabled(!isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
        }
        if (actionRecurse != null) {
            actionRecurse.setEnabled(!isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
        }
        if (actionSelectAll != null) {
            actionSelectAll.setEnabled(!isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
        }
        if (actionUnselectAll != null) {
            actionUnselectAll.setEnabled(!isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
        }
        if (actionRemove != null) {
            // Example: no foreign flags but an empty selection gives remove disabled while add,
            // recurse and the select actions stay enabled.
            actionRemove.setEnabled(selectionNotEmpty && !isForeignPrimaryDomainSelected && !isForeignPrimaryAccountSelected);
        }
    }

    /**
     * @return Returns the selected table rows
     */
    public List<DataObject.PK> getSelectedPks() {
        int selectedRow = table.getSelectedRow();
        // Same rule as performRemove: checked rows if any, else a new list with the selected row's
        // key, else the empty checked list.
        List<DataObject.PK> secondarySelection = (List<DataObject.PK>) tableModel.getCheckedRows();
        if (secondarySelection.isEmpty() && selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
            List<DataObject.PK> list = new ArrayList<DataObject.PK>();
            list.add(tableModel.getRowObjectKey(selectedRow));
            secondarySelection = list;
        }
        return secondarySelection;
    }

    /**
     * @return the selected table row
     */
    public int getSelectedRow() {
        // Returns -1 when no row is selected.
        return table.getSelectedRow();
    }

//============================ popup ============================

    class PopupListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                // A right press selects the row under the pointer first, so that the popup and
                // other listeners refer to that row.
                int selectionIndex = table.rowAtPoint(e.getPoint());
                table.setRowSelectionInterval(selectionIndex, selectionIndex);
            }
            // The popup trigger is checked on both press and release because in Swing platforms
            // differ on which mouse event is the trigger.
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {

                // The popup uses the row under the pointer, not the table selection; no popup
                // appears when that row has no object, representation or actions.
                int selectedRow = table.rowAtPoint(e.getPoint());
                DataObject dataObject = tableModel.getRowObject(selectedRow);
                if (dataObject == null) {
                    return;
                }
                Representation representation = getActiveRepresentation(dataObject);
                if (representation == null) {
                    return;
                }
                Action[] actions = representation.getActions(internalFramePanel.mainFrame.mainFrameController, dataObject);
                if (actions == null || actions.length == 0) {
                    return;
                }
                JPopupMenu popupMenu = PopupUtil.createPopupMenuByActionsList(actions);
                // treeActionCalled is cleared on the shared controller just before the menu is
                // shown.
                Main.mainFrame.mainFrameController.treeActionCalled = false;
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

//============================ util methods ================================
    protected void refreshRelatedDOs(List<? extends DataObject.PK> pks) {
        // Used by performRefresh when no row is selected, with every row key; the single-key
        // variant below serves a selected row.
        DataMap.getInstance().get(pks, true);
    }

    protected void refreshRelatedDO(DataObject.PK pk) {
        DataMap.getInstance().get(pk, true);
    }

    /**
     * Return the representation of the given data object.
     * @param dataObject DO whose representation is requested
     * @return concrete Representation class for given DO
     */
    public Representation getActiveRepresentation(DataObject dataObject) {
        // The object's representation() result is cast to Representation; it supplies the popup
        // actions in maybeShowPopup.
        return (Representation) dataObject.representation();
    }
}
