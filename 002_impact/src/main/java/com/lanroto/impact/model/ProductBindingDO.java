package com.lanroto.impact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A binding between an appliance product and a domain.
 */
public class ProductBindingDO extends DataObject
{
   /**
    * Changing this value breaks deserialization of bindings that were serialized earlier.
    */
   static final long serialVersionUID = 5782384712402717836L;

   public static class PK extends DataObject.PK
   {
      private static final long serialVersionUID = -337011233487666602L;

      /**
       * Shared and unmodifiable, so adding to it throws UnsupportedOperationException.
       */
      public static final transient List<ProductBindingDO.PK> EMPTY_LIST = Collections.unmodifiableList( new ArrayList<ProductBindingDO.PK>());
      

      /** The domain of this binding. */
      private Integer domainId;

      /** The appliance product of this binding. */
      private Integer applianceProductId;

      /**
       * Internal constructor used when the PK is initially created.
       */
      protected PK( final boolean isTemporary)
      {
         // Both ids stay null here. hashCode, compareTo and equals past the superclass check need
         // them set, and they throw NullPointerException on this key.
         super(isTemporary);
      }

      public PK( final Integer domainId, final Integer applianceProductId)
      {
         this.domainId = domainId;
         this.applianceProductId = applianceProductId;

         // The key value is derived from the pair, e.g. domain 3 and product 7 give 29 * 3 + 7 =
         // 94. It is not unique: (1, 29) and (2, 0) both give 58. That is why equals compares both
         // ids. Null ids throw NullPointerException while unboxing.
         keyValue = hashCode();
      }

      public Integer getDomainId()
      {
         return domainId;
      }

      public Integer getApplianceProductId()
      {
         return applianceProductId;
      }
      
      @Override
      public boolean equals( final Object o)
      {
         if (this == o)
         {
            return true;
         }
         else if (!(o instanceof ProductBindingDO.PK))
         {
            return false;
         }
         else if (!super.equals( o))
         {
            return false;
         }

         ProductBindingDO.PK pk = (ProductBindingDO.PK) o;
         
         if (!domainId.equals( pk.domainId))
         {
            return false;
         }
         else
         {
            return applianceProductId.equals( pk.applianceProductId);
         }
      }

      @Override
      public int hashCode()
      {
         // Must stay consistent with equals, which compares both ids. Large ids can overflow and
         // wrap, and that is harmless for a hash.
         return (29 * domainId + (applianceProductId.intValue()));
      }
      
      @Override
      public int compareTo( Object o)
      {
         if (o instanceof ProductBindingDO.PK)
         {
            ProductBindingDO.PK pk2 = (ProductBindingDO.PK) o;
            
            // Orders by domain first, then by appliance product.
            int i = domainId.compareTo( pk2.domainId);
            
            if (i != 0)
            {
               return i; 
            }
            else
            {
               return applianceProductId.compareTo( pk2.applianceProductId);
            }
         }
         else
         {
            // Any object that is not a binding key compares as greater, so this key sorts before
            // it.
            return -1;
         }
      }
   }
   
   /**
    * Internal constructor used when the objects are initially created.
    */
   public ProductBindingDO()
   {
      // The new object gets a temporary key with no ids. setProductBindingPK must be called before
      // the key is hashed or compared.
      pk = new ProductBindingDO.PK(true);
   }

   public ProductBindingDO.PK getProductBindingPK()
   {
      return (ProductBindingDO.PK) pk;
   }
   
   /**
    * Sets the primary key object internal to this data object instance, along with the domain and appliance product keys derived from it.
    */
   public void setProductBindingPK( final ProductBindingDO.PK pk)
   {
      // pk must be non-null. The domain and appliance product keys are rebuilt from its ids so
      // that the three stay consistent. Setting either of them separately afterwards does not
      // update this key.
      this.pk = pk;
      
      setDomainPK( DomainDO.PK.create( pk.getDomainId()));
      setApplianceProductPK( ApplianceProductDO.PK.create( pk.getApplianceProductId()));
   }

   @Override
   public void validate() throws ModelValidatorException
   {
      ModelValidator.validate( this);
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

   /**
    * Assigns an instance definition representation that is common across all instances of objects of this type.
    *
    * @param doRepresentation An object instance that defines a data structure's representation (e.g. schema, structure, ...).
    *
    * @see DOType#getRepresentation()
    * @see DOType#setRepresentation(Object)
    */
   public static void assignRepresentation( final Object doRepresentation)
   {
      // DO_TYPE is static, so the representation is shared by every ProductBindingDO instance.
      DO_TYPE.setRepresentation( doRepresentation);
   }

   /**
    * Retrieve the stored data representation associated with the DOType bound to this data object instance.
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
      
   /** Static definition for the data object type. */
   public static final transient DOType DO_TYPE = DOType.createDOType( "ProductBinding", ProductBindingDO.class, ProductBindingDO.PK.class);

   /**
    * DO_TYPE must stay declared above the FLD_ definitions. Static initialisers run in textual
    * order, and createDOField would otherwise receive null.
    */
   private DomainDO.PK domainPK;
   
   public DomainDO.PK getDomainPK()
   {
      return domainPK;
   }
   
   public void setDomainPK( final DomainDO.PK appliancePK)
   {
      domainPK = appliancePK;
   }
   
   /** Static definition for the field holding this data object's foreign access for the domain. */
   public static final transient DOField FLD_DOMAIN_PK = DOField.createDOField( DO_TYPE, "DomainPK", DomainDO.PK.class);

   private ApplianceProductDO.PK applianceProductPK;
   
   public ApplianceProductDO.PK getApplianceProductPK()
   {
      return applianceProductPK;
   }
   
   public void setApplianceProductPK( final ApplianceProductDO.PK applianceProductPK)
   {
      this.applianceProductPK = applianceProductPK;      
   }
   
   /** Static definition for the field holding this data object's foreign access for the appliance product. */
   public static final transient DOField FLD_APPLIANCE_PRODUCT_PK = DOField.createDOField( DO_TYPE, "ApplianceProductPK", ApplianceProductDO.PK.class);
      
   @Override
   public List<DataObject.PK> getDependentPKs()
   {
      // Returns a fresh, empty and modifiable list on every call, because a binding has no
      // dependents.
      return new ArrayList<DataObject.PK>();
   }
}
