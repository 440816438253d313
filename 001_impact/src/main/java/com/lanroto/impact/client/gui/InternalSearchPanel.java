/*
 * Swing panel that collects a search string and options and passes each Find Next press to one
 * registered SearchListener. The editable combo box and all six check boxes set the shared
 * isChanged flag whenever they are edited. The button handler reads that flag to tell the listener
 * whether to start a new search (true) or continue the previous one (false). On a new search it
 * then clears the flag and records the query at the top of the history list. While visible, the
 * panel makes its button the root pane's default so Enter presses it, and it restores the earlier
 * default when hidden.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class InternalSearchPanel extends JPanel {

    protected JCheckBox domainCheckBox;
    protected JCheckBox applianceCheckBox;
    protected JCheckBox accountCheckBox;
    protected JCheckBox firmwareCheckBox;
    protected JCheckBox matchCaseCheckBox;
    protected JCheckBox exactCheckBox;

    protected JComboBox textComboBox;

    protected JButton buttonFindNext;
    /**
     * Filled by setVisible(true) and put back by setVisible(false); stays null if the panel is
     * never shown inside a root pane.
     */
    protected JButton oldDefaultButton = null;

    /**
     * Holds a single listener, so addSearchListener replaces any earlier one rather than adding to
     * it.
     */
    protected SearchListener searchListener = null;

    boolean domainEnable;
    boolean applianceEnable;
    boolean accountEnable;
    boolean firmwareEnable;
    /**
     * Starts true so the first press is always reported as a new search.
     */
    public boolean isChanged = true;

    public InternalSearchPanel(boolean domainEnable, boolean applianceEnable, boolean accountEnable,
            boolean firmwareEnable) {
        super();
        // These flags must be set before createCheckBoxPanel runs below, because it reads them to
        // choose which categories are selectable.
        this.domainEnable = domainEnable;
        this.applianceEnable = applianceEnable;
        this.accountEnable = accountEnable;
        this.firmwareEnable = firmwareEnable;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(createInputPanel());
        add(Box.createRigidArea(new Dimension(0, 5)));
        add(createCheckBoxPanel());
        add(Box.createRigidArea(new Dimension(0, 5)));
        add(createButtonPanel());
    }

    protected Component createInputPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        final JLabel label = new JLabel("Look for: ");
        textComboBox = new JComboBox();
        // Listening on the editor's document catches every typed insert or delete, so even typing
        // and then erasing back to the old text marks the query as changed.
        textComboBox.setEditable(true);
        ((JTextField) textComboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(
                new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        isChanged = true;
                    }

                    public void removeUpdate(DocumentEvent e) {
                        isChanged = true;
                    }

                    public void changedUpdate(DocumentEvent e) {
                        isChanged = true;
                    }
                });
        panel.setPreferredSize(new Dimension(0, 20));
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(textComboBox);
        return panel;
    }

    protected Component createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        this.buttonFindNext = new JButton(ResourceFactory.getMessage("InternalSearchPanel.FindNext"));
        buttonFindNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no registered searchListener, nobody is notified.
                if (searchListener == null) {
                    return;
                }
                // Reads the editor text rather than the selected item, so text typed but not yet
                // committed to the combo box is what gets searched.
                String searchKey = ((JTextField) textComboBox.getEditor().getEditorComponent()).getText();
                // A changed query or option starts a new search and is added to the history
                if (isChanged) {
                    // An empty key sends nothing and leaves isChanged true, so the next press with
                    // real text is still treated as a new search.
                    if (!"".equals(searchKey)) {
                        searchListener.searchNext(true, searchKey, domainCheckBox.isSelected(),
                                applianceCheckBox.isSelected(), accountCheckBox.isSelected(),
                                firmwareCheckBox.isSelected(), matchCaseCheckBox.isSelected(),
                                exactCheckBox.isSelected());
                        isChanged = false;
                        // Only index 0 is compared, so repeating "abc" leaves one entry at the
                        // top, but the sequence "abc", "def", "abc" leaves three entries.
                        if (textComboBox.getItemCount() == 0) {
                            textComboBox.insertItemAt(searchKey, 0);
                        } else if (!textComboBox.getItemAt(0).equals(searchKey)) textComboBox.insertItemAt(searchKey, 0);
                    }
                } else {
                    // The key cannot be empty here: isChanged is only cleared after a non-empty
                    // search, and any edit since then would have set it again. The option states
                    // likewise match the last new search.
                    searchListener.searchNext(false, searchKey, domainCheckBox.isSelected(),
                            applianceCheckBox.isSelected(), accountCheckBox.isSelected(), firmwareCheckBox.isSelected(),
                            matchCaseCheckBox.isSelected(), exactCheckBox.isSelected());
                }
            }
        });

        panel.add(buttonFindNext);
        // Placing the button panel in the EAST slot of a BorderLayout pushes the button to the
        // right edge.
        JPanel p = new JPanel(new BorderLayout());
        p.add(panel, BorderLayout.EAST);
        return p;
    }

    protected Component createCheckBoxPanel() {
        // A single listener instance is shared by all six boxes; checking or unchecking any of
        // them marks the search as changed.
        CheckBoxListener changedListener = new CheckBoxListener();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.setBorder(
                BorderFactory.createTitledBorder(ResourceFactory.getMessage("InternalSearchPanel.SearchFor")));
        this.domainCheckBox = new JCheckBox(ResourceFactory.getMessage("InternalSearchPanel.Domain"));
        domainCheckBox.addItemListener(changedListener);
        this.applianceCheckBox = new JCheckBox(ResourceFactory.getMessage("InternalSearchPanel.Appliance"));
        applianceCheckBox.addItemListener(changedListener);
        this.accountCheckBox = new JCheckBox(ResourceFactory.getMessage("InternalSearchPanel.Account"));
        accountCheckBox.addItemListener(changedListener);
        this.firmwareCheckBox = new JCheckBox(ResourceFactory.getMessage("InternalSearchPanel.Firmware"));
        firmwareCheckBox.addItemListener(changedListener);

        // Enabled categories start selected. Disabled ones stay unselected and cannot be toggled,
        // so their flags always reach searchNext as false. The setSelected call also fires the
        // item listener, which only sets isChanged to true again.
        if (domainEnable) domainCheckBox.setSelected(true);
        else
            domainCheckBox.setEnabled(false);

        if (applianceEnable) applianceCheckBox.setSelected(true);
        else
            applianceCheckBox.setEnabled(false);

        if (accountEnable) accountCheckBox.setSelected(true);
        else
            accountCheckBox.setEnabled(false);

        if (firmwareEnable) firmwareCheckBox.setSelected(true);
        else
            firmwareCheckBox.setEnabled(false);

        panel1.add(domainCheckBox, gbc);
        panel1.add(applianceCheckBox, gbc);
        panel1.add(accountCheckBox, gbc);
        panel1.add(firmwareCheckBox, gbc);

        JPanel panel2 = new JPanel(new BorderLayout());
        JPanel panel21 = new JPanel(new GridBagLayout());
        panel2.add(panel21, BorderLayout.NORTH);
        panel2.setBorder(
                BorderFactory.createTitledBorder(ResourceFactory.getMessage("InternalSearchPanel.Options")));
        this.matchCaseCheckBox = new JCheckBox(ResourceFactory.getMessage("InternalSearchPanel.MatchCase"));
        matchCaseCheckBox.addItemListener(changedListener);
        this.exactCheckBox = new JCheckBox(ResourceFactory.getMessage("InternalSearchPanel.Exact"));
        exactCheckBox.addItemListener(changedListener);
        panel21.add(matchCaseCheckBox, gbc);
        panel21.add(exactCheckBox, gbc);

        // A fixed width of 2 replaces REMAINDER so the two titled groups share one row instead of
        // each ending its row.
        gbc.gridwidth = 2;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(panel1, gbc);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(panel2, gbc);
        return panel;
    }

    public void addSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void setVisible(boolean aFlag) {
        // When the panel is not yet inside a window, getRootPane returns null, and the default
        // button is neither saved nor restored.
        super.setVisible(aFlag);
        if (aFlag) {
            if (getRootPane() != null) {
                // If the panel is shown twice without being hidden in between, the second call
                // records buttonFindNext itself as the earlier default.
                oldDefaultButton = getRootPane().getDefaultButton();
                getRootPane().setDefaultButton(buttonFindNext);
            }
        } else if (getRootPane() != null) {
            getRootPane().setDefaultButton(oldDefaultButton);
        }
    }

    /**
     * After this call, Find Next presses return at once without searching.
     */
    public void removeSearchListener() {
        this.searchListener = null;
    }

    class CheckBoxListener implements ItemListener {
        /**
         * Fires on both selection and deselection, so toggling a box off and back on still counts
         * as a change.
         */
        public void itemStateChanged(ItemEvent e) {
            isChanged = true;
        }
    }

    /**
     * Standalone demo with domain and appliance enabled and account and firmware disabled. No
     * listener is registered, so Find Next does nothing.
     */
    public static void main(String[] argv) {
        final JFrame frame = new JFrame("Find");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(300, 300);
        Container container = frame.getContentPane();
        container.add(new InternalSearchPanel(true, true, false, false));
        frame.pack();
        frame.setVisible(true);
    }
}
