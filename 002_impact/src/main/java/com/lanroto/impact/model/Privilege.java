/*
 * Defines a fixed set of shared Privilege instances, each pairing an integer operation code with a
 * message key and two flags, and lists them in the PRIVILEGIES array. parseFromOperationCode maps
 * a code back to its shared instance by scanning that array. readResolve uses the same lookup, so
 * deserialization yields the shared constant rather than a fresh copy. Equality and hashing rely
 * only on the operation code, so two instances with the same code compare equal whatever their
 * keys or flags. The array must be declared after the constants it lists, because static fields
 * are initialized in declaration order.
 */
package com.lanroto.impact.model;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * An enumeration of known operations and thus the privileges associated with each of them.
 */
public class Privilege implements Serializable
{
   /**
    * Java serialization compares this value with the one recorded in a stream; changing it makes
    * Privilege objects written earlier fail to deserialize with an InvalidClassException.
    */
   static final long serialVersionUID = 7349325989824572816L;
   
   //
   // Appliances
   //

   public static final Privilege APPLIANCE_VIEW = new Privilege(1000, "Appliance.View");              //  0
   /**
    * Codes step by ten within a family, with in-between values such as 1011 or 1015 placing
    * related operations next to each other. Lookup and equality use the code alone, so every code
    * in this class must be distinct. The trailing number on each line is the constant's index in
    * PRIVILEGIES.
    */
   public static final Privilege APPLIANCE_ADD = new Privilege(1010, "Appliance.Add");            //  1
   public static final Privilege APPLIANCE_ATTACH = new Privilege(1011, "Appliance.Attach"); //  2
   public static final Privilege APPLIANCE_REPLACE = new Privilege(1012, "Appliance.Replace"); //  3
   public static final Privilege APPLIANCE_MOVE = new Privilege(1015, "Appliance.Move");              //  4
   public static final Privilege APPLIANCE_DELETE = new Privilege(1030, "Appliance.Delete");          //  5
   public static final Privilege APPLIANCE_ENABLE = new Privilege(1040, "Appliance.Enable");          //  6
   public static final Privilege APPLIANCE_DISABLE = new Privilege(1041, "Appliance.Disable");       //  7
   public static final Privilege APPLIANCE_SUBMIT_COMMAND = new Privilege(1090, "Appliance.Submit_Command"); //  8

   public static final Privilege APPLIANCE_GOTO = new Privilege(1095, "Appliance.GoTo"); //  9

   public static final Privilege APPLIANCE_LOG_VIEW = new Privilege(1100, "Appliance.LogView");            // 10
   public static final Privilege APPLIANCE_APPEARANCE = new Privilege(1120, "Appliance.Appearance");        // 11
   public static final Privilege APPLIANCE_DISAPPEARANCE = new Privilege(1125, "Appliance.Disappearance"); // 12

   /**
    * Backup operations take the 1500 range inside the appliance block, apart from the 1000 to 1125
    * appliance codes.
    */
   public static final Privilege BACKUP_VIEW = new Privilege(1500, "Backup.View");                    // 13
   public static final Privilege BACKUP_DELETE = new Privilege(1530, "Backup.Delete");                // 14
   public static final Privilege BACKUP_VIEW_CONTENT = new Privilege(1560, "Backup.View_Content");    // 15

   //
   // Accounts
   //

