/*
 * Names a filter condition's kind by a message key; toString and getDisplayName both return
 * ResourceFactory's text for that key, fetched anew on each call.
 */
package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.resources.ResourceFactory;

/**
 * A filter type.
 */
public class FilterType {
	public static final FilterType FILTER_TYPE_EQUAL = new FilterType("filter.equal");
	public static final FilterType FILTER_TYPE_LESS = new FilterType("filter.less");
	public static final FilterType FILTER_TYPE_LARGER = new FilterType("filter.larger");
	public static final FilterType FILTER_TYPE_BETWEEN = new FilterType("filter.between");
	public static final FilterType FILTER_TYPE_INCLUDE = new FilterType("filter.include");
	
	private String filterId;
	
	/**
	 * equals is not overridden, so instances compare by identity, and the condition subclasses
	 * pass the shared constants above.
	 */
	public FilterType(String filterId) {
		this.filterId = filterId;
	}
	
	public String getDisplayName() {
		return toString();
	}

	@Override
	public String toString() {
		return ResourceFactory.getMessage(filterId);
	}
}
