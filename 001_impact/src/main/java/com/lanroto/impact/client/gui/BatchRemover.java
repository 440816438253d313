/*
 * Removes a batch of objects by key through a call each subclass supplies, merges the returned
 * data into the shared DataMap, and returns the keys that result reports as expected, or null when
 * it reports none.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;

import java.util.List;

public abstract class BatchRemover
  extends Remover
{
  protected abstract DataTransferMap batchRemove(List<? extends DataObject.PK> dataObjectsPKs) throws GMSecurityException, BatchOperationException;

  /**
   * BatchOperationException passes through unchanged; any other exception, GMSecurityException
   * included, is wrapped in SystemException, which must be unchecked since the method does not
   * declare it.
   */
  public List<? extends DataObject.PK> removeDOs(List<? extends DataObject.PK> dataObjectsPKs) throws BatchOperationException
  {
    List<? extends DataObject.PK> parentPks = null;
    try
    {

      DataTransferMap map = batchRemove(dataObjectsPKs);
      DataMap.getInstance().merge(map);
      if(map.getExpectedPks() != null)
      {
        parentPks = map.getExpectedPks();
      }
    }
    catch(BatchOperationException  e)
    {
       throw e;
    }
    catch(Exception e)
    {
      throw new SystemException(e);
    }
    return parentPks;
  }
}
