/*
 * Shows one appliance log entry as caption-and-control pairs: event ID and time on the first row,
 * the account name on the second, and the message on the third. formFields lists the four fields,
 * and buildForm registers each control in htControls under its field. The event ID control is
 * remembered and returned as the form's first component.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ApplianceLogDetailsDOForm extends SingleDOForm
{
	/**
	 * These four fields are exactly the ones buildForm lays out and registers.
	 */
	static final DOFieldRepresentation[] FA_APPLIANCE_LOG =
	{
		FieldEnumeration.APPLIANCE_LOG_ACCOUNT_NAME,
		FieldEnumeration.APPLIANCE_LOG_TIME,
		FieldEnumeration.APPLIANCE_LOG_MESSAGE, 
		FieldEnumeration.APPLIANCE_LOG_EVENT_ID
	};

	/**
	 * Set only in buildForm, so getFirstComponent returns null until the form is built.
	 */
	private Component eventID;

	public ApplianceLogDetailsDOForm( InternalFramePanel internalFramePanel, String formId, boolean isRoot, boolean isEditable )
	{
		super( internalFramePanel, formId, null, isRoot, isEditable );
		formFields = FA_APPLIANCE_LOG;
	}

	public Component getFirstComponent()
	{
		return eventID;
	}

	protected Container buildForm()
	{
		final JPanel contentPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.weighty = 0;
		// Captions are right-aligned against their controls; each control is then switched to
		// left-aligned, horizontal fill and weight 1 so the control columns absorb extra width.
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 15;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		DOFieldRepresentation field = FieldEnumeration.APPLIANCE_LOG_EVENT_ID;
		JLabel label = new JLabel( field.getCaption() + ":" );
		contentPanel.add( label, gbc );

		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		eventID = field.getFieldControl();
		htControls.put( field, eventID );
		contentPanel.add( eventID, gbc );

		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		field = FieldEnumeration.APPLIANCE_LOG_TIME;
		label = new JLabel( field.getCaption() + ":" );
		contentPanel.add( label, gbc );

		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		Component control = field.getFieldControl();
		htControls.put( field, control );
		contentPanel.add( control, gbc );



		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		// Pinning gridy starts a new row; the first two pairs sit on row 0 because gridy was still
		// relative.
		gbc.gridy = 1;
		field = FieldEnumeration.APPLIANCE_LOG_ACCOUNT_NAME;
		label = new JLabel( field.getCaption() + ":" );
		contentPanel.add( label, gbc );

		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		control = field.getFieldControl();
		htControls.put( field, control );
		contentPanel.add( control, gbc );

		gbc.weightx = 0;
		// Weight 1 on the last row pushes the spare height below the message, keeping the rows
		// above packed at the top.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		gbc.gridy = 2;
                // The column is reset to 0 because gridx was still relative from the pairs above.
                gbc.gridx = 0;
		field = FieldEnumeration.APPLIANCE_LOG_MESSAGE;
		label = new JLabel( field.getCaption() + ":" );
		contentPanel.add( label, gbc );

		// The message control starts at column 1 and spans three columns, so it is as wide as the
		// time control and its caption combined.
		gbc.gridwidth = 3;
           	gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		control = field.getFieldControl();
		htControls.put( field, control );
		contentPanel.add( control, gbc );


		return new ImpactScrollPane( contentPanel );
	}
}