   public static final Privilege ACCOUNT_VIEW = new Privilege(2000, "Account.View");            // 16
   public static final Privilege ACCOUNT_LOGIN = new Privilege(2005, "Account.Login");          // 17    
   public static final Privilege ACCOUNT_LOGOUT = new Privilege(2006, "Account.Logout");        // 18
   public static final Privilege ACCOUNT_ADD = new Privilege(2010, "Account.Add");              // 19
   public static final Privilege ACCOUNT_MOVE = new Privilege(2015, "Account.Move");            // 20
   public static final Privilege ACCOUNT_UPDATE = new Privilege(2020, "Account.Update");        // 21
   public static final Privilege ACCOUNT_CHANGE_PASSWORD = new Privilege(2021, "Account.Change_Password"); // 22
   public static final Privilege ACCOUNT_RENEW_CERTIFICATE = new Privilege(2022, "Account.Renew_Certificate"); // 23
   /**
    * The own-password and own-certificate entries are privileges of their own: 2023 and 2024 are
    * not equal to 2021 and 2022 under equals, so holding one implies nothing about the other.
    */
   public static final Privilege ACCOUNT_CHANGE_OWN_PASSWORD = new Privilege(2023, "Account.Change_Own_Password"); // 24
   public static final Privilege ACCOUNT_RENEW_OWN_CERTIFICATE = new Privilege(2024, "Account.Renew_Own_Certificate"); // 25
   public static final Privilege ACCOUNT_CHANGE_ROLE = new Privilege(2025, "Account.Change_Role");        // 26
   public static final Privilege ACCOUNT_DELETE = new Privilege(2030, "Account.Delete");        // 27
   public static final Privilege ACCOUNT_ENABLE = new Privilege(2040, "Account.Enable");        // 28
   public static final Privilege ACCOUNT_DISABLE = new Privilege(2041, "Account.Disable");      // 29
   public static final Privilege ACCOUNT_SET_PRIMARY = new Privilege(2050, "Account.Set_Primary");  // 30
   public static final Privilege ACCOUNT_CHANGE_PRIMARY = new Privilege(2052, "Account.Change_Primary");  // 31
   public static final Privilege ACCOUNT_CHANGE_SECURITY_MODE = new Privilege(2060, "Account.Change_Security_Mode");  // 32 
   public static final Privilege ACCOUNT_BIND_DOMAIN = new Privilege(2070, "Account.Bind_Domain");  // 33
   public static final Privilege ACCOUNT_UNBIND_DOMAIN = new Privilege(2071, "Account.Unbind_Domain");  // 34

   /**
    * Person operations take the 2500 range inside the accounts block.
    */
   public static final Privilege PERSON_VIEW = new Privilege(2500, "Person.View");              // 35
   public static final Privilege PERSON_UPDATE = new Privilege(2520, "Person.Update");          // 36

   //
   // Roles
   //

   public static final Privilege ROLE_VIEW = new Privilege(3000, "Role.View");                 // 37
   public static final Privilege ROLE_ADD = new Privilege(3010, "Role.Add");                   // 38
   public static final Privilege ROLE_UPDATE = new Privilege(3020, "Role.Update");             // 39
   public static final Privilege ROLE_DELETE = new Privilege(3030, "Role.Delete");             // 40

   //
   // Domains
   //

   public static final Privilege DOMAIN_VIEW = new Privilege(4000, "Domain.View");             // 41
   public static final Privilege DOMAIN_ADD = new Privilege(4010, "Domain.Add");               // 42
   public static final Privilege DOMAIN_MOVE = new Privilege(4015, "Domain.Move");             // 43
   public static final Privilege DOMAIN_UPDATE = new Privilege(4020, "Domain.Update");         // 44
   public static final Privilege DOMAIN_EDIT_PREFERENCES = new Privilege(4025, "Domain.Edit_Preferences"); // 45
   public static final Privilege DOMAIN_PROPAGATE_PREFERENCES = new Privilege(4026, "Domain.Propagate_Preferences"); // 46
   public static final Privilege DOMAIN_DELETE = new Privilege(4030, "Domain.Delete");         // 47
   public static final Privilege DOMAIN_BIND_APPLIANCE_PRODUCT = new Privilege(4060, "Domain.Bind_Appliance_Product"); // 48
   public static final Privilege DOMAIN_UNBIND_APPLIANCE_PRODUCT = new Privilege(4061, "Domain.Unbind_Appliance_Product"); // 49
   /**
    * Built through the code-only constructor, so its message key comes from that constructor's
    * default rather than a key of its own; the same holds for the entries at 5060, 5070 and
    * AUDIT_VIEW.
    */
   public static final Privilege DOMAIN_APPLIANCE_AUDIT_USE = new Privilege(4080);             // 50

   //
   // Configuration Profiles
   //

   public static final Privilege CONFIGURATION_PROFILE_VIEW = new Privilege(5000, "ConfigurationProfile.View");     // 51
   public static final Privilege CONFIGURATION_PROFILE_ADD = new Privilege(5010, "ConfigurationProfile.Add");                // 52
   public static final Privilege CONFIGURATION_PROFILE_EDIT = new Privilege(5020, "ConfigurationProfile.Edit");         // 53
   public static final Privilege CONFIGURATION_PROFILE_DELETE = new Privilege(5030, "ConfigurationProfile.Delete");      // 54
   public static final Privilege CONFIGURATION_PROFILE_SHARE = new Privilege(5050, "ConfigurationProfile.Share");        // 55
   public static final Privilege CONFIGURATION_PROFILE_DO_NOT_SHARE = new Privilege(5051, "ConfigurationProfile.DoNotShare"); // 56
   public static final Privilege CONFIGURATION_PROFILE_VIEW_CONTENT = new Privilege(5060);                                // 57
   public static final Privilege CONFIGURATION_PROFILE_EDIT_CONTENT = new Privilege(5070);                                // 58
   public static final Privilege CONFIGURATION_PROFILE_ATTACH = new Privilege(5080, "ConfigurationProfile.Attach");      // 59
   public static final Privilege CONFIGURATION_PROFILE_DETACH = new Privilege(5085, "ConfigurationProfile.Detach");      // 60

