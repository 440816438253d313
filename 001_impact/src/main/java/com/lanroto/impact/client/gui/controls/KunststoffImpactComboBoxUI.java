package com.lanroto.impact.client.gui.controls;

import com.incors.plaf.kunststoff.KunststoffComboBoxUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;

/**
 * Combo box UI of the form fields. The non-editable combo looks like the form's text fields: a
 * text field frame, background and gradient with the selected value, and the Kunststoff arrow
 * button as a square at the right, instead of Metal's full-width button face.
 */
public class KunststoffImpactComboBoxUI extends KunststoffComboBoxUI {

    protected void installDefaults() {
        super.installDefaults();
        LookAndFeel.installBorder(comboBox, "TextField.border");
    }

    protected JButton createArrowButton() {
        JButton button = super.createArrowButton();
        ((MetalComboBoxButton) button).setIconOnly(true);
        return button;
    }

    protected LayoutManager createLayoutManager() {
        return new ComboBoxLayoutManager();
    }

    public void paint(Graphics g, JComponent c) {
        Rectangle r = rectangleForCurrentValue();
        g.setColor(comboBox.isEnabled() ? comboBox.getBackground() : UIManager.getColor("TextField.inactiveBackground"));
        g.fillRect(r.x, r.y, r.width, r.height);
        KunststoffTextPaneUI.paintGradient(g, r);

        Component value = comboBox.getRenderer().getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
        value.setFont(comboBox.getFont());
        value.setEnabled(comboBox.isEnabled());
        // The renderer also paints the popup list, so its opacity is restored after the value is
        // drawn over the gradient.
        boolean opaque = value.isOpaque();
        if (value instanceof JComponent) ((JComponent) value).setOpaque(false);
        currentValuePane.paintComponent(g, value, comboBox, r.x, r.y, r.width, r.height, false);
        if (value instanceof JComponent) ((JComponent) value).setOpaque(opaque);
    }
}
