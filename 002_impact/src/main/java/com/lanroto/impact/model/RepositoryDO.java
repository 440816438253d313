package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the entry-point and binding container client of a repository.
 */
public class RepositoryDO extends DataObject
{
   static final long serialVersionUID = -6111552193769337210L;

   public static class PK extends DataObject.PK
   {
      private static final long serialVersionUID = -2885766624933252566L;

      public static final List<RepositoryDO.PK> EMPTY_LIST = Collections.unmodifiableList( new ArrayList<RepositoryDO.PK>());

      /**
       * Internal constructor used when the PK is initially created.
       */
      private PK()
      {
         // Every repository uses this one fixed key value, and only the single REPOSITORY_DO_PK
         // instance is ever built.
         keyValue = 999990;
      }

      public Integer getPKValue()
      {
         // The cast holds because the constructor only ever stores an Integer.
         return (Integer) keyValue;
      }
   }

   /** The system repository primary key. */
   public static final RepositoryDO.PK REPOSITORY_DO_PK = new RepositoryDO.PK();

   /** Internal constructor used when the objects are initially created. */
   public RepositoryDO()
   {
      // All instances share this key, so every RepositoryDO has the same identity.
      pk = REPOSITORY_DO_PK;
   } 

   /**
    * Starts as the shared EMPTY_LIST, so until setProducts is called, every repository returns
    * that same list instance.
    */
   List<ApplianceProductDO.PK> products = ApplianceProductDO.PK.EMPTY_LIST;

   /**
    * Performs no checks, so any state passes validation.
    */
   @Override
   public void validate() throws ModelValidatorException
   {

   }

   /** Static definition for the data object type. */
   public static final DOType DO_TYPE = DOType.createDOType( "Repository", RepositoryDO.class, RepositoryDO.PK.class);

   public static void assignRepresentation( final Object doRepresentation)
   {
      DO_TYPE.setRepresentation( doRepresentation);
   }

   /**
    * Retrieve the stored data representation associated with the DOType bound
    * to this data object instance.
    *
    * @return The type representation (e.g. schema description).
    *
    * @see DOType#getRepresentation()
    * @see DOType#setRepresentation(Object)
    */
   @Override
   public Object representation()
   {
      return DO_TYPE.getRepresentation();
   }

   /**
    * Retrieve the DOType bound to this data object.
    *
    * @return The DOType.
    */
   @Override
   public DOType type()
   {
      return DO_TYPE;
   }

   public List<ApplianceProductDO.PK> getProducts()
   {
      // A null stored through setProducts reads back as EMPTY_LIST, so callers never get null.
      if (products == null)
      {
         return ApplianceProductDO.PK.EMPTY_LIST;
      }

      return products;
   }

   public void setProducts( final List<ApplianceProductDO.PK> productPks)
   {
      this.products = productPks;
   }

   private List<AuditDO.PK> auditPKs;

   public List<AuditDO.PK> getAuditPKs()
   {
      // As with products, a null audit list reads back as EMPTY_LIST.
      if ( auditPKs == null)
      {
         return AuditDO.PK.EMPTY_LIST;
      }
      return auditPKs;
   }

   public void setAuditPKs( final List<AuditDO.PK> auditPKs)
   {
      this.auditPKs = auditPKs;
   }

   /**
    * Declared after DO_TYPE on purpose. Static initialisers run in order, so DO_TYPE is already
    * set when this runs.
    */
   public static final DOField FLD_AUDIT_PKS = DOField.createDOField( DO_TYPE, "AuditPKs", List.class);
}