   //
   // Firmware
   //

   public static final Privilege FIRMWARE_VIEW = new Privilege(6000, "Firmare.View");          // 61
   public static final Privilege FIRMWARE_ADD = new Privilege(6010, "Firmare.Add");              // 62
   public static final Privilege FIRMWARE_UPDATE = new Privilege(6020, "Firmware.Update");      // 63
   public static final Privilege FIRMWARE_DELETE = new Privilege(6030, "Firmware.Delete");      // 64
   public static final Privilege FIRMWARE_DOWNLOAD = new Privilege(6060, "Firmware.Download");  // 65

   //
   // Appliance Products
   //

   public static final Privilege APPLIANCE_PRODUCT_REGISTER = new Privilege(6200, "ApplianceProduct.Register"); // 66                  
   /**
    * Appliance product codes start at 6200, inside the thousand block that firmware also uses, so
    * the leading thousands digit alone does not identify the family.
    */
   public static final Privilege APPLIANCE_PRODUCT_DELETE = new Privilege(6210, "ApplianceProduct.Delete");       // 67
   public static final Privilege APPLIANCE_PRODUCT_VIEW = new Privilege(6220, "ApplianceProduct.View");           // 68

   //
   // Scheduler Privileges
   //

   public static final Privilege SCHEDULER_VIEW = new Privilege(7000, "Scheduler.View");                                       // 69
   /**
    * Scheduler codes go from 7010 straight to 7030; lookup compares each value, so the codes do
    * not need to be contiguous.
    */
   public static final Privilege SCHEDULER_SCHEDULE_COMMAND = new Privilege(7010, "Scheduler.Schedule_Command");               // 70
   public static final Privilege SCHEDULER_CANCEL_COMMAND = new Privilege(7030, "Scheduler.Cancel_Command");                   // 71

   //
   // Alerts
   //

   public static final Privilege ALERT_VIEW_RULE = new Privilege(8000, "Alert.View");                    // 72
   public static final Privilege ALERT_ADD_RULE = new Privilege(8010, "Alert.Add");                      // 73
   public static final Privilege ALERT_UPDATE_RULE = new Privilege(8020, "Alert.Update");                // 74
   public static final Privilege ALERT_DELETE_RULE = new Privilege(8030, "Alert.Delete");                // 75
   public static final Privilege ALERT_DISABLE_RULE = new Privilege(8040, "Alert.Disable");              // 76
   public static final Privilege ALERT_ENABLE_RULE = new Privilege(8041, "Alert.Enable");                // 77
   public static final Privilege ALERT_SHARE_RULE = new Privilege(8050, "Alert.Share");                  // 78
   public static final Privilege ALERT_DO_NOT_SHARE_RULE = new Privilege(8051, "Alert.");                // 79
   public static final Privilege ALERT_ATTACH_RULE = new Privilege(8060, "Alert.Attach");                // 80
   public static final Privilege ALERT_DETACH_RULE = new Privilege(8061, "Alert.Detach");                // 81
   public static final Privilege ALERT_LOG_VIEW = new Privilege(8090, "");                      // 82

   //
   // Appliance Appearance Report Privileges
   //

   public static final Privilege APP_REPORT_DEFINITION_VIEW = new Privilege(10000, "ApplianceReport.DefView");       // 83
   /**
    * Report codes move to five digits, starting at 10000 and stepping by ten.
    */
   public static final Privilege APP_REPORT_DEFINITION_ADD = new Privilege(10010, "ApplianceReport.DefAdd");          // 84
   public static final Privilege APP_REPORT_DEFINITION_DELETE = new Privilege(10020, "ApplianceReport.DefDelete");    // 85
   public static final Privilege APP_REPORT_GENERATE = new Privilege(10030, "ApplianceReport.Generate");              // 86
   public static final Privilege APP_REPORT_DELETE = new Privilege(10040, "ApplianceReport.Delete");                  // 87

   //
   // Audit Privileges
   //

   public static final Privilege AUDIT_VIEW = new Privilege(11000);              // 88

   //
   // List of privileges
   //

