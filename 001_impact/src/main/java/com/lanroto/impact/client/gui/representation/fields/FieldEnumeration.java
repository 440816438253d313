/*
 * Describes, as shared static constants, how single data-object fields are read and shown by the
 * client GUI. Most constants pair a field of some target type with an ordered array of key fields.
 * The array leads from the row's own object to the object that owns that field, and an empty array
 * means the field is read from the row itself. The remaining constants override a representation
 * anonymously and compute the value by resolving related objects through the DataMap singleton.
 * Two private helpers resolve an alert or an appliance from several row types. These lookups only
 * work if DataMap already holds the related objects. Every constant is built once when the class
 * loads and is shared by all callers, so no override keeps per-call state.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.AccountBindingDO;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.AlertNotificationDO;
import com.lanroto.impact.model.AppReportDO;
import com.lanroto.impact.model.AppReportDefinitionDO;
import com.lanroto.impact.model.ApplianceAuditDO;
import com.lanroto.impact.model.ApplianceAuditReportDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceLogDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ApplianceProtocolDO;
import com.lanroto.impact.model.AppliedProfileDO;
import com.lanroto.impact.model.AuditDO;
import com.lanroto.impact.model.ConfigurationBackupDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.ScheduledCommandDO;
import com.lanroto.impact.model.ScheduledEventDO;
import com.lanroto.impact.model.plugin.AuditLogEntryDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;

import java.util.IllegalFormatException;

/**
 * Has no instance state: every member is static, either a public final representation or one of
 * two private lookup helpers that the overrides call.
 */
public class FieldEnumeration {
  
