/*
 * Grid form listing the objects attached to an alert, whose rows may hold alert notification keys
 * or scheduled command keys. Add starts the controller's attach-alert flow, and edit picks its
 * handler by the type of key the detail form holds. Remove splits the selection by key type:
 * notification removal goes to the controller, while scheduled commands are confirmed and then
 * deleted through the server transport via removeDOs and removeDO. After removal the grid is
 * rebuilt and the previous selection index is restored where a row remains.
 */
package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.ScheduledCommandDO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class AttachedObjectsDOForm extends GridBasedDOForm {

    public AttachedObjectsDOForm(final InternalFramePanel internalFramePanel,
                                 final String formId, final DOFieldRepresentation[] tableFields,
                                 final AbstractDOForm detailFormAdapter, final int actionFlags) {
        super(internalFramePanel, formId, tableFields, detailFormAdapter, actionFlags);
    }

    /**
     * Add and remove stay strongly disabled when the user's privileges lack attach or detach
     * rights; actions not created by the flags are left alone.
     */
    public void refreshActions() {
        if (actionAdd != null) {
            actionAdd.setStronglyDisabled(
                    !Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ATTACH_RULE)
            );
        }
        if (actionRemove != null) {
            actionRemove.setStronglyDisabled(
                    !Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_DETACH_RULE)
            );
        }
    }

    @Override
    protected ImpactAction getAddAction() {
        return new ImpactAction("Attach Alert Rule", "/24/tree-plus.gif") {
            public void actionPerformed(final ActionEvent e) {
                Main.mainFrame.mainFrameController.attachAlert();
            }
        };
    }

    @Override
    public void performEdit() {
        // Does nothing unless the edit action exists and is enabled. The detail form must hold at
        // least one key; only the first one decides the handler, and keys of other types are
        // ignored.
        if (actionEdit == null || !actionEdit.isEnabled()) {
            return;
        }

        final DataObject.PK dataObjectPK = detailForm.getDataObjectPKs().get(0);
        if (dataObjectPK instanceof AlertNotificationDO.PK) {
            detailForm.performEdit();
        } else if (dataObjectPK instanceof ScheduledCommandDO.PK) {
            Main.mainFrame.mainFrameController.editScheduledCommand();
        }
    }

    @Override
    public void performRemove() {
        // Checked rows take precedence; only when none are checked is the highlighted row used,
        // and only if its index lies within the table.
        int selectedRow = table.getSelectedRow();
        List<DataObject.PK> secondarySelection = (List<DataObject.PK>) tableModel.getCheckedRows();
        if (secondarySelection.isEmpty() && selectedRow < tableModel.getRowCount() && selectedRow >= 0) {
            final List<DataObject.PK> list = new ArrayList<DataObject.PK>();
            list.add(tableModel.getRowObjectKey(selectedRow));
            secondarySelection = list;
        }

        final List<AlertNotificationDO.PK> notificationSelection = new ArrayList<AlertNotificationDO.PK>();
        final List<ScheduledCommandDO.PK> commandSelection = new ArrayList<ScheduledCommandDO.PK>();
        // Keys of any other type fall into neither list and are not removed.
        for (final DataObject.PK pk : secondarySelection) {
            if (pk instanceof AlertNotificationDO.PK) {
                notificationSelection.add((AlertNotificationDO.PK) pk);
            }
            if (pk instanceof ScheduledCommandDO.PK) {
                commandSelection.add((ScheduledCommandDO.PK) pk);
            }
        }
        boolean ok = false;
        try {
            // When the selection holds no scheduled commands the method returns here without
            // asking for confirmation and ok stays false, so the finally block rebuilds the grid
            // but reports no success.
            if (!notificationSelection.isEmpty()) {
                Main.mainFrame.mainFrameController.deleteAlertNotification();
            }
            if (commandSelection.isEmpty()) {
                return;
            }

            if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, getRemoveConfirmationMessage(), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                removeDOs(commandSelection);
                ok = true;
            }
        } catch (BatchOperationException e) {
            // Partial results of a failed batch are merged into the data map, and the keys the
            // server reports as expected are announced to the detail form's listeners as a
            // structure change before the error is shown with its individual failures.
            final DataTransferMap dataTransferMap = e.getDataTransferMap();
            if (dataTransferMap != null) {
                DataMap.getInstance().merge(dataTransferMap);
                if (dataTransferMap.getExpectedPks() != null) {
                    detailForm.fireDataStructureChanged(dataTransferMap.getExpectedPks());
                }
            }
            rebuildForm();
            String message = e.getMessage();
            if (message == null) {
                message = "Error during deleting the object(s)";
            }
            internalFramePanel.mainFrame.statusBar.showError(message, e.getFailures());
        } finally {
            // Runs after an early return or an error as well. The rebuild keeps the message or error
            // shown before it, and success is told only when the commands were deleted. The
            // selection keeps its index, clamped to the last row. For example, deleting row 4 of 5
            // leaves 4 rows and selects row 3; an empty table gives -1 and selects nothing.
            internalFramePanel.mainFrame.statusBar.redraw(this::rebuildForm);
            if (ok)
                internalFramePanel.mainFrame.statusBar.showMessage("Object(s) was successfully deleted");
            if (selectedRow > tableModel.getRowCount() - 1) {
                selectedRow = tableModel.getRowCount() - 1;
            }
            if (selectedRow >= 0) {
                this.table.setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
    }

    @Override
    public void removeDO(DataObject.PK dataObjectPk) {
        // Only scheduled command keys are valid here, since the key is cast unconditionally. The
        // server's response is merged into the shared data map; a SystemException is rethrown as
        // is and any other exception is wrapped in one.
        try {
            DataMap.getInstance().merge(Main.transport.getSchedulerManagementTransport().deleteScheduledCommand((ScheduledCommandDO.PK) dataObjectPk));
        } catch (SystemException e) {
            throw e;
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    @Override
    protected String getRemoveConfirmationMessage() {
        return "You are about to remove the scheduled commands. Are you sure you want to proceed?";
    }
}
