/*
 * A three-level tree with a repository key at the root, product keys under it and firmware keys
 * under each product. Children are looked up in the DataMap singleton on each call instead of
 * being stored here; the model keeps only its root key and its listeners. getPathForPk builds the
 * root, product and firmware path, and the two change methods fire listener events on that path.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.RepositoryDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class RepositoryTreeModel implements ImpactTreeModel {

    private Vector<TreeModelListener> treeModelListeners;

    RepositoryDO.PK repositoryPK;

    public TreePath getPathForPk(DataObject.PK dataObjectPk) {
        List<DataObject.PK> path = new ArrayList<DataObject.PK>();
        FirmwareDO.PK firmwarePK = null;
        ApplianceProductDO.PK applianceProductPK = null;

        // A firmware key needs its product, so the product is looked up through the firmware
        // object in DataMap.
        if (dataObjectPk instanceof FirmwareDO.PK) {
            firmwarePK = (FirmwareDO.PK) dataObjectPk;
            FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO(firmwarePK);
            applianceProductPK = firmwareDO.getApplianceProductPK();
        } else if (dataObjectPk instanceof ApplianceProductDO.PK) {
            applianceProductPK = (ApplianceProductDO.PK) dataObjectPk;
        }
        path.add(this.repositoryPK);
        if (applianceProductPK != null) {
            path.add(applianceProductPK);
            if (firmwarePK != null) {
                path.add(firmwarePK);
            }
        }
        // Example: firmware F under product P gives [repository, P, F], product P gives
        // [repository, P], and any other key gives just [repository].
        return new TreePath(path.toArray());
    }

    public RepositoryTreeModel(RepositoryDO.PK repositoryPK) {
        this.treeModelListeners = new Vector<TreeModelListener>();
        this.repositoryPK = repositoryPK;
    }

    /**
     * The event's path is just the given key.
     */
    protected void fireTreeStructureChanged(RepositoryDO.PK oldRootId) {
        int len = this.treeModelListeners.size();
        TreeModelEvent e = new TreeModelEvent(this, new Object[]{oldRootId});
        for (int i = 0; i < len; i++) {
            this.treeModelListeners.elementAt(i).treeStructureChanged(e);
        }
    }

    public Object getRoot() {
        return repositoryPK;
    }

    public Object getChild(Object parentPK, int index) {
        if (parentPK instanceof RepositoryDO.PK) {
            // The product collection is copied into a list to index it, so child order is the
            // collection's iteration order.
            return new ArrayList<>(((RepositoryDO) DataMap.getInstance().get(repositoryPK)).getProducts()).get(index);
        } else if (parentPK instanceof ApplianceProductDO.PK) {
            ApplianceProductDO productParent = (ApplianceProductDO) DataMap.getInstance().get((ApplianceProductDO.PK) parentPK);
            return new ArrayList<>(productParent.getFirmwarePKs()).get(index);
        }
        return null;
    }

    public int getChildCount(Object parentPK) {
        if (parentPK instanceof RepositoryDO.PK) {
            RepositoryDO repositoryDO = DataMap.getInstance().getRepositoryDO();
            // A missing repository or a null product collection counts as zero children.
            return repositoryDO == null ? 0 : getListLength(repositoryDO.getProducts());
        } else if (parentPK instanceof ApplianceProductDO.PK) {
            ApplianceProductDO productParent = (ApplianceProductDO) DataMap.getInstance().get((ApplianceProductDO.PK) parentPK);
            return productParent == null ? 0 : getListLength(productParent.getFirmwarePKs());
        }
        return 0;
    }

    public boolean isLeaf(Object node) {
        // A product with no firmware counts as a leaf, and firmware keys are always leaves,
        // because getChildCount returns 0 for them.
        return getChildCount(node) == 0;
    }

    /**
     * Editing is not supported, so the new value is ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Returns -1 for an unknown parent type or a child that is not found.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof RepositoryDO.PK) {
            return new ArrayList<>(DataMap.getInstance().getRepositoryDO().getProducts()).indexOf(child);
        } else if (parent instanceof ApplianceProductDO.PK) {
            ApplianceProductDO productParent = (ApplianceProductDO) DataMap.getInstance().get((ApplianceProductDO.PK) parent);
            return new ArrayList<>(productParent.getFirmwarePKs()).indexOf(child);
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
        this.treeModelListeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        this.treeModelListeners.removeElement(l);
    }

    public void dataObjectChanged(DataObject.PK dataObjectPk) {
        TreePath pathForPk = getPathForPk(dataObjectPk);
        int len = this.treeModelListeners.size();
        // The event names the node itself as its path, with no child indices, which Swing reads as
        // a change to that node.
        TreeModelEvent e = new TreeModelEvent(this, pathForPk);
        for (int i = 0; i < len; i++) {
            this.treeModelListeners.elementAt(i).treeNodesChanged(e);
        }
    }

    public void dataStructureChanged(DataObject.PK dataObjectPk) {
        int len = this.treeModelListeners.size();
        TreePath pathForPk = getPathForPk(dataObjectPk);
        if (pathForPk == null) return;
        // A structure event makes listeners such as JTree reload the whole subtree under the path.
        TreeModelEvent e = new TreeModelEvent(this, pathForPk);
        for (int i = 0; i < len; i++) {
            this.treeModelListeners.elementAt(i).treeStructureChanged(e);
        }
    }

    private int getArrayLength(Object[] objects) {
        if (objects == null) {
            return 0;
        } else {
            return objects.length;
        }
    }

    /**
     * A null collection counts as empty.
     */
    private int getListLength(Collection list) {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }
}
