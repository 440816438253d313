/*
 * Builds and owns the application's main Swing window. The constructor runs buildGUI, which first
 * installs global UIManager fonts and UI delegates. It then creates the frame, a menu bar and
 * toolbar filled by a MenuManager wired to the controller's action manager, and a desktop panel
 * holding the status bar and an InternalFramePanel. Size, position and extended state come from
 * Configuration; a state listener keeps windowState current, and a shutdown hook writes geometry
 * and state back and flushes the preferences. Other code reaches the window through the public
 * fields and calls doShow to make it visible.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.controls.KunststoffImpactTextAreaUI;
import com.lanroto.impact.client.gui.controls.ScrollPaneBorder;
import com.lanroto.impact.client.gui.menu.MenuManager;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class MainFrame
{

    protected InternalFramePanel internalFrame;
    /**
     * Initialised at declaration, which runs before the constructor body, so buildGUI can already
     * use its actionManager when building the menus.
     */
    public MainFrameController mainFrameController = new MainFrameController(
        this);
    protected JMenuBar menuBar;
    public JFrame frame;
    protected JToolBar toolBar;
    protected JPanel desktop;
    public StatusBar statusBar;
    public static final Font FNT_MAIN = new Font("Tahoma", Font.PLAIN, 11);
    public static final Font FNT_MONO = new Font("monospaced", Font.PLAIN, 11);
    public MenuManager menuManager;
    /**
     * Last known extended-state bits of the frame, written by the state listener and read by the
     * shutdown hook when the JVM exits.
     */
    private int windowState; // extended state of the frame

    // Frame state should be stored across launches

    public static void centerComponent(final Component component)
    {
        // Center win in the screen
        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = component.getSize();
        // Clamping to the screen keeps both offsets non-negative, so an oversized component is
        // placed at the top-left corner rather than partly off-screen. Example: screen 1920x1080
        // and component 800x600 give location (560, 240).
        if (frameSize.height > scrDim.height)
        {
            frameSize.height = scrDim.height;
        }
        if (frameSize.width > scrDim.width)
        {
            frameSize.width = scrDim.width;
        }
        component.setLocation(
            (scrDim.width - frameSize.width) / 2,
            (scrDim.height - frameSize.height) / 2);
    }

    /**
     * The frame exists once the constructor has returned, so this may be called any time after
     * construction.
     */
    public void doShow()
    {
        frame.setVisible(true);
    }

    private String base_title;

    /**
     * Prefixes the given title to the base caption: "Orders" shows as "Orders - " followed by the
     * caption and specification version; null restores the base caption alone.
     */
    public void setTitle(String title)
    {
        if (title != null)
        {
            frame.setTitle(title + " - " + base_title);
        }
        else
        {
            frame.setTitle(base_title);
        }
    }

    public static final Dimension PREFFERD_BUTTON_SIZE = new Dimension(70, 24);

    private void buildGUI()
    {

        Main.splashScreen.showStatus("loading font settings", 41);

        // Alternating key/value pairs as putDefaults expects, so the array length must stay even.
        // Besides fonts, it swaps the UI delegate class names for formatted text fields, text
        // areas and date-time fields, and gives text areas the text field background colours.
        Object[] defaults = {
            "Button.font", FNT_MAIN,
            "MenuBar.font", FNT_MAIN,
            "Menu.font", FNT_MAIN,
            "MenuItem.font", FNT_MAIN,
            "CheckBox.font", FNT_MAIN,
            "CheckBoxMenuItem.font", FNT_MAIN,
            "ToggleButton.font", FNT_MAIN,
            "RadioButton.font", FNT_MAIN,
            "ToolTip.font", FNT_MAIN,
            "ProgressBar.font", FNT_MAIN,
            "Panel.font", FNT_MAIN,
            "MenuItem.acceleratorFont", FNT_MAIN,
            "CheckBoxMenuItem.acceleratorFont", FNT_MAIN,
            "PopupMenu.font", FNT_MAIN,
            "Label.font", FNT_MAIN,
            "List.font", FNT_MAIN,
            "ComboBox.font", FNT_MAIN,
            "TextField.font", FNT_MAIN,
            "PasswordField.font", FNT_MAIN,
            "TextArea.font", FNT_MAIN,
            "TextPane.font", FNT_MAIN,
            "EditorPane.font", FNT_MAIN,
            "ScrollPane.font", FNT_MAIN,
            "TabbedPane.font", FNT_MAIN,
            "Table.font", FNT_MAIN,
            "TableHeader.font", FNT_MAIN,
            "TitledBorder.font", FNT_MAIN,
            "ToolBar.font", FNT_MAIN,
            "ProgressBar.font", FNT_MAIN,
            "OptionPane.font", FNT_MAIN,
            "ColorChooser.font", FNT_MAIN,
            "InternalFrame.titleFont", FNT_MAIN,
            "Spinner.font", FNT_MAIN,
            "FormattedTextFieldUI",
            "com.lanroto.impact.client.gui.controls.KunststoffFormattedTextFieldUI",
            "TextAreaUI", KunststoffImpactTextAreaUI.class.getName(),
            "TextArea.background",
            UIManager.getColor("TextField.background"),
            "TextArea.inactiveBackground",
            UIManager.getColor("TextField.inactiveBackground"),
            "DateTimeFieldUI",
            "com.lanroto.impact.client.gui.controls.KunststoffDateTimeFieldUI",
            "TextArea.border", BorderFactory.createEmptyBorder(1, 1, 1, 1),
            "TextPane.border", BorderFactory.createEmptyBorder(1, 1, 1, 1),
            "ScrollPane.border", new ScrollPaneBorder(),
        };

        // Installed before any component below is built, because Swing components take their font
        // and UI delegate from UIManager when they are created.
        UIManager.getDefaults().putDefaults(defaults);

        Main.splashScreen.showStatus("create frame", 42);

        // Kept in a field so setTitle can rebuild the full title later.
        base_title = ResourceFactory.getMessage("main.caption") + " "
            + ResourceFactory.getSpecificationVersion();

        frame = new JFrame(base_title);

        toolBar = new JToolBar();
        desktop = new JPanel(new BorderLayout());
        statusBar = new StatusBar();
        menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
 
        frame.setIconImage(ResourceFactory.createImageIcon(
            "/16/impact.gif").getImage());
        desktop.setBorder(BorderFactory.createEmptyBorder());

        Main.splashScreen.showStatus("create menu", 23);
        // Both the menu bar and the toolbar must exist before this, since MenuManager fills them;
        // init does the filling.
        menuManager = new MenuManager(menuBar, toolBar,
            mainFrameController.actionManager);
        menuManager.init();

        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(toolBar, BorderLayout.NORTH);
        contentPane.add(desktop, BorderLayout.CENTER);
        desktop.add(statusBar, BorderLayout.SOUTH);

        Main.splashScreen.showStatus("create main GUI", 24);
        // The panel receives this frame so it can reach the public fields such as statusBar and
        // mainFrameController.
        desktop.add(new InternalFramePanel(this), BorderLayout.CENTER);

        // Bounds are applied before the extended state, so leaving a restored maximized state
        // returns to the saved normal bounds.
        frame.setSize(Configuration.getMainFrameWidth(),
            Configuration.getMainFrameHeight());
        frame.setLocation(Configuration.getMainFrameLocationX(),
            Configuration.getMainFrameLocationY());

        windowState = Configuration.getMainFrameExtendedState();
        frame.setExtendedState(windowState);
        
        // WindowAdapter also implements WindowStateListener; only the state change callback is
        // overridden.
        frame.addWindowStateListener(new WindowAdapter()
        {
            @Override
            public void windowStateChanged(WindowEvent e)
            {
                windowState = e.getNewState();
            }
        });

        // EXIT_ON_CLOSE ends the JVM through System.exit, which runs shutdown hooks, so closing
        // the window triggers the save below.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        Runtime.getRuntime().addShutdownHook(new Thread(
            new Runnable()
            {
                public void run()
                {
                    // Bounds are saved only when the frame is neither minimized nor maximized in
                    // both directions, so iconified or maximized bounds never overwrite the normal
                    // bounds. The extended state itself is always saved, without the minimized bit.
                    if ((windowState & Frame.ICONIFIED) == 0
                        && (windowState & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH)
                    {
                        Configuration.setMainFrameLocationX((int)frame.getLocation()
                            .getX());
                        Configuration.setMainFrameLocationY((int)frame.getLocation()
                            .getY());
                        Configuration.setMainFrameWidth(frame.getWidth());
                        Configuration.setMainFrameHeight(frame.getHeight());
                    }
                    // Example: a window minimized from maximized has state 7 (MAXIMIZED_BOTH 6
                    // plus ICONIFIED 1) and is stored as 6, so the next launch opens maximized,
                    // not minimized.
                    Configuration.setMainFrameExtendedState(windowState & ~Frame.ICONIFIED);
                    try
                    {
                        // Flushing forces the values to the backing store before the JVM finishes;
                        // a failure is only printed and the exit continues.
                        Configuration.PREFERENCES.flush();
                    }
                    catch (BackingStoreException e)
                    {
                        e.printStackTrace();
                    }
                }
            }));

    }

    public MainFrame()
    {
        buildGUI();
    }
}
