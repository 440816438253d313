package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;

/**
 *  A filter to select data objects, 
 *  where a corresponding field's value 
 *  contains the filter's value, ignoring case.
 */
public class IncludeFilterCondition extends AbstractFilterCondition {

	public IncludeFilterCondition(DOFieldRepresentation field, Object value1) {
		super(FilterType.FILTER_TYPE_INCLUDE, field, value1);
	}

	/**
	 * This method says if data object satisfies this filter.
	 * @param dataObject the data object to examine.
	 * @return <code>true</code>, if <code>dataObject</code> satisfies this filter, otherwise <code>false</code>.
	 */
	public boolean satisfies(DataObject dataObject) {
		// The field value must be a String or null, otherwise this cast fails.
		String str = (String) field.getFieldValue(dataObject);
		// A null field value or a null filter value never matches.
		if (str != null && value1 != null) {
			// Comparison ignores case by upper-casing both sides. An empty filter value matches
			// every non-null string.
			return str.toUpperCase().contains(((String) value1).toUpperCase());
		} else
		{
			return false;
		}

	}
}
