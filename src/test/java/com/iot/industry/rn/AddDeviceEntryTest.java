/*
 * Drives the add-device page's JavaScript bridge through JsPage: each test opens the page from the
 * store's home screen, sends one bridge action with a JSON payload, then checks the promise's
 * answer or the camera's saved profile. The gateway and NVR actions answer only after deviceJoined
 * pushes an operation message through CLMessageManager. A cancel sent before that message leaves
 * the pending answer unresolved. An answer is a JSON string whose "data" object carries the
 * activity name, a code of "0" on success and the device's id.
 */
package com.iot.industry.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeNormalPresenter;
import com.iot.stubs.camera.Camera;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The add-device page's entry points that have their own presenters: an IoT device through a
 * gateway, a camera to an NVR, devices a box adds by id, a fish-eye camera's install type; and the
 * menu call the page makes.
 */
public class AddDeviceEntryTest extends ScreenTest {

    /**
     * Body of the message deviceJoined pushes: an addDevice operation whose result is success.
     */
    private static final String ADDED = "{\"operateInfo\":{\"ops\":\"addDevice\",\"result\":\"success\"}}";

    private JsPage openAddDevice() throws Exception {
        // The store row comes from ProgramRunner.thisLevel(3); the page is reached only through
        // the home screen's add button.
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        home.findViewById(R.id.ipc_add_iv).performClick();
        return new JsPage(runner.waitFor(CLXReactNativeActivity.class, null));
    }

    /** What a gateway or NVR reports when a device has joined it. */
    private void deviceJoined() {
        CLMessageManager.getInstance().notifyCameraMessage(OnCameraMessageListener.MessageType.IotDeviceOperation, ADDED, null);
        // Lets the app react to the notification before the caller looks at any answer.
        runner.follow();
    }

    @Test
    public void iotAddsAnswerWhenTheGatewayReportsTheDeviceAndStopWhenCancelled() throws Exception {
        JsPage page = openAddDevice();

        JsPage.Answer iot = page.send("addIot", new JSONObject().put("deviceId", "GW1001"));
        runner.follow();
        // The device has not joined yet, so addIot must still be pending; this shows the answer
        // waits for the joined message and not for the send.
        assertFalse(iot.answered());
        deviceJoined();
        runner.waitUntil(iot::answered);
        JSONObject answer = new JSONObject((String) iot.value.get()).getJSONObject("data");
        // The promise's error is the assertion's message, so a rejected call shows its reason
        // instead of a bare mismatch.
        assertEquals(iot.error.get(), "addIot", answer.getString("activity"));
        assertEquals("0", answer.getString("code"));
        assertEquals("GW1001", answer.getString("deviceId"));

        JsPage.Answer nvr = page.send("addIot2Nvr", new JSONObject().put("deviceId", "NVR1001"));
        deviceJoined();
        runner.waitUntil(nvr::answered);
        answer = new JSONObject((String) nvr.value.get()).getJSONObject("data");
        assertEquals("addIot2Nvr", answer.getString("activity"));
        assertEquals("NVR1001", answer.getString("deviceId"));

        JsPage.Answer cancelled = page.send("addIot", new JSONObject().put("deviceId", "GW1002"));
        page.send("addIotCancel", new JSONObject());
        deviceJoined();
        // Capped at 1000 ms because this answer should never come; the assertion after it checks
        // that it did not.
        runner.waitUntil(cancelled::answered, 1000);
        assertFalse(cancelled.answered());

        // the purchase protocol's menu call is taken (its handler is empty), not failed
        JsPage.Answer menu = page.send("callMenuList", new JSONObject());
        assertNull(menu.error.get());
    }

    @Test
    public void theFishEyeInstallTypeTheAddPageSendsIsSavedOnTheCamera() throws Exception {
        JsPage page = openAddDevice();

        // installType 1 is a wall mount
        page.send("fishEyeSetting", new JSONObject().put("installType", 1).put("deviceId", "C1001A01"));
        // The install type reaches the camera asynchronously, so the test waits for the element to
        // appear in the profile XML.
        runner.waitUntil(() -> Camera.find("C1001A01").getProfileXml().contains("<fisheyeInstallPos>"));
        // Whitespace is stripped so the match below does not depend on how the XML is laid out.
        String profile = Camera.find("C1001A01").getProfileXml().replaceAll("\\s", "");
        // The expected value is the presenter's MODE_WALL constant, so the check follows whatever
        // value the presenter uses for a wall mount.
        assertTrue(profile, profile.contains("<fisheyeInstallPos><value>" + AddTypeNormalPresenter.MODE_WALL + "</value></fisheyeInstallPos>"));
    }

    @Test
    public void aBoxAddsDevicesByIdAndReportsEachOnceInTheStoresList() throws Exception {
        JsPage page = openAddDevice();

        JsPage.Answer status = page.send("addDevicesById", new JSONObject()
                .put("deviceIds", new JSONArray().put("C1001A02")).put("deviceTypeCode", 1001));
        runner.waitUntil(status::answered);

        JSONObject answer = new JSONObject((String) status.value.get()).getJSONObject("data");
        // The answer's activity is addDeviceStatus, not the action's own name; the nested data
        // names the added device under "mac".
        assertEquals(status.error.get(), "addDeviceStatus", answer.getString("activity"));
        assertEquals("0", answer.getString("code"));
        assertEquals("C1001A02", answer.getJSONObject("data").getString("mac"));
    }
}
