/*
 * Base for a login credentials pane hosted by a MainLoginDialog. Subclasses build the pane, return
 * the credentials and clear secure data, while the host passed to getCredentialsPane lets them
 * toggle its connect button.
 */
package com.lanroto.impact.client.gui;

import java.awt.Container;
import java.io.Serializable;

public abstract class AbstractLoginDialog {

	protected MainLoginDialog mainLoginDialog;

	protected abstract Container getCredentialsPane();

	public Container getCredentialsPane(MainLoginDialog mainLoginDialog) {
		this.mainLoginDialog = mainLoginDialog;
		return getCredentialsPane();
	}

	public void onShow() {
	}

	public abstract Serializable obtainCredentials();

	/**
	 * Does nothing until getCredentialsPane(MainLoginDialog) has stored a host.
	 */
	protected void setConnectButtonEnabled(boolean enabled) {
		if (mainLoginDialog != null) {
			mainLoginDialog.setConnectEnabled(enabled);
		}
	}

	public abstract void clearSecureData();

	public abstract void disableNonSecureControls(boolean disable);
}
