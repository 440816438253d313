/*
 * A Swing panel for choosing which appliance states and display options a tree should show: eight
 * check boxes in two titled groups, plus Apply and Reset buttons. The check boxes start selected,
 * and changing them reaches nobody outside the panel until Apply or Reset passes all eight values,
 * in a fixed order, to the single listener set through addFilterListener. The first four status
 * boxes also gate the other three appliance boxes through enableDisableOptions, which runs when
 * one of those four is clicked and after Reset.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ApplianceTreeFilterPanel
    extends JPanel
{
  protected JCheckBox connectedApplianceCheckBox;
  protected JCheckBox disconnectedApplianceCheckBox;
  protected JCheckBox failedApplianceCheckBox;
  protected JCheckBox unknownApplianceCheckBox;
  protected JCheckBox newApplianceCheckBox;
  protected JCheckBox unrecognizedApplianceCheckBox;
  protected JCheckBox disabledApplianceCheckBox;
  protected JCheckBox emptyDomainCheckBox;
  protected JButton applyButton;
  protected JButton resetButton;

  /**
   * Single receiver of filter changes; null until addFilterListener is called, and both button
   * handlers check for null before notifying it.
   */
  protected ApplianceTreeFilterListener filterListener;

  /**
   * Set by CheckBoxListener whenever any of the eight boxes changes state, including the
   * programmatic selections made while the panel is built.
   */
  boolean isChanged = true;

  /**
   * Stacks the check box groups above the buttons with a 5 pixel gap, inside a 5 pixel empty
   * margin; createCheckBoxPanel runs first, so the check box fields exist before any button
   * handler can read them.
   */
  public ApplianceTreeFilterPanel()
  {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(createCheckBoxPanel());
    add(Box.createRigidArea(new Dimension(0, 5)));
    add(createButtonPanel());
  }

  /**
   * The buttons sit side by side in a box wrapped at EAST of a BorderLayout, so they stay
   * right-aligned however wide the panel grows.
   */
  protected Component createButtonPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    applyButton = new JButton(ResourceFactory.getMessage("ApplianceTreeFilterPanel.Apply"));
    applyButton.addActionListener(new ActionListener()
    {
      // With no listener from addFilterListener, nobody is notified. Every argument is a boolean,
      // so the order must match filterChanged's parameters exactly; a swap still compiles.
      public void actionPerformed(ActionEvent e)
      {
        if (filterListener == null)
          return;
        filterListener.filterChanged(connectedApplianceCheckBox.isSelected(),
                                     disconnectedApplianceCheckBox.isSelected(),
                                     failedApplianceCheckBox.isSelected(),
                                     unknownApplianceCheckBox.isSelected(),
                                     newApplianceCheckBox.isSelected(),
                                     unrecognizedApplianceCheckBox.isSelected(),
                                     disabledApplianceCheckBox.isSelected(),
                                     emptyDomainCheckBox.isSelected());
      }
    });
    resetButton = new JButton(ResourceFactory.getMessage("ApplianceTreeFilterPanel.Reset"));
    resetButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Reset restores the starting state, every box selected, and notifies the listener at
        // once, without waiting for Apply.
        connectedApplianceCheckBox.setSelected(true);
        disconnectedApplianceCheckBox.setSelected(true);
        failedApplianceCheckBox.setSelected(true);
        unknownApplianceCheckBox.setSelected(true);
        newApplianceCheckBox.setSelected(true);
        unrecognizedApplianceCheckBox.setSelected(true);
        disabledApplianceCheckBox.setSelected(true);
        emptyDomainCheckBox.setSelected(true);
        // setSelected fires no action events, so the per-box action listeners that normally call
        // enableDisableOptions do not run here; this call re-enables the three dependent boxes if
        // they had been greyed out.
        enableDisableOptions();
        if (filterListener == null)
          return;
        filterListener.filterChanged(connectedApplianceCheckBox.isSelected(),
                                     disconnectedApplianceCheckBox.isSelected(),
                                     failedApplianceCheckBox.isSelected(),
                                     unknownApplianceCheckBox.isSelected(),
                                     newApplianceCheckBox.isSelected(),
                                     unrecognizedApplianceCheckBox.isSelected(),
                                     disabledApplianceCheckBox.isSelected(),
                                     emptyDomainCheckBox.isSelected());
      }
    });


    panel.add(applyButton);
    panel.add(resetButton);

    JPanel p = new JPanel(new BorderLayout());
    p.add(panel, BorderLayout.EAST);

    return p;
  }

  protected Component createCheckBoxPanel()
  {
    // One shared item listener marks the panel changed for every box; only the four status boxes
    // also get action listeners that refresh the enabled state of the other three.
    CheckBoxListener changedListener = new CheckBoxListener();
    connectedApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.ConnectedAppliances"));
    connectedApplianceCheckBox.addItemListener(changedListener);
    connectedApplianceCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        enableDisableOptions();
      }
    });
    disconnectedApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.DisconnectedAppliances"));
    disconnectedApplianceCheckBox.addItemListener(changedListener);
    disconnectedApplianceCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        enableDisableOptions();
      }
    });
    failedApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.FailedAppliances"));
    failedApplianceCheckBox.addItemListener(changedListener);
    failedApplianceCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        enableDisableOptions();
      }
    });
    unknownApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.UnknownAppliances"));
    unknownApplianceCheckBox.addItemListener(changedListener);
    unknownApplianceCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        enableDisableOptions();
      }
    });
    newApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.NewAppliances"));
    newApplianceCheckBox.addItemListener(changedListener);
    unrecognizedApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.UnrecognizedAppliances"));
    unrecognizedApplianceCheckBox.addItemListener(changedListener);
    disabledApplianceCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.DisabledAppliances"));
    disabledApplianceCheckBox.addItemListener(changedListener);

    // All boxes start selected, the same state Reset produces, so at first nothing is filtered
    // out.
    connectedApplianceCheckBox.setSelected(true);
    disconnectedApplianceCheckBox.setSelected(true);
    failedApplianceCheckBox.setSelected(true);
    unknownApplianceCheckBox.setSelected(true);
    newApplianceCheckBox.setSelected(true);
    unrecognizedApplianceCheckBox.setSelected(true);
    disabledApplianceCheckBox.setSelected(true);

    // Two columns filled row by row: with the add order below, connected, disconnected, failed and
    // unknown land in the left column and new, unrecognized and disabled in the right, leaving the
    // fourth row's right cell empty.
    JPanel showAppliancesPanel = new JPanel(new GridLayout(0, 2, 5, 0));
    showAppliancesPanel.setBorder(BorderFactory.createTitledBorder(ResourceFactory.getMessage("ApplianceTreeFilterPanel.Show")));
    showAppliancesPanel.add(connectedApplianceCheckBox);
    showAppliancesPanel.add(newApplianceCheckBox);
    showAppliancesPanel.add(disconnectedApplianceCheckBox);
    showAppliancesPanel.add(unrecognizedApplianceCheckBox);
    showAppliancesPanel.add(failedApplianceCheckBox);
    showAppliancesPanel.add(disabledApplianceCheckBox);
    showAppliancesPanel.add(unknownApplianceCheckBox);

    emptyDomainCheckBox =
        new JCheckBox(ResourceFactory.getMessage("ApplianceTreeFilterPanel.EmptyDomains"));
    emptyDomainCheckBox.addItemListener(changedListener);

    emptyDomainCheckBox.setSelected(true);

    JPanel displayOptionsPanel = new JPanel(new GridLayout(0, 1));
    displayOptionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceFactory.getMessage("ApplianceTreeFilterPanel.DisplayOptions")));
    displayOptionsPanel.add(emptyDomainCheckBox);

    // The appliance group sits at NORTH at its preferred height; the display options group fills
    // the CENTER below it, 4 pixels apart.
    JPanel panel = new JPanel(new BorderLayout(0, 4));
    panel.add(showAppliancesPanel, BorderLayout.NORTH);
    panel.add(displayOptionsPanel, BorderLayout.CENTER);

    return panel;
  }

  /**
   * When none of connected, disconnected, failed and unknown is selected, the new, unrecognized
   * and disabled boxes are greyed out; selecting any one of the four enables them again. Disabling
   * does not clear their selection, so Apply still passes their current isSelected values.
   * Example: clearing all four greys out the three while they may still be ticked.
   */
  public void enableDisableOptions()
  {

    if (!connectedApplianceCheckBox.isSelected()
        && !disconnectedApplianceCheckBox.isSelected()
        && !failedApplianceCheckBox.isSelected()
        && !unknownApplianceCheckBox.isSelected()     )
    {
      newApplianceCheckBox.setEnabled(false);
      unrecognizedApplianceCheckBox.setEnabled(false);
      disabledApplianceCheckBox.setEnabled(false);
    }
    else
    {
      newApplianceCheckBox.setEnabled(true);
      unrecognizedApplianceCheckBox.setEnabled(true);
      disabledApplianceCheckBox.setEnabled(true);
    }

  }

  /**
   * Item events arrive both for user clicks and for setSelected calls that change the state.
   */
  class CheckBoxListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      isChanged = true;
    }
  }

  /**
   * Holds only one listener: a second call replaces the first.
   */
  public void addFilterListener(ApplianceTreeFilterListener filterListener)
  {
    this.filterListener = filterListener;
  }

  public void removeFilterListener()
  {
    filterListener = null;
  }

  /**
   * Standalone demo showing the panel in a frame with no filter listener, so Apply and Reset
   * notify nobody; pack then resizes the frame to the panel's preferred size, replacing the 300 by
   * 300 set just before.
   */
  public static void main(String argv[])
  {
    JFrame frame = new JFrame("Filter");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(300, 300);
    Container container = frame.getContentPane();
    container.add(new ApplianceTreeFilterPanel());
    frame.pack();
    frame.setVisible(true);
  }
}
