/*
 * Handles the user's actions on alert rules and on their notifications (attachments to appliances
 * or domains): adding, editing, deleting, attaching, enabling or disabling, and sharing. Each
 * public method reads the primary and secondary selection lists held by MainFrameController and
 * usually asks for confirmation through JOptionPane. It then calls the alert management transport
 * and merges the returned data into the DataMap singleton. Afterwards it tells the controller
 * which keys changed, so views rebuild and a selection is restored. Deletions run through
 * anonymous Remover subclasses that supply per-object removal, parent-key lookup and status
 * messages, while Remover drives the batch and reports the results.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.AlertDODetailsDialog;
import com.lanroto.impact.client.gui.forms.AlertDetailDOForm;
import com.lanroto.impact.client.gui.forms.AlertNotificationCreationDialog;
import com.lanroto.impact.client.gui.representation.forms.GridBasedDOForm;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class AlertController {

    /**
     * Source of the selections, the internal frame, the status bar and the change notifications
     * used by every action; set once by the constructor.
     */
    private MainFrameController mainFrameController;

    public AlertController(MainFrameController mainFrameController) {
        this.mainFrameController = mainFrameController;
    }
    public void addNewAlert() {
        // The domain view's alert rules tab is shown first, so the add dialog works on the grid
        // the user can see.
        DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
        domainView.showTab(domainView.alertRulesForm);
        // The details form gets null as its object, so the dialog starts empty; performAdd on the
        // grid form runs the dialog and adds the result.
        AlertDODetailsDialog alertDetailsDODialog = new AlertDODetailsDialog("New Alert",
                new AlertDetailDOForm(null, "AlertTabDetails", false, true));
        domainView.alertRulesForm.performAdd(alertDetailsDODialog);
    }

    public void editAlert() {
        // Only a single selected alert rule key is edited in the alert rule view's details form.
        // Anything else, such as several keys or a domain key, falls back to the domain view's
        // grid, which edits its own selected row.
        if (mainFrameController.primarySelection.size() == 1
                && mainFrameController.primarySelection.get(0) instanceof AlertDO.PK){
            AlertRuleView alertRuleView = mainFrameController.getInternalFrame().alertRuleView;
            alertRuleView.showTab(alertRuleView.alertRuleDetailsForm);
            alertRuleView.alertRuleDetailsForm.performEdit();
        } else {
            DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
            domainView.showTab(domainView.alertRulesForm);
            domainView.alertRulesForm.performEdit();
        }
    }

    public void deleteAlert() {
        // Remover callbacks: obtainParentKeys names the dependent keys whose views must refresh
        // after a removal, and removeDO removes one alert through the server.
        Remover alertRemover = new Remover() {
            @Override
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                AlertDO alertDO = DataMap.getInstance().getAlertDO((AlertDO.PK) child);
                return alertDO.getDependentPKs();
            }

            @Override
            public void removeDO(DataObject.PK dataObjectPk) {
                AlertDO alertDO = DataMap.getInstance().getAlertDO((AlertDO.PK) dataObjectPk);
                try {
                    // An alert may be removed only when its notification list and its scheduled
                    // event list are both null or empty. For example, one notification and no
                    // events gives false at the first check: the error dialog opens and the
                    // transport is never called.
                    Boolean mayRemove = false;

                    List<AlertNotificationDO.PK> alertNotificationPKs = alertDO.getAlertNotificationPKs();
                    mayRemove = (alertNotificationPKs == null || alertNotificationPKs.isEmpty()) ? true : false;

                    if (mayRemove) {
                        List<ScheduledEventDO.PK> alertScheduledEventPKs = alertDO.getScheduledEventPKs();
                        mayRemove = (alertScheduledEventPKs == null || alertScheduledEventPKs.isEmpty()) ? true : false;
                    }

                    if (!mayRemove) {
                        JOptionPane.showMessageDialog(Main.mainFrame.frame, "It is impossible to remove Alert Rule '"
                                + alertDO.getAlertName() + "' because it contains attached appliances.", "Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The data returned by removeAlert is merged so the cached DataMap no longer
                    // holds the alert.
                    DataMap.getInstance().merge(Main.transport.getAlertManagementTransport().removeAlert(alertDO.getAlertPK()));
                } catch (SystemException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }
            @Override
            protected String getErrorMessage() {
                return "Error during alert rule(s) deleting";
            }
        };

        // Tree path, taken when the first primary key is an alert: only that one alert is deleted,
        // even if the list holds more keys.
        if (!mainFrameController.primarySelection.isEmpty()
                && mainFrameController.primarySelection.get(0) instanceof AlertDO.PK) {
            if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?"))
                return;
            AlertDO.PK alertPK = (AlertDO.PK) mainFrameController.primarySelection.get(0);
            AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPK);
            DomainDO parent = DataMap.getInstance().getDomainDO(alertDO.getDomainPK());
            // The child count and the alert's index under its domain are read before removal,
            // while the node still exists in the tree model. updateTreeSelection then uses them to
            // choose the node to select afterwards.
            LeftControlPanel leftControlPanel = Main.mainFrame.internalFrame.leftControlPanel;
            TreeBasedControl tab = leftControlPanel.tabControls.get(leftControlPanel.getCurrentMode());
            int objectsCount = tab.getDomainTree().getModel().getChildCount(alertDO.getDomainPK());
            int objectIndex = tab.getDomainTree().getModel().getIndexOfChild(parent.getPK(), alertDO.getPK());
            // If the batch fails, the status bar shows the result message with the failures. In
            // either case the collected parent keys are refreshed and the tree selection is
            // updated.
            try {
                alertRemover.remove(ModelUtil.createPKList(alertPK));
                mainFrameController.getInternalFrame().mainFrame.statusBar.showMessage(alertRemover.getResultMessage());
            } catch (BatchOperationException e) {
                mainFrameController.getInternalFrame().mainFrame.statusBar.showError(alertRemover.getResultMessage(), e.getFailures());
            }
            Collection<? extends DataObject.PK> parentPks = alertRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);
            mainFrameController.updateTreeSelection(objectsCount, tab, parent, objectIndex);
        } else {
            // Grid path: the secondary selection is cast unchecked to alert keys.
            List<AlertDO.PK> alertPKs = (List<AlertDO.PK>) mainFrameController.secondarySelection;
            DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
            GridBasedDOForm gridForm = domainView.alertRulesForm;
            // The selected row is saved before removal so updateGridSelection can place the
            // selection near it once the rows shrink.
            int selectedRow = gridForm.getSelectedRow();
            // Every rule must have the view's first domain key as its home domain. A null domain
            // key or another domain shows the message and returns before the confirmation, so
            // nothing is deleted even if other rules would pass.
            for (AlertDO.PK alertPK : alertPKs) {
                AlertDO alertDO = (AlertDO) DataMap.getInstance().get(alertPK);
                if (alertDO.getDomainPK() != null
                        && alertDO.getDomainPK().equals(domainView.domainKeys.get(0))) {
                    continue;
                }
                JOptionPane.showMessageDialog(Main.mainFrame.frame, "Can't delete alert rule(s). "
                        + "Alert rule(s) can be deleted from its home domain only.");
                return;
            }
            if (!mainFrameController.showConfirmDialog("Are you sure you want to delete selected object(s)?"))
                return;
            try {
                alertRemover.remove(alertPKs);
                mainFrameController.getInternalFrame().mainFrame.statusBar.showMessage(alertRemover.getResultMessage());
            } catch (BatchOperationException e) {
                mainFrameController.getInternalFrame().mainFrame.statusBar.showError(alertRemover.getResultMessage(), e.getFailures());
            }
            Collection<? extends DataObject.PK> parentPks = alertRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);
            mainFrameController.updateGridSelection(gridForm, selectedRow);
        }
    }

    /**
     * Nothing happens unless exactly one key is in the primary selection. Four cases are tried in
     * order: an appliance, a domain with appliances in the grid, a domain with alerts in the grid,
     * and an alert. Any other combination does nothing.
     */
    public void attachAlert() {
        if (mainFrameController.primarySelection.size() == 1) {
            if (mainFrameController.primarySelection.get(0) instanceof ApplianceDO.PK) {
                ApplianceDO.PK appliancePK = (ApplianceDO.PK) mainFrameController.primarySelection.get(0);
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
                // The appliance's domain is the dialog's domain, the single appliance is the
                // target, and the alert list is null, so the dialog offers the alerts to attach.
                AlertNotificationCreationDialog dialog = new AlertNotificationCreationDialog(applianceDO.getDomainPK(),
                        CollectionUtils.createList(appliancePK), null);
                dialog.setVisible(true);
                if (dialog.changed()) {
                    // The refresh runs only when the dialog reports a change, and it always
                    // targets the primary selection key.
                    mainFrameController.dataStructureChanged(ModelUtil.createPKList(mainFrameController.primarySelection.get(0)));
                }
            } else
            if (!mainFrameController.secondarySelection.isEmpty()
                    && mainFrameController.primarySelection.get(0) instanceof DomainDO.PK
                    && mainFrameController.secondarySelection.get(0) instanceof ApplianceDO.PK) {
                // The domain comes from the first selected appliance, while every selected
                // appliance is passed to the dialog.
                ApplianceDO.PK appliancePK = (ApplianceDO.PK) mainFrameController.secondarySelection.get(0);
                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
                // The secondary selection is copied into a new list, so the dialog keeps its own
                // list apart from later selection changes.
                List<ApplianceDO.PK> appliancePKs = new ArrayList<ApplianceDO.PK>((List<ApplianceDO.PK>) mainFrameController.secondarySelection);
                AlertNotificationCreationDialog dialog = new AlertNotificationCreationDialog(applianceDO.getDomainPK(),
                        appliancePKs, null);
                dialog.setVisible(true);
                if (dialog.changed()) {
                    mainFrameController.dataStructureChanged(ModelUtil.createPKList(mainFrameController.primarySelection.get(0)));
                }
            } else
            if (!mainFrameController.secondarySelection.isEmpty()
                    && mainFrameController.primarySelection.get(0) instanceof DomainDO.PK
                    && mainFrameController.secondarySelection.get(0) instanceof AlertDO.PK) {
                // Here the selected domain itself is the dialog's domain, and the selected alerts
                // are passed in place of appliances.
                DomainDO.PK domainPK = (DomainDO.PK) mainFrameController.primarySelection.get(0);
                AlertNotificationCreationDialog dialog = new AlertNotificationCreationDialog(domainPK,
                        null,
                        new ArrayList<AlertDO.PK>((List<AlertDO.PK>) mainFrameController.secondarySelection));
                dialog.setVisible(true);
                if (dialog.changed()) {
                    mainFrameController.dataStructureChanged(ModelUtil.createPKList(mainFrameController.primarySelection.get(0)));
                }
            } else
                if (mainFrameController.primarySelection.get(0) instanceof AlertDO.PK) {
                    // An alert in the primary selection uses its own home domain and a one-element
                    // alert list, with appliances left null.
                    AlertDO.PK alertPK = (AlertDO.PK) mainFrameController.primarySelection.get(0);
                    AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPK);
                    AlertNotificationCreationDialog dialog = new AlertNotificationCreationDialog(alertDO.getDomainPK(), null,
                            CollectionUtils.createList(alertPK));
                    dialog.setVisible(true);
                    if (dialog.changed()) {
                        mainFrameController.dataStructureChanged(ModelUtil.createPKList(mainFrameController.primarySelection.get(0)));
                    }
                }
        }
    }

    /**
     * A true isInactive disables the rules and a false one enables them. Only disabling asks for
     * confirmation. The flag is unboxed, so it must not be null.
     */
    public void enableDisableAlertRules(final Boolean isInactive, final List<AlertDO.PK> selectedAlertRulePKs) {
        if (isInactive && JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                "Are you sure you want to disable alert rule?", "Confirm", JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // On success the structure-change refresh runs. A BatchOperationException still
            // carries the partial results, which are merged before a lighter dataChanged refresh
            // and the error. Any other exception only shows the error and merges nothing.
            DataMap.getInstance().merge(Main.transport.getAlertManagementTransport().setAlertsDisabled(selectedAlertRulePKs, isInactive));
            mainFrameController.dataStructureChanged(selectedAlertRulePKs);
            mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);
            mainFrameController.mainFrame.statusBar.showMessage("Alert rule was " + (isInactive ? "disabled" : "enabled"));
        } catch (BatchOperationException e) {
            DataTransferMap dtm = e.getDataTransferMap();
            DataMap.getInstance().merge(dtm);
            mainFrameController.dataChanged(selectedAlertRulePKs);
            mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);
            mainFrameController.mainFrame.statusBar.showError(e.getMessage(), e);
        } catch (Exception e) {
            mainFrameController.mainFrame.statusBar.showError(e.getMessage(), e);
        }
    }

    /**
     * The checks run before any change, and the first failure returns. First, no rule may be a
     * shared rule from another domain. Then, when unsharing, no rule may be attached to appliances
     * or scheduled events outside its home domain. Last comes the user's confirmation. The share
     * flag is unboxed in the confirmation, so it must not be null.
     */
    public void performAlertRuleShare(final Collection<AlertDO.PK> alertRulePks, final Boolean share) {
        for (AlertDO.PK alertRulePk : alertRulePks) {
            if (mainFrameController.isForeignSharedAlertSelected(alertRulePk)) {
                JOptionPane.showMessageDialog(Main.mainFrame.frame, "Can't share/unshare alert rule(s). "
                        + "Alert rule(s)can be share/unshare from its home domain only.");
                return;
            }
        }

        // The attachment checks run only for unsharing; sharing only widens where a rule is
        // available, so nothing attached can be cut off.
        if (Boolean.FALSE.equals(share)) {
            for (AlertDO.PK alertRulePk : alertRulePks) {
                if (isAlertAttachToChildAppliance(alertRulePk)) {
                    JOptionPane.showMessageDialog(Main.mainFrame.frame,
                        "It is not possible to make alert rule(s) non-shared, because it is attached to appliances in "
                                    + "descendant domains.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (isScheduledEventsAttached(alertRulePk)) {
                    JOptionPane.showMessageDialog(Main.mainFrame.frame,
                        "It is not possible to make alert rule(s) non-shared, because it is attached to scheduled events in "
                                   + "descendant domains.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, (share)
                ? "If you share this alert rule(s), it will become available in lower-level domains. Do you want to continue?"
                : "If you do not share this alert rule(s), it won't be available in lower-level domains. Do you want to continue?",
                "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        // Each rule is saved on its own, and one failure does not stop the others. For example,
        // with three rules where the second save fails, the first and third are saved, the second
        // is reverted and one error is reported.
        Collection<Exception> errorsList = new ArrayList<Exception>();
        for (AlertDO.PK alertRulePk : alertRulePks) {
            try {
                AlertDO alertRuleDO = DataMap.getInstance().getAlertDO(alertRulePk);
                Boolean oldIsSharedValue = alertRuleDO.getIsShared();
                try {
                    // The cached DataMap object is changed in place before saving, so on any
                    // failure the old value is restored. Without this the cache would show a
                    // sharing state the server never accepted.
                    alertRuleDO.setIsShared(share);
                    saveAlertRuleAndDoRefresh(alertRuleDO);
                } catch (Exception e) {
                    alertRuleDO.setIsShared(oldIsSharedValue);
                    throw e;
                }

            } catch(Exception e) {
                errorsList.add(e);
            }
        }

        // This final refresh runs once after the loop, whether or not any save failed.
        mainFrameController.dataChanged(alertRulePks);
        mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);

        if (!errorsList.isEmpty()) {
            mainFrameController.mainFrame.statusBar.showError("Error during (un)sharing alert rule(s)",
                errorsList.toArray(new Exception[errorsList.size()]));
        } else {
            mainFrameController.mainFrame.statusBar.showMessage("The (un)sharing alert rule(s) successfully completed");
        }
    }

    public void deleteAlertNotification(List<AlertNotificationDO.PK> alertNotificationPKs) {
        // The detach confirmation comes before any lookup, so a refusal leaves everything
        // untouched.
        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, "Are you sure you want to detach selected alert rule(s)?",
                "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        // Same Remover pattern as for alerts, but with no precondition: each notification is
        // removed directly through the server and the result is merged into DataMap.
        Remover alertNotificationRemover = new Remover() {
            @Override
            public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
                AlertNotificationDO alertNotificationDO = DataMap.getInstance().getAlertNotificationDO((AlertNotificationDO.PK) child);
                return alertNotificationDO.getDependentPKs();
            }

            @Override
            public void removeDO(DataObject.PK dataObjectPk) {
                AlertNotificationDO alertNotificationDO = DataMap.getInstance().getAlertNotificationDO((AlertNotificationDO.PK) dataObjectPk);
                try {
                    DataMap.getInstance().merge(
                            Main.transport.getAlertManagementTransport().removeAlertNotification(
                                    alertNotificationDO.getAlertNotificationPK()));
                } catch (SystemException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SystemException(e);
                }
            }

            @Override
            protected String getSuccessMessage() {
                return "Alert Rule(s) was successfully detached";
            }

            @Override
            protected String getErrorMessage() {
                return "Error during detaching alert rule(s)";
            }
        };

        // The grid holding the notifications depends on the domain view mode: the appliance view's
        // form or the alert rule view's form. In any other mode gridForm stays null and nothing is
        // removed.
        DomainView domainView = mainFrameController.getInternalFrame().getCurrentDomainView();
        GridBasedDOForm gridForm;
        // 1: appliances mode, 4: alert rules mode
        switch (domainView.getDomainViewMode()) {
            case DomainView.DVM_APPLIANCE:
                gridForm = mainFrameController.getInternalFrame().applianceView.alertNotificationsForm;
                break;
            case DomainView.DVM_ALERT_RULE:
                gridForm = mainFrameController.getInternalFrame().alertRuleView.alertNotificationsForm;
                break;
            default:
                gridForm = null;
                break;
        }
        if (gridForm != null) {
            // The row is saved before removal so the selection can be restored near it afterwards,
            // as in deleteAlert's grid path.
            int selectedRow = gridForm.getSelectedRow();
            try {
                alertNotificationRemover.remove(alertNotificationPKs);
                mainFrameController.getInternalFrame().mainFrame.statusBar.showMessage(alertNotificationRemover.getResultMessage());
            } catch (BatchOperationException e) {
                mainFrameController.getInternalFrame().mainFrame.statusBar.showError(alertNotificationRemover.getResultMessage(), e.getFailures());
            }
            Collection<? extends DataObject.PK> parentPks = alertNotificationRemover.getParentPks();
            mainFrameController.dataStructureChanged(parentPks);
            mainFrameController.updateGridSelection(gridForm, selectedRow);
        }
    }

    /**
     * Saves the rule, then asks DataMap for the rule's domain with the flag set, then refreshes
     * the rule and rebuilds the frame. Exceptions propagate, so the share loop can restore the old
     * flag value. It runs once per rule, so sharing many rules rebuilds the frame once per rule
     * plus once at the end.
     */
    private void saveAlertRuleAndDoRefresh(AlertDO alertDO) throws DOValidationException, GMSecurityException, FinderException {
        Main.transport.getAlertManagementTransport().saveAlert(alertDO);
        DataMap.getInstance().get(alertDO.getDomainPK(), true);
        mainFrameController.dataStructureChanged(ModelUtil.createPKList(alertDO.getAlertPK()));
        mainFrameController.getInternalFrame().rebuild(mainFrameController.primarySelection);
    }

    /**
     * True as soon as any appliance that uses the rule lies outside the rule's home domain. For
     * example, a rule in domain A with appliances in A and B returns true at B. A rule with no
     * appliances returns false.
     */
    private boolean isAlertAttachToChildAppliance(AlertDO.PK alertPk) {
        AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPk);
        DomainDO.PK domainPk = alertDO.getDomainPK();
        Collection<ApplianceDO.PK> appliancePks = ModelUtil.getApplianceForAlertRule(alertPk);
        for (ApplianceDO.PK appliancePk : appliancePks) {
            if (!domainPk.equals(DataMap.getInstance().getApplianceDO(appliancePk).getDomainPK())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks from each scheduled event to its commands and from each command to its appliance. It
     * returns true at the first appliance outside the rule's home domain, and false when the event
     * list is null or empty or every appliance is in the home domain.
     */
    private boolean isScheduledEventsAttached(AlertDO.PK alertPk) {
        AlertDO alertDO = DataMap.getInstance().getAlertDO(alertPk);
        DomainDO.PK domainPk = alertDO.getDomainPK();
        Collection<ScheduledEventDO.PK> scheduledEventPKs = alertDO.getScheduledEventPKs();
        if (scheduledEventPKs != null && !scheduledEventPKs.isEmpty()) {
            for (ScheduledEventDO.PK pk : scheduledEventPKs) {
                Collection<ScheduledCommandDO> scheduledCommands = DataMap.getInstance().getScheduledCommandDOs(
                    DataMap.getInstance().getScheduledEventDO(pk).getScheduledCommandPKs());
                for (ScheduledCommandDO scheduledCommand : scheduledCommands) {
                    if (!domainPk.equals(DataMap.getInstance().getApplianceDO(scheduledCommand.getAppliancePK()).getDomainPK())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
