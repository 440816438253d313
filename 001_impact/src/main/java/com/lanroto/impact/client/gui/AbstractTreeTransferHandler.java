package com.lanroto.impact.client.gui;

import com.lanroto.impact.model.DataObject;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;

import javax.swing.tree.TreePath;

/**
 * Drag and drop of nodes within one DomainTree. The constructor registers the handler on the tree
 * as drag source and drop target; subclasses decide what may be dragged, where it may be dropped
 * and what a drop does. The tree's selection is restored when the drag ends without a drop.
 */
public abstract class AbstractTreeTransferHandler implements DragGestureListener, DragSourceListener, DropTargetListener {

    private final DomainTree tree;
    private final boolean drawImage;
    private DataObject.PK draggedNode;
    private TreePath[] originalSelection;
    private boolean dropped;

    /**
     * @param drawImage whether a translucent image of the dragged row follows the cursor, where
     *                  the platform supports drag images
     */
    protected AbstractTreeTransferHandler(DomainTree tree, int action, boolean drawImage) {
        this.tree = tree;
        this.drawImage = drawImage;
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree, action, this);
        new DropTarget(tree, action, this);
    }

    public abstract Transferable getTransferableNode(DataObject.PK node);

    public abstract boolean canDrag(DomainTree tree, DataObject.PK node, int action);

    public abstract boolean canPerformAction(DomainTree tree, DataObject.PK draggedNode, int action, Point location);

    public abstract boolean executeDrop(DomainTree tree, Transferable transferable, DataObject.PK newParentNode, int action);

    public void dragGestureRecognized(DragGestureEvent dge) {
        Point origin = dge.getDragOrigin();
        TreePath path = tree.getPathForLocation(origin.x, origin.y);
        if (path == null || !canDrag(tree, (DataObject.PK) path.getLastPathComponent(), dge.getDragAction())) {
            return;
        }
        draggedNode = (DataObject.PK) path.getLastPathComponent();
        originalSelection = tree.getSelectionPaths();
        dropped = false;
        BufferedImage image = null;
        Point offset = new Point();
        Rectangle bounds = tree.getPathBounds(path);
        if (drawImage && DragSource.isDragImageSupported() && bounds != null) {
            Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree, draggedNode, false,
                    tree.isExpanded(path), tree.getModel().isLeaf(draggedNode), tree.getRowForPath(path), false);
            row.setSize(bounds.width, bounds.height);
            image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            row.paint(graphics);
            graphics.dispose();
            offset.setLocation(bounds.x - origin.x, bounds.y - origin.y);
        }
        dge.startDrag(null, image, offset, getTransferableNode(draggedNode), this);
    }

    // ---- drop target side: the subclass judges (and marks) the row under the cursor ----

    public void dragEnter(DropTargetDragEvent dtde) {
        checkDrop(dtde);
    }

    public void dragOver(DropTargetDragEvent dtde) {
        // Keeps the rows around the cursor in view, so a drag near the edge scrolls the tree.
        Rectangle rowBounds = tree.getRowBounds(tree.getClosestRowForLocation(dtde.getLocation().x, dtde.getLocation().y));
        if (rowBounds != null) {
            rowBounds.grow(0, rowBounds.height);
            tree.scrollRectToVisible(rowBounds);
        }
        checkDrop(dtde);
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
        checkDrop(dtde);
    }

    public void dragExit(DropTargetEvent dte) {
        restoreSelection();
    }

    public void drop(DropTargetDropEvent dtde) {
        Point location = dtde.getLocation();
        TreePath path = tree.getPathForLocation(location.x, location.y);
        int action = dtde.getDropAction();
        if (draggedNode == null || path == null || !canPerformAction(tree, draggedNode, action, location)) {
            dtde.rejectDrop();
            restoreSelection();
            return;
        }
        dropped = true;
        dtde.acceptDrop(action);
        dtde.dropComplete(executeDrop(tree, dtde.getTransferable(), (DataObject.PK) path.getLastPathComponent(), action));
    }

    /**
     * Only drags started by this handler are accepted.
     */
    private void checkDrop(DropTargetDragEvent dtde) {
        if (draggedNode != null && canPerformAction(tree, draggedNode, dtde.getDropAction(), dtde.getLocation())) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    private void restoreSelection() {
        if (draggedNode != null && !dropped) {
            tree.setSelectionPaths(originalSelection);
        }
    }

    // ---- drag source side ----

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * A completed drop leaves the selection to executeDrop, even when it reports false.
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        restoreSelection();
        draggedNode = null;
    }
}
