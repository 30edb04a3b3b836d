/*
 * Static helpers that read and write group rows through a ContentResolver at
 * GroupInfoAdapter.CONTENT_URI, with groupId as the key. Single writes go through updateGroupInfo,
 * which checks whether the row exists and then updates or inserts it. updateGroupList instead
 * compares the whole stored table with a new list and sends every insert, update and delete in one
 * applyBatch call on CacheDataProvider.AUTHORITY. Reads return either a raw cursor, which the
 * caller must close, or GroupInfo objects built by GroupInfo.parse.
 */
package com.privivel.delegate.database.groupinfo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.privivel.delegate.database.CacheDataProvider;

import java.util.ArrayList;

public class GroupInfoHelper {

    /**
     * Upserts one group. A null resolver or group is ignored. The values hold only name and detail
     * JSON, so an update leaves groupId as it is, and groupId is added only on the insert path.
     * This costs two provider round trips: one query in exist, then one write.
     */
    public static void updateGroupInfo(ContentResolver resolver, GroupInfo groupInfo) {
        if (resolver == null || groupInfo == null) {
            return;
        }

        String whereClause = String.format("%s=?", "groupId");
        String whereArgs[] = {String.valueOf(groupInfo.getGroupId())};

        ContentValues values = new ContentValues();
        values.put("groupName", groupInfo.getGroupName());
        values.put("groupDetailJsonString", groupInfo.getGroupDetailJsonString());

        // exist matches ids case-insensitively, but the update's where clause uses SQL equality on
        // the same id string.
        if (exist(resolver, groupInfo.getGroupId())) {
            resolver.update(GroupInfoAdapter.CONTENT_URI, values, whereClause, whereArgs);
        } else {
            values.put("groupId", groupInfo.getGroupId());
            resolver.insert(GroupInfoAdapter.CONTENT_URI, values);
        }
    }

