/*
 * Checks camera tiles of the home screen through the runner. Tiles are found by camera name with
 * listItem, and texts on them are checked with shows, which needs them on screen, not merely
 * present. The firmware tests start from homeOfferingCashDeskUpdate. The update test then follows
 * the camera stub (Camera.find) and DeviceManager's record of the camera to the end of the
 * install. The share test reads the intents the tile's buttons start and looks their tokens up
 * among the test server's sessions. The last test drives a MainActivity's lifecycle by hand so a
 * camera report lands before the first layout.
 */
package com.iot.industry.ui.home;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.rn.CLXReactNativeActivity;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.stubs.camera.Camera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A camera tile of the home screen: the firmware update it is offered, taken from the tile to its
 * end, its settings and messages buttons for a camera shared with the account, and a camera's
 * report that reaches a home screen before its tiles are laid out.
 */
public class CameraTileTest extends ScreenTest {

    /** Whether the tile shows the text to a person. */
    private static boolean shows(View tile, String text) {
        // findText gives null when no view has the text. isShown also needs every ancestor to be
        // visible, so text inside a hidden layout counts as not shown.
        TextView view = ProgramRunner.findText(tile, text);
        return view != null && view.isShown();
    }

    /** The home screen of the store with Cash Desk, once Cash Desk's tile offers its firmware update. */
    private Activity homeOfferingCashDeskUpdate() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // Cash Desk runs firmware 2.1.0 of a model whose newest is 2.3.0
        runner.waitUntil(() -> shows(listItem(home.getWindow().getDecorView(), "Cash Desk"),
                home.getString(R.string.homepage_device_newversion)));
        return home;
    }

    @Test
    public void onlyTheCameraWithNewerFirmwareOffersTheUpdateOnItsTile() throws Exception {
        Activity home = homeOfferingCashDeskUpdate();
        View decor = home.getWindow().getDecorView();
        String newVersion = home.getString(R.string.homepage_device_newversion);

        // The visible texts go into the message, so a failure shows what the screen held instead.
        assertTrue(ProgramRunner.visibleTexts(home).toString(), shows(listItem(decor, "Cash Desk"), newVersion));
        assertTrue(shows(listItem(decor, "Cash Desk"), home.getString(R.string.homepage_dialog_update_this_device)));
        // Front Door is in the same store but has no newer firmware, so its tile must not carry
        // the offer.
        assertFalse(shows(listItem(decor, "Front Door"), newVersion));

        // "next time" puts the update off: the tile no longer offers it
        ProgramRunner.findText(listItem(decor, "Cash Desk"), home.getString(R.string.homepage_update_next_time)).performClick();
        // The tile hides the offer after the tap's work runs, so this waits before asserting.
        runner.waitUntil(() -> !shows(listItem(decor, "Cash Desk"), newVersion));
        assertFalse(shows(listItem(decor, "Cash Desk"), newVersion));
    }

    @Test
    public void updateNowShowsTheUpdateUnderWayAndEndsWithTheCameraOnItsNewFirmware() throws Exception {
        Activity home = homeOfferingCashDeskUpdate();
        View decor = home.getWindow().getDecorView();
        // Tapping update on the tile starts the download at once: the downloading text must
        // already show, before any wait.
        ProgramRunner.findText(listItem(decor, "Cash Desk"), home.getString(R.string.homepage_dialog_update_this_device)).performClick();
        assertTrue(ProgramRunner.visibleTexts(home).toString(),
                shows(listItem(decor, "Cash Desk"), home.getString(R.string.homepage_update_downloading)));
        // the camera takes it and is back online: the app holds its new version and the tile offers nothing
        runner.waitUntil(() -> !DeviceManager.getInstance().findDevice("C1001A02").isHaveUpdate()
                && !listItem(decor, "Cash Desk").findViewById(R.id.layStatus).isShown());
        // The camera stub itself now reports 2.3.0, the newest firmware of its model.
        assertEquals("2.3.0", Camera.find("C1001A02").getFirmware());
        assertFalse(DeviceManager.getInstance().findDevice("C1001A02").isHaveUpdate());
        assertFalse(ProgramRunner.visibleTexts(home).toString(),
                listItem(decor, "Cash Desk").findViewById(R.id.layStatus).isShown());
        // and the install's progress estimate ends with it
        runner.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TestUpdate")), 3000);
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TestUpdate")));
    }

    @Test
    public void theSharedCameraOpensSettingsAndMessagesWithAShareToken() throws Exception {
        // lee shares North Lobby into demo's car park store
        Activity home = runner.openStore("Central Store Car Park  (1)", "North Lobby");
        View tile = listItem(home.getWindow().getDecorView(), "North Lobby");
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), tile);

        // The settings icon opens a React Native screen, and its intent names the module and the
        // camera's id.
        tile.findViewById(R.id.tab_setting_iv).performClick();
        Activity settings = runner.waitFor(CLXReactNativeActivity.class, null);
        assertTrue(String.valueOf(settings), settings instanceof CLXReactNativeActivity);
        assertEquals("APP_Setting", settings.getIntent().getStringExtra("MODULE_CODE"));
        assertEquals("C3001A01", settings.getIntent().getStringExtra("INTENT_KEY_PARENT_SRC_ID"));
        // the token is one the cloud gave demo for this camera's share
        JsonObject shareSession = server.session(settings.getIntent().getStringExtra("INTENT_KEY_SHARE_TOKEN"));
        assertNotNull(shareSession);
        assertEquals("share", shareSession.get("kind").getAsString());
        assertEquals("C3001A01", shareSession.get("deviceId").getAsString());

        // Finishing settings and running follow puts the home screen back on top, so the same tile
        // view can be tapped again.
        settings.finish();
        runner.follow();
        tile.findViewById(R.id.tab_msg_iv).performClick();
        Activity messages = runner.waitFor(ContentActivity.class, null);
        assertTrue(String.valueOf(messages), messages instanceof ContentActivity);
        assertEquals(5, messages.getIntent().getIntExtra(".fragmentType", -1));
        // The messages page is a ContentActivity told by its extras which page to show and given
        // the camera's id as its source.
        assertEquals("C3001A01", messages.getIntent().getStringExtra(".src"));
        // the camera now carries a new share token of its own
        String token = DeviceManager.getInstance().findDevice("C3001A01").getToken();
        assertEquals("C3001A01", server.session(token).get("deviceId").getAsString());
    }

    @Test
    public void aCameraReportBeforeTheTilesAreLaidOutLeavesTheHomeScreenStanding() throws Exception {
        Activity first = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // a camera reports while a new home screen is created (a second login): the report runs
        // after its resume, which makes it DeviceManager's listener, and before its first layout
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, first.getIntent())
                .create().start().resume();
        again.get().onLineDevice(DeviceManager.getInstance().findDevice("C1001A02"));
        // visible() attaches the window and lays the tiles out after the report was already
        // handled.
        Activity home = again.visible().get();
        runner.waitUntil(() -> listItem(home.getWindow().getDecorView(), "Cash Desk") != null);
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), listItem(home.getWindow().getDecorView(), "Cash Desk"));
        // Takes the hand-built activity through pause, stop and destroy, so it does not outlive
        // the test.
        again.pause().stop().destroy();
    }
}
