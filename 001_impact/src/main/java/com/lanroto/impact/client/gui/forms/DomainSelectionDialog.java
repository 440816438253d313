/*
 * Shows the domain tree in a modal, single-selection dialog and records the selected node's key
 * when OK is pressed. The constructor builds the tree from the given model. If a default domain
 * key is given, it selects that node, scrolls to it, and then packs the dialog. Callers read
 * getSelectedDomain after the dialog is hidden. The value stays null unless OK was pressed with a
 * node selected.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.RepresentationTreeRenderer;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.model.DomainDO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DomainSelectionDialog extends JDialog {
    /**
     * Only performPressOK writes this field, and Cancel leaves it unchanged.
     */
    DomainDO.PK selectedDomain = null;
    TreeModel domainTreeModel;
    JTree domainsTree;

    public DomainSelectionDialog(TreeModel domainTreeModel, DomainDO.PK defaultDomainPK) throws HeadlessException {
        super(Main.mainFrame.frame, true);
        this.domainTreeModel = domainTreeModel;
        buildDialog();

        if (defaultDomainPK != null) {
            // When a default key is given, the model must be an ImpactTreeModel, otherwise this
            // cast throws ClassCastException.
            TreePath pathForPk = ((ImpactTreeModel) domainTreeModel).getPathForPk(defaultDomainPK);
            domainsTree.setSelectionPath(pathForPk);
            domainsTree.scrollPathToVisible(pathForPk);
        }
        // Packing after the selection sizes the dialog to the 300x500 scroll pane plus the button
        // row.
        pack();
    }

    private void buildDialog() {
        setTitle("Select domain");

        getContentPane().setLayout(new BorderLayout());
        domainsTree = new JTree(domainTreeModel);
        domainsTree.setCellRenderer(new RepresentationTreeRenderer());
        // The root is hidden, and root handles are shown so top-level domains can still be
        // expanded.
        domainsTree.setRootVisible(false);
        domainsTree.setShowsRootHandles(true);
        // A JTree shows its renderer's tooltips only after it is registered with the
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(domainsTree);
        domainsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        ImpactScrollPane scrollPane = new ImpactScrollPane(domainsTree);
        scrollPane.setPreferredSize(new Dimension(300, 500));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton buttonOK = new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                performPressOK();
            }
        });
        JButton buttonCancel = new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                // Hides without touching selectedDomain.
                setVisible(false);
            }
        });
        buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        buttonsPanel.add(buttonOK);
        buttonsPanel.add(buttonCancel);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    }

    private void performPressOK() {
        if (domainsTree.getSelectionPath() != null)
            selectedDomain = (DomainDO.PK) domainsTree.getSelectionPath().getLastPathComponent();
        setVisible(false);
    }

    public DomainDO.PK getSelectedDomain() {
        return selectedDomain;
    }
}
