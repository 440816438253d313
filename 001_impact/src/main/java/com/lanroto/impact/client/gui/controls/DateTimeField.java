package com.lanroto.impact.client.gui.controls;

import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.model.DOType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Date/time input field with an optional "is set" check box
 * and buttons opening date and time popups.
 */
public class DateTimeField extends JPanel {

  /**
   * CheckBox telling whether a date value is set.
   */
  JCheckBox ckbxIsSet;

  /**
   * Fomatted text field for user date input.
   * Standard user key-board based date type and control over it.
   */
  DateTimeFormattedTextField dateEditor;

  /**
   * Date button for select from popup calendar.
   */
  AbstractButton dateButton;

  /**
   * Button for select time from time popup menu.
   */
  AbstractButton timeButton;
  
  /**
   * Formatter for date text field.
   */
  DateFormatter dateFormatter;

  /**
   * Label instead of date text.
   */
  JLabel lblNotSet;

  /**
   * Last value insert into date formatter text.
   */
  Date lastValue;

  /**
   * Popup panel for regulare date type.
   */
  DatePopupMenu datePopup;

  /**
   * Popup panel for regulare time type.
   */
  TimePopupMenu timePopup;

  boolean isNullable = true,
          isEditable = true,
          hasDate = true,
          hasTime = true;

  /**
   * Time of the last popup visibility change.
   * Keeps a button click that closes a popup from reopening it.
   */
  long timeDifference = 0;

  /**
   * Stores current preferred size of date formatter edit field.
   */
  Dimension dateEditorPreferredSize;

