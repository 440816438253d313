/*
 * Shows one domain as a Swing form, in two modes chosen by isFormEditable. In read-only mode it
 * adds the token row, a panel of computed counts and status, and Propagate buttons. In editable
 * mode it shows only the name, the description and the preference spinners. Values come from
 * DataMap and saves go through Main.transport. The spinner limits are taken again from the parent
 * domain each time they are asked for. Propagate buttons, stored in htControls under placeholder
 * representations, are enabled in refreshForm from the user's privileges and whether the domain
 * has child domains.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.fields.DOCalculableFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOSpinFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DOTimeSpinnerFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.DummyFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.forms.SingleDOForm;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Uses formFields and htControls from SingleDOForm. buildForm must fill htControls before
 * refreshForm and dataChanged can find the propagate buttons, which buildForm creates only for a
 * read-only form.
 */
public class DomainDetailsDOForm extends SingleDOForm {

    /**
     * Propagate buttons, created only when isFormEditable is false. In an editable form they stay
     * null, and refreshForm touches them only in its read-only branch.
     */
    JButton heartbeatPropagateButton;
    JButton hbLatencyPropagateButton;
    JButton maxBackupsPropagateButton;
    JButton maxApplianceAuditReportsPropagateButton;
    JButton maxAlertLogsPropagateButton;
    JButton hbPingPropagateButton;
    JButton applianceUnknownStatePropagateButton;

    /**
     * Placeholder representations with no data field of their own. Each one is the htControls key
     * for one Propagate button, so the button can be reached through the same enable and edit
     * calls used for real fields.
     */
    protected DummyFieldRepresentation heartbeatPropagateRepresentation = new DummyFieldRepresentation("heartbeatPropagateButton");
    protected DummyFieldRepresentation heartbeatPingPropagateRepresentation = new DummyFieldRepresentation("heartbeatPingPropagateButton");
    protected DummyFieldRepresentation heartbeatLatencyPropagateRepresentation = new DummyFieldRepresentation("heartbeatLatencyPropagateButton");
    protected DummyFieldRepresentation maxBackupsPropagateRepresentation = new DummyFieldRepresentation("maxBackupsPropagateRepresentation");
    protected DummyFieldRepresentation maxApplianceAuditReportsPropagateRepresentation = new DummyFieldRepresentation("maxApplianceAuditReportsPropagateRepresentation");
    protected DummyFieldRepresentation maxAlertLogsPropagateRepresentation = new DummyFieldRepresentation("maxAlertLogsPropagateRepresentation");
    protected DummyFieldRepresentation applianceUnknownStatePropagateRepresentation = new DummyFieldRepresentation("applianceUnknownStateTimeout");

    /**
     * Counts the domain's appliance keys and treats a null collection as 0. For example, three
     * keys give "3". Every computed field here returns "" when no domain is loaded, so an empty
     * form shows blank values instead of failing.
     */
    DOFieldRepresentation numberOfAppliances = new DOCalculableFieldRepresentation("NumberOfAppliances") {
        public String calculate(DataObject dataObject) {
            if (dataObject == null) {
                return "";
            }
            
            Collection<ApplianceDO.PK> appliancePKs = ((DomainDO)dataObject).getAppliancePKs();
            return String.valueOf(appliancePKs == null ? 0 : appliancePKs.size());
        }
    };

    /**
     * This field and the four after it print one counter kept on DomainDO. Nothing here works out
     * or checks the counts against the appliance list.
     */
    DOFieldRepresentation disabledAppliances = new DOCalculableFieldRepresentation("DisabledAppliances") {
            public String calculate(DataObject dataObject) {
                if (dataObject == null) {
                    return "";
                }
                
                DomainDO domainDO = (DomainDO)dataObject;
                return String.valueOf(domainDO.getDisabledAppNumber());
            }
        };