   public static final Privilege[] PRIVILEGIES =
   {
      APPLIANCE_VIEW,
      APPLIANCE_ADD, 
      APPLIANCE_ATTACH,
      APPLIANCE_REPLACE,
      APPLIANCE_MOVE,
      APPLIANCE_DELETE,
      APPLIANCE_ENABLE,
      APPLIANCE_DISABLE,
      APPLIANCE_SUBMIT_COMMAND,
      APPLIANCE_GOTO,
      APPLIANCE_LOG_VIEW,
      APPLIANCE_APPEARANCE,
      APPLIANCE_DISAPPEARANCE,

      BACKUP_VIEW,
      BACKUP_DELETE,
      BACKUP_VIEW_CONTENT,

      ACCOUNT_VIEW,
      ACCOUNT_LOGIN,
      ACCOUNT_LOGOUT,
      ACCOUNT_ADD,
      ACCOUNT_MOVE,
      ACCOUNT_UPDATE,
      ACCOUNT_CHANGE_PASSWORD,
      ACCOUNT_RENEW_CERTIFICATE,
      ACCOUNT_CHANGE_OWN_PASSWORD,
      ACCOUNT_RENEW_OWN_CERTIFICATE,
      ACCOUNT_CHANGE_ROLE,
      ACCOUNT_DELETE,
      ACCOUNT_ENABLE,
      ACCOUNT_DISABLE,
      ACCOUNT_SET_PRIMARY,
      ACCOUNT_CHANGE_PRIMARY,
      ACCOUNT_CHANGE_SECURITY_MODE,
      ACCOUNT_BIND_DOMAIN,
      ACCOUNT_UNBIND_DOMAIN,

      PERSON_VIEW,
      PERSON_UPDATE,

      ROLE_VIEW, 
      ROLE_ADD,
      ROLE_UPDATE,
      ROLE_DELETE,

      DOMAIN_VIEW,
      DOMAIN_ADD,
      DOMAIN_MOVE,
      DOMAIN_UPDATE,
      DOMAIN_EDIT_PREFERENCES,
      DOMAIN_PROPAGATE_PREFERENCES,
      DOMAIN_DELETE,
      DOMAIN_BIND_APPLIANCE_PRODUCT,
      DOMAIN_UNBIND_APPLIANCE_PRODUCT,
      DOMAIN_APPLIANCE_AUDIT_USE,

      CONFIGURATION_PROFILE_VIEW,
      CONFIGURATION_PROFILE_ADD,
      CONFIGURATION_PROFILE_EDIT,
      CONFIGURATION_PROFILE_DELETE,
      CONFIGURATION_PROFILE_SHARE,
      CONFIGURATION_PROFILE_DO_NOT_SHARE,
      CONFIGURATION_PROFILE_VIEW_CONTENT,    
      CONFIGURATION_PROFILE_EDIT_CONTENT,    
      CONFIGURATION_PROFILE_ATTACH,
      CONFIGURATION_PROFILE_DETACH,

      FIRMWARE_VIEW,
      FIRMWARE_ADD,
      FIRMWARE_UPDATE,
      FIRMWARE_DELETE,
      FIRMWARE_DOWNLOAD,

      APPLIANCE_PRODUCT_REGISTER,
      APPLIANCE_PRODUCT_DELETE,
      APPLIANCE_PRODUCT_VIEW,

      SCHEDULER_VIEW,
      SCHEDULER_SCHEDULE_COMMAND,
      SCHEDULER_CANCEL_COMMAND,

      ALERT_VIEW_RULE,
      ALERT_ADD_RULE,
      ALERT_UPDATE_RULE,
      ALERT_DELETE_RULE,
      ALERT_DISABLE_RULE,
      ALERT_ENABLE_RULE,
      ALERT_SHARE_RULE,
      ALERT_DO_NOT_SHARE_RULE,
      ALERT_ATTACH_RULE,
      ALERT_DETACH_RULE,
      ALERT_LOG_VIEW,

      APP_REPORT_DEFINITION_VIEW,
      APP_REPORT_DEFINITION_ADD,
      APP_REPORT_DEFINITION_DELETE,
      APP_REPORT_GENERATE,
      APP_REPORT_DELETE,

      AUDIT_VIEW
   };
   
   /** The operation code associated with this privilege. */
   private final Integer operationCode;

   /** A flag indication whether this operation can be scheduled. */ 
   private final boolean isOperationSchedulable;

   /** A flag indication whether this operation can require the appliance to be rebooted. */
   private final boolean isOperationRebootable;

   /** The localized key of the message describing this privilege. */
   private final String privilegeMessageKey;

   /**
    * Every constant above is built through this constructor or the next, and both fix the
    * schedulable and rebootable flags at false, so each shared instance reports false for both.
    */
   private Privilege( final int operationCode)
   {
      this(operationCode, "", false, false);
   }

