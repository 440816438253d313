/*
 * A modal dialog that shows a grid of large icons, each identified by an integer id, five per row
 * inside a vertically scrolling pane. The user picks one icon from the grid. Each icon label
 * reports its mouse presses to the dialog, which keeps at most one label highlighted with a red
 * border in currentLabel. The caller passes the ids and an optional preselected id, then calls
 * showDialog, which blocks until OK or Cancel disposes the window. It should check the returned
 * option before reading getIcon.
 */
package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.resources.IconManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class IconChooser extends JDialog implements MouseListener {

  /**
   * Same values as the JFileChooser constants, so showDialog's result compares equal to either
   * set.
   */
  public static final int CANCEL_OPTION  = JFileChooser.CANCEL_OPTION;
  public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

  /**
   * The one highlighted label, or null when nothing is selected; it is written only by the
   * constructor and mousePressed.
   */
  private IconLabel currentLabel = null;

  /**
   * Stays CANCEL_OPTION unless OK is pressed, so closing the window from its frame also reports
   * cancel.
   */
  private int returnValue = JFileChooser.CANCEL_OPTION;

  public IconChooser(JFrame owner, Integer[] ids, Integer selection) {
    super(owner);
    setResizable(false);
    setModal(true);
    setTitle("Choose Icon");

    JPanel contentPane = new JPanel(new GridBagLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(5, 6, 5, 6));
    setContentPane(contentPane);
    setBackground(contentPane.getBackground());

    JPanel iconPanel = new JPanel(new GridBagLayout());
    iconPanel.setBackground(Color.WHITE);

    JPanel iconContainer = new JPanel(new GridBagLayout());
    iconContainer.setBackground(Color.WHITE);
    // Anchoring the icon grid at the top left of a white container keeps a short list of icons
    // from being centered in the viewport.
    iconContainer.add(iconPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
    ImpactScrollPane scrollPane = new ImpactScrollPane(iconContainer);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setPreferredSize(new Dimension(198, 140));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // The preselected id, if present among ids, starts highlighted. Matching uses equals on each
    // id, so a null selection highlights nothing.
    for(int i=1; i<=ids.length; i++) {
        IconLabel label = new IconLabel(IconManager.getBigIcon(ids[i-1]), ids[i-1]);
        if(ids[i-1].equals(selection)) {
            label.setSelected(true);
            currentLabel = label;
        }
        label.addMouseListener(this);
        iconPanel.add(label, gbc);
        // The width set here applies to the next label added. After the fourth label of a row it
        // becomes REMAINDER, so the fifth label closes the row: i=4 sets it, label 5 ends row one,
        // i=5 resets it to 1, and i=9 makes label 10 end row two.
        if(i % 5 == 4) {
            gbc.gridwidth = GridBagConstraints.REMAINDER;
        }
        else {
            gbc.gridwidth = 1;
        }
    }

    JButton btnOk = new JButton("OK");
    btnOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            pushOk();
        }
    });
    JButton btnCancel = new JButton("Cancel");
    btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            pushCancel();
        }
    });

    JPanel bottomPanel = new JPanel(new BorderLayout());
    JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 10, 10));
    buttonsPanel.add(btnOk);
    buttonsPanel.add(btnCancel);
    // Widens both buttons to 80 pixels while keeping their natural height.
    btnOk.setPreferredSize(new Dimension(80, (int)btnOk.getPreferredSize().getHeight()));
    btnCancel.setPreferredSize(new Dimension(80, (int)btnCancel.getPreferredSize().getHeight()));
    bottomPanel.add(buttonsPanel, BorderLayout.EAST);

    // Fresh constraints stack the scroll pane and the button row in one column, each filling the
    // full width.
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 4, 5, 4);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    contentPane.add(scrollPane, gbc);
    contentPane.add(bottomPanel, gbc);

    resizeWindow();
  }

  /**
   * Shows the dialog.
   * @return one of APPROVE_OPTION, CANCEL_OPTION
   */
  public int showDialog() {
    // Blocks because the dialog is modal, and returns once pushOk or pushCancel disposes it.
    setVisible(true);
    return returnValue;
  }

  /**
   * Returns the selected icon, null if no icon is selected.
   */
  public Integer getIcon() {
      return currentLabel == null ? null : currentLabel.getId();
  }

  /**
   * Records approval before disposing, so the value is already set when setVisible returns in
   * showDialog.
   */
  protected void pushOk() {
      returnValue = JFileChooser.APPROVE_OPTION;
      dispose();
  }
  protected void pushCancel() {
      dispose();
  }

  /**
   * Packs to the preferred size, clamps the size used for centering to the screen, then centers
   * the dialog. For a 1920x1080 screen and a 220x210 dialog, the location is (850, 435).
   */
  protected void resizeWindow() {
      pack();

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();

      if (frameSize.height > screenSize.height)
          frameSize.height = screenSize.height;
      if (frameSize.width > screenSize.width)
          frameSize.width = screenSize.width;

      setLocation((screenSize.width - frameSize.width) >> 1, (screenSize.height - frameSize.height) >> 1);
  }

  public void mouseClicked(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }


  /**
   * Only left presses act. The previous highlight is cleared first, and then the pressed label
   * becomes current unless Ctrl is held.
   */
  public void mousePressed(MouseEvent e) {
    if(SwingUtilities.isLeftMouseButton(e)) {
        IconLabel iconLabel = (IconLabel)e.getSource();
        if(currentLabel != null) {
            currentLabel.setSelected(false);
            currentLabel = null;
        }
        if((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK)!=MouseEvent.CTRL_DOWN_MASK) // ctrl-click only deselects
        {
            iconLabel.setSelected(true);
            currentLabel = iconLabel;
        }
    }
  }


  /**
   * An icon paired with its id. The invisible 2-pixel border used when unselected matches the red
   * 2-pixel border used when selected, so toggling does not shift the layout.
   */
  private static class IconLabel extends JLabel {

    private Integer id;
    private boolean selected;

    public IconLabel(Icon image, Integer id) {
        super(image);
        this.id = id;
        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        if(this.selected) {
            setBorder(BorderFactory.createLineBorder(Color.RED, 2));
        }
        else {
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public Integer getId() {
        return id;
    }

  }
}
