package com.lanroto.impact.model;

import java.util.List;

/**
 * A base class containing fields common to all reports.
 */
public abstract class ReportDO extends DataObject
{
   private static final long serialVersionUID = -7431560263750651495L;

   /** List of one or more report sections. */
   private List<TabularData> reportSections;
   
   /** An optional message to be attached to the report. */
   private String message;
   
   /**
    * Sections and message start as null, and their getters return null until they are set.
    */
   protected ReportDO()
   {
   }

   /**
    * Returns the stored list itself, so changes made through it affect this report.
    */
   public List<TabularData> getReportSections()
   {
      return reportSections;
   }
   
   public void setReportSections( final List<TabularData> reportSections)
   {
      this.reportSections = reportSections;
   }
   
   public String getMessage()
   {
      return message;
   }
   
   public void setMessage( final String message)
   {
      this.message = message;
   }
}
