package com.lanroto.impact.ejb.session;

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
import com.lanroto.impact.model.SessionStateHandle;

import java.util.List;

/**
 * Business interface shared by the local view. Every method takes the caller's SessionStateHandle.
 * All but getDependentPKs also declare GMSecurityException, so getDependentPKs reports no
 * privilege failure to its callers. Reads return a DataTransferMap that bundles the requested DO
 * with its linked objects, such as actions and action groups, so the client needs no further
 * round-trip. FinderException signals a PK that resolves to nothing. saveRole adds
 * DOValidationException for rejected input. removeRole adds RemoveException, which per its
 * contract covers a role still linked to something. getDependentPKs returns a raw List whose
 * elements are PK instances of the type passed as objectType.
 */
public interface RoleManagementBI {


    //***********************************************************************
    //                              Roles
    //***********************************************************************

    /**
     * Returns all the data required for loading a single RoleDO:
     * the RoleDO itself and all the privileges (Actions)
     * linked to it.
     */
    DataTransferMap getRole(RoleDO.PK rolePK, SessionStateHandle sessionState)
            throws GMSecurityException, FinderException;

    /**
     * Creates or updates the role according to the input parameters.
     */
    DataTransferMap saveRole(RoleDO roleDO, SessionStateHandle sessionState)
            throws GMSecurityException, FinderException, DOValidationException;

    /**
     * Removes the specified role from both the persistent storage and internal cache.
     * NB! Only if the role is not linked to anything.
     */
    DataTransferMap removeRole(RoleDO.PK rolePK, SessionStateHandle sessionState)
            throws GMSecurityException, FinderException, RemoveException;

    /**
     * Returns all the data required for loading a list of RoleDO.
     */
    DataTransferMap getRolesRepository(SessionStateHandle sessionState)
            throws GMSecurityException;


    //***********************************************************************
    //                              Actions
    //***********************************************************************

    /*
    * Returns the ActionGroupDO instance that corresponds to the specified
    * primary key instance, together with all the actions linked to the group.
    */
    DataTransferMap getActionGroup(ActionGroupDO.PK actionGroupPK,
                                   SessionStateHandle sessionState)
            throws GMSecurityException, FinderException;

    /**
     * Returns operation based on its PK. Also this operation's action
     * groups and actions must be returned, so that Insight does not
     * have to perform round-trip to get them from the server when they
     * are required.
     */
    DataTransferMap getOperation(OperationDO.PK operationPK,
                                 SessionStateHandle sessionState)
            throws GMSecurityException, FinderException;

    /**
     * Returns the action DO based on its PK.
     */
    DataTransferMap getAction(ActionDO.PK actionPK,
                                 SessionStateHandle sessionState)
            throws GMSecurityException, FinderException;


    //***********************************************************************
    //                              General
    //***********************************************************************

    /**
     * Returns the specified (in String[] formal parameter) fields of the
     * role specified by its PK.
     */
    FieldsTransferObject
    getRoleFields(RoleDO.PK rolePK, String[] fieldNames, SessionStateHandle sessionState)
            throws GMSecurityException, FinderException;

    /**
     * Returns the dependent PKs of the specified type as a list of PK instances.
     */
    List
    getDependentPKs(RoleDO.PK rolePK, Class objectType, SessionStateHandle sessionState)
            throws FinderException;
}
