package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.gui.representation.filter.AbstractFilterCondition;

/**
 * SearchGrid listener to controls on filter and search panel events
 */
public interface SearchGridListener {

    /**
     * Searching the next record depending on conditions
     *
     * @param newSearch     is new search or old one goes on
     * @param fc            filter conditions to use from start to find next. if null, then old search conditions goes on.
     */
    void fireSearchNext(boolean newSearch, AbstractFilterCondition[] fc);
}