   private Privilege( final int operationCode, final String privilegeMessageKey)
   {
      this(operationCode, privilegeMessageKey, false, false);
   }
   
   /**
    * Initializes an operation definition.
    *
    * @param operationCode    A unique integer primary key.
    * @param isOperationSchedulable A flag indication whether this operation can be scheduled.
    * @param isOperationRebootable A flag indication whether this operation can require the appliance to be rebooted.
    */
   public Privilege( final int operationCode, final String privilegeMessageKey, final boolean isOperationSchedulable, final boolean isOperationRebootable)
   {
      // The int argument is boxed into the Integer field here, so the field is never null for any
      // instance, whichever constructor is used.
      this.operationCode = operationCode;
      this.privilegeMessageKey = privilegeMessageKey;
      this.isOperationSchedulable = isOperationSchedulable;
      this.isOperationRebootable = isOperationRebootable;
   }

   /**
    * Returns the boxed code; compare it with equals rather than ==, since Integer identity is only
    * guaranteed for small cached values and every code here is 1000 or more.
    */
   public Integer getOperationCode()
   {
      return operationCode;
   }

   /**
    * True only for an instance made through the public constructor with true; every predefined
    * constant returns false, and the same holds for the rebootable flag below.
    */
   public boolean isOperationSchedulable()
   {
      return isOperationSchedulable;
   }

   public boolean isOperationRebootable()
   {
      return isOperationRebootable;
   }

   /**
    * Returns the key exactly as supplied; nothing here checks that it is unique or non-null, and
    * the public constructor accepts any string.
    */
   public String getPrivilegeMessageKey()
   {
      return privilegeMessageKey;
   }

   /**
    * Scans PRIVILEGIES in order and returns the shared instance whose code equals opCode; since
    * codes are distinct, the first match is the only one. For example, 2005 returns ACCOUNT_LOGIN,
    * the entry at index 17. A code absent from the array, such as 1001, reaches the throw. A null
    * opCode also throws, because Integer.equals(null) is false for every entry, and the message
    * then reads code=null.
    */
   public static Privilege parseFromOperationCode( final Integer opCode)
   {
      // Relies on PRIVILEGIES being filled before any call; a constant declared after the array
      // would leave a null entry there, and the dereference below would throw
      // NullPointerException.
      for (Privilege privilege : PRIVILEGIES)
      {
         // Integer.equals compares values, so a separately boxed code such as
         // Integer.valueOf(1000) still matches APPLIANCE_VIEW, which == would not guarantee.
         if (privilege.operationCode.equals( opCode))
         {
            return privilege;
         }
      }

      // IllegalArgumentException is unchecked, so callers are not forced to handle an unknown
      // code, and readResolve passes it on unwrapped.
      throw new IllegalArgumentException("Specified operation code=" + opCode + " was not recognized as a privilege");
   }

   @Override
   public String toString()
   {
      // Only the code appears; the key and flags are left out, so APPLIANCE_VIEW prints as
      // <OperationCode:1000>.
      return "<OperationCode:" + operationCode + ">";
   }

   /**
    * Two instances are equal exactly when their codes match; key and flags are ignored, so new
    * Privilege(1000, "x", true, true) equals APPLIANCE_VIEW.
    */
   @Override
   public boolean equals( final Object o)
   {
      // Identity shortcut; a shared constant compared with itself returns here without the cast.
      if (this == o)
      {
         return true;
      }
      else if (!(o instanceof Privilege))
      {
         // instanceof is false for null, so equals(null) returns false instead of throwing.
         return false;
      }
      else
      {
         Privilege privilege = (Privilege) o;
         
         return operationCode.equals( privilege.operationCode);
      }
   }
         
   @Override
   public int hashCode()
   {
      // The code itself is the hash, which keeps hashCode consistent with equals: equal codes give
      // equal hashes, and APPLIANCE_VIEW hashes to 1000. intValue cannot fail because the field is
      // never null.
      return operationCode.intValue();
   }

   /**
    * Replaces a deserialized instance with the matching shared constant, looked up by operation code.
    */
   Object readResolve()
         throws ObjectStreamException
   {
      // The returned constant takes the place of the object read from the stream, so deserialized
      // privileges are the very constants and == works on them. The flags and key read from the
      // stream are dropped in favour of the constant's own. An unknown code surfaces as the
      // IllegalArgumentException from parseFromOperationCode rather than as an
      // ObjectStreamException.
      return parseFromOperationCode( operationCode);
   }
   
}
