/*
 * Validation hooks for the model's data objects: one static overload per DO type plus a DataObject
 * fallback, and every one returns without throwing. Java picks the overload from the argument's
 * static type, so OperationDO.validate() passing this lands in validate(OperationDO).
 */
package com.lanroto.impact.model;

/** Business Logic layer
 *
 * Validates value objects.
 */
public class ModelValidator {
    /**
     * The private constructor blocks instances; only the static methods are meant to be called.
     */
    private ModelValidator() {}

    /**
     * Chosen for any argument whose static type has no more specific overload, for example a DO
     * held in a DataObject variable.
     */
    public static void validate( DataObject dataObject ) throws ModelValidatorException {
    }

    public static void validate( AccountDO accountDO ) throws ModelValidatorException {
    }

    public static void validate( ApplianceDO applianceDO ) throws ModelValidatorException {
    }

    public static void validate( ApplianceProductDO applianceProductDO ) throws ModelValidatorException {
    }

    public static void validate( AppliedProfileDO appliedProfielDO ) throws ModelValidatorException {
    }

    public static void validate( ConfigurationBackupDO configurationBackupDO ) throws ModelValidatorException {
    }

    public static void validate( ConfigurationProfileDO configurationProfileDO ) throws ModelValidatorException {
    }

    public static void validate( DomainDO domainDO ) throws ModelValidatorException {
    }

    public static void validate( FirmwareDO firmwareDO ) throws ModelValidatorException {
    }

    public static void validate( OperationDO operationDO ) throws ModelValidatorException {
    }

    public static void validate( RoleDO roleDO ) throws ModelValidatorException {
    }

    public static void validate( ScheduledCommandDO scheduledCommandDO ) throws ModelValidatorException {
    }

    public static void validate( ScheduledEventDO scheduledEventDO ) throws ModelValidatorException {
    }

    public static void validate( AlertLogDO alertLogDO ) throws ModelValidatorException {
    }

}
