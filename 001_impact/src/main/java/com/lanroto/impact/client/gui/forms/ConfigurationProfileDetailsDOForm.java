/*
 * Swing form that shows one configuration profile record and lets the user view, download, edit,
 * upload and share its content. buildForm lays out the field controls in a GridBagLayout and
 * registers each control in htControls under its field representation; the buttons get placeholder
 * representations so they sit in the same map. The profile bytes are kept in the content field:
 * edit() fills it lazily from the server or starts it empty, upload() fills it from a local file,
 * and setFormData clears it when another record is loaded. refreshForm enables the buttons from
 * the user's privileges and sets the share button's label, and saveDO sends the record to the
 * server, asking before it detaches appliances when an unshare is refused.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.client.gui.representation.model.ConfigurationProfileRepresentation;
import com.lanroto.impact.client.util.FileChooserWithMemory;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.UnshareProfileWithAttachedAppliancesException;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;
import com.lanroto.impact.util.StreamUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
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
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigurationProfileDetailsDOForm extends SingleDOForm {
    /**
     * Placeholder representations for the four content buttons; they appear in
     * configurationProfileFormFields and act as the htControls keys for the buttons, so the
     * buttons are registered like ordinary field controls.
     */
    protected DummyFieldRepresentation editFieldRepresentation = new DummyFieldRepresentation("EditButton");
    protected DummyFieldRepresentation downloadFieldRepresentation = new DummyFieldRepresentation("DownloadButton");
    protected DummyFieldRepresentation uploadFieldRepresentation = new DummyFieldRepresentation("UploadButton");
    protected DummyFieldRepresentation viewFieldRepresentation = new DummyFieldRepresentation("ViewButton");

    /**
     * Field list that the constructor assigns to formFields; it mixes real profile fields with the
     * button placeholders declared above.
     */
    DOFieldRepresentation[] configurationProfileFormFields = new DOFieldRepresentation[]{
            FieldEnumeration.CONFIGURATION_PROFILE_NAME,
            FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME,
            FieldEnumeration.CONFIGURATION_PROFILE_IS_SHARED,
            FieldEnumeration.CONFIGURATION_PROFILE_CREATED,
            FieldEnumeration.CONFIGURATION_PROFILE_UPDATED,
            FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION,
            FieldEnumeration.CONFIGURATION_PROFILE_CONTENT_SIZE,
            editFieldRepresentation,
            downloadFieldRepresentation,
            uploadFieldRepresentation,
            viewFieldRepresentation
    };

    JButton downloadButton;
    JButton uploadButton;
    JButton editButton;
    JButton viewButton;
    TextViewDialog textViewDialog;
    /**
     * Locally held profile bytes, not yet sent anywhere by this class. A null value means "not
     * loaded", so edit() knows to fetch it; setFormData resets it to null for each new record.
     */
    byte[] content = null;
    /**
     * Kept so getFirstComponent can return the name control and so edit() and upload() can write
     * the new byte count into the size control.
     */
    Component configurationProfileName;
    Component configurationProfileSize;
    JButton shareButton;

    protected DummyFieldRepresentation shareButtonRepresentation =
            new DummyFieldRepresentation("ShareButton");

    /**
     * Fixed preferred width in pixels for the share button, so its width stays the same when
     * refreshForm switches the text between "Share..." and "Don't Share...".
     */
    private static final int SHAREBUTTON_WIDTH = 120;

    @Override
    public Component getFirstComponent() {
        return configurationProfileName;
    }

    public ConfigurationProfileDetailsDOForm(InternalFramePanel internalFramePanel, String formId,
                                             boolean isStandalone, boolean isFormEditable) {
        super(internalFramePanel, formId, null, isStandalone, isFormEditable);
        // Field initializers run before the constructor body (after super returns), so
        // configurationProfileFormFields is already built when it replaces formFields here.
        this.formFields = configurationProfileFormFields;
    }

    @Override
    public void performEdit() {
        // Does nothing when the edit action is absent or disabled.
        if (this.actionEdit == null || !this.actionEdit.isEnabled()) return;
        ConfigurationProfileDO configurationProfileDO =
                DataMap.getInstance().getConfigurationProfileDO((ConfigurationProfileDO.PK) this.dataObjectKey);
        // The details dialog gets a fresh, editable, non-standalone instance of this form, so the
        // editable button set (Edit/Upload) appears inside it while this form stays read-only.
        DODetailsDialog configurationProfileDetailsDODialog =
                new ConfigurationProfileDODetailsDialog(configurationProfileDO.getName(),
                        new ConfigurationProfileDetailsDOForm(internalFramePanel, "AccountDetails", false,
                                true));
        configurationProfileDetailsDODialog.setFormData(dataObjectKey);
        configurationProfileDetailsDODialog.setVisible(true);
        // isModified is read right after setVisible returns; only a modified dialog fires a data
        // change, and it carries a one-element PK list for this record.
        if (configurationProfileDetailsDODialog.isModified())
            fireDataChanged(ModelUtil.createPKList(this.dataObjectKey));
    }

    public void setFormData(List<? extends DataObject.PK> datakeys) {
        super.setFormData(datakeys);
        // Clears cached content so the next edit() downloads the newly selected record instead of
        // showing the previous one's bytes.
        this.content = null;
    }

    public boolean isDataObjectEditable() {
        // A record missing from DataMap counts as not editable; otherwise
        // ConfigurationProfileRepresentation decides through its read-only check.
        ConfigurationProfileDO confProfile =
                (ConfigurationProfileDO) DataMap.getInstance().get(this.dataObjectKey);
        if (confProfile == null) return false;

        return !ConfigurationProfileRepresentation.isReadonly(confProfile);
    }


    /**
     * Builds five grid rows: name and domain (gridy 0), size, shared flag and share button (1),
     * created and updated (2), description (3) and the button panel (4). gridx keeps its RELATIVE
     * default, so components flow left to right within each row, and one GridBagConstraints object
     * is mutated and reused, so every setting carries over until reset.
     */
    protected Container buildForm() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.top = 15;
        gbc.insets.bottom = 5;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        //LABEL FOR CONFIGURATION PROFILE NAME
        DOFieldRepresentation field =
                FieldEnumeration.CONFIGURATION_PROFILE_NAME;
        JLabel label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE NAME CONTROL
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        gbc.gridwidth = 2;
        configurationProfileName = field.getFieldControl();
        // Registering the control under its field in htControls links the displayed component to
        // that field's representation.
        htControls.put(field, configurationProfileName);
        panel.add(configurationProfileName, gbc);

        //LABEL FOR CONFIGURATION PROFILE DOMAIN
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 10;
        gbc.insets.right = 0;
        gbc.gridwidth = 1;
        field = FieldEnumeration.CONFIGURATION_PROFILE_DOMAIN_NAME;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE DOMAIN CONTROL
        gbc.weightx = 0;
        gbc.gridwidth = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        Component control = field.getFieldControl();
        htControls.put(field, control);
        panel.add(control, gbc);
        // Resets the span so the next row does not inherit the domain control's width of 5.
        gbc.gridwidth = 1;

        //LABEL FOR CONFIGURATION PROFILE CONTENT SIZE
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        // Starts the second row; top inset drops from 15 to 5 because only the first row needs the
        // extra margin from the panel edge.
        gbc.gridy = 1;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.CONFIGURATION_PROFILE_CONTENT_SIZE;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE CONTENT SIZE CONTROL
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        gbc.gridwidth = 2;
        configurationProfileSize = field.getFieldControl();
        htControls.put(field, configurationProfileSize);
        panel.add(configurationProfileSize, gbc);
        gbc.gridwidth = 1;

        //LABEL FOR CONFIGURATION PROFILE IS-SHARED FLAG
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.CONFIGURATION_PROFILE_IS_SHARED;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE IS-SHARED FLAG CONTROL
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        control = field.getFieldControl();
        // Pins the shared-flag control's preferred size to its current value; new Dimension(d)
        // makes a copy, so later changes to d do not affect the control.
        Dimension d = control.getPreferredSize();
        control.setPreferredSize(new Dimension(d));

        htControls.put(field, control);
        panel.add(control, gbc);

        //SHARE BUTTON
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 0;
        gbc.insets.right = 10;
        // The button label is only a starting value; refreshForm replaces it with the current
        // shared state.
        shareButton = new JButton(new AbstractAction("Share...") {
            public void actionPerformed(ActionEvent e) {
                performShare();
            }
        });
        // Keeps the button's natural height but forces SHAREBUTTON_WIDTH, so both labels fit
        // without relayout.
        shareButton.setPreferredSize(new Dimension(SHAREBUTTON_WIDTH,
                shareButton.getPreferredSize().height));
        // Registered under shareButtonRepresentation so refreshForm can toggle it through that
        // representation's setEditable.
        htControls.put(shareButtonRepresentation, shareButton);

        panel.add(shareButton, gbc);

        gbc.gridwidth = 1;
        //LABEL FOR CONFIGURATION PROFILE CREATED DATETIME
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.CONFIGURATION_PROFILE_CREATED;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE CREATED DATETIME CONTROL
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        control = field.getFieldControl();
        htControls.put(field, control);
        panel.add(control, gbc);

        //LABEL FOR CONFIGURATION PROFILE UPDATED DATETIME
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.CONFIGURATION_PROFILE_UPDATED;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE UPDATED DATETIME CONTROL
        gbc.gridwidth = 5;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        control = field.getFieldControl();
        htControls.put(field, control);
        panel.add(control, gbc);

        //LABEL FOR CONFIGURATION PROFILE DESCRIPTION
        gbc.insets.top = 5;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.gridy = 3;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 10;
        gbc.insets.right = 5;
        field = FieldEnumeration.CONFIGURATION_PROFILE_DESCRIPTION;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        //CONFIGURATION PROFILE DESCRIPTION CONTROL
        gbc.weightx = 1;
        // Span of 8 lets the description stretch under all the columns used by the rows above.
        gbc.gridwidth = 8;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        control = field.getFieldControl();
        htControls.put(field, control);
        panel.add(control, gbc);

        // BUTTONS
        gbc.gridwidth = 6;
        gbc.weightx = 0;
        gbc.gridy = 4;
        // weighty 1 on the last row takes all spare vertical space, which keeps the field rows
        // packed at the top of the panel.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        gbc.insets.top = 0;
        gbc.insets.bottom = 5;

        editButton = new JButton("Edit");
        downloadButton = new JButton("Save to File");
        uploadButton = new JButton("Upload from File");
        viewButton = new JButton("View");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        });
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view();
            }
        });
        downloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                download();
            }
        });
        uploadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                upload();
            }
        });

        // All four buttons are created and registered even though only two are added below, so
        // refreshForm can call setEnabled on any of them.
        htControls.put(editFieldRepresentation, editButton);
        htControls.put(downloadFieldRepresentation, downloadButton);
        htControls.put(uploadFieldRepresentation, uploadButton);
        htControls.put(viewFieldRepresentation, viewButton);

        JPanel buttonPanel = new JPanel();

        // A read-only form offers View and Save to File; an editable form offers Edit and Upload
        // from File.
        if (!isFormEditable) {
            buttonPanel.add(viewButton);
            buttonPanel.add(downloadButton);
        } else {
            buttonPanel.add(editButton);
            buttonPanel.add(uploadButton);
        }
        panel.add(buttonPanel, gbc);

        // Wrapping in ImpactScrollPane lets the form scroll when the window is smaller than the
        // layout.
        return new ImpactScrollPane(panel);
    }

    /**
     * Asks the controller to set the opposite shared state for this one record: if getIsShared()
     * is TRUE the request is FALSE, and both FALSE and null give TRUE, so an unknown state is
     * treated as "not shared".
     */
    private void performShare() {
        // toggles the current shared state of the profile
        Main.mainFrame.mainFrameController.performConfigProfileShare(
                CollectionUtils.createList(
                        new ConfigurationProfileDO.PK[]{(ConfigurationProfileDO.PK) dataObjectKey}),
                Boolean.TRUE.equals(
                        ((ConfigurationProfileDO) DataMap.getInstance()
                                .get(dataObjectKey)).getIsShared())
                        ? Boolean.FALSE : Boolean.TRUE
        );
    }

    /**
     * Loads content only once per record. For a saved record, or when no PK is set, it downloads
     * the bytes and uses the profile's name as the title. For a temporary (unsaved) PK it skips
     * the download and keeps the default title. A null download becomes an empty array, so the
     * editor opens on an empty text.
     */
    public void edit() {
        try {
            String configurationProfileName =
                    "New Configuration Profile";
            if (content == null) {
                if (getDataObjectPK() == null ||
                        !getDataObjectPK().isTemporary()) {
                    ConfigurationProfileDO configurationProfileDO =
                            DataMap.getInstance().getConfigurationProfileDO(
                                    (ConfigurationProfileDO.PK) getDataObjectPK());
                    content = Main.transport.getConfigurationManagementTransport(
                    ).downloadConfigurationProfile((ConfigurationProfileDO.PK) getDataObjectPK());
                    configurationProfileName = configurationProfileDO.getName();
                }
                if (content == null) content = new byte[0];
            }

            String text = convertContent();
            // A null result means the user declined to edit binary or non-round-trippable content,
            // so the editor is not opened.
            if (text == null) return;

            TextEditorDialog textEditorDialog =
                    new TextEditorDialog(configurationProfileName, text);
            MainFrame.centerComponent(textEditorDialog);
            textEditorDialog.setVisible(true);
            if (!textEditorDialog.isDialogWasCancelled()) {
                // Encodes with the platform default charset, the same one convertContent decodes
                // with. The edited bytes stay local and only the size field is updated; nothing is
                // sent to the server here.
                content = textEditorDialog.getText().getBytes();
                DOFieldRepresentation field =
                        FieldEnumeration.CONFIGURATION_PROFILE_CONTENT_SIZE;
                field.setComponentValue(configurationProfileSize,
                        Integer.valueOf(content.length));
            }
        } catch (Exception e1) {
            Main.mainFrame.statusBar.showError("Error view configuration profile", e1);
            JOptionPane.showMessageDialog(Main.mainFrame.frame,
                    "Error view configuration profile",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Decodes content with the platform default charset and re-encodes it. If the bytes come back
     * identical, the text represents the content exactly. Otherwise the user is warned, for
     * example when an invalid byte sequence decodes to a replacement character and re-encodes
     * differently. Empty or null content gives "" without a prompt.
     */
    protected String convertContent() {
        if (content == null || content.length == 0) return "";
        String res = new String(content);
        byte[] bytes = res.getBytes();
        if (Arrays.equals(bytes, content)) return res;
        // YES_OPTION and OK_OPTION share the value 0, so choosing Yes returns the decoded text and
        // choosing No returns null.
        if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                "Configuration profile content is binary or uses unsupported " +
                        "charset. Editing may cause data loss. Do you want to proceed?",
                "Error",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE) == JOptionPane.OK_OPTION)
            return res;
        else return null;
    }

    /**
     * Always downloads fresh bytes from the server and leaves the content field untouched, so
     * local edits made through edit() or upload() are not what this dialog shows.
     */
    public void view() {
        try {
            ConfigurationProfileDO configurationProfileDO =
                    DataMap.getInstance().getConfigurationProfileDO(
                            (ConfigurationProfileDO.PK) getDataObjectPK());
            byte[] bytes = Main.transport.getConfigurationManagementTransport()
                    .downloadConfigurationProfile((ConfigurationProfileDO.PK) getDataObjectPK());
            String configurationProfileName = configurationProfileDO.getName();
            if (bytes == null) bytes = new byte[0];

            // The Close action reads the textViewDialog field when it is clicked, which is after
            // the assignment below, so it hides the dialog being built here.
            JButton buttonClose = new JButton(new AbstractAction("Close") {
                public void actionPerformed(ActionEvent e) {
                    textViewDialog.setVisible(false);
                }
            });

            textViewDialog = new TextViewDialog(
                    configurationProfileName,
                    new String(bytes),
                    new JButton[]{buttonClose});
            MainFrame.centerComponent(textViewDialog);
            textViewDialog.setVisible(true);
            // The dialog is disposed once setVisible returns, releasing its window resources.
            textViewDialog.dispose();
        } catch (Exception e1) {
            Main.mainFrame.statusBar.showError("Error view configuration profile", e1);
            JOptionPane.showMessageDialog(Main.mainFrame.frame,
                    "Error view configuration profile",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Saves the server's current bytes, not the locally held content, to a file the user picks;
     * the suggested file name is the profile name plus ".xml".
     */
    public void download() {
        try {
            ConfigurationProfileDO configurationProfileDO =
                    DataMap.getInstance().getConfigurationProfileDO(
                            (ConfigurationProfileDO.PK) getDataObjectPK());
            JFileChooser fileChooser = new FileChooserWithMemory("DownloadConfigurationProfilePath") {
                public void approveSelection() {
                    // Override runs when the user approves a file. For an existing file only an
                    // explicit No keeps the chooser open; any other answer continues to overwrite.
                    if (getSelectedFile().exists()) {
                        int answer = JOptionPane.showConfirmDialog(
                                this,
                                ResourceFactory.getMessage("file.overwrite.confirm"),
                                ResourceFactory.getMessage("file.overwrite.confirm.title"),
                                JOptionPane.YES_NO_OPTION);

                        if (answer == JOptionPane.NO_OPTION)
                            return;
                    }

                    super.approveSelection();
                }
            };

            fileChooser.setDialogTitle("Save Configuration Profile As");

            //set default filename
            fileChooser.setSelectedFile(new File(configurationProfileDO.getName() + ".xml"));
            // Cancelling the chooser returns before any download or file write takes place.
            if (fileChooser.showSaveDialog(Main.mainFrame.frame) != JFileChooser.APPROVE_OPTION)
                return;

            File file = fileChooser.getSelectedFile();
            byte[] bytes = Main.transport.getConfigurationManagementTransport()
                    .downloadConfigurationProfile((ConfigurationProfileDO.PK) getDataObjectPK());
            // Open an output stream
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // A null download still produces an empty file, because the stream is opened
                // before this check; the finally block closes it even if the write fails.
                if (bytes != null) out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }

        } catch (Exception e1) {
            Main.mainFrame.statusBar.showError("Error download configuration profile", e1);
            JOptionPane.showMessageDialog(Main.mainFrame.frame,
                    "Error download configuration profile",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads the whole chosen file into content and shows its byte count; the bytes are only held
     * locally here and are not uploaded. Cancelling the chooser leaves content unchanged.
     */
    public void upload() {
        JFileChooser fileChooser = new FileChooserWithMemory("UploadConfigurationProfilePath");
        fileChooser.setDialogTitle("Please select file to upload");

        if (fileChooser.showDialog(Main.mainFrame.frame, "OK") != JFileChooser.APPROVE_OPTION)
            return;
        try {
            FileInputStream fileInputStream = new FileInputStream(fileChooser.getSelectedFile());
            this.content = StreamUtil.readStreamAsBytes(new BufferedInputStream(fileInputStream));
            fileInputStream.close();
            DOFieldRepresentation field =
                    FieldEnumeration.CONFIGURATION_PROFILE_CONTENT_SIZE;
            field.setComponentValue(configurationProfileSize,
                    Integer.valueOf(content.length));

        } catch (Exception e1) {
            Main.mainFrame.statusBar.showError("Error update configuration profile", e1);
            JOptionPane.showMessageDialog(Main.mainFrame.frame,
                    "Error update configuration profile",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sends the given bytes to the server for the current record, merges the returned
     * DataTransferMap into the shared DataMap, then refreshes so the form shows the merged values.
     * Security and finder exceptions reach the caller.
     */
    public void uploadContent(byte[] bytes) throws GMSecurityException, FinderException {
        DataTransferMap dtm = Main.transport.getConfigurationManagementTransport().uploadConfigurationProfile((ConfigurationProfileDO.PK) getDataObjectPK(), bytes);
        DataMap.getInstance().merge(dtm);
        refreshForm();
    }

    /**
     * Returns the server's DataTransferMap for the saved record. It returns null only when an
     * unshare is refused and the user declines to detach the appliances. Any other failure is
     * wrapped in SystemException.
     */
    public DataTransferMap saveDO(DataObject dataObject) {
        try {
            return Main.transport.getConfigurationManagementTransport()
                    .saveConfigurationProfile((ConfigurationProfileDO) dataObject);
        } catch (UnshareProfileWithAttachedAppliancesException e) {
            // Choosing Yes removes the profile's links to appliances in child domains and then
            // retries the same save once; a failure in either call is wrapped in SystemException.
            if (JOptionPane.showConfirmDialog(Main.mainFrame.frame,
                    "Unable to unshare configuration profile because it is applied " +
                            "to appliances in descendant domains." +
                            "Do you want to unshare this profile and detach from these appliances?",
                    "confirm",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                try {
                    Main.transport.getConfigurationManagementTransport().removeDependenciesWithChildDomainAppliances(
                            (ConfigurationProfileDO.PK) dataObject.getPK()
                    );
                    return Main.transport.getConfigurationManagementTransport().saveConfigurationProfile((ConfigurationProfileDO) dataObject);
                } catch (Exception e1) {
                    throw new SystemException(e1);
                }
            }
            return null;
        } catch (DOValidationException valExc) {
            // The validation message is shown to the user before the exception is rethrown, so
            // callers still see the save fail.
            JOptionPane.showMessageDialog(Main.mainFrame.frame, valExc.getMessage());
            throw new SystemException(valExc);
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    public void refreshForm() {
        super.refreshForm();
        // A read-only form with a record enables View and Save to File only with the view-content
        // privilege; an editable form enables Edit and Upload only with the edit-content
        // privilege, even with no record. A read-only form with no record changes neither pair.
        if (this.dataObjectKey != null && !isFormEditable) {
            downloadButton.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(
                    Privilege.CONFIGURATION_PROFILE_VIEW_CONTENT));
            viewButton.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(
                    Privilege.CONFIGURATION_PROFILE_VIEW_CONTENT));
        } else if (isFormEditable) {
            uploadButton.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(
                    Privilege.CONFIGURATION_PROFILE_EDIT_CONTENT));
            editButton.setEnabled(Main.mainFrame.mainFrameController.userPrivileges.contains(
                    Privilege.CONFIGURATION_PROFILE_EDIT_CONTENT));
        }

        if (this.dataObjectKey != null) {
            // check shareButton
            if (!this.dataObjectKey.isTemporary()) {
                ConfigurationProfileDO profileDO = DataMap.getInstance().getConfigurationProfileDO(
                        (ConfigurationProfileDO.PK) this.dataObjectKey);
                // A shared profile offers "Don't Share..." and needs the do-not-share privilege;
                // an unshared one offers "Share..." and needs the share privilege.
                if (Boolean.TRUE.equals(profileDO.getIsShared())) {
                    shareButton.setText("Don't Share...");
                    shareButtonRepresentation.setEditable(shareButton,
                            Main.mainFrame.mainFrameController.userPrivileges.contains(
                                    Privilege.CONFIGURATION_PROFILE_DO_NOT_SHARE));
                } else {
                    shareButton.setText("Share...");
                    shareButtonRepresentation.setEditable(shareButton,
                            Main.mainFrame.mainFrameController.userPrivileges.contains(
                                    Privilege.CONFIGURATION_PROFILE_SHARE));
                }

                // Disables the button for a foreign shared profile, which overrides the privilege
                // result set just above.
                if (Main.mainFrame.mainFrameController.isForeignSharedProfileSelected(
                        profileDO.getConfigurationProfilePK()))
                    shareButtonRepresentation.setEditable(shareButton, false);
            }
        } else {
            // With no record selected, the button resets to "Share..." and is disabled.
            shareButton.setText("Share...");
            shareButton.setEnabled(false);
        }

        // Visible only on a read-only form, and then only for no record or a saved one. For
        // example, a new unsaved profile or the editable details dialog hides it.
        boolean isShareButtonVisible = !isFormEditable &&
                (this.dataObjectKey == null || !this.dataObjectKey.isTemporary());
        shareButton.setVisible(isShareButtonVisible);
    }

    /**
     * Exposes the locally held bytes; null means nothing has been loaded or uploaded since the
     * last setFormData.
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Replaces the local bytes without updating the size control, unlike edit() and upload().
     */
    public void setContent(byte[] content) {
        this.content = content;
    }


    /**
     * A profile's only parent is its domain, so the result is a one-element list holding the
     * domain PK.
     */
    public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
        ConfigurationProfileDO configurationProfileDO =
                DataMap.getInstance().getConfigurationProfileDO(
                        (ConfigurationProfileDO.PK) child);
        return ModelUtil.createPKList(new DomainDO.PK[]{configurationProfileDO.getDomainPK()});
    }

    /**
     * Strongly disables the edit action when the user lacks the configuration-profile edit
     * privilege, and does nothing when the form has no edit action.
     */
    public void refreshActions() {
        if (this.actionEdit != null)
            actionEdit.setStronglyDisabled(
                    !Main.mainFrame.mainFrameController.userPrivileges.contains(
                            Privilege.CONFIGURATION_PROFILE_EDIT));
    }
}
