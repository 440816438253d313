/*
 * Asks the appliance management transport for the connection details of one appliance and
 * protocol. The action copies each non-empty detail into Properties under proto, user, password,
 * host, port and path, and has GTAHandler build a launch string from them. Each line of that
 * string is then opened in the browser if it starts with a URL scheme, or run as an
 * operating-system command if not. Failures to get the details are reported on the status bar.
 * Launch failures also show a message dialog. A standalone main demonstrates a popup menu placed
 * below a button.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.GTAHandler;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.ApplianceProtocolDO;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class GTAAction extends ImpactAction {
    ApplianceProtocolDO applianceProtocolDO;

    public GTAAction(ApplianceProtocolDO applianceProtocolDO) {
        // The protocol name doubles as the action's display name.
        super(applianceProtocolDO.getProtocol());
        this.applianceProtocolDO = applianceProtocolDO;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The last argument tells the server whether GTAHandler already knows this protocol.
            ApplianceProtocolDO proxyEndPointURLHolder = Main.transport.getApplianceManagementTransport().obtainUIConnectionURL(applianceProtocolDO.getAppliancePK(), applianceProtocolDO.getProtocol(), GTAHandler.isProtocolDefined(applianceProtocolDO.getProtocol()));

            Properties properties = new Properties();
            // Null or empty fields are left out, so the handler finds the key absent rather than
            // empty; the same rule applies to each field below.
            if (proxyEndPointURLHolder.getProtocol() != null && !proxyEndPointURLHolder.getProtocol().equals("")) {
                properties.setProperty("proto", proxyEndPointURLHolder.getProtocol());
            }

            if (proxyEndPointURLHolder.getUserName() != null && !proxyEndPointURLHolder.getUserName().equals("")) {
                properties.setProperty("user", proxyEndPointURLHolder.getUserName());
            }

            if (proxyEndPointURLHolder.getPassword() != null && !proxyEndPointURLHolder.getPassword().equals("")) {
                properties.setProperty("password", proxyEndPointURLHolder.getPassword());
            }

            if (proxyEndPointURLHolder.getHost() != null && !proxyEndPointURLHolder.getHost().equals("")) {
                properties.setProperty("host", proxyEndPointURLHolder.getHost());
            }

            if (proxyEndPointURLHolder.getPort() != null && !proxyEndPointURLHolder.getPort().equals("")) {
                properties.setProperty("port", proxyEndPointURLHolder.getPort().toString());
            }

            if (proxyEndPointURLHolder.getPath() != null && !proxyEndPointURLHolder.getPath().equals("")) {
                properties.setProperty("path", proxyEndPointURLHolder.getPath());
            }

            String url = GTAHandler.getGoToApplianceURL(proxyEndPointURLHolder.getProtocol(), properties);

            try {
                launch(url);
            } catch (Exception ex) {
                Main.mainFrame.statusBar.showError("Unable to show appliance console", ex);
                JOptionPane.showMessageDialog(Main.mainFrame.frame, "Can't launch an application: " + url);

            }
        } catch (IOException ioe) {
            Main.mainFrame.statusBar.showError("Unable to show appliance console", ioe);

        } catch (GMSecurityException gse) {
            Main.mainFrame.statusBar.showError("Unable to show appliance console", gse);

        } catch (FinderException fe) {
            Main.mainFrame.statusBar.showError("Unable to show appliance console", fe);

        }
    }

    private void launch(String url) throws Exception {
        // Lines run in order, and StringTokenizer skips empty lines. The first line that throws
        // stops the remaining ones.
        StringTokenizer st = new StringTokenizer(url, "\n");
        while (st.hasMoreTokens()) {
            launchCommand(st.nextToken());
        }
    }

    private void launchCommand(String url) throws Exception {
        if (isProtocol(url))
            MainFrameController.BrowserLaunch.openURL(url);
        else
            Runtime.getRuntime().exec(url);
    }

    private boolean isProtocol(String url) {
        if (url == null || url.length() == 0)
            return false;
        int index = url.indexOf(":");

        if (index != -1) {
            String protocol = url.substring(0, index);
            return protocol.matches("[A-Za-z]{1}[A-Za-z0-9\\-\\+\\.]+");
        }
        return false;
    }

    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(300, 300));
        final JButton button = new JButton("Cancel");
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem item = new JMenuItem("Item Label");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Fire!");
            }
        });
        menu.add(item);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Component c = (Component) e.getSource();

                // Compute location
                int px = c.getX();
                // Places the popup 2 pixels below the button's bottom edge, in the parent's
                // coordinates.
                int py = c.getY() + c.getHeight() + 2;

                // Convert event coordinates to our popup frame
                Point p = SwingUtilities.convertPoint(frame.getRootPane(), px, py, button);

                menu.show(c, p.x, p.y);
            }
        });
        panel.add(button);
        frame.setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
    }
}
