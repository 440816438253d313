/*
 * Holds one appliance audit setting: e-mail text, scheduler type, a disabled flag, the owning
 * domain's key and the keys of its reports. Each property pairs a getter and setter with a static
 * DOField registered on the class-wide DO_TYPE. The representation is stored on DO_TYPE, so every
 * instance shares it. A new object starts with a temporary key until setApplianceAuditPK replaces
 * it.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplianceAuditDO
    extends DataObject
{
    /**
     * Wraps an Integer key in the inherited keyValue; the boolean constructor passes the temporary
     * flag to the superclass instead of a value.
     */
    public static class PK
        extends DataObject.PK
    {
        private static final long serialVersionUID = 4427616923339894733L;

        /*
         * keyValue is of type Integer
         */
        public static final transient List<PK> EMPTY_LIST =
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
         * The cast holds only while keyValue was set through the Integer constructor; any other
         * type throws ClassCastException here.
         */
        public Integer getPKValue()
        {
            return (Integer)this.keyValue;
        } // end of getPKValue()

    } // end of class PK

    private static final long serialVersionUID = 5762710888913519043L;

    /**
     * The four constants are distinct powers of two (1, 2, 4, 8), so no two share a bit.
     */
    public static final transient int EVERY_YEAR = 1;
    public static final transient int EVERY_MONTH = 2;
    public static final transient int EVERY_WEEK = 4;
    public static final transient int EVERY_DAY = 8;
    
    public ApplianceAuditDO()
    {
        super();
        // Gives a fresh object a temporary key so getApplianceAuditPK never returns null before a
        // real key is set.
        this.pk = new PK(true);
    } // end of ApplianceAuditDO()

    public PK getApplianceAuditPK()
    {
        return (PK)this.pk;
    } // end of getApplianceAuditPK()

    public void setApplianceAuditPK(PK pk)
    {
        this.pk = pk;
    } // end of setApplianceAuditPK(PK pk)

    @Override
    public void validate()
        throws ModelValidatorException
    {
        ModelValidator.validate(this);
    } // end of validate()

    /**
     * Static fields initialize in textual order, so DO_TYPE must stay above every FLD_ constant;
     * moved below them, createDOField would receive null.
     */
    public static final transient DOType DO_TYPE =
        DOType.createDOType("AppianceAudit", ApplianceAuditDO.class, PK.class);
    

    /**
     * Sets the representation on the shared type, so it changes what representation() returns for
     * all instances, not just one.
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
    



    private String eMails;
    // ----------------------------------------
    public String getEMails()
    {
        return eMails;
    } // end of getEMails()
    
    public void setEMails(String eMails)
    {
        this.eMails = eMails;
    } // end of setEMails(String eMails)
    
    public static final transient DOField FLD_EMAILS =
        DOField.createDOField(DO_TYPE,
            "EMails", String.class);
    private Integer schedulerType;
    // ----------------------------------------
    public Integer getSchedulerType()
    {
        return schedulerType;
    } // end of getSchedulerType()
    
    public void setSchedulerType(Integer schedulerType)
    {
        this.schedulerType = schedulerType;
    } // end of setSchedulerType(Integer schedulerType)
    
    public static final transient DOField FLD_SCHEDULER_TYPE =
        DOField.createDOField(DO_TYPE,
            "SchedulerType", Integer.class);
    private Boolean isDisabled;
    // ----------------------------------------
    public Boolean getIsDisabled()
    {
        return isDisabled;
    } // end of getIsDisabled()
    
    public void setIsDisabled(Boolean isDisabled)
    {
        this.isDisabled = isDisabled;
    } // end of setIsDisabled(Boolean isDisabled)
    
    public static final transient DOField FLD_IS_DISABLED =
        DOField.createDOField(DO_TYPE,
            "IsDisabled", Boolean.class);
    private DomainDO.PK domainPK;
    // ----------------------------------------
    public DomainDO.PK getDomainPK()
    {
        return domainPK;
    } // end of getDomainPK()
    
    public void setDomainPK(DomainDO.PK pk)
    {
        domainPK = pk;
    } // end of setDomainPK(DomainDO.PK pk)
    
    public static final transient DOField FLD_DOMAIN_PK =
        DOField.createDOField(DO_TYPE,
            "DomainPK", DomainDO.PK.class);
    private List<ApplianceAuditReportDO.PK> reportPKs;
    // ----------------------------------------
    @Override
    public List<DataObject.PK> getDependentPKs()
    {
        // The list always has exactly one element, the domain key, even when domainPK is null;
        // report keys are not included.
        ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>();
        al.add(domainPK);
        return al;
    } // end of getDependentPKs()
    
    public List<ApplianceAuditReportDO.PK> getReportPKs()
    {
        // A null field yields the shared unmodifiable empty list, so callers can iterate without a
        // null check, but adding to that result throws UnsupportedOperationException; call
        // setReportPKs with a mutable list first.
        if (reportPKs == null)
        {
            return ApplianceAuditReportDO.PK.EMPTY_LIST;
        } else
        {
            return reportPKs;
        } // end of if (reportPKs == null)
    } // end of getReportPKs()
    
    public void setReportPKs(List<ApplianceAuditReportDO.PK> pks)
    {
        reportPKs = pks;
    } // end of setReportPKs(List pks)
    
    /**
     * Registered with the raw List class, so the field's element type is not recorded.
     */
    public static final transient DOField FLD_REPORT_PKS =
        DOField.createDOField(DO_TYPE,
            "ReportPKs", List.class);    
}
