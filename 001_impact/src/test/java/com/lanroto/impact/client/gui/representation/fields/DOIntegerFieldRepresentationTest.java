/*
 * Checks that an integer field control returns 1000 unchanged after it is set.
 */
package com.lanroto.impact.client.gui.representation.fields;

import static org.junit.Assert.assertEquals;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DomainDO;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DOIntegerFieldRepresentationTest {

    @Test
    public void aThousandIsReadBackAsItWasSet() throws Exception {
        DOIntegerFieldRepresentation field = new DOIntegerFieldRepresentation(DomainDO.FLD_HB_INTERVAL, DOField.EMPTY_ARRAY, false);
        Object[] value = new Object[1];
        // The control is built and used on the event dispatch thread. The one-element array
        // carries the result out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            Component control = field.getFieldControl();
            field.setComponentValue(control, 1000);
            value[0] = field.getComponentValue(control);
        });
        assertEquals(1000, value[0]);
    }
}
