/*
 * Opens a store's home screen, reaches a camera's settings page through its tile and drives the
 * page's bridge messages with JsPage. The test then checks the result on the Camera object, on the
 * home tiles or in the page's answers. The home field is shared state: each test sets it first,
 * because tile, openSettings and powerIcon all search its views. call waits for a promise and
 * returns its value as a string, and currentSetting builds on call to read the profile XML. Some
 * results reach the page as events instead of answers; sdCardEvent recovers those from
 * Robolectric's log.
 */
package com.iot.industry.rn;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.iot.common.common.Common;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.bradevio.clsdk.session.WebsocketSession;
import com.iot.stubs.camera.Camera;
import com.iot.stubs.host.ShadowTCPBufferProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera's settings page (the tile's settings button), played as its JavaScript would, and the
 * tile's power toggle: the camera stand-in and the cloud replacement do the work.
 */
public class DeviceSettingsTest extends ScreenTest {

    /**
     * Home screen opened at the start of each test; tile and powerIcon read from it, so it must be
     * set before either runs.
     */
    private Activity home;

    private View tile(String name) {
        // Gives null when no item shows the name, which the rename test uses to see the old name
        // gone.
        return listItem(home.getWindow().getDecorView(), name);
    }

    /** Opens the settings page of the camera's tile. */
    private Activity openSettings(String name) throws InterruptedException {
        tile(name).findViewById(R.id.tab_setting_iv).performClick();
        return runner.waitFor(CLXReactNativeActivity.class, null);
    }

    /** Sends the page's message as its JavaScript would; returns what the promise got. */
    private String call(Activity page, String action, String data) throws Exception {
        JsPage.Answer answer = send(page, action, data);
        runner.waitUntil(answer::answered);
        // String.valueOf turns a null value into the text "null" rather than throwing.
        return String.valueOf(answer.value.get());
    }

    /** Sends the page's message as its JavaScript would. */
    private static JsPage.Answer send(Activity page, String action, String data) throws Exception {
        // A fresh JsPage wraps the activity for every message, so nothing is carried between
        // sends.
        return new JsPage(page).send(action, new JSONObject(data));
    }

    /** The profile XML that the page's getCurrentSetting gets. */
    private String currentSetting(Activity page) throws Exception {
        // The promise's value is a JSON string; its "data" object holds the code and a nested data
        // object with the xml.
        JSONObject answer = new JSONObject(call(page, "getCurrentSetting", "{}")).getJSONObject("data");
        assertEquals(answer.toString(), "0", answer.getString("code"));
        // Uri.decode runs twice, so the checks below see the XML with two layers of
        // percent-encoding removed.
        return Uri.decode(Uri.decode(answer.getJSONObject("data").getString("xml")));
    }

    private int powerIcon(String name) {
        // Robolectric's shadow reports the resource id the drawable was built from, which the
        // tests compare with R.drawable constants.
        return shadowOf(((ImageView) tile(name).findViewById(R.id.tab_close_iv)).getDrawable()).getCreatedFromResId();
    }

    private boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null before any dialog exists, hence the null check.
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void thePowerToggleSwitchesTheCameraAndTheSettingsPageReadsWhatWasSaved() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // the command session got its relay from the cloud
        runner.waitUntil(() -> String.valueOf(ShadowTCPBufferProxy.relayOf(WebsocketSession.getInstance().getHandle())).contains("127.0.0.1"));
        // Asserted again after the wait, so a wait that ends without the relay fails the test
        // here.
        assertTrue(String.valueOf(ShadowTCPBufferProxy.relayOf(WebsocketSession.getInstance().getHandle())).contains("127.0.0.1"));
        Activity settings = openSettings("Front Door");
        String xml = currentSetting(settings);
        assertTrue(xml, xml.contains("<title>") && xml.contains("Front Door"));
        assertTrue(xml, xml.contains("<status>") && xml.contains("<value>On</value>"));
        settings.finish();
        // Lets the settings page close and the home screen resume before its tile is used again.
        runner.follow();

        // the home screen's first favourites list is in: asked for before the camera turns off, it
        // would set the tile back to on if it came after the camera's report
        Fragment favourites = ProgramRunner.homePage(home, 1);
        // Waits for the favourites page of the home screen to list the camera, the order the
        // comment above requires.
        runner.waitUntil(() -> ProgramRunner.findText(favourites.getView(), "Front Door") != null);
        tile("Front Door").findViewById(R.id.tab_close_iv).performClick();
        // The toggle shows a progress dialog at once; it closes when the camera's answer is
        // handled.
        assertTrue(progressShowing());
        runner.waitUntil(() -> !progressShowing());
        assertFalse(progressShowing());
        assertEquals("OffByManual", Camera.find("C1001A01").getPower());
        // the camera tells the app it is off: the tile's power button shows it
        runner.waitUntil(() -> powerIcon("Front Door") == R.drawable.img_close_org);
        assertEquals(R.drawable.img_close_org, powerIcon("Front Door"));

