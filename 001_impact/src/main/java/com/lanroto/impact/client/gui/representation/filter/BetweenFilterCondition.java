package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;

/**
 *  A filter to select data objects, 
 *  where a corresponding field's value is between
 *  two values.
 */
public class BetweenFilterCondition extends AbstractFilterCondition {
	protected Object value2;
	public BetweenFilterCondition(DOFieldRepresentation field, Object value1, Object value2) {
		super(FilterType.FILTER_TYPE_BETWEEN, field, value1);
		this.value2 = value2;
	}
	
	/**
	 * This method says if data object satisfies this filter.
	 * @param dataObject the data object to examine.
	 * @return <code>true</code>, if <code>dataObject</code> satisfies this filter, otherwise <code>false</code>.
	 */
	public boolean satisfies(DataObject dataObject) {
		// Both comparisons are strict, so a field value equal to either bound is excluded. If
		// value1 is not below value2, no value can pass.
		return field.compareDataObjectValue(dataObject, value1) > 0 && field.compareDataObjectValue(dataObject, value2) < 0;
	}
}
