/*
 * Runs the subclass's executeTask on a single-thread executor while the calling thread waits up to
 * cancelAppearDelay milliseconds. If the task ends first, no dialog is shown. Otherwise a modal
 * dialog with the label text, an animated progress image and an optional Cancel button stays up
 * until the task ends or Cancel is pressed. The two threads coordinate on the dialog's monitor
 * through two one-element boolean arrays. run returns OK_OPTION unless Cancel was pressed, and any
 * failure of the task is kept for getException. The setters only take effect if called before run,
 * because run reads them while building the dialog.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.ExceptionUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class ExecutionWithProgressDialog {
    public static final int CANCEL_APPEAR_DELAY = 1000;
    private Exception exception;
    /**
     * Only the Cancel button changes this to CANCEL_OPTION; otherwise run returns OK_OPTION.
     */
    private int result = JOptionPane.OK_OPTION;
    private int cancelAppearDelay = CANCEL_APPEAR_DELAY;
    private boolean isUseCancelButton = true;
    private boolean isUndecoratedDialog = true;

    protected JFrame owner;

    public ExecutionWithProgressDialog() {
    }

    /**
     * @return result of execution (constants JOptionPane.CANCEL_OPTION, JOptionPane.OK_OPTION).
     */
    public int run() {
        //create dialog
        final JDialog longOperationCancelDialog = new JDialog(Main.mainFrame.frame, true);
        longOperationCancelDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Records which side reached the monitor first. The task thread sets it when it finishes
        // before the caller gives up waiting; the caller sets it when the delay runs out first.
        // Whichever side then finds it already true knows the other has passed.
        final boolean[] flag = new boolean[1];
        // Set by componentShown, so the task thread only waits for the show event when the dialog
        // has not appeared yet.
        final boolean[] alreadyVisible = new boolean[1];

        // With one worker thread, shutdownNow from Cancel interrupts exactly the running task, and
        // isShutdown tells the task afterwards that it was cancelled.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();

        longOperationCancelDialog.getContentPane().setLayout(new BorderLayout());
        JLabel operationInProgressLabel = new JLabel(getLabelText());


        operationInProgressLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        longOperationCancelDialog.getContentPane().add(operationInProgressLabel, BorderLayout.NORTH);
        JLabel progresBar = new JLabel(ResourceFactory.createImageIcon("/progbar.gif"));
        progresBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        longOperationCancelDialog.getContentPane().add(progresBar, BorderLayout.CENTER);
        longOperationCancelDialog.setTitle(getTitle());

        if (isUseCancelButton) {
            JButton cancelButton = new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    synchronized (longOperationCancelDialog) {
                        // Interrupts the task thread; hiding the modal dialog lets the blocked
                        // setVisible(true) in run return with CANCEL_OPTION.
                        executorService.shutdownNow();
                        result = JOptionPane.CANCEL_OPTION;
                        longOperationCancelDialog.setVisible(false);
                    }
                }
            });
            cancelButton.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
            JPanel cancelButtonPanel = new JPanel(new BorderLayout());
            cancelButtonPanel.add(cancelButton, BorderLayout.EAST);
            cancelButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
            longOperationCancelDialog.getContentPane().add(cancelButtonPanel, BorderLayout.SOUTH);
        }

        longOperationCancelDialog.setUndecorated(isUndecoratedDialog);
        longOperationCancelDialog.setResizable(false);
        // The close box is ignored, so the dialog ends only when the task finishes or Cancel is
        // pressed.
        longOperationCancelDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        longOperationCancelDialog.pack();

        // wakes the task thread waiting for the dialog to become visible
        longOperationCancelDialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                synchronized (longOperationCancelDialog) {
                    longOperationCancelDialog.notifyAll();
                    alreadyVisible[0] = true;
                }
            }
        });

        longOperationCancelDialog.setLocationRelativeTo(longOperationCancelDialog.getOwner());

        Runnable r = new Runnable() {
            public void run() {
                try {
                    executeTask();
                    // After a cancel, the stored exception becomes an InterruptedException even if
                    // executeTask returned normally.
                    if (executorService.isShutdown()) throw new InterruptedException();
                } catch (Exception e) {
                    exception = e;
                }
                synchronized (longOperationCancelDialog) {
                    // A true flag means the caller has already committed to showing the dialog, so
                    // the task thread must hide it; otherwise setting the flag tells the caller to
                    // skip the dialog.
                    if (flag[0]) {
                        if (!alreadyVisible[0]) {
                            try {
                                // Waits for the show event, so the queued hide cannot run before
                                // setVisible(true) and leave the dialog open forever.
                                longOperationCancelDialog.wait();
                            } catch (InterruptedException e) {
                                ExceptionUtils.ignoreThrowable(e);
                            }
                        }
                        // Hidden on the event thread: hiding it here, under the dialog's own monitor, deadlocks
                        // with the event thread, which takes that monitor under the AWT tree lock.
                        SwingUtilities.invokeLater(() -> longOperationCancelDialog.setVisible(false));
                    } else flag[0] = true;
                    // Wakes the caller from its timed wait so it need not sit out the whole delay.
                    longOperationCancelDialog.notifyAll();
                }
            }
        };

        executorService.submit(r);

        boolean tooLateForCancelDialog = false;
        synchronized (longOperationCancelDialog) {
            try {
                // Example with a 1000 ms delay. If the task takes 200 ms, it sets the flag at 200
                // ms and notifies; the caller wakes, sees the flag and skips the dialog. If the
                // task takes 3000 ms, the caller times out at 1000 ms, sets the flag and shows the
                // dialog, and the task hides it at 3000 ms.
                if (!flag[0]) longOperationCancelDialog.wait(cancelAppearDelay);
            } catch (InterruptedException e) {
                ExceptionUtils.ignoreThrowable(e);
            }
            if (!flag[0]) flag[0] = true;
            else {
                tooLateForCancelDialog = true;
                longOperationCancelDialog.notifyAll();
            }
        }
        if (!tooLateForCancelDialog) {
            // Blocks, since the dialog is modal, until the task or Cancel hides it; dispose then
            // frees the window.
            longOperationCancelDialog.setVisible(true);
            longOperationCancelDialog.dispose();
        }
        // Lets the worker thread end once the task is done; after a cancel the executor is already
        // shut down.
        executorService.shutdown();
        return result;
    }

    /**
     * @return text for some label in the modal dialog which appears
     *         after <code>cancelAppearDelay</code> milliseconds when operation executing.
     */
    protected abstract String getLabelText();

    /**
     * @return title for dialog shown while operation executing.
     */
    protected abstract String getTitle();

    /**
     * body of current operation for executing.
     */
    protected abstract void executeTask() throws Exception;

    /**
     * @return time in millisecond from start of task executing to visualization of modal
     *         window with cancel options.
     */
    public int getCancelAppearDelay() {
        return cancelAppearDelay;
    }

    /**
     * The value goes to Object.wait. A negative value makes run throw IllegalArgumentException.
     * Zero waits until the task's notify, so the dialog is skipped.
     */
    public void setCancelAppearDelay(int cancelAppearDelay) {
        this.cancelAppearDelay = cancelAppearDelay;
    }

    /**
     * Holds whatever executeTask threw, or an InterruptedException after a cancel; it is null
     * after a normal finish. It is written on the worker thread.
     */
    public Exception getException() {
        return exception;
    }

    public boolean isUseCancelButton() {
        return isUseCancelButton;
    }

    public void setUseCancelButton(boolean useCancelButton) {
        isUseCancelButton = useCancelButton;
    }

    public boolean isUndecoratedDialog() {
        return isUndecoratedDialog;
    }

    public void setUndecoratedDialog(boolean undecoratedDialog) {
        isUndecoratedDialog = undecoratedDialog;
    }
}
