/*
 * Shows the time remaining until a Date field's moment, as a read-only interval string that never
 * goes below 00:00:00. The string is blank for a missing object, a missing date, or an appliance
 * whose disabled flag is TRUE.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

import java.util.Date;

public class DOTimeIntervalToFieldRepresentation extends DOStringFieldRepresentation {
    public DOTimeIntervalToFieldRepresentation(String customName, DOField doField, DOField[] doPath) {
        super(customName, doField, doPath, true);
    }

    private String calculate(DataObject dataObject) {
        if (dataObject == null) {
            return "";
        }
        // A disabled appliance shows no countdown.
        if (dataObject instanceof ApplianceDO && Boolean.TRUE.equals(((ApplianceDO)dataObject).getIsDisabled())){
            return "";
        }
        final Date date = (Date) doField.getFieldValue(dataObject);
        if (date != null) {
            long cTime = System.currentTimeMillis();

            // Adding one second before the division rounds partial seconds upward. For example,
            // 1500 ms remaining gives 2 seconds, and a moment up to 1 second past still gives 0.
            long delta = date.getTime() - cTime + 1000;
            if (delta >= 0) {
                Long time = delta / 1000;
                return DOTimeIntervalFieldRepresentation.getTime(time);
            }
            else {
                // Moments more than a second in the past clamp to "00:00:00".
                return DOTimeIntervalFieldRepresentation.getTime(0L);
            }
        } else {
            return "";
        }
    }

    public Object getFieldValue(DataObject dataObject) {
        return calculate(dataObject);
    }
}
