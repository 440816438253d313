/*
 * Swing panel with three check boxes that choose whether primary, disabled and suspended accounts
 * are shown, plus Apply and Reset buttons. Apply passes the current box states to the single
 * registered AccountTreeFilterListener. Reset first reselects all three boxes and then does the
 * same. Changing a box notifies no one and only sets isChanged. All labels are looked up through
 * ResourceFactory message keys.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AccountTreeFilterPanel extends JPanel {

    protected JCheckBox primaryAccountCheckBox;
    protected JCheckBox disabledAccountCheckBox;
    protected JCheckBox suspendedAccountCheckBox;
    protected JButton applyButton;
    protected JButton resetButton;

    /**
     * Holds at most one listener; addFilterListener replaces any earlier one.
     */
    protected AccountTreeFilterListener filterListener = null;

    /**
     * Starts true and is only ever set to true within this class.
     */
    boolean isChanged = true;

    /**
     * Stacks the boxes, a 5-pixel gap and the buttons vertically.
     */
    public AccountTreeFilterPanel() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(createCheckBoxPanel());
        add(Box.createRigidArea(new Dimension(0, 5)));
        add(createButtonPanel());
    }

    protected Component createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        applyButton = new JButton(ResourceFactory.getMessage("AccountTreeFilterPanel.Apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Apply and Reset notify a registered listener. With none, nobody is notified.
                if (filterListener != null) {
                    filterListener.filterChanged(primaryAccountCheckBox.isSelected(), disabledAccountCheckBox.isSelected(), suspendedAccountCheckBox.isSelected());
                }
            }
        });
        resetButton = new JButton(ResourceFactory.getMessage("AccountTreeFilterPanel.Reset"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Restores the same all-selected state that createCheckBoxPanel starts with, then
                // notifies the listener.
                primaryAccountCheckBox.setSelected(true);
                disabledAccountCheckBox.setSelected(true);
                suspendedAccountCheckBox.setSelected(true);
                if (filterListener != null) {
                    filterListener.filterChanged(primaryAccountCheckBox.isSelected(), disabledAccountCheckBox.isSelected(), suspendedAccountCheckBox.isSelected());
                }
            }
        });

        panel.add(applyButton);
        panel.add(resetButton);

        // Placing the button row at EAST of a BorderLayout right-aligns it.
        JPanel p = new JPanel(new BorderLayout());
        p.add(panel, BorderLayout.EAST);
        return p;
    }

    protected Component createCheckBoxPanel() {

        // One listener instance is shared by all three boxes.
        CheckBoxListener changedListener = new CheckBoxListener();

        primaryAccountCheckBox = new JCheckBox(ResourceFactory.getMessage("AccountTreeFilterPanel.PrimaryAccounts"));
        primaryAccountCheckBox.addItemListener(changedListener);

        disabledAccountCheckBox = new JCheckBox(ResourceFactory.getMessage("AccountTreeFilterPanel.DisabledAccounts"));
        disabledAccountCheckBox.addItemListener(changedListener);

        suspendedAccountCheckBox = new JCheckBox(ResourceFactory.getMessage("AccountTreeFilterPanel.SuspendedAccounts"));
        suspendedAccountCheckBox.addItemListener(changedListener);

        // The listeners are attached before these calls, so each selection fires itemStateChanged
        // and sets isChanged.
        primaryAccountCheckBox.setSelected(true);
        disabledAccountCheckBox.setSelected(true);
        suspendedAccountCheckBox.setSelected(true);

        // A 2x2 grid holding three boxes leaves the fourth cell empty; rows are 3 pixels apart.
        JPanel panel = new JPanel(new GridLayout(2, 2, 0, 3));
        panel.setBorder(BorderFactory.createTitledBorder(ResourceFactory.getMessage("AccountTreeFilterPanel.Show")));

        panel.add(primaryAccountCheckBox);
        panel.add(disabledAccountCheckBox);
        panel.add(suspendedAccountCheckBox);

        return panel;
    }

    class CheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            isChanged = true;
        }
    }

    public void addFilterListener(AccountTreeFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void removeFilterListener() {
        this.filterListener = null;
    }

    /**
     * Standalone demo with no listener registered, so Apply and Reset notify nobody. pack()
     * replaces the 300x300 size with the preferred size.
     */
    public static void main(String[] argv) {
        JFrame frame = new JFrame("Filter");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(300, 300);
        Container container = frame.getContentPane();
        container.add(new AccountTreeFilterPanel());
        frame.pack();
        frame.setVisible(true);
    }
}
