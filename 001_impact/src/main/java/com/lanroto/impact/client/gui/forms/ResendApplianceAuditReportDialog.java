/*
 * A modal dialog that collects recipient e-mail addresses and resends each given appliance audit
 * report to them. The constructor stores the report keys and the starting text, builds the
 * components, packs the dialog and centers it. Every edit of the text field recolors it through
 * validateEmail. OK hides the dialog, clears the canceled flag and sends each report through the
 * transport with the raw field text. Cancel only hides the dialog, so dialogWasCanceled stays true
 * unless OK was pressed.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.EmailSelectionButton;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.util.EMailAddress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog which is used for notify users
 * with enrollemnt report(s) by email
 *
 */
public class ResendApplianceAuditReportDialog extends JDialog {
    /**
     * Keys of the reports to resend. They are walked once per OK press, so an empty collection
     * sends nothing.
     */
    Collection<ApplianceAuditReportDO.PK> reportPKs;

    /**
     * Starting text for the address field; the two-argument constructor passes an empty string.
     */
    String          emails;

    //Components
    // -------------------------------------------------------------------------------
    /**
     * button used for close dialog
     */
    JButton         buttonOK;

    /**
     * state of dialog - cancel or OK was pressed
     */
    boolean         dialogWasCanceled   = true;

    /**
     * Text field for input notified email address(es)
     */
    JTextField      email;

    /**
     * Constructor of dialog
     *
     * @param owner
     * @param reportPKs
     * @throws HeadlessException
     */
    public ResendApplianceAuditReportDialog(Frame owner, Collection<ApplianceAuditReportDO.PK> reportPKs) throws HeadlessException {
        this(owner, reportPKs, "");
    }

    /**
     * Constructor of dialog
     *
     * @param owner
     * @param reportPKs
     * @param emails
     * @throws HeadlessException
     */
    public ResendApplianceAuditReportDialog(Frame owner, Collection<ApplianceAuditReportDO.PK> reportPKs, String emails) throws HeadlessException {
        // The dialog is modal, so showing it blocks the caller until OK or Cancel hides it.
        super(owner, true);
        this.reportPKs = reportPKs;
        this.emails = emails;
        // buildDialog must run before pack so that pack sizes the dialog to its components, and
        // centering needs that packed size.
        buildDialog();
        pack();
        MainFrame.centerComponent(this);
    }

    /**
     * Construct dialog content
     */
    private void buildDialog() {
        setTitle("Input E-Mails for Resend Report(s)");
        getContentPane().setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // e-mail block
        JPanel emailPanel = new JPanel(new BorderLayout(7, 10));
        // The fixed preferred width of 450 keeps the field wide whatever the length of the
        // starting text.
        emailPanel.setPreferredSize(new Dimension(450, 50));
        emailPanel.setBorder(BorderFactory.createTitledBorder("Recipient email"));
        // The listener is attached after the starting text is set, so a prefilled address keeps
        // the default color until the first edit.
        email = new JTextField(emails);
        // All three document callbacks call validateEmail, so every insertion, removal or
        // attribute change recolors the field.
        email.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateEmail();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateEmail();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateEmail();
            }
        });
        emailPanel.add(email);
        JButton emailButton = new EmailSelectionButton(email);
        emailPanel.add(emailButton, BorderLayout.EAST);

        panel.add(emailPanel);

        // append e-mail panel to dialog
        getContentPane().add(panel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonOK = new JButton(new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent e) {
                performPressOK();
            }
        });

        // OK stays enabled whatever the field holds; the red text is only a visual cue and does
        // not block sending.
        buttonOK.setEnabled(true);
        JButton buttonCancel = new JButton(new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Setting the flag to true again means a Cancel always reads as canceled, even if
                // an earlier OK had cleared the flag.
                dialogWasCanceled = true;
                setVisible(false);
            }
        });

        // set preferd sizes of buttons
        buttonOK.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
        buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);

        buttonsPanel.add(buttonOK);
        buttonsPanel.add(buttonCancel);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    }

    private void validateEmail() {
        // EMailAddress.validate makes the decision: black marks text it accepts and red marks text
        // it rejects.
        if(EMailAddress.validate(email.getText()))
            email.setForeground(Color.BLACK);
        else
            email.setForeground(Color.RED);
    }

    private void performPressOK() {
        // The flag is cleared before any send, so it reads false even when some sends fail.
        setVisible(false);
        dialogWasCanceled = false;
        String emails = email.getText();
        // Each report is sent on its own with the same unparsed field text. A FinderException for
        // one report shows an error and the loop goes on to the next one, so several failures give
        // several message boxes.
        for(ApplianceAuditReportDO.PK reportPK : reportPKs) {
            try {
                Main.transport.getApplianceAuditManagementTransport().sendReport(reportPK, emails);
            } catch (FinderException e) {
                Main.mainFrame.statusBar.showError("Error sending enrollment report(s)", e);
                JOptionPane.showMessageDialog(Main.mainFrame.frame, "Error sending enrollment report(s)", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
