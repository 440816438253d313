package com.lanroto.impact.model;

import java.util.HashMap;
import java.util.Map;

/** Business Objects layer Manager
 * <p/>
 * Constants
 */

public class ModelConstants {
    /**
     * Boxed Integer with the value 1; DOMAIN_HB_INTERVAL_PARAMETER_ID takes this value, so
     * changing it renumbers that parameter id too.
     */
    public final static Integer ONE = 1;


    public static final DomainDO.PK UNASSIGNED_APPLIANCE_DOMAIN_PK = DomainDO.PK.create( 2 );

    /**
     * The domain identificator that represents all domains
     */
    public static final DomainDO.PK GLOBAL_ROOT_DOMAIN_PK = DomainDO.PK.create( 1000 );

    /**
     * The default appliance product identificator.
     */
    public static final ApplianceProductDO.PK DEFAULT_APPLIANCE_PRODUCT_PK = ApplianceProductDO.PK.create( 100 );

    /**
     * The default role.
     * If system assigns a role automatically to the appliance.
     */
    public static final RoleDO.PK DEFAULT_ROLE_PK = new RoleDO.PK ( 5001 );

    /**
     * System account,
     * dedicated for appliance management
     */
    public static final AccountDO.PK SYSTEM_ACCOUNT_PK= new AccountDO.PK ( 20000 );




    /**
     * Amount of seconds between heartbeats.
     */
    public static final Integer DOMAIN_HB_INTERVAL_PARAMETER_ID = ONE;

    /**
     * Amount of backups per appliance.
     */
    public static final Integer DOMAIN_MAX_BACKUPS_NUMBER_PARAMETER_ID = 2;

    /**
     * Interval in which the Round Trip Time should be measured.
     */
    public static final Integer DOMAIN_HB_LATENCY_INTERVAL_PARAMETER_ID = 3;

    /**
     * Maximum number of times ImPactServer should attempt to ping an appliance before it sets its status to Unreachable.
     */
    public static final Integer DOMAIN_HB_PING_INTERVAL_PARAMETER_ID = 4;

    /**
     * Parameter to configure how much time of unknown status to wait reset all appliances to the Unreachable status.
     * Measured in seconds.
     */
    public static final Integer DOMAIN_APPLIANE_UNKNOWN_STATE_TIMEOUT = 5;

    /**
     * Parameter for the maximum number of appliance audit reports.
     */
    public static final Integer DOMAIN_MAX_APPLIANCE_AUDIT_REPORT_NUMBER_PARAMETER_ID = 6;

    /**
     * Parameter to configure the maximum number of alert logs.
     */
    public static final Integer DOMAIN_MAX_ALERT_LOG_NUMBER_PARAMETER_ID = 7;

    public static final String TRUSTGATE_PRODUCT_NAME = "TrustGate";


    /**
     * Each code is the value AUDIT_OBJECT_TYPES gives for one PK class, so the codes must stay
     * unique or two object types become indistinguishable.
     */
    public static final int DOMAIN_TYPE = 1;
    public static final int APPLIANCE_TYPE = 2;
    public static final int ACCOUNT_TYPE = 3;
    public static final int ALERT_TYPE = 4;
    public static final int CONFIGURATION_PROFILE_TYPE = 5;
    public static final int APPLIANCE_PRODUCT_TYPE = 6;
    public static final int FIRMWARE_TYPE = 7;
    public static final int ROLE_TYPE = 8;
    public static final int CONFIGURATION_BACKUP_TYPE = 9;
    public static final int APPLIANCE_PRODUCT_REPOSITORY_TYPE = 10;
    public static final int ROLE_REPOSITORY_TYPE = 11;
    public static final int APP_REPORT_DEFINITION_TYPE = 12;
    public static final int APP_REPORT_TYPE = 13;

//   Audit Log Object Types
    public static final Map<Class<? extends DataObject.PK>, Integer> AUDIT_OBJECT_TYPES =
            new HashMap<Class<? extends DataObject.PK>, Integer>();

    static {
        // Keys are exact PK classes, so a lookup with a subclass of one of these PK classes finds
        // nothing. The map is a public mutable HashMap filled once here, and any later put changes
        // it for every reader.
        AUDIT_OBJECT_TYPES.put( DomainDO.PK.class,                DOMAIN_TYPE );
        AUDIT_OBJECT_TYPES.put( ApplianceDO.PK.class,             APPLIANCE_TYPE );
        AUDIT_OBJECT_TYPES.put( AccountDO.PK.class,               ACCOUNT_TYPE );
        AUDIT_OBJECT_TYPES.put( AlertDO.PK.class,                 ALERT_TYPE );
        AUDIT_OBJECT_TYPES.put( ConfigurationProfileDO.PK.class,  CONFIGURATION_PROFILE_TYPE );
        AUDIT_OBJECT_TYPES.put( ApplianceProductDO.PK.class,      APPLIANCE_PRODUCT_TYPE );
        AUDIT_OBJECT_TYPES.put( FirmwareDO.PK.class,              FIRMWARE_TYPE );
        AUDIT_OBJECT_TYPES.put( RoleDO.PK.class,                  ROLE_TYPE );
        AUDIT_OBJECT_TYPES.put( ConfigurationBackupDO.PK.class,   CONFIGURATION_BACKUP_TYPE );
        // RepositoryDO.PK is recorded under the appliance product repository code, not a code
        // named after itself.
        AUDIT_OBJECT_TYPES.put( RepositoryDO.PK.class,            APPLIANCE_PRODUCT_REPOSITORY_TYPE );
        AUDIT_OBJECT_TYPES.put( RoleManagementRepositoryDO.PK.class,   ROLE_REPOSITORY_TYPE );
        AUDIT_OBJECT_TYPES.put( AppReportDefinitionDO.PK.class,   APP_REPORT_DEFINITION_TYPE );
        AUDIT_OBJECT_TYPES.put( AppReportDO.PK.class,             APP_REPORT_TYPE );
    }

    /**
     * The two values taken by side.
     */
    public static final int SERVER_SIDE = 0;
    public static final int CLIENT_SIDE = 1;

    /**
     * Starts as SERVER_SIDE until assigned; as a plain static field it holds one value per class
     * loader.
     */
    public static int side = SERVER_SIDE;
}
