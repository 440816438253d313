package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu showing a month calendar from which a date
 * can be picked for the date editor.
 */
public class DatePopupMenu
  extends JPopupMenu
  implements MouseMotionListener, MouseListener, KeyListener,
  PopupMenuListener
{

  /**
   * The date editor this popup belongs to.
   */
  DateTimeField.DateTimeFormattedTextField editor;

  /**
   * Used to store the date for the current month.
   */
  protected Calendar calendar;
  
  /**
   * Holds the formatted month name for displaying on the menu.
   */
  protected JLabel monthLabel;

  /**
   * The days in the month are layed out on a grid.
   */
  protected JPanel days = null;
  
  /**
   * The names of the week days are layed out on a grid.
   */
  protected JPanel daysName = null;

  /**
   * Inside entire frame.
   */
  protected JPanel frameIndent = null;

  /**
   * The default format for month is <MMM yyyy>.
   */
  protected SimpleDateFormat monthFormat =
    new SimpleDateFormat("MMM yyyy", Locale.UK);

  /**
   * Keeps update of the current date and compares it with tha date edit.
   */
  protected Date currentDate = null;
  
  /**
   * Background color of the selected item.
   */
  protected Color selectedBackground;
  
  /**
   * Foreground color of the selected item.
   */
  protected Color selectedForeground;
  
  /**
   * Background color.
   */
  protected Color background;
  
  /**
   * Foreground color.
   */
  protected Color foreground;


  /**
   * Create a new date popup menu for the specified date editor.
   * @param editor the editor for which it is being displayed.
   */
  public DatePopupMenu( DateTimeField.DateTimeFormattedTextField editor )
  {
    this.editor = editor;
    calendar = Calendar.getInstance();
    
    // Colors follow the look and feel's combo box keys, so the popup matches drop-down lists.
    background = UIManager.getColor("ComboBox.background");
    foreground = UIManager.getColor("ComboBox.foreground");
    selectedBackground = UIManager.getColor("ComboBox.selectionBackground");
    selectedForeground = UIManager.getColor("ComboBox.selectionForeground");    
    
    initializePopup();
  }

  /**
   * Displays the popup relative to the specified component.
   * @param invoker the component in which this popup is relative to.
   */
  public void showPopup( Component invoker )
  {
    /* Set the date of the month to the specified date */
    Date date = editor.getDate();
    if ( date != null )
      calendar.setTime( date );
    // Taken after the calendar is moved to the editor's date. The day cell is highlighted only
    // while the calendar still equals this value. If the editor has no date, the calendar keeps
    // whatever time it held before.
    currentDate = calendar.getTime();
    
    updatePopup();
    
    int offset = getWidth();
    // Before the popup has been shown its width is still 0, so a fixed fallback width is used. The
    // x offset puts the popup's right edge on the invoker's right edge, and y puts its top just
    // below the invoker.
    if ( offset == 0 ) offset = 194;
    show( invoker, -offset + invoker.getWidth(), invoker.getHeight() );    
  }

  /**
   * List returned by getList(); it is not added to the popup.
   */
  protected JList list = new JList();

  /**
   * Returns the list.
   */
  public JList getList() {
    return list;
  }

  public MouseListener getMouseListener() {
    return this;
  }
  public MouseMotionListener getMouseMotionListener() {
    return this;
  }
  public KeyListener getKeyListener() {
    return this;
  }

  /**
   * Flag indicating that mouse is inside popup menu.
   */
  protected boolean mouseInside;

  /**
   * Keeps the next toggle from reopening the popup after it was
   * hidden while the mouse was inside.
   */
  protected boolean hideNext;

  public void mousePressed(MouseEvent e) {
    if (!SwingUtilities.isLeftMouseButton(e)) {
      return;
    }

    // Presses on a disabled or read-only editor never open the popup.
    if (editor.isEnabled() && editor.isEditable()) {
      togglePopup();
    }
  }

  public void mouseReleased(MouseEvent e) {}

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {
    mouseInside = true;
  }

  public void mouseExited(MouseEvent e) {
    mouseInside = false;
  }

  public void mouseDragged(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}

  public void keyPressed(KeyEvent e) {

  }

  public void keyTyped(KeyEvent e) {

  }

  public void keyReleased(KeyEvent e) {
    if ((e.getKeyCode() == KeyEvent.VK_SPACE ||
      e.getKeyCode() == KeyEvent.VK_ENTER) &&
      editor.isEnabled() && editor.isEditable()) {
      togglePopup();
    }
  }

  public void popupMenuCanceled(PopupMenuEvent e) {

  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    // Focus is requested after the hide has finished, so the editor ends up focused once the popup
    // is gone.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        editor.requestFocus();
      }
    });

    // A popup that hides while the mouse is over it would otherwise be reopened by the press that
    // hid it. The flag makes the next toggle consume that press instead.
    hideNext = mouseInside;
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

  }

  protected void togglePopup() {
    // The popup shows only when it is hidden and no hide is pending. The flag is cleared on every
    // call, so at most one toggle is swallowed.
    if (!isVisible() && !hideNext) {
      showPopup(editor);
    } else {
      setVisible(false);
    }
    hideNext = false;
  }

  /**
   * Creates a new month update button.
   * @param field the calendar field to which the amount is added.
   * @param amount the amount of date item to be added to the field.
   */
  protected JLabel createUpdateButton(final int field, final int amount ) {
    final JLabel label = new JLabel();
    final Border selectedBorder = new EtchedBorder();
    // The empty border has the etched border's insets, so hovering swaps borders without resizing
    // the label.
    final Border unselectedBorder = new EmptyBorder(
      selectedBorder.getBorderInsets(new JLabel()));
    label.setBorder(unselectedBorder);
        
    label.setForeground(foreground);
    label.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        // Adding a month clamps the day to the target month's length. For example, 31 January plus
        // one month is the last day of February, and going back lands on the 28th or 29th, not the
        // 31st.
        calendar.add(field, amount);
        updatePopup();
      }
      
      public void mouseEntered(MouseEvent e) {
        label.setBorder(selectedBorder);
      }
      
      public void mouseExited(MouseEvent e) {
        label.setBorder(unselectedBorder);
      }
    });
    
    return label;
  }

  /**
   * Creates the main popup menu panel with the navigation
   * header and the names of the week days.
   */
  protected void initializePopup()
  {
    // Title panel creation
    JPanel header = new JPanel();
    header.setLayout( new BoxLayout( header, BoxLayout.X_AXIS ) );
    header.setBackground(background);
    header.setOpaque(true);

    JLabel label = createUpdateButton( Calendar.YEAR, -1 );    
    label.setIcon( ResourceFactory.createImageIcon("/16/prev-double.gif") );
    label.setToolTipText( "Previous Year" );
    header.add(Box.createHorizontalStrut(12));
    header.add( label );
    header.add(Box.createHorizontalStrut(12));
    label = createUpdateButton( Calendar.MONTH, -1 );
    label.setIcon(ResourceFactory.createImageIcon("/16/prev.gif"));
    label.setToolTipText("Previous Month");
    
    header.add(label);

    monthLabel = new JLabel("", JLabel.CENTER );
    monthLabel.setForeground( foreground );
    header.add( Box.createHorizontalGlue() );
    header.add( monthLabel );
    header.add( Box.createHorizontalGlue() );
    
    label = createUpdateButton( Calendar.MONTH, 1 );    
    label.setIcon( ResourceFactory.createImageIcon("/16/next.gif") );
    label.setToolTipText( "Next Month" );
    header.add( label );
    
    label = createUpdateButton( Calendar.YEAR, 1 );
    label.setIcon(ResourceFactory.createImageIcon("/16/next-double.gif"));
    label.setToolTipText( "Next Year" );
    header.add(Box.createHorizontalStrut(12));
    header.add( label );
    header.add(Box.createHorizontalStrut(12));
    
    setLayout( new BorderLayout() );    
    setBackground(background);    
    addPopupMenuListener(this);

    // Day panel creation
    daysName = new JPanel( new GridLayout( 0, 7 ) );
    daysName.setBackground(background);
    daysName.setOpaque(false);
    daysName.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));
    // Works on a clone so that stepping through weekdays never moves the displayed month. Starting
    // at the locale's first day of the week, the seven rolls emit the names in locale order.
    Calendar setupCalendar = (Calendar) calendar.clone();
    setupCalendar.set( Calendar.DAY_OF_WEEK, 
        setupCalendar.getFirstDayOfWeek() );
    for (int i = 0; i < 7 ; i++) {
      
      int dayInt = setupCalendar.get(Calendar.DAY_OF_WEEK);
      label = new JLabel();
      label.setHorizontalAlignment(JLabel.CENTER);
      label.setForeground(foreground);
      label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      
      if (dayInt == Calendar.SUNDAY) {
        label.setText("Sun");
        label.setForeground(Color.RED);
      } else if (dayInt == Calendar.MONDAY) {
        label.setText("Mon");
      } else if (dayInt == Calendar.TUESDAY) {
        label.setText("Tue");
      } else if (dayInt == Calendar.WEDNESDAY) {
        label.setText("Wed");
      } else if (dayInt == Calendar.THURSDAY) {
        label.setText("Thu");
      } else if (dayInt == Calendar.FRIDAY) {
        label.setText("Fri");
      } else if (dayInt == Calendar.SATURDAY) {
        label.setText("Sat");
        label.setForeground(Color.RED);
      }
      daysName.add(label);
            
      // Roll wraps Saturday to Sunday within the same week instead of carrying into the next week.
      setupCalendar.roll(Calendar.DAY_OF_WEEK, true);
    }

    // creating border panel and add days panel
    frameIndent = new JPanel();
    frameIndent.setLayout( new BoxLayout(frameIndent, 
          BoxLayout.Y_AXIS ) );
    frameIndent.setBackground( background );
    frameIndent.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    frameIndent.add(header);
    
    JPanel borderPanel = new JPanel();
    borderPanel.setLayout( new GridBagLayout() );
    borderPanel.setBorder(
      BorderFactory.createMatteBorder(1,0,1,0, Color.BLACK));
    borderPanel.add( daysName );
    frameIndent.add( borderPanel );

    add("Center", frameIndent );
    
    currentDate = calendar.getTime();
  }

  /**
   * Updates the display panel with an another
   * month's calendar values.
   */
  protected void updatePopup() {
    // update the month label
    monthLabel.setText( monthFormat.format( calendar.getTime()));    

    // create a panel that holds all the numbers of the calendar month
    if ( days != null ) frameIndent.remove( days );
    days = new JPanel( new GridLayout( 0, 7 ) );
    days.setBackground(background);    
    days.setOpaque(true);

    // what day of the week does this month start on
    Calendar setupCalendar = (Calendar) calendar.clone();
    // Uses a clone set to the 1st to find the starting weekday and the month length (28 to 31 via
    // getActualMaximum) without touching the shown day.
    setupCalendar.set( Calendar.DAY_OF_MONTH, 1 );
    int first = setupCalendar.get(Calendar.DAY_OF_WEEK);

    int redDay = setupCalendar.getFirstDayOfWeek();
    int i = setupCalendar.getFirstDayOfWeek();
    // Adds one blank cell for each weekday from the locale's first day of the week up to the
    // weekday of the 1st, wrapping 7 (Saturday) to 1 (Sunday). Example: week starts Monday (2) and
    // the 1st is a Thursday (5) gives 2, 3, 4, so three blanks. redDay moves in step, so it ends
    // on the weekday of the 1st.
    while (i != first) {
      days.add( new JLabel("") );
      if (i >= 7) i = 0;
      if (redDay > 7) redDay = 1;
      i++;
      redDay++;
    }

    // main calendar days number
    for ( i = 1; i <= setupCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ); i++ ) {
      final int day = i;
      final JLabel label = new JLabel( String.valueOf(day) );
      label.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2) );
      label.setHorizontalAlignment(JLabel.CENTER);
      // redDay may have been left at 8 by the last increment. 8 stands for Sunday, so it is folded
      // back to 1 before the test.
      if (redDay > 7) redDay = 1;
      // Calendar numbers Sunday as 1 and Saturday as 7, so weekend days are drawn red, matching
      // the header.
      if (redDay == 7 || redDay == 1) {
        label.setForeground(Color.RED);
      } else {
        label.setForeground(foreground);        
      }
            
      label.addMouseListener(new MouseListener() {
        public void mousePressed(MouseEvent e) {
        }
        
        public void mouseClicked(MouseEvent e) {} 
        
        public void mouseReleased(MouseEvent e) {
          label.setOpaque(false);
          label.setBackground(background);
          label.setForeground(foreground);
          // Keeps the displayed month and year and the calendar's time of day. Only the day
          // changes before the value goes to the editor.
          calendar.set(Calendar.DAY_OF_MONTH, day);
          editor.setDate( calendar.getTime() );
          setVisible( false );
        }
        
        public void mouseEntered(MouseEvent e) {
          label.setBorder( BorderFactory.createEtchedBorder() );
        }
        
        public void mouseExited(MouseEvent e) {
          label.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2) );
        }
      });
      
      // if a date is specified, and it is for the current day
      // highlight this number
      if ( i == calendar.get(Calendar.DAY_OF_MONTH ) && 
        calendar.getTime().equals( currentDate ) )
      {
        label.setBackground( selectedBackground );
        label.setOpaque(true);
      }

      days.add( label );
      redDay++;
    }
    
    frameIndent.add(days);
    // The grid holds 4 to 6 rows depending on the month, so the popup is resized after each
    // rebuild. The previous grid was removed first, so only one is ever shown.
    pack();
  }
  
}
