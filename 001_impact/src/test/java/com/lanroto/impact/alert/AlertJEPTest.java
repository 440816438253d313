/*
 * Checks that time("12:30:00") in an alert expression evaluates to seconds since midnight: 12*3600
 * + 30*60 = 45000.
 */
package com.lanroto.impact.alert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlertJEPTest {

    @Test
    public void aTimeInTheNoonHourCountsItsSecondsFromMidnight() {
        AlertJEP jep = new AlertJEP();
        jep.parseExpression("time(\"12:30:00\")");
        assertEquals(45000, jep.getValue(), 0);
    }
}
