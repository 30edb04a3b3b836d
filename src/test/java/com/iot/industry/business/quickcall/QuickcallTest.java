/*
 * Exercises the doorbell quick call through QuickcallManager, with the test handing over the call
 * data that a push would carry. Each test first brings the app to a state: suspended after logging
 * out, suspended after ten seconds in the background, or in the foreground. It then starts a call
 * and watches the manager's ringtone, the shadow vibrator and the call's flags. A suspended app
 * keeps exactly one call that either ends cancelled when its notification opens the launcher, or
 * ends timed out. A foreground app keeps no call at all.
 */
package com.iot.industry.business.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.ui.splash.SplashActivity;
import com.privivel.delegate.manager.ApplicationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The doorbell quick call: its push handler (not in the tree; the test plays it) starts the call
 * while the app is suspended in the background; it rings and vibrates until its notification is
 * opened or it times out.
 */
public class QuickcallTest extends ScreenTest {

    /**
     * JUnit makes a new test instance per test, so each test reads the vibrator of its own
     * application.
     */
    private final ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));

    @Before
    public void thePhoneCanRing() {
        // the host's media player plays only what it is told of: the call's res/raw/cam_call.wav;
        // the phone's ring volume is up
        Context app = RuntimeEnvironment.getApplication();
        // MediaInfo(2000, 0) describes a 2000 ms sound with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.cam_call)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** The call the push handler hands over: camera, time of the call and its timeout in seconds. */
    private static Map<String, String> call(String deviceId, long time, int timeout) {
        // Every value is a string; time is in milliseconds since the epoch and callTimeout in
        // seconds.
        Map<String, String> data = new HashMap<>();
        data.put("DeviceID", deviceId);
        data.put("msgDateTime", String.valueOf(time));
        data.put("callTimeout", String.valueOf(timeout));
        return data;
    }

    /** The only call QuickcallManager keeps. */
    private static QuickcallMessage theCall() {
        Map<QuickcallMessage, QuickcallTask> calls = QuickcallManager.getInstance().getTaskMap();
        // Exactly one call must be kept, which relies on each test starting in a new process with
        // an empty map.
        assertEquals(1, calls.size());
        return calls.keySet().iterator().next();
    }

    private static boolean ringing() throws ReflectiveOperationException {
        Field ringtone = QuickcallManager.class.getDeclaredField("mRingtone");
        ringtone.setAccessible(true);
        Ringtone playing = (Ringtone) ringtone.get(QuickcallManager.getInstance());
        // A null ringtone, as before any call has rung, counts as not ringing.
        return playing != null && playing.isPlaying();
    }

    @Test
    public void aCallRingsUntilItsNotificationIsOpenedWhichOpensTheDoorbell() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        // once the favourites tab has its list, back asks whether to exit; exit logs out and closes the app
        runner.waitUntil(() -> ProgramRunner.findText(ProgramRunner.homePage(home, 1).getView(), "Front Door") != null);
        // Only the key-down event is dispatched, and that is enough for the exit dialog to show.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ProgramRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.homepage_exit_ed)).performClick();
        runner.closeFinished();
        // Logging out and closing every activity leaves the app suspended, the state the call
        // needs.
        assertTrue(ApplicationManager.getInstance().isAppSuspended());

        QuickcallManager.getInstance().startCall("Front Door is calling", call("C1001A01", System.currentTimeMillis(), 30));
        // follow lets the call's start run on the looper and returns whatever came to the front.
        runner.follow();

        assertTrue(ringing());
        assertTrue(vibrator.isVibrating());
        // While it rings, the call is neither cancelled nor timed out.
        assertFalse(theCall().isCancelled());

        // the call's notification opens the launcher with the calling camera
        runner.launch(SplashActivity.class, new Intent().putExtra(".src", "C1001A01").putExtra(".startresult", 1)
                .putExtra(".UpnsRingCallType", "cam_call"));
        // The vibration stopping marks that the call has ended.
        runner.waitUntil(() -> !vibrator.isVibrating());

        // Cancelled without a timeout marks the notification ending, as opposed to the timeout
        // ending in the next test.
        assertTrue(theCall().isCancelled());
        assertFalse(theCall().isCallTimeout());
        assertFalse(ringing());
        assertFalse(vibrator.isVibrating());
        // the saved login goes on to the doorbell's wake-up
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        assertTrue(player + " " + ProgramRunner.visibleTexts(player), player instanceof NHERefactorPlayerActivity);
        assertEquals("C1001A01", player.getIntent().getStringExtra(".src"));
        assertTrue(player.getIntent().getBooleanExtra(".OpenDoorbellWakeup", false));
    }

    @Test
    public void aCallThatNobodyAnswersTimesOutAndStopsRinging() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        // Home: the app is suspended 10 s after it went to the background
        runner.pressHome();
        // The looper's clock is advanced 10 s so the suspension runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ApplicationManager.getInstance().isAppSuspended());

        // a call of 30 s that began 29 s ago
        QuickcallManager.getInstance().startCall("Front Door is calling", call("C1001A01", System.currentTimeMillis() - 29000, 30));
        runner.follow();
        assertTrue(ringing());
        assertTrue(vibrator.isVibrating());

        runner.waitUntil(() -> theCall().isCallTimeout(), 5000);

        assertTrue(theCall().isCallTimeout());
        assertFalse(theCall().isCancelled());
        assertFalse(ringing());
        // The timeout stops both the ring and the vibration, as opening the notification does.
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void aCallWhileTheAppIsInTheForegroundIsDropped() throws Exception {
        // The launcher brings the app to the foreground, and it is not suspended.
        runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

        QuickcallManager.getInstance().startCall("Front Door is calling", call("C1001A01", System.currentTimeMillis(), 30));
        // One second of looper time lets the manager handle the call before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(QuickcallManager.getInstance().getTaskMap().isEmpty());
        assertFalse(vibrator.isVibrating());
    }
}
