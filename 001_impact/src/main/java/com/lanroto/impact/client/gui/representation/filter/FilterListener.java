package com.lanroto.impact.client.gui.representation.filter;

/**
 * Interface to get notifications about filter changes.
 */
public interface FilterListener {
	
	/**
	 * This method should be invoked every time an appliation
	 * should know filter has been changed. 
	 * <code>FilterComponent</code> invokes this method to 
	 * send new filters with every search operation. 
	 * @param conditions an array of filters.
	 */
	public void filterChanged(AbstractFilterCondition[] conditions);
}
