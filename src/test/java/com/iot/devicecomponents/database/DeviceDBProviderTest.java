/*
 * Exercises the camera content provider through its URIs under Robolectric. setUp points the
 * contract at the app's authority and registers a provider instance there. Each test then inserts,
 * updates, queries and deletes rows selected by resource id. The second test checks that
 * applyBatch is all or nothing: when a later operation fails, the earlier insert is undone as
 * well.
 */
package com.iot.devicecomponents.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.iot.industry.BuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The local camera table behind the provider that the app registers under its application id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDBProviderTest {

    private DeviceDBProvider provider;

    @Before
    public void setUp() {
        // The authority has to be set before the provider is registered, because
        // setupContentProvider reads CameraContract.providerAuthority.
        CameraContract.setAuthority(BuildConfig.APPLICATION_ID);
        provider = Robolectric.setupContentProvider(DeviceDBProvider.class, CameraContract.providerAuthority);
    }

    private static ContentValues camera(String resourceId, String name) {
        ContentValues values = new ContentValues();
        values.put(CameraContract.CameraColumns.RESOURCE_ID, resourceId);
        values.put(CameraContract.CameraColumns.NAME, name);
        return values;
    }

    @Test
    public void insertedCameraIsFoundUnderItsIdUriAndUpdated() {
        Uri uri = provider.insert(CameraContract.CONTENT_URI, camera("cam-1", "Front door"));
        // insert returns the new row's URI, which is the camera id path with the row id appended.
        assertTrue(uri.toString().startsWith("content://com.woapp.cloudview.com.bradevio.provider/camera/id/"));

        String[] byResource = {"cam-1"};
        // The selection binds the resource id as a parameter instead of writing it into the SQL.
        provider.update(CameraContract.CONTENT_URI, camera("cam-1", "Back door"), "resourceid=?", byResource);
        try (Cursor cursor = provider.query(CameraContract.CONTENT_URI, null, "resourceid=?", byResource, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Back door", cursor.getString(cursor.getColumnIndex(CameraContract.CameraColumns.NAME)));
        }
        // delete returns the number of removed rows, so 1 confirms that exactly one row carried
        // cam-1.
        assertEquals(1, provider.delete(CameraContract.CONTENT_URI, "resourceid=?", byResource));
    }

    @Test
    public void failingBatchRollsBackEveryOperation() {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(CameraContract.CONTENT_URI).withValues(camera("cam-2", "Yard")).build());
        // withExpectedCount(5) makes this update fail, because it can match only the one row
        // inserted just before.
        batch.add(ContentProviderOperation.newUpdate(CameraContract.CONTENT_URI)
                .withSelection("resourceid=?", new String[]{"cam-2"}).withExpectedCount(5)
                .withValues(camera("cam-2", "Garage")).build());
        try {
            // An empty table afterwards shows the insert was rolled back along with the failing
            // update, not kept as a separate step.
            provider.applyBatch(batch);
        } catch (OperationApplicationException expected) {
            // the second operation's expected count does not match
        }
        try (Cursor cursor = provider.query(CameraContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
