package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;

/**
 * Abstract filter condition class. Every concrete filter should extend it.
 */

public abstract class AbstractFilterCondition {
	/**
	 * Type reported by getFilterType; each concrete filter passes its own constant, so it names
	 * the comparison used in satisfies.
	 */
	protected FilterType filterType;
	protected DOFieldRepresentation field;
	/**
	 * Operand the field's value is tested against. Filters that need more operands, such as the
	 * between filter, add their own fields.
	 */
	protected Object value1;
	
	/**
	 * Constructor for f filter condition.
	 * @param filterType typ of this filter.
	 * @param field a field, which this filter should examine.
	 * @param value1 the first filters value.
	 */
	public AbstractFilterCondition(FilterType filterType, DOFieldRepresentation field, Object value1) {
		this.field = field;
		this.value1 = value1;
		this.filterType = filterType;
	}
	
	/**
	 * This method says if data object satisfies this filter.
	 * @param dataObject the data object to examine.
	 * @return <code>true</code>, if <code>dataObject</code> satisfies this filter, otherwise <code>false</code>.
	 */
	public abstract boolean satisfies(DataObject dataObject);
	
	public FilterType getFilterType() {
		return filterType;
	}
}
