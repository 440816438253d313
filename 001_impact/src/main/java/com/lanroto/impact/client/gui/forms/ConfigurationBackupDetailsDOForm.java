/*
 * Shows one configuration backup as a form with its backup date, content size and a pair of View
 * and Save buttons, and fetches the backup's bytes from the server on demand. buildForm lays out
 * the controls and registers each in htControls under its field representation, and refreshForm
 * enables the buttons according to the user's privileges. Both performView and saveToFile download
 * the content afresh on every click, using the form's current data object key. performView shows
 * it as text in a dialog, and saveToFile writes it to a file the user picks.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.util.FileChooserWithMemory;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigurationBackupDetailsDOForm extends SingleDOForm {
	JButton viewButton;
	JButton saveButton;

	TextViewDialog textViewDialog;


    /**
     * Calculable field that always yields null; it serves as a blank filler cell in the layout and
     * in the field list.
     */
    DOFieldRepresentation emptyField = new DOCalculableFieldRepresentation("") {
        public String calculate(DataObject dataObject) {
            return null;
        }
    };

	protected DummyFieldRepresentation viewFieldRepresentation = new DummyFieldRepresentation("ViewButton");
	protected DummyFieldRepresentation saveRepresentation = new DummyFieldRepresentation("SaveButton");

	/**
	 * Field order the base form works with; the two dummy representations stand for the buttons so
	 * they can be keyed in htControls like ordinary fields.
	 */
	DOFieldRepresentation[] configurationBackupFormFields =
    	{	FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE,
    		FieldEnumeration.CONFIGURATION_BACKUP_CONTENT_SIZE,
            emptyField,
            viewFieldRepresentation,
            saveRepresentation
    	};

	/**
	 * Set only by buildForm, so both stay null until the form has been built.
	 */
	Component configurationBackupDate;
	Component configurationBackupSize;

	public Component getFirstComponent() {
		return configurationBackupDate;
	}

	/**
	 * Instance field initializers run only after super(...) returns, so the field array cannot be
	 * passed to the superclass; null goes up and formFields is assigned here instead.
	 */
	public ConfigurationBackupDetailsDOForm(InternalFramePanel parentInternalFrame, String formId, boolean standAlone, boolean closeAfterOperation) {
		super(parentInternalFrame, formId, null, standAlone, closeAfterOperation);
		formFields = configurationBackupFormFields;
	}

    protected Container buildForm() {
    	DOFieldRepresentation field;
    	JLabel fieldLabel;
    	JPanel form = new JPanel(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();

    	// Label and control each span two columns and are placed left to right by relative
    	// positioning.
    	gbc.gridwidth = 2;
    	gbc.weightx = 0;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.insets.top=15;
    	gbc.insets.bottom=5;
    	gbc.insets.left=10;
    	gbc.insets.right=5;


     	field = FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE;
		fieldLabel = new JLabel(field.getCaption()+":");
 		form.add(fieldLabel,gbc);

 		gbc.anchor = GridBagConstraints.NORTHWEST;
 		gbc.fill=GridBagConstraints.HORIZONTAL;
 		gbc.insets.left=5;
 		gbc.insets.right=10;
 		gbc.weightx = 1;

 		configurationBackupDate=field.getFieldControl();
 		htControls.put(field, configurationBackupDate);
 		form.add(configurationBackupDate,gbc);
 		// Moves the following cells to row 1 so the size label and control sit under the date row.
 		gbc.gridy = 1;


		gbc.weightx = 0;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.insets.top=5;
    	gbc.insets.bottom=5;
    	gbc.insets.left=10;
    	gbc.insets.right=5;

		field = FieldEnumeration.CONFIGURATION_BACKUP_CONTENT_SIZE;
		fieldLabel = new JLabel(field.getCaption()+":");
 		form.add(fieldLabel,gbc);

 		gbc.anchor = GridBagConstraints.NORTHWEST;
 		gbc.fill=GridBagConstraints.HORIZONTAL;
 		gbc.insets.left=5;
 		gbc.insets.right=10;
 		gbc.weightx = 1;

 		configurationBackupSize=field.getFieldControl();
 		htControls.put(field, configurationBackupSize);
 		form.add(configurationBackupSize,gbc);


		// The blank field goes into row 1 after the size control, reusing the horizontal fill and
		// weight left from that control.
		gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.insets.left=10;
    	gbc.insets.right=5;

        field = emptyField;
        Component emptyViewFieldComponent = field.getFieldControl();
		htControls.put(field, emptyViewFieldComponent);
        form.add(emptyViewFieldComponent, gbc);

 		// The button panel sits at column 3, row 3, and weighty 1 lets it take all spare vertical
 		// space, which keeps the rows above pinned to the top.
 		gbc.gridwidth = 1;
 		gbc.weightx = 0;
 		gbc.gridx = 3;

 		gbc.gridy = 3;
    	gbc.weighty = 1;

 		gbc.fill=GridBagConstraints.NONE;
    	gbc.anchor = GridBagConstraints.EAST;
    	gbc.insets.left=0;
    	gbc.insets.right=5;
    	gbc.insets.top=0;
    	gbc.insets.bottom=0;

        saveButton = new JButton("Save to file");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveToFile();
            }
        });
		htControls.put(saveRepresentation, saveButton);
        viewButton = new JButton("View");
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performView();
            }
        });

		htControls.put(viewFieldRepresentation, viewButton);

        // Both buttons share one panel so they occupy a single grid cell side by side.
        JPanel viewButtonContainer = new JPanel();
        viewButtonContainer.add(viewButton);
        viewButtonContainer.add(saveButton);
        form.add(viewButtonContainer,gbc);

    	return new ImpactScrollPane(form);
    }

    /**
     * Buttons are only toggled once a data object is loaded; both depend on the single
     * view-content privilege, so the save button is toggled through the view representation's
     * setEditable.
     */
    public void refreshForm() {
        super.refreshForm();
        if (dataObjectKey != null) {
            viewFieldRepresentation.setEditable(this.viewButton,
				Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.BACKUP_VIEW_CONTENT));
            viewFieldRepresentation.setEditable(this.saveButton,
				Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.BACKUP_VIEW_CONTENT));
        }
    }

    public void performView() {
		try {
			// The pattern comes from resources, with the literal as the fallback when no message
			// is defined.
			DateFormat sdf = new SimpleDateFormat(ResourceFactory.getMessage("BackupDateFormat", "yyyy-MM-dd HH:mm:ss"));
			ConfigurationBackupDO cb = DataMap.getInstance().getConfigurationBackupDO((ConfigurationBackupDO.PK)getDataObjectPK());
			byte content[] = Main.transport.getConfigurationManagementTransport(
				).downloadConfigurationBackup((ConfigurationBackupDO.PK)getDataObjectPK());
			// A null download is shown as an empty text rather than failing in the String
			// constructor.
			if (content == null)
				content = new byte[0];
			// The close action reads the textViewDialog field when it is clicked, which is after
			// the dialog below has been assigned.
			JButton buttonClose = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					textViewDialog.setVisible(false);
				}
			});
			// new String(byte[]) decodes with the platform default charset.
			textViewDialog = new TextViewDialog("Configuration backup " + sdf.format(cb.getBackupDate()), new String(content),
				new JButton[]{buttonClose});
			MainFrame.centerComponent(textViewDialog);
			textViewDialog.setVisible(true);
			// dispose runs once setVisible returns, releasing the dialog's window resources.
			textViewDialog.dispose();
		} catch (Exception exc) {
		    Main.mainFrame.statusBar.showError("Error view configuration backup", exc);
		    JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error view configuration backup", "Error", JOptionPane.ERROR_MESSAGE);
		}
    }

    public void saveToFile() {

        // Overriding approveSelection asks before overwriting an existing file; answering No
        // returns without approving, so the chooser stays open for another choice.
        JFileChooser fileChooser = new FileChooserWithMemory("SaveConfigurationBackupPath") {
            public void approveSelection() {
                if(getSelectedFile().exists()){
                    if (JOptionPane.showConfirmDialog(this
                        ,"Do you want overwrite existing file?","Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
                super.approveSelection();
            }
        };
        // Content is downloaded before the chooser opens, so a failed download aborts without
        // prompting the user.
        byte content[] = null;
        try {
            content = Main.transport.getConfigurationManagementTransport().downloadConfigurationBackup((ConfigurationBackupDO.PK)getDataObjectPK());
        } catch (Exception e) {
            Main.mainFrame.statusBar.showError("Error download configuration backup", e);
            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error download configuration backup", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        fileChooser.setDialogTitle("Save Configuration Backup As");
        // The backup date from the current record seeds the suggested file name.
        Date date = (Date)FieldEnumeration.CONFIGURATION_BACKUP_BACKUP_DATE.getFieldValue(getDataObjectPK());
        Calendar c = new GregorianCalendar();
        c.setTime(date);

        // the first bytes tell whether the backup is XML
        byte[] hbuf = new byte[5];
        String hdr = "";
        // Content shorter than five bytes leaves hdr empty, which selects the txt suffix.
        if (content != null && content.length >= 5) {
            System.arraycopy(content, 0, hbuf, 0, 5);
            hdr = new String(hbuf);
        }

        // Case-insensitive, so content starting with "<?XML" also counts as xml.
        String suffix = hdr.equalsIgnoreCase("<?xml") ? "xml" : "txt";

        // Both date parts read argument 1 and the suffix reads argument 2, giving a name of
        // four-digit year, two-digit month and two-digit day followed by ".xml" or ".txt".
        String fileName = String.format("%1$tY-%1$tm-%1$td.%2$s",c,suffix);

        fileChooser.setSelectedFile(new File(fileName));
        if(fileChooser.showSaveDialog(form) != JFileChooser.APPROVE_OPTION) return;

        try {
            // The target is rebuilt from the chooser's current directory plus the chosen file's
            // bare name.
            File saveFile = new File(fileChooser.getCurrentDirectory(), fileChooser.getSelectedFile().getName());
            OutputStream os = new BufferedOutputStream(new FileOutputStream(saveFile));
            try {
                if (content != null)
                    os.write(content);
                os.flush();
            } finally {
                // close sits in finally so the stream is released even when write or flush throws.
                os.close();
            }

        } catch (Exception e) {
            Main.mainFrame.statusBar.showError("Error saving configuration backup", e);
            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error saving configuration backup", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
