package com.iot.industry.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.business.adddevice.AddDeviceH5DoorBellActivity;
import com.iot.industry.ui.h5.webview.JSCLBridgeWebView;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.splash.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URLEncoder;

import dalrenor.web.webviewjavascriptbridge.BridgeWebViewClient;

/**
 * Web pages (BaseH5Activity) at the replacement of the vendor's web site, and what a page asks of
 * the app through the JavaScript bridge: the page's side is the bridge script, whose calls the
 * host makes as the script would ("yy://" urls and the message queue).
 */
public class WebPageTest extends ScreenTest {

    /**
     * Prefix of every reply the app evaluates; after it come a quoted JSON string and the closing
     * ");".
     */
    private static final String ANSWER = "WebViewJavascriptBridge._handleMessageFromNative(";

    private Activity page;
    private JSCLBridgeWebView web;

    /** Starts the program, taps the privacy link on the login screen and loads the page it opens. */
    private String openPrivacyPage() throws Exception {
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        login.findViewById(R.id.tv_privacy).performClick();
        // follow returns the screen the privacy tap started.
        page = runner.follow();
        assertTrue(String.valueOf(page), page instanceof BaseH5Activity);
        web = page.findViewById(R.id.js_webview_bwv_content);
        // Returns the page's HTML as served, or null when it cannot load.
        return runner.loadPage(web, shadowOf(web).getLastLoadedUrl(), null);
    }

