/*
 * Holds one generated application report: its date, how many appliances it covered, whether it
 * recurs, and the key of the report definition it was produced from. It extends ReportDO but keeps
 * its own PK type, which is temporary at construction and replaced through setAppReportPK. It also
 * has its own DO_TYPE, with DOField descriptors for each property. A nested ReportSection class
 * carries a serializable section id, and its string form is that id.
 */
package com.lanroto.impact.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppReportDO extends ReportDO {


	private static final long serialVersionUID = -5428315570989067979L;

	public static final String DETAILED_ID = "Detailed"; 

	public static class PK extends DataObject.PK{

		private static final long serialVersionUID = -5370524019886758583L;
		public static final transient List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<PK>());
		protected PK(boolean isTemporary) {
			super(isTemporary);
		}	
		public PK(Integer pkValue) {
			this.keyValue = pkValue;
		}

		public Integer getPKValue() {
			return (Integer) this.keyValue;
		}
	}

	public PK getAppReportPK() {
		return (PK)this.pk;
	}

	public void setAppReportPK(PK pk) {
		this.pk = pk;
	}

	public AppReportDO() {
		this.pk = new AppReportDO.PK(true);
	}

	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

	/**
	 * Declared above the FLD_ descriptors because they read it during static initialisation, which
	 * runs in text order.
	 */
	public static final transient DOType DO_TYPE = DOType.createDOType("AppReport",AppReportDO.class, PK.class);

	
	private Timestamp reportDate;
	
	public static void assignRepresentation(Object doRepresentation) {
		DO_TYPE.setRepresentation(doRepresentation);
	}

	@Override
	public Object representation() {
		return DO_TYPE.getRepresentation();
	}
	@Override
	public DOType type() {
		return DO_TYPE;
	}
	public Timestamp getReportDate() {
		return reportDate;
	}
	public void setReportDate(Timestamp reportDate) {
		this.reportDate = reportDate;
	}
	
	public static final transient DOField FLD_REPORT_DATE = DOField.createDOField(DO_TYPE, "ReportDate", Timestamp.class);

	
	private Integer applianceCount;
	public Integer getApplianceCount() {
		return applianceCount;
	}
	public void setApplianceCount(Integer applianceCount) {
		this.applianceCount = applianceCount;
	}
	public static final transient DOField FLD_APPLIANCE_COUNT = DOField.createDOField(DO_TYPE, "ApplianceCount", Integer.class);

	private Boolean isRecurring;
	public Boolean getIsRecurring() {
		return isRecurring;
	}
	public void setIsRecurring(Boolean isRecurring) {
		this.isRecurring = isRecurring;
	}
	public static final transient DOField FLD_IS_RECURRING = DOField.createDOField(DO_TYPE, "IsRecurring", Boolean.class);

	/**
	 * Link to the definition this report came from; AppReportDefinitionDO keeps the reverse list
	 * in reportPKs, and this setter does not update it.
	 */
	private AppReportDefinitionDO.PK appReportDefinitionPK;
	public AppReportDefinitionDO.PK getAppReportDefinitionPK() {
		return appReportDefinitionPK;
	}
	public void setAppReportDefinitionPK(
			AppReportDefinitionDO.PK appReportDefinitionPK) {
		this.appReportDefinitionPK = appReportDefinitionPK;
	}
	public static final transient DOField FLD_REPORT_DEFINITION_PK = DOField.createDOField(DO_TYPE, "AppReportDefinitionPK", AppReportDefinitionDO.PK.class);

	
	public static final transient DOField FLD_MESSAGE = DOField.createDOField(DO_TYPE, "Message", String.class);

	/**
	 * Returns a new one-element list on each call, holding the definition key, which is null until
	 * setAppReportDefinitionPK is called.
	 */
	@Override
	public List<DataObject.PK> getDependentPKs() {
		List<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.add(appReportDefinitionPK);
		return al;
	}

    /**
     * toString returns the id as is, so a section whose id was never set yields null.
     */
    public static class ReportSection implements Serializable{
		private static final long serialVersionUID = 270269064958352840L;
		private String id;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString(){
            return id;
        }
    }

}
