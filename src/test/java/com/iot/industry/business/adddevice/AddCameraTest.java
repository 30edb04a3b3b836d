/*
 * Drives the device-adding page end to end without its JavaScript. Each test opens the page from
 * the home screen and sends the messages the page would send, either through JsPage or through the
 * web view's bridge queue. It waits on the promise-like answers, then checks the cloud replacement
 * and the device tab. An ApCamera bound to the test's server plays the camera: it knows only the
 * shop network's password, records which network it joined and registers with the cloud.
 * Process-wide singletons touched by the page are reset after each test, so no state reaches the
 * next test.
 */
package com.iot.industry.business.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.business.adddevice.utils.CheckIdManager;
import com.iot.industry.business.hybirdbridge.ability.add.AddProxyHandler;
import com.iot.industry.business.hybirdbridge.ability.add.check.BaseCheckPresenter2;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeBasePresenter;
import com.iot.industry.business.hybirdbridge.protocol.HyBirdBridgeIml;
import com.iot.industry.rn.CLXReactNativeActivity;
import com.iot.industry.rn.JsPage;
import com.iot.industry.rn.JsPage.Answer;
import com.iot.industry.uitls.qrcode.camera.tools.CLCameraManager;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.industry.ui.home.MainActivity;
import com.iot.stubs.camera.ApCamera;
import com.v2.nhe.ap.APManager;
import com.v2.nhe.lan.CLXLanDeviceManager;

import dalrenor.web.webviewjavascriptbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adding a camera from the device tab's "+" (the add page, whose JavaScript is not in the tree:
 * the test sends what it would send) in AP mode, by SmartLink, by a QR code, a wired camera by its
 * scanned code, and a doorbell from a web page: each way ends with the camera in the store at the
 * cloud and on the device tab.
 */
public class AddCameraTest extends ScreenTest {

    /**
     * The %s is the password; with the SSID the camera is created with, "shop-pass-1" is accepted
     * and any other password is refused.
     */
    private static final String WIFI = "{\"ssid\":\"Shop-WiFi\",\"password\":\"%s\",\"mode\":2}";

    private ApCamera camera;

    @Before
    public void cameraOnThisMachine() {
        // the camera's access point is reached on this machine
        System.setProperty(APManager.BROADCAST_SETTING, "127.0.0.1");
        System.setProperty(CLXLanDeviceManager.CAMERA_ADDRESS_SETTING, "127.0.0.1");
        // The camera's id 00C0FFEE0001 is what the assertions look up at the cloud as
        // "xxxxS_00C0FFEE0001", and model IPC-D2 with its last four digits gives the tab name
        // "IPC-D2 0001".
        camera = new ApCamera(server, "00C0FFEE0001", "IPC-D2", Collections.singletonMap("Shop-WiFi", "shop-pass-1"));
        // the phone has a back camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing in Robolectric, so the scanner in showToPhoneCamera
        // can open a camera instance.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void stopCamera() throws ReflectiveOperationException {
        camera.stop();
        // the check id and the screen that hears of device list changes belong to the process,
        // which ends with the test (a list refresh still under way must reach no screen)
        DeviceManager.getInstance().setListener(null);
        // Clears the static instance through reflection, so the old instance and its check id are
        // not seen by the next test's openAddPage.
        Field checkIds = CheckIdManager.class.getDeclaredField("mIns");
        checkIds.setAccessible(true);
        checkIds.set(null, null);
    }

    /** Sends the page's message {action, data} as its JavaScript would; waits for the answer. */
    private String send(Activity page, String action, String data, long millis) throws Exception {
        // millis bounds the wait; the result is the answer's value or its rejection code as text.
        return await(post(page, action, data), millis);
    }

    /** Sends the page's message {action, data} as its JavaScript would. */
    private static Answer post(Activity page, String action, String data) throws Exception {
        // A malformed data string fails here with a JSONException, before anything reaches the
        // page.
        return new JsPage(page).send(action, new JSONObject(data));
    }

    /** What the promise got: its value, or the code it was rejected with. */
    private String await(Answer answer, long millis) throws Exception {
        runner.waitUntil(answer::answered, millis);
        // The value wins when set; otherwise the rejection code is returned, which is null if
        // neither arrived, and code() then fails on it.
        return answer.value.get() != null ? String.valueOf(answer.value.get()) : answer.error.get();
    }

    /** The code of the page's answer (data.code). */
    private static String code(String answer) throws Exception {
        assertNotNull(answer);
        // For example, {"data":{"code":0}} yields "0"; an answer without a code yields "" through
        // optString.
        return new JSONObject(answer).getJSONObject("data").optString("code");
    }

