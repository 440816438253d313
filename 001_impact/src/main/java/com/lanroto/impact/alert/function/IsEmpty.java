package com.lanroto.impact.alert.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * isEmpty(value): 1 if the value is null or an empty string, else 0.
 */
public class IsEmpty extends PostfixMathCommand {

    public int getNumberOfParameters() {
        return 1;
    }

    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object param = inStack.pop();
        inStack.push(Double.valueOf(param == null || "".equals(param) ? 1 : 0));
    }
}
