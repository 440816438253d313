/*
 * Shows one firmware record in a grid form and moves its binary content between local files and
 * the repository transport. A read-only form gets a "Save to File" button that downloads the
 * content into a chosen file, and an editable form gets an "Upload from File" button that reads a
 * chosen file into memory and fills in the file name and size controls. The bytes and
 * fileNameString fields carry the chosen file from uploadFirmware onward: getBytes exposes the
 * content, and uploadContent sends content with fileNameString under the record's key. performEdit
 * opens an editable copy of this form in a dialog and reports a data change if that dialog was
 * modified.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.util.FileChooserWithMemory;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.util.StreamUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FirmwareDetailsDOForm extends SingleDOForm {
	/**
	 * Keys under which buildForm registers the upload or download button in htControls; both are
	 * also listed in firmwareFormFields.
	 */
	protected DummyFieldRepresentation uploadFieldRepresentation = new DummyFieldRepresentation("UploadButton");
	protected DummyFieldRepresentation downloadFieldRepresentation = new DummyFieldRepresentation("DownloadButton");

	protected JButton downloadButton;
	protected JButton uploadButton;

	protected Component fileName;
	protected Component fileSize;

	/**
	 * Content read by the last successful uploadFirmware or set through setBytes; null until then.
	 */
	byte[] bytes = null;

	/**
	 * Field list handed to the superclass through formFields; its order is not the on-screen
	 * order, since buildForm places the description after file name and size.
	 */
	DOFieldRepresentation [] firmwareFormFields = new DOFieldRepresentation[] {
			FieldEnumeration.FIRMWARE_FW_REVISION,
			FieldEnumeration.FIRMWARE_APPLIANCE_PRODUCT_PRODUCT_NAME,
			FieldEnumeration.FIRMWARE_DESCRIPTION,
			FieldEnumeration.FIRMWARE_FILE_NAME,
			FieldEnumeration.FIRMWARE_FILE_SIZE,
			uploadFieldRepresentation,
			downloadFieldRepresentation
	};

	@Override
	public Component getFirstComponent() {
		// fwRevision is only assigned in buildForm, so this returns null if called before the form
		// has been built.
		return fwRevision;
	}

	public FirmwareDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
		super (internalFramePanel, formId, null, isStandalone, isFormEditable);

		// Assigned after the super call because instance initializers such as firmwareFormFields
		// only run once the superclass constructor has returned.
		formFields = firmwareFormFields;

	}
	@Override
	public void performEdit() {
		// Returns quietly when the edit action is absent or disabled, so callers can invoke this
		// without checking first.
		if(actionEdit == null || !actionEdit.isEnabled())
			return;
		
		FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO((FirmwareDO.PK) dataObjectKey);
		// The nested form is built with isFormEditable true, so the dialog shows the upload button
		// rather than the download button.
		FirmwareDODetailsDialog firmwareDetailsDODialog = new FirmwareDODetailsDialog(firmwareDO.getFwRevision(),
				new FirmwareDetailsDOForm(internalFramePanel, "FirmwareDetails", false, true));
		firmwareDetailsDODialog.setFormData(dataObjectKey);

		firmwareDetailsDODialog.setVisible(true);
		// Only a modified dialog fires a change, and the list it passes holds just this record's
		// key.
		if (firmwareDetailsDODialog.isModified())
			fireDataChanged(ModelUtil.createPKList(dataObjectKey));
	}

	@Override
	protected DataObject getChangedDataObject() {
		// The superclass builds the changed object; the file name is then copied from its control
		// explicitly, which picks up a name written there by uploadFirmware through
		// setComponentValue.
		DataObject dataObject = super.getChangedDataObject();
		Component control = getControl(FieldEnumeration.FIRMWARE_FILE_NAME);
		FieldEnumeration.FIRMWARE_FILE_NAME.setFieldValue(control, dataObject);
		return dataObject;
	}

	/**
	 * Kept as a field so getFirstComponent can return it.
	 */
	Component fwRevision;

	@Override
	protected Container buildForm() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Label constraints: no extra width, aligned to the top right, with a 15 pixel top inset
		// for the first row.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.top = 15;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		DOFieldRepresentation field = FieldEnumeration.FIRMWARE_FW_REVISION;
		JLabel label = new JLabel(field.getCaption() + ":");
		panel.add(label, gbc);
		// Control constraints: the control takes the spare width and stretches across its cell.
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		fwRevision = field.getFieldControl();
		// Every control is registered in htControls under its field so getControl and the
		// superclass can look it up.
		htControls.put(field, fwRevision);
		panel.add(fwRevision, gbc);
		// gridx and gridy are still RELATIVE, so the product name label and control continue the
		// first row to the right, giving four columns.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		field = FieldEnumeration.FIRMWARE_APPLIANCE_PRODUCT_PRODUCT_NAME;
		label = new JLabel(field.getCaption() + ":");
		panel.add(label, gbc);
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		Component control = field.getFieldControl();
		htControls.put(field, control);
		panel.add(control, gbc);

		// Moves to an explicit row with a smaller top inset; file name and file size share this
		// row.
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		
		field = FieldEnumeration.FIRMWARE_FILE_NAME;
		label = new JLabel(field.getCaption() + ":");
		panel.add(label, gbc);
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		// fileName and fileSize are kept in fields because uploadFirmware writes the chosen file's
		// name and length into them.
		fileName = field.getFieldControl();
		htControls.put(field, fileName);
		panel.add(fileName, gbc);

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;

		field = FieldEnumeration.FIRMWARE_FILE_SIZE;
		label = new JLabel(field.getCaption() + ":");
		panel.add(label, gbc);
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		fileSize = field.getFieldControl();
		htControls.put(field, fileSize);
		panel.add(fileSize, gbc);

		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.insets.top = 5;

		field = FieldEnumeration.FIRMWARE_DESCRIPTION;
		label = new JLabel(field.getCaption() + ":");
		panel.add(label, gbc);
		gbc.weightx = 1.0;
		// Spanning three columns lets the description run from the second column to the right
		// edge, under both file controls.
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		gbc.insets.right = 10;
		control = field.getFieldControl();
		htControls.put(field, control);
		panel.add(control, gbc);

		// The button row spans five columns and takes all spare height through weighty 1, which
		// keeps the rows above pinned to the top, with the buttons at the right.
		gbc.gridwidth = 5;
		gbc.weightx = 0;
		gbc.gridy = 4;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 0;
		gbc.insets.right = 5;
		gbc.insets.top = 0;
		gbc.insets.bottom = 5;

		// Only one of the two buttons is created; the other field stays null, which is why
		// refreshForm checks isFormEditable before touching downloadButton.
		if(!isFormEditable){
			downloadButton = new JButton("Save to File");
			downloadButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							downloadFirmware();
						}
					});
			htControls.put(downloadFieldRepresentation, downloadButton);
		}
		else{
			uploadButton = new JButton("Upload from File");
			uploadButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							uploadFirmware();
						}
					});
			htControls.put(uploadFieldRepresentation, uploadButton);

		}

		JPanel buttonPanel = new JPanel();
		if(!isFormEditable)
			buttonPanel.add(downloadButton);
		else buttonPanel.add(uploadButton);

		panel.add(buttonPanel, gbc);

		return new ImpactScrollPane(panel);

	}

	@Override
	public DataTransferMap saveDO( DataObject dataObject) {
		try {
			DataTransferMap dataTransferMap = Main.transport
					.getRepositoryManagementTransport().saveFirmware(
							(FirmwareDO) dataObject);
			return dataTransferMap;
		} catch (DOFieldsValidationException e) {
			JOptionPane.showMessageDialog(Main.mainFrame.frame, e.getMessage());
			switchFocusToErrorField(e.getFieldFullNames());
			throw new SystemException(e);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
	
	/**
	 * Name of the last file chosen in uploadFirmware; stays empty until a file is read, and
	 * uploadContent sends it with the content.
	 */
	String fileNameString = "";
	
	public void uploadFirmware() {
		JFileChooser fileChooser = new FileChooserWithMemory("UploadFirmwarePath");
		fileChooser.setDialogTitle("Upload Firmware");
		int result = fileChooser.showDialog(form, "OK");
		// Cancel or close returns without touching bytes or the controls.
		if (result != JFileChooser.APPROVE_OPTION)
			return;
		try {
			// Reads the whole file into memory; the size control then shows bytes.length, so a
			// 2048 byte file shows 2048.
			bytes = StreamUtil.readStreamAsBytes(new BufferedInputStream(new FileInputStream(fileChooser.getSelectedFile())));
			fileNameString = fileChooser.getSelectedFile().getName();
			FieldEnumeration.FIRMWARE_FILE_NAME.setComponentValue(fileName, fileChooser.getSelectedFile().getName());
			FieldEnumeration.FIRMWARE_FILE_SIZE.setComponentValue(fileSize, bytes.length);
						
		} catch (Exception e) {
            Main.mainFrame.statusBar.showError("Error upload firmware", e);
            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error upload firmware", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void uploadContent(byte[] bytes) {
		// Uses the argument, not the bytes field; a null argument does nothing and sends nothing.
		if(bytes != null){
			try{
				DataTransferMap dtm = Main.transport.getRepositoryManagementTransport().uploadFirmwareContent((FirmwareDO.PK)getDataObjectPK(), bytes, fileNameString);
				// The returned map is merged into the shared DataMap so cached objects pick up the
				// result of the upload.
				DataMap.getInstance().merge(dtm);
			}
			catch(Exception e){
	            Main.mainFrame.statusBar.showError("Error upload firmware", e);
	            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error upload firmware", "Error", JOptionPane.ERROR_MESSAGE);
	            // The error is shown to the user and still rethrown so the calling save path
	            // stops.
	            throw new SystemException(e);
			}
		}

	}
	
	public void downloadFirmware(){
		JFileChooser fileChooser = new FileChooserWithMemory("DownloadFirmwarePath") {
			@Override
			public void approveSelection(){
				// Returning without calling super.approveSelection keeps the chooser open; only an
				// explicit No does this, so closing the confirm box counts as permission to
				// overwrite.
				if(getSelectedFile().exists()){
					int n = JOptionPane.showConfirmDialog(
							this,
							"Do you want overwrite existing file?",
							"Confirm",
							JOptionPane.YES_NO_OPTION);
					if (n == JOptionPane.NO_OPTION)
						return;
				}
				super.approveSelection();
			}
		};
		fileChooser.setDialogTitle("Save Firmware As");

		// The record's stored file name is offered as the default target name.
		String name = (String)FieldEnumeration.FIRMWARE_FILE_NAME.getFieldValue(getDataObjectPK());
		fileChooser.setSelectedFile(new File(name));
		int result = fileChooser.showSaveDialog(form);
		if (result != JFileChooser.APPROVE_OPTION)
			return;
		
		try{	
			// The target is rebuilt from the chooser's current directory plus the selected name.
			File file = new File(fileChooser.getCurrentDirectory(),fileChooser.getSelectedFile().getName());
			OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
			// done turns true only after the write and flush succeed; the finally block always
			// closes the stream and deletes the file otherwise, so a failed download leaves no
			// partial file behind.
			boolean done = false;
			try {
				byte[] bytes = Main.transport.getRepositoryManagementTransport().downloadFirmwareContent((FirmwareDO.PK)getDataObjectPK());
				// When the transport returns null the file is still created, but empty.
				if(bytes != null)
					fileOutputStream.write(bytes);
				fileOutputStream.flush();
				done = true;
			} finally {
				fileOutputStream.close();
				if(!done)
					file.delete();
			}
		}
		catch(Exception e){
            Main.mainFrame.statusBar.showError("Error download firmware", e);
            JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error download firmware", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void refreshForm() {
		super.refreshForm();
		// Only a loaded record updates the button, and only in read-only mode, where
		// downloadButton exists; it is enabled just when the user holds FIRMWARE_DOWNLOAD.
		if (dataObjectKey != null) {
			if(!isFormEditable)
				downloadButton.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.FIRMWARE_DOWNLOAD));
		}
	}
	
	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	
	/**
	 * The parent is the appliance product the firmware record points to, returned as a one-element
	 * list; the record must already be in DataMap.
	 */
	@Override
	public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
		FirmwareDO firmwareDO = DataMap.getInstance().getFirmwareDO((FirmwareDO.PK) child);
		return ModelUtil.createPKList(new ApplianceProductDO.PK[]{firmwareDO.getApplianceProductPK()});
	}


}
