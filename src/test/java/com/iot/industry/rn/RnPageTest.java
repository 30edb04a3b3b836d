/*
 * Opens each React Native page from the place the app opens it: login's register link, home's add
 * button and the player's settings button. Each test checks the page's MODULE_CODE, its
 * getPageParams answer and its navigation calls, all played through JsPage. The last test logs in
 * with an account not yet activated, and the dialog's button makes the server record an activation
 * mail.
 */
package com.iot.industry.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.splash.SplashActivity;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The React Native pages (CLXReactNativeActivity) where the program opens them, with the page's
 * own calls played by JsPage: its parameters and the navigation handlers; and the register job's
 * activation mail.
 */
public class RnPageTest extends ScreenTest {

    @Test
    public void registerOpensFromLoginAnswersItsParametersAndClosesBackToLogin() throws Exception {
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        login.findViewById(R.id.tv_register).performClick();
        Activity register = runner.waitFor(CLXReactNativeActivity.class, null);
        assertEquals("APP_Register", register.getIntent().getStringExtra("MODULE_CODE"));

        JsPage page = new JsPage(register);
        // null data is sent as {}; the answer's inner data holds the parameters.
        JsPage.Answer params = page.send("getPageParams", null);
        runner.waitUntil(params::answered);

        // staging, international: the region chosen at the first start (the machine's zone is not domestic)
        JSONObject data = params.data();
        // The promise's error is the assert message, so a rejection shows instead of a null
        // pointer.
        assertEquals(params.error.get(), "stgInt", data.getString("environment"));
        assertEquals("HKG", data.getString("regionShortTitle"));
        assertEquals("com.woapp.cloudview", data.getString("bundleId"));
        assertEquals(register.getString(R.string.app_name), data.getString("appName"));

        page.send("closePage", null);
        // closePage finishes the screen during the call itself; follow then returns the screen on
        // top, which must be the login.
        assertTrue(register.isFinishing());
        assertTrue(runner.follow() instanceof LoginActivity);
    }

    @Test
    public void addDeviceOpensFromTheDeviceTabAndItsPagesOpenAndCloseEachOther() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        home.findViewById(R.id.ipc_add_iv).performClick();
        Activity add = runner.waitFor(CLXReactNativeActivity.class, null);
        assertEquals("ADD_Device", add.getIntent().getStringExtra("MODULE_CODE"));
        JsPage page = new JsPage(add);
        JsPage.Answer params = page.send("getPageParams", null);
        runner.waitUntil(params::answered);
        assertEquals(params.error.get(), "addModeList", params.data().getString("routerPage"));
        assertEquals("S1001", params.data().getString("storeId"));

        // openPage with a bundle opens that page on top, which closeToPage closes again
        page.send("openPage", new JSONObject(), new JSONObject().put("jsBundle", "ADD_Device").put("screenName", "deviceAddChildren"));
        Activity children = runner.waitFor(CLXReactNativeActivity.class, null);
        assertNotSame(add, children);
        assertEquals("deviceAddChildren", children.getIntent().getStringExtra("INTENT_KEY_SCREEN_NAME"));
        new JsPage(children).send("closeToPage", null);
        assertTrue(children.isFinishing());
        // closeToPage on the child finishes only that child and brings the first page back on top.
        assertEquals(add, runner.follow());

        // adjustScreen: full brightness and the screen kept on, then back to normal
        page.send("adjustScreen", new JSONObject().put("luminanceLevel", "high").put("alwaysOn", true));
        runner.follow();
        // "high" sets the window brightness to 1 and alwaysOn sets FLAG_KEEP_SCREEN_ON.
        assertEquals(1f, add.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue((add.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        page.send("adjustScreen", new JSONObject().put("luminanceLevel", "normal"));
        runner.follow();
        // Any value below 1 passes, including the window's default that leaves brightness to the
        // system.
        assertTrue(add.getWindow().getAttributes().screenBrightness < 1f);
        assertFalse((add.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // openWebPage opens the feedback page
        page.send("openWebPage", null);
        // openWebPage needs no data and must bring up the H5 page.
        assertTrue(String.valueOf(runner.top()), runner.waitFor(BaseH5Activity.class, null) instanceof BaseH5Activity);
    }

    @Test
    public void settingsOpensFromThePlayerForItsCamera() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        ProgramRunner.listItem(home.getWindow().getDecorView(), "Front Door").performClick();
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        // the player's bar is a window of its own over the player
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Every window root is searched, and only the one belonging to the player is clicked,
            // so a bar in another window is never touched.
            if (window.findViewById(R.id.iv_nhe_player_bar_setting) != null && window.getContext() == player) {
                window.findViewById(R.id.iv_nhe_player_bar_setting).performClick();
            }
        }
        Activity settings = runner.waitFor(CLXReactNativeActivity.class, null);
        assertEquals("APP_Setting", settings.getIntent().getStringExtra("MODULE_CODE"));

        JsPage.Answer params = new JsPage(settings).send("getPageParams", null);
        runner.waitUntil(params::answered);
        assertEquals(params.error.get(), "C1001A01", params.data().getString("deviceId"));
        assertEquals("Front Door", params.data().getString("cameraName"));
        // hasPackage is 1 for this camera in the test cloud's data.
        assertEquals(1, params.data().getInt("hasPackage"));
    }

    @Test
    public void anAccountNotYetActivatedGetsItsActivationMailFromLogin() throws Exception {
        Activity login = runner.logIn("newbie", "Newbie@1234");
        runner.waitFor(LoginActivity.class, login.getString(R.string.confirm_email_user_not_activate_ed));
        // The dialog's positive button asks for the activation mail; the server's outbox records
        // what it sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        runner.waitUntil(() -> server.outbox().size() > 0);

        JsonObject mail = server.outbox().get(0).getAsJsonObject();
        assertEquals("newbie@example.com", mail.get("to").getAsString());
        assertEquals("activate", mail.get("kind").getAsString());
    }
}
