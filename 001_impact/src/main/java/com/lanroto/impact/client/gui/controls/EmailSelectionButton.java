/*
 * A toolbar-style button that lets the user pick accounts in a modal table and appends their
 * e-mail addresses to a text field. On each click the listener gathers the account keys below the
 * root domain and sorts them by name. It then shows them in EmailSelectionDialog and waits for the
 * dialog to close. Afterwards it reads the cancel flag and the checked keys, looks up each account
 * in DataMap, and appends the joined addresses to the field. The button can be enabled only while
 * the current user holds ACCOUNT_VIEW, and the setEnabled override enforces that rule on every
 * later call.
 */
package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EmailSelectionButton extends JButton
{
    /**
     * Loaded once for the class and shared by every button instance.
     */
    static ImageIcon addressBookIcon = ResourceFactory.createImageIcon("/16/address-book.gif");

    public EmailSelectionButton(JTextField textField)
    {
        super("To...", addressBookIcon);
        addActionListener(new EmailButtonListener(textField));

        // The button starts disabled when there is no main frame yet or the user lacks
        // ACCOUNT_VIEW. The call setEnabled(false) never reaches the privilege check, because the
        // && in setEnabled stops at the false argument.
        if (Main.mainFrame == null ||
            !Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_VIEW))
        {
            setEnabled(false);
        }
    }

    /**
     * Enabling succeeds only while the current user holds ACCOUNT_VIEW. A request to enable
     * without that privilege, and any false request, both end as super.setEnabled(false).
     */
    public void setEnabled(boolean b)
    {
        if (b && Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ACCOUNT_VIEW))
        {
            super.setEnabled(b);
        }
        else
        {
            super.setEnabled(false);
        }
    }

    /**
     * Holds the target field and, on each click, runs the whole pick, look up and append sequence.
     */
    static class EmailButtonListener implements ActionListener
    {
        JTextField jTextField;

        public EmailButtonListener(JTextField jTextField)
        {
            this.jTextField = jTextField;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Collects the account keys below the current root domain, then orders them by account
            // name for the table.
            List<AccountDO.PK> availableAccounts = ModelUtil.selectAccountKeysDown(
                CollectionUtils.createList(new DomainDO.PK[]{Main.mainFrame.mainFrameController.rootPk}), true);
            List<? extends DataObject.PK> sortedAAccountList = ModelUtil.getSortedPKCollection(
                availableAccounts,
                new Comparator<AccountDO>()
                {
                    // Null names sort before any non-null name, and two nulls compare equal; for
                    // example (null, "Ann") gives -1 and ("Ann", null) gives 1.
                    public int compare(AccountDO o1, AccountDO o2)
                    {
                        if (o1.getName() == null || o2.getName() == null)
                        {
                            if (o1.getName() == null && o2.getName() == null)
                            {
                                return 0;
                            }
                            else
                            {
                                return ((o1.getName() == null) ? -1 : 1);
                            }
                        }
                        else
                        {
                            return o1.getName().compareTo(o2.getName());
                        }
                    }
                }
            );
            // The dialog is modal, so setVisible(true) blocks until OK or Cancel hides it. dispose
            // then releases the window while its fields stay readable.
            EmailSelectionDialog dialog = new EmailSelectionDialog((Collection) sortedAAccountList);
            dialog.setVisible(true);
            dialog.dispose();

            // dialogWasCanceled starts true, so closing the window any other way also leaves the
            // field untouched.
            if (!dialog.isDialogWasCanceled())
            {
                List<AccountDO.PK> pks = dialog.getSelectedAccountPKs();
                StringBuilder builder = new StringBuilder();

                // Joins the e-mail of each checked account with ", ", fetching each account from
                // DataMap by key; two picks give "b@y, c@z".
                for (int i = 0; i < pks.size(); i++)
                {
                    builder.append(DataMap.getInstance().getAccountDO(pks.get(i)).getEMail());

                    if (i < pks.size() - 1)
                    {
                        builder.append(", ");
                    }
                }

                String oldText = jTextField.getText();
                // A leading separator is added only when the field already holds text. So "a@x"
                // becomes "a@x, b@y, c@z", while an empty field becomes just "b@y, c@z".
                if (oldText.length() > 0)
                {
                    builder.insert(0, ", ");
                }
                jTextField.setText(oldText + builder.toString());
            }
        }
    }

    /**
     * Modal account table with checkable rows. OK stays disabled until at least one row is
     * checked, and the caller reads the cancel flag and the checked keys after the dialog closes.
     */
    static class EmailSelectionDialog extends JDialog
    {
        boolean dialogWasCanceled = true;
        List<AccountDO.PK> selectedAccountPKs;
        DOTableModel tableModel;
        ImpactTable accountTable;
        JButton buttonOK;

        public boolean isDialogWasCanceled()
        {
            return dialogWasCanceled;
        }

        public EmailSelectionDialog(Collection<AccountDO.PK> doPKs) throws HeadlessException
        {
            super(Main.mainFrame.frame, true);
            // Copies the keys into a new list and shows them with the columns of FA_ACCOUNT.
            tableModel = new DOTableModel(FA_ACCOUNT, new ArrayList<AccountDO.PK>(doPKs));
            // Keeps OK enabled exactly while the model reports one or more checked rows.
            tableModel.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    EmailSelectionDialog.this.buttonOK.setEnabled(
                        EmailSelectionDialog.this.tableModel.getCheckedCount() > 0
                    );
                }
            });
            buildDialog();
            pack();
            MainFrame.centerComponent(this);
        }

        private void buildDialog()
        {
            setTitle("Select person");
            getContentPane().setLayout(new BorderLayout());

            accountTable = new ImpactTable(tableModel, "EmailSelectionDialog");
            ImpactScrollPane productTableScrollPane = new ImpactScrollPane(accountTable);
            productTableScrollPane.setPreferredSize(new Dimension(550, 300));

            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            panel.add(productTableScrollPane, BorderLayout.CENTER);
            getContentPane().add(panel, BorderLayout.CENTER);

            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonOK = new JButton(
                new AbstractAction("OK")
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        performPressOK();
                    }
                }
            );
            // Starts with nothing checked or selected, so OK begins disabled.
            buttonOK.setEnabled(false);
            accountTable.clearSelection();
            tableModel.unselectAll();

            JButton buttonCancel = new JButton(
                new AbstractAction("Cancel")
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        EmailSelectionDialog.this.dialogWasCanceled = true;
                        EmailSelectionDialog.this.setVisible(false);
                    }
                }
            );

            buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
            buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);

            buttonsPanel.add(buttonOK);
            buttonsPanel.add(buttonCancel);

            getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        }

        /**
         * Checked rows are taken only when there are any; otherwise selectedAccountPKs keeps its
         * previous value. The flag is cleared after hiding, but the listener still reads false,
         * because the modal wait ends only after this handler returns.
         */
        private void performPressOK()
        {
            if (tableModel.getCheckedCount() > 0)
            {
                selectedAccountPKs = (List<AccountDO.PK>) tableModel.getCheckedRows();
            }

            setVisible(false);

            this.dialogWasCanceled = false;
        }

        public List<AccountDO.PK> getSelectedAccountPKs()
        {
            return selectedAccountPKs;
        }

        /**
         * Columns of the account table: name, e-mail, person name, domain name and description.
         */
        static final DOFieldRepresentation[] FA_ACCOUNT = new DOFieldRepresentation[] {
            FieldEnumeration.ACCOUNT_NAME, FieldEnumeration.ACCOUNT_EMAIL, FieldEnumeration.ACCOUNT_PERSON_NAME,
            FieldEnumeration.ACCOUNT_DOMAIN_NAME, FieldEnumeration.ACCOUNT_DESCRIPTION
        };
    }
}