    /**
     * Makes the stored groups match groupInfoList by id, compared case-insensitively. For example,
     * stored {A, B} and new {b, C} give update b, insert C and delete A. groupInfoList must not be
     * null. Matching uses nested loops, so it costs stored times new comparisons. Batch failures
     * are printed and not rethrown, so the caller cannot tell whether the table changed.
     */
    public static void updateGroupList(ContentResolver resolver, ArrayList<GroupInfo> groupInfoList){
        ArrayList<GroupInfo> groupInfos = queryGroups(resolver);
        // Sized for one operation per new entry; deletes for stale rows may grow it further.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(groupInfoList.size());

        for (GroupInfo groupInfo : groupInfoList) {
            boolean isInOldList = false;
            for (GroupInfo personTemp : groupInfos) {
                if (groupInfo.getGroupId().equalsIgnoreCase(personTemp.getGroupId())) {
                    isInOldList = true;
                    ContentProviderOperation op = buildUpdateGroup(groupInfo);
                    operationList.add(op);
                    break;
                }
            }

            if (!isInOldList) {
                ContentProviderOperation op = buildInsterGroup(groupInfo);
                operationList.add(op);
            }
        }

        // Second pass: any stored group whose id is absent from the new list gets a delete
        // operation.
        for (GroupInfo personTemp : groupInfos) {
            boolean isInOldList = false;
            for (GroupInfo groupInfo : groupInfoList) {
                if (groupInfo.getGroupId().equalsIgnoreCase(personTemp.getGroupId())) {
                    isInOldList = true;
                    break;
                }
            }
            if (!isInOldList) {
                ContentProviderOperation op = buildDeleteGroup(personTemp);
                operationList.add(op);
            }
        }

        // All operations go to the provider together in list order: updates and inserts first,
        // then deletes.
        try {
            resolver.applyBatch(CacheDataProvider.AUTHORITY, operationList);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an insert carrying all three columns, including groupId.
     */
    public static ContentProviderOperation buildInsterGroup(GroupInfo groupInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(GroupInfoAdapter.CONTENT_URI);
        builder.withValue("groupId", groupInfo.getGroupId());
        builder.withValue("groupName", groupInfo.getGroupName());
        builder.withValue("groupDetailJsonString", groupInfo.getGroupDetailJsonString());
        return builder.build();
    }

    /**
     * Builds an update selected by exact groupId. It sets name and detail JSON but not the id.
     */
    private static ContentProviderOperation buildUpdateGroup(GroupInfo groupInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(GroupInfoAdapter.CONTENT_URI);
        builder.withSelection("groupId=?", new String[]{groupInfo.getGroupId()});
        builder.withValue("groupName", groupInfo.getGroupName());
        builder.withValue("groupDetailJsonString", groupInfo.getGroupDetailJsonString());
        return builder.build();
    }

    /**
     * Builds a delete for every row whose groupId equals this group's id.
     */
    private static ContentProviderOperation buildDeleteGroup(GroupInfo groupInfo) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(GroupInfoAdapter.CONTENT_URI);
        builder.withSelection("groupId=?", new String[]{groupInfo.getGroupId()});
        return builder.build();
    }

    /**
     * Returns true when the provider returns a row for groupId whose column 2 equals groupId,
     * ignoring case. A null cursor or no matching row gives false. The finally block closes the
     * cursor even when the loop returns early.
     */
    public static boolean exist(ContentResolver resolver, final String groupId) {
        Cursor cursor = queryGroupCursor(resolver, groupId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(2);
                    if (groupId.equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Runs an equality query on groupId with the provider's default projection. The returned
     * cursor may be null, and the caller owns and must close it.
     */
    public static Cursor queryGroupCursor(ContentResolver resolver, String groupId) {
        String whereClause = String.format("%s=?", "groupId");
        String whereArgs[] = {groupId};
        return resolver.query(GroupInfoAdapter.CONTENT_URI, null, whereClause, whereArgs, null);
    }

    /**
     * Deletes every row whose groupId equals the argument.
     */
    public static void deleteGroup(ContentResolver resolver, String groupId) {
        String whereClause = String.format("%s=?", "groupId");
        String whereArgs[] = {groupId};
        resolver.delete(GroupInfoAdapter.CONTENT_URI, whereClause, whereArgs);
    }

    /**
     * Deletes by name instead of id, so it removes every group sharing that name.
     */
    public static void deleteGroupByName(ContentResolver resolver, String groupName) {
        String whereClause = String.format("%s=?", "groupName");
        String whereArgs[] = { groupName };
        resolver.delete(GroupInfoAdapter.CONTENT_URI, whereClause, whereArgs);
    }

    /**
     * Null selection and arguments delete every group row.
     */
    public static void deleteAllGroups(ContentResolver resolver) {
        resolver.delete(GroupInfoAdapter.CONTENT_URI, null, null);
    }

    /**
     * Never returns null. A null or empty cursor gives an empty list, and rows whose parse throws
     * are skipped silently.
     */
    public static ArrayList<GroupInfo> queryGroups(ContentResolver resolver) {
        ArrayList<GroupInfo> personInfos = new ArrayList<GroupInfo>();
        Cursor cursor = resolver.query(GroupInfoAdapter.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        GroupInfo personTemp = GroupInfo.parse(cursor);
                        personInfos.add(personTemp);
                    } catch (Exception ex) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return personInfos;
    }

    /**
     * Same lookup as exist, but it returns the first matching row parsed into a GroupInfo, or null
     * if none matches.
     */
    public static GroupInfo queryGroup(ContentResolver resolver, final String groupId) {
        Cursor cursor = queryGroupCursor(resolver, groupId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(2);
                    if (groupId.equalsIgnoreCase(id)) {
                        // parse reads the cursor before the finally block closes it, because the
                        // return value is computed before finally runs.
                        return GroupInfo.parse(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
