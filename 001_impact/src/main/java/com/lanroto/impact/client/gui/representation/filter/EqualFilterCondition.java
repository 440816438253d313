package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;

/**
 *  A filter to select data objects, 
 *  where a corresponding field's value is equal
 *  to a filter's value.
 */
public class EqualFilterCondition extends AbstractFilterCondition {
	public EqualFilterCondition(DOFieldRepresentation field, Object value1) {
		super(FilterType.FILTER_TYPE_EQUAL, field, value1);
	}
	
	/**
	 * This method says if data object satisfies this filter.
	 * @param dataObject the data object to examine.
	 * @return <code>true</code>, if <code>dataObject</code> satisfies this filter, otherwise <code>false</code>.
	 */
	public boolean satisfies(DataObject dataObject) {
		// Equality means compareDataObjectValue returns zero, not equals(). The true/false
		// operations also end up here, with a Boolean operand.
		return field.compareDataObjectValue(dataObject, value1) == 0;
	}
}
