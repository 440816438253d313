package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The SplashScreen class simply displays a window
 * with a picture and a progress bar.
 */
public class SplashScreen extends JWindow implements Runnable {

    private JProgressBar progressBar;

    /**
     * Sum of all showStatus increments. The shutdown hook reads it when the program exits.
     */
    private int currentPossition = 0;

    private volatile boolean completed = false;

    /**
     * Constructor that creates a JWindow containing both the progress
     * bar and the cool picture (which is passed in).
     *
     * @param coolPicture The cool Icon.
     * @param string the message initially shown in the progress bar
     */
    public SplashScreen(Icon coolPicture, String string) {

        JPanel panelForBorder = new JPanel();

        panelForBorder.setBackground(Color.white);
        panelForBorder.setLayout(null);

        // The hook below stores the progress actually reached, so the next start scales the bar to
        // it. If the steps added up to 85 against a maximum of 100, the next run uses 85 and the
        // bar ends full.
        int maxValue = Configuration.getSplashScreenProgressBarMax();

        // These defaults are set before the bar is created so that its UI picks them up. They are
        // global and also apply to progress bars created later.
        UIManager.getDefaults().putDefaults(new Object[] {
                "ProgressBar.selectionForeground",
                new Color(114, 152, 173),
                "ProgressBar.selectionBackground",
                new Color(216, 234, 246),
                "ProgressBar.font",
                new Font("Tahoma", Font.BOLD, 9)
                            });

        progressBar = new JProgressBar(0, maxValue);

        progressBar.setBorderPainted(false);
        progressBar.setStringPainted(true);
        progressBar.setString(string);
        // The null layout needs absolute bounds. With an icon 400 pixels wide, the bar spans x =
        // 181 to 398, 2 pixels short of the right edge.
        progressBar.setBounds(181, 110, coolPicture.getIconWidth() - 183, 10);
        progressBar.setForeground(new Color(216, 234, 246));
        progressBar.setOpaque(false);

        panelForBorder.add(progressBar);

        Insets insets = panelForBorder.getInsets();

        JLabel iconLabel = new JLabel(coolPicture);

        iconLabel.setBounds(insets.left, insets.top, coolPicture.getIconWidth(),
                coolPicture.getIconHeight() - 1);

        iconLabel.setBorder(BorderFactory.createLineBorder(Color.gray));

        panelForBorder.add(iconLabel);

        // get the size needed and set window to that size
        panelForBorder.setPreferredSize(new Dimension(coolPicture.getIconWidth(),
                coolPicture.getIconHeight()));

        getContentPane().add(panelForBorder);

        // register shutdown hook that stores the reached progress as the next maximum
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    public void run() {
                        // The value is written only when startup finished and it differs from the
                        // maximum read at start.
                        if (completed && currentPossition != maxValue)
                            Configuration.setSplashScreenProgressBarMax(currentPossition);
                    }
                }));
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // pack must run first so that getSize returns the real size. A 400x300 window on a
            // 1280x1024 screen is placed at (440, 362).
            pack();
            Dimension windowSize = getSize();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            // set the splash screen to appear in the middle of the
            // screen.
            setBounds((screenSize.width - windowSize.width) / 2,
                    (screenSize.height - windowSize.height) / 2, windowSize.width,
                    windowSize.height);
        }
        super.setVisible(visible);
    }

    /**
     * Is to be called primarily by external classes to update
     * the status within the SplashWindow progress bar.
     * Does nothing while the window is not visible.
     *
     * @param taskname The name value that will be placed in
     * the progress bar
     *
     * @param percent  The amount added to the current progress
     *
     */
    public void showStatus(String taskname, int percent) {
        if (isVisible()) {
            // Progress only accumulates while the window is visible, so calls made before run are
            // dropped. The sum at call time is passed on, not read later on the event thread.
            currentPossition += percent;
            SwingUtilities.invokeLater(new UpdateStatus(taskname, currentPossition));
        }
    }

    public void close() {
        if (isVisible()) {
            // Hiding and disposal are queued on the event thread, after any pending status
            // updates. Nothing happens if the window is already hidden.
            completed = true;
            SwingUtilities.invokeLater(new CloseSplashScreen());
        }
    }

    /**
     * To call after instantiation of this class.
     */
    public void run() {
        setVisible(true);
    }

    /**
     * Class to handle updating the status and progress bar. Uses the
     * invokeLater() method in SwingUtilities to update the progress bar
     * in a thread-safe manner. This follows the threading rules.
     */
    private class UpdateStatus implements Runnable {

        private String message;

        private int value;

        /**
         * The constructor sets the variables according to the values
         * that are passed into the parameters.
         */
        public UpdateStatus(String status, int pc) {
            message = status;
            value = pc;
        }

        /**
         * When invokeLater is called, it calls this method to update the
         * visuals. Simply updated the progress bar in a thread safe manner.
         */
        public void run() {
            progressBar.setValue(value);
            progressBar.setString(message);
        }
    }

    /**
     * Closes and disposes of itself.
     * Again, follows the invokeLater() method.
     */
    private class CloseSplashScreen implements Runnable {
        public void run() {
            // This goes through the override, which skips centering when hiding.
            setVisible(false);
            dispose();
        }
    }
}
