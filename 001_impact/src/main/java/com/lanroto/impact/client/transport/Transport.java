package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.model.AccountDO;

/**
 * Transport interface
 * acts like session proxy
 */
public interface Transport {
    /**
     * correctly logouts, session object object on the server
     */
    void logout();

    /**
     * simply resets session id
     * server-side logout should be handled by the server itself
     * after default timeout period
     */
    void forceLogout();

    DomainManagementTransport getDomainManagementTransport();

    AccountManagementTransport getAccountManagementTransport();

    ApplianceManagementTransport getApplianceManagementTransport();

    RepositoryManagementTransport getRepositoryManagementTransport();

    SchedulerManagementTransport getSchedulerManagementTransport();

    /**
     * Возвращает доступ к конфигурационным механизмам администририрования и просмотра, а также параметрам авторизованного пользователя.
     * Кэширование репозитария происходит автоматически.
     * Чтобы получить транспорт с полученным с сервера репозитариусом нужно использовать метод: {@link Transport#getConfigurationManagementTransport()}
     * 
     * @param isNew - true, если используется для первоначальной аутентификации. Служит признаком загрузки с сервера репозитария и инициализации из него core pluginRegistry
     * @return ConfigurationManagementTransport для вызова серверных методов
     */
    ConfigurationManagementTransport getConfigurationManagementTransport(boolean isNew);

    /**
     * No-argument form. The javadoc above points here for a transport that already holds the
     * repository fetched from the server.
     */
    ConfigurationManagementTransport getConfigurationManagementTransport();

    RoleManagementTransport getRoleManagementTransport();

    AlertManagementTransport getAlertManagementTransport();

    AlertLogManagementTransport getAlertLogManagementTransport();
    
    ApplianceAuditManagementTransport getApplianceAuditManagementTransport();

    AppReportManagementTransport getAppReportManagementTransport();

    /**
     * note: session must be valid to work correctly
     */
    UpdateManagementTransport getUpdateManagementTransport(boolean refresh);

    /**
     * No-argument form of the update transport. The refresh variant above requires a valid
     * session.
     */
    UpdateManagementTransport getUpdateManagementTransport();


    AuditManagementTransport getAuditManagementTransport();

    /**
     * Session data produced by the ClientLoginModule used at login.
     */
    ClientLoginModule.SessionInfo getSessionInfo();

    /**
     * Login failures surface as GMLoginException and return no account key.
     */
    AccountDO.PK login(ClientLoginModule module, boolean secure) throws GMLoginException;

    /**
     * Login modules read isSecure from this to choose their icon. ProxyAuthenticatorImpl reads the
     * proxy user and password from it.
     */
    ServerConnection getConnection();
    
    long getServerTimeInaccuracy();
}