    DOFieldRepresentation failedAppliances = new DOCalculableFieldRepresentation("FailedAppliances") {
            public String calculate(DataObject dataObject) {
                if (dataObject == null) {
                    return "";
                }
                
                DomainDO domainDO = (DomainDO)dataObject;
                return String.valueOf(domainDO.getFailedAppNumber());
            }
        };

    DOFieldRepresentation connectedAppliances = new DOCalculableFieldRepresentation("ConnectedAppliances") {
            public String calculate(DataObject dataObject) {
                if (dataObject == null) {
                    return "";
                }
                
                DomainDO domainDO = (DomainDO)dataObject;
                return String.valueOf(domainDO.getConnectedAppNumber());
            }
        };

    DOFieldRepresentation disconnectedAppliances = new DOCalculableFieldRepresentation("DisconnectedAppliances") {
            public String calculate(DataObject dataObject) {
                if (dataObject == null) {
                    return "";
                }
                
                DomainDO domainDO = (DomainDO)dataObject;
                return String.valueOf(domainDO.getDisconnectedAppNumber());
            }
        };

    DOFieldRepresentation unknownAppliances = new DOCalculableFieldRepresentation("UnknownAppliances") {
            public String calculate(DataObject dataObject) {
                if (dataObject == null) {
                    return "";
                }
                
                DomainDO domainDO = (DomainDO)dataObject;
                return String.valueOf(domainDO.getUnknownAppNumber());
            }
        };
        
    /**
     * A domain counts as failed when at least one appliance has failed: 2 failed gives red bold
     * "Failed", and 0 gives green bold "OK". The HTML wrapper lets a Swing label show the colour.
     * The two words are fixed literals, not looked up through ResourceFactory.
     */
    DOFieldRepresentation status = new DOCalculableFieldRepresentation("Status") {
            public String calculate(DataObject dataObject) {
                if (dataObject == null) {
                    return "";
                }
                
                DomainDO domainDO = (DomainDO)dataObject;
                boolean failedDomain = domainDO.getFailedAppNumber().intValue() > 0;
                if (failedDomain) {
                    return "<html><font color = red><b>" + "Failed" + "</b></font></html>";
                } else {
                    return "<html><font color = green><b>" + "OK" + "</b></font></html>";
                }
            }
        };

    /**
     * Same null-safe counting as numberOfAppliances, applied to the account keys.
     */
    DOFieldRepresentation numberOfAccounts = new DOCalculableFieldRepresentation("NumberOfAccounts") {
        public String calculate(DataObject dataObject) {
            if (dataObject == null) {
                return "";
            }
            
            Collection<AccountDO.PK> accountPKs = ((DomainDO)dataObject).getAccountPKs();
            return String.valueOf(accountPKs == null ? 0 : accountPKs.size());
        }
    };

    /**
     * Derives the displayed id from the domain key's hashCode instead of a field on DomainDO.
     */
    DOFieldRepresentation domain_id = new DOCalculableFieldRepresentation("DomainId") {
        public String calculate(DataObject dataObject) {
            if (dataObject == null) {
                return "";
            }

            DomainDO domainDO = (DomainDO)dataObject;
            int id = domainDO.getDomainPK().hashCode();
            
            //the id is shown as a 24-bit hex value; 1000 is shown as "1"
            if (id == 1000) {
                return "1";
            }
            
            // Keeps only the low 24 bits, so any int, negative or not, fits six hex digits. For
            // example, 0x12ABCDEF becomes ABCDEF and -1 becomes FFFFFF.
            id &= 0x00FFFFFF;
            // Only a masked value of exactly 1 is replaced, and it is shown as 800001.
            if (id == 1) {
                id = 0x00800001;
            }
            // Pads to six uppercase digits, so 255 prints as 0000FF.
            return String.format("%06X", id);
        }
    };

