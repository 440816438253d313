package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;

/**
 * Details dialog for an alert rule. It saves like the notification dialog (whose error text
 * already names the alert rule): a new rule is saved by the dialog itself, an existing one by the
 * form, and no success message is shown.
 */
public class AlertDODetailsDialog extends AlertNotificatonDODetailsDialog {

	public AlertDODetailsDialog(String title, SingleDOForm form) {
		super(title, form);
	}
}
