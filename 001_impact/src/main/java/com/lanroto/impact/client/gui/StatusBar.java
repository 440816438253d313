/*
 * Runs the client's status bar: a wide status label on the left for messages, errors and grid row
 * counts, and a 630-pixel strip on the right with info, login, loading or server, connection and
 * server-time cells. showMessage, showCount and showError all go through setStatus, which marks
 * the status as fresh and notifies a daemon thread that restores the plain "Status" text about a
 * minute after the last update. Errors are kept in lastErrorExceptions so that a double-click on
 * the status label can show their stack traces. The redrawing and replaceable flags, together with
 * an application-wide key and mouse listener, decide whether a row count may overwrite what is
 * shown.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.forms.TextViewDialog;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class StatusBar extends JPanel {
    protected final JPanel statusPanel = new JPanel();
    protected final JPanel messagePanel = new JPanel();
    protected final JPanel connectionPanel = new JPanel();
    protected final JPanel infoPanel = new JPanel();
    protected final JPanel loadingPanel = new JPanel();
    protected final JPanel servertimePanel = new JPanel();
    protected final ImageIcon statusIcon = ResourceFactory.createImageIcon("/16/status.gif");    
    protected final ImageIcon infoIcon = ResourceFactory.createImageIcon("/16/info.gif");
    protected final ImageIcon loadingIcon = ResourceFactory.createImageIcon("/progbar.gif");
    protected final ImageIcon errorIcon = ResourceFactory.createImageIcon("/16/error.gif");
    protected final ImageIcon serverIcon = ResourceFactory.createImageIcon("/16/server.gif");
    
	private final JLabel statusLabel = new JLabel();    
    public final JLabel infoLabel = new JLabel();
    public final JLabel loadingLabel = new JLabel();
    public final JLabel messageLabel = new JLabel();
    public final JLabel connectionLabel = new JLabel();    	
    public final JLabel servertimeLabel = new JLabel();    	

    protected TextViewDialog errorDialog;    
    /**
     * Exceptions behind the current status text; null while a plain message is shown, and then a
     * double-click on the status label does nothing.
     */
    protected Exception[] lastErrorExceptions;
    /**
     * Read and written only while holding the statusLabel monitor; setStatus sets it false, and
     * the reset thread sets it true after one quiet wait and clears the status on the following
     * timeout.
     */
    private boolean isNeccessaryResetStatus = true;
    /**
     * redrawing is true while redraw runs; replaceable is true when a row count may overwrite the
     * status during a redraw.
     */
    private boolean redrawing, replaceable;
    /**
     * Lets setConnectionURL leave the loading animation in place instead of swapping it for the
     * server icon.
     */
    private boolean loadingIconVisible;
    private boolean isConnected;

    private static final Logger LOGGER = Logger.getLogger(StatusBar.class.getName());
	
	/**
	 * Paints the info label synchronously instead of queuing a repaint, so new info text shows
	 * even while the caller keeps the event thread busy.
	 */
	public void repaintInfo() {
		infoLabel.paintImmediately(infoLabel.getVisibleRect());
	}    

    public void showMessage(String message) {
        // A null message clears the text and shows the neutral status icon instead of the info
        // icon.
        setStatus(message, message, message == null ? statusIcon : infoIcon);    
        // Dropping the stored errors turns off the double-click details for this message.
        lastErrorExceptions = null;
    }        

    /**
     * A grid's row count. In a redraw the console starts itself it replaces only a row count, or what an earlier
     * user action showed.
     */
    public void showCount(String count) {
        // During a redraw, a message or error from the user's own action stays; outside a redraw a
        // count is always shown.
        if (redrawing && !replaceable)
            return;
        showMessage(count);
        // setStatus has just cleared the flag; setting it again lets the next count replace this
        // one, for example when a grid is refreshed twice in one redraw.
        replaceable = true;
    }

    /** Runs a redraw the console starts itself: the message or error the user action in progress showed stays. */
    public void redraw(Runnable redraw) {
        // The previous value is restored rather than false, so a nested redraw call leaves the
        // outer one still marked as redrawing.
        boolean outer = redrawing;
        redrawing = true;
        try {
            redraw.run();
        } finally {
            redrawing = outer;
        }
    }
    
    public void setLoadingIconVisible(boolean visible) {
        // When the animation is hidden, the cell falls back to the server icon if connected, or to
        // no icon.
        loadingIconVisible = visible;
        loadingLabel.setIcon(visible ? loadingIcon : (isConnected ? serverIcon : null));
    }

    public void setConnectionURL(String description, String tip) {
        // A null tip means no connection, as passed by showDisconnectedConnectionState.
        isConnected = tip != null;
        loadingLabel.setText(description);
        loadingLabel.setToolTipText(tip);
        // The loading animation has priority; the server icon appears once
        // setLoadingIconVisible(false) is called.
        if(!loadingIconVisible)
            loadingLabel.setIcon(isConnected ? serverIcon : null);
    }
    
    public void showError(String message, Exception e) {
        String tip = "";
		// Only a SystemException gets a tooltip and cause detail; any other exception leaves the
		// tooltip empty and the message unchanged.
		if (e instanceof SystemException) {
			SystemException systemException = (SystemException)e;
            tip = e.getMessage() + "(" + systemException.getExtraDetails() + ")";                    			

			Throwable cause = systemException.getCause();
			// A RemoteException is unwrapped one level so the text comes from its own cause; if it
			// has none, nothing is appended.
			if (cause instanceof RemoteException)
				cause = cause.getCause();

			// Example: message "Save failed" with a cause message "timeout" shows "Save failed
			// [timeout]".
			if (cause != null)
			    message += " [" + cause.getMessage() + "]";
        }
        setStatus(message,
                tip,
                errorIcon);
        // Kept for the double-click details dialog.
        lastErrorExceptions = new Exception[] {e};
        LOGGER.log(Level.SEVERE, "", e);
    }
    
    public void showError(String message, Exception[] e) {
        // A single exception takes the richer single-error path; the array itself must not be
        // null, since its length is read first.
        if (e.length == 1) {
            showError(message, e[0]);
        } else {
            // An empty array also lands here and reports "There are 0 error(s)".
            setStatus(
                message,
                "There are " + e.length + " error(s)",
                errorIcon);
            lastErrorExceptions = e;
            for (Exception ex : e) {
                LOGGER.log(Level.SEVERE, "", ex);
            }
        }
    } 

    public void showConnectionState(ImageIcon icon, String description, String tip) {
		connectionLabel.setIcon(icon);
		connectionLabel.setText(description);
        connectionLabel.setToolTipText(tip);        
    }

    public void showServerTime(String time) {
		servertimeLabel.setText(time);
    }
    
    public void showLogin(Icon icon, String description, String tip) {
		messageLabel.setIcon(icon);
		messageLabel.setText(description);
        messageLabel.setToolTipText(tip);
    }

    /**
     * Also called by the constructor, so the bar starts disconnected with an empty loading cell.
     */
    public void showDisconnectedConnectionState() {
        showConnectionState(null, "Disconnected", null);
        setConnectionURL("", null);
    }
    
    public StatusBar() {
        setPreferredSize(new Dimension(1, 22));
        
        Border panelBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),BorderFactory.createLineBorder(Color.DARK_GRAY));
        statusPanel.setBorder(panelBorder);
        messagePanel.setBorder(panelBorder);
        infoPanel.setBorder(panelBorder);                
        connectionPanel.setBorder(panelBorder);
        loadingPanel.setBorder(panelBorder);
        servertimePanel.setBorder(panelBorder);
        
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        statusPanel.setLayout(new BorderLayout());
        statusPanel.add(statusLabel, BorderLayout.WEST);
        statusLabel.setPreferredSize(new Dimension(500, 10));        
        statusLabel.setText("Status");
        statusLabel.setIcon(statusIcon);  
        statusLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (lastErrorExceptions == null)
                    return;

                // Only a double-click opens the details, and each one rebuilds the text from the
                // exceptions stored at that moment.
                if (e.getClickCount() == 2) {
                    ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                    PrintStream printStream = new PrintStream(arrayOutputStream);
                    // All stack traces go into one text, headed "Exception 0", "Exception 1" and
                    // so on.
                    for (int i = 0; i < lastErrorExceptions.length; i++)  {
                        printStream.println("\nException " + i);
                        Exception lastErrorException = lastErrorExceptions[i];
                        lastErrorException.printStackTrace(printStream);
                    }

                    JButton buttonOK = new JButton(new AbstractAction("OK") {
                        public void actionPerformed(ActionEvent e) {
                            errorDialog.setVisible(false);
                        }
                    });
                    buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
                    final JButton[] buttons = {buttonOK};
                    errorDialog = new TextViewDialog("Last error details", arrayOutputStream.toString(), buttons);
                    errorDialog.setVisible(true);
                    // dispose runs as soon as setVisible returns; the field keeps the dialog so
                    // the OK button's action can hide it.
                    errorDialog.dispose();
                }
            }
        });

        infoLabel.setIcon(infoIcon);               
        infoLabel.setText("Info");
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        infoPanel.setLayout(new BorderLayout());        
        infoPanel.add(infoLabel, BorderLayout.CENTER);

        loadingLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        loadingPanel.setLayout(new BorderLayout());        
        loadingPanel.add(loadingLabel, BorderLayout.CENTER);
        loadingLabel.setVisible(true);
        
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        messageLabel.setText("");
        messagePanel.setLayout(new BorderLayout());
        messagePanel.add(messageLabel, BorderLayout.WEST);
        messageLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {                
                if (e.getClickCount() == 2) 
                    Main.mainFrame.mainFrameController.details();
            }
        });

        // a key or mouse button pressed starts a new user action
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            // The listener is registered with the toolkit, not this bar, so a click or key press
            // anywhere in the application lets the next row count replace an error or message.
            if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == KeyEvent.KEY_PRESSED)
                replaceable = true;
        }, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

        // Sets isConnected false and the connection cell to "Disconnected" before the labels are
        // placed.
        showDisconnectedConnectionState();
        connectionLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        connectionPanel.setLayout(new BorderLayout());
        connectionPanel.add(connectionLabel, BorderLayout.CENTER);                

        servertimeLabel.setIcon(null);        
        servertimeLabel.setText("");
        servertimeLabel.setToolTipText("Server time");
        servertimeLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        servertimePanel.setLayout(new BorderLayout());
        servertimePanel.add(servertimeLabel, BorderLayout.EAST);
        
        setLayout(new BorderLayout());
        add(statusPanel, BorderLayout.CENTER);
        
        // Four equal columns: info, login message, loading or server, and a nested pair for
        // connection and server time.
        JPanel rightPanels = new JPanel(new GridLayout(1, 4, 0, 4));
        rightPanels.setMinimumSize(new Dimension(630, 22));  
        rightPanels.setMaximumSize(new Dimension(630, 22));  
        rightPanels.setPreferredSize(new Dimension(630, 22));  
        
        rightPanels.add(infoPanel);
        rightPanels.add(messagePanel);
        rightPanels.add(loadingPanel);

        JPanel right2Panels = new JPanel(new GridLayout(1, 2, 0, 4));
        right2Panels.setMinimumSize(new Dimension(100, 10));

        right2Panels.setMaximumSize(new Dimension(100, 10));
        right2Panels.setPreferredSize(new Dimension(100, 10));

        right2Panels.add(connectionPanel);
        right2Panels.add(servertimePanel);
        
        rightPanels.add(right2Panels);
        add(rightPanels, BorderLayout.EAST);

      
       final Thread updateStatusThread = new Thread(new Runnable() {
            public void run() {                
                try {
                    while (true) {                        
                        synchronized (statusLabel) {
                            // Waits up to 60 seconds; a notify from setStatus ends the wait early.
                            statusLabel.wait(60000);                                                         
                            // Trace: setStatus sets the flag false and notifies; the thread wakes,
                            // sees false, sets it true and waits again; if no update arrives
                            // within 60 seconds it wakes with true and resets the label. A message
                            // thus stays about 60 seconds after its last update, or up to about
                            // 120 if the notify comes while the thread is not waiting.
                            if (isNeccessaryResetStatus) {                                        
                                // Label changes are handed to the event thread, while the flag is
                                // changed here under the lock.
                                SwingUtilities.invokeLater(() -> {
                                    statusLabel.setText("Status");                                    
                                    statusLabel.setToolTipText("");                                    
                                    statusLabel.setIcon(statusIcon);
                                });
                                // After a reset, the next timeout only re-arms the flag, so an
                                // idle bar is reset again every second minute.
                                isNeccessaryResetStatus = false;
                            } else {
                                isNeccessaryResetStatus = true;
                                continue;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        });
        // As a daemon it never keeps the JVM alive; an interrupt ends the loop.
        updateStatusThread.setDaemon(true);
        updateStatusThread.start();
    }

    /**
     * Every status update passes through here, so each one both marks the text as fresh and wakes
     * the reset thread.
     */
    private void setStatus(String message, String tip, Icon icon) {
        synchronized (statusLabel) {
            statusLabel.setText(message);
            statusLabel.setToolTipText(tip);
            statusLabel.setIcon(icon);
            isNeccessaryResetStatus = false;                            
            // A new status is protected from row counts during a redraw until a key or mouse
            // press, or showCount itself, sets the flag again.
            replaceable = false;
            statusLabel.notify();
        }
    }    

}
