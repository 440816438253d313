package com.lanroto.impact.client.gui.controls;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Spinner for a duration in seconds within one day (0 to 86399), shown as HH:mm:ss. The arrows
 * step the hours, minutes or seconds under the caret. The value stays within the bounds; setting
 * one outside them takes the nearest bound.
 */
public class TimeSpinner extends JSpinner {

    private final SpinnerDateModel model;

    public TimeSpinner() {
        super(new SpinnerDateModel(new Date(0), new Date(0), new Date(86399 * 1000L), Calendar.SECOND));
        model = (SpinnerDateModel) getModel();
        DateEditor editor = new DateEditor(this, "HH:mm:ss");
        // The value is a count of seconds from 0 ms, shown without any time zone offset.
        editor.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
        setEditor(editor);
        editor.getTextField().setValue(getValue());
    }

    public void setMinTime(int seconds) {
        model.setStart(new Date(seconds * 1000L));
        setTime(getTime());
    }

    public void setMaxTime(int seconds) {
        model.setEnd(new Date(seconds * 1000L));
        setTime(getTime());
    }

    public void setTime(int seconds) {
        long millis = seconds * 1000L;
        millis = Math.max(millis, ((Date) model.getStart()).getTime());
        millis = Math.min(millis, ((Date) model.getEnd()).getTime());
        setValue(new Date(millis));
    }

    public int getTime() {
        return (int) (((Date) getValue()).getTime() / 1000);
    }
}
