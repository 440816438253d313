/*
 * Adds a one-argument expression function that turns a dotted IPv4 string into its 32-bit value as
 * a Long, with static helpers converting in both directions; malformed input raises a JEP
 * ParseException.
 */
package com.lanroto.impact.alert.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class IpToInt extends PostfixMathCommand {

    public int getNumberOfParameters() {
        return 1;
    }

    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object param = inStack.pop();
        inStack.push(ipToInt(param));
    }

    Object ipToInt(Object param) throws ParseException {
        if (param instanceof String) {
            return new Long(ip2long((String) param));
        } else {
            throw new ParseException("Invalid parameter type");
        }
    }

    public static long ip2long(String ip) throws ParseException {
        // split drops trailing empty strings, so "1.2.3." yields three parts and fails the count
        // check, while "1..2.3" keeps an empty part that is caught inside the loop.
        String[] bytes = ip.split("\\.");
        if (bytes.length != 4) {
            throw new ParseException("Invalid parameter format. It should be set on a pattern \"xxx.xxx.xxx.xxx\"");
        }
        long result = 0L;

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i].length() == 0) {
                throw new ParseException("Invalid parameter format. It should be set on a pattern \"xxx.xxx.xxx.xxx\"");
            }
            result *= 256;
            try {
                int add = Integer.parseInt(bytes[i]);
                if (add < 0 || add > 255) {
                    throw new ParseException("Invalid parameter format. It should be set on a pattern \"xxx.xxx.xxx.xxx\"");
                }
                result += add;
            } catch (NumberFormatException nfe) {
                throw new ParseException("Invalid parameter format. It should be set on a pattern \"xxx.xxx.xxx.xxx\"");
            }
        }
        return result;
    }

    public static String long2ip(long ip) {
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < 3; i ++){
            result.insert(0, ip%256);
            ip /= 256;
            result.insert(0, '.');
        }
        result.insert(0, ip%256);
        return result.toString();
    }
}
