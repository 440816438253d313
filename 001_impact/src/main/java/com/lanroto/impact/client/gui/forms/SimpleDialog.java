/*
 * Shows a given component in a modal dialog owned by the main frame, with OK and Cancel buttons
 * beneath it. The constructor sizes the dialog from the component's preferred size, centres it on
 * the screen and then fills it through buildForm, which puts the component in the first grid row
 * and the panel from getButtonsPanel in the second. OK calls performSave and Cancel calls
 * performReset. Both are public and overridable, and as written each one hides and disposes the
 * dialog.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SimpleDialog extends JDialog {

    /**
     * Must be assigned before buildForm runs, as the constructor does, because buildForm adds it
     * to the panel.
     */
    private Component component;

    public SimpleDialog(
            String title,
            Component component
    ) {
        // The width defaults to the component's preferred width plus 350 pixels, so a
        // 200-pixel-wide component gives a 550-pixel dialog.
        this(
                title,
                component,
                350 + (int) component.getPreferredSize().getWidth()
        );
    }

    public SimpleDialog(
            String title,
            Component component,
            int width
    ) {
        super(Main.mainFrame.frame, title, true);
        // The height is the component's preferred height plus a fixed 86 pixels, so a 120-pixel
        // component gives a 206-pixel dialog. The size then stays fixed because resizing is turned
        // off.
        setSize(new Dimension(width, (int) component.getPreferredSize()
                .getHeight() + 86));
        setResizable(false);
        this.component = component;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        // Centring reads getSize, so it has to follow setSize. A 550x206 dialog on a 1920x1080
        // screen lands at (685, 437).
        setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        getContentPane().add(buildForm());
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialised.
     * One constraints object is reused for both rows, and each field is changed only where the
     * second row differs.
     */
    protected Container buildForm() {
        // initialize panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.insets.top = 10;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(component, gbc);

        // prepare buttons' panel
        gbc.gridy = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        // With a weighty of 0 the button row keeps its preferred height, and the component row
        // takes all the extra vertical space.
        gbc.weighty = 0;
        panel.add(getButtonsPanel(), gbc);

        return panel;
    }

    /**
     * The buttons sit in a default FlowLayout panel placed EAST in a BorderLayout panel, which
     * keeps them at the right edge when the row is wider.
     */
    public JPanel getButtonsPanel() {
        JPanel container = new JPanel();
        JPanel buttonsPanel = new JPanel(new BorderLayout());

        JButton buttonSave = new JButton(new AbstractAction("OK") {

            @Override
            public void actionPerformed(ActionEvent e) {
                performSave();
            }
        });
        buttonSave.setPreferredSize(
                MainFrame.PREFFERD_BUTTON_SIZE
        );
        container.add(buttonSave);

        JButton buttonReset = new JButton(new AbstractAction("Cancel") {

            @Override
            public void actionPerformed(ActionEvent e) {
                performReset();
            }
        });
        buttonReset.setPreferredSize(
                MainFrame.PREFFERD_BUTTON_SIZE
        );
        container.add(buttonReset);

        buttonsPanel.add(container, BorderLayout.EAST);
        return buttonsPanel;
    }

    /**
     * Hides the dialog and then disposes it, which frees the window's native resources.
     */
    public void performSave() {
        setVisible(false);
        dispose();
    }

    public void performReset() {
        setVisible(false);
        dispose();
    }
}
