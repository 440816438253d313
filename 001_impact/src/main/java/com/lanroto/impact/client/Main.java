/*
 * Starts the client. It shows a splash screen, registers a shutdown hook that forces a logout when
 * a transport exists, and installs a global AWT listener that keeps openedwindows in step with
 * windows as they open, activate and close. It then tries to set a look and feel by class name,
 * builds and shows the main frame, and closes the splash. closeAllOpenedWindowExceptMainFrame uses
 * the tracked set to hide and dispose every other window.
 */
package com.lanroto.impact.client;

import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.SplashScreen;
import com.lanroto.impact.client.transport.Transport;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Main client application class
 * 
 */
public final class Main
{
    public static final Logger LOGGER = Logger.getLogger(Main.class.getName());
    public static Transport transport;
    /**
     * Set in main before the splash closes. Configuration.setRefreshTime reads it.
     */
    public static MainFrame mainFrame;
    public static SplashScreen splashScreen;

    /**
     * Filled by the AWT listener in main. Being a set, it holds a window only once even when that
     * window is activated repeatedly.
     */
    static Set<Window> openedwindows = new HashSet<Window>();
    
    private Main()
    {
    }


    public static void closeAllOpenedWindowExceptMainFrame(){
	
    	Iterator <Window> iterator= openedwindows.iterator();
		
		while( iterator.hasNext() ){

			Window wnd = iterator.next();
			// Each window is handled in its own try, so an exception for one is printed and the
			// loop moves on to the rest.
			try{
				// The main frame's window is skipped, so it stays open.
				if(!wnd.equals(mainFrame.frame)){
					wnd.setVisible(false);
					wnd.dispose();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

    /**
     * Application entry point 
     * 
     * @param args ignored
     */
    public static void main(final String[] args)
    {
        splashScreen = new SplashScreen(ResourceFactory.createImageIcon("/forside_small.jpg"), "");
        splashScreen.run();

        // Runs at JVM exit. If no transport was set up, nothing is sent.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
        {
            public void run()
            {
                LOGGER.info("begin shutdown...");
                if (Main.transport != null)
                    {
                    LOGGER.info("Perform explicit logout");
                    Main.transport.forceLogout();
                    }
            }
        }));

        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
        {
            public void eventDispatched(AWTEvent event)
            {
                if (!(event instanceof WindowEvent))
                    {
                    return;
                    }
                WindowEvent wndEvent = ((WindowEvent) event);
                Window window = wndEvent.getWindow();

                switch (wndEvent.getID())
                {
                case WindowEvent.WINDOW_OPENED:
                // Activation adds the window too, so a window whose opened event was missed is
                // still tracked once it is activated.
                case WindowEvent.WINDOW_ACTIVATED:
                    openedwindows.add(window);
                    break;
                case WindowEvent.WINDOW_CLOSING:
                    // A closing request may be vetoed, so the window stays tracked until it is closed.
                    break;
                case WindowEvent.WINDOW_CLOSED:
                    openedwindows.remove(window);
                    break;
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);


        splashScreen.showStatus("Loading application look and feel...", 15);
        try
            {
            // On failure the stack trace is printed, the default look and feel stays, and startup
            // continues.
            UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }

        splashScreen.showStatus("Creating application main frame", 20);
        // Built before the splash closes, so the splash stays up while the frame is constructed.
        mainFrame = new MainFrame();
        mainFrame.doShow();
        splashScreen.close();

    }
}
