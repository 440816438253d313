/*
 * Exposes appliance product names as a lookup from integer keys to display strings. On first use
 * it builds a StaticLookupDataSource and then passes every query to it. Subclasses supply the keys
 * through getProductPks, and the products are fetched from DataMap in that key order.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApplianceProductsLookupDataSource implements LookupDataSource
{
    private StaticLookupDataSource staticLookupDataSource;

    /**
     * Builds the cache only once; later calls reuse it. Keys and names are paired by position, so
     * this relies on getApplianceProducts returning one product per key in the same order. For
     * example, pks [7, 9] give keys {7, 9} and values {name of product 7, name of product 9}.
     */
    private void init()
    {
        if (staticLookupDataSource == null)
        {
            List<ApplianceProductDO.PK> pks = new ArrayList<ApplianceProductDO.PK>(getProductPks());
            List<ApplianceProductDO> applianceProducts = new ArrayList<ApplianceProductDO>(DataMap.getInstance().getApplianceProducts(pks));
            Integer[] keys = new Integer[pks.size()];
            String[] values = new String[pks.size()];
            for (int i = 0; i < pks.size(); i++)
            {
                keys[i] = pks.get(i).getPKValue();
                values[i] = applianceProducts.get(i).getProductName();
            }
            staticLookupDataSource = new StaticLookupDataSource(keys, values);
        }
    }

    /**
     * The default is an empty list, which gives a lookup with no entries; subclasses override this
     * to choose the products.
     */
    protected Collection<ApplianceProductDO.PK> getProductPks()
    {
        return ApplianceProductDO.PK.EMPTY_LIST;
    }

    public String[] getValues()
    {
        init();
        return staticLookupDataSource.getValues();
    }

    public Integer getKey(int index)
    {
        init();
        return staticLookupDataSource.getKey(index);
    }

    public int getIndex(Integer key)
    {
        init();
        return staticLookupDataSource.getIndex(key);
    }
}
