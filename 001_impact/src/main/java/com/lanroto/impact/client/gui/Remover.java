/*
 * Deletes a batch of data objects by primary key and records the affected parent keys and a
 * message describing the outcome. remove delegates to removeDOs, which for each key asks the
 * subclass for parent keys through obtainParentKeys, calls removeDO, and collects the parents into
 * a set. Failures are gathered instead of stopping the loop; the resulting BatchOperationException
 * carries the collected parents, and remove merges its DataTransferMap into DataMap, stores those
 * keys and a message, then rethrows. Callers read getParentPks and getResultMessage after remove
 * returns or throws.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Remover
{
    /**
     * Null until remove has run once.
     */
    String resultMessage;

    List<? extends DataObject.PK> parentPks;

    public void remove(List<? extends DataObject.PK> pks)
            throws BatchOperationException
    {
        boolean ok = false;
        try
        {
            this.parentPks = removeDOs(pks);

            ok = true;
        }
        catch (BatchOperationException e)
        {
            DataTransferMap dataTransferMap = e.getDataTransferMap();
            if (dataTransferMap != null)
            {
                DataMap.getInstance().merge(dataTransferMap);
                if (dataTransferMap.getExpectedPks() != null)
                    this.parentPks = dataTransferMap.getExpectedPks();
            }
            resultMessage =
                e.getMessage() == null ? getErrorMessage() : e.getMessage();
            throw e;
        }
        finally
        {
            // ok becomes true only when removeDOs returned, so the success message never
            // overwrites an error message.
            if (ok)
                resultMessage = getSuccessMessage();
        }
    }

    protected String getSuccessMessage()
    {
            return "Object(s) was successfully deleted";
    }

    protected String getErrorMessage()
    {
            return "Error during deleting the object(s)";
    }

    /**
     * Returns delete objects parent <code>PK</code>s.
     * 
     * @return delete objects parent <code>PK</code>s.
     */
    public List<? extends DataObject.PK> getParentPks()
    {
        return this.parentPks;
    }


    public String getResultMessage()
    {
        return this.resultMessage;
    }


    public List<? extends DataObject.PK> removeDOs(
            List<? extends DataObject.PK> dataObjectsPKs)
            throws BatchOperationException
    {
        Collection<Exception> errors = new ArrayList<Exception>();
        Set<DataObject.PK> parentsSet = new HashSet<DataObject.PK>();
        for (DataObject.PK dataObjectsPK : dataObjectsPKs)
        {
            try
            {
                Collection<? extends DataObject.PK> alParentPks =
                        obtainParentKeys(dataObjectsPK);
                removeDO(dataObjectsPK);
                // Parents are added only after removeDO returns, so a key whose lookup or removal
                // throws contributes none. Example: with keys A and B where B fails, the
                // exception's expected keys hold only A's parents.
                parentsSet.addAll(alParentPks);
            }
            catch (Exception e)
            {
                errors.add(e);
            }
        }
        // The set merges parents shared by several keys; their order is not kept.
        List<? extends DataObject.PK> pks =
                new ArrayList<DataObject.PK>(parentsSet);
        if (!errors.isEmpty())
        {
            DataTransferMap dtm = new DataTransferMap();
            dtm.setExpectedPks(pks);
            throw new BatchOperationException(CollectionUtils.toArray(errors,
                    Exception.class), dtm);
        }

        return pks;
    }

    /*
     * Return <code>PK</code>s of all parents of the specified <code>PK</code>
     *
     * @param dataObjectPk the specified <code>PK</code>
     *
     * @return <code>PK</code>s of all parents of the specified <code>PK</code>
     */
    abstract public List<? extends DataObject.PK> obtainParentKeys(
            DataObject.PK dataObjectPk);

/*
     * Removes the specified <code>DataObject</code>
     *
     * @param dataObjectPk the specified <code>PK</code>
     */
    public void removeDO(DataObject.PK dataObjectPk)
    {
            // do nothing
    }
}
