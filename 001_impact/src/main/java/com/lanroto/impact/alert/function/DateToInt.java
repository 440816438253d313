/*
 * Adds a one-argument expression function that turns a "dd.MM.yyyy" string into seconds since the
 * Unix epoch, returned as a Double; a non-string or unparsable argument raises a JEP
 * ParseException.
 */
package com.lanroto.impact.alert.function;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class DateToInt extends PostfixMathCommand {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    public int getNumberOfParameters() {
        return 1;
    }

    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object param = inStack.pop();
        inStack.push(dateToInt(param));
    }

    public Object dateToInt(Object param) throws ParseException {
        if (param instanceof String) {
            try {
                // getTime gives milliseconds and the long division drops the remainder; no time
                // zone is set on this formatter, so the date is read as midnight in the JVM's
                // default zone, and "01.01.1970" gives 0 only where that zone is GMT.
                return new Double(DATE_FORMAT.parse((String) param).getTime() / 1000);
            } catch (java.text.ParseException e) {
                throw new ParseException("Invalid parameter format. It should be set on a pattern \"dd.MM.yyyy\"");
            }
        } else {
            throw new ParseException("Invalid parameter type");
        }
    }
}
