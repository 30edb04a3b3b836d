package com.iot.industry.ui.live;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

/**
 * The player a camera tile opens: live view that reaches playing on the stand-in engine, its
 * snapshot and recording files.
 */
public class PlayerTest extends ScreenTest {

    /** What a device has: storage permissions granted and storage with room on it. */
    @Before
    public void deviceWithStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Opens the store's home screen, taps the camera's tile and waits until the player plays. */
    private Activity openPlayer(String storeRow, String camera) throws Exception {
        Activity home = runner.openStore(storeRow, camera);
        listItem(home.getWindow().getDecorView(), camera).performClick();
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        runner.waitUntil(() -> player.findViewById(R.id.nheplayerbar_progressbar).getVisibility() != View.VISIBLE);
        return player;
    }

    /** The player's control bar, a window of its own over the video. */
    private static View bar(Activity player) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.tab_record) != null) {
                return view;
            }
        }
        return null;
    }

    private static File[] files(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "CloudView/" + folder).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void theTilePlaysLiveAndSavesASnapshotAndARecording() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(player instanceof NHERefactorPlayerActivity);
        assertEquals("C1001A01", player.getIntent().getStringExtra(".src"));
        assertEquals(View.GONE, player.findViewById(R.id.nheplayerbar_progressbar).getVisibility());

        View bar = bar(player);
        assertNotNull(bar);
        bar.findViewById(R.id.iv_screenshot_nhe_player_bar_middle).performClick();
        runner.waitUntil(() -> ProgramRunner.visibleTexts(player).contains(player.getString(R.string.tip_snap_pic)));
        assertTrue(ProgramRunner.visibleTexts(player).toString(),
                ProgramRunner.visibleTexts(player).contains(player.getString(R.string.tip_snap_pic)));
        // the snapshot is a picture of the frame in the album's folder
        assertEquals(1, files("Snapshot").length);
        Bitmap snapshot = BitmapFactory.decodeFile(files("Snapshot")[0].getPath());
        assertEquals(640, snapshot.getWidth());

        // record: start, then stop
        bar.findViewById(R.id.tab_record).performClick();
        runner.follow();
        bar.findViewById(R.id.tab_record).performClick();
        runner.waitUntil(() -> files("Video").length > 0);
        assertEquals(1, files("Video").length);
        assertTrue(files("Video")[0].getName().endsWith(".mp4"));
    }
}
