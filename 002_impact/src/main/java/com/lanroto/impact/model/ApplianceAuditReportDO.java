package com.lanroto.impact.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Report entry for one appliance audit. Its only dependency is the key of the owning audit.
 */
public class ApplianceAuditReportDO
    extends ReportDO
{
    private static final long serialVersionUID = 8335751986433207980L;

    
    public static final String DETAILED_ID = "Detailed";
    public static final String SUMMARY_ID = "Summary";
    
    public static class PK
    extends DataObject.PK
    {
        private static final long serialVersionUID = -6041311599052896799L;

        /*
         * keyValue is of type Integer
         */
        public static final List<PK> EMPTY_LIST =
            Collections.unmodifiableList(new ArrayList<PK>());

        protected PK(boolean isTemporary)
        {
            super(isTemporary);
        } // end of PK(boolean isTemporary)

        public PK(
            Integer pkValue)
        {
            super();
            this.keyValue = pkValue;
        } // end of PK(Integer pkValue)

        /**
         * The cast throws ClassCastException if keyValue is not an Integer.
         */
        public Integer getPKValue()
        {
            return (Integer)this.keyValue;
        } // end of getPKValue()
    } // end of class PK

    /**
     * Construct temporary PK
     */
    public ApplianceAuditReportDO() 
    {
        super();
        this.pk = new PK(true);
    } // end of ApplianceAuditReportDO()
    
    public PK getApplianceAuditReportPK()
    {
        return (PK)this.pk;
    } // end of getApplianceAuditReportPK()
    
    public void setApplianceAuditReportPK(PK pk)
    {
        this.pk = pk;
    } // end of setApplianceAuditReportPK(PK pk)
    
    @Override
    public void validate()
        throws ModelValidatorException
    {
        ModelValidator.validate(this);
    } // end of validate()
    
    /**
     * Static fields initialize in textual order. This must stay declared above FLD_REPORT_DATE,
     * FLD_APPLIANCE_AUDIT_PK and FLD_MESSAGE, which pass DO_TYPE to createDOField.
     */
    public static final DOType DO_TYPE =
            DOType.createDOType("AppianceAuditReport", ApplianceAuditReportDO.class,
                PK.class);
    
    /**
     * The representation lives on the static DO_TYPE, so all instances of this class share it.
     */
    public static void assignRepresentation(Object doRepresentation)
    {
        DO_TYPE.setRepresentation(doRepresentation);
    } // end of assignRepresentation(Object doRepresentation)

    @Override
    public Object representation()
    {
        return DO_TYPE.getRepresentation();
    } // end of representation()

    @Override
    public DOType type()
    {
        return DO_TYPE;
    } // end of type()
    
    private Timestamp reportDate;
    public Timestamp getReportDate()
    {
        return reportDate;
    } // end of getReportDate()
    
    public void setReportDate(Timestamp reportDate)
    {
        this.reportDate = reportDate;
    } // end of setReportDate(Timestamp reportDate)
    
    public static final DOField FLD_REPORT_DATE =
        DOField.createDOField(DO_TYPE,
            "ReportDate", Timestamp.class);
    
    private ApplianceAuditDO.PK applianceAuditPK;
    public ApplianceAuditDO.PK getApplianceAuditPK()
    {
        return applianceAuditPK;
    } // end of getApplianceAuditPK()
    
    /**
     * Only the back-reference is stored. This report is not added to the audit's reportPKs, so
     * that link has to be set separately.
     */
    public void setApplianceAuditPK(ApplianceAuditDO.PK pk)
    {
        applianceAuditPK = pk;
    } // end of setApplianceAuditPK(ApplianceAuditDO.PK pk)
    
    public static final DOField FLD_APPLIANCE_AUDIT_PK =
        DOField.createDOField(DO_TYPE,
            "ApplianceAuditPK", ApplianceAuditDO.PK.class);
    
    public static final DOField FLD_MESSAGE = DOField.createDOField(DO_TYPE,
            "Message", String.class);

    @Override
    public List<? extends DataObject.PK> getDependentPKs()
    {
        ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>();
        al.add(applianceAuditPK);
        return al;
    } // end of getDependentPKs()
    
}    // end of ApplianceAuditReportDO
