/*
 * Lists the tree keys the domain tree currently shows, depth-first: each domain key comes first,
 * followed by the visible keys of its child domains. Children are included only while the domain's
 * path is expanded. Any key that is not a domain yields an empty list. The no-argument form starts
 * from the main controller's root key.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

public abstract class DomainTreeBasedControl extends TreeBasedControl {

    public List<DataObject.PK> getVisibleNodes(DataObject.PK node) {

        if (node instanceof DomainDO.PK) {

            List<DataObject.PK> list = new ArrayList<DataObject.PK>();
            list.add(node);

            DomainDO.PK[] path = getPathForDomain((DomainDO.PK) node);
            // A collapsed domain hides its whole subtree, so the recursion stops here even if
            // deeper domains are still marked expanded.
            if (getDomainTree().isExpanded(new TreePath(path))) {
                DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK) node);
                Collection<DomainDO.PK> childDomainPKs = domainDO.getChildDomainPKs();

                for (DomainDO.PK childDomainPK: childDomainPKs) {
                    list.addAll(getVisibleNodes(childDomainPK));
                }
            }
            return list;

        } else {
            return DataObject.PK.EMPTY_LIST;
        }
    }

    public List<? extends DataObject.PK> getVisibleNodes() {
        return getVisibleNodes(Main.mainFrame.mainFrameController.rootPk);
    }
}
