/*
 * Exercises three of the app's content providers under Robolectric through the ContentResolver of
 * the Application that @Config names. The tests cover PTZ favourites saved twice under one ptz id,
 * one recording inserted twice for a camera through DBRecordVideoOP, and a download row inserted
 * directly and then read back by DownInfoHelper. Each test writes the rows it later reads.
 */
package com.privivel.delegate.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.iot.industry.business.download.DownInfoHelper;
import com.iot.industry.business.download.DownloadDataProvider;
import com.privivel.delegate.database.ptzfavoriteinfo.PtzFavoriteInfo;
import com.privivel.delegate.database.ptzfavoriteinfo.PtzFavoriteInfoHelper;
import com.privivel.delegate.database.recordvideo.DBRecordVideoOP;
import com.privivel.delegate.database.recordvideo.PeerMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The app's own content providers (the manifest's) answer the queries the app makes of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentProvidersTest {

    /**
     * Robolectric makes a new Application for each test, so rows written in one test are not seen
     * by another.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cacheProviderKeepsOnePtzFavouriteById() {
        PtzFavoriteInfo favourite = new PtzFavoriteInfo();
        favourite.setPtzId("ptz-1");
        favourite.setSrcId("C1001A01");
        favourite.setName("Door");
        PtzFavoriteInfoHelper.updatePtzInfo(app.getContentResolver(), favourite);
        // the same id again is found and updated, not added
        favourite.setName("Till");
        PtzFavoriteInfoHelper.updatePtzInfo(app.getContentResolver(), favourite);

        List<PtzFavoriteInfo> stored = PtzFavoriteInfoHelper.queryFavoriteInfos(app.getContentResolver(), "C1001A01");
        assertEquals(1, stored.size());
        assertEquals("Till", stored.get(0).getName());
    }

    @Test
    public void linkProviderFindsARecordingItHolds() {
        PeerMessage.RecordVideos recording = new PeerMessage.RecordVideos();
        recording.itemId = 7;
        recording.nasId = "NHECloud";
        recording.path = "/rec/7.mp4";
        recording.filename = "7.mp4";
        recording.startTime = "0";
        recording.macID = "C1001A01";
        List<PeerMessage.RecordVideos> files = Collections.singletonList(recording);
        // This call returns true because the table starts with no recording; the second call
        // passes the same list with a different last argument.
        assertTrue(DBRecordVideoOP.insertDMSMVPs(app, "C1001A01", files, 1L));
        // known now: updated, nothing new
        assertFalse(DBRecordVideoOP.insertDMSMVPs(app, "C1001A01", files, 2L));
    }

    @Test
    public void downloadProviderNamesTheDownloadsThatAreDone() throws Exception {
        File saved = new File(app.getFilesDir(), "clip.mp4");
        // The file is written so that the save path exists when isDownloaded is first asked;
        // deleting it below turns the answer to false.
        Files.write(saved.toPath(), new byte[]{1});
        // The lookups match on the fileId parameter: a different host with an added token
        // parameter still finds F1, while F2 on the same host does not.
        String url = "http://127.0.0.1/core/v1/file/download?fileId=F1";
        ContentValues row = new ContentValues();
        row.put("d_token", "t1");
        row.put("d_downurl", url);
        row.put("d_savepath", saved.getAbsolutePath());
        row.put("d_step", 9);
        row.put("d_status", 0);
        app.getContentResolver().insert(DownloadDataProvider.DOWNS_URI, row);

        DownInfoHelper helper = new DownInfoHelper(app);
        // getDownloadStatus is called before any isDownloaded, and the file is deleted only after
        // it. The last isDownloaded still answers false, so the file on disk is checked on each
        // call, not only here.
        helper.getDownloadStatus();
        assertTrue(helper.isDownloaded("http://other/core/v1/file/download?fileId=F1&token=x"));
        assertFalse(helper.isDownloaded("http://127.0.0.1/core/v1/file/download?fileId=F2"));
        // a file removed from the phone counts as not downloaded
        saved.delete();
        assertFalse(helper.isDownloaded(url));
    }
}
