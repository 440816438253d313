/*
 * Extends the JEP expression parser with four extra functions, registered under "time", "date",
 * "isEmpty" and "ip" when each instance is built, and adds a listing of registered function names
 * and a way to clear variables.
 */
package com.lanroto.impact.alert;

import com.lanroto.impact.alert.function.DateToInt;
import com.lanroto.impact.alert.function.IpToInt;
import com.lanroto.impact.alert.function.IsEmpty;
import com.lanroto.impact.alert.function.TimeToInt;

import java.util.Enumeration;

import org.nfunk.jep.JEP;

public class AlertJEP extends JEP {
    public AlertJEP() {
        super();
        addConversionFunctions();
    }

    private void addConversionFunctions() {
        this.addFunction("time", new TimeToInt());
        this.addFunction("date", new DateToInt());
        this.addFunction("isEmpty", new IsEmpty());
        this.addFunction("ip", new IpToInt());
    }

    public Enumeration getFunctionList() {
        return funTab.keys();
    }

    public void removeAllVariables() {
        // Re-initialising the symbol table drops every variable added so far.
        this.initSymTab();
    }

}
