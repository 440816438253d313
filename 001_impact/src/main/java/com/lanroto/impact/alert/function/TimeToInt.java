/*
 * Adds a one-argument expression function that turns an "HH:mm:ss" string into seconds since
 * midnight, returned as a Double; a non-string or unparsable argument raises a JEP ParseException.
 */
package com.lanroto.impact.alert.function;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Stack;
import java.util.TimeZone;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class TimeToInt extends PostfixMathCommand {
    public static final DateFormat DATE_FORMAT;

    static {
        // "HH" is the 0-23 hour, so "12:00:00" parses as noon, 43200.
        DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");
        // Parsing in GMT with the date left at 1 January 1970 makes the epoch offset equal to the
        // time of day, whatever the host's zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    public int getNumberOfParameters() {
        return 1;
    }

    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object param = inStack.pop();
        inStack.push(timeToInt(param));
    }

    public Object timeToInt(Object param) throws ParseException {
        if (param instanceof String) {
            try {
                // For "01:00:30" getTime is 3630000 ms, and the division gives 3630.
                return new Double(DATE_FORMAT.parse((String) param).getTime() / 1000);
            } catch (java.text.ParseException e) {
                throw new ParseException("Invalid parameter format. It should be set on a pattern \"hh:mm:ss\"");
            }
        } else {
            throw new ParseException("Invalid parameter type");
        }
    }
}
