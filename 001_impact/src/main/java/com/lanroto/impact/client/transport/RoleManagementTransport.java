package com.lanroto.impact.client.transport;

import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.RoleDO;

import java.util.List;

/**
 * com.lanroto.impact.client.transport.RoleManagementTransport interface
 * <p/>
 */
public interface RoleManagementTransport {
    /**
     * Loads one role by key. Declares GMSecurityException and FinderException, like the other
     * single-object loads in this interface.
     */
    DataTransferMap getRole(RoleDO.PK rolePK) throws GMSecurityException, FinderException;

    /**
     * Создание, или перегрузка существующей роли, с указанием всех правил для неё.
     *
     * @param roleDO
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     * @throws DOValidationException
     */
    DataTransferMap saveRole(RoleDO roleDO) throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Удаление роли из системы, для понимания всех зависимостей, будет удалено так же:
     * <ul>
     *     <li>Из списков в RO Access, у тех ролей, что зависели от данной роли.</li>
     *     <li>Из списков ролей в ConfigData, что относились к пользователям, что имели удаляемую роль.</li>
     * </ul>
     *
     * @param rolePK
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     * @throws RemoveException
     */
    DataTransferMap removeRole(RoleDO.PK rolePK) throws GMSecurityException, FinderException, RemoveException;

    /**
     * Takes no key, so it declares only GMSecurityException and no FinderException. This matches
     * getRepository in RepositoryManagementTransport, which also loads a whole repository.
     */
    DataTransferMap getRolesRepository() throws GMSecurityException;

    /**
     * Возвращаем список действий, которые возможно указать в RO Accsess для пользователей.
     *
     * @param actionPK
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     */
    DataTransferMap getAction(ActionDO.PK actionPK) throws GMSecurityException, FinderException;

    /**
     * Загурзка группы действий.
     * Возвращаем list, что включает в себя группу и все её дочерние группы (рекурсивно) и все действия
     *
     * @param actionGroupPK
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     */
    DataTransferMap getActionGroup(ActionGroupDO.PK actionGroupPK) throws GMSecurityException, FinderException;

    /**
     * Возвращаем Операцию для дейсвия, так как на этапе загрузки все действия загруженны не были, появилась нобходимость ,
     * в получении подчинённой части у определённого действия.
     * Возвращается список, значения которого включают в себя дочернюю операцию и все её дочерние операции (рекусивно).
     *
     * @param operationPK
     * @return
     * @throws GMSecurityException
     * @throws FinderException
     */
    DataTransferMap getOperation(OperationDO.PK operationPK) throws GMSecurityException, FinderException;

    /**
     * Returns fields of role DO determined by PK.
     *
     * @param rolePK     PK of product DO
     * @param fieldNames names of fields
     * @return DO's fields
     * @throws GMSecurityException
     * @throws FinderException
     */
    FieldsTransferObject getRoleFields(RoleDO.PK rolePK, String[] fieldNames) throws GMSecurityException, FinderException;

    /**
     * Declares only FinderException, not GMSecurityException. The element type of the raw List is
     * not fixed by this signature, so callers cast its elements themselves.
     */
    List getDependentPKs(RoleDO.PK rolePK, Class dependentDOPKClass) throws FinderException;
}
