/*
 * Local EJB interface extending LoggingBI with an operation taking fired alert logs and returning
 * a DataTransferMap.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.model.AlertLogDO;
import com.lanroto.impact.model.DataTransferMap;

import java.util.List;

import javax.ejb.Local;

@Local
public interface Logging extends LoggingBI
{
	public DataTransferMap logAlertsFired(List<AlertLogDO> alertFired);
}
