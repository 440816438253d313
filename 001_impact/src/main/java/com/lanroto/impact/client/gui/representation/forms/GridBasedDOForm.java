/*
 * Shows a list of data objects in a single-selection table above a detail form, stacked in a
 * vertical split pane, with filter and search panels in the tool panel. rebuildForm is the central
 * refresh path: obtainDataKeys supplies keys, doFiltration drops those failing the filter, and
 * setFormData loads the table, restores the previous selection by key and notifies selection
 * listeners. Row and checkbox changes arrive in valueChanged, which hands the selected key to the
 * detail form, recomputes which actions are enabled and fires selection events. Save, remove,
 * refresh and recurse each rebuild the table and then reselect by key, because row indexes may
 * shift. buildForm must run before any method that touches table or tableModel.
 */
package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.forms.DODetailsDialog;
import com.lanroto.impact.client.gui.forms.wizard.AbstractWizardDialog;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.SearchComponent;
import com.lanroto.impact.client.gui.representation.SearchGridListener;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.filter.AbstractFilterCondition;
import com.lanroto.impact.client.gui.representation.filter.FilterComponent;
import com.lanroto.impact.client.gui.representation.filter.FilterListener;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.client.util.PopupUtil;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.DOType;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataObject.PK;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GridBasedDOForm extends AbstractDOForm implements ListSelectionListener, DataChangeListener,
        FilterListener, SearchGridListener {

    /**
     * Created in buildForm and null until then; it allows only one selected row, while
     * multi-selection is held as checked rows in tableModel.
     */
    protected JTable table;

    /**
     * Receives the selected row's key from valueChanged; the constructor registers this form as
     * its data change listener, so its edits reach dataChanged and dataModificationStateChanged.
     */
    protected AbstractDOForm detailForm;

    /**
     * Null means no filter; otherwise a row is kept only if every condition is satisfied.
     */
    protected AbstractFilterCondition[] filterConditions;

    /**
     * Holds the row keys plus the checked rows; the checked rows, when any exist, take precedence
     * over the single selected row as the form's selection.
     */
    protected DOTableModel tableModel;

    protected ImpactAction actionRecurse;

    protected ImpactAction actionAdd;

    protected ImpactAction actionRemove;

    protected ImpactAction actionSelectAll;

    protected ImpactAction actionUnselectAll;

    protected ToolBarToggleButton recurseToggleButton;

    protected JSplitPane splitPane;

    protected FilterComponent filterPanel;

    protected SearchComponent searchComponent;

    protected ImpactAction filterAction;

    /**
     * When true, canChangeSelection allows the change at once without asking the main frame
     * controller.
     */
    protected boolean ignoreNewModeState;

    protected ToolBarToggleButton tbtbShowFilter;

    protected ToolBarToggleButton tbtbShowSearch;

    /**
     * Read by buildForm when it creates the table model, so it must be set before the form is
     * built; the six-argument constructor sets it after chaining.
     */
    private boolean showServiceColumn = true;

    /**
     * Sort settings given before buildForm are kept here and applied to the table model once it
     * exists.
     */
    private String defaultSortColumn;

    /**
     * Applied only together with defaultSortColumn, and only when that column is non-null.
     */
    private Boolean isDecreasedOrder;

    protected AbstractFilterCondition[] searchConditions;

    /**
     * Position in getDataObjectPKs where the next "Find Next" resumes; reset to 0 by a new search,
     * by a failed scan and by every doFiltration call, so a rebuild restarts the search from the
     * top.
     */
    protected int searchIndex;

    public GridBasedDOForm(InternalFramePanel internalFramePanel, String formId,
            DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter,
            int actionFlags, boolean showServiceColumn) {
        // Chains to the five-argument constructor first, then overrides the default of true for
        // the service column.
        this(internalFramePanel, formId, tableFields, detailFormAdapter, actionFlags);
        this.showServiceColumn = showServiceColumn;
    }

    public GridBasedDOForm(InternalFramePanel internalFramePanel, String formId,
            DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter) {
        this(internalFramePanel, formId, tableFields, detailFormAdapter, 127);
    }

    public GridBasedDOForm(InternalFramePanel internalFramePanel, String formId,
            DOFieldRepresentation[] tableFields, AbstractDOForm detailFormAdapter, int actionFlags) {
        super(internalFramePanel, formId, tableFields, actionFlags);
        detailForm = detailFormAdapter;
        // Registering here means changes made in the detail form update this table and its action
        // states.
        detailForm.addDataChangeListener(this);

        // Each action is created only when its bit is set in actionFlags; otherwise the field
        // stays null, and addToolActions and configureActionsAccesebility skip it.
        if ((actionFlags & ACT_RECURS) > 0)
            actionRecurse = new ImpactAction("Recurse", "/24/tree-recurse.gif") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The selected key is captured before rebuildForm replaces the rows, then
                        // looked up again, so the same object stays selected even if its row index
                        // changes or it is filtered out.
                        PK currentDataObjectKey = null;
                        if (table.getSelectedRow() != -1)
                            currentDataObjectKey = tableModel.getRowObjectKey(table
                                    .getSelectedRow());
                        rebuildForm();
                        int newRowIndex = tableModel.getRow(currentDataObjectKey);
                        if (newRowIndex != -1)
                            table.getSelectionModel().setSelectionInterval(newRowIndex,
                                    newRowIndex);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

        if ((actionFlags & ACT_ADD) > 0)
            actionAdd = getAddAction();

        if ((actionFlags & ACT_REMOVE) > 0)
            actionRemove = getRemoveAction();

        if ((actionFlags & ACT_SELECT_ALL) > 0)
            actionSelectAll = new ImpactAction("Select All", "/24/tree-select-all.gif") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        performSelectAll();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

        if ((actionFlags & ACT_UNSELECT_ALL) > 0)
            actionUnselectAll = new ImpactAction("Deselect All", "/24/tree-unselect.gif") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        performUnselectAll();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
    }

    /**
     * Selects the row holding pk and scrolls it into view; a key missing from the table gives row
     * -1.
     */
    public void selectRow(PK pk) {
        int row = tableModel.getRow(pk);

        // Setting the same interval again would fire no selection event, so valueChanged is called
        // directly to reload the detail form; when pk is absent and nothing is selected, both
        // values are -1 and this branch runs as well.
        if (row == table.getSelectedRow())
            valueChanged(new ListSelectionEvent(this, row, row, false));
        else
            table.getSelectionModel().setSelectionInterval(row, row);

        if (row != -1)
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    public void performEdit() {
        detailForm.performEdit();
    }

    /**
     * A temporary PK marks an object created but not yet stored: its PK is nulled, it is saved
     * through saveDO, and a null result means the user cancelled the create. Otherwise the detail
     * form saves an existing object and only the selected row is repainted. A
     * ModelValidatorException is shown in a dialog, with no status message.
     */
    public void performSave() {
        try {
            DataObject formData = detailForm.getFormData();
            boolean isCreateWasCancelled = false;
            PK dataObjectKey = formData != null ? formData.getPK() : null;
            if (formData != null && dataObjectKey != null && dataObjectKey.isTemporary()) {
                formData.nullifyPK();
                DataTransferMap dataTransferMap = saveDO(formData);
                if (dataTransferMap == null)
                    isCreateWasCancelled = true;

                // On a successful create, the returned data is merged into DataMap, create-new
                // mode is left, the form is marked unmodified, the parents of the new key are told
                // their structure changed, and listeners get an empty selection.
                if (!isCreateWasCancelled) {
                    DataMap.getInstance().merge(dataTransferMap);
                    internalFramePanel.mainFrame.mainFrameController.setCreateNewMode(false);
                    fireDataModificationStateChanged(false);
                    detailForm.fireDataStructureChanged(obtainParentKeys(dataTransferMap
                            .getExpectedPk()));
                    fireSelectionChanged(PK.EMPTY_LIST);
                }

                // The table is rebuilt even after a cancelled create, so the list matches DataMap
                // again.
                rebuildForm();

                if (!isCreateWasCancelled) {
                    // The new object is found by the expected PK that the save returned; if the
                    // filter hides it, nothing is selected.
                    int selectedIndex = tableModel.getRows().indexOf(
                            dataTransferMap.getExpectedPk());
                    if (selectedIndex != -1)
                        table.setRowSelectionInterval(selectedIndex, selectedIndex);
                }
            }

            else {
                detailForm.performSave();
                tableModel.fireTableRowsUpdated(table.getSelectedRow(), table.getSelectedRow());
            }

            if (!isCreateWasCancelled)
                internalFramePanel.mainFrame.statusBar
                        .showMessage("Object was successfully saved into the database");
        } catch (ModelValidatorException e) {
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
        }
    }

    /**
     * Evicts every listed object from DataMap, reloads the object selected in the left tree,
     * rebuilds the table and restores the previous selection by key. It reads the first element of
     * the controller's primarySelection, so that selection must not be empty.
     */
    public void performRefresh() {
        detailForm.fireDataModificationStateChanged(false);

        // remember selected DataObject
        PK currentDataObjectKey = null;
        if (table.getSelectedRow() != -1)
            currentDataObjectKey = tableModel.getRowObjectKey(table.getSelectedRow());
        // The whole current row list is removed from the cache, so later reads of these objects go
        // through DataMap again.
        ArrayList<PK> list = new ArrayList<PK>();
        list.addAll(tableModel.getRows());
        DataMap.getInstance().remove(list);

        // now refresh selected DataObject
        PK keyOfDataObjectSelectedInLeftTree = Main.mainFrame.mainFrameController.primarySelection
                .get(0);
        refreshTreeSelectedDataObject(keyOfDataObjectSelectedInLeftTree);
        // Logout, chosen in a recovery dialog while the object was read, has ended the session
        if (Main.transport == null)
            return;
        rebuildForm();

        // Clearing first means reselecting the same row is still a selection change, so
        // valueChanged runs and the detail form reloads.
        table.clearSelection();
        // restore selection
        int newRowIndex = tableModel.getRow(currentDataObjectKey);
        if (newRowIndex != -1)
            table.getSelectionModel().setSelectionInterval(newRowIndex, newRowIndex);

        // The main frame controller is told that the tree-selected object's structure changed, so
        // other views can update.
        Main.mainFrame.mainFrameController.dataStructureChanged(CollectionUtils
                .createList(new PK[] { keyOfDataObjectSelectedInLeftTree }));
    }

    public void performRefreshDetailsForm() {
        detailForm.refreshForm();
    }

    /**
     * Hooks that reload objects through DataMap.get with true as its second argument; valueChanged
     * and performRefresh call them, and subclasses can override them to reload more.
     */
    protected void refreshRelatedDOs(List<? extends PK> pks) {
        DataMap.getInstance().get(pks, true);
    }

    protected void refreshRelatedDO(PK pk) {
        DataMap.getInstance().get(pk, true);
    }

    protected void refreshTreeSelectedDataObject(PK keyOfDataObjectSelectedInLeftTree) {
        DataMap.getInstance().get(keyOfDataObjectSelectedInLeftTree, true);
    }

    /**
     * Returns null here, so performAdd does nothing unless a subclass supplies a new key.
     */
    public DataObject.PK obtainNewDO() {
        return null;
    }

    /* virtual */public DataTransferMap saveDO(DataObject dataObject) {
        return detailForm.saveDO(dataObject);
    }

    /**
     * Passes the new key as a one-element list to the dialog, shows it, rebuilds the table once
     * setVisible returns, and reports success only if the dialog says it was modified.
     */
    public void performAdd(DODetailsDialog dialog) {
        DataObject.PK newDataObjectPK = obtainNewDO();
        if (newDataObjectPK != null) {
            List<PK> newDOList = new ArrayList<PK>();
            newDOList.add(newDataObjectPK);
            dialog.setFormData(newDOList);
            dialog.setVisible(true);
            rebuildForm();
            detailForm.setDefaultFocus();

            if (dialog.isModified())
                internalFramePanel.mainFrame.statusBar
                        .showMessage("Object successfully inserted into the list");
        }
    }

    public void performAddWithWizard(AbstractWizardDialog wizard) {
    }

    /**
     * Empty here; removeDOs and performRemove rely on subclasses to do the actual deletion.
     */
    public void removeDO(PK dataObjectPK) {
    }

    /**
     * Removes each key in turn and collects the parents of the ones that succeeded into a set, so
     * shared parents are notified once.
     */
    public void removeDOs(List<? extends PK> dataObjectsPKs) throws BatchOperationException {
        List<Exception> errors = new ArrayList<Exception>();
        Set<PK> parentsSet = new HashSet<PK>();
        for (PK dataObjectPK : dataObjectsPKs) {
            try {
                // Parent keys are read before removeDO; since addAll follows removeDO, a key whose
                // removal throws adds its exception and none of its parents.
                Collection<? extends PK> parentPks = obtainParentKeys(dataObjectPK);
                removeDO(dataObjectPK);
                parentsSet.addAll(parentPks);
            } catch (Exception e) {
                errors.add(e);
            }
        }
        List<PK> pks = new ArrayList<PK>(parentsSet);
        // After any failure, the exceptions and the successful parents go into a
        // BatchOperationException; keys already removed stay removed. Example: three keys where
        // the second fails gives one exception and the parents of keys one and three.
        if (!errors.isEmpty()) {
            DataTransferMap dtm = new DataTransferMap();
            dtm.setExpectedPks(pks);
            throw new BatchOperationException(CollectionUtils.toArray(errors,
                    Exception.class), dtm);
        }
        // Only a fully successful batch fires the structure change here; on failure, performRemove
        // fires it from the exception's transfer map.
        detailForm.fireDataStructureChanged(pks);
    }

    /**
     * After a Yes/No confirmation, it removes the single selected object when no rows are checked,
     * or else every checked object. It then rebuilds the table and reselects near the old
     * position.
     */
    public void performRemove() {
        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, getRemoveConfirmationMessage(),
                "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        int selectedRow = table.getSelectedRow();
        boolean ok = false;
        try {
            // Checked rows take priority; the selected row is used only when nothing is checked
            // and its index lies inside the model.
            List<? extends PK> secondarySelection = tableModel.getCheckedRows();
            if (secondarySelection.isEmpty() && selectedRow >= 0
                    && selectedRow < tableModel.getRowCount()) // primarySelection
                // object
                // destroying
                removeDO(tableModel.getRowObjectKey(selectedRow));
            else
                removeDOs(secondarySelection);
            ok = true;
        } catch (BatchOperationException e) {
            DataTransferMap dataTransferMap = e.getDataTransferMap();
            if (dataTransferMap != null) {
                // Merges whatever the batch reported, notifies the parents of the successful
                // removals, and rebuilds the table before showing the error with its list of
                // failures.
                DataMap.getInstance().merge(dataTransferMap);
                if (dataTransferMap.getExpectedPks() != null)
                    detailForm.fireDataStructureChanged(dataTransferMap.getExpectedPks());
            }
            rebuildForm();
            String message = e.getMessage() == null ? "Error during deleting the object(s)" : e
                    .getMessage();
            internalFramePanel.mainFrame.statusBar.showError(message, e.getFailures());
            return;
        } finally {
            if (ok) {
                rebuildForm();
                internalFramePanel.mainFrame.statusBar
                        .showMessage("Object(s) was successfully deleted");
            }
            // Rows shrink after deletion, so the old index is clamped to the last row. Example:
            // row 4 selected out of 5 and deleted leaves 4 rows, so row 3 is selected; an empty
            // table gives -1 and nothing is selected.
            if (selectedRow > tableModel.getRowCount() - 1) // select upper row
                selectedRow = tableModel.getRowCount() - 1;
            if (selectedRow >= 0)
                table.setRowSelectionInterval(selectedRow, selectedRow);
        }
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    protected String getRemoveConfirmationMessage() {
        return "Are you sure you want to delete selected object(s)?";
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public void setSelectedRow(int selectedRow) {
        if (selectedRow >= 0 && selectedRow < tableModel.getRowCount())
            table.setRowSelectionInterval(selectedRow, selectedRow);
    }

    public PK getSelectedPk() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0 && selectedRow < tableModel.getRowCount())
            return tableModel.getRowObjectKey(selectedRow);
        return null;
    }

    /**
     * Returns the checked rows if there are any; otherwise a one-element list with the selected
     * row's key, or an empty list when nothing is selected.
     */
    @SuppressWarnings("unchecked")
    public List<PK> getSelectedPks() {
        int selectedRow = table.getSelectedRow();
        List<PK> secondarySelection = (List<PK>) tableModel.getCheckedRows();
        if (secondarySelection.isEmpty() && selectedRow >= 0
                && selectedRow < tableModel.getRowCount()) {
            secondarySelection = new ArrayList<PK>();
            secondarySelection.add(tableModel.getRowObjectKey(selectedRow));
        }
        return secondarySelection;
    }

    /**
     * Returns null here, so the add action stays absent even when its flag is set, unless a
     * subclass overrides this.
     */
    protected ImpactAction getAddAction() {
        return null;
    }

    protected ImpactAction getRemoveAction() {
        return new ImpactAction("Delete", "/24/tree-minus.gif") {

            @Override
            public void actionPerformed(ActionEvent e) {
                performRemove();
            }
        };
    }

    public void performSelectAll() {
        tableModel.selectAll();
    }

    public void performUnselectAll() {
        tableModel.unselectAll();
    }

    public boolean isRecurse() {
        return recurseToggleButton != null && recurseToggleButton.isSelected();
    }

    protected void finishToolPanel() {
        // empty implementation
    }

    /**
     * Adds Filter and Search toggle buttons after the base tool items, and places both panels
     * below the tool bar at full width in grid rows 1 and 2, hidden at first.
     */
    protected void buildToolPanel() {
        super.buildToolPanel();
        // filter
        filterPanel = new FilterComponent(formFields);
        filterPanel.setFilterListener(this);
        filterAction = new ImpactAction("Filter", "/24/tree-filter.gif") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Shows or hides the filter panel to match the toggle, and validate re-lays the
                // form out so the table resizes.
                filterPanel.setVisible(tbtbShowFilter.isSelected());
                form.validate();
            }
        };
        tbtbShowFilter = new ToolBarToggleButton(filterAction);
        addToolPanelItem(tbtbShowFilter, false);
        // search
        searchComponent = new SearchComponent(formFields);
        searchComponent.setSearchGridListener(this);
        tbtbShowSearch = new ToolBarToggleButton(new ImpactAction("Search", "/24/tree-search.gif") {

            @Override
            public void actionPerformed(ActionEvent e) {
                searchComponent.setVisible(tbtbShowSearch.isSelected());
                // Hiding the search panel also resets its search state.
                if (!tbtbShowSearch.isSelected())
                    searchComponent.resetSearch();
                form.validate();
            }
        });
        addToolPanelItem(tbtbShowSearch, true);
        searchComponent.setVisible(false);

        GridBagConstraints gbc = new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0,
                1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0);
        filterPanel.setVisible(false);
        toolPanel.add(filterPanel, gbc);
        gbc.gridy = 2;
        toolPanel.add(searchComponent, gbc);
    }

    /**
     * The recurse action gets a toggle button so that isRecurse can read its pressed state; the
     * other four actions are added in a fixed order after the base actions.
     */
    protected void addToolActions() {
        super.addToolActions();
        if (actionRecurse != null) {
            recurseToggleButton = new ToolBarToggleButton(actionRecurse);
            addToolPanelItem(recurseToggleButton);
        }

        addToolActions(new Action[] { actionSelectAll, actionUnselectAll, actionAdd, actionRemove });
    }

    /**
     * Asks the main frame controller whether the selection may change: YES allows it, CANCEL
     * refuses it, and any other answer allows it and schedules a rebuild.
     */
    public boolean canChangeSelection() {
        if (ignoreNewModeState)
            return true;

        int mode = internalFramePanel.mainFrame.mainFrameController.canChangeTreeSelection();
        if (mode == JOptionPane.YES_OPTION)
            return true;
        // Ends any selection adjustment still in progress before this method returns its answer.
        table.getSelectionModel().setValueIsAdjusting(false);

        if (mode == JOptionPane.CANCEL_OPTION)
            return false;

        // Runs after pending events: it rebuilds the table and reselects the object that was
        // selected at that moment by key, in case its row moved.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                DataObject.PK rowObjectKey = tableModel.getRowObjectKey(table.getSelectedRow());
                rebuildForm();
                int selectedIndex = tableModel.getRows().indexOf(rowObjectKey);
                if (selectedIndex != -1)
                    table.setRowSelectionInterval(selectedIndex, selectedIndex);
            }
        });

        return true;
    }

    /**
     * A double-click starts editing only when the edit action exists and is enabled.
     */
    public void tableDoubleClick(PK dataObjectPK) {
        if (actionEdit != null && actionEdit.isEnabled())
            performEdit();
    }

    /**
     * Goes straight to the table model when it exists; before buildForm, the values are stored and
     * buildForm applies them.
     */
    public void setDefaultSortColumn(String columnName, boolean isDecreased) {
        if (tableModel != null) {
            tableModel.setDefaultSortColumn(columnName);
            tableModel.setDefaultSortOrder(isDecreased);
        } else {
            defaultSortColumn = columnName;
            isDecreasedOrder = isDecreased;
        }
    }

    public Container buildForm() {
        // Starts with an empty key list, and rows arrive later through setFormData; the subclass
        // sends model double-clicks to this form's tableDoubleClick.
        tableModel = new DOTableModel(formFields, PK.EMPTY_LIST, showServiceColumn, true) {

            @Override
            public void tableDoubleClick(PK dataObjectPK) {
                GridBasedDOForm.this.tableDoubleClick(dataObjectPK);
            }

        };
        if (defaultSortColumn != null) {
            tableModel.setDefaultSortColumn(defaultSortColumn);
            tableModel.setDefaultSortOrder(isDecreasedOrder);
        }
        table = new ImpactTable(tableModel, formCaption);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This form listens to both the table's row selection and the model's own selection
        // events; valueChanged tells the two apart by the event source.
        table.getSelectionModel().addListSelectionListener(this);
        tableModel.addListSelectionListener(this);

        PopupListener popupListener = new PopupListener();

        ImpactScrollPane tableScrollPane = new ImpactScrollPane(table);
        table.addMouseListener(popupListener);

        // A preferred height of 1 with resize weight 1 means the divider is placed mostly by the
        // detail component's size, and any extra space on resize goes to the table.
        tableScrollPane.setPreferredSize(new Dimension(0, 1));
        JComponent detailComponent = (JComponent) detailForm.getForm();

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, detailComponent);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(1);

        return splitPane;
    }

    /**
     * Ignores events while the selection is still adjusting. A selected row is first reloaded
     * through refreshRelatedDOs.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;

        List<? extends PK> doCheckedPKs = tableModel.getCheckedRows();
        List<PK> doSelectedPKs = new ArrayList<PK>();

        int selectedRow = table.getSelectedRow();

        if (selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
            doSelectedPKs.add(tableModel.getRowObjectKey(selectedRow));
            refreshRelatedDOs(doSelectedPKs);
        }

        // From the table: the detail form gets the selected key (or an empty list), actions are
        // enabled if anything is selected or checked, and listeners are notified only when no rows
        // are checked, since checked rows otherwise stay the selection.
        if (e.getSource() != tableModel) {
            detailForm.setFormData(doSelectedPKs);
            boolean isSelectionNotEmpty = !doSelectedPKs.isEmpty();
            configureActionsAccesebility(isSelectionNotEmpty || !doCheckedPKs.isEmpty());

            if (doCheckedPKs.isEmpty())
                fireSelectionChanged(doSelectedPKs);
        }

        else {
            // From the model: listeners get the checked rows, or the selected row when none are
            // checked.
            if (doCheckedPKs.isEmpty())
                fireSelectionChanged(doSelectedPKs);
            else
                fireSelectionChanged(doCheckedPKs);
        }
    }

    /**
     * Save follows the detail form's editability for a SingleDOForm, otherwise the selection; edit
     * mirrors the detail form's edit action; add, recurse, select-all, deselect-all and the filter
     * panel are off while a foreign primary domain or account is selected; remove also needs a
     * selection.
     */
    public void configureActionsAccesebility(boolean selectionNotEmpty) {
        boolean isForeignPrimaryDomainSelected = internalFramePanel.mainFrame.mainFrameController
                .isForeignPrimaryDomainSelected();
        boolean isForeignPrimaryAccountSelected = internalFramePanel.mainFrame.mainFrameController
                .isForeignPrimaryAccountSelected();

        if (actionSave != null)
            if (detailForm instanceof SingleDOForm)
                actionSave.setEnabled(((SingleDOForm) detailForm).isDataObjectEditable());
            else
                actionSave.setEnabled(selectionNotEmpty);

        if (actionEdit != null) {
            if (selectionNotEmpty)
                actionEdit.setEnabled(detailForm.actionEdit != null
                        && detailForm.actionEdit.isEnabled());
            else
                actionEdit.setEnabled(false);
        }
        if (actionAdd != null)
            actionAdd.setEnabled(!isForeignPrimaryDomainSelected
                    && !isForeignPrimaryAccountSelected);
        if (actionRecurse != null)
            actionRecurse.setEnabled(!isForeignPrimaryDomainSelected
                    && !isForeignPrimaryAccountSelected);
        if (actionSelectAll != null)
            actionSelectAll.setEnabled(!isForeignPrimaryDomainSelected
                    && !isForeignPrimaryAccountSelected);
        if (actionUnselectAll != null)
            actionUnselectAll.setEnabled(!isForeignPrimaryDomainSelected
                    && !isForeignPrimaryAccountSelected);
        if (filterPanel != null)
            filterPanel.setEnabled(!isForeignPrimaryDomainSelected
                    && !isForeignPrimaryAccountSelected);
        if (actionRemove != null)
            actionRemove.setEnabled(selectionNotEmpty && !isForeignPrimaryDomainSelected
                    && !isForeignPrimaryAccountSelected);
    }

    public void refreshForm() {
        detailForm.refreshForm();
    }

    public DataObject getFormData() throws ModelValidatorException {
        return tableModel.getRowObject(table.getSelectedRow());
    }

    /**
     * Stores the new conditions (null clears the filter), switches the button icon to show whether
     * a filter is active, and rebuilds the table so the filter takes effect.
     */
    public void filterChanged(AbstractFilterCondition[] filterConditions) {
        this.filterConditions = filterConditions;
        filterAction.setIcon(filterConditions != null ? "/24/tree-filter-active.gif"
                : "/24/tree-filter.gif");
        rebuildForm();
    }

    /**
     * Without a filter the list is returned unchanged; with one, keys whose object DataMap cannot
     * return are dropped as well. Conditions stop at the first that fails, so later ones are not
     * evaluated for that object.
     */
    protected List<? extends PK> doFiltration(List<? extends PK> doPKs) {
        searchIndex = 0;
        if (doPKs == null)
            return null;

        if (filterConditions == null)
            return doPKs;

        List<PK> matchingPKs = new ArrayList<PK>();

        for (PK doPK : doPKs) {
            DataObject dataObject = DataMap.getInstance().get(doPK);
            if (dataObject != null) {
                boolean bSatisfies = true;
                for (AbstractFilterCondition filterCondition : filterConditions) {
                    if (!filterCondition.satisfies(dataObject)) {
                        bSatisfies = false;
                        break;
                    }
                }

                if (bSatisfies)
                    matchingPKs.add(doPK);
            }
        }
        return matchingPKs;
    }

    /**
     * Selects the next row, from searchIndex onward, whose object meets every search condition.
     * Example: 10 rows with matches at 2 and 7 select 2 then 7, leaving searchIndex at 3 then 8;
     * the third call finds nothing, shows the wrap message and resets to 0, and the fourth selects
     * 2 again.
     */
    public void fireSearchNext(boolean isNewSearch, AbstractFilterCondition[] searchConditions) {
        if (isNewSearch) {
            this.searchConditions = searchConditions;
            searchIndex = 0;
        }
        if (this.searchConditions != null) {
            List<? extends PK> doPKs = getDataObjectPKs();
            if (doPKs == null)
                return;

            for (int i = searchIndex; i < doPKs.size(); i++) {
                DataObject dataObject = DataMap.getInstance().get(doPKs.get(i));
                if (dataObject != null) {
                    boolean bSatisfies = true;
                    for (AbstractFilterCondition searchCondition : this.searchConditions) {
                        if (!searchCondition.satisfies(dataObject)) {
                            bSatisfies = false;
                            break;
                        }
                    }

                    if (bSatisfies) {
                        // Converts the key to the table's row index; a negative index skips
                        // selecting but still advances searchIndex past the match.
                        int index = tableModel.getObjectIndex(doPKs.get(i));
                        if (index >= 0) {
                            table.setRowSelectionInterval(index, index);
                            table.scrollRectToVisible(table.getCellRect(index, 0, true));
                        }
                        searchIndex = i + 1;
                        return;
                    }
                }
            }
            String messageString;
            // A scan that started at the top found nothing at all, so the selection is cleared;
            // otherwise the user is told that the next search wraps around.
            if (searchIndex == 0) {
                messageString = "Not found";
                table.clearSelection();
            } else
                messageString = "Not found, press \"Find Next\" to search from the top";
            JOptionPane
                    .showMessageDialog(Main.mainFrame.frame, messageString, "Information",
                            JOptionPane.INFORMATION_MESSAGE);
            searchIndex = 0;
        }
    }

    /**
     * Replaces the table rows, reselects the previously selected object by key if it is still
     * present, reports the row count in the status bar, and fires the effective selection: checked
     * rows, else the reselected key, else an empty list.
     */
    public void setFormData(List<? extends PK> dataKeys) {
        // Read before setRows, because afterwards the selected index would point into the new
        // list.
        PK rowObjectKey = tableModel.getRowObjectKey(table.getSelectedRow());

        tableModel.setRows(dataKeys);

        int rowCount = dataKeys == null ? 0 : dataKeys.size();
        internalFramePanel.mainFrame.statusBar.showCount(rowCount + " item(s) in table");

        int selectionIndex = tableModel.getRows().indexOf(rowObjectKey);

        List<? extends PK> checkedRows = tableModel.getCheckedRows();
        List<PK> realSelection = (List<PK>) checkedRows;

        if (selectionIndex != -1) {
            table.setRowSelectionInterval(selectionIndex, selectionIndex);

            if (checkedRows.isEmpty()) {
                realSelection = new ArrayList<PK>();
                ((ArrayList<PK>) realSelection).add(rowObjectKey);
            }
        } else {
            table.clearSelection();

            if (checkedRows.isEmpty())
                realSelection = PK.EMPTY_LIST;
        }

        fireSelectionChanged(realSelection);
        // Runs after selection events, so the detail form refreshes against the final selection.
        refreshForm();
    }

    public void setFormData(PK dataKey) {
        List<PK> dataKeyList = new ArrayList<PK>();
        dataKeyList.add(dataKey);
        setFormData(dataKeyList);
    }

    public List<? extends PK> getDataObjectPKs() {
        return tableModel.getRows();
    }

    /**
     * Updates this form's own action states before notifying the registered listeners.
     */
    public void fireSelectionChanged(Collection<? extends PK> doKeys) {
        selectionChanged(doKeys);
        super.fireSelectionChanged(doKeys);
    }

    /**
     * Listeners added to this form also receive the detail form's change events.
     */
    public void addDataChangeListener(DataChangeListener listener) {
        super.addDataChangeListener(listener);
        detailForm.addDataChangeListener(listener);
    }

    public void selectionChanged(Collection<? extends PK> dos) {
        configureActionsAccesebility(!dos.isEmpty());
    }

    /**
     * Repaints only the rows of the changed objects.
     */
    public void dataChanged(Collection<? extends PK> dos) {
        tableModel.fireTableDOsUpdated(dos);
    }

    public void dataModificationStateChanged(boolean wasChanged) {
        // Acts only on a real change of the modified flag, so repeated notifications do not
        // recompute the actions.
        if (this.wasChanged != wasChanged) {
            this.wasChanged = wasChanged;
            configureActionsAccesebility(getSelectedRow() != -1
                    || !tableModel.getCheckedRows().isEmpty());
        }
    }

    public void dataStructureChanged(Collection<? extends PK> dos) {
    }

    public void dataInserted(PK dataObject) {
    }

    public void dataRemoved(PK parentObject, DOType childType, int childIndex) {
    }

    /**
     * Hooks returning empty lists here; with the base obtainDataKeys, rebuildForm shows an empty
     * table.
     */
    public List<? extends PK> obtainParentKeys(PK child) {
        return PK.EMPTY_LIST;
    }

    public List<? extends PK> obtainDataKeys() {
        return PK.EMPTY_LIST;
    }

    /**
     * Refreshes actions, then loads the filtered keys into the table, which also restores the
     * selection and fires selection events; finally the refresh action is re-enabled.
     */
    public void rebuildForm() {
        refreshActions();
        setFormData(doFiltration(obtainDataKeys()));
        if (actionRefresh != null)
            actionRefresh.setEnabled(true);
    }

    public void refreshActions() {
    }

    public Representation getActiveRepresentation(DataObject dataObject) {
        return (Representation) dataObject.representation();
    }

    /**
     * A right press selects the row under the pointer before any popup appears, so the menu
     * applies to that row. Both press and release are checked because platforms differ in which of
     * them is the popup trigger.
     */
    class PopupListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                int selectionIndex = table.rowAtPoint(e.getPoint());
                if (selectionIndex >= 0)
                    table.setRowSelectionInterval(selectionIndex, selectionIndex);
            }
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int selectedRow = table.rowAtPoint(e.getPoint());
                DataObject dataObject = tableModel.getRowObject(selectedRow);
                // No menu is shown when there is no row object, no representation or no actions
                // for it.
                if (dataObject == null)
                    return;

                Representation representation = getActiveRepresentation(dataObject);
                if (representation == null)
                    return;

                Action[] actions = representation.getActions(
                        internalFramePanel.mainFrame.mainFrameController, dataObject);

                if (actions == null || actions.length == 0)
                    return;

                JPopupMenu popupMenu = PopupUtil.createPopupMenuByActionsList(actions);
                // The controller's treeActionCalled flag is cleared before the menu shows the
                // representation's actions.
                Main.mainFrame.mainFrameController.treeActionCalled = false;
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

}
