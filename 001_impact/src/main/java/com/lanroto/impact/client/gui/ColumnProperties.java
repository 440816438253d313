package com.lanroto.impact.client.gui;

import java.io.Serializable;

/**
 * This class contains all properties which should be stored for every
 * column
 */
public class ColumnProperties implements Serializable {
  /**
   * No serialVersionUID is declared, so changing the fields changes the default one. Stored
   * preferences then stop deserializing and loadPreferences returns null.
   */
  private String columnName;
  private int    columnWidth;
  private int    columnMinWidth;
  private int    columnMaxWidth;
  private boolean isColumnDisplay;

  /**
   * Constructor
   *
   * @param columnName the name of the column
   * @param columnWidth the width of the column
   * @param columnMinWidth the minimal width of the column
   * @param columnMaxWidth the maximal width of the column
   * @param isColumnDisplay if column should be displayed or not
   */
  public ColumnProperties (String columnName
           , int columnWidth
           , int columnMinWidth
           , int columnMaxWidth
           , boolean isColumnDisplay) {
    this.isColumnDisplay = isColumnDisplay;
    this.columnName      = columnName;
    this.columnWidth     = columnWidth;
    this.columnMinWidth  = columnMinWidth;
    this.columnMaxWidth  = columnMaxWidth;
  }

  public boolean isColumnDisplay() {
    return isColumnDisplay;
  }

  public String getColumnName() {
    return columnName;
  }

  public int getColumnWidth() {
    return columnWidth;
  }

  public int getColumnMinWidth() {
    return columnMinWidth;
  }

  public int getColumnMaxWidth() {
    return columnMaxWidth;
  }

  public void setColumnDisplay( boolean isColumnDisplay ) {
    this.isColumnDisplay = isColumnDisplay;
  }

  public void setColumnName( String columnName ) {
    this.columnName = columnName;
  }

  /**
   * The width is not clamped to columnMinWidth or columnMaxWidth.
   */
  public void setColumnWidth( int columnWidth ) {
    this.columnWidth = columnWidth;
  }
}
