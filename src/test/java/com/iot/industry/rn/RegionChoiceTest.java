/*
 * Opens the region page from the login screen's country field and plays its openPage message with
 * China as the chosen region. It checks that the page closes, that the login screen shows "China
 * ", and that the SDK is set up. The next login's session on the test server must then carry the
 * product key of the chosen region.
 */
package com.iot.industry.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.iot.IOT;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.splash.SplashActivity;
import com.privivel.organization.OrgManagerActivity;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The region page (APP_SeleteRegion) from the login screen's country: the chosen region sets the
 * SDK up again, so the login screen shows it and the next request goes to that region's service
 * (its product key).
 */
public class RegionChoiceTest extends ScreenTest {

    @Test
    public void choosingChinaReachesTheDomesticServiceFromTheNextLogin() throws Exception {
        // On this first start the splash leads straight to the login screen, which launch returns.
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        login.findViewById(R.id.tv_country).performClick();
        Activity regions = runner.waitFor(CLXReactNativeActivity.class, null);
        assertEquals("APP_SeleteRegion", regions.getIntent().getStringExtra("MODULE_CODE"));

        JSONObject china = new JSONObject().put("title", "China").put("id", "86").put("regionShortTitle", "CN");
        // The region travels as a JSON string inside bridgeMsgValue, under bridgeMsgKey
        // "reloadSeleteRegion".
        new JsPage(regions).send("openPage", new JSONObject().put("bridgeMsgKey", "reloadSeleteRegion")
                .put("bridgeMsgValue", china.toString()));

        // Waits for a login screen showing the text "China ", trailing space included, as the
        // label is shown.
        Activity top = runner.waitFor(LoginActivity.class, "China ");
        assertTrue(regions.isFinishing());
        assertTrue(ProgramRunner.visibleTexts(top).toString(), ProgramRunner.visibleTexts(top).contains("China "));
        assertTrue(IOT.isInited());

        // the login goes out with the domestic product key (the first start's region was international)
        runner.logIn(top, "demo", "Demo@1234");
        runner.waitFor(OrgManagerActivity.class, null);
        // The server's session for the current token records the product key the login sent.
        assertEquals("YOUR_PRODUCT_KEY", server.session(CloudManager.getInstance().getToken()).get("productKey").getAsString());
    }
}
