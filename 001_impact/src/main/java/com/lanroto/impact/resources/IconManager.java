/*
 * Maps integer type ids to 16- and 32-pixel icons, all loaded once when the class initializes. Ids
 * 1 to 16 have an icon in both sizes. getIcon and getBigIcon fall back to the default icon of the
 * matching size for unknown ids. getIDs lists only the ids of the small-icon table.
 */
package com.lanroto.impact.resources;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Object type to Icon converter and manager.
 *
 */
 
public class IconManager {

    // size 16
    static final ImageIcon DEFAULT_ICON = ResourceFactory.createImageIcon("/16/account001.gif");
    /**
     * Keys 1 to 8 map to files 001 to 008 and keys 9 to 16 to files 101 to 108, so above 8 the id
     * is not the file number.
     */
    static final HashMap<Integer, ImageIcon> HASH = new HashMap<Integer, ImageIcon>();
    static {
        // A missing file makes createImageIcon return null, which getIcon then treats like an
        // absent id.
        HASH.put(1, ResourceFactory.createImageIcon("/16/account001.gif"));
        HASH.put(2, ResourceFactory.createImageIcon("/16/account002.gif"));
        HASH.put(3, ResourceFactory.createImageIcon("/16/account003.gif"));
        HASH.put(4, ResourceFactory.createImageIcon("/16/account004.gif"));
        HASH.put(5, ResourceFactory.createImageIcon("/16/account005.gif"));
        HASH.put(6, ResourceFactory.createImageIcon("/16/account006.gif"));
        HASH.put(7, ResourceFactory.createImageIcon("/16/account007.gif"));
        HASH.put(8, ResourceFactory.createImageIcon("/16/account008.gif"));
        HASH.put(9, ResourceFactory.createImageIcon("/16/account101.gif"));
        HASH.put(10, ResourceFactory.createImageIcon("/16/account102.gif"));
        HASH.put(11, ResourceFactory.createImageIcon("/16/account103.gif"));
        HASH.put(12, ResourceFactory.createImageIcon("/16/account104.gif"));
        HASH.put(13, ResourceFactory.createImageIcon("/16/account105.gif"));
        HASH.put(14, ResourceFactory.createImageIcon("/16/account106.gif"));
        HASH.put(15, ResourceFactory.createImageIcon("/16/account107.gif"));
        HASH.put(16, ResourceFactory.createImageIcon("/16/account108.gif"));
    }

    // size 32
    static final ImageIcon DEFAULT_ICON32 = ResourceFactory.createImageIcon("/32/account001.gif");
    /**
     * Same ids and file numbers as HASH, read from the 32 folder; keep both tables in step, since
     * getIDs reads only HASH.
     */
    static final HashMap<Integer, ImageIcon> HASH32 = new HashMap<Integer, ImageIcon>();
    static {
        HASH32.put(1, ResourceFactory.createImageIcon("/32/account001.gif"));
        HASH32.put(2, ResourceFactory.createImageIcon("/32/account002.gif"));
        HASH32.put(3, ResourceFactory.createImageIcon("/32/account003.gif"));
        HASH32.put(4, ResourceFactory.createImageIcon("/32/account004.gif"));
        HASH32.put(5, ResourceFactory.createImageIcon("/32/account005.gif"));
        HASH32.put(6, ResourceFactory.createImageIcon("/32/account006.gif"));
        HASH32.put(7, ResourceFactory.createImageIcon("/32/account007.gif"));
        HASH32.put(8, ResourceFactory.createImageIcon("/32/account008.gif"));
        HASH32.put(9, ResourceFactory.createImageIcon("/32/account101.gif"));
        HASH32.put(10, ResourceFactory.createImageIcon("/32/account102.gif"));
        HASH32.put(11, ResourceFactory.createImageIcon("/32/account103.gif"));
        HASH32.put(12, ResourceFactory.createImageIcon("/32/account104.gif"));
        HASH32.put(13, ResourceFactory.createImageIcon("/32/account105.gif"));
        HASH32.put(14, ResourceFactory.createImageIcon("/32/account106.gif"));
        HASH32.put(15, ResourceFactory.createImageIcon("/32/account107.gif"));
        HASH32.put(16, ResourceFactory.createImageIcon("/32/account108.gif"));
    }

    private IconManager()
    {
    }

    public static ImageIcon getIcon(Integer id)
    {
        // HashMap.get accepts null, so a null id also ends in the default icon.
        ImageIcon icon = HASH.get(id);
        if (icon == null) {
            icon = DEFAULT_ICON;
        }
        return icon;
    }

    public static ImageIcon getBigIcon(Integer id)
    {
        ImageIcon icon = HASH32.get(id);
        if (icon == null) {
            icon = DEFAULT_ICON32;
        }
        return icon;
    }

    public static Integer[] getIDs() 
    {
        // HashMap keeps no key order, so callers should not rely on the ids being sorted.
        return HASH.keySet().toArray(new Integer[HASH.keySet().size()]);
    }
}
