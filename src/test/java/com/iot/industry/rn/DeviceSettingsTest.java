package com.iot.industry.rn;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.stubs.camera.Camera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dalrenor.reactnative.ReactNativeJavascriptBridge;

/**
 * A camera's settings page (the tile's settings button), played as its JavaScript would, and the
 * tile's power toggle: the camera stand-in and the cloud replacement do the work.
 */
public class DeviceSettingsTest extends ScreenTest {

    private Activity home;

    private View tile(String name) {
        return listItem(home.getWindow().getDecorView(), name);
    }

    /** Opens the settings page of the camera's tile. */
    private Activity openSettings(String name) throws InterruptedException {
        tile(name).findViewById(R.id.tab_setting_iv).performClick();
        return runner.waitFor(CLXReactNativeActivity.class, null);
    }

    /** Sends the page's message as its JavaScript would; returns what the promise got. */
    private String call(Activity page, String action, String data) throws Exception {
        ReactNativeJavascriptBridge js = new ReactNativeJavascriptBridge(new ReactApplicationContext(page.getApplication()),
                ((CLXReactNativeActivity) page).getBridge());
        String[] answer = new String[1];
        js.receiveMessageFromJSToNative("{\"action\":\"" + action + "\",\"data\":" + data + "}", new Promise() {
            @Override
            public void resolve(Object value) {
                answer[0] = String.valueOf(value);
            }

            @Override
            public void reject(String code, String message) {
                answer[0] = "rejected " + code + " " + message;
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                reject(code, message);
            }
        });
        runner.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** The profile XML that the page's getCurrentSetting gets. */
    private String currentSetting(Activity page) throws Exception {
        JSONObject answer = new JSONObject(call(page, "getCurrentSetting", "{}")).getJSONObject("data");
        assertEquals(answer.toString(), "0", answer.getString("code"));
        return Uri.decode(Uri.decode(answer.getJSONObject("data").getString("xml")));
    }

    private int powerIcon(String name) {
        return shadowOf(((ImageView) tile(name).findViewById(R.id.tab_close_iv)).getDrawable()).getCreatedFromResId();
    }

    private boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void thePowerToggleSwitchesTheCameraAndTheSettingsPageReadsWhatWasSaved() throws Exception {
        home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        Activity settings = openSettings("Front Door");
        String xml = currentSetting(settings);
        assertTrue(xml, xml.contains("<title>") && xml.contains("Front Door"));
        assertTrue(xml, xml.contains("<status>") && xml.contains("<value>On</value>"));
        settings.finish();
        runner.follow();

        tile("Front Door").findViewById(R.id.tab_close_iv).performClick();
        assertTrue(progressShowing());
        runner.waitUntil(() -> !progressShowing());
        assertFalse(progressShowing());
        assertEquals("OffByManual", Camera.find("C1001A01").getPower());
        // the camera tells the app it is off: the tile's power button shows it
        runner.waitUntil(() -> powerIcon("Front Door") == R.drawable.img_close_org);
        assertEquals(R.drawable.img_close_org, powerIcon("Front Door"));

        xml = currentSetting(openSettings("Front Door"));
        assertTrue(xml, xml.contains("OffByManual"));
    }
}
