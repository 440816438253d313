/*
 * Callback for changes to the appliance tree's filter, passing each of the eight filter states as
 * its own positional flag.
 */
package com.lanroto.impact.client.gui;

public interface ApplianceTreeFilterListener {


    void filterChanged(boolean selectedActivePartners, boolean isSelectedBlocked, boolean isSelectedNotAttachedToProfile,
                              boolean isSelectedAttachedToProfile, boolean isSelectedSecureConnectionDisabled, boolean isSelectedDisabled,
                              boolean isSelectedSecureConnectionEnabled, boolean isSelectedEnabled);
}
