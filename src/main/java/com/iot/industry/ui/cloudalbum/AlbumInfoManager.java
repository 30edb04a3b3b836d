/*
 * Keeps cloud and local album entries in two maps keyed by group date, through one lazily created
 * shared instance. Entries are added per date, and getGroupList flattens a map, sorts it newest
 * first and can insert a header entry before each run of equal dates, which AlbumFrag shows as
 * full-width rows. delete removes entries by file id and drops dates left empty.
 */
package com.iot.industry.ui.cloudalbum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumInfoManager {

    private static AlbumInfoManager mIns;

    /**
     * Cloud albums keyed by group date
     */
    private HashMap<String, List<AlbumInfo>> mapCloud = new HashMap<>();

    /**
     * Local albums keyed by group date
     */
    private HashMap<String, List<AlbumInfo>> mapLocal = new HashMap<>();

    /**
     * Creates the instance on the first call and returns the same object afterwards, so both maps
     * persist until cleared.
     */
    public static AlbumInfoManager getInstance() {
        if (mIns == null) {
            mIns = new AlbumInfoManager();
        }

        return mIns;
    }

    /**
     * The date key is taken as given rather than read from info; delete looks entries up by
     * info.getGroupDate(), so the two must match for deletion to find them.
     */
    public void addCould(String groupDate, AlbumInfo info) {
        add(groupDate, info, mapCloud);
    }

    public void addLocal(String groupDate, AlbumInfo info) {
        add(groupDate, info, mapLocal);
    }

    /**
     * Returns the map's live list for that date, or null when the date has no entries.
     */
    public List<AlbumInfo> getList(boolean fromCloud, String groupDate) {
        return fromCloud ? getCloudList(groupDate) : getLocalList(groupDate);
    }

    private List<AlbumInfo> getCloudList(String groupDate) {
        return mapCloud.get(groupDate);
    }

    private List<AlbumInfo> getLocalList(String groupDate) {
        return mapLocal.get(groupDate);
    }

    public List<AlbumInfo> getGroupList(boolean fromCloud, boolean withHead) {
        HashMap<String, List<AlbumInfo>> map = fromCloud ? mapCloud : mapLocal;

        List<AlbumInfo> list = new ArrayList<>();
        for (Map.Entry<String, List<AlbumInfo>> entry : map.entrySet()) {
            list.addAll(entry.getValue());
        }

        // Orders by file time, newest first; Collections.sort is stable, so equal times keep their
        // order.
        Collections.sort(list, new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                if (lhs.getFileTime() > rhs.getFileTime()) {
                    return -1;
                }

                if (lhs.getFileTime() < rhs.getFileTime()) {
                    return 1;
                }
                return 0;
            }
        });

        if (withHead) {
            List<AlbumInfo> result = new ArrayList<>();

            AlbumInfo item = null;
            CloudAlbumInfo h = null;
            String group = null;
            String last = null;
            int num = list.size();
            for (int i = 0; i < num; i++) {
                item = list.get(i);
                group = item.getGroupDate();
                if (i > 0) {
                    last = list.get(i - 1).getGroupDate();
                }
                // A header goes at index 0 and wherever the date differs from the previous entry,
                // e.g. dates A, A, B give H(A), a1, a2, H(B), b1.
                if (i == 0 || !group.equals(last)) {
                    h = new CloudAlbumInfo();
                    h.isGroupHead = true;
                    h.groupDate = group;
                    // A header carries the group date, the head flag and an empty file id.
                    h.setFile_id("");
                    result.add(h);
                }

                result.add(item);
            }
            return result;
        } else {
            return list;
        }
    }

    /**
     * For each given entry, finds its date's list; entries whose date is absent are skipped. When
     * an entry with the same file id is found, remove is called on the list, and a list left empty
     * has its date removed from the map and added to the returned list.
     */
    public List<String> delete(boolean fromCloud, List<AlbumInfo> deleted) {
        HashMap<String, List<AlbumInfo>> map = fromCloud ? mapCloud : mapLocal;

        List<String> deletedGroup = new ArrayList<>();
        for (AlbumInfo info : deleted) {
            List<AlbumInfo> infoList = map.get(info.getGroupDate());
            if (infoList == null) continue;
            for (AlbumInfo one : infoList) {
                if (info.getFileId().equals(one.getFileId())) {
                    infoList.remove(info);
                    if (infoList.isEmpty()) {
                        deletedGroup.add(info.getGroupDate());
                        map.remove(info.getGroupDate());
                    }
                    // The break ends the for-each loop right after infoList changes, so its
                    // iterator is not advanced after the modification.
                    break;
                }
            }
        }
        return deletedGroup;
    }

    /**
     * Creates the date's list on first use.
     */
    private void add(String groupDate, AlbumInfo info, HashMap<String, List<AlbumInfo>> map) {
        List<AlbumInfo> list = map.get(groupDate);
        if (list == null) {
            list = new ArrayList<AlbumInfo>();
            map.put(groupDate, list);
        }

        list.add(info);
    }

    public void clearCloud() {
        mapCloud.clear();
    }

    public void clearLocal() {
        mapLocal.clear();
    }

    public void clear() {
        mapCloud.clear();
        mapLocal.clear();
    }
}
