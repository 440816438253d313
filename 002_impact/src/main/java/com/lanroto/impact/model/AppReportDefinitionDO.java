/*
 * Defines a kind of application report by a name and an expression, scoped to a domain key and an
 * appliance product key, and lists the keys of the reports made from it. It follows the shared
 * data object pattern: a temporary PK at construction that setAppReportDefinitionPK replaces,
 * accessors for each property, and static DOField descriptors on one DO_TYPE. Reports point back
 * to their definition through AppReportDO's appReportDefinitionPK, while this side keeps the
 * reverse list in reportPKs.
 */
package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppReportDefinitionDO extends DataObject {


	static final long serialVersionUID = 1L;

	public static class PK extends DataObject.PK {

		
		private static final long serialVersionUID = -3263100695928777953L;
		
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

	public PK getAppReportDefinitionPK() {
		return (PK)this.pk;
	}

	public void setAppReportDefinitionPK(PK pk) {
		this.pk = pk;
	}

	public AppReportDefinitionDO() {
		this.pk = new AppReportDefinitionDO.PK(true);
	}

	@Override
	public void validate() throws ModelValidatorException {
		ModelValidator.validate(this);
	}

	/**
	 * Must stay above the FLD_ descriptors below, which read it while static fields initialise in
	 * order.
	 */
	public static final transient DOType DO_TYPE = DOType.createDOType("AppReportDefinition",AppReportDefinitionDO.class, PK.class);

	
	private String reportDefinitionName;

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
	
	public String getReportDefinitionName() {
		return reportDefinitionName;
	}

	public void setReportDefinitionName(String reportDefinitionName) {
		this.reportDefinitionName = reportDefinitionName;
	}

	/**
	 * The constant is called FLD_NAME, but the name it carries is ReportDefinitionName, matching
	 * the accessors.
	 */
	public static final transient DOField FLD_NAME = DOField
			.createDOField(DO_TYPE, "ReportDefinitionName", String.class);

	private String reportDefinitionExpression;

	public String getReportDefinitionExpression() {
		return reportDefinitionExpression;
	}

	public void setReportDefinitionExpression(String reportDefinitionExpression) {
		this.reportDefinitionExpression = reportDefinitionExpression;
	}

	public static final transient DOField FLD_EXPRESSION = DOField
			.createDOField(DO_TYPE, "ReportDefinitionExpression", String.class);

	private DomainDO.PK domainPK;

	public DomainDO.PK getDomainPK() {
		return domainPK;
	}

	public void setDomainPK(DomainDO.PK domainPK) {
		this.domainPK = domainPK;
	}

	public static final transient DOField FLD_DOMAIN_PK = DOField.createDOField(
			DO_TYPE, "DomainPK", DomainDO.PK.class);

	
	private ApplianceProductDO.PK applianceProductPK;

	public ApplianceProductDO.PK getApplianceProductPK() {
		return applianceProductPK;
	}

	public void setApplianceProductPK(ApplianceProductDO.PK applianceProductPK) {
		this.applianceProductPK = applianceProductPK;
	}

	public static final transient DOField FLD_APPLIANCE_PRODUCT_PK = DOField
			.createDOField(DO_TYPE, "ApplianceProductPK",
					ApplianceProductDO.PK.class);

	private List<AppReportDO.PK> reportPKs;
	/**
	 * Returns the stored list itself, or AppReportDO's unmodifiable empty list when unset, so
	 * adding to the result on an unset object throws UnsupportedOperationException.
	 */
	public List<AppReportDO.PK> getReportPKs() {
		if (reportPKs == null) {
			return AppReportDO.PK.EMPTY_LIST;
		}
		return reportPKs;
	}
	public void setReportPKs(List<AppReportDO.PK> reportPKs) {
		this.reportPKs = reportPKs;
	}
	public static final transient DOField FLD_REPORT_PKS = DOField.createDOField(DO_TYPE,"ReportPKs", List.class);

	/**
	 * Returns a new list holding only the domain key, which may be null; the product key and
	 * report keys are left out.
	 */
	@Override
	public List<DataObject.PK> getDependentPKs() {
		ArrayList<DataObject.PK> al = new ArrayList<DataObject.PK>();
		al.add(domainPK);
		return al;
	}

	
	
}