  /**
   * Creates the field for the given date format.
   */
  public DateTimeField(DateFormat dateFormat) {
    super(new BorderLayout());

    // Probe values: GregorianCalendar months start at 0, so these are 1 Feb 2001 and 2 Mar 2002,
    // then 01:01:01 and 02:02:02 on the same day.
    Date cDate1 = new GregorianCalendar(2001, 1, 1).getTime();
    Date cDate2 = new GregorianCalendar(2002, 2, 2).getTime();

    Date cTime1 = new GregorianCalendar(2001, 1, 1, 1, 1, 1).getTime();
    Date cTime2 = new GregorianCalendar(2001, 1, 1, 2, 2, 2).getTime();

    try {
      cDate1 = dateFormat.parse(dateFormat.format(cDate1));
      cDate2 = dateFormat.parse(dateFormat.format(cDate2));
      cTime1 = dateFormat.parse(dateFormat.format(cTime1));
      cTime2 = dateFormat.parse(dateFormat.format(cTime2));
      // If the format drops the date fields, both probe dates round-trip to the same value and
      // hasDate becomes false. For example, "HH:mm" turns both into 00:00. hasTime works the same
      // way. On a ParseException both flags stay true.
      hasDate = !cDate1.equals(cDate2);
      hasTime = !cTime1.equals(cTime2);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    setBackground(Color.WHITE);

    ckbxIsSet = new JCheckBox();
    ckbxIsSet.setOpaque(false);
    ckbxIsSet.setPreferredSize(new Dimension(16, 16));
    ckbxIsSet.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        performCheckBoxAction();
      }
    });

    add(ckbxIsSet, BorderLayout.WEST);

    JPanel datePanel = new JPanel(new BorderLayout());
    datePanel.setOpaque(false);

    // Strict parsing together with setAllowsInvalid(false) rejects any keystroke that would make
    // the text unparsable. Overwrite mode makes typing replace characters in place.
    dateFormat.setLenient(false);
    dateFormatter = new DateFormatter(dateFormat);
    dateFormatter.setAllowsInvalid(false);
    dateFormatter.setOverwriteMode(true);

    dateEditor = new DateTimeFormattedTextField(dateFormatter) {
      public void setText(String text) {
        super.setText(text);
        // Revalidates again after the text is in place; the inner setText revalidates before
        // setting it.
        DateTimeField.this.revalidate();
      }
    };

    // Captured once before the border and any text are set. getPreferredSize returns this stored
    // value, not one that follows the content.
    dateEditorPreferredSize = dateEditor.getPreferredSize();

    dateEditor.setOpaque(false);
    dateEditor.setFormatterFactory(new DefaultFormatterFactory(dateFormatter));
    dateEditor.setForeground(Color.BLACK);
    dateEditor.setEditable(true);
    
    datePanel.add(dateEditor, BorderLayout.WEST);

    dateEditor.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

    add(datePanel, BorderLayout.CENTER);

    JPanel dateButtonPanel = new JPanel(new BorderLayout());
    dateButtonPanel.setOpaque(false);

    datePopup = new DatePopupMenu(dateEditor) {
      public void setVisible(boolean visible) {
        super.setVisible(visible);
        timeDifference = System.currentTimeMillis();
      }
    };

    dateButton = new ToolBarButton(new ImpactAction("", "/16/calendar.gif") {
      public void actionPerformed(ActionEvent e) {
        // Each popup records when its visibility last changed. A button press within 400 ms of
        // that is ignored, so the click that closed a popup does not reopen it.
        if (!datePopup.isVisible() &&
            (System.currentTimeMillis() - timeDifference) > 400) {
          datePopup.showPopup(dateButton);
        }
      }
    });
    // Not focusable, so pressing the button leaves focus in the editor.
    dateButton.setFocusable(false);

    dateButtonPanel.add(dateButton, BorderLayout.EAST);

    datePanel.add(dateButtonPanel, BorderLayout.CENTER);

    JPanel timeButtonPanel = new JPanel(new BorderLayout());
    timeButtonPanel.setOpaque(false);

    timePopup = new TimePopupMenu(dateEditor) {
      public void setVisible(boolean visible) {
        super.setVisible(visible);
        timeDifference = System.currentTimeMillis();
      }
    };

    timeButton = new ToolBarButton(new ImpactAction("", "/16/scheduler.gif") {
      public void actionPerformed(ActionEvent e) {
        if (!timePopup.isVisible() &&
            (System.currentTimeMillis() - timeDifference) > 400) {
          timePopup.showPopup(timeButton);
        }
      }
    }) {
    };

    timeButton.setFocusable(false);
    timeButtonPanel.add(timeButton, BorderLayout.EAST);

    dateButtonPanel.add(timeButtonPanel, BorderLayout.CENTER);

    lblNotSet = new JLabel("");
    timeButtonPanel.add(lblNotSet, BorderLayout.CENTER);

    // Runs performCheckBoxAction once, so the field starts with the check box clear and the "not
    // set" state shown.
    setEditable(true);

  }

  class DateTimeFormattedTextField extends JFormattedTextField {
    public DateTimeFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
      super(formatter);
    }

    /**
     * Keeps the check box in step with the text: null clears it and any text sets it. Setting it
     * re-enters performCheckBoxAction, which first writes lastValue. The super.setText below then
     * runs last, so the given text is what stays.
     */
    public void setText(String text) {
      // lblNotSet is assigned only near the end of the constructor, so text set earlier skips the
      // check box sync.
      if (lblNotSet != null) {
        if (text == null && ckbxIsSet.isSelected()) {
          ckbxIsSet.setSelected(false);
        } else if (text != null && !ckbxIsSet.isSelected()) {
          ckbxIsSet.setSelected(true);
        }
      }
      DateTimeField.this.revalidate();
      super.setText(text);
    }

    /**
     * Left empty so that rejected keystrokes give no error feedback.
     */
    protected void invalidEdit() {
    }

    public void setTime(java.util.Date time) {
      if (time == null) {
        setText(null);
      } else {
        try {
          // Formatting the current date as "ddMMyyyy" and parsing it back yields midnight of that
          // day. The time's milliseconds are then added. Example: 34,200,000 ms gives 09:30 on
          // that day.
          SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
          Calendar calendar = Calendar.getInstance();
          Date day = getDate();
          calendar.setTime(sdf.parse(sdf.format(day != null ? day : new Date())));
          calendar.add(Calendar.MILLISECOND, (int) time.getTime());
          setText(getFormatter().valueToString(calendar.getTime()));
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }

    public Time getTime() {
      try {
        java.util.Date utilDate =
            (java.util.Date) getFormatter().stringToValue(getText());
        return new Time(utilDate.getTime());
      } catch (java.text.ParseException e) {
        e.printStackTrace();
        return null;
      }

    }

    public void setDate(Date date) {
      if (date == null) {
        setText(null);
      } else {
        try {
          setText(getFormatter().valueToString(date));
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }

    }

    public java.sql.Date getDate() {
      String text = getText();
      // Empty text means "not set" and returns null; unparsable text also returns null.
      if (text == null || text.length() <= 0) return null;
      try {
        java.util.Date utilDate =
            (java.util.Date) getFormatter().stringToValue(text);
        // The result carries the full milliseconds, including the time of day, not only the date.
        return new java.sql.Date(utilDate.getTime());
      } catch (java.text.ParseException e) {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Returns preferred size of the date formatter text field size.
   */
  public Dimension getPreferredSize() {
    return dateEditorPreferredSize;
  }

  /**
   * Set preferred size of the date formatter text field size.
   */
  public void setPreferredSize(Dimension d) {
    dateEditorPreferredSize = d;
  }

  /**
   * Returns if field can be edited.
   */
  public boolean isEditable() {
    return isEditable;
  }

  /**
   * Creation of date-time representation by format String.
   *
   * @param formatString format String
   */
  public DateTimeField(String formatString) {
    this(new SimpleDateFormat(formatString));
  }

  public static void main(String[] args) {
    new FieldEnumeration();
    Collection<DOType> en = DOType.doTypes();
    for (DOType doType : en) {
      DOFieldRepresentation[] frs = DOFieldRepresentation
          .getFieldRepresentations(doType);
      for (DOFieldRepresentation fr : frs) {
        System.out.println(fr.getCaption() + " - "
            + fr.getDOField().getFieldFullName());
      }
    }

    try {
      UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    }
    // The key matches getUIClassID, so UIManager can find this field's UI delegate.
    UIManager.getDefaults().put("DateTimeFieldUI",
        "com.lanroto.impact.client.gui.controls.KunststoffDateTimeFieldUI");

    JFrame f = new JFrame();
    f.setSize(200, 50);
    final DateTimeField dtf = new DateTimeField("yyyy-MM-dd HH:mm");
    f.getContentPane().add(dtf);
    f.setVisible(true);
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.addWindowStateListener(new WindowStateListener() {
      public void windowStateChanged(WindowEvent e) {
        Timestamp timestamp = dtf.getTimestamp();
        System.out.println(timestamp == null ? "not set" : new SimpleDateFormat("yyyy-MM-dd HH:mm")
            .format(timestamp));
      }
    });
    System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm")
        .format(new Date()));

  }

  /**
   * Set enabled state.
   */
  public void setEnabled(boolean enabled) {
    ckbxIsSet.setEnabled(enabled);
    dateEditor.setEnabled(enabled);
    dateButton.setEnabled(enabled);
    timeButton.setEnabled(enabled);

    lblNotSet.setEnabled(enabled);

    // The panel counts as enabled only when it is also editable.
    super.setEnabled(enabled && isEditable());
  }

  /**
   * returns constant user interface representation name.
   */
  public String getUIClassID() {
    return "DateTimeFieldUI";
  }

  /**
   * Has date-time field date listed or not.
   */
  public boolean hasDate() {
    return hasDate;
  }

  /**
   * Has date-time field time listed or not.
   */
  public boolean hasTime() {
    return hasTime;
  }


  /**
   * Sets date into <code>JFormatedTextField</code>
   * @param date
   */
  public void setDate(java.util.Date date) {
    dateEditor.setDate(date);
  }

  /**
   * Returns date from <code>JFormatedTextField</code>
   * @return java.sql.Date object, or null if not set or not parsable
   */
  public java.sql.Date getDate() {
    return dateEditor.getDate();
  }
  /**
   * Set time into date-time field text
   */
  public void setTime(java.util.Date date) {
    dateEditor.setTime(date);
  }

  /**
   * Gets time from <code>JFormattedTextField</code> as <code>Time</code>
   * @return Time object, or null if not parsable
   */
  public Time getTime() {
    return dateEditor.getTime();
  }

  /**
   * Sets the specified <code>Date</code> as <code>JFormattedTextField</code>'s value
   * @param date The specified Date
   */
  public void setTimestamp(java.util.Date date) {
    dateEditor.setDate(date);
  }

  /**
   * Gets timestamp from <code>JFormatedTextField</code>
   * @return Timestamp object, or null if not set
   */
  public Timestamp getTimestamp() {
    java.sql.Date date = dateEditor.getDate();
    if (date == null) {
      return null;
    }
    return new Timestamp(date.getTime());
  }

  /**
   * Performs date time field actions on check box changes.
   */
  public void performCheckBoxAction() {
    // A non-nullable field is always treated as set.
    boolean isSelected = ckbxIsSet.isSelected() || !isNullable;
    dateEditor.setVisible(isSelected);
    dateButton.setVisible(hasDate() && isEditable && isSelected);
    timeButton.setVisible(hasTime() && isEditable && isSelected);

    lblNotSet.setVisible(!isSelected);
    if (isSelected) {
      // The first time the field is set with no remembered value, it starts at the current moment.
      if (lastValue == null) {
        lastValue = new Date();
      }
      dateEditor.setDate(lastValue);
    } else {
      // The value is remembered before clearing, so ticking the box again restores it.
      lastValue = dateEditor.getDate();
      dateEditor.setText(null);
    }

    dateEditor.setEditable(isEditable);
    dateEditor.setFocusable(isEditable);

    ckbxIsSet.setVisible(isEditable && isNullable);

    // A throwaway text field supplies the look and feel's text field border for the current
    // enabled and editable state.
    JTextField tf = new JTextField();
    tf.setEnabled(isEnabled());
    tf.setEditable(isEditable());
    setBorder(tf.getBorder());
  }

  /**
   * Sets property whether field is nullable or not.
   */
  public void setNullable(boolean nullable) {
    this.isNullable = nullable;
    performCheckBoxAction();
  }

  /**
   * Returns whether the field is nullable.
   */
  public boolean isNullable() {
    return isNullable;
  }


  /**
   * Sets property whether field is editable or not.
   */
  public void setEditable(boolean editable) {
    // Fired before the flag changes, with the old and new values.
    firePropertyChange("editable", Boolean.valueOf(isEditable), Boolean.valueOf(editable));
    this.isEditable = editable;
    repaint();
    // A read-only field also disables the panel itself. performCheckBoxAction then re-applies
    // visibility and editability.
    super.setEnabled(isEditable());
    performCheckBoxAction();
  }

}
