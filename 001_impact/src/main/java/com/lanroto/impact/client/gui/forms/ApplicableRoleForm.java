/*
 * Modal dialog for moving role keys between an all-roles list and an applicable-roles list, then
 * storing the applicable list on a RoleDO. The constructor copies both key lists, builds one
 * GridPanel per list whose obtainData reads the matching copy, and puts the arrow buttons between
 * the two grids with OK and Cancel below. The arrow buttons move the selected keys across and
 * refresh both grids; OK hands the applicable list to the RoleDO, and Cancel closes without
 * touching it.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.forms.operation.GridPanel;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.RoleDO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ApplicableRoleForm extends JDialog {
    
    /**
     * Both grids show a single column, the role name.
     */
    static final DOFieldRepresentation[] FA_ROLE = {FieldEnumeration.ROLE_NAME};
    
    protected JPanel subjectPanel;
    protected JPanel contentPane;
    
    GridPanel allRolesGridPanel;
    GridPanel applicableRolesGridPanel;
    
    /**
     * These are working copies edited by the arrow buttons; the caller's lists are not modified by
     * this dialog, and roleDO changes only on OK.
     */
    List<RoleDO.PK> allRoles;
    List<RoleDO.PK> applicableRoles;
    
    RoleDO roleDO;
    
    public ApplicableRoleForm(Frame owner, RoleDO roleDO, List<RoleDO.PK> allRoleRKs, List<RoleDO.PK> applicableRolePKs) throws HeadlessException {
        super(owner);
        
        setTitle("Choose Applicable Roles");
        // Modal, so setVisible(true) blocks the caller until the dialog is closed.
        setModal(true);
        contentPane = new JPanel(new BorderLayout(20, 10));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(contentPane);
        setBackground(contentPane.getBackground());
        
        this.roleDO = roleDO;
        
        allRoles = new ArrayList<RoleDO.PK>(allRoleRKs);
        applicableRoles = new ArrayList<RoleDO.PK>(applicableRolePKs);
        
        {   // Top section
            JPanel topGridPanel = new JPanel();
            BoxLayout boxLayout = new BoxLayout(topGridPanel, BoxLayout.X_AXIS);
            topGridPanel.setLayout(boxLayout);
            
            // the panel allowing the selection of all roles
            allRolesGridPanel = createAllRolesGridPanel();
            allRolesGridPanel.refresh();
            topGridPanel.add(allRolesGridPanel.getPanel());
            
            // the centre panel with the < > buttons
            // creates a small sub-panel to squash the buttons up together vertically
            JPanel p1 = new JPanel(new BorderLayout());
            p1.add(new JPanel() , BorderLayout.NORTH);
            JPanel p2 = new JPanel(new BorderLayout());
            
            ToolBarButton b1 = new ToolBarButton(new ImpactAction("Right", "/24/arrow-right.gif") {
                public void actionPerformed(ActionEvent e) {
                    moveFromAll();
                }
            });
            p1.add(b1, BorderLayout.SOUTH);
            
            ToolBarButton b2 = new ToolBarButton(new ImpactAction("Left", "/24/arrow-left.gif") {
                public void actionPerformed(ActionEvent e) {
                    moveFromApplicable();
                }
            });
            p2.add(b2, BorderLayout.NORTH);
            p2.add(new JPanel() , BorderLayout.SOUTH);
            
            JPanel butPanel  = new JPanel(new GridLayout(2, 1));
            butPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
            butPanel.add(p1);
            butPanel.add(p2);
            topGridPanel.add(butPanel);
            
            // the panel allowing the selection of applicable roles
            applicableRolesGridPanel = createApplicableRolesGridPanel();
            applicableRolesGridPanel.refresh();
            topGridPanel.add(applicableRolesGridPanel.getPanel());
            
            JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 10, 10));
            JButton btnOk = new JButton("OK");
            btnOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pushOk();
                }
            });
            JButton btnCancel = new JButton("Cancel");
            btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pushCancel();
                }
            });
            
            JPanel bottomPanel = new JPanel(new BorderLayout());
            // The buttons get a fixed width of 80 but keep their natural height.
            btnOk.setPreferredSize(new Dimension(80, (int) btnOk.getPreferredSize().getHeight()));
            btnCancel.setPreferredSize(new Dimension(80, (int) btnCancel.getPreferredSize().getHeight()));
            buttonsPanel.add(btnOk);
            buttonsPanel.add(btnCancel);
            bottomPanel.add(buttonsPanel, BorderLayout.EAST);
            
            // add it all to the dialog
            contentPane.add(topGridPanel, BorderLayout.CENTER);
            contentPane.add(bottomPanel, BorderLayout.SOUTH);
        }
        
        resizeWindow();
    }
    
    /**
     * General method for building the all roles list GridPanel object
     * @return the GridPanel object
     */
    public GridPanel createAllRolesGridPanel() {
        return new GridPanel() {
            @Override
            public List<? extends DataObject.PK> obtainData(boolean showAll) {
                // Returns a fresh copy each time, so the grid never holds the list that the arrow
                // buttons edit.
                if (allRoles == null) return RoleDO.PK.EMPTY_LIST;
                else return new ArrayList<RoleDO.PK>(allRoles);
            }
            
            @Override
            public DOFieldRepresentation[] getTableFields() {
                return FA_ROLE;
            }
            
            @Override
            public String getLabelText() {
                return "All Roles";
            }
        };
    }
    
    /**
     * General method for building the applicable roles list GridPanel object
     * @return the GridPanel object
     */
    public GridPanel createApplicableRolesGridPanel() {
        return new GridPanel() {
            @Override
            public List<? extends DataObject.PK> obtainData(boolean showAll) {
                if (applicableRoles == null) return RoleDO.PK.EMPTY_LIST;
                else return new ArrayList<RoleDO.PK>(applicableRoles);
            }
            
            @Override
            public DOFieldRepresentation[] getTableFields() {
                return FA_ROLE;
            }
            
            @Override
            public String getLabelText() {
                return "Applicable Roles";
            }
        };
    }
    
    /**
     * Moves the selected roles from the applicable list back to the all roles list.
     */
    protected void moveFromApplicable() {
        // Selected keys are added before they are removed; addAll does not check for duplicates,
        // and removeAll drops every entry equal to a selected key.
        allRoles.addAll((List<RoleDO.PK>) applicableRolesGridPanel.getSelectedPKs());
        applicableRoles.removeAll(applicableRolesGridPanel.getSelectedPKs());
        // Both grids are refreshed so each shows its list after the move.
        applicableRolesGridPanel.refreshData();
        allRolesGridPanel.refreshData();
    }
    
    /**
     * Moves the selected roles from the all roles list to the applicable list.
     */
    protected void moveFromAll() {
        // Mirror of moveFromApplicable: with roles A and B selected under All Roles, both are
        // appended to applicableRoles and removed from allRoles.
        applicableRoles.addAll((List<RoleDO.PK>) allRolesGridPanel.getSelectedPKs());
        allRoles.removeAll(allRolesGridPanel.getSelectedPKs());
        applicableRolesGridPanel.refreshData();
        allRolesGridPanel.refreshData();
    }
    
    /**
     * Handles the "OK" button: stores the applicable roles and closes the dialog.
     */
    protected void pushOk() {
        // The dialog's working list itself is passed; roleDO is updated only here, so closing by
        // Cancel or the window leaves it unchanged.
        roleDO.setApplicableRolePKs(applicableRoles);
        dispose();
    }
    
    /**
     * Handles the "Cancel" button: closes the dialog.
     */
    protected void pushCancel() {
        dispose();
    }
    
    /**
     * Method for resizing the window, used when building the window
     */
    protected void resizeWindow() {
        // Work out the screen size
        pack();
        // Runs after pack, called from the end of the constructor once every component is added,
        // so getSize gives the packed size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();
        // Clamping affects only the centring arithmetic: getSize returns a copy, so the dialog
        // keeps its packed size while its location stays non-negative.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        // Example: a 600x400 dialog on a 1920x1080 screen is placed at (660, 340); a dialog 2000
        // wide is clamped to 1920 and placed at x 0.
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        
        // Position in the middle of the screen
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
    
}
