/*
 * Builds and drives a Swing form for viewing or editing a role. The form has name and description
 * fields, an icon chooser, a privilege tree with check states and a table of applicable roles.
 * buildForm creates the controls and registers them in htControls. refreshForm must run after
 * buildForm because it uses the buttons, label and table that buildForm creates; it rebuilds the
 * privilege tree from the current user's role and the role held in DataMap under dataObjectKey.
 * When the form is editable, CheckListener toggles privileges and cascades the change to required
 * or dependent ones. getChangedDataObject copies fields, checked actions and table rows onto a
 * clone of the stored role, and saveDO sends that clone to the role management transport.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.PrivilegeTreeCellRenderer;
import com.lanroto.impact.client.gui.controls.IconChooser;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.ActionGroupModel;
import com.lanroto.impact.client.gui.representation.ActionGroupTreeModel;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.resources.IconManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Form for representing detail information on Role
 */
public class RoleDetailsDOForm extends SingleDOForm {

    /**
     * Columns of the applicable roles table, role name then description, handed to DOTableModel in
     * buildForm.
     */
    static final DOFieldRepresentation[] FA_APPLICABLE_ROLE = {
            FieldEnumeration.ROLE_NAME,
            FieldEnumeration.ROLE_DESCRIPTION,
    };

    /**
     *  Information for viewing/editing
     */
    protected JTree tree;

    /**
     * Created in buildForm and shown by refreshForm only when the form is editable.
     */
    protected JButton btnChangeIcon;
    /**
     * Its handler needs a loaded role, so refreshForm hides it when dataObjectKey is null.
     */
    protected JButton btnShowApplicableRoles;
    /**
     * Shows the big icon for the role's account icon index; null when no role is loaded.
     */
    protected JLabel iconLabel;
    
    /**
     * These two representations are not real role fields; they let the two buttons sit in
     * roleFormFields and be mapped to their buttons in htControls like the other fields.
     */
    protected DummyFieldRepresentation applicableRolesRepresentation = new DummyFieldRepresentation("Applicable Roles Button");
    protected DummyFieldRepresentation iconRepresentation = new DummyFieldRepresentation("Change Icon Button");

    /**
     *  Table
     */
    protected DOTableModel tableModel;
    /**
     * Disabled by refreshForm once a role is loaded, so its rows change only through the
     * applicable roles dialog.
     */
    protected ImpactTable applicableRolesTable;
    /**
     * Assigned in buildForm, so it stays null until the form has been built.
     */
    Component roleName;

    /**
     * Lets the caller place initial focus on the role name control; returns null before buildForm
     * has run.
     */
    public Component getFirstComponent() {		
        return roleName;
    }


    /**
     * Constructs a form
     * 
     * @param internalFramePanel
     *            action panel where form will be shown
     * @param formId
     *            unique identifier of this form in the application
     * @param isStandAlone
     *            whether is form should be stand-alone or it will be a part of
     *            collection of forms within creating form.
     * @param isEditable
     *            whether the form can be edited
     */
    public RoleDetailsDOForm(InternalFramePanel internalFramePanel,
            String formId, boolean isStandAlone, boolean isEditable) {
        // Field initializers such as roleFormFields run after this super call and before the next
        // line, so roleFormFields is already filled when it is assigned below.
        super(internalFramePanel, formId, null, isStandAlone, isEditable);
        formFields = roleFormFields;
        tree = new JTree();
        // Only editable forms react to clicks, so a read-only form shows check states without
        // letting them be toggled.
        if(isEditable) {
            tree.addMouseListener(new CheckListener());
        }
    }

    /**
     * Opens the role in a new editable, non-stand-alone RoleDetailsDOForm inside a
     * RoleDODetailsDialog. After setVisible returns, listeners get a data change for this key only
     * if the dialog reports a modification.
     */
    public void performEdit() {
        // The key must be a RoleDO.PK, or this cast fails; the role's name becomes the dialog
        // title.
        RoleDO roleDO = DataMap.getInstance().getRoleDO((RoleDO.PK)dataObjectKey);
        RoleDODetailsDialog roleDODetailsDialog = 
            new RoleDODetailsDialog(
                roleDO.getName(),
                new RoleDetailsDOForm(
                     internalFramePanel, 
                    "RoleDetails", false, true));
        roleDODetailsDialog.setFormData(dataObjectKey);
        roleDODetailsDialog.setVisible(true);
        if (roleDODetailsDialog.isModified()) {
            fireDataChanged(ModelUtil.createPKList(dataObjectKey));    
        }
    }

