/*
 * Provides a modal step-by-step dialog in which subclasses supply the step count, titles and
 * components. rebuildForm puts the current step's component into the content panel above a shared
 * Back/Next/Cancel bar. The button handlers keep stepCounter within 0..getStepCount()-1 and call
 * rebuildForm after each press, which refreshes the title, button states and the Next/Finish
 * label. Pressing the right button on the last step calls performFinish instead of advancing. The
 * constructor only builds the bar and adds an empty content panel, so no step shows until
 * rebuildForm is first called.
 */
package com.lanroto.impact.client.gui.forms.wizard;

import com.lanroto.impact.client.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class AbstractWizardDialog extends JDialog {

    /**
     * Holds the current step's component in CENTER and the button bar in SOUTH; rebuildForm
     * empties and refills it on every step change.
     */
    JPanel contentPanel = new JPanel(new BorderLayout());
    WizardStep[] steps;
    /**
     * Zero-based index of the shown step.
     */
    int stepCounter;
    JPanel bottomPanel;
    JButton leftButton, rightButton, cancelButton;

    public AbstractWizardDialog(Frame owner) throws HeadlessException
    {
        super(owner);
        setSize(490, 370);
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The bar is built once and re-added on each rebuild; getBottomPanel also creates the
        // buttons, so an override must still assign leftButton and rightButton, which rebuildForm
        // uses.
        bottomPanel = getBottomPanel();
        getContentPane().add(contentPanel);
    }

    protected JPanel getBottomPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        leftButton = new JButton("< Back");
        leftButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftButtonDown();
            }
        });

        rightButton = new JButton("Next>");
        rightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rightButtonDown();
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonDown();
            }
        });
        leftButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        rightButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        panel.add(Box.createHorizontalGlue());
        panel.add(leftButton);
        panel.add(Box.createRigidArea(new Dimension(4, 0)));
        panel.add(rightButton);
        panel.add(Box.createRigidArea(new Dimension(13, 0)));
        panel.add(cancelButton);
        // The right-aligned FlowLayout keeps the buttons at their preferred size on the right, and
        // the 2-pixel top matte line separates the bar from the step content.
        JPanel borderPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        borderPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.LIGHT_GRAY));
        borderPanel.add(panel);
        return borderPanel;
    }

    protected void leftButtonDown() {
        if (stepCounter > 0)
            stepCounter--;
        rebuildForm();
    }

    protected void rightButtonDown() {
        // With 3 steps, a press at index 2 calls performFinish and then redraws index 2, since the
        // index is not advanced past the last step.
        if (stepCounter == (getStepCount() - 1)) {
            performFinish();
        }

        if (stepCounter < (getStepCount() - 1)) {
            stepCounter++;
        }

        rebuildForm();
    }

    protected void cancelButtonDown() {
        dispose();
    }

    protected abstract String getStepTitle(int stepCounter);

    protected abstract int getStepCount();

    protected abstract Component getStepComponent(int stepCounter);

    protected void performFinish() {

    }

    /**
     * Only this method updates the title, content and button states, so it must run after any
     * change to stepCounter or the steps. With 3 steps, index 0 disables Back and shows "Next >",
     * and index 2 shows "Finish"; with 1 step both happen at once.
     */
    protected void rebuildForm() {
        contentPanel.removeAll();
        setTitle(getStepTitle(stepCounter));
        contentPanel.add(getStepComponent(stepCounter), BorderLayout.CENTER);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        if (stepCounter == 0) {
            leftButton.setEnabled(false);
        } else
            leftButton.setEnabled(true);
        if (stepCounter == (getStepCount() - 1)) {
            rightButton.setText("Finish");
        } else
            rightButton.setText("Next >");

        // Rechecked on every rebuild so an overriding validateNextButton can block moving on from
        // a step.
        rightButton.setEnabled(validateNextButton());
        // Needed because components were swapped inside a dialog that may already be visible.
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    protected boolean validateNextButton() {
        return true;
    }

    /**
     * A 150-pixel-wide solid blue strip that keeps the default preferred height, for subclasses to
     * place beside a step's content.
     */
    protected JPanel getLeftPanel() {
        JPanel picturePanel = new JPanel();
        picturePanel.setPreferredSize(new Dimension(150, picturePanel.getPreferredSize().height));
        picturePanel.setBackground(new Color(0, 0, 200));
        return picturePanel;
    }

}
