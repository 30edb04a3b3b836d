package com.iot.industry.ui.live;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.iot.industry.ui.cloudalbum.CloudAlbumActivity;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.view.timeline.NewTimeline;
import com.iot.industry.view.wheel.WheelView;
import com.iot.stubs.camera.Camera;
import com.iot.stubs.host.ShadowCMMFMediaPlayer;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.privivel.organization.OrgManagerActivity;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.manager.ConfigFileManager;
import com.v2.nhe.player.CLXPlayer;
import com.v2.nhe.player.CLXPlayerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The player a camera tile opens: live view that reaches playing on the stand-in engine, its
 * snapshot and recording files and the album its snapshot result opens, the cloud timeline
 * (dragged, or a date picked) and a clip of it saved to the phone, an offline camera and a
 * sleeping doorbell, the PTZ controls, talk and the SD-card timeline.
 */
public class PlayerTest extends ScreenTest {

    /** The player screens stop their streams and timeline, as at the end of the process. */
    @After
    public void endScreens() {
        runner.endActivities();
    }

    /** What a device has: storage permissions granted and storage with room on it. */
    @Before
    public void deviceWithStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowCMMFMediaPlayer.clearPlayers();
    }

    /** Opens the store's home screen, taps the camera's tile and waits until the player plays it live. */
    private Activity openPlayer(String storeRow, String camera, String deviceId) throws Exception {
        Activity home = runner.openStore(storeRow, camera);
        listItem(home.getWindow().getDecorView(), camera).performClick();
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        runner.waitUntil(() -> playing("tcpbuffer://" + deviceId + "?") != null
                && player.findViewById(R.id.nheplayerbar_progressbar).getVisibility() != View.VISIBLE, 40000);
        return player;
    }

    /** The player's control bar, a window of its own over the video. */
    static View bar(Activity player) {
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
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        assertTrue(player instanceof NHERefactorPlayerActivity);
        assertEquals("C1001A01", player.getIntent().getStringExtra(".src"));
        assertEquals(View.GONE, player.findViewById(R.id.nheplayerbar_progressbar).getVisibility());

        View bar = bar(player);
        assertNotNull(bar);
        bar.findViewById(R.id.iv_screenshot_nhe_player_bar_middle).performClick();
        runner.waitUntil(() -> ProgramRunner.visibleTexts(player).contains(player.getString(R.string.tip_snap_pic)), 40000);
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
        runner.waitUntil(() -> files("Video").length > 0, 40000);
        assertEquals(1, files("Video").length);
        assertTrue(files("Video")[0].getName().endsWith(".mp4"));
    }

    @Test
    public void theSnapshotsResultOpensTheLocalAlbumWithTheSnapshotAndTheRecording() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View bar = bar(player);
        // a recording of about 2 s, then a snapshot
        bar.findViewById(R.id.tab_record).performClick();
        runner.waitUntil(() -> false, 2200);
        bar.findViewById(R.id.tab_record).performClick();
        runner.waitUntil(() -> files("Video").length > 0, 40000);
        bar.findViewById(R.id.iv_screenshot_nhe_player_bar_middle).performClick();
        runner.waitUntil(() -> ProgramRunner.visibleTexts(player).contains(player.getString(R.string.tip_snap_pic)), 40000);

        // the snapshot's result (the player's own callback; no control of the player calls it)
        Field callbackField = NHERefactorPlayerActivity.class.getDeclaredField("mediaControllerCallback");
        callbackField.setAccessible(true);
        Object callback = callbackField.get(player);
        callback.getClass().getMethod("onSnapshotResultClick").invoke(callback);
        Activity album = runner.waitFor(CloudAlbumActivity.class, null);
        assertTrue(String.valueOf(album), album instanceof CloudAlbumActivity);
        runner.waitUntil(() -> ProgramRunner.visibleTexts(album).toString().matches(".*\\b00:0[2-4]\\b.*"));
        // one page, the local tab: the snapshot (no length) and the recording with its length
        assertEquals(1, ((ViewPager) album.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewGroup list = album.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        int snapshots = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View length = list.getChildAt(i).findViewById(R.id.tv_start_time);
            if (length != null && length.getVisibility() != View.VISIBLE) {
                snapshots++;
            }
        }
        assertEquals(1, snapshots);
        assertTrue(ProgramRunner.visibleTexts(album).toString(),
                ProgramRunner.visibleTexts(album).toString().matches(".*\\b00:0[2-4]\\b.*"));
    }

    @Test
    public void aClipThatCannotBeConvertedEndsAsFailed() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        // saved from live view: no recording has played, so there is no section server to convert from
        saveClip(player, bar(player), R.string.ios_save_failed);
    }

    /** Clip, then (past the double-tap time) "save to phone": the toast tells the result, and clip mode ends. */
    private void saveClip(Activity player, View bar, int result) throws Exception {
        bar.findViewById(R.id.tab_clip).performClick();
        runner.follow();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.timeline_select_time).getVisibility());
        Thread.sleep(600);
        bar.findViewById(R.id.save_clip_local_tv).performClick();
        String text = player.getString(result);
        runner.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.findViewById(R.id.timeline_select_time).getVisibility());
    }

    @Test
    public void aClipOfTheCloudRecordingIsSavedToThePhone() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View bar = bar(player);
        playbackSection(bar, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30));
        drag(bar.findViewById(R.id.timeline), 0.2f, 0.8f);
        String cloud = "ipcamera://" + server.getUrl() + "/";
        runner.waitUntil(() -> playing(cloud) != null);
        assertNotNull(playing(cloud));
        // the clip folder is set once a process, so earlier tests' clips may stand there
        File folder = new File(ConfigFileManager.getAppDownloadClipDir());
        List<String> earlier = folder.exists() ? Arrays.asList(folder.list()) : Collections.emptyList();
        saveClip(player, bar, R.string.message_downto_localalbum);
        // the clip (30 s, the span chosen) is an MP4 in the phone's downloads, indexed with its length for the album
        File[] clips = folder.listFiles((dir, name) -> !earlier.contains(name));
        assertEquals(1, clips.length);
        try (Cursor video = player.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DURATION}, MediaStore.Video.Media.DATA + "=?", new String[]{clips[0].getPath()}, null)) {
            assertTrue(video.moveToFirst());
            assertEquals(30000, video.getLong(0));
        }
    }

    /** The stand-in engine of the newest player given the URL's start, once it plays; or null. */
    private static ShadowCMMFMediaPlayer playing(String urlStart) {
        ShadowCMMFMediaPlayer found = null;
        for (ShadowCMMFMediaPlayer engine : ShadowCMMFMediaPlayer.players()) {
            if (engine.source() != null && engine.source().startsWith(urlStart) && engine.playing()) {
                found = engine;
            }
        }
        return found;
    }

    /** Drags the view with a finger from fraction from to fraction to of its width. */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * (from + to) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * to, 10, 0));
    }

    /** Turns the player to playback and waits for the timeline's section at time. */
    private ArchiveRecord playbackSection(View bar, long time) throws Exception {
        bar.findViewById(R.id.btn_select_play_status).performClick();
        runner.follow();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_timeline_area).getVisibility());
        // (the timeline asks again every 15 s when an answer is missing)
        runner.waitUntil(() -> TimelineDataManager.getInstance().findRecSectionByTime(time) != null, 40000);
        ArchiveRecord section = TimelineDataManager.getInstance().findRecSectionByTime(time);
        assertNotNull(section);
        return section;
    }

    @Test
    public void playbackShowsTheCloudTimelineAndPlaysFromTheTimeDraggedTo() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View bar = bar(player);
        // the timeline holds what the cloud recorded (Front Door: all day, in sections of an hour)
        long halfHourAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30);
        ArchiveRecord section = playbackSection(bar, halfHourAgo);
        assertTrue(section.includes(halfHourAgo));
        assertTrue(section.duration() <= TimeUnit.HOURS.toMillis(1));
        assertEquals("sectionC1001A01-" + section.startsAt(), section.getId());

        // dragging the timeline to the right goes back in time; the recording plays from there
        NewTimeline timeline = bar.findViewById(R.id.timeline);
        drag(timeline, 0.2f, 0.8f);
        long chosen = timeline.getCenterTime();
        assertTrue(chosen < System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(20));
        String cloud = "ipcamera://" + server.getUrl() + "/";
        runner.waitUntil(() -> playing(cloud) != null);
        assertNotNull(playing(cloud));
        long playTime = ((CLXPlayerView) player.findViewById(R.id.nhe_player)).getPlayerController().getCurrentTime();
        assertTrue(playTime + " vs " + chosen, Math.abs(playTime - chosen) < TimeUnit.SECONDS.toMillis(10));

        // leaving the screen pauses the recording (it is not stopped), and coming back plays it on
        ShadowCMMFMediaPlayer engine = playing(cloud);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        runner.follow();
        assertFalse(engine.playing());
        assertEquals(CLXPlayer.STATE_PAUSED, ((CLXPlayerView) player.findViewById(R.id.nhe_player)).getPlayerController().getPlayStatus());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        runner.waitUntil(engine::playing);
        assertSame(engine, playing(cloud));
    }

    @Test
    public void aDatePickedForPlaybackPlaysFromTheChosenTime() throws Exception {
        // Front Door records all day but for 20 minutes about 63 hours ago (UTC)
        long gap = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(63);
        gap += TimeUnit.MINUTES.toMillis(30) - Math.floorMod(gap, TimeUnit.HOURS.toMillis(1));
        long hour = TimeUnit.MILLISECONDS.toHours(Math.floorMod(gap, TimeUnit.DAYS.toMillis(1)));
        JsonObject data = cloudData();
        data.getAsJsonArray("recordings").get(0).getAsJsonObject().add("daily", JsonParser.parseString(
                String.format("[[\"00:00\", \"%02d:20\"], [\"%02d:40\", \"24:00\"]]", hour, hour)));
        restartCloud(data, "recording-gap-data.json");
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View bar = bar(player);
        playbackSection(bar, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30));
        // the timeline fetches in parts of 12 hours back from when it started: the sixth part
        // ends about 60 hours ago
        long partEnd = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(60);
        // the middle of that part (not fetched yet), then its last hour (the part is there, only
        // the newer part is fetched)
        pickAndPlay(player, bar, partEnd - TimeUnit.HOURS.toMillis(6));
        pickAndPlay(player, bar, partEnd - TimeUnit.MINUTES.toMillis(30));
        // a part not fetched yet, whose sections the timeline's worker adds late (it is busy)
        Looper worker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("CLTimelineWorker") && thread.isAlive()) {
                worker = ((HandlerThread) thread).getLooper();
            }
        }
        new Handler(worker).post(() -> SystemClock.sleep(3000));
        pickAndPlay(player, bar, partEnd - TimeUnit.HOURS.toMillis(30));
        // a time with no recording
        pick(bar, gap);
        String noVideo = player.getString(R.string.live_no_video_available);
        runner.waitUntil(() -> ProgramRunner.visibleTexts(player).contains(noVideo));
        assertTrue(ProgramRunner.visibleTexts(player).contains(noVideo));
    }

    /** Picks time for playback; the recording plays from there. */
    private void pickAndPlay(Activity player, View bar, long time) throws Exception {
        pick(bar, time);
        String cloud = "ipcamera://" + server.getUrl() + "/";
        CLXPlayerView view = player.findViewById(R.id.nhe_player);
        Callable<Boolean> playsChosen = () -> playing(cloud) != null
                && Math.abs(view.getPlayerController().getCurrentTime() - time) < TimeUnit.SECONDS.toMillis(10);
        runner.waitUntil(playsChosen);
        assertTrue(view.getPlayerController().getCurrentTime() + " vs " + time, playsChosen.call());
        assertFalse(ProgramRunner.visibleTexts(player).contains(player.getString(R.string.live_no_video_available)));
    }

    /** Picks time with the timeline's date picker. */
    private void pick(View bar, long time) {
        bar.findViewById(R.id.timeline_select_time_left).performClick();
        runner.follow();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        int daysBack = today.get(Calendar.DAY_OF_YEAR) - chosen.get(Calendar.DAY_OF_YEAR)
                + (today.get(Calendar.YEAR) > chosen.get(Calendar.YEAR) ? chosen.getActualMaximum(Calendar.DAY_OF_YEAR) : 0);
        // the days run from seven back (Front Door's service days) to today
        ((WheelView) picker.findViewById(R.id.wl_m_d)).setCurrentItem(7 - daysBack);
        ((WheelView) picker.findViewById(R.id.wl_hour)).setCurrentItem(chosen.get(Calendar.HOUR_OF_DAY));
        ((WheelView) picker.findViewById(R.id.wl_minute)).setCurrentItem(chosen.get(Calendar.MINUTE));
        ((WheelView) picker.findViewById(R.id.wl_second)).setCurrentItem(chosen.get(Calendar.SECOND));
        picker.findViewById(R.id.finish_tv).performClick();
    }

    @Test
    public void anOfflineCameraSaysSoAndPlaysNothing() throws Exception {
        Activity home = runner.openStore("Central Store Warehouse  (2)", "Back Gate");
        listItem(home.getWindow().getDecorView(), "Back Gate").performClick();
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        String offline = player.getString(R.string.homepage_camera_list_disconnect);
        runner.waitUntil(() -> bar(player) != null && ProgramRunner.findText(bar(player), offline) != null
                && ProgramRunner.findText(bar(player), offline).isShown());
        assertTrue(ProgramRunner.findText(bar(player), offline).isShown());
        runner.waitUntil(() -> false, 1000);
        assertNull(playing("tcpbuffer://C1002A02?"));
    }

    @Test
    public void aSleepingDoorbellIsWokenAndPlays() throws Exception {
        runner.logIn("demo", "Demo@1234");
        Activity stores = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (2)");
        stores.findViewById(R.id.tv_back_up_level).performClick();
        runner.waitFor(OrgManagerActivity.class, "Harbour Store  (1)");
        ProgramRunner.findText(stores.getWindow().getDecorView(), "Harbour Store  (1)").performClick();
        Activity home = runner.waitFor(MainActivity.class, "Harbour Entrance");
        // the doorbell sleeps: its tile does not call it offline
        assertFalse(ProgramRunner.visibleTexts(home).contains(home.getString(R.string.homepage_camera_list_disconnect)));
        assertFalse(Camera.find("C2001A01").isOnline());

        listItem(home.getWindow().getDecorView(), "Harbour Entrance").performClick();
        runner.waitFor(NHERefactorPlayerActivity.class, null);
        // the player wakes it through the cloud and plays it
        runner.waitUntil(() -> Camera.find("C2001A01").isOnline() && playing("tcpbuffer://C2001A01?") != null);
        assertTrue(Camera.find("C2001A01").isOnline());
        assertNotNull(playing("tcpbuffer://C2001A01?"));
    }

    @Test
    public void aCameraWhoseServiceEndedPlaysLiveButOffersNoCloudPlayback() throws Exception {
        // lee's North Lobby, shared into demo's car park: its cloud service ended
        Activity player = openPlayer("Central Store Car Park  (1)", "North Lobby", "C3001A01");
        assertNotNull(playing("tcpbuffer://C3001A01?"));
        View bar = bar(player);
        assertFalse(bar.findViewById(R.id.btn_select_play_status).isEnabled());
        runner.waitUntil(() -> false, 2000);
        assertTrue(TimelineDataManager.getInstance().getSectionObjects().isEmpty());
    }

    @Test
    public void theSharedCamerasPlayerEndsTheShare() throws Exception {
        Activity player = openPlayer("Central Store Car Park  (1)", "North Lobby", "C3001A01");
        bar(player).findViewById(R.id.ib_share_cancel).performClick();
        runner.follow();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((ThemeAlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitUntil(() -> DeviceManager.getInstance().findDevice("C3001A01") == null);
        assertNull(DeviceManager.getInstance().findDevice("C3001A01"));
        // the cloud no longer holds the share
        String cloud = new String(Files.readAllBytes(new File("target/cloud-state.json").toPath()), StandardCharsets.UTF_8);
        assertFalse(JsonParser.parseString(cloud).getAsJsonObject().getAsJsonArray("shares").toString().contains("C3001A01"));
    }

    @Test
    public void thePtzResetTurnsTheCameraHome() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        assertEquals(30, Camera.find("C1001A01").getPtz()[0]);
        View reset = bar(player).findViewById(R.id.iv_nhe_player_ptz_reset);
        // Front Door turns (PTZ): its player shows the PTZ controls
        assertTrue(reset.isShown());
        reset.performClick();
        runner.waitUntil(() -> Camera.find("C1001A01").getPtz()[0] == 0);
        assertEquals(0, Camera.find("C1001A01").getPtz()[0]);
        assertEquals(0, Camera.find("C1001A01").getPtz()[1]);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aQuickLocationIsSavedWithThePictureOfThePlace() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View bar = bar(player);
        bar.findViewById(R.id.iv_nhe_player_ptz_location).performClick();
        RecyclerView places = bar.findViewById(R.id.rv_ptz_quick_location);
        runner.waitUntil(() -> places.getChildCount() == 1);
        // the add tile takes a picture of the frame and asks for a name
        places.getChildAt(0).performClick();
        runner.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.clip_item_name)).setText("Door");
        name.findViewById(R.id.btn_save).performClick();
        runner.waitUntil(() -> places.getChildCount() == 2);
        // the place's tile shows the picture (stored encrypted), scaled to 320 px wide
        ImageView picture = places.getChildAt(1).findViewById(R.id.iv_quick_location_ptz);
        assertTrue(String.valueOf(picture.getDrawable()), picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void holdingThePtzRockerTurnsTheCameraUntilReleased() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View bar = bar(player);
        View rocker = bar.findViewById(R.id.iv_nhe_player_ptz_rocker);
        assertTrue(rocker.isShown());
        assertEquals(160, rocker.getHeight());
        // a finger on the rocker's middle, held right, then up (the bar is its window's root)
        int[] at = new int[2];
        rocker.getLocationInWindow(at);
        float x = at[0] + 80;
        float y = at[1] + 80;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        runner.waitUntil(() -> Camera.find("C1001A01").getPtz()[0] > 35);
        assertEquals(10, Camera.find("C1001A01").getPtz()[1]);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        runner.waitUntil(() -> Camera.find("C1001A01").getPtz()[1] > 15);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 60, 0));
        runner.waitUntil(() -> false, 300);
        int[] released = Camera.find("C1001A01").getPtz();
        assertTrue(released[0] > 35 && released[1] > 15);
        runner.waitUntil(() -> false, 500);
        // released: the camera stays where it turned to
        assertArrayEquals(released, Camera.find("C1001A01").getPtz());
    }

    @Test
    public void holdingTalkSendsTheMicrophoneToTheCamera() throws Exception {
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        View talk = bar(player).findViewById(R.id.atsv_nhe_player_bar_bottom_talk).findViewById(R.id.iv_simplex_talk_rf);
        assertTrue(talk.isShown() && talk.isEnabled());
        long t = SystemClock.uptimeMillis();
        float x = talk.getWidth() / 2f;
        float y = talk.getHeight() / 2f;
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // held: talk starts after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        runner.waitUntil(() -> Camera.find("C1001A01").getHeard() > 0);
        assertTrue(Camera.find("C1001A01").getHeard() > 0);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        runner.waitUntil(() -> false, 100);
        long heard = Camera.find("C1001A01").getHeard();
        runner.waitUntil(() -> false, 500);
        // released: the camera hears no more
        assertEquals(heard, Camera.find("C1001A01").getHeard());
    }

    @Test
    public void aCameraPlayingBackFromItsSdCardShowsTheCardsSections() throws Exception {
        // Front Door's setting: play back from the SD card (viewTimeline 2), listed by the cloud
        Camera.find("C1001A01").saveSetting("profile/general/viewTimeline", "<viewTimeline><value>2</value></viewTimeline>");
        Activity player = openPlayer(ProgramRunner.thisLevel(3), "Front Door", "C1001A01");
        // the timeline holds what the card recorded (all day, in sections of an hour), asked of the camera
        ArchiveRecord section = playbackSection(bar(player), System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30));
        assertTrue(section.duration() <= TimeUnit.HOURS.toMillis(1));
        assertEquals("sectionsdC1001A01-" + section.startsAt(), section.getId());
    }
}