    /**
     * Must stay declared after iconRepresentation and applicableRolesRepresentation: initializers
     * run in textual order, so moving it above them would put nulls into the array.
     */
    DOFieldRepresentation[] roleFormFields = 
        new DOFieldRepresentation[] {
            FieldEnumeration.ROLE_NAME, 
            FieldEnumeration.ROLE_DESCRIPTION,
            iconRepresentation,
            applicableRolesRepresentation,
        };

    /**
     * Refreshes form data 
     */
    public void refreshForm() {
        tree.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
        tree.setRootVisible(false);
        // The tree model is rebuilt on every refresh, so check states always come from the stored
        // role rather than from earlier clicks.
        tree.setModel(new ActionGroupTreeModel(getActionGroupModel()));
        // getRowCount grows as paths expand, so nested rows are reached too. For example, with
        // three visible group rows, expanding row 0 with four actions raises the count to seven
        // and the loop goes on over them.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandPath(tree.getPathForRow(i));
        }
        tree.setCellRenderer(new PrivilegeTreeCellRenderer());
        
        // The button's handler reads the role under dataObjectKey, so it is offered only for an
        // existing role on an editable form.
        btnShowApplicableRoles.setVisible(isFormEditable && dataObjectKey != null);
        
        if (dataObjectKey != null) {
            RoleDO roleDO = (RoleDO)DataMap.getInstance().get(dataObjectKey);
            // The role is read through the generic get and cast, so the key must point at a
            // RoleDO.
            iconLabel.setIcon(IconManager.getBigIcon(roleDO.getAccountIconIndex()));
            applicableRolesTable.setEnabled(false);
            // The table shows the role's stored applicable role keys; the empty-key branch below
            // clears it instead.
            tableModel.setRows(roleDO.getApplicableRolePKs());
        }
        else {
            iconLabel.setIcon(null);
            tableModel.setRows(DataObject.PK.EMPTY_LIST);
        }
        // Icon controls are hidden in read-only mode, so a read-only form shows no icon at all.
        iconLabel.setVisible(isFormEditable);
        btnChangeIcon.setVisible(isFormEditable);
        // Called last, after the tree, icon and table have been set for the current key.
        super.refreshForm();
    }

    /**
     * Get changed do
     */
    protected DataObject getChangedDataObject()
    {
        // Changes are applied to a clone, not to the object DataMap holds, and the clone is what
        // saveDO later receives.
        DataObject dataObject = 
            (DataObject)DataMap.getInstance().get(dataObjectKey).clone();
        for (DOFieldRepresentation formField : formFields) {
            // Read-only fields are skipped, so their values stay as they were on the clone.
            if (!formField.isReadOnly())
            {
                Component control = getControl(formField);
                formField.setFieldValue(control, dataObject);
            }
        }

        TreeModel treeModel = tree.getModel();

        // refreshForm always installs an ActionGroupTreeModel; before that the JTree's default
        // model fails this test and the clone keeps its action keys.
        if (treeModel instanceof ActionGroupTreeModel)
        {
            ((RoleDO)dataObject).setActionPKs(
                ((ActionGroupTreeModel)treeModel)
                    .getActionGroupModel().getCheckedActionPKs());
        }

        // Copies the table rows into a new list so the role does not share the table model's list.
        List<RoleDO.PK> rows = new ArrayList<RoleDO.PK>((List<RoleDO.PK>) tableModel.getRows());
        ((RoleDO)dataObject).setApplicableRolePKs(rows);

        return dataObject;
    }

    /**
     * Builds form GUI.
     * @return component
     */
    protected Container buildForm() {

        // Outer grid: the role information panel fills row 0, and the privilege and applicable
        // roles panels share row 1.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel roleInformationPanel = new JPanel(new GridBagLayout());
        JPanel privilegePanel = new JPanel(new GridBagLayout());
        privilegePanel.setBorder(BorderFactory.createTitledBorder("Privileges"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // Editable forms give the tree an opaque white background; read-only forms make it
        // transparent so the panel background shows through.
        if (isFormEditable) {
            tree.setBackground(Color.white);
            tree.setOpaque(true);
        } else {
            tree.setOpaque(false);
        }
        privilegePanel.add(new ImpactScrollPane(tree), gbc);

        // Role information grid: row 0 holds the name label and a control spanning two columns,
        // row 1 the description, and row 2 the icon label, the icon button and the applicable
        // roles button in column 2.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,5,5); // horizontal & vertical padding 
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        DOFieldRepresentation field = FieldEnumeration.ROLE_NAME; 
        roleInformationPanel.add(new JLabel(field.getCaption() + ":"), gbc);

        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        roleName = field.getFieldControl();
        // Registering the control in htControls is what lets getControl find it when
        // getChangedDataObject copies values back.
        htControls.put(field, roleName);
        roleInformationPanel.add(roleName, gbc);

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.weightx=0;
        field = FieldEnumeration.ROLE_DESCRIPTION;
        roleInformationPanel.add(new JLabel(field.getCaption()+ ":"), gbc);

        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        Component control = field.getFieldControl();
        htControls.put(field, control);
        roleInformationPanel.add(control, gbc);

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        
        iconLabel = new JLabel();
        roleInformationPanel.add(iconLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 2; 
        gbc.gridwidth = 1; 
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;

        btnChangeIcon = new JButton("Choose Icon...");
        // Opens the chooser preset to the role's current icon index. On approval it updates the
        // label and sets the index directly on the role object in DataMap, the object
        // getChangedDataObject later clones.
        btnChangeIcon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dataObjectKey != null) {
                    IconChooser iconChooser = new IconChooser(Main.mainFrame.frame, IconManager
                            .getIDs(), ((RoleDO)DataMap.getInstance()
                                    .get(dataObjectKey)).getAccountIconIndex());
                    if (iconChooser.showDialog() == IconChooser.APPROVE_OPTION) {
                        iconLabel.setIcon(IconManager.getBigIcon(iconChooser
                                .getIcon()));
                        RoleDO roleDO = (RoleDO)DataMap.getInstance().get(dataObjectKey);
                        roleDO.setAccountIconIndex(iconChooser.getIcon());
                    }
                }
            }
        });
        roleInformationPanel.add(btnChangeIcon, gbc);        
        // Maps the icon button to its placeholder representation so it is looked up like the real
        // field controls.
        htControls.put(iconRepresentation, btnChangeIcon);

        btnShowApplicableRoles = new JButton("Applicable Roles...");
        // Offers only roles that the current user's role may apply and that this role does not
        // already list. Roles whose own applicable list contains this role are dropped, and so is
        // this role itself. Example: user's role lists A,B,C,R, and R (being edited) lists A;
        // removing A leaves B,C,R; if C lists R, then B,R; removing R leaves B.
        btnShowApplicableRoles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dataObjectKey != null) {
                    RoleDO roleDO = (RoleDO)DataMap.getInstance().get(dataObjectKey);
                    RoleDO userRoleDO = DataMap.getInstance().getRoleDO(
                            DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController
                                    .userAccountPk).getRolePK());
                    ArrayList<RoleDO.PK> al = new ArrayList<RoleDO.PK>(userRoleDO.getApplicableRolePKs()); 
                    al.removeAll(roleDO.getApplicableRolePKs());
                    
                    // remove roles that have current role in its applicables
                    for (int i = al.size() - 1; i >= 0; i--) {
                        RoleDO appRole = DataMap.getInstance().getRoleDO(al.get(i));
                        List<RoleDO.PK> appRoles = new ArrayList<RoleDO.PK>(appRole.getApplicableRolePKs());
                        if (appRoles.contains(dataObjectKey)) {
                            al.remove(i);
                        }
                    }
                    // Removes this role's own key if the user's role listed it.
                    al.remove(dataObjectKey);
                    
                    // After the dialog returns, the table is reloaded from the role's list,
                    // picking up whatever that list now holds.
                    new ApplicableRoleForm(Main.mainFrame.frame, roleDO, 
                            al, roleDO.getApplicableRolePKs()).setVisible(true);
                    tableModel.setRows(roleDO.getApplicableRolePKs());
                }
            }
        });
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.EAST;
        roleInformationPanel.add(btnShowApplicableRoles, gbc);
        gbc.anchor = GridBagConstraints.WEST;

        JPanel applicableRolesPanel = new JPanel(new GridBagLayout());
        applicableRolesPanel.setBorder(BorderFactory.createTitledBorder("Applicable Roles"));

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;

        tableModel = new DOTableModel(FA_APPLICABLE_ROLE);
        // The second argument differs between editable and read-only forms, for example
        // "RoleDetailsDOForm.ApplicableRolestrue".
        applicableRolesTable = new ImpactTable(tableModel, 
            "RoleDetailsDOForm.ApplicableRoles" + isFormEditable);
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls
        // horizontally.
        applicableRolesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        applicableRolesPanel.add(new ImpactScrollPane(applicableRolesTable), gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        // REMAINDER makes the information panel span the whole first row above both lower panels.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(roleInformationPanel, gbc);

        gbc.gridy = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;

        // A zero preferred size on both lower panels makes their widths come only from their equal
        // weightx of 1, so they split row 1 evenly whatever their content.
        privilegePanel.setPreferredSize(new Dimension(0, 0));

        applicableRolesPanel.setPreferredSize(new Dimension(0, 0));

        panel.add(privilegePanel, gbc);

        gbc.gridx = 1;
        panel.add(applicableRolesPanel, gbc);

        // Sets a starting size of 350 by 400; the panel is wrapped in a scroll pane so smaller
        // frames can still reach every control.
        panel.setPreferredSize(new Dimension(350, 400));

        return new ImpactScrollPane(panel);
    }

     /**
      * Always returns an empty array.
      */
     public ImageIcon[] getImageIconsForRole()
    {
        return new ImageIcon[0];
    }

    /**
     * Every failure ends in a SystemException, so callers get a DataTransferMap only on success.
     * Field validation errors show the message and move focus to the named fields. Other
     * validation errors show only the message, and any other exception is wrapped without a
     * dialog.
     */
    public DataTransferMap saveDO(DataObject dataObject) {
        try {
            DataTransferMap dataTransferMap = Main.transport.getRoleManagementTransport().
                    saveRole((RoleDO)dataObject);
            Main.mainFrame.statusBar.showMessage("Role was successfully saved into the database");
            return dataTransferMap;
        } catch (DOFieldsValidationException e) {
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
            switchFocusToErrorField(e.getFieldFullNames());
            throw new SystemException(e);
        } catch (DOValidationException e) {
            JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
            throw new SystemException(e);

        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * The available actions are those of the current user's role, and the checked ones come from
     * the edited role. With no role loaded both lists are empty. Any exception is printed, and the
     * method then returns null.
     */
    private ActionGroupModel getActionGroupModel()
    {
        try {
            AccountDO userAccountDO = 
                DataMap.getInstance().
                    getAccountDO(Main.mainFrame.mainFrameController.userAccountPk);
            
            List<ActionDO.PK> userActions = 
                ModelUtil.getLazilyInitializedActionPKs(
                    DataMap.getInstance().getRoleDO(userAccountDO.getRolePK()));

            if (dataObjectKey != null)
            {
                List<ActionDO.PK> selectedActions;
                // For a temporary key the role's own action list is used as is; otherwise
                // ModelUtil.getLazilyInitializedActionPKs supplies it. A null result becomes an
                // empty list below.
                if (dataObjectKey.isTemporary()) {
                    selectedActions = 
                        (((RoleDO)DataMap.getInstance().get(dataObjectKey)).getActionPKs());
        }
                else {
                    selectedActions = 
                        ModelUtil.getLazilyInitializedActionPKs((RoleDO)DataMap.getInstance().get(dataObjectKey));
                }
                
                return new ActionGroupModel(
                    userActions, 
                    selectedActions == null ? ActionDO.PK.EMPTY_LIST : selectedActions,
                    false);
            }
            else
            {                
                return new ActionGroupModel
                (
                    ActionDO.PK.EMPTY_LIST,
                    ActionDO.PK.EMPTY_LIST,
                    false
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles left clicks on the privilege tree. Clicking an action node toggles that action, and
     * clicking a group node toggles the whole group; each toggle cascades to related actions after
     * the user confirms.
     */
    class CheckListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
                // Selects the row under the pointer; a click on empty space passes null, which
                // clears the selection.
                tree.setSelectionPath(tp);
                TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
                if (treePath != null) {
                    if(treePath.getLastPathComponent() instanceof ActionGroupModel.ActionCover) {
                        ActionGroupModel.ActionCover actionCover =
                            (ActionGroupModel.ActionCover)treePath.getLastPathComponent();
                        // Disabled actions ignore clicks entirely.
                        if (actionCover.isEnabled()) {
                            if (!actionCover.isEnabled()) {
                                return;
                            }

                            String message = "";

                            // check for dependent/required actions
                            if (actionCover.isChecked()) {
                                Collection<ActionDO.PK> actionPKs = 
                                    ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                        getDependentCheckedActionPKs(actionCover); 
                                if (!actionPKs.isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    for (ActionDO.PK actionPK : actionPKs) {
                                        ActionDO actionDO = 
                                            DataMap.getInstance().getActionDO(actionPK);
                                        sb.append(actionDO.getActionName().trim()).append(",");
                                    }
                                    message += sb.toString();
                                    if (message.length() > 0) {
                                        message = "The following priveleges are dependent on the privilege " + 
                                            DataMap.getInstance().getActionDO(actionCover.getActionPK()).getActionName().trim() + 
                                            ": " + message.substring(0, message.length() - 1) + 
                                            ".\nIf you continue, these priveleges will be removed from the role automatically." +
                                            " Continue?";
                                        // OK_OPTION and YES_OPTION share the same value in
                                        // JOptionPane, so OK proceeds, while Cancel or closing the
                                        // dialog leaves everything unchanged.
                                        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, 
                                                message, "Question", 
                                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // Checking an action first lists the required actions that are
                                // still unchecked, using the same comma-joining as above.
                                Collection<ActionDO.PK> actionPKs = 
                                    ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                        getRequiredUheckedActionPKs(actionCover); 
                                if (!actionPKs.isEmpty()) {	                                    
                                    StringBuilder sb = new StringBuilder();
                                    for (ActionDO.PK actionPK : actionPKs) {
                                        ActionDO actionDO = 
                                            DataMap.getInstance().getActionDO(actionPK);
                                        sb.append(actionDO.getActionName().trim()).append(",");
                                    }
                                    message += sb.toString(); 
                                    if (message.length() > 0) {
                                        message =  "The privilege " + 
                                            DataMap.getInstance().getActionDO(actionCover.getActionPK()).getActionName().trim() + 
                                            " requires other privileges: " + message.substring(0, message.length() - 1) +
                                            ".\nIf you continue, these priveleges will be added to the role automatically." +
                                            " Continue?";
                                        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, 
                                                message, "Question", 
                                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                                            return;
                                        }
                                    }
                                }
                            }
                            
                            // do action
                            actionCover.setChecked(!actionCover.isChecked());

                            ActionDO actionDO =
                                DataMap.getInstance().getActionDO(actionCover.getActionPK());
                            // A newly checked action checks all its required actions, and an
                            // unchecked one unchecks its dependants. These sets come from the
                            // ActionDO itself, not from the model queries used for the message.
                            Set<ActionDO.PK> hashSet = new HashSet<ActionDO.PK>();
                            if (actionCover.isChecked()) {
                                hashSet.addAll(actionDO.getRequiredActionPKs());
                            } else {
                                hashSet.addAll(actionDO.getDependantActionPKs());
                            }
                            ActionGroupModel.ActionGroupCover[] actionGroups = 
                                ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                    getActionGroups();
                            // Every cover in every group whose key is in the set takes the clicked
                            // action's new state.
                            for (ActionGroupModel.ActionGroupCover actionGroup : actionGroups) {
                                ActionGroupModel.ActionCover[] actionCovers = actionGroup.getActions();
                                for (ActionGroupModel.ActionCover actionCover1 : actionCovers) {
                                    if (hashSet.contains(actionCover1.getActionPK())) {
                                        actionCover1.setChecked(actionCover.isChecked());
                                    }
                                }
                            }
                            // Marks the form as changed and redraws the tree so the new check
                            // states show.
                            dataChanged();
                            tree.repaint();
                        }
                    }
                    else {
                        if(treePath.getLastPathComponent() instanceof
                            ActionGroupModel.ActionGroupCover) {
                            ActionGroupModel.ActionGroupCover treeNode =
                                (ActionGroupModel.ActionGroupCover)treePath.getLastPathComponent();
                            // Disabled groups ignore clicks.
                            if (treeNode.isEnabled()) {
                                String message = "";

                                // Unchecking a group lists the checked actions that depend on its
                                // members; checking it lists the unchecked actions its members
                                // require.
                                if (treeNode.isChecked()) {
                                    Collection<ActionDO.PK> actionPKs = 
                                        ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                            getDependentCheckedActionPKs(treeNode); 
                                    if (!actionPKs.isEmpty()) {	                                    
                                        StringBuilder sb = new StringBuilder();
                                        for (ActionDO.PK actionPK : actionPKs) {
                                            ActionDO actionDO = 
                                                DataMap.getInstance().getActionDO(actionPK);
                                            sb.append(actionDO.getActionName().trim()).append(",");
                                        }
                                        message += sb.toString(); 
                                        if (message.length() > 0) {
                                            message = "Some privileges from the selected group depend on: " +
                                                message.substring(0, message.length() - 1) + 
                                                ".\nIf you continue, these priveleges will be removed from the role automatically." +
                                                " Continue?";
                                            if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, 
                                                    message, "Question", 
                                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    Collection<ActionDO.PK> actionPKs = 
                                        ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                            getRequiredUheckedActionPKs(treeNode); 
                                    if (!actionPKs.isEmpty()) {	                                    
                                        StringBuilder sb = new StringBuilder();
                                        for (ActionDO.PK actionPK : actionPKs) {
                                            ActionDO actionDO = 
                                                DataMap.getInstance().getActionDO(actionPK);
                                            sb.append(actionDO.getActionName().trim()).append(",");
                                        }
                                        message += sb.toString(); 
                                        if (message.length() > 0) {
                                            message = "Some privileges from the selected group require other privileges: " + 
                                                message.substring(0, message.length() - 1) +
                                                ". \nIf you continue, these priveleges will be added to the role automatically." +
                                                " Continue?";
                                            if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, 
                                                    message, "Question", 
                                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                                                return;
                                            }
                                        }
                                    }
                                }

                                // The affected keys are taken from the model before the group is
                                // toggled, so the queries still see the old state.
                                HashSet<ActionDO.PK> hashSet = new HashSet<ActionDO.PK>();
                                if (!treeNode.isChecked()) {
                                    hashSet.addAll(
                                        ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                            getRequiredUheckedActionPKs(treeNode));
                                } else {
                                    hashSet.addAll(
                                        ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                            getDependentCheckedActionPKs(treeNode));
                                }
                                ActionGroupModel.ActionGroupCover[] actionGroups =
                                    ((ActionGroupTreeModel)tree.getModel()).getActionGroupModel().
                                        getActionGroups();
                                for(ActionGroupModel.ActionGroupCover actionGroup :
                                    actionGroups)
                                {
                                    ActionGroupModel.ActionCover[] actionCovers =
                                        actionGroup.getActions();
                                    for (ActionGroupModel.ActionCover actionCover : actionCovers) {
                                        if (hashSet.contains(actionCover.getActionPK())) {
                                            // The group has not been toggled yet, so the negation
                                            // of its current state is the state it is about to
                                            // take.
                                            actionCover.setChecked(!treeNode.isChecked());
                                        }
                                    }
                                }
                                // Flipped only after the cascade above, which relies on the old
                                // value.
                                treeNode.setChecked(!treeNode.isChecked());
                                dataChanged();
                                tree.repaint();
                            }
                        }
                    }
                }
            }//SwingUtilities.isLeftMouseButton(e)
        }//mousePressed(MouseEvent e) 
    }

    /**
     * Disables the edit action when the current user lacks ROLE_UPDATE. The null check covers
     * forms that have no edit action.
     */
    public void refreshActions() {
        if(actionEdit != null) {
            actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ROLE_UPDATE));
        }
    }
}
