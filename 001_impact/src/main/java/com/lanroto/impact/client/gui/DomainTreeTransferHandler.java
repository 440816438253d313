/*
 * Handles drag and drop of appliances in the domain tree. Only appliance keys can be dragged, and
 * only as a move. A drop is accepted over a domain, or over an appliance, which stands for that
 * appliance's domain. While the user drags, the row under the cursor is selected, and the drop is
 * allowed only when the user holds the appliance-attach privilege. On drop, an appliance flagged
 * getFromUAL opens the tentative-appliance wizard preset to the target domain, with primary
 * domains left out of its tree. Any other appliance is moved after a yes/no confirmation, by
 * saving through the same wizard class without showing it.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.wizard.AddTentativeApplianceWizardDialog;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 Droppable ON DOMAINS
 Draggable FROM AND ONTO DOMAINS
 draggedNode is ApplianceDO.PK                <br>
 newParentNode is ApplianceDO.PK or DomainDO.PK

 */
public class DomainTreeTransferHandler extends AbstractTreeTransferHandler {

    public DomainTreeTransferHandler(DomainTree domainTree, int action) {
        super(domainTree, action, true);
    }

    public Transferable getTransferableNode(DataObject.PK nodeTransferable) {
        // The cast assumes an appliance key, which is the only kind canDrag accepts.
        return new ApplianceTransferableNode((ApplianceDO.PK) nodeTransferable);
    }

    public boolean canDrag(DomainTree tree, DataObject.PK nodeTransferable, int action) {
        if (action != DnDConstants.ACTION_MOVE) {
            return false;
        }

        if (nodeTransferable instanceof ApplianceDO.PK) {
            return true;
        }
        return false;
    }

    public boolean canPerformAction(DomainTree tree, DataObject.PK draggedNode,
                                    int action, Point location) {

        if (action != DnDConstants.ACTION_MOVE) {
            return false;
        }

        // Selecting the hovered row marks the prospective target. When no row is under the cursor,
        // the selection is cleared and the drop is refused.
        TreePath pathTarget = tree.getPathForLocation(location.x, location.y);
        if (pathTarget == null) {
            tree.clearSelection();
            return false;
        } else {
            tree.setSelectionPath(pathTarget);
        }

        // An appliance row counts as its domain, so hovering over an appliance in domain D makes D
        // the target checked below.
        DataObject.PK dataObjectPk = (DataObject.PK) pathTarget.getLastPathComponent();
        if (dataObjectPk instanceof ApplianceDO.PK) {
            ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) dataObjectPk);
            dataObjectPk = applianceDO.getDomainPK();
        }
        if (dataObjectPk instanceof DomainDO.PK) {

            //Attaching an appliance to a domain requires the 'ATTACH' privilege.

            if (draggedNode instanceof ApplianceDO.PK) {
                if (Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_ATTACH)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false on every path, including after a completed move. The outcome shows through the
     * wizard, the confirmation dialog or the reselected node instead.
     */
    public boolean executeDrop(DomainTree tree, Transferable draggedNode,
                               DataObject.PK newParentNode, int action) {

        if (action != DnDConstants.ACTION_MOVE) {
            return false;
        }

        if (newParentNode instanceof ApplianceDO.PK) {
            //Dropping onto an appliance targets the appliance's domain
            ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO((ApplianceDO.PK) newParentNode);
            newParentNode = applianceDO.getDomainPK();
        }

        if (newParentNode instanceof DomainDO.PK) {

            try {
                // Reads back, through the DOMAIN_NODE flavor, the appliance key that
                // getTransferableNode wrapped.
                ApplianceDO.PK appliancePK = (ApplianceDO.PK)
                        draggedNode.getTransferData(ApplianceTransferableNode.DOMAIN_NODE);

                ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(appliancePK);
                // Boolean.TRUE.equals treats a null flag as false, so such an appliance goes to
                // the move branch.
                if (Boolean.TRUE.equals(applianceDO.getFromUAL())) {
                    AddTentativeApplianceWizardDialog tentativeApplianceWizardDialog = new AddTentativeApplianceWizardDialog(Main.mainFrame.frame,
                                    CollectionUtils.createList(appliancePK), new DomainTreeModel(Main.mainFrame.mainFrameController.rootPk, false, false, false, false) {
                                // Keeps every domain except those whose isPrimary flag is true. A
                                // null or false flag keeps the domain, and a null input gives an
                                // empty list.
                                protected Collection<DomainDO.PK> getDisplayableDomains(Collection<DomainDO.PK> domainPks) {
                                    Collection<DomainDO.PK> result = new ArrayList<DomainDO.PK>();
                                    if (domainPks != null) {
                                        for (DomainDO.PK domainPk: domainPks) {
                                            DomainDO domainDO = DataMap.getInstance().getDomainDO(domainPk);
                                            if (Boolean.TRUE.equals(domainDO.getIsPrimary())) {
                                                continue;
                                            }
                                            result.add(domainPk);
                                        }
                                    }
                                    return result;
                                }
                            }, (DomainDO.PK) newParentNode);
                    tentativeApplianceWizardDialog.setVisible(true);
                } else if (!applianceDO.getDomainPK().equals((DomainDO.PK)newParentNode)) {
                    //Domain was changed
                    DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK)newParentNode);
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                                    "Move appliance \"" + applianceDO.getName() + "\" to domain \"" + domainDO.getName() + "\"?",
                                    "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                        // The wizard is built only to run its save logic. performSave is called
                        // without the dialog ever being shown.
                        AddTentativeApplianceWizardDialog tentativeApplianceWizardDialog = new AddTentativeApplianceWizardDialog(Main.mainFrame.frame,
                            CollectionUtils.createList(appliancePK), (DomainDO.PK) newParentNode);
                        tentativeApplianceWizardDialog.performSave();

                        // After the save, the moved appliance is reselected in whichever tree is
                        // current.
                        Main.mainFrame.internalFrame.leftControlPanel.selectNodeInCurrentTree(appliancePK);
                    }
                }

            } catch (Exception e) {
                // A failure in either branch (reading the transfer data, looking up objects, or
                // saving) is reported on the status bar with this one message, and the method
                // still returns false.
                Main.mainFrame.statusBar.showError("Appliance from unknown list cannot be added", e);
            }
        }

        return false;
    }
}
