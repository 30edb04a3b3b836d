/*
 * Drives the app's push handling end to end. One test sends the push service's token and message
 * broadcasts and checks that the app relays them as local broadcasts. The other tests launch
 * HWPushActivity with a notification's extras and check which screen ends up on top and which
 * extras it carries. loggedInBefore leaves a logged-in account and a fresh runner, so a tap can be
 * tried from a cold start; the "while the app runs" tests open the store in the same process
 * instead. The runner and server come from ScreenTest and are shared by every step here.
 */
package com.iot.industry.module.upns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hms.agent.HwCommon;
import com.huawei.android.hms.agent.HwPushManager;
import com.huawei.hms.support.api.push.PushReceiver;
import com.iot.industry.ProgramRunner;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.ui.splash.SplashActivity;
import com.melvirex.iot.HWPushActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Huawei push: what the push service delivers (its broadcasts to the app's receiver, and the
 * notification the person taps, which opens HWPushActivity with the message's extras).
 */
public class PushTest extends ScreenTest {

    /**
     * The event start time sent as ".EventStartTime"; the player tests compare the extra they get
     * against this same constant, so only equality matters, not the value.
     */
    private static final long EVENT_TIME = 1767225600000L;

    /**
     * Logs demo in, picks Central Store and ends the process once the favourites tab has its list:
     * the next start logs in by itself and opens the home screen.
     */
    private void loggedInBefore() throws Exception {
        // The assert message carries the screen and its visible texts, so a failure shows where
        // the login ended instead of just "false".
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        // The process is ended only after the favourites list has loaded, so the state the next
        // start reads is already written; ending sooner could leave the next start on another
        // screen.
        runner.waitUntil(() -> ProgramRunner.findText(ProgramRunner.homePage(home, 1).getView(), "Front Door") != null);
        // The old runner belongs to the ended process, so a new one replaces it and every later
        // call in the test goes through the new one.
        ProgramRunner.endProcess();
        runner = new ProgramRunner();
    }

    /** The person taps a push notification with the message's extras; returns the screen on top. */
    private Activity tapNotification(Intent extras, Class<? extends Activity> screen) throws Exception {
        // The tap is played by launching HWPushActivity directly with the extras; the result is
        // whichever screen of the given class waitFor finds on top afterwards.
        runner.launch(HWPushActivity.class, extras);
        return runner.waitFor(screen, null);
    }

    private static Intent event(String src) {
        // ".src" names the camera and ".startresult" is set to 1; callers can chain more extras
        // because putExtra returns the same Intent.
        return new Intent().putExtra(".src", src).putExtra(".startresult", 1).putExtra(".EventStartTime", EVENT_TIME);
    }

    @Test
    public void aTokenAndAMessageFromThePushServiceReachTheAppsLocalBroadcasts() throws Exception {
        // The splash screen is started first so the application and its receivers exist before any
        // broadcast is sent.
        runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        // One filter covers both local actions the app emits, the token one and "PUSH_NOTIFY", so
        // the list records them in the order they arrive.
        IntentFilter filter = new IntentFilter(HwCommon.PUSH_TOKEN_HUAWEI);
        filter.addAction("PUSH_NOTIFY");
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);

        // setPackage makes the broadcast explicit to this app's receiver; the token travels under
        // "device_token".
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName()).putExtra("device_token", "hw-token-1"));
        // The message body goes as UTF-8 bytes under "msg_data"; the last assertion expects the
        // same text back as a string extra.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg_data", "{\"DeviceID\":\"C1001A01\"}".getBytes(StandardCharsets.UTF_8)));
        // follow runs the queued work so both broadcasts are handled before anything is checked.
        runner.follow();

        assertEquals("hw-token-1", HwPushManager.getToken());
        // Exactly two intents, token first and message second, which matches the order they were
        // sent.
        assertEquals(2, heard.size());
        assertEquals(HwCommon.PUSH_TOKEN_HUAWEI, heard.get(0).getAction());
        assertEquals("PUSH_NOTIFY", heard.get(1).getAction());
        assertEquals("{\"DeviceID\":\"C1001A01\"}", heard.get(1).getStringExtra("PUSH_NOTIFY_JSON_STRING"));
    }

    @Test
    public void anEventNotificationOpensThePlayerAtTheEventFromAColdStart() throws Exception {
        // Starts from a cold process: the tap has to bring up the app and reach the player without
        // a home screen already open.
        loggedInBefore();

        Activity player = tapNotification(event("C1001A01"), NHERefactorPlayerActivity.class);

        assertTrue(player + " " + ProgramRunner.visibleTexts(player), player instanceof NHERefactorPlayerActivity);
        assertEquals("C1001A01", player.getIntent().getStringExtra(".src"));
        // The default of -1 makes a missing extra fail instead of matching by chance.
        assertEquals(EVENT_TIME, player.getIntent().getLongExtra(".EventStartTime", -1));
    }

    @Test
    public void aCallNotificationOpensTheDoorbellWakeUpWhileTheAppRuns() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);

        // Adding ".UpnsRingCallType" "cam_call" turns the event into a call, and the player is
        // then expected to carry ".OpenDoorbellWakeup" as true.
        Activity player = tapNotification(event("C1001A02").putExtra(".UpnsRingCallType", "cam_call"), NHERefactorPlayerActivity.class);

        assertTrue(player + " " + ProgramRunner.visibleTexts(player), player instanceof NHERefactorPlayerActivity);
        assertEquals("C1001A02", player.getIntent().getStringExtra(".src"));
        assertTrue(player.getIntent().getBooleanExtra(".OpenDoorbellWakeup", false));
    }

    @Test
    public void aMessageNotificationOpensItsPageAtTheReplacement() throws Exception {
        loggedInBefore();
        String url = server.getUrl() + "/rn/message/detail";

        // This notification has no ".src", only "COMMON_MSG_URL", and the opened page must carry
        // that URL under "..url".
        Activity page = tapNotification(new Intent().putExtra(".startresult", 1).putExtra("COMMON_MSG_URL", url), BaseH5Activity.class);

        assertTrue(String.valueOf(page), page instanceof BaseH5Activity);
        assertEquals(url, page.getIntent().getStringExtra("..url"));
    }

    @Test
    public void aNotificationOfAGbCameraOpensItsPlayerWhileTheAppRuns() throws Exception {
        // Adds a camera with a long gb-style id to store S1001 in the cloud data and restarts the
        // cloud with it before logging in, so the app knows the device when the notification names
        // it.
        JsonObject data = cloudData();
        JsonObject camera = new JsonObject();
        camera.addProperty("storeId", "S1001");
        camera.addProperty("deviceId", "gb34020000001320000001");
        camera.addProperty("name", "Gate");
        camera.addProperty("model", "IPC-D2");
        camera.addProperty("online", true);
        camera.addProperty("serialNumber", "SN-GB-0001");
        camera.addProperty("createTime", "2026-01-05 09:00:00");
        data.getAsJsonArray("devices").add(camera);
        restartCloud(data, "gb-camera-data.json");
        // Opened with thisLevel(4) here instead of 3, unlike the other tests.
        Activity home = runner.openStore(ProgramRunner.thisLevel(4), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);

        Activity player = tapNotification(event("gb34020000001320000001"), NHERefactorPlayerActivity.class);

        assertTrue(player + " " + ProgramRunner.visibleTexts(player), player instanceof NHERefactorPlayerActivity);
        assertEquals("gb34020000001320000001", player.getIntent().getStringExtra(".src"));
        assertEquals(EVENT_TIME, player.getIntent().getLongExtra(".EventStartTime", -1));
    }
}
