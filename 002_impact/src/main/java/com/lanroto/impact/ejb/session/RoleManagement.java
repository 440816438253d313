package com.lanroto.impact.ejb.session;

import com.lanroto.impact.model.OperationDO;

import javax.ejb.Local;

/**
 * Local-only extension: getOperation takes no session state and returns the bare DO rather than a
 * DataTransferMap.
 */
@Local
public interface RoleManagement
        extends RoleManagementBI {

    //
    // Returns the Operation DO by ID
    //
    OperationDO getOperation(Integer operationID);
}
