/*
 * Specializes the base expression dialog for alert expressions, where each parameter can also be
 * referenced with a Δ prefix. The base constructor calls the hooks overridden here in a fixed
 * order. init builds the operation buttons, initParser declares each parameter twice in the
 * parser, and initKeywords registers both names, so Δ-prefixed names parse and count as keywords.
 * A Δ button and an ip button are added to the base set of operations.
 */
package com.lanroto.impact.client.gui.forms.expressioneditor;

import com.lanroto.impact.alert.AlertJEP;
import com.lanroto.impact.model.plugin.HBParameterDescriptorDO;

import java.util.Enumeration;

public class AlertEditor extends ExpressionEditor {

    /**
     * Has no initializer, so the array that init assigns while the base constructor runs is kept
     * after this class's field setup instead of being reset to null.
     */
    private InsertOperationAction[] operations;

    public AlertEditor(String title, HBParameterDescriptorDO parameters[]) {
        this(title, parameters, "");
    }

    public AlertEditor(String title, HBParameterDescriptorDO parameters[], String alert) {
        super(title, parameters, alert);
        // Runs after the base constructor has packed and centered the dialog, so this placement
        // relative to the owner is the one that applies.
        setLocationRelativeTo(getOwner());
    }

    @Override
    protected void initParser() {
        parser = new AlertJEP();
        // Parameters whose type matches neither branch get no variable, neither plain nor Δ.
        for (HBParameterDescriptorDO parameter : parameters) {
            // String and byte types declare both the plain and the Δ variable as objects. Numeric types
            // declare both as numbers, with Δ starting at 0.0 rather than 1.0.
            if (parameter.getType() == HBParameterDescriptorDO.STRING_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.BYTES_TYPE) {
                parser.addVariableAsObject(parameter.getName(), "");
                parser.addVariableAsObject(DELTA + parameter.getName(), "");
            } else if (parameter.getType() == HBParameterDescriptorDO.INTEGER_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.DOUBLE_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.DATE_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.BOOLEAN_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.TIME_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.TIME_INTERVAL_TYPE ||
                    parameter.getType() == HBParameterDescriptorDO.IP_TYPE) {
                parser.addVariable(parameter.getName(), 1.0);
                parser.addVariable(DELTA + parameter.getName(), 0.0);
            }
        }
    }

    @Override
    protected void init() {
        super.init();

        // getOperations reads this when the base constructor builds the operations panel, which
        // happens after init returns. The Δ entry adds no trailing space, so the parameter
        // inserted next joins it: Δ followed by cpu gives "Δcpu ".
        operations = new InsertOperationAction[]{
                new InsertOperationAction(DELTA, "delta", DELTA),
                new InsertOperationAction("=", "equal", "=="),
                new InsertOperationAction("≠", "unequal", "!="),
                new InsertOperationAction(">", "more", ">"),
                new InsertOperationAction("<", "less", "<"),
                new InsertOperationAction("≥", "greater or equal", ">="),
                new InsertOperationAction("≤", "less or equal", "<="),
                new InsertOperationAction("!", "not", "!"),
                new InsertOperationAction("&", "and", "&&"),
                new InsertOperationAction("|", "or", "||"),
                new InsertOperationAction("\"\"", "empty string", "\"\""),
                new InsertOperationAction("(", "(", "("),
                new InsertOperationAction(")", ")", ")"),
                new InsertOperationAction("date", "Convert string to date expressed in seconds", "date(\"DD.MM.YYYY\")"),
                new InsertOperationAction("time", "Convert string to time expressed in seconds", "time(\"hh:mm:ss\")"),
                new InsertOperationAction("ip", "Interpret string as IP address", "ip(\"X.X.X.X\")"),
                new InsertOperationAction("isEmpty", "is value empty", "isEmpty()")
        };
    }

    @Override
    protected String getExpressionAreaTitle() {
        return " Alert expression:  ";
    }

    @Override
    protected InsertOperationAction[] getOperations() {
        return operations;
    }

    @Override
    protected void initKeywords() {
        // The base makeEditorPane calls this after initParser, so parser is already set when its
        // function list is read.
        for (HBParameterDescriptorDO parameter : parameters) {
            syntaxDocument.addKeyword(parameter.getName());
            syntaxDocument.addKeyword(DELTA + parameter.getName());
        }
        Enumeration e = parser.getFunctionList();
        while (e.hasMoreElements()) {
            syntaxDocument.addKeyword((String) e.nextElement());
        }
    }
}