  /**
   * Role columns read straight from the RoleDO row, since the key path is empty.
   */
  public static final DOFieldRepresentation ROLE_NAME = 
      new DOStringFieldRepresentation(RoleDO.FLD_NAME, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ROLE_DESCRIPTION = 
      new DOStringFieldRepresentation(RoleDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  /**
   * Single-step path: the binding's account key selects an AccountDO, and that account's name is
   * shown. The next two constants follow the same key to other account fields.
   */
  public static final DOFieldRepresentation ACCOUNT_BINDING_ACCOUNT_NAME = 
      new DOStringFieldRepresentation(AccountDO.FLD_NAME, new DOField[] {AccountBindingDO.FLD_ACCOUNT_PK}, true);
  
  public static final DOFieldRepresentation ACCOUNT_BINDING_PERSON_NAME = 
      new DOStringFieldRepresentation(AccountDO.FLD_PERSON_NAME, new DOField[] {AccountBindingDO.FLD_ACCOUNT_PK}, true);
  
  public static final DOFieldRepresentation ACCOUNT_BINDING_DESCRIPTION = 
      new DOStringFieldRepresentation(AccountDO.FLD_DESCRIPTION, new DOField[] {AccountBindingDO.FLD_ACCOUNT_PK}, true);
  
  /**
   * Follows the binding's domain key to a DomainDO. The token constant below uses the same path.
   */
  public static final DOFieldRepresentation ACCOUNT_BINDING_DOMAIN_DESCRIPTION = new DOStringFieldRepresentation(
      DomainDO.FLD_DESCRIPTION,
      new DOField[] {AccountBindingDO.FLD_DOMAIN_PK},
      true);
  
  public static final DOFieldRepresentation ACCOUNT_BINDING_DOMAIN_TOKEN = new DOStringFieldRepresentation(
        DomainDO.FLD_DOMAIN_TOKEN,
        new DOField[] {AccountBindingDO.FLD_DOMAIN_PK},
        true);
  
  /**
   * Stored on the binding itself, so no key path is needed even though the constant belongs to the
   * binding group.
   */
  public static final DOFieldRepresentation ACCOUNT_BINDING_DO_RECURSE = 
      new DOBooleanFieldRepresentation(AccountBindingDO.FLD_DO_RECURSE, DOField.EMPTY_ARRAY, true);
  
   
  public static final DOFieldRepresentation APPLIANCE_PRODUCT_PRODUCT_NAME = 
      new DOStringFieldRepresentation(ApplianceProductDO.FLD_PRODUCT_NAME, DOField.EMPTY_ARRAY, false);
  
  /**
   * The vendor and product IDs use the two-argument hex constructor, which takes no trailing flag,
   * unlike the string columns around them.
   */
  public static final DOFieldRepresentation APPLIANCE_PRODUCT_VENDOR_ID = 
      new DOHexIntegerFieldRepresentation(ApplianceProductDO.FLD_VENDOR_ID, DOField.EMPTY_ARRAY);
  
  public static final DOFieldRepresentation APPLIANCE_PRODUCT_PRODUCT_ID = 
      new DOHexIntegerFieldRepresentation(ApplianceProductDO.FLD_PRODUCT_ID, DOField.EMPTY_ARRAY);
  
  public static final DOFieldRepresentation APPLIANCE_PRODUCT_COMPATIBLE_VERSION = 
      new DOStringFieldRepresentation(ApplianceProductDO.FLD_SERVER_COMPATIBLE_VERSION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation APPLIANCE_PRODUCT_DESCRIPTION = 
      new DOStringFieldRepresentation(ApplianceProductDO.FLD_PRODUCT_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation APPLIANCE_PRODUCT_VERSION = 
      new DOStringFieldRepresentation(ApplianceProductDO.FLD_PRODUCT_VERSION, DOField.EMPTY_ARRAY, false);
  
     
  /**
   * The applied time uses the timestamp representation; date-only fields elsewhere use the date
   * representation instead.
   */
  public static final DOFieldRepresentation APPLIED_PROFILE_APPLIED = 
      new DOTimestampFieldRepresentation(AppliedProfileDO.FLD_APPLIED, DOField.EMPTY_ARRAY, true);
  
  /**
   * This constant and the three below all reach the ConfigurationProfileDO through the applied
   * profile's single profile key.
   */
  public static final DOFieldRepresentation APPLIED_PROFILE_CONFIGURATION_PROFILE_NAME = 
      new DOStringFieldRepresentation(ConfigurationProfileDO.FLD_NAME, 
                                 new DOField[] {AppliedProfileDO.FLD_CONFIGURATION_PROFILE_PK}, true);
  
  public static final DOFieldRepresentation APPLIED_PROFILE_CONFIGURATION_PROFILE_IS_SHARED = 
      new DOBooleanFieldRepresentation(ConfigurationProfileDO.FLD_IS_SHARED, 
                                 new DOField[] {AppliedProfileDO.FLD_CONFIGURATION_PROFILE_PK}, true);
  
  public static final DOFieldRepresentation APPLIED_PROFILE_CONFIGURATION_PROFILE_DESCRIPTION = 
      new DOStringFieldRepresentation(ConfigurationProfileDO.FLD_DESCRIPTION, 
                                 new DOField[] {AppliedProfileDO.FLD_CONFIGURATION_PROFILE_PK}, true);
  
  public static final DOFieldRepresentation APPLIED_PROFILE_CONFIGURATION_PROFILE_UPDATED = 
      new DOTimestampFieldRepresentation(ConfigurationProfileDO.FLD_UPDATED, 
                                 new DOField[] {AppliedProfileDO.FLD_CONFIGURATION_PROFILE_PK}, true);
  
  /**
   * Two-step path: the applied profile's profile key gives a ConfigurationProfileDO, that
   * profile's domain key gives a DomainDO, and its name is shown. Each key must be a field of the
   * object reached by the step before it, so the two keys cannot swap places.
   */
  public static final DOFieldRepresentation APPLIED_PROFILE_CONFIGURATION_PROFILE_DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, 
                                 new DOField[] {AppliedProfileDO.FLD_CONFIGURATION_PROFILE_PK, ConfigurationProfileDO.FLD_DOMAIN_PK}, true);
  
  
  public static final DOFieldRepresentation ACCOUNT_NAME = 
      new DOStringFieldRepresentation(AccountDO.FLD_NAME, DOField.EMPTY_ARRAY, false);
  
  /**
   * Same domain-name field as DOMAIN_NAME, but reached through the account's domain key rather
   * than read from a DomainDO row.
   */
  public static final DOFieldRepresentation ACCOUNT_DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, new DOField[] {AccountDO.FLD_DOMAIN_PK}, true);
  
  /**
   * The password has its own representation class rather than the plain string one used by the
   * neighbouring account fields.
   */
  public static final DOFieldRepresentation ACCOUNT_PASSWORD = 
      new DOPasswordFieldRepresentation(AccountDO.FLD_PASSWORD, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_DESCRIPTION = 
      new DOStringFieldRepresentation(AccountDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_IS_PRIMARY = 
      new DOBooleanFieldRepresentation(AccountDO.FLD_IS_PRIMARY, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ACCOUNT_MUST_CHANGE_PASSWORD = 
      new DOBooleanFieldRepresentation(AccountDO.FLD_MUST_CHANGE_PASSWORD, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_SECURITY_MODE = 
      new DOIntegerFieldRepresentation(AccountDO.FLD_SECURITY_MODE, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_IS_DISABLED = 
      new DOBooleanFieldRepresentation(AccountDO.FLD_INACTIVE, DOField.EMPTY_ARRAY, true);
  
  /**
   * Certificate expiry and renewal use the date representation, while the last login attempt
   * further down uses the timestamp representation.
   */
  public static final DOFieldRepresentation ACCOUNT_CERT_EXP = 
      new DODateFieldRepresentation(AccountDO.FLD_CERTEXP, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ACCOUNT_CERT_RENEWED = 
      new DODateFieldRepresentation(AccountDO.FLD_CERTRENEWED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ACCOUNT_EMAIL = 
      new DOStringFieldRepresentation(AccountDO.FLD_EMAIL, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_ROLE_ID = 
      new DOIntegerFieldRepresentation(AccountDO.FLD_ROLE_ID, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_PERSON_NAME = 
      new DOStringFieldRepresentation(AccountDO.FLD_PERSON_NAME, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_GM_ADDRESS = 
      new DOStringFieldRepresentation(AccountDO.FLD_GMADDRESS, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_LM_DOMAIN = 
      new DOStringFieldRepresentation(AccountDO.FLD_LMDOMAIN, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_LM_LICENSE = 
      new DOStringFieldRepresentation(AccountDO.FLD_LMLICENSE, DOField.EMPTY_ARRAY, false);
  
  /**
   * The free-form details field uses the big-string representation, which the description fields
   * do not.
   */
  public static final DOFieldRepresentation ACCOUNT_DETAILS = 
      new DOBigStringFieldRepresentation(AccountDO.FLD_DETAILS, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation ACCOUNT_SUSPENDED = 
      new DOBooleanFieldRepresentation(AccountDO.FLD_SUSPENDED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ACCOUNT_CREATED = 
      new DODateFieldRepresentation(AccountDO.FLD_CREATED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ACCOUNT_LAST_LOGIN_ATTEMPT_TIME = 
      new DOTimestampFieldRepresentation(AccountDO.FLD_LAST_LOGIN_ATTEMPT_TIME, DOField.EMPTY_ARRAY, true);
  
  
  public static final DOFieldRepresentation CONFIGURATION_BACKUP_BACKUP_DATE = 
      new DOTimestampFieldRepresentation(ConfigurationBackupDO.FLD_BACKUP_DATE, DOField.EMPTY_ARRAY, true);
  
  /**
   * The backup size uses the file-size representation, as do the profile content size and firmware
   * file size.
   */
  public static final DOFieldRepresentation CONFIGURATION_BACKUP_CONTENT_SIZE = 
      new DOFileSizeRepresentation(ConfigurationBackupDO.FLD_CONTENT_SIZE, DOField.EMPTY_ARRAY, true);
  
 
  public static final DOFieldRepresentation DOMAIN_DESCRIPTION = 
      new DOStringFieldRepresentation(DomainDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  /**
   * Declared with the spin subtype, so callers can use spin-specific members without a cast. The
   * two other spin constants below are declared as the base type and give callers no such access.
   */
  public static final DOSpinFieldRepresentation DOMAIN_MIN_HB_INTERVAL = 
      new DOSpinFieldRepresentation(DomainDO.FLD_HB_INTERVAL, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation DOMAIN_TOKEN = 
      new DOStringFieldRepresentation(DomainDO.FLD_DOMAIN_TOKEN, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation DOMAIN_MAX_BACKUP_NUMBER = 
      new DOSpinFieldRepresentation(DomainDO.FLD_MAX_BACKUP_NUMBER, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation DOMAIN_MAX_ALERT_LOG_NUMBER = 
      new DOSpinFieldRepresentation(DomainDO.FLD_MAX_ALERT_LOG_NUMBER, DOField.EMPTY_ARRAY, false);
  
  
  public static final DOFieldRepresentation APPLIANCE_FAILED = 
      new DOBooleanFieldRepresentation(ApplianceDO.FLD_FAILED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_NAME = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_NAME, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_IS_DISABLED = 
      new DOBooleanFieldRepresentation(ApplianceDO.FLD_IS_DISABLED, DOField.EMPTY_ARRAY, true);
  
  /**
   * Both heartbeat times are shown with the plain integer representation.
   */
  public static final DOFieldRepresentation APPLIANCE_HEARTBEAT_TIME = 
      new DOIntegerFieldRepresentation(ApplianceDO.FLD_HEARTBEAT_TIME, DOField.EMPTY_ARRAY, true);
      
  public static final DOFieldRepresentation APPLIANCE_NEXT_HEARTBEAT_TIME = 
      new DOIntegerFieldRepresentation(ApplianceDO.FLD_NEXT_HEARTBEAT_TIME, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_RECONNECT_TIME = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_RECONNECT_TIME, DOField.EMPTY_ARRAY, true);
  
  /**
   * Shows the owning domain's heartbeat interval for an appliance by following the appliance's
   * domain key. It uses the integer representation, while the domain's own column uses the spin
   * one.
   */
  public static final DOFieldRepresentation APPLIANCE_MIN_HB_INTERVAL = 
      new DOIntegerFieldRepresentation(DomainDO.FLD_HB_INTERVAL, new DOField[] {ApplianceDO.FLD_DOMAIN_PK}, true);
  
  public static final DOFieldRepresentation APPLIANCE_SERIAL_NUMBER = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_SERIAL_NUMBER, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation APPLIANCE_PORT = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_PORT, DOField.EMPTY_ARRAY, true);
  
  /**
   * The appliance stores its own domain token, so no path is needed. The domain name below has to
   * follow the domain key.
   */
  public static final DOFieldRepresentation APPLIANCE_DOMAIN_TOKEN = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_DOMAIN_TOKEN, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, new DOField[] {ApplianceDO.FLD_DOMAIN_PK}, true);
  
  public static final DOFieldRepresentation APPLIANCE_NEED_BACKUP = 
      new DOBooleanFieldRepresentation(ApplianceDO.FLD_NEED_BACKUP, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_IP = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_IP, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_FW_REVISION = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_FW_REVISION, DOField.EMPTY_ARRAY, true);
  
  /**
   * The four-argument form puts a string key before the field. The same "ProductName" key is
   * passed by every product-name constant built this way.
   */
  public static final DOFieldRepresentation APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME = new DOStringFieldRepresentation(
      "ProductName",
      ApplianceProductDO.FLD_PRODUCT_NAME,
      new DOField[] {ApplianceDO.FLD_APPLIANCE_PRODUCT_PK},
      true);
  
  public static final DOFieldRepresentation APPLIANCE_APPLIANCE_PRODUCT_ID = new DOStringFieldRepresentation(
      "ProductName",
      ApplianceDO.FLD_APPLIANCE_PRODUCT_ID,
      DOField.EMPTY_ARRAY,
      false);
  
  public static final DOFieldRepresentation APPLIANCE_CONFIG_CHANGED = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_CONFIG_CHANGED_STR, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation APPLIANCE_CHANGED_THROUGH = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_CONFIG_CHANGE_CAUSE, DOField.EMPTY_ARRAY, true);
  
  /**
   * Declared with the combo subtype, so callers can reach combo-specific members of the protocol
   * list directly.
   */
  public static final DOComboFieldRepresentation APPLIANCE_PROTOCOLS = 
      new DOComboFieldRepresentation(ApplianceDO.FLD_APPLIANCE_PROTOCOLS, DOField.EMPTY_ARRAY, true);
  
   
  public static final DOFieldRepresentation GTA_PROTOCOL_USER_NAME = 
      new DOStringFieldRepresentation(ApplianceProtocolDO.FLD_USER_NAME, DOField.EMPTY_ARRAY, true);
  
  /**
   * The protocol password uses the password representation, as the account password does.
   */
  public static final DOFieldRepresentation GTA_PROTOCOL_PASSWORD = 
      new DOPasswordFieldRepresentation(ApplianceProtocolDO.FLD_PASSWORD, DOField.EMPTY_ARRAY, true);
  
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_NAME = 
      new DOStringFieldRepresentation(ConfigurationProfileDO.FLD_NAME, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, new DOField[] {ConfigurationProfileDO.FLD_DOMAIN_PK}, true);
  
  /**
   * Reads the domain's maximum backup number through the profile's domain key with the integer
   * representation, while DOMAIN_MAX_BACKUP_NUMBER shows the same field with the spin one.
   */
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_DOMAIN_MAX_BACKUP_NUMBER = 
      new DOIntegerFieldRepresentation(DomainDO.FLD_MAX_BACKUP_NUMBER, new DOField[] {ConfigurationProfileDO.FLD_DOMAIN_PK}, true);
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_IS_SHARED = 
      new DOBooleanFieldRepresentation(ConfigurationProfileDO.FLD_IS_SHARED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_DESCRIPTION = 
      new DOStringFieldRepresentation(ConfigurationProfileDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_UPDATED = 
      new DOTimestampFieldRepresentation(ConfigurationProfileDO.FLD_UPDATED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_CREATED = 
      new DOTimestampFieldRepresentation(ConfigurationProfileDO.FLD_CREATED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation CONFIGURATION_PROFILE_CONTENT_SIZE = 
      new DOFileSizeRepresentation(ConfigurationProfileDO.FLD_CONTENT_SIZE, DOField.EMPTY_ARRAY, true);
  
  
  /**
   * Scheduled-command columns. Most reach their values through the command's appliance key or
   * scheduled-event key.
   */
  public static final DOFieldRepresentation SCHEDULED_COMMAND_APPLIANCE_NAME = new DOStringFieldRepresentation(
      ApplianceDO.FLD_NAME,
      new DOField[] {ScheduledCommandDO.FLD_APPLIANCE_PK},
      true);
  
  /**
   * Two-step path: the command's appliance key gives an ApplianceDO, then that appliance's product
   * key gives the ApplianceProductDO whose name is shown.
   */
  public static final DOFieldRepresentation SCHEDULED_COMMAND_APPLIANCE_PRODUCT_NAME = 
      new DOStringFieldRepresentation(
          "ProductName",
          ApplianceProductDO.FLD_PRODUCT_NAME,
          new DOField[] {ScheduledCommandDO.FLD_APPLIANCE_PK, ApplianceDO.FLD_APPLIANCE_PRODUCT_PK},
          true);
  
  /**
   * This constant and the event constants after it show the same ScheduledEventDO fields as the
   * SCHEDULED_EVENT_ group. They reach them through the command's event key instead of reading an
   * event row directly.
   */
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_DESCRIPTION = 
      new DOStringFieldRepresentation(ScheduledEventDO.FLD_DESCRIPTION, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_CREATED = 
      new DOTimestampFieldRepresentation(ScheduledEventDO.FLD_CREATED, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_NEXT_DATE = 
      new DOTimestampFieldRepresentation(ScheduledEventDO.FLD_EVENT_NEXT_DATE, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_START_DATE = 
      new DODateFieldRepresentation(ScheduledEventDO.FLD_RANGE_START_DATE, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_START_TIME = 
      new DOTimeFieldRepresentation(ScheduledEventDO.FLD_EVENT_START_TIME, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_NUMBER_OF_OCCURENCES = 
      new DOIntegerFieldRepresentation(ScheduledEventDO.FLD_NUMBER_OF_OCCURENCES, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_END_TIME = 
      new DOTimeFieldRepresentation(ScheduledEventDO.FLD_EVENT_END_TIME, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_EVENT_EVERY_DAYS = 
      new DOIntegerFieldRepresentation(ScheduledEventDO.FLD_EVENT_EVERY_DAYS, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_END_DATE = 
      new DODateFieldRepresentation(ScheduledEventDO.FLD_RANGE_END_DATE, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_SCHEDULED_EVENT_RANGE_OF_OCCURENCES = 
      new DOIntegerFieldRepresentation(ScheduledEventDO.FLD_RANGE_OF_OCCURENCES, new DOField[] {ScheduledCommandDO.FLD_SCHEDULED_EVENT_PK}, true);
  
  public static final DOFieldRepresentation SCHEDULED_COMMAND_DESCRIPTION = 
      new DOStringFieldRepresentation(ScheduledCommandDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, true);
  
  /**
   * The lost counter is stored on the command itself, so its key path is empty.
   */
  public static final DOFieldRepresentation SCHEDULED_COMMAND_LOST_COUNTER = 
      new DOIntegerFieldRepresentation(ScheduledCommandDO.FLD_LOST_COUNTER, DOField.EMPTY_ARRAY, true);
  
  /**
   * A computed column for a scheduled command's operation name, built from several related objects
   * rather than from one stored field.
   */
  public static final DOCalculableFieldRepresentation OPERATION_REPRESENTATION = new DOCalculableFieldRepresentation("ScheduledCommand.Operation") {

    // Walks command → appliance → product → plugin metadata, and separately command → scheduled
    // event. It then matches the event's command to a descriptor by identity and lets ModelUtil
    // build the full name.
    public String calculate(DataObject dataObject) {
      try {
        // The unchecked cast means any row type other than ScheduledCommandDO throws here, and the
        // catch turns that into an empty result.
        ScheduledCommandDO scheduledCommandDO = (ScheduledCommandDO) dataObject;
        ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(scheduledCommandDO.getAppliancePK());
        ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
        ScheduledEventDO scheduledEventDO = DataMap.getInstance().getScheduledEventDO(scheduledCommandDO.getScheduledEventPK());
        // The descriptor comes from the product's plugin metadata, so two appliances of different
        // products may name the same command identity differently.
        CommandDescriptorDO descriptorDO = applianceProductDO.getPluginMetaDataDO().findCommandDescriptorByIdentity(scheduledEventDO.getCommandDO().getIdentity());
        return ModelUtil.getCommandFullName(descriptorDO, scheduledEventDO.getCommandDO());
      } catch (Exception ex) {
        ex.printStackTrace();
        return "";
      }
    }
  };
    

  public static final DOFieldRepresentation FIRMWARE_FW_REVISION = 
      new DOStringFieldRepresentation(FirmwareDO.FLD_FW_REVISION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation FIRMWARE_APPLIANCE_PRODUCT_PRODUCT_NAME = new DOStringFieldRepresentation(
      "ProductName",
      ApplianceProductDO.FLD_PRODUCT_NAME,
      new DOField[] {FirmwareDO.FLD_APPLIANCE_PRODUCT_PK},
      true);
  
  public static final DOFieldRepresentation FIRMWARE_DESCRIPTION = 
      new DOStringFieldRepresentation(FirmwareDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation FIRMWARE_FILE_NAME = 
      new DOStringFieldRepresentation(FirmwareDO.FLD_FILE_NAME, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation FIRMWARE_FILE_SIZE = 
      new DOFileSizeRepresentation(FirmwareDO.FLD_FILE_SIZE, DOField.EMPTY_ARRAY, true);
  

  /**
   * These read directly from a ScheduledEventDO row and pass false, where the
   * SCHEDULED_COMMAND_SCHEDULED_EVENT_ versions of the same fields pass true.
   */
  public static final DOFieldRepresentation SCHEDULED_EVENT_DESCRIPTION = 
      new DOStringFieldRepresentation(ScheduledEventDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_CREATED = 
      new DOTimestampFieldRepresentation(ScheduledEventDO.FLD_CREATED, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_EVENT_NEXT_DATE = 
      new DOTimestampFieldRepresentation(ScheduledEventDO.FLD_EVENT_NEXT_DATE, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_RANGE_START_DATE = 
      new DODateFieldRepresentation(ScheduledEventDO.FLD_RANGE_START_DATE, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_EVENT_START_TIME = 
      new DOTimeFieldRepresentation(ScheduledEventDO.FLD_EVENT_START_TIME, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_EVENT_END_TIME = 
      new DOTimeFieldRepresentation(ScheduledEventDO.FLD_EVENT_END_TIME, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_EVENT_EVERY_DAYS = 
      new DOIntegerFieldRepresentation(ScheduledEventDO.FLD_EVENT_EVERY_DAYS, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_RANGE_END_DATE = 
      new DODateFieldRepresentation(ScheduledEventDO.FLD_RANGE_END_DATE, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation SCHEDULED_EVENT_RANGE_OF_OCCURENCES = 
      new DOIntegerFieldRepresentation(ScheduledEventDO.FLD_RANGE_OF_OCCURENCES, DOField.EMPTY_ARRAY, false);
  
  
  /**
   * The audit's operation key leads to an OperationDO whose name is shown.
   */
  public static final DOFieldRepresentation AUDIT_OPERATION_NAME =  
      new DOStringFieldRepresentation(OperationDO.FLD_OPERATION_NAME, new DOField[] {AuditDO.FLD_OPERATION_PK}, true);
  
  /**
   * The account name and message use the link representation, and the description below uses the
   * big-link one. All three are read from the audit row itself.
   */
  public static final DOFieldRepresentation AUDIT_ACCOUNT_NAME =  
      new DOLinkFieldRepresentation(AuditDO.FLD_ACCOUNT_NAME, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation AUDIT_MESSAGE =  
      new DOLinkFieldRepresentation(AuditDO.FLD_MESSAGE, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation AUDIT_TIME =  
      new DOTimestampFieldRepresentation(AuditDO.FLD_CREATED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation AUDIT_DESCRIPTION =  
      new DOBigLinkFieldRepresentation(AuditDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, true);
  
  /**
   * A path-based domain name for alerts. The computed view below handles an alert that has no
   * domain key.
   */
  public static final DOFieldRepresentation ALERT_DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, new DOField[] {AlertDO.FLD_DOMAIN_PK}, true);
  
  /**
   * A computed version of the alert's domain name that gives a readable label when the alert has
   * no domain.
   */
  public static final DOCalculableStringFieldRepresentation ALERT_DOMAIN_NAME_VIEW = 
      new DOCalculableStringFieldRepresentation("Alert.Domain.Name") {
    public String calculate(DataObject dataObject) {
      // Rows of any other type yield null instead of failing.
      if (!(dataObject instanceof AlertDO)) {
        return null;
      }
      DomainDO.PK domainPK = ((AlertDO) dataObject).getDomainPK();
      // A null domain key makes the alert belong above any single domain, so "Higher level" is
      // shown in place of a name.
      if (domainPK == null) {
        return "Higher level";
      }
      // Nothing checks this lookup, so the domain behind a non-null key is expected to be loaded
      // in DataMap.
      return DataMap.getInstance().getDomainDO(domainPK).getName();
    }
  };
  
  public static final DOFieldRepresentation ALERT_ALERT_NAME = 
      new DOStringFieldRepresentation(AlertDO.FLD_ALERT_NAME, DOField.EMPTY_ARRAY, false);

  /**
   * Passes a trailing "Generic" string after the flag, which the plain string columns do not pass.
   * APP_REPORT_DEFINITION_PRODUCT_NAME passes the same argument.
   */
  public static final DOFieldRepresentation ALERT_APPLIANCE_PRODUCT_PRODUCT_NAME = new DOStringFieldRepresentation(
      ApplianceProductDO.FLD_PRODUCT_NAME,
      new DOField[] {AlertDO.FLD_APPLIANCE_PRODUCT_PK},
      true,
      "Generic");

  public static final DOFieldRepresentation ALERT_ALERT_CONTENT = 
      new DOBigStringFieldRepresentation(AlertDO.FLD_ALERT_CONTENT, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ALERT_UPDATED = 
      new DOTimestampFieldRepresentation(AlertDO.FLD_UPDATED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ALERT_CREATED = 
      new DOTimestampFieldRepresentation(AlertDO.FLD_CREATED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ALERT_IS_SHARED = 
      new DOBooleanFieldRepresentation(AlertDO.FLD_IS_SHARED, DOField.EMPTY_ARRAY, true);
  
  public static final DOFieldRepresentation ALERT_IS_DISABLED = 
      new DOBooleanFieldRepresentation(AlertDO.FLD_IS_DISABLED, DOField.EMPTY_ARRAY, true);
  
  /**
   * Finds the alert behind a row so that one column can serve notification, scheduled-command and
   * alert rows alike. A null or unrelated row gives null.
   */
  private static AlertDO getAlertFromDataObject(DataObject dataObject) {
    if (dataObject instanceof AlertNotificationDO) {
      final AlertNotificationDO alertNotification = (AlertNotificationDO) dataObject;
      // A notification carries the alert's key directly.
      return DataMap.getInstance().getAlertDO(alertNotification.getAlertPK());
    } 
    if (dataObject instanceof ScheduledCommandDO) {      
      final ScheduledCommandDO schCommand = (ScheduledCommandDO) dataObject;      
      // A scheduled command has no alert key of its own. Its event stores a plain alert ID, so a
      // new AlertDO.PK is built from that ID before the DataMap lookup.
      final ScheduledEventDO event = DataMap.getInstance().getScheduledEventDO(schCommand.getScheduledEventPK());
      return DataMap.getInstance().getAlertDO(new AlertDO.PK(event.getAlertID()));
    }
    if (dataObject instanceof AlertDO) {
      return (AlertDO) dataObject;
    }
    // Callers treat null as "cannot resolve" and fall back to a default value.
    return null;
  }
  
  /**
   * Mirrors the alert helper for appliances: notifications and scheduled commands both carry an
   * appliance key, and an ApplianceDO row is returned as is. Anything else, including null, gives
   * null.
   */
  private static ApplianceDO getApplianceFromDataObject(DataObject dataObject) {
    if (dataObject instanceof AlertNotificationDO) {
      final AlertNotificationDO alertNotificationDO = (AlertNotificationDO) dataObject;
      return DataMap.getInstance().getApplianceDO(alertNotificationDO.getAppliancePK());
    }
    if (dataObject instanceof ScheduledCommandDO) {
      final ScheduledCommandDO scheduledCommandDO = (ScheduledCommandDO) dataObject;
      return DataMap.getInstance().getApplianceDO(scheduledCommandDO.getAppliancePK());
    }
    if (dataObject instanceof ApplianceDO) {
      return ((ApplianceDO) dataObject);
    }
    return null;
  }

  /**
   * Overrides the normal field read so that the alert name shows for notification and
   * scheduled-command rows too, resolved through the alert helper.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_ALERT_NAME = new DOStringFieldRepresentation(AlertDO.FLD_ALERT_NAME) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      final AlertDO alert = getAlertFromDataObject(dataObject);
      if (alert == null) {
        // defValue is inherited from the base representation and is used whenever no alert can be
        // resolved.
        return defValue;
      }
      return alert.getAlertName();
    }
  };

  public static final DOFieldRepresentation ALERT_NOTIFICATION_ALERT_CONTENT = new DOBigStringFieldRepresentation(AlertDO.FLD_ALERT_CONTENT) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      final AlertDO alert = getAlertFromDataObject(dataObject);
      if (alert == null) {
        return defValue;
      }
      return alert.getAlertContent();
    }
  };

  /**
   * When no alert is found this returns null rather than defValue, unlike the string overrides
   * around it.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_ALERT_IS_DISABLED = new DOBooleanFieldRepresentation(AlertDO.FLD_IS_DISABLED) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      final AlertDO alert = getAlertFromDataObject(dataObject);
      if (alert == null) {
        return null;
      }
      return alert.getIsDisabled();
    }
  };

  /**
   * Resolves the appliance through the helper, so this column works for notifications, scheduled
   * commands and appliance rows alike.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_APPLIANCE_NAME = new DOStringFieldRepresentation(ApplianceDO.FLD_NAME) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      final ApplianceDO appliance = getApplianceFromDataObject(dataObject);
      if (appliance == null) {
        return defValue;
      }
      return appliance.getName();
    }
  };

  /**
   * The same resolution as the appliance name, returning the serial number and falling back to
   * defValue.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_APPLIANCE_SERIAL_NUMBER = new DOStringFieldRepresentation(ApplianceDO.FLD_SERIAL_NUMBER) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      final ApplianceDO appliance = getApplianceFromDataObject(dataObject);
      if (appliance == null) {
        return defValue;
      }

      return appliance.getSerialNumber();
    }
  };

  /**
   * Built with a string key and a null field, so the value comes wholly from the override below
   * and from no stored field.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_RULE_TYPE = new DOStringFieldRepresentation("AlertNotification.RecipientType", null, DOField.EMPTY_ARRAY, true) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      if (dataObject instanceof AlertNotificationDO) {
        AlertNotificationDO aDO = (AlertNotificationDO) dataObject;
        // The email is checked first and wins whenever it has any non-blank text. For example, an
        // email of "  " with a URL set trims to empty, so the URL branch gives "Web Service".
        if ((aDO.getEmail() != null) && (aDO.getEmail().trim().length() > 0)) {
          return "Email";
        } else if ((aDO.getURL() != null) && (aDO.getURL().trim().length() > 0)) {
          return "Web Service";
        }
      }
      // A notification whose email and URL are both blank is not a ScheduledCommandDO, so it falls
      // through to "Unknown type".
      if (dataObject instanceof ScheduledCommandDO) {
        return "Scheduler";
      }
      return "Unknown type";
    }
  };

  /**
   * Gives the address matching the type chosen by the recipient-type column, using the same order:
   * email first, then URL, then the scheduled command's name.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_RULE_ADDRESS = new DOStringFieldRepresentation("AlertNotification.RecipientAddress", null, DOField.EMPTY_ARRAY, true) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      if (dataObject instanceof AlertNotificationDO) {
        AlertNotificationDO aDO = (AlertNotificationDO) dataObject;
        // The untrimmed email is returned; trimming is used only to decide whether the value
        // counts as present.
        if ((aDO.getEmail() != null) && (aDO.getEmail().trim().length() > 0)) {
          return aDO.getEmail();
        } else if ((aDO.getURL() != null) && (aDO.getURL().trim().length() > 0)) {
          return aDO.getURL();
        }
      }
      if (dataObject instanceof ScheduledCommandDO) {
        // Looks up the command name from the command's scheduled-event key. An empty name is shown
        // as "Unknown".
        final String commandName = ModelUtil.getCommandFullName(((ScheduledCommandDO) dataObject).getScheduledEventPK());
        if ("".equals(commandName)) {
          return "Unknown";
        }
        return commandName;
      }

      // Reached by other row types and by notifications whose email and URL are both blank.
      return "Unknown";
    }
  };

  /**
   * Overrides the read so that rows which are not notifications show defValue instead of reading a
   * field they do not have.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_EMAIL = new DOStringFieldRepresentation(AlertNotificationDO.FLD_EMAIL, DOField.EMPTY_ARRAY, false) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      if (dataObject instanceof AlertNotificationDO) {
        AlertNotificationDO alertNotificationDO = (AlertNotificationDO) dataObject;
        return alertNotificationDO.getEmail();
      }
      return defValue;
    }
  };

  /**
   * Same guard as the email column, for the notification URL.
   */
  public static final DOFieldRepresentation ALERT_NOTIFICATION_URL = new DOStringFieldRepresentation(AlertNotificationDO.FLD_URL, DOField.EMPTY_ARRAY, false) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      if (dataObject instanceof AlertNotificationDO) {
        AlertNotificationDO alertNotificationDO = (AlertNotificationDO) dataObject;
        return alertNotificationDO.getURL();
      }
      return defValue;
    }
  };

  /**
   * Alert-log columns reach the alert and the appliance through the log's own keys. The two
   * appliance columns share the same appliance key.
   */
  public static final DOFieldRepresentation ALERT_LOG_ALERT_NAME = 
      new DOStringFieldRepresentation(AlertDO.FLD_ALERT_NAME, new DOField[] {AlertLogDO.FLD_ALERT_PK}, true);

  public static final DOFieldRepresentation ALERT_LOG_APPLIANCE_NAME = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_NAME, new DOField[] {AlertLogDO.FLD_APPLIANCE_PK}, true);

  public static final DOFieldRepresentation ALERT_LOG_APPLIANCE_SERIAL_NUMBER = 
      new DOStringFieldRepresentation(ApplianceDO.FLD_SERIAL_NUMBER, new DOField[] {AlertLogDO.FLD_APPLIANCE_PK}, true);

  public static final DOFieldRepresentation ALERT_LOG_CREATED = 
      new DOTimestampFieldRepresentation(AlertLogDO.FLD_CREATED, DOField.EMPTY_ARRAY, true);

  public static final DOFieldRepresentation ALERT_LOG_DESCRIPTION = 
      new DOStringFieldRepresentation(AlertLogDO.FLD_DESCRIPTION, DOField.EMPTY_ARRAY, true);

  /**
   * Computes the recipient type from the code stored on the log entry, rather than from email or
   * URL text as the notification column does.
   */
  public static final DOFieldRepresentation ALERT_LOG_RECIPIENT_TYPE = new DOStringFieldRepresentation("AlertNotification.RecipientType", null, DOField.EMPTY_ARRAY, true) {
    @Override
    public Object getFieldValue(DataObject dataObject) {
      // Only null is guarded; any non-null row that is not an AlertLogDO fails the cast below.
      if (dataObject == null) {
        return null;
      }
      int type = ((AlertLogDO) dataObject).getRecipientType();
      switch (type) {
      case AlertLogDO.NOTIFICATION_TYPE_EMAIL:
        return "Email";
      case AlertLogDO.NOTIFICATION_TYPE_URL:
        return "Web Service";
      case AlertLogDO.NOTIFICATION_TYPE_SCHEDULER:
        return "Scheduler";
      // Codes outside the three known constants are shown as "Unknown".
      default:
        return "Unknown";
      }
    };
  };

  /**
   * The log stores the recipient address as text, so no lookup is needed.
   */
  public static final DOFieldRepresentation ALERT_LOG_RECIPIENT_ADDRESS = 
      new DOStringFieldRepresentation(AlertLogDO.FLD_RECIPIENT_ADDRESS, DOField.EMPTY_ARRAY, true);
  
  
  public static final DOFieldRepresentation APPLIANCE_AUDIT_EMAILS = 
      new DOStringFieldRepresentation(ApplianceAuditDO.FLD_EMAILS, DOField.EMPTY_ARRAY, false);
  
  /**
   * The scheduler type is shown as a raw integer.
   */
  public static final DOFieldRepresentation APPLIANCE_AUDIT_SCHEDULER_TYPE = 
      new DOIntegerFieldRepresentation(ApplianceAuditDO.FLD_SCHEDULER_TYPE, DOField.EMPTY_ARRAY, false);
  
  public static final DOFieldRepresentation APPLIANCE_AUDIT_IS_DISABLED = 
      new DOBooleanFieldRepresentation(ApplianceAuditDO.FLD_IS_DISABLED, DOField.EMPTY_ARRAY, false);
  
  /**
   * The report date is read from an ApplianceAuditReportDO row, not from the audit definition like
   * the three columns above.
   */
  public static final DOFieldRepresentation APPLIANCE_AUDIT_REPORT_DATE = 
      new DOTimestampFieldRepresentation(ApplianceAuditReportDO.FLD_REPORT_DATE, DOField.EMPTY_ARRAY, true);

  
  public static final DOFieldRepresentation APP_REPORT_DEFINITION_NAME = 
      new DOStringFieldRepresentation(AppReportDefinitionDO.FLD_NAME, DOField.EMPTY_ARRAY, false);

  public static final DOFieldRepresentation APP_REPORT_DEFINITION_EXPRESSION = 
      new DOBigStringFieldRepresentation(AppReportDefinitionDO.FLD_EXPRESSION, DOField.EMPTY_ARRAY, true);

  /**
   * Follows the definition's domain key. The product name below follows its product key and passes
   * the same trailing "Generic" argument as the alert product column.
   */
  public static final DOFieldRepresentation APP_REPORT_DEFINITION_DOMAIN_NAME = 
      new DOStringFieldRepresentation(DomainDO.FLD_NAME, new DOField[] {AppReportDefinitionDO.FLD_DOMAIN_PK}, false);
  
  public static final DOFieldRepresentation APP_REPORT_DEFINITION_PRODUCT_NAME = 
      new DOStringFieldRepresentation(ApplianceProductDO.FLD_PRODUCT_NAME, new DOField[] {AppReportDefinitionDO.FLD_APPLIANCE_PRODUCT_PK}, false, "Generic");
  
  public static final DOFieldRepresentation APP_REPORT_DATE = 
      new DOTimestampFieldRepresentation(AppReportDO.FLD_REPORT_DATE, DOField.EMPTY_ARRAY, true);

  public static final DOFieldRepresentation APP_REPORT_APPLIANCE_COUNT = 
      new DOIntegerFieldRepresentation(AppReportDO.FLD_APPLIANCE_COUNT, DOField.EMPTY_ARRAY, true);
  
  /**
   * Turns the report's recurring flag into "Yes" or "No" text.
   */
  public static final DOFieldRepresentation APP_REPORT_IS_RECURRING = new DOCalculableStringFieldRepresentation("AppReport.IsRecurring") {
    @Override
    public String calculate(DataObject dataObject) {
      // A null row gives an empty string here, while the log columns below give null.
      if (dataObject == null) {
        return "";
      }
      AppReportDO appReportDO = (AppReportDO) dataObject;
      // Boolean.TRUE.equals treats a null flag as not recurring, so both null and false give "No".
      return Boolean.TRUE.equals(appReportDO.getIsRecurring()) ? "Yes" : "No";
    }
  };
  
  /**
   * Formats a log message with the format string that the appliance product's plugin metadata
   * defines for the entry's event ID.
   */
  public final static DOFieldRepresentation APPLIANCE_LOG_MESSAGE = new DOCalculableStringFieldRepresentation("ApplianceLog.Message") {
    public String calculate(DataObject dataObject) {
      if (dataObject == null) {
        return null;
      }
      // Resolves appliance, then product, then plugin metadata. Each lookup is unchecked, so the
      // appliance and its product must be loaded in DataMap.
      final ApplianceLogDO applianceLogDO = (ApplianceLogDO) dataObject;
      final ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceLogDO.getAppliancePK());
      final ApplianceProductDO productDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());

      final AuditLogEntryDO logEntryDO = productDO.getPluginMetaDataDO().findAuditLogEntryDOByEventID(applianceLogDO.getEventID());
      // Events the plugin does not describe show the raw stored message.
      if (logEntryDO == null) {
        return applianceLogDO.getMessage();
      }
      final String messageFormat = logEntryDO.getMessageFormat();
      // A null or empty format also falls back to the raw message.
      if (messageFormat != null && messageFormat.length() > 0) {
        try {
          // The message is the only format argument. For example, a format of "Login failed: %s"
          // with the message "admin" gives "Login failed: admin".
          return String.format(logEntryDO.getMessageFormat(), applianceLogDO.getMessage());
        } catch (IllegalFormatException ex) {
          // skip
        }
      }
      // Reached when the format is missing or String.format rejected it. A format with two %s
      // slots, for instance, throws a MissingFormatArgumentException, which is an
      // IllegalFormatException, and the raw message is shown.
      return applianceLogDO.getMessage();
    }
  };
  
  public static final DOFieldRepresentation APPLIANCE_LOG_ACCOUNT_NAME = 
      new DOLinkFieldRepresentation(ApplianceLogDO.FLD_ACCOUNT_NAME, DOField.EMPTY_ARRAY, false);
  
  /**
   * The log time is read from the created field with the timestamp representation.
   */
  public static final DOFieldRepresentation APPLIANCE_LOG_TIME = 
      new DOTimestampFieldRepresentation(ApplianceLogDO.FLD_CREATED, DOField.EMPTY_ARRAY, true);
  
  /**
   * Shows the plugin's name for the event when one is defined, otherwise the event ID's text. The
   * lookup chain is the same one the message column uses.
   */
  public final static DOFieldRepresentation APPLIANCE_LOG_EVENT_ID = new DOCalculableStringFieldRepresentation("ApplianceLog.EventID") {
    public String calculate(DataObject dataObject) {
      if (dataObject == null) {
        return null;
      }
      final ApplianceLogDO applianceLogDO = (ApplianceLogDO) dataObject;
      final ApplianceDO applianceDO = DataMap.getInstance().getApplianceDO(applianceLogDO.getAppliancePK());
      final ApplianceProductDO productDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
      final AuditLogEntryDO logEntryDO = productDO.getPluginMetaDataDO().findAuditLogEntryDOByEventID(applianceLogDO.getEventID());
      // Unknown events fall back to the ID's toString form.
      if (logEntryDO == null) {
        return applianceLogDO.getEventID().toString();
      }
      
      return logEntryDO.getName();
    }
  };
}
