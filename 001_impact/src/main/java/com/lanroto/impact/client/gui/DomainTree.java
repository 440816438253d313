package com.lanroto.impact.client.gui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree of a left-hand control. Its nodes are DataObject.PK values, drawn by
 * RepresentationTreeRenderer.
 */
public class DomainTree extends JTree {

    public DomainTree(TreeModel treeModel) {
        super(treeModel);
    }
}