        // Reopening the page reads the profile anew, so the saved power state must show in fresh
        // XML.
        xml = currentSetting(openSettings("Front Door"));
        assertTrue(xml, xml.contains("OffByManual"));
    }

    @Test
    public void theSettingsPageRebootsTheCameraAndANewNameShowsOnItsTile() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        Activity settings = openSettings("Front Door");
        // getPageParams nests its fields under data.data.
        JSONObject params = new JSONObject(call(settings, "getPageParams", "{}")).getJSONObject("data").getJSONObject("data");
        assertEquals("C1001A01", params.getString("deviceId"));
        assertEquals("Front Door", params.getString("cameraName"));

        // the page is told to reload (an event) once the camera restarted
        send(settings, "rebootDevice", "{}");
        // rebootDevice is sent without waiting for an answer; the camera's reboot count reaching 1
        // is what the test waits on.
        runner.waitUntil(() -> Camera.find("C1001A01").getReboots() == 1);
        assertEquals(1, Camera.find("C1001A01").getReboots());

        JSONObject renamed = new JSONObject(call(settings, "setDeviceName", "{\"name\":\"Back Office\"}"));
        // The rename's code sits at data.code; "0" means it was accepted.
        assertEquals(renamed.toString(), "0", renamed.getJSONObject("data").getString("code"));
        settings.finish();
        // Both names are checked together because the home list changes after the settings page
        // closes.
        runner.waitUntil(() -> tile("Back Office") != null && tile("Front Door") == null);
        // The message lists the visible texts, to show what the home screen had instead.
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), tile("Back Office"));
        assertEquals(null, tile("Front Door"));
    }

    @Test
    public void aFirmwareUpdateFromTheTileGetsTheCamerasAnswer() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        String update = home.getString(R.string.homepage_dialog_update_this_device);
        // The update label is read from the app's strings and awaited on Cash Desk's tile before
        // it is tapped.
        runner.waitUntil(() -> ProgramRunner.findText(tile("Cash Desk"), update) != null);

        // Cash Desk runs 2.1.0: the camera takes the update command, downloads and runs 2.3.0
        ProgramRunner.findText(tile("Cash Desk"), update).performClick();
        // The constant comes first, so a null firmware value does not throw.
        runner.waitUntil(() -> "2.3.0".equals(Camera.find("C1001A02").getFirmware()));
        assertEquals("2.3.0", Camera.find("C1001A02").getFirmware());
    }

    @Test
    public void aPowerToggleThatTheCloudDoesNotAnswerEndsAsFailed() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // Collects every SAVESETTINGCOMPLETED broadcast; a list rather than a flag lets the test
        // check that exactly one arrived.
        List<Intent> ended = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended.add(intent);
            }
        }, new IntentFilter(Common.SAVESETTINGCOMPLETED));
        // With the server stopped, the toggle gets no answer from the cloud.
        server.stop();
        tile("Front Door").findViewById(R.id.tab_close_iv).performClick();
        runner.waitUntil(() -> !ended.isEmpty());
        assertEquals(1, ended.size());
        // Defaulting to true means a broadcast without OPERATIONRESULT fails this assertion
        // instead of passing it.
        assertFalse(ended.get(0).getBooleanExtra(Common.OPERATIONRESULT, true));
    }

    @Test
    public void anOfflineCameraIsNotSwitchedOffUntilItComesOnline() throws Exception {
        home = runner.openStore("Central Store Warehouse  (2)", "Back Gate");
        String offline = home.getString(R.string.homepage_camera_list_disconnect);
        // Back Gate starts offline, so its tile shows the disconnected text before the toggle.
        assertTrue(ProgramRunner.findText(tile("Back Gate"), offline).isShown());
        tile("Back Gate").findViewById(R.id.tab_close_iv).performClick();
        assertTrue(progressShowing());
        runner.waitUntil(() -> !progressShowing());
        assertFalse(progressShowing());
        assertEquals("On", Camera.find("C1002A02").getPower());
        // The icon stays tab_tool_close rather than the img_close_org shown for a camera switched
        // off.
        assertEquals(R.drawable.tab_tool_close, powerIcon("Back Gate"));

        // Putting the camera online should clear the disconnected text from its tile.
        Camera.find("C1002A02").setOnline(true);
        runner.waitUntil(() -> !ProgramRunner.findText(tile("Back Gate"), offline).isShown());
        assertFalse(ProgramRunner.findText(tile("Back Gate"), offline).isShown());
    }

    @Test
    public void theSettingsPageReadsTheSdCardOfTheCamera() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // the answer goes to the page as an event: {"message": {"data": {"activity": "sdCardStatus", ...}}}
        send(openSettings("Front Door"), "sdCardStatus", "{}");
        // sdCardEvent rereads the whole log on each call, so the wait sees the event once it is
        // logged.
        runner.waitUntil(() -> sdCardEvent() != null);
        JSONObject status = sdCardEvent();
        assertNotNull(status);
        assertEquals(status.toString(), "0", status.getString("code"));
        // The sizes arrive as strings, not numbers.
        assertEquals("32000000000", status.getJSONObject("data").getString("totalSize"));
        assertEquals("12000000000", status.getJSONObject("data").getString("freeSize"));
    }

    /** The data of the last sdCardStatus event sent to the page, or null. */
    private static JSONObject sdCardEvent() throws Exception {
        // Every matching line overwrites found, so the newest sdCardStatus event wins.
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactApplicationContext")) {
            int start = item.msg.indexOf('{');
            // Text before the first brace is the log line's prefix; a line with no brace gives
            // null and is skipped.
            JSONObject data = start < 0 ? null : new JSONObject(item.msg.substring(start)).getJSONObject("message").getJSONObject("data");
            // optString gives an empty string when activity is missing, so those events do not
            // match.
            if (data != null && "sdCardStatus".equals(data.optString("activity"))) {
                found = data;
            }
        }
        return found;
    }
}
