/*
 * Holds a point in time as epoch milliseconds and builds Date and Timestamp views on demand. The
 * views are transient, so only the long is serialised and the views are rebuilt on first access
 * after deserialisation. The static wrap helpers reuse an existing wrapper by overwriting its time
 * in place.
 */
package com.lanroto.impact.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

class DateWrapper implements Serializable {
  private long d;
  private transient Date date;
  private transient Timestamp timestamp;

  public long getTime() {
    return d;
  }

  public DateWrapper(long d) {
    this.d = d;
  }

  public DateWrapper(Date date) {
    setDate(date);
  }

  /**
   * Returns the cached Date itself, so a caller that mutates it changes later getDate results but
   * not getTime or getTimestamp.
   */
  public Date getDate() {
    if (date == null) {
      date = new Date(d);
    }
    return date;
  }

  private DateWrapper setDate(Date date) {
    if (date == null)
      throw new IllegalArgumentException("Date must not be null");

    d = date.getTime();
    // Clears both caches so the next read rebuilds them from the new milliseconds.
    this.date = null;
    this.timestamp = null;
    return this;
  }

  public Timestamp getTimestamp() {
    if (timestamp == null) {
      timestamp = new Timestamp(d);
    }
    return timestamp;
  }

  private DateWrapper setTime(long time) {
    d = time;
    this.date = null;
    this.timestamp = null;
    return this;
  }

  /**
   * A null date returns null and drops the existing wrapper; otherwise an existing wrapper is
   * changed in place, so every holder of it sees the new time.
   */
  static DateWrapper wrap(DateWrapper existing, Date date) {
    return (date == null) ? null : (existing == null) ? new DateWrapper(date) : existing.setDate(date);
  }

  /**
   * Unlike the Date form, this never returns null.
   */
  static DateWrapper wrap(DateWrapper existing, long time) {
    return (existing == null) ? new DateWrapper(time) : existing.setTime(time);
  }

  static Date unwrapDate(DateWrapper dateWrapper) {
    return (dateWrapper == null) ? null : dateWrapper.getDate();
  }

  static Timestamp unwrapTimestamp(DateWrapper dateWrapper) {
    return (dateWrapper == null) ? null : dateWrapper.getTimestamp();
  }
}
