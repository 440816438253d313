/*
 * Holds the schedule of a recurring job (a date range, a daily time window that may cross
 * midnight, and a day interval) and works out when the job may run. isScheduledTimeEx classifies
 * an instant against the range, the window and the day cycle, and isScheduledTime and
 * getNearestEventDelay build on it. getNextEventDelay instead counts whole days with calculateDays
 * to find the next start on the cycle. The constructor and the date and time setters keep
 * initialTimeWindowLength in step with the window, and shiftStartTime uses that stored length to
 * move the start forward in steps for retries. All hours and days are read through Calendar in the
 * default timezone.
 */
package com.lanroto.impact.model;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SchedulerParams implements Serializable {
    private static final long serialVersionUID = 9012765665592278211L;

    private Date startDate;
    private Date endDate;
    private Integer recurrencyCount;
    private Time startTime;
    private Time endTime;
    private Integer everyDay;
    private String description;

    /**
     * Milliseconds from startTime to endTime on the day of startDate, plus one day when endTime is
     * earlier than startTime; e.g. 22:00 to 02:00 gives 14,400,000. Only
     * recalculateInitialTimeWindowLength writes it, so shiftStartTime, which assigns startTime and
     * startDate directly, keeps stepping by the length of the original window.
     */
    int initialTimeWindowLength;

    /**
     * Divides the initial window in shiftStartTime, so a wide window yields about this many retry
     * starts before the start passes endTime.
     */
    public static final int MAX_ATTEMPTS_COUNT = 25;
    //Minimal time in minutes between 2 subsequent runs
    public static final int MIN_TIME_BETWEEN_ATTEMPTS = 3;

    /**
     * Creates a new {@code SchedulerParams} instance based on provided params. All times will be set into default timezone, not GMT.
     *
     * @param startDate       start date in default timezone. The job will not start before this date. Cannot be {@code null}
     * @param recurrencyCount recurrency count, stored as is. Can be {@code null}
     * @param startTime       start time in default timezone. If scheduler starts before this time it will wait until this timestamp.
     *                        Cannot be {@code null}
     * @param endTime         end time in default timezone. If scheduler starts after this time it will wait for next day on this hour.
     *                        Cannot be {@code null}
     * @param everyDay        number of days in interval. {@code 1} means each day, {@code 2} means each second day. If null -
     *                        every day will be executed
     */
    public SchedulerParams(Date startDate, Integer recurrencyCount, Time startTime, Time endTime, Integer everyDay) {
        this(startDate, null, recurrencyCount, startTime, endTime, everyDay, null);
    }

    public SchedulerParams(Date startDate, Date endDate, Time startTime, Time endTime, Integer everyDay) {
        this(startDate, endDate, null, startTime, endTime, everyDay, null);
    }

    public SchedulerParams(Date startDate, Date endDate, Integer recurrencyCount, Time startTime, Time endTime, Integer everyDay,
                           String description) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.recurrencyCount = recurrencyCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.everyDay = everyDay;

        // Moves endDate to the last millisecond of its day (a value at 00:00 becomes 23:59:59.999)
        // so runs on the end day still count; the passed Date object itself is changed, and
        // setEndDate stores its argument without this adjustment.
        if (this.endDate != null) {
            this.endDate.setTime(this.endDate.getTime() + MILLIS_PER_DAY - 1L);
        }

        this.description = description;
        recalculateInitialTimeWindowLength();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        recalculateInitialTimeWindowLength();
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        recalculateInitialTimeWindowLength();
    }

    public Integer getRecurrencyCount() {
        return recurrencyCount;
    }

    public void setRecurrencyCount(Integer recurrencyCount) {
        this.recurrencyCount = recurrencyCount;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
        recalculateInitialTimeWindowLength();
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
        recalculateInitialTimeWindowLength();
    }

    public Integer getEveryDay() {
        return everyDay;
    }

    public void setEveryDay(Integer everyDay) {
        this.everyDay = everyDay;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "SchedulerParams{" + "startDate=" + startDate + ", endDate=" + endDate + ", recurrencyCount=" + recurrencyCount
                + ", startTime=" + startTime + ", endTime=" + endTime + ", everyDay=" + everyDay + ", description='" + description + '\''
                + '}';
    }

    /**
     * Counts whole days between two instants given in either order: days of year are summed across
     * any year boundaries, then one is taken off when the later instant's time of day is earlier
     * than the earlier one's. E.g. Jan 1 10:00 to Jan 3 09:00 gives 1, and to Jan 3 11:00 gives 2.
     */
    public int calculateDays(java.util.Date dateEarly, java.util.Date dateLater) {
        Calendar calE = Calendar.getInstance();
        Calendar calL = Calendar.getInstance();

        if (dateLater.before(dateEarly)) {
            calE.setTime(dateLater);
            calL.setTime(dateEarly);
        } else {
            calE.setTime(dateEarly);
            calL.setTime(dateLater);
        }

        int daysBetween = 0;

        if (calE.get(Calendar.YEAR) < calL.get(Calendar.YEAR)) {
            // Days left in the earlier year, counting the step to Jan 1 of the next, e.g. 1 from
            // Dec 31 of a 365-day year; calE then moves to Jan 1 of the next year, and whole years
            // are added until it reaches the later year.
            daysBetween = calE.getActualMaximum(Calendar.DAY_OF_YEAR) - calE.get(Calendar.DAY_OF_YEAR) + 1;

            calE.set(Calendar.DAY_OF_YEAR, calE.getActualMinimum(Calendar.DAY_OF_YEAR));
            calE.add(Calendar.YEAR, 1);

            while (calE.get(Calendar.YEAR) < calL.get(Calendar.YEAR)) {
                daysBetween += calE.getActualMaximum(Calendar.DAY_OF_YEAR);
                calE.add(Calendar.YEAR, 1);
            }
        }

        daysBetween += calL.get(Calendar.DAY_OF_YEAR) - calE.get(Calendar.DAY_OF_YEAR);

        // Both calendars are now in the same year; calE is put on the later day of year but keeps
        // its own time of day, so calE being later means the last day is not complete.
        calE.set(Calendar.DAY_OF_YEAR, calL.get(Calendar.DAY_OF_YEAR));
        if (calL.before(calE)) {
            daysBetween--;
        }

        return daysBetween;
    }

    /**
     * Returns the milliseconds from currentTime to the next start on the everyDay cycle, counted
     * from startDate at startTime. Returns 0 when there is no startTime, and -1 when endDate has
     * passed or the next start would fall after it.
     */
    public long getNextEventDelay(long currentTime){
        Calendar nextTimeCalendar = new GregorianCalendar();
        Calendar calendar = new GregorianCalendar();

        if (endDate != null && endDate.getTime() < currentTime) {
            return -1;
        }

        if (startTime == null) { // we have no time limitations here
            return 0;
        }

        calendar.setTime(startTime);

        nextTimeCalendar.setTime(startDate);

        // First run: the day of startDate at the hour, minute and second of startTime.
        nextTimeCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        nextTimeCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        nextTimeCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));

        Integer everyDay = getEveryDay();

        if (everyDay == null)
            everyDay = 1;

        java.util.Date currentDate = new java.util.Date(currentTime);

        // Once that first run is not in the future, whole cycles are skipped. E.g. everyDay 3,
        // first run day 0 at 09:00 and now day 4 at 10:00: that is 4 days, one full cycle, so 6
        // days are added and the next start is day 6 at 09:00. At day 3 08:00 only 2 whole days
        // have passed, so day 3 09:00 results.
        if (!currentDate.before(nextTimeCalendar.getTime())) {
            int daysBetween = calculateDays(nextTimeCalendar.getTime(), currentDate);

            int daysCount = daysBetween / everyDay;

            nextTimeCalendar.add(Calendar.DATE, everyDay * (daysCount + 1));
        }

        if (endDate != null && endDate.before(nextTimeCalendar.getTime())) {
            return -1;
        }

        return nextTimeCalendar.getTime().getTime() - currentTime;
    }

    /**
     * Returns 0 when currentTime already falls in the schedule and force is false. Otherwise
     * returns the milliseconds until startTime on the nearest day that isScheduledTime accepts, or
     * -1 when the range is over or that candidate is not accepted. With force, an IN_TIME instant
     * moves to the next cycle like one past the window.
     */
    public long getNearestEventDelay(java.util.Date currentTime, boolean force) {
        Calendar nextTimeCalendar = new GregorianCalendar();
        Calendar calendar = new GregorianCalendar();

        if (startTime == null) { // we have no time limitations here
            return 0;
        }

        calendar.setTime(startTime);

        int ret = isScheduledTimeEx(currentTime);
        nextTimeCalendar.setTime(currentTime);
        if (ret != IN_TIME || force) {
            if (ret == AFTER_DATE) {
                return -1;
            }

            if (ret == BEFORE_DATE) {
                if (startDate == null)
                    return 0;

                nextTimeCalendar.setTime(startDate);
            } else {
                nextTimeCalendar.setTime(currentTime);
            }

            nextTimeCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            nextTimeCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            nextTimeCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));

            // BEFORE_TIME and BEFORE_DATE keep the start on the chosen day, NOT_IN_SCHEDULE moves it
            // to the next cycle day; the other codes move it everyDay days ahead, with null meaning 1.
            if (ret != NOT_IN_SCHEDULE && ret != BEFORE_TIME && ret != BEFORE_DATE) {
                nextTimeCalendar.add(Calendar.DATE, everyDay == null ? 1 : everyDay);
            }

            if (ret == NOT_IN_SCHEDULE) {
                // For a day off the cycle, steps one day at a time, at most everyDay - 1 times,
                // until a scheduled day is reached. E.g. everyDay 3, start on day 0 and now day 1:
                // day 1 and day 2 are tried, and it stops on day 3. With everyDay null no step is
                // made.
                for (int i = 1; i < (everyDay == null ? 1 : everyDay) && !isScheduledTime(nextTimeCalendar.getTime()); i++) {
                    nextTimeCalendar.add(Calendar.DATE, 1);
                }
            }

            // A candidate still outside the schedule, such as one beyond the end date or off the
            // cycle, yields -1.
            if (!isScheduledTime(nextTimeCalendar.getTime())) {
                return -1;
            }
        }

        long result = nextTimeCalendar.getTime().getTime() - currentTime.getTime();

        // A candidate earlier than currentTime gives 0 rather than a negative delay.
        if (result < 0) {
            result = 0;
        }

        return result;
    }


    /**
     * Classifies currentTime with checks in this order: before startDate, after the possibly
     * extended end date, before startTime, after endTime, then whether its day lies on the
     * everyDay cycle from startDate. The first failing check decides the code, and IN_TIME comes
     * back when all pass.
     */
    public int isScheduledTimeEx(java.util.Date currentTime) {

        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(currentTime);

        // Keeps only the local time of day, placed on 1970-01-01, so it compares directly with the
        // Time fields.
        cal1.set(Calendar.YEAR, 1970);
        cal1.set(Calendar.MONTH, 0);
        cal1.set(Calendar.DATE, 1);

        Time localEndTime = null;
        boolean shiftDate = false;
        boolean shiftTime = false;
        Time cTime = new Time(cal1.getTime().getTime());

        if (endTime != null) {
            // An endTime earlier than startTime means the window runs past midnight, so the end
            // moves a day later. A time before both bounds, such as 01:00 in a 22:00 to 02:00
            // window, becomes 25:00 so it falls inside. The end date also gains a day so the last
            // night's window can finish.
            if (startTime != null && endTime.before(startTime)) {
                localEndTime = new Time(endTime.getTime() + MILLIS_PER_DAY);

                if (cTime.before(startTime) && cTime.before(endTime)) {
                    shiftTime = true;

                    cTime = new Time(cal1.getTime().getTime() + MILLIS_PER_DAY);
                }

                shiftDate = true;
            } else {
                localEndTime = endTime;
            }
        }

        Date localEndDate = null;

        if (endDate != null) {
            if (shiftDate) {
                localEndDate = new Date(endDate.getTime() + MILLIS_PER_DAY);
            } else {
                localEndDate = new Date(endDate.getTime());
            }
        }

        if (startDate != null && currentTime.before(startDate)) {
            return BEFORE_DATE;
        }

        if (localEndDate != null && currentTime.after(localEndDate)) {
            return AFTER_DATE;
        }

        if (startTime != null && cTime.before(startTime)) {
            return BEFORE_TIME;
        }

        if (localEndTime != null && cTime.after(localEndTime)) {
            return AFTER_TIME;
        }

        Calendar currentDay = new GregorianCalendar(); // this is now date
        currentDay.setTime(currentTime);
        // A time moved past midnight belongs to the window that opened the evening before, so the
        // cycle is measured from that day.
        if (shiftTime)
            currentDay.add(Calendar.DATE, -1);

        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);

        currentDay.set(Calendar.MILLISECOND, 0);

        Calendar startDay = new GregorianCalendar();  //this is scheduler start date
        startDay.setTime(startDate);

        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);

        startDay.set(Calendar.MILLISECOND, 0);

        // Whole days from the start day to the current day. A negative value gives
        // NOT_IN_SCHEDULE; e.g. 01:00 on the start day of an overnight window counts as the
        // evening before that day.
        long mlsecLost = currentDay.getTime().getTime() - startDay.getTime().getTime() + 1;
        long mod = -1;

        // With everyDay null only the start day itself matches. Otherwise days whose distance is
        // divisible by everyDay match; e.g. everyDay 2 matches the start day and the days two and
        // four days later, but not the day after.
        if (mlsecLost >= 0 && everyDay == null) {
            if (mlsecLost / MILLIS_PER_DAY == 0) {
                mod = 0;
            }
        } else if (mlsecLost >= 0) {
            mod = (mlsecLost / MILLIS_PER_DAY) % everyDay;
        }

        if (mod == 0) {
            return IN_TIME;
        }

        return NOT_IN_SCHEDULE;
    }

    public boolean isScheduledTime(java.util.Date currentTime) {
        return isScheduledTimeEx(currentTime) == IN_TIME;
    }

    /**
     * Result codes of isScheduledTimeEx; only IN_TIME is not negative.
     */
    public static final int IN_TIME = 0;
    public static final int BEFORE_DATE = -1;
    public static final int AFTER_DATE = -2;
    public static final int BEFORE_TIME = -3;
    public static final int AFTER_TIME = -4;
    public static final int NOT_IN_SCHEDULE = -5;


    private static final int MILLIS_PER_DAY = 86400000;


    static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Combines the calendar day of date with the hour, minute and second of time in the default
     * timezone; the milliseconds come from date.
     */
    private Calendar getCalendar(Date date, Time time) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);


        Calendar result = Calendar.getInstance();
        result.setTime(date);
        result.set(Calendar.HOUR_OF_DAY, timeCalendar.get((Calendar.HOUR_OF_DAY)));
        result.set(Calendar.MINUTE, timeCalendar.get((Calendar.MINUTE)));
        result.set(Calendar.SECOND, timeCalendar.get((Calendar.SECOND)));

        return result;
    }


    /**
     * Called by the constructor and the setters of startDate, endDate, startTime and endTime. The
     * day of startDate only anchors both times, so for a window that does not wrap the length is
     * simply endTime minus startTime.
     */
    public void recalculateInitialTimeWindowLength() {
        Calendar timeToCalendar = getCalendar(startDate, endTime);
        Calendar timeFromCalendar = getCalendar(startDate, startTime);

        if (timeToCalendar.before(timeFromCalendar)) {
            timeToCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        initialTimeWindowLength = (int) (timeToCalendar.getTimeInMillis() - timeFromCalendar.getTimeInMillis());
    }

    /**
     * Modifies this object - shifts only startTime and startDate fields and only in case if new value is consistent
     *
     * @return true if startTime is shifted successfully, false if unable to shift (will be in case when shifted startTime will be after endTime)
     */
    public boolean shiftStartTime() {
        Calendar timeToCalendar = getCalendar(startDate, endTime);
        Calendar timeFromCalendar = getCalendar(startDate, startTime);

        if (timeToCalendar.before(timeFromCalendar)) {
            timeToCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // at least three minutes
        int timeToShift = Math.max(MIN_TIME_BETWEEN_ATTEMPTS * 60 * 1000, (initialTimeWindowLength / MAX_ATTEMPTS_COUNT) + 1);
        // The step is a 25th of the initial window plus 1 ms, but at least 180,000 ms. A 4-hour
        // window of 14,400,000 ms gives 576,001 ms, while a 1-hour window gives 180,000.
        timeFromCalendar.add(Calendar.MILLISECOND, timeToShift);

        // A start past endTime leaves the object unchanged and reports false, which ends retries
        // for this window.
        if (timeFromCalendar.after(timeToCalendar)) {
            return false;
        }

        // startTime keeps only the shifted time of day, placed on 1970-01-01.
        Calendar copy =  (Calendar) timeFromCalendar.clone();

        copy.set(1970,0,1);
        startTime = new Time(copy.getTimeInMillis());

        // startDate becomes the shifted day with hour, minute and second zeroed, which is the next
        // day when an overnight window is crossed past midnight. Both fields are assigned directly
        // rather than through setters, so initialTimeWindowLength is not recalculated.
        timeFromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        timeFromCalendar.set(Calendar.MINUTE, 0);
        timeFromCalendar.set(Calendar.SECOND, 0);

        startDate = new Date(timeFromCalendar.getTimeInMillis());
        return true;
    }

}
