/*
 * Keeps one node key per tree level in a lazily created, process-wide singleton. This lets the
 * fragment go down the tree and come back up by level number alone.
 */
package com.privivel.organization.orgnode;

import android.util.SparseArray;

public class OrgNodeListManager {
    public static final int TOP_LEVEL = 0;
    private static OrgNodeListManager sInstance;
    /**
     * Maps each level to its key. The constructor puts an empty string at level 0, and after
     * release every level, including 0, reads back as null.
     */
    private SparseArray<String> array = new SparseArray();

    private OrgNodeListManager() {
        addTopStoreList("");
    }

    public static OrgNodeListManager getInstance() {
        if (sInstance == null) {
            sInstance = new OrgNodeListManager();
        }
        return sInstance;
    }

    public void addTopStoreList(String parentMac) {
        array.put(TOP_LEVEL, parentMac);
    }

    public void addChildStoreList(int level, String parentMac) {
        array.put(level, parentMac);
    }

    public String getStoreList(int level) {
        return array.get(level);
    }

    public void release() {
        array.clear();
    }

}
