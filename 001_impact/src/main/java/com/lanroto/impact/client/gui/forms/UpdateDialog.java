/*
 * Shows the progress of an update in a modeless dialog and drives an Updater through the
 * UpdateProgress callbacks. The constructor registers the dialog as the updater's progress
 * listener, fixes a 330x180 size, centres the dialog and builds a column holding a status label, a
 * progress bar, a detail label and a Cancel button. The update starts on the first paint, so it
 * begins only once the dialog is drawn. The updater then reports through progress and complete,
 * and both hand their Swing changes to the event dispatch thread. Calling setVisible(false) stops
 * the updater.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.transport.TransportImpl;
import com.lanroto.impact.client.update.UpdateException;
import com.lanroto.impact.client.update.UpdateProgress;
import com.lanroto.impact.client.update.Updater;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class UpdateDialog extends JDialog implements UpdateProgress {

    JProgressBar progressBar;
    JLabel commonInfo;
    JLabel detailInfo;
    Updater updateManager;
    /**
     * Stays false until the first paint and guards start, so the update begins once even though
     * paint runs many times.
     */
    private boolean firstPaint;

    public UpdateDialog(Frame owner, Updater updateManager) throws HeadlessException {
        super(owner, "Updating Console");
        this.updateManager = updateManager;
        // This registration must happen before start is called from paint so that the updater's
        // callbacks reach this dialog. Note that it hands out this before the form is built.
        updateManager.setUpdateProgress(this);
        setSize(new Dimension(330, 180));
        setResizable(false);
        MainFrame.centerComponent(this);

        getContentPane().add(buildForm());
    }

    protected Container buildForm() {
        // initialize panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0f;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.insets.top = 10;
        gbc.fill = GridBagConstraints.BOTH;

        ImageIcon icon = ResourceFactory.createImageIcon("/32/update.gif");

        commonInfo = new JLabel("Downloading files", icon, SwingConstants.LEFT);

        panel.add(commonInfo, gbc);

        gbc.gridy = 1;
        gbc.insets.top = 7;
        gbc.insets.bottom = 7;

        // With a range of 0 to 100, progress values are percentages, and the bar's model clamps
        // any value outside that range.
        progressBar = new JProgressBar(0, 100);

        panel.add(progressBar, gbc);

        gbc.gridy = 2;
        // These initial texts stay shown until the first progress callback replaces them.
        detailInfo = new JLabel("Trying to connect");
        panel.add(detailInfo, gbc);

        // prepare buttons' panel
        gbc.gridy = 3;

        gbc.weighty = 0;
        panel.add(getButtonsPanel(), gbc);

        return panel;

    }

    @Override
    public void setVisible(boolean b) {
        // Any hide, including the ones in complete and in the start-failure path of paint, stops
        // the updater once the window has been hidden.
        super.setVisible(b);
        if (!b) {
            updateManager.stop();
        }
    }

    @Override
    public void paint(Graphics g) {
        // paint runs on the event dispatch thread, so start is called there. If start throws, the
        // dialog is hidden (which calls stop), and the reason appears in a message over the main
        // frame.
        super.paint(g);
        // the update is started once, on the first paint of the dialog
        if (!firstPaint) {
            firstPaint = true;
            try {
                updateManager.start();
            } catch (UpdateException e) {
                setVisible(false);
                JOptionPane.showMessageDialog(Main.mainFrame.frame, "Update failed. Reason: "
                        + e.getMessage());
            }
        }
    }

    public JPanel getButtonsPanel() {
        JPanel container = new JPanel();
        JPanel buttonsPanel = new JPanel(new BorderLayout());

        // Cancel stops the updater explicitly before disposing the dialog.
        JButton buttonReset = new JButton(new AbstractAction("Cancel") {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateManager.stop();
                dispose();
            }
        });
        buttonReset.setPreferredSize(
                MainFrame.PREFFERD_BUTTON_SIZE);
        container.add(buttonReset);

        buttonsPanel.add(container, BorderLayout.EAST);
        return buttonsPanel;
    }

    @Override
    public void progress(final int procent, final String commonInfoText, final String detailInfoText) {
        // invokeLater runs these bar and label updates on the event dispatch thread, whatever
        // thread calls progress.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                progressBar.setValue(procent);
                commonInfo.setText(commonInfoText);
                detailInfo.setText(detailInfoText);
            }
        });
    }

    @Override
    public void complete(final boolean successful, final String details) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
                ((TransportImpl) Main.transport).weAreWaitingForAnAnswer = false;
                JOptionPane.showMessageDialog(Main.mainFrame.frame, successful
                        ? "Update is completed successfully. Please, restart the console."
                        : "Update failed. Reason: " + details);
            }
        });
    }
}
