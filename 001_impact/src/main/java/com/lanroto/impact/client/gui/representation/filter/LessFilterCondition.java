package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;

/**
 *  A filter to select data objects, 
 *  where a corresponding field's value is less than
 *  the filter's value.
 */
public class LessFilterCondition extends AbstractFilterCondition {
	public LessFilterCondition(DOFieldRepresentation field, Object value1) {
		super(FilterType.FILTER_TYPE_LESS, field, value1);
	}
	
	/**
	 * This method says if data object satisfies this filter.
	 * @param dataObject the data object to examine.
	 * @return <code>true</code>, if <code>dataObject</code> satisfies this filter, otherwise <code>false</code>.
	 */
	public boolean satisfies(DataObject dataObject) {
		// Strict: a field value equal to value1 does not pass. Relies on the same sign convention
		// as the larger and between filters.
		return field.compareDataObjectValue(dataObject, value1) < 0;
	}
}