    /**
     * The page sends data over the bridge with a callback, as the bridge script does: it loads a
     * "yy://" url, the app fetches the queue, the script hands it over. Returns the app's answer
     * to the callback, or null if none came.
     */
    private String pageSends(JSONObject data) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // True means the client handles the URL itself; this URL tells the app that messages are
        // queued.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        runner.follow();
        // The app's response is to ask the script for its queue.
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadow.getLastEvaluatedJavascript());
        // One queued message, with data as a JSON string and callback id cb_7_1, which the reply
        // must echo as responseId.
        JSONArray queue = new JSONArray().put(new JSONObject().put("data", data.toString()).put("callbackId", "cb_7_1"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8")));
        runner.follow();
        String script = shadow.getLastEvaluatedJavascript();
        // Any other last script means the handler sent no reply to the callback; pushPage, for
        // example, gives null.
        if (!script.startsWith(ANSWER)) {
            return null;
        }
        // Dropping the prefix and the last two characters leaves a JavaScript string literal, e.g.
        // "{\"responseId\":…}"; the tokener unquotes it to a String, which is then parsed as an
        // object.
        JSONObject message = new JSONObject((String) new JSONTokener(script.substring(ANSWER.length(), script.length() - 2)).nextValue());
        assertEquals("cb_7_1", message.getString("responseId"));
        return message.getString("responseData");
    }

    private static JSONObject message(String activity) throws Exception {
        // Builds {"action":"message","data":{"activity":activity}}.
        return new JSONObject().put("action", "message").put("data", new JSONObject().put("activity", activity));
    }

    private static JSONObject page(String action, String url) throws Exception {
        // Builds {"action":action,"type":"get","url":url}.
        return new JSONObject().put("action", action).put("type", "get").put("url", url);
    }

    @Test
    public void thePrivacyLinkOpensThePageAtTheReplacementWithTheBridgeScript() throws Exception {
        String html = openPrivacyPage();

        assertEquals(server.getUrl() + "/privacyManager.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(html, html.contains("<title>Privacy policy</title>"));
        assertTrue(ProgramRunner.visibleTexts(page).contains(page.getString(R.string.login_privacy_policy)));
        // the loaded page got the page's side of the bridge
        try (InputStream in = page.getAssets().open(BridgeWebViewClient.BRIDGE_SCRIPT)) {
            String script = ProgramRunner.text(in);
            // The last evaluated script equals the bridge asset, so the script was injected after
            // the page loaded.
            assertEquals(script, shadowOf(web).getLastEvaluatedJavascript());
            assertTrue(script.contains("yy://__QUEUE_MESSAGE__/") && script.contains("yy://return/_fetchQueue/"));
        }
    }

    @Test
    public void aPageThatCannotLoadShowsTheNetworkErrorPage() throws Exception {
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        login.findViewById(R.id.tv_privacy).performClick();
        page = runner.follow();
        web = page.findViewById(R.id.js_webview_bwv_content);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is captured first and the server stopped before loading, so this load fails.
        server.stop();

        assertNull(runner.loadPage(web, url, null));

        // On failure the web view loads its error URL with no history behind it, so back does not
        // return to the failed page.
        assertEquals(JSCLBridgeWebView.URL_ERROR, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isErrorPage());
        assertFalse(web.canGoBack());
        try (InputStream in = page.getAssets().open("network_error.html")) {
            assertTrue(ProgramRunner.text(in).contains("Network error"));
        }
    }

    @Test
    public void getPageParamsAnswersTheAppsParameters() throws Exception {
        openPrivacyPage();

        // The reply nests two levels deep: the outer data holds the activity name and an inner
        // data object of parameters.
        JSONObject answer = new JSONObject(pageSends(message("getPageParams"))).getJSONObject("data");

        assertEquals("getPageParams", answer.getString("activity"));
        JSONObject params = answer.getJSONObject("data");
        assertEquals(page.getString(R.string.app_name), params.getString("appName"));
        assertEquals("com.woapp.cloudview", params.getString("bundleId"));
        assertEquals("9", params.getString("protocolVersion"));
        assertEquals("1.0.7", params.getString("appVersion"));
    }

    @Test
    public void pushPageNewPageAndReturnPageMoveThroughThePagesAndTheLastReturnClosesIt() throws Exception {
        openPrivacyPage();
        String feedback = URLConstant.getIns().URL_FEEDBACK;

        // pushPage replies nothing and loads the URL on top of the current page, so back becomes
        // possible.
        assertNull(pageSends(page("pushPage", feedback)));
        assertEquals(feedback, shadowOf(web).getLastLoadedUrl());
        assertTrue(runner.loadPage(web, feedback, null).contains("Help and feedback"));
        assertTrue(web.canGoBack());

        pageSends(new JSONObject().put("action", "returnPage"));
        // With history, returnPage goes back once and the screen stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // a new page starts a new history: nothing to go back to, so return closes the page
        String message = server.getUrl() + "/rn/message/detail";
        pageSends(page("newPage", message));
        assertEquals(message, shadowOf(web).getLastLoadedUrl());
        assertTrue(runner.loadPage(web, message, null).contains("<title>Message</title>"));
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        // The clear-history flag is reset once the history has been cleared after the load.
        assertFalse(web.isNeedClearHistory());

        pageSends(new JSONObject().put("action", "returnPage"));
        // No further goBack is made: with nothing to go back to, returnPage finishes the screen.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closePageClosesThePageAndTellsTheAddDeviceScreens() throws Exception {
        openPrivacyPage();
        // A one-element array so that the anonymous receiver can record the broadcast.
        boolean[] told = {false};
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter(".AddDeviceFinish"));

        pageSends(new JSONObject().put("action", "closePage"));

        assertTrue(page.isFinishing());
        assertTrue(told[0]);
    }

    @Test
    public void setPageTitleAndSetThemeRestyleTheTitleBarAndItsButtonTalksToThePage() throws Exception {
        openPrivacyPage();
        TextView title = page.findViewById(R.id.tv_jsbridge_activity_title);
        TextView right = page.findViewById(R.id.iv_jsbridge_activity_right);

        pageSends(new JSONObject().put("action", "setPageTitle").put("data", new JSONObject().put("title", "Our privacy")));
        assertEquals("Our privacy", title.getText().toString());

        pageSends(new JSONObject().put("action", "setTheme").put("data", new JSONObject()
                .put("theme", 0).put("titleColor", "255,0,0,1").put("rightButtonText", "Agree")));
        // titleColor "255,0,0,1" is r, g, b and alpha 1, which becomes alpha 0xff, giving opaque
        // red 0xffff0000.
        assertEquals(0xffff0000, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Agree", right.getText().toString());
        right.performClick();
        runner.follow();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Tapping the right button sends the page a message naming titleBarRightButtonClick.
        assertTrue(script, script.startsWith(ANSWER) && script.contains("titleBarRightButtonClick"));

        pageSends(new JSONObject().put("action", "setTheme").put("data", new JSONObject().put("theme", 1)));
        // Theme 1 hides the whole top bar.
        assertEquals(View.GONE, page.findViewById(R.id.rl_top_bar).getVisibility());
    }

    @Test
    public void openPageToApLinkOpensTheDoorbellAddingPage() throws Exception {
        openPrivacyPage();

        pageSends(message("openPageToApLink"));

        Activity doorbell = runner.follow();
        assertTrue(String.valueOf(doorbell), doorbell instanceof AddDeviceH5DoorBellActivity);
        // The doorbell screen gets its URL in the "..url" extra, and that URL is served by the
        // test server.
        assertEquals(URLConstant.getIns().URL_ADD_DOOR_BELL, doorbell.getIntent().getStringExtra("..url"));
        assertTrue(URLConstant.getIns().URL_ADD_DOOR_BELL.startsWith(server.getUrl()));
    }
}
