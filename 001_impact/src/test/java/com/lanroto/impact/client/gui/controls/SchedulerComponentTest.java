/*
 * Two scheduler tests. The first sends an event through setSchedulerParams and getSchedulerParams:
 * a range end before the start must raise SystemException, and a valid range must come back
 * unchanged. The second checks that DateTimeField keeps a popup time of day when the default zone
 * is not UTC.
 */
package com.lanroto.impact.client.gui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.SchedulerParams;

import java.sql.Date;
import java.sql.Time;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import org.junit.Test;

public class SchedulerComponentTest {

    @Test
    public void rescheduledEventGivesItsScheduleBackAndAnEndBeforeTheStartIsRefused() {
        UIManager.put("DateTimeFieldUI", KunststoffDateTimeFieldUI.class.getName());
        SchedulerComponent scheduler = new SchedulerComponent();
        scheduler.setCheckBox(new JCheckBox());
        scheduler.createSchedulerPanel(true);
        ScheduledEventDO event = new ScheduledEventDO();
        // The end date is one day before the start date. Later, the 22:00 to 02:00 event times
        // cross midnight.
        event.setRangeStartDate(Date.valueOf("2030-05-01"));
        event.setRangeEndDate(Date.valueOf("2030-04-30"));
        event.setEventStartTime(Time.valueOf("22:00:00"));
        event.setEventEndTime(Time.valueOf("02:00:00"));
        event.setEventEveryDays(3);
        event.setDescription("nightly");
        scheduler.setSchedulerParams(event);
        try {
            // The range is read back here, so the invalid end date must fail at this call.
            scheduler.getSchedulerParams();
            fail("an end date before the start date was accepted");
        } catch (SystemException expected) {
        }

        // Moving the end to 2030-06-01, after the start, makes the same event acceptable.
        event.setRangeEndDate(Date.valueOf("2030-06-01"));
        scheduler.setSchedulerParams(event);
        SchedulerParams params = scheduler.getSchedulerParams();
        // The recurrence count was never set, so it reads "null". The every-days value 3 comes
        // back as getEveryDay, and the 02:00 end time is returned as given, although it is earlier
        // than the 22:00 start.
        assertEquals("2030-05-01 2030-06-01 null 22:00:00 02:00:00 3 nightly", params.getStartDate() + " "
                + params.getEndDate() + " " + params.getRecurrencyCount() + " "
                + params.getStartTime() + " " + params.getEndTime() + " " + params.getEveryDay() + " " + params.getDescription());
    }

    @Test
    public void timeChosenFromThePopupIsThatTimeOfDayInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        // The finally block restores the saved default zone, so later tests see the zone they
        // started with.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            DateTimeField field = new DateTimeField("yyyy-MM-dd HH:mm");
            field.setDate(java.sql.Timestamp.valueOf("2030-05-01 00:00:00"));
            // what the time popup hands over for its 09:30 row
            field.setTime(new java.util.Date(9 * 3600000L + 30 * 60000L));
            assertEquals("2030-05-01 09:30:00.0", field.getTimestamp().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