    /** The add page, opened with the device tab's "+". */
    private Activity openAddPage() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        home.findViewById(R.id.ipc_add_iv).performClick();
        Activity page = runner.waitFor(CLXReactNativeActivity.class, null);
        // On failure the message names the activity that came up instead.
        assertTrue(String.valueOf(page), page instanceof CLXReactNativeActivity);
        // the page asks the cloud for a check id as it opens
        runner.waitUntil(() -> !CheckIdManager.getInstance().getCheckId().isEmpty());
        return page;
    }

    /** The store the cloud keeps the device in, or null. */
    private String storeAtCloud(String deviceId) {
        JsonObject device = server.device(deviceId);
        // Null when the cloud has no such device; a known device is expected to carry storeId.
        return device == null ? null : device.get("storeId").getAsString();
    }

    /** Closes the add page; the device tab's list, scrolled to its end, shows the camera. */
    private void assertOnDeviceTab(Activity page, String name) throws Exception {
        page.finish();
        Activity home = runner.waitFor(MainActivity.class, null);
        // the home screen comes to the front again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // Page 0 of the home screen is the device tab; its first shown RecyclerView is the device
        // list.
        RecyclerView list = find(ProgramRunner.homePage(home, 0).getView(), RecyclerView.class);
        runner.waitUntil(() -> {
            // Scrolling on every round matters because RecyclerView binds only the rows in view,
            // and listItem finds only bound rows; items may still arrive while the list refreshes.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return ProgramRunner.listItem(list, name) != null;
        });
        // The failure message lists the home screen's visible texts.
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), ProgramRunner.listItem(list, name));
    }

    @Test
    public void apModeJoinsTheCameraToTheShopWiFiAndTheStore() throws Exception {
        camera.apMode();
        Activity page = openAddPage();
        // the page first measures the way to the cloud (its server time); the phone's scan finds no network
        shadowOf((WifiManager) page.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        String network = send(page, "checkNetworkStatus", "{}", 20000);
        // The status sits two levels down, under data.data, and "1" means the page reached the
        // cloud.
        assertEquals(network, "1", new JSONObject(network).getJSONObject("data").getJSONObject("data").optString("connectServerStatus"));
        String list = send(page, "getWIFIList", "{}", 20000);
        assertTrue(list, list.contains("Shop-WiFi"));

        // The add ways used in this class are 1 for SmartLink, 2 for AP, 3 for the QR code and 4
        // for wired.
        joinsTheShopWiFiAndTheStore(page, "addDeviceByApLink", 2);
    }

    @Test
    public void aWrongWiFiPasswordIsRefusedByTheCamera() throws Exception {
        camera.apMode();
        Activity page = openAddPage();
        send(page, "getWIFIList", "{}", 20000);
        String added = send(page, "addDeviceByApLink", "{\"addWayCode\":2,\"deviceTypeCode\":99,\"wifi\":"
                + String.format(WIFI, "wrong-pass") + "}", 20000);
        // The camera's refusal code reaches the page unchanged as data.code.
        assertEquals(added, String.valueOf(ApCamera.WRONG_PASSWORD), code(added));
        // Nothing is joined at the camera and nothing is registered at the cloud.
        assertNull(camera.joined());
        assertNull(storeAtCloud("xxxxS_00C0FFEE0001"));
        endCameraCheck(page);
    }

    /**
     * The add page leaves its camera check polling the cloud (up to 2 minutes) after an error; the
     * process, which ends with the test, ends it on a device.
     */
    private static void endCameraCheck(Activity page) throws ReflectiveOperationException {
        // The chain is the activity's bridge, then its add presenter, which is a
        // java.lang.reflect.Proxy. Behind it is the handler's sdkList of presenters, each with an
        // optional check presenter. getInvocationHandler throws IllegalArgumentException if the
        // object is not a proxy.
        Object bridge = field(page, CLXReactNativeActivity.class, "hyBirdBridgeIml");
        Object adds = field(bridge, HyBirdBridgeIml.class, "mAddProtocolPresenter");
        for (Object presenter : (List<?>) field(Proxy.getInvocationHandler(adds), AddProxyHandler.class, "sdkList")) {
            BaseCheckPresenter2 check = (BaseCheckPresenter2) field(presenter, AddTypeBasePresenter.class, "mCheckPresenter");
            // Presenters whose check never started hold null and are skipped.
            if (check != null) {
                check.destroy();
            }
        }
    }

    private static Object field(Object object, Class<?> type, String name) throws ReflectiveOperationException {
        // The field is looked up on the declaring type rather than on object.getClass(), because
        // getDeclaredField does not find private fields of a superclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void smartLinkSendsTheWiFiToTheCameraWhichJoinsTheStore() throws Exception {
        Activity page = openAddPage();
        joinsTheShopWiFiAndTheStore(page, "addDeviceByRadio", 1);
    }

    /** The page's add message (action, addWayCode) with the shop's Wi-Fi: the camera joins it and the store. */
    private void joinsTheShopWiFiAndTheStore(Activity page, String action, int addWayCode) throws Exception {
        // The long wait covers the camera joining the network and the cloud binding it to the
        // store.
        String added = send(page, action, "{\"addWayCode\":" + addWayCode + ",\"deviceTypeCode\":99,\"wifi\":"
                + String.format(WIFI, "shop-pass-1") + "}", 60000);
        assertEquals(added, "0", code(added));
        assertEquals("Shop-WiFi", camera.joined());
        assertEquals("S1001", storeAtCloud("xxxxS_00C0FFEE0001"));
        assertOnDeviceTab(page, "IPC-D2 0001");
    }

    @Test
    public void theCameraScansTheQrCodeThePageShowsAndJoinsTheStore() throws Exception {
        Activity page = openAddPage();
        // The answer carries data.data.qrcodeStr, an array of URL-encoded strings; Uri.decode
        // restores each one before the camera scans it.
        JSONObject shown = new JSONObject(send(page, "getQrcodeStr", "{\"wifi\":" + String.format(WIFI, "shop-pass-1") + "}", 20000));
        JSONArray codes = shown.getJSONObject("data").getJSONObject("data").getJSONArray("qrcodeStr");
        // The add is posted without waiting, because its answer only comes after the camera has
        // scanned every code and registered.
        Answer added = post(page, "addDeviceByScan", "{\"addWayCode\":3,\"deviceTypeCode\":99}");
        for (int i = 0; i < codes.length(); i++) {
            camera.scan(Uri.decode(codes.getString(i)));
        }
        assertEquals("0", code(await(added, 60000)));
        assertEquals("S1001", storeAtCloud("xxxxS_00C0FFEE0001"));
        assertOnDeviceTab(page, "IPC-D2 0001");
    }

    @Test
    public void aWiredCameraScannedByThePhoneIsBoundToTheStore() throws Exception {
        Activity page = openAddPage();
        // the cloud knows the wired camera 00A1B2C3D4E5 ("Aisle 4"), which no store holds yet
        String added = scanAndAddWired(page, "00A1B2C3D4E5");
        assertEquals(added, "0", code(added));
        assertEquals("S1001", storeAtCloud("xxxxS_00A1B2C3D4E5"));
        assertOnDeviceTab(page, "Aisle 4");
    }

    /** The phone scans a wired camera's code (its id) and the page adds the id it got; the page's answer. */
    private String scanAndAddWired(Activity page, String id) throws Exception {
        // Posted, not awaited: the scan answers only after the preview frames below have been
        // decoded.
        Answer scanned = post(page, "qrcodeScan", "{\"offSet\":\"0.5\"}");
        showToPhoneCamera(page, id, scanned);
        // showToPhoneCamera returns only once this answer is in, so a zero wait is enough.
        String text = await(scanned, 0);
        assertTrue(text, text.contains(id));
        // The wired add takes the id directly, with addWayCode 4.
        return send(page, "addDeviceByWire", "{\"deviceId\":\"" + id + "\",\"addWayCode\":4,\"deviceTypeCode\":99}", 60000);
    }

    @Test
    public void aWiredCameraIsBoundAfterAnUnknownIdOnTheSamePage() throws Exception {
        Activity page = openAddPage();
        // the cloud knows no camera 00B7E4A1FFFF
        String unknown = scanAndAddWired(page, "00B7E4A1FFFF");
        // The cloud answers 404 for the unknown id, and the same page must still scan and add the
        // known camera afterwards.
        assertEquals(unknown, "404", code(unknown));
        String added = scanAndAddWired(page, "00A1B2C3D4E5");
        assertEquals(added, "0", code(added));
        assertEquals("S1001", storeAtCloud("xxxxS_00A1B2C3D4E5"));
    }

    /**
     * The phone's back camera looks at a QR code of text: the page's preview surface comes up and
     * the camera hands its preview frames (NV21, the code in the middle) to the scanner until the
     * page has its answer.
     */
    private void showToPhoneCamera(Activity page, String text, Answer answer) throws Exception {
        // The preview is only looked for among shown views, so this waits until the page has shown
        // it.
        runner.waitUntil(() -> find(page.getWindow().getDecorView(), TextureView.class) != null);
        TextureView preview = find(page.getWindow().getDecorView(), TextureView.class);
        assertNotNull(preview);
        // The surface is handed to the listener by the test, which makes the page open the camera
        // preview with a 720×640 surface.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 640);
        Camera camera = CLCameraManager.sharedCameraManager().getCameraInstance();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds one luma byte per pixel plus half as many chroma bytes; for example, 640×480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma part neutral grey; the luma part is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The 200-pixel code is centred; for a width of 640 the offset is (640 − 200) / 2
                // = 220, so columns 220 to 419 carry code columns 0 to 199.
                int cx = x - (size.width - 200) / 2;
                int cy = y - (size.height - 200) / 2;
                // Pixels outside the code square are white, so the code has a light quiet zone
                // around it.
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        runner.waitUntil(() -> {
            // A frame is delivered on each round only while no answer has come, so no frame
            // follows the decoded one.
            if (!answer.answered()) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            return answer.answered();
        });
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first visible instance; hidden views are passed
        // over, but their children are still searched.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDoorbellPageListsTheDoorbellsWiFiAddsAndNamesIt() throws Exception {
        camera.stop();
        // The doorbell camera replaces the setup's camera and is put in AP mode; apMode returns
        // the camera itself.
        camera = new ApCamera(server, "00DB0000BE11", "DB-2", Collections.singletonMap("Shop-WiFi", "shop-pass-1")).apMode();
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        runner.openTab(home, 3);
        home.findViewById(R.id.tv_feedback).performClick();
        Activity web = runner.waitFor(BaseH5Activity.class, null);
        // A wait of 0 expects no answer; the message only opens the doorbell page.
        webMessage(web, "openPageToApLink", "{}", 0);
        Activity page = runner.waitFor(AddDeviceH5DoorBellActivity.class, null);
        assertTrue(String.valueOf(page), page instanceof AddDeviceH5DoorBellActivity);
        // the page posts to the replacement of the vendor's web site, which serves it
        String html = runner.loadPage(find(page.getWindow().getDecorView(), BridgeWebView.class),
                URLConstant.getIns().URL_ADD_DOOR_BELL, CLH5Protocol.generatePostDataDefault(null));
        assertTrue(html, html.contains("<title>Add a doorbell</title>"));
        // As in openAddPage, adding needs the page's check id first.
        runner.waitUntil(() -> !CheckIdManager.getInstance().getCheckId().isEmpty());

        String list = webMessage(page, "getWIFIList", "{}", 20000);
        assertTrue(list, list.contains("Shop-WiFi"));
        String added = webMessage(page, "addDoorBell", "{\"wifi\":{\"ssid\":\"Shop-WiFi\",\"mode\":2},\"wifiPwd\":\"shop-pass-1\"}", 60000);
        // Here data.code is read as an int, unlike code(), which reads it as a string.
        assertEquals(added, 0, new JSONObject(added).getJSONObject("data").getInt("code"));
        assertEquals("S1001", storeAtCloud("xxxxS_00DB0000BE11"));
        // the page names the doorbell: its title setting, its name at the cloud
        String named = webMessage(page, "setDeviceName", "{\"deviceName\":\"Back Door Bell\"}", 20000);
        assertEquals(named, 0, new JSONObject(named).getJSONObject("data").getInt("code"));
        assertEquals("Back Door Bell", server.device("xxxxS_00DB0000BE11").get("name").getAsString());
        // The web page under the doorbell page is closed too, so finishing the doorbell page
        // brings the home screen back.
        web.finish();
        assertOnDeviceTab(page, "Back Door Bell");
    }

    /**
     * The web page sends {action "message", data {activity, data}} through its bridge (the "yy://"
     * queue it hands the web view); returns the answer the page gets, after waiting up to millis
     * for it (none for 0).
     */
    private String webMessage(Activity page, String activity, String data, long millis) throws Exception {
        BridgeWebView web = find(page.getWindow().getDecorView(), BridgeWebView.class);
        // The callback id is unique only per activity name, and the wait below matches it by text.
        String callbackId = "cb_" + activity;
        JSONObject message = new JSONObject().put("action", "message")
                .put("data", new JSONObject().put("activity", activity).put("data", new JSONObject(data)));
        // The queue is a JSON array of one message; its string form is URL-encoded and appended to
        // the bridge's fetch-queue URL, the way the bridge's script returns its queue.
        String queue = new JSONArray().put(new JSONObject().put("callbackId", callbackId).put("data", message.toString())).toString();
        // Robolectric's WebView runs no JavaScript, so the URL load is handed straight to the
        // client.
        web.getWebViewClient().shouldOverrideUrlLoading(web, BridgeWebView.FETCH_QUEUE_RETURN + URLEncoder.encode(queue, "UTF-8"));
        if (millis == 0) {
            return null;
        }
        // Only the last evaluated script is checked, so a later script overwrites an earlier
        // answer.
        runner.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(callbackId), millis);
        // WebViewJavascriptBridge._handleMessageFromNative("{...responseData...}");
        String script = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        // The argument is a quoted JSON string literal. Wrapping it in [ ] lets JSONArray unescape
        // it, and getString(0) yields the message, whose responseData is the answer.
        String argument = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + argument + "]").getString(0)).optString("responseData");
    }
}
