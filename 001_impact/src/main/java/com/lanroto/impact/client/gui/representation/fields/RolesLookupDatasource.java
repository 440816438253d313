/*
 * Supplies role names keyed by role id, sorted by key, and can leave out the logged-in user's own
 * role. The arrays of the parent StaticLookupDataSource start empty. Each public accessor first
 * calls initIfNecessary, which reloads from the account-management transport when the logged-in
 * account changes, after 60 seconds, or while either array is null.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RolesLookupDatasource extends StaticLookupDataSource {
    private boolean skipUserRole;
    private long lastTime;
    private AccountDO.PK userAccountPk;

    public RolesLookupDatasource(boolean skipUserRole) {
        // Starts with no keys or values, so the first access always triggers init.
        super((String[]) null);
        this.skipUserRole = skipUserRole;
    }

    private void init() {
        Map map;
        try {
            map = Main.transport.getAccountManagementTransport().getRolesLookup();
        } catch (FinderException e) {
            // A lookup failure is rethrown as an unchecked SystemException and reaches the caller
            // of the accessor.
            throw new SystemException("Unable to read available role definitions", e);
        }
        // The map's order is not relied on; sorting by key makes positions follow key order. For
        // example, keys {3, 1, 2} become [1, 2, 3] with their names in matching positions.
        Map.Entry<Integer, String>[] entries = (Map.Entry<Integer, String>[]) CollectionUtils.toArray(map.entrySet(), Map.Entry.class);
        // Sort entries with respect to keys
        Arrays.sort(entries, new Comparator<Map.Entry>() {
            public int compare(final Map.Entry o1, final Map.Entry o2) {
                Integer k1 = (Integer) o1.getKey();
                Integer k2 = (Integer) o2.getKey();
                return k1.compareTo(k2);
            }
        });
        // Fill key and value arrays
        keys = new Integer[entries.length];
        values = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            Map.Entry<Integer, String> entry = entries[i];
            keys[i] = entry.getKey();
            values[i] = entry.getValue();
        }

        if (skipUserRole) {
            // Finds the logged-in account's role id through DataMap, so that role is left out of
            // the list.
            Integer hideKey = DataMap.getInstance().getAccountDO(Main.mainFrame.mainFrameController.userAccountPk).getRolePK().getPKValue();
            List<Integer> keys2 = new ArrayList<Integer>();
            List<String> values2 = new ArrayList<String>();
        for (int i = 0; i < keys.length; i++) {
                if (!hideKey.equals(keys[i])) {
                    keys2.add(keys[i]);
                    values2.add(values[i]);
                }
            }
            // Positions shift after the filter. With keys [1, 2, 3] and role 2 hidden, key 3 moves
            // to index 1, so stored indexes from before a reload may not match.
            keys = CollectionUtils.toArray(keys2, Integer.class);
            values = CollectionUtils.toArray(values2, String.class);

        }
    }

    public String[] getValues() {
        initIfNecessary();
        return super.getValues();
    }

    public Integer getKey(int index) {
        initIfNecessary();
        return super.getKey(index);
    }

    public int getIndex(Integer key) {
        initIfNecessary();
        return super.getIndex(key);
    }

    private void initIfNecessary() {
        long ti = System.currentTimeMillis();
        // The account key is compared by reference, so a new key object forces a reload even if
        // its value is the same. lastTime starts at 0, so the first call also passes the 60000 ms
        // check.
        if (Main.mainFrame.mainFrameController.userAccountPk != userAccountPk || ti - lastTime > 60000 || keys == null || values == null) {
            // The timestamp and account are recorded before init runs. If init throws while the
            // arrays are already filled, the old arrays stay in use until the next reload
            // condition.
            lastTime = ti;
            userAccountPk = Main.mainFrame.mainFrameController.userAccountPk;
        init();
    }
    }
}
