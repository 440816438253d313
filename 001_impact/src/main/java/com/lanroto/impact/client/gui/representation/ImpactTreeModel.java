/*
 * A Swing tree model whose nodes are data-object keys. It adds hooks to map a key to its tree path
 * and to tell listeners that one object's content, or the subtree under it, has changed.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.model.DataObject;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public interface ImpactTreeModel extends TreeModel {
    void dataObjectChanged(DataObject.PK dataObjectPk);

    TreePath getPathForPk(DataObject.PK dataObjectPk);

    void dataStructureChanged(DataObject.PK dataObjectPk);
}
