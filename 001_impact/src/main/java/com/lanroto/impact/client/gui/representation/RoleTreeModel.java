/*
 * A two-level tree with the role-management repository key at the root and role keys as its
 * children, read from the DataMap singleton on each call. Paths and listener events work as in the
 * repository tree model, with one level fewer.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class RoleTreeModel implements ImpactTreeModel {

    private Vector<TreeModelListener> treeModelListeners;

    RoleManagementRepositoryDO.PK rolesRepositoryPK;

    public TreePath getPathForPk(DataObject.PK dataObjectPk) {
        List<DataObject.PK> path = new ArrayList<DataObject.PK>();
        // Example: role key R gives [root, R], and any other key gives [root].
        RoleDO.PK rolePK = null;
        if (dataObjectPk instanceof RoleDO.PK) {
            rolePK = (RoleDO.PK) dataObjectPk;
        }
        path.add(this.rolesRepositoryPK);
        if (rolePK != null) {
            path.add(rolePK);
        }
        return new TreePath(path.toArray());
    }

    public RoleTreeModel(RoleManagementRepositoryDO.PK roleRepositoryPK) {
        this.treeModelListeners = new Vector<TreeModelListener>();
        this.rolesRepositoryPK = roleRepositoryPK;
    }

    protected void fireTreeStructureChanged(RoleManagementRepositoryDO.PK oldRootId) {
        int len = this.treeModelListeners.size();
        TreeModelEvent e = new TreeModelEvent(this, new Object[]{oldRootId});
        for (int i = 0; i < len; i++) {
            this.treeModelListeners.elementAt(i).treeStructureChanged(e);
        }
    }

    public Object getRoot() {
        return rolesRepositoryPK;
    }

    public Object getChild(Object parentPK, int index) {
        if (parentPK instanceof RoleManagementRepositoryDO.PK) {
            // Indexes the role list directly, so an index outside it throws.
            return ((RoleManagementRepositoryDO) DataMap.getInstance().get(this.rolesRepositoryPK)).getRolePKs().get(index);
        }
        return null;
    }

    public int getChildCount(Object parentPK) {
        if (parentPK instanceof RoleManagementRepositoryDO.PK) {
            RoleManagementRepositoryDO roleManagementRepositoryDO = DataMap.getInstance().getRoleManagementRepositoryDO();
            // A missing repository or a null role list counts as zero children.
            return roleManagementRepositoryDO == null ? 0 : getListLength(roleManagementRepositoryDO.getRolePKs());
        }
        return 0;
    }

    public boolean isLeaf(Object node) {
        // Leaves are decided by key type, not by child count, so the root is never a leaf, even
        // with no roles.
        return node instanceof RoleDO.PK;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof RoleManagementRepositoryDO.PK) {
            // Returns -1 for a non-root parent or a role that is not in the list.
            return new ArrayList<>(DataMap.getInstance().getRoleManagementRepositoryDO().getRolePKs()).indexOf(child);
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
        // The event names the changed node itself as its path, with no child indices.
        TreeModelEvent e = new TreeModelEvent(this, pathForPk);
        for (int i = 0; i < len; i++) {
            this.treeModelListeners.elementAt(i).treeNodesChanged(e);
        }
    }

    public void dataStructureChanged(DataObject.PK dataObjectPk) {
        int len = this.treeModelListeners.size();
        TreePath pathForPk = getPathForPk(dataObjectPk);
        if (pathForPk == null) return;
        // A structure event makes listeners reload the whole subtree under the path.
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
    private int getListLength(Collection objects) {
        if (objects == null) {
            return 0;
        } else {
            return objects.size();
        }
    }

}
