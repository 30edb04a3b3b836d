/*
 * Drives the album screens against the test's cloud server, one test per user flow. openHome
 * reaches the home screen. From there, openCloudAlbum goes through the camera's player to the
 * cloud tab, and openLocalAlbum goes through the Me tab to the local tab. select enters edit mode,
 * taps list items and then a toolbar button. The tests then check results outside the UI: the
 * download provider's row, the server's file list, the share chooser intent and files on external
 * storage. openHome must run before openLocalAlbum, because it sets the home field that
 * openLocalAlbum reads.
 */
package com.iot.industry.ui.cloudalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.business.download.DownloadDataProvider;
import com.iot.industry.ui.cloualbumdetail.AlbumDetailActivity;
import com.iot.industry.ui.cloualbumdetail.CloudAlbumShareActivity;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.privivel.delegate.manager.ConfigFileManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The album: a camera's files in the cloud, downloading one, and the files on the phone. */
public class AlbumTest extends ScreenTest {

    /**
     * Set by openHome and read by openLocalAlbum; it stays null until openHome has run, so the
     * local album can only be opened after it.
     */
    private Activity home;

    /** Logs in as demo and opens Central Store; returns the home screen. */
    private Activity openHome() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // The failure message is the list of visible texts, so a wrong screen shows what appeared
        // instead of the home screen.
        assertTrue(ProgramRunner.visibleTexts(home).toString(), home instanceof MainActivity);
        return home;
    }

    /** Opens Front Door's player and taps its recordings button; returns the album (cloud tab). */
    private Activity openCloudAlbum() throws Exception {
        ProgramRunner.listItem(openHome().getWindow().getDecorView(), "Front Door").performClick();
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        assertTrue(String.valueOf(player), player instanceof NHERefactorPlayerActivity);
        // Same pause as in openLocalAlbum, so the recordings tap does not land within 500 ms of
        // the tap that opened the player.
        Thread.sleep(600);
        // the player's controls stand in a window of their own
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews()) {
            // Every window the player's window manager holds is searched; a window without the
            // button returns null and is skipped.
            View recordings = window.findViewById(R.id.tab_favorites_playback);
            // The button is clicked only where it is shown, so a hidden copy in another window is
            // never tapped.
            if (recordings != null && recordings.isShown()) {
                recordings.performClick();
            }
        }
        // The text to wait for is the older file's day, which appears only once the cloud list has
        // loaded, so the album is returned ready to use.
        return runner.waitFor(CloudAlbumActivity.class, "2026.03.19");
    }

    /** Opens the album from Me (local tab only). */
    private Activity openLocalAlbum(String text) throws Exception {
        // Index 3 is the tab whose view holds cl_album, the album entry.
        View me = runner.openTab(home, 3).getView();
        // a person taps again only after a moment (a tap within 500 ms of the last counts as a double tap)
        Thread.sleep(600);
        me.findViewById(R.id.cl_album).performClick();
        return runner.waitFor(CloudAlbumActivity.class, text);
    }

    /** Enters the album's edit mode, taps the files that show the texts and then the button. */
    private void select(Activity album, int button, String... texts) {
        // Edit mode is switched on before the item taps so that they count as selections rather
        // than opening a file.
        album.findViewById(R.id.iv_edit).performClick();
        for (String text : texts) {
            ProgramRunner.listItem(album.getWindow().getDecorView(), text).performClick();
        }
        // Letting the main thread settle here makes the selection take effect before the button
        // acts on it; the second follow lets the dialog or screen the button opens appear before
        // the caller looks for it.
        runner.follow();
        album.findViewById(button).performClick();
        runner.follow();
    }

    /** Taps the button of the dialog showing that shows text. */
    private void tapDialog(String text) {
        // Only the latest dialog is searched, so this must follow the action that opened the
        // dialog, with no other dialog in between.
        ProgramRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        runner.follow();
    }

    /** The download table's row of the file named name: {step, status, total size, path}, or null. */
    private static String[] download(String name) {
        // Only the first matching row is read; the column order fixes the array indexes the tests
        // use: 0 step, 1 status, 2 total size, 3 path.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadDataProvider.DOWNS_URI,
                new String[]{"d_step", "d_status", "d_totalsize", "d_savepath"}, "d_name=?", new String[]{name}, null)) {
            // An empty cursor means the download has not been recorded yet; the wait lambdas check
            // for this null before indexing.
            if (!row.moveToFirst()) {
                return null;
            }
            return new String[]{row.getString(0), row.getString(1), row.getString(2), row.getString(3)};
        }
    }

    /** The cloud replacement's file fileId as it keeps it now, or null. */
    private JsonObject cloudFile(String fileId) {
        // The server's current list is scanned on every call, so a deleted file yields null, which
        // the delete test relies on.
        for (JsonElement file : server.files()) {
            if (fileId.equals(file.getAsJsonObject().get("fileId").getAsString())) {
                return file.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aCloudFileDownloadsIntoTheDownloadTableAndShowsInTheLocalTab() throws Exception {
        Activity album = openCloudAlbum();
        List<String> texts = ProgramRunner.visibleTexts(album);
        // Front Door's two files, newest first, with their days and lengths; not Cash Desk's
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Front Door", "2026.03.20", "00:12", "2026.03.19", "00:08")));
        // Newest first is shown by position: the newer day's text must come before the older day's
        // in the visible texts.
        assertTrue(texts.toString(), texts.indexOf("2026.03.20") < texts.indexOf("2026.03.19"));
        // This length belongs only to the other camera's file, so its absence shows the list is
        // filtered to this camera.
        assertFalse(texts.toString(), texts.contains("00:20"));

        select(album, R.id.btnDown, "00:12");
        // The row is queried twice per poll; the first check guards the index read on the second.
        runner.waitUntil(() -> download("Front Door delivery") != null && "9".equals(download("Front Door delivery")[0]));
        String[] row = download("Front Door delivery");
        assertNotNull(row);
        // The message carries the status column, so a row stuck before step 9 shows why.
        assertEquals("d_status " + row[1], "9", row[0]);
        assertEquals("0", row[1]);
        // 262144 bytes is 256 × 1024; the next line checks that the saved file on disk has exactly
        // that length, so the whole file was written.
        assertEquals("262144", row[2]);
        assertEquals(262144, new File(row[3]).length());

        // Finishing the album and then the player beneath it returns to home, whose Me tab
        // openLocalAlbum uses.
        album.finish();
        runner.top().finish();
        runner.follow();
        Activity local = openLocalAlbum("00:12");
        assertTrue(ProgramRunner.visibleTexts(local).toString(), ProgramRunner.visibleTexts(local).contains("00:12"));
    }

    @Test
    public void aDownloadThatFailsIsMarkedSoInTheDownloadTable() throws Exception {
        Activity album = openCloudAlbum();
        // the cloud is out of reach
        server.stop();
        select(album, R.id.btnDown, "00:08");
        // This waits on the status column (index 1) rather than the step; the test treats status
        // 8, reached at step 1, as the failure mark.
        runner.waitUntil(() -> download("Front Door night") != null && "8".equals(download("Front Door night")[1]));
        String[] row = download("Front Door night");
        assertNotNull(row);
        assertEquals("1", row[0]);
        assertEquals("8", row[1]);
    }

    @Test
    public void renamedAndDeletedCloudFilesAreSoAtTheCloud() throws Exception {
        Activity album = openCloudAlbum();
        // The rename dialog's input is filled after select has opened it, and before its confirm
        // button is tapped.
        select(album, R.id.btnRename, "00:08");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_dlg_input_new_name)).setText("Porch at night");
        tapDialog(album.getString(R.string.common_rename));
        // The id is the renamed file's id on the server; the wait polls the server's state until
        // the new name arrives.
        runner.waitUntil(() -> "Porch at night".equals(cloudFile("1001010002").get("name").getAsString()));
        assertEquals("Porch at night", cloudFile("1001010002").get("name").getAsString());

        select(album, R.id.btnDelete, "00:12");
        tapDialog(album.getString(R.string.common_btn_delete));
        // Both conditions are awaited because the server deletion and the list refresh happen
        // separately; the file that was not selected must remain.
        runner.waitUntil(() -> cloudFile("1001010001") == null && !ProgramRunner.visibleTexts(album).contains("00:12"));
        assertEquals(null, cloudFile("1001010001"));
        assertFalse(ProgramRunner.visibleTexts(album).contains("00:12"));
        assertTrue(ProgramRunner.visibleTexts(album).contains("00:08"));
    }

    @Test
    public void aShareGivesTheFilesLink() throws Exception {
        Activity album = openCloudAlbum();
        select(album, R.id.btnShare, "00:12");
        // The share screen is recognised by the file's name.
        Activity share = runner.waitFor(CloudAlbumShareActivity.class, "Front Door delivery");
        ProgramRunner.findText(share.getWindow().getDecorView(), share.getString(R.string.layout_share)).performClick();
        // systemScreen returns the intent handed to the system (here the chooser); the wait ends
        // once one has been sent.
        runner.waitUntil(() -> runner.systemScreen() != null);
        Intent chooser = runner.systemScreen();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is the server URL, then /share/file/, the file id and the URL-encoded name; the
        // spaces in the name become "+".
        assertEquals(server.getUrl() + "/share/file/1001010001/Front+Door+delivery.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The album list's file item that shows no length (a snapshot), or null. */
    private static View snapshotItem(Activity album) {
        // The recycler view is looked up inside the view pager, so only the current page's items
        // are scanned.
        ViewGroup list = album.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View start = list.getChildAt(i).findViewById(R.id.tv_start_time);
            // A shown item whose start-time view is not visible is a snapshot; items without that
            // view are ignored, and the first match is returned.
            if (start != null && start.getVisibility() != View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void snapshotsAndRecordingsListOpenAndDelete() throws Exception {
        Activity app = openHome();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File snapshot = new File(root + ConfigFileManager.getImageSnapshotDir(app) + "2026-03-21-09-00-00-000.png");
        File recording = new File(root + ConfigFileManager.getRecordVideoDir(app) + "/2026-03-21-09-01-00.mp4");
        snapshot.getParentFile().mkdirs();
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            // A real 64×36 PNG is written so that the file decodes as an image.
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a recording of 5 s: its MP4 header (movie header timescale 1000, duration 5000)
        ByteBuffer mp4 = ByteBuffer.allocate(136);
        mp4.putInt(20).put("ftypisom".getBytes()).putInt(0x200).put("mp41".getBytes()).putInt(116).put("moov".getBytes());
        mp4.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(5000);
        Files.write(recording.toPath(), mp4.array());
        // the player announces what it saves to the media store
        for (File file : new File[]{snapshot, recording}) {
            // The scan broadcast lets the media store know about both files, which the local tab
            // lists.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }

        // Waiting for 00:05 ensures the recording's length was read from the header above.
        Activity album = openLocalAlbum("00:05");
        assertTrue(ProgramRunner.visibleTexts(album).toString(), ProgramRunner.visibleTexts(album).contains("00:05"));
        assertNotNull(snapshotItem(album));

        // The pause keeps this tap from counting as a double tap with the previous one.
        Thread.sleep(600);
        snapshotItem(album).performClick();
        Activity detail = runner.waitFor(AlbumDetailActivity.class, null);
        assertTrue(String.valueOf(detail), detail instanceof AlbumDetailActivity);
        detail.findViewById(R.id.tv_album_detail_delete).performClick();
        runner.follow();
        // The delete button opens a confirmation dialog; only its OK removes the file, and the
        // wait that follows polls the disk.
        tapDialog(detail.getString(R.string.common_btn_ok));
        runner.waitUntil(() -> !snapshot.exists());
        assertFalse(snapshot.exists());

        // Finishing the detail screen returns to the album; the recording is then deleted through
        // edit-mode selection instead.
        detail.finish();
        runner.follow();
        select(album, R.id.btnDelete, "00:05");
        tapDialog(album.getString(R.string.common_btn_delete));
        runner.waitUntil(() -> !recording.exists());
        assertFalse(recording.exists());
    }
}
