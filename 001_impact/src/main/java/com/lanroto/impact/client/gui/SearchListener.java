/*
 * Callback for one search step, given the search text and boolean switches such as case
 * sensitivity, wrap-around and mark-all.
 */
package com.lanroto.impact.client.gui;

public interface SearchListener
{
   public void searchNext(boolean next, String s, boolean isCaseSensitive, boolean isWholeWord,
                          boolean wrapAround, boolean regExp, boolean searchSelectedText,
                          boolean markAll);
}