    /**
     * Heartbeat interval spinner whose lower bound comes from the parent domain.
     */
    DOTimeSpinnerFieldRepresentation minHBInterval = new DOTimeSpinnerFieldRepresentation(DomainDO.FLD_HB_INTERVAL, DOField.EMPTY_ARRAY, false) {
        @Override
        public int getMinValue() {
            // Starts from the base minimum, which is kept for a root domain, a new unsaved domain
            // (null key) or a parent with no interval set.
            int min = super.getMinValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                // Reads the stored domain from DataMap by the form's key, not from the values
                // being edited.
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk); //current domain
                DomainDO.PK parentDomainDOPK = domainDO.getParentDomainPK();
                if (parentDomainDOPK != null) {
                    DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainDOPK);
                    Integer interval = parentDomainDO.getHbInterval(); //parent domain's interval
                    // The parent's value replaces the base minimum outright. For example, base 5
                    // and parent 30 give a minimum of 30, so a child cannot poll less often than
                    // its parent allows.
                    if (interval != null) {
                        min = interval;
                    }
                }
            }
            return min;
        }
    };

    /**
     * Ping interval spinner bounded on both sides: it cannot go below the parent's ping interval
     * or above this domain's own heartbeat interval.
     */
    DOTimeSpinnerFieldRepresentation hbPingInterval = new DOTimeSpinnerFieldRepresentation(DomainDO.FLD_HB_PING_INTERVAL, DOField.EMPTY_ARRAY, false) {
        @Override
        public int getMinValue() {
            int min = super.getMinValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk); //current domain
                DomainDO.PK parentDomainDOPK = domainDO.getParentDomainPK();
                if (parentDomainDOPK != null) {
                    DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainDOPK);
                    Integer interval = parentDomainDO.getHbPingInterval(); //parent domain's interval
                    if (interval != null) {
                        min = interval;
                    }
                }
            }
            return min;
        }

        // The upper bound is this domain's stored heartbeat interval. For example, a heartbeat of
        // 60 caps the ping at 60. If the heartbeat is unset, the base maximum holds.
        @Override
        public int getMaxValue() {
            int max = super.getMaxValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk); //current domain
                Integer interval = domainDO.getHbInterval();
                if (interval != null) {
                    max = interval;
                }
            }
            return max;
        }
    };

    /**
     * Latency spinner: the lower bound is the parent's latency interval, looked up as in
     * minHBInterval, and the upper bound is fixed.
     */
    DOTimeSpinnerFieldRepresentation hbLatencyInterval = new DOTimeSpinnerFieldRepresentation(DomainDO.FLD_HB_LATENCY_INTERVAL, DOField.EMPTY_ARRAY, false) {
        @Override
        public int getMinValue() {
            int min = super.getMinValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk); //current domain
                DomainDO.PK parentDomainDOPK = domainDO.getParentDomainPK();
                if (parentDomainDOPK != null) {
                    DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainDOPK);
                    Integer interval = parentDomainDO.getHbLatencyInterval(); //parent domain's interval
                    if (interval != null) {
                        min = interval;
                    }
                }
            }
            return min;
        }

        // Fixed upper bound of 15, whatever the parent or base class would allow.
        @Override
        public int getMaxValue() {
            return 15;
        }
    };

    /**
     * Unknown-state timeout spinner with a fixed lower bound of 15. Its upper bound is left to the
     * base class.
     */
    DOTimeSpinnerFieldRepresentation applinceUnknownStateTimeout = new DOTimeSpinnerFieldRepresentation(DomainDO.FLD_APPLIANCE_UNKNOWN_STATE_TIMEOUT, DOField.EMPTY_ARRAY, false) {
        @Override
        public int getMinValue() {
            return 15;
        }
    };

    /**
     * Backup count spinner whose upper bound is the parent domain's limit. For example, a parent
     * limit of 10 caps the child at 10. With no parent, or a parent with no limit, the base
     * maximum applies.
     */
    DOSpinFieldRepresentation maxBackupNumber = new DOSpinFieldRepresentation(DomainDO.FLD_MAX_BACKUP_NUMBER, DOField.EMPTY_ARRAY, false) {
        @Override
        public Integer getMaxValue() {
            Integer max = super.getMaxValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk);
                DomainDO.PK parentDomainDOPK = domainDO.getParentDomainPK();
                if (parentDomainDOPK != null) {
                    DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainDOPK);
                    Integer interval = parentDomainDO.getMaxBackupNumber(); //parent domain's limit
                    if (interval != null) {
                        max = interval;
                    }
                }
            }
            return max;
        }
    };

    /**
     * Audit report count spinner, capped by the parent's audit report limit in the same way as
     * maxBackupNumber.
     */
    DOSpinFieldRepresentation maxApplianceAuditReportNumber = new DOSpinFieldRepresentation(DomainDO.FLD_MAX_APPLIANCE_AUDIT_REPORT_NUMBER, DOField.EMPTY_ARRAY, false) {
        @Override
        public Integer getMaxValue() {
            Integer max = super.getMaxValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk);
                DomainDO.PK parentDomainDOPK = domainDO.getParentDomainPK();
                if (parentDomainDOPK != null) {
                    DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainDOPK);
                    Integer interval = parentDomainDO.getMaxApplianceAuditReportNumber(); //parent domain's limit
                    if (interval != null) {
                        max = interval;
                    }
                }
            }
            return max;
        }
    };

    /**
     * Alert log count spinner, capped by the parent's alert log limit in the same way as
     * maxBackupNumber.
     */
    DOSpinFieldRepresentation maxAlertLogNumber = new DOSpinFieldRepresentation(DomainDO.FLD_MAX_ALERT_LOG_NUMBER, DOField.EMPTY_ARRAY, false) {
        @Override
        public Integer getMaxValue() {
            Integer max = super.getMaxValue();
            DataObject.PK pk = DomainDetailsDOForm.this.getDataObjectPK();
            if (pk != null) {
                DomainDO domainDO = (DomainDO)DataMap.getInstance().get(pk);
                DomainDO.PK parentDomainDOPK = domainDO.getParentDomainPK();
                if (parentDomainDOPK != null) {
                    DomainDO parentDomainDO = DataMap.getInstance().getDomainDO(parentDomainDOPK);
                    Integer interval = parentDomainDO.getMaxAlertLogNumber(); //parent domain's limit
                    if (interval != null) {
                        max = interval;
                    }
                }
            }
            return max;
        }
    };

    /**
     * Every representation the form handles, placeholders included, is listed here. A new field
     * must be added to this array as well as to buildForm. Both constructors assign it to
     * formFields.
     */
    DOFieldRepresentation[] domainFormFields = new DOFieldRepresentation[] {
            FieldEnumeration.DOMAIN_NAME,
            FieldEnumeration.DOMAIN_DESCRIPTION,
            FieldEnumeration.DOMAIN_TOKEN,
            numberOfAppliances, disabledAppliances, failedAppliances, disconnectedAppliances,
            connectedAppliances, unknownAppliances, status,
            numberOfAccounts,
            domain_id, minHBInterval, hbPingInterval, hbLatencyInterval,
            maxBackupNumber, maxApplianceAuditReportNumber, maxAlertLogNumber,
            heartbeatPropagateRepresentation, heartbeatPingPropagateRepresentation,
            maxBackupsPropagateRepresentation, maxApplianceAuditReportsPropagateRepresentation, maxAlertLogsPropagateRepresentation,
            heartbeatLatencyPropagateRepresentation, applianceUnknownStatePropagateRepresentation, applinceUnknownStateTimeout
    };

    /**
     * Set in buildForm. getFirstComponent returns null until the form is built.
     */
    Component domainName;
    private List<ApplianceDO> applianceDOs;
    
    public Component getFirstComponent() {
        return domainName;
    }

    /**
     * Passes null as the third SingleDOForm argument. Field initializers run only after super
     * returns, so domainFormFields cannot be assigned before this point, and the superclass
     * constructor cannot see these fields.
     */
    public DomainDetailsDOForm(InternalFramePanel internalFramePanel, String formId, boolean isStandalone, boolean isFormEditable) {
        super(internalFramePanel, formId, null, isStandalone, isFormEditable);
        this.formFields = domainFormFields;
    }

    /**
     * Same as the constructor above, with actionFlags passed through to SingleDOForm.
     */
    public DomainDetailsDOForm(InternalFramePanel internalFramePanel, String formId, int actionFlags, boolean isStandalone, boolean isFormEditable) {
        super(internalFramePanel, formId, null, actionFlags, isStandalone, isFormEditable);
        this.formFields = domainFormFields;
    }

    /**
     * Opens a new editable copy of this form in a dialog for the same domain key, then tells
     * listeners if the dialog reports a change.
     */
    public void performEdit() {
        // Does nothing when there is no edit action or it is disabled. refreshActions disables it
        // for users without the DOMAIN_UPDATE privilege.
        if ((actionEdit == null) || !actionEdit.isEnabled()) {
            return;
        }

        // Uses the stored domain only for the dialog title. The dialog form loads its own data
        // through setFormData.
        DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK)dataObjectKey);
        // Builds the dialog form as non-standalone and editable, so it has the spinners but none
        // of the read-only token row, information panel or Propagate buttons.
        DODetailsDialog domainDetailsDODialog = new DODetailsDialog(domainDO.getName(),
                new DomainDetailsDOForm(internalFramePanel, formCaption, false, true));
        domainDetailsDODialog.setFormData(dataObjectKey);
        domainDetailsDODialog.setVisible(true);
        // Checks isModified once setVisible has returned, so listeners hear about the key only
        // when the dialog says something changed.
        if (domainDetailsDODialog.isModified()) {
            // Passes a one-element list holding this form's key.
            fireDataChanged(CollectionUtils.createList(new DataObject.PK[]{dataObjectKey}));
        }
    }


    /**
     * Sends the domain to the domain management transport and returns what it sends back.
     */
    public DataTransferMap saveDO(DataObject dataObject) {
        try {
            return Main.transport.getDomainManagementTransport().saveDomain((DomainDO)dataObject);
        }catch(DOValidationException ve){
            JOptionPane.showMessageDialog(Main.mainFrame.frame, ve.getMessage());
            throw new SystemException(ve);
        }catch(Exception e){
            throw new SystemException(e);
        }
    }

    /**
     * Builds the layout with GridBagLayout. One GridBagConstraints is reused for the main panel
     * and both sub-panels; GridBagLayout copies it on each add, but every row must reset each
     * field it relies on, because values carry over from the row before.
     */
    protected Container buildForm() {
        //main
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.top = 15;
        gbc.insets.bottom = 5;
        gbc.insets.left = 10;
        gbc.insets.right = 5;

        // Row 0: a right-aligned label in the first column, and the name control spanning two
        // columns so it stretches with the window.
        DOFieldRepresentation field =  FieldEnumeration.DOMAIN_NAME;
        JLabel label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        gbc.gridwidth = 2;
        domainName = field.getFieldControl();
        // Each control goes into htControls under its representation; the superclass and
        // refreshForm find controls there.
        htControls.put(field, domainName);
        panel.add(domainName, gbc);

        // Row 1 repeats the row 0 pattern for the description.
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.top = 5;
        gbc.insets.left = 10;
        gbc.insets.right = 5;

        field =  FieldEnumeration.DOMAIN_DESCRIPTION;
        label = new JLabel(field.getCaption() + ":");
        panel.add(label, gbc);

        gbc.gridwidth = 2;

        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        gbc.insets.right = 10;
        Component control = field.getFieldControl();
        htControls.put(field, control);
        panel.add(control, gbc);

        // The token row appears only in read-only forms.
        if(!isFormEditable){
            gbc.gridwidth = 1;
            gbc.gridy = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  FieldEnumeration.DOMAIN_TOKEN;
            label = new JLabel(field.getCaption() + ":");
            panel.add(label, gbc);

            gbc.gridwidth = 2;
            gbc.weightx = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            control = field.getFieldControl();
            htControls.put(field, control);
            panel.add(control, gbc);
        }

        // The information panel of computed values appears only in read-only forms. Its rows
        // restart at gridx 0 and gridy 0 inside entityPanel.
        if(!isFormEditable){
            // information panel
            JPanel entityPanel = new JPanel(new GridBagLayout());
            entityPanel.setBorder(BorderFactory.createTitledBorder(ResourceFactory.getMessage("DomainInformation")));
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0;
            // The status and id rows get weighty 1, so spare height in the panel is shared between
            // them. The count rows below use 0.
            gbc.weighty = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;
            field = status;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.gridx++;
            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;
            
            field = domain_id;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.gridx++;
            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);
            
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            // A top inset of 15 sets the accounts row apart from status and id. The appliances row
            // below uses 15 to start the next group in the same way.
            gbc.insets.top = 15;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  numberOfAccounts;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx++;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);
            
            gbc.gridwidth = 1;

            gbc.gridy++;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 15;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  numberOfAppliances;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.gridx++;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  failedAppliances;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx++;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  connectedAppliances;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx++;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  disconnectedAppliances;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx++;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  unknownAppliances;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx++;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);
            
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets.top = 5;
            gbc.insets.left = 10;
            gbc.insets.right = 5;

            field =  disabledAppliances;
            label = new JLabel(field.getCaption() + ":");
            entityPanel.add(label, gbc);

            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 5;
            gbc.insets.right = 10;
            gbc.gridx++;
            control = field.getFieldControl();
            htControls.put(field, control);
            entityPanel.add(control, gbc);
            
            // The panel goes to column 1, row 3 of the main panel, beside the preferences panel in
            // column 2. The earlier rows' gridwidth 2 spans these two columns.
            gbc.insets.top = 5;
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.weighty = 0;
            gbc.weightx = 0;
            
            panel.add(entityPanel, gbc);
        }

        // Each preferences row has a label in column 0 and a spinner with a Propagate button in
        // column 2. Read-only forms put the spinner in column 1. Editable forms have no button and
        // put the spinner in column 2, leaving column 1 empty.
        JPanel preferencesPanel = new JPanel(new GridBagLayout());
        preferencesPanel.setBorder(BorderFactory.createTitledBorder(ResourceFactory.getMessage("DomainPreferences")));
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = minHBInterval;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        // Keeps the spinner's preferred width but forces its height to 18 pixels. The same is done
        // on every preferences row.
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            // Asks for a Yes/No confirmation and, only on Yes, tells the main controller to push
            // this parameter from the domain to its subdomains. The five rows below follow the
            // same pattern, each with its own ModelConstants id.
            heartbeatPropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_HB_INTERVAL_PARAMETER_ID);
                    }
                }
            });
            // Registered under its placeholder so refreshForm and dataChanged can enable or
            // disable the button.
            htControls.put(heartbeatPropagateRepresentation, heartbeatPropagateButton);
            preferencesPanel.add(heartbeatPropagateButton, gbc);
        }

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = hbPingInterval;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            hbPingPropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_HB_PING_INTERVAL_PARAMETER_ID);
                    }
                }
            });
            htControls.put(heartbeatPingPropagateRepresentation, hbPingPropagateButton);
            preferencesPanel.add(hbPingPropagateButton, gbc);
        }

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = hbLatencyInterval;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            hbLatencyPropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_HB_LATENCY_INTERVAL_PARAMETER_ID);
                    }
                }
            });
            htControls.put(heartbeatLatencyPropagateRepresentation, hbLatencyPropagateButton);
            preferencesPanel.add(hbLatencyPropagateButton, gbc);
        }

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = maxBackupNumber;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        gbc.weightx = 1;
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            maxBackupsPropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_MAX_BACKUPS_NUMBER_PARAMETER_ID);
                    }
                }
            });
            htControls.put(maxBackupsPropagateRepresentation, maxBackupsPropagateButton);
            preferencesPanel.add(maxBackupsPropagateButton, gbc);
        }

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = maxApplianceAuditReportNumber;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        gbc.weightx = 1;
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            maxApplianceAuditReportsPropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_MAX_APPLIANCE_AUDIT_REPORT_NUMBER_PARAMETER_ID);
                    }
                }
            });
            htControls.put(maxApplianceAuditReportsPropagateRepresentation, maxApplianceAuditReportsPropagateButton);
            preferencesPanel.add(maxApplianceAuditReportsPropagateButton, gbc);
        }

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = maxAlertLogNumber;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        gbc.weightx = 1;
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            maxAlertLogsPropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_MAX_ALERT_LOG_NUMBER_PARAMETER_ID);
                    }
                }
            });
            htControls.put(maxAlertLogsPropagateRepresentation, maxAlertLogsPropagateButton);
            preferencesPanel.add(maxAlertLogsPropagateButton, gbc);
        }

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        // The last preferences row takes weighty 1. With the NORTH anchors, spare height in the
        // panel falls into this row instead of spreading the rows apart.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        field = applinceUnknownStateTimeout;
        label = new JLabel(field.getCaption() + ":");
        preferencesPanel.add(label, gbc);
        gbc.weightx = 1;
        if(!isFormEditable){
            gbc.gridx = 1;
        }else{
            gbc.gridx = 2;
        }
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        control = field.getFieldControl();
        control.setPreferredSize(new Dimension((int) control.getPreferredSize().getWidth(), 18));
        htControls.put(field, control);
        preferencesPanel.add(control, gbc);

        if(!isFormEditable) {
            gbc.weightx = 0;
            gbc.gridx = 2;
            applianceUnknownStatePropagateButton = new JButton(new AbstractAction("Propagate") {
                public void actionPerformed(ActionEvent e) {
                    if (JOptionPane.showConfirmDialog(Main.mainFrame.frame, ResourceFactory.getMessage("Domain.PropagateQuestion"), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        Main.mainFrame.mainFrameController.propagate(ModelConstants.DOMAIN_APPLIANE_UNKNOWN_STATE_TIMEOUT);
                    }
                }
            });
            htControls.put(applianceUnknownStatePropagateRepresentation, applianceUnknownStatePropagateButton);
            preferencesPanel.add(applianceUnknownStatePropagateButton, gbc);
        }

        // The preferences panel fills column 2, row 3 of the main panel in both directions, so it
        // grows with the window.
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.insets.right = 10;
        gbc.insets.bottom = 3;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(preferencesPanel, gbc);


        // An empty label in row 5 with weighty 1 soaks up the remaining height, which keeps the
        // content pinned to the top.
        gbc.gridy = 5;
        gbc.weighty = 1;
        label = new JLabel("");
        panel.add(label, gbc);

        // Wraps the whole panel so a small window scrolls instead of squeezing the grid.
        return new ImpactScrollPane(panel);
    }

    /**
     * On an edit, before the superclass records it, disables the Propagate buttons while unsaved
     * changes are pending.
     */
    public void dataChanged(){
        // Runs only on the first change, and only when the form has a save action. It covers just
        // the heartbeat, latency and max-backups buttons; the other four buttons are left as they
        // are.
        if(!wasChanged && actionSave != null){
            heartbeatPropagateRepresentation.setEnabled(htControls.get(heartbeatPropagateRepresentation), false);
            heartbeatLatencyPropagateRepresentation.setEnabled(htControls.get(heartbeatLatencyPropagateRepresentation), false);
            maxBackupsPropagateRepresentation.setEnabled(htControls.get(maxBackupsPropagateRepresentation), false);
        }

        super.dataChanged();
    }

    /**
     * Reloads the form through the superclass, then sets each Propagate button's state and, for
     * editable forms, whether the name may be changed.
     */
    public void refreshForm() {
        applianceDOs = null; //resetting the cached appliances

        super.refreshForm();
        applianceDOs = null;            
        // The button states are set only for a loaded, read-only form whose selected domain is not
        // a foreign primary domain. Otherwise the buttons keep their current state.
        if(dataObjectKey != null && !isFormEditable && !Main.mainFrame.mainFrameController.isForeignPrimaryDomainSelected(getDataObjectPK())){
            boolean hasSubdomains = false;
            // A domain with no child domains has nothing to propagate to.
            if (dataObjectKey instanceof DomainDO.PK) {
                hasSubdomains = !DataMap.getInstance().getDomainDO((DomainDO.PK)dataObjectKey).getChildDomainPKs().isEmpty();
            }
            // For example, a user with DOMAIN_PROPAGATE_PREFERENCES on a domain with two child
            // domains gets true, while the same user on a leaf domain gets false. The six calls
            // below use the same condition; some call setEditable and others setEnabled.
            heartbeatPropagateRepresentation.setEditable(
                    heartbeatPropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                    && hasSubdomains
            );

            heartbeatPingPropagateRepresentation.setEditable(
                    hbPingPropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                    && hasSubdomains
            );

            heartbeatLatencyPropagateRepresentation.setEditable(
                    hbLatencyPropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                    && hasSubdomains
            );

            maxBackupsPropagateRepresentation.setEditable(
                    maxBackupsPropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                            && hasSubdomains
            );
            
            maxApplianceAuditReportsPropagateRepresentation.setEnabled(
                    maxApplianceAuditReportsPropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                            && hasSubdomains
            );
            
            maxAlertLogsPropagateRepresentation.setEnabled(
                    maxAlertLogsPropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                            && hasSubdomains
            );

            applianceUnknownStatePropagateRepresentation.setEditable(
                    applianceUnknownStatePropagateButton,
                    Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_PROPAGATE_PREFERENCES)
                            && hasSubdomains
            );
        }
        // In the editable form, users cannot rename the domain their own account belongs to. This
        // relies on the DOMAIN_NAME control being a JTextField; any other control type would fail
        // the cast.
        if (dataObjectKey != null && isFormEditable &&
                DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk).getDomainPK().equals(dataObjectKey)) {
            ((JTextField)htControls.get(FieldEnumeration.DOMAIN_NAME)).setEditable(false);
        }
    }

    /**
     * Returns the parent domain as a one-element list, or an empty list for a root domain. The
     * child key must belong to a domain in DataMap.
     */
    public List<? extends DataObject.PK> obtainParentKeys(DataObject.PK child) {
        DomainDO domainDO = DataMap.getInstance().getDomainDO((DomainDO.PK)child);
        DomainDO.PK parentDomainPK = domainDO.getParentDomainPK();
        if (parentDomainPK == null) {
            return DataObject.PK.EMPTY_LIST;
        }
        return CollectionUtils.createList(new DomainDO.PK[]{parentDomainPK});
    }

    /**
     * Only the edit action is adjusted. setStronglyDisabled is true when the user lacks the
     * DOMAIN_UPDATE privilege.
     */
    public void refreshActions() {
        if (actionEdit != null) {
            actionEdit.setStronglyDisabled(!Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.DOMAIN_UPDATE));
        }
    }

    /**
     * A domain is editable only when the superclass allows it, the domain is still present in
     * DataMap and it is not a foreign primary domain.
     */
    public boolean isDataObjectEditable() {
        if (super.isDataObjectEditable()) {
            DataObject dataObject = DataMap.getInstance().get(dataObjectKey);
            // A key whose domain is gone from DataMap makes the form read-only instead of failing
            // later.
            if (dataObject == null) {
                return false;
            }
            return !Main.mainFrame.mainFrameController.isForeignPrimaryDomainSelected(dataObjectKey);
        }
        
        return false;                
    }

    @Override
    //on form deactivation    
    public void onHide() {
        applianceDOs = null;
    }

    private List<ApplianceDO> getAppliances(List<ApplianceDO.PK> appliancePKs) {
        if (applianceDOs == null) {
            applianceDOs = DataMap.getInstance().getAppliances(appliancePKs);
        }
        
        return applianceDOs;
    }
}
