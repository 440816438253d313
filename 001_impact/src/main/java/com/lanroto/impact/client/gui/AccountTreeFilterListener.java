/*
 * Callback that receives the three account visibility choices when the filter is applied or reset.
 */
package com.lanroto.impact.client.gui;

public interface AccountTreeFilterListener {
    void filterChanged(boolean showPrimaryAccounts, boolean showDisabledAccounts, boolean showSuspendedAccounts);
}
