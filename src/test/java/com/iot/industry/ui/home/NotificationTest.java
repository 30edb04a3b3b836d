/*
 * Checks the home screen's push channels against the test server. server.notifyEvent pushes a
 * camera event and gives a nonzero count only once the home screen's IM socket is open.
 * logInElsewhere sends a signed login request built the way the app builds one. A password-changed
 * message is fed straight into TCPBufferProxy's callback. Each test starts from demo's home screen
 * and then checks the badge and notification tab, the login screen the app falls back to, or the
 * player a notification opens.
 */
package com.iot.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.file.IniReader;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.fragment.notification.NotificationFragment;
import com.iot.industry.ui.fragment.notification.data.NotificationMessage;
import com.iot.industry.ui.fragment.notification.data.NotificationMessageHelper;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.ui.login.LoginActivity;
import com.v2.nhe.common.utils.SHAUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import q.rorbin.badgeview.QBadgeView;

/**
 * The home screen's push channels: camera notifications from the IM websocket (tab 2 with its
 * badge), the session router's kick-off that a login of the account on another phone sends and
 * its password-changed message, which end the login.
 */
public class NotificationTest extends ScreenTest {

    /** Logs demo in and picks Central Store; returns the home screen. */
    private Activity homeOfDemo() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        return home;
    }

    /**
     * Depth-first search for the first QBadgeView at or under view; gives null when there is none.
     */
    private static QBadgeView badgeOf(View view) {
        if (view instanceof QBadgeView) {
            return (QBadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QBadgeView found = badgeOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCameraEventArrivesOnTheNotificationTabWithABadge() throws Exception {
        Activity home = homeOfDemo();

        // the cloud reports motion at Front Door once the home screen's websocket is open
        int[] sent = {0};
        // notifyEvent gives 0 until the socket is open, so it is retried inside waitUntil. The
        // array carries the last result out of the lambda, which cannot assign a local variable.
        runner.waitUntil(() -> (sent[0] = server.notifyEvent("C1001A01", "1", "Motion")) != 0);
        // Exactly one receiver took the event.
        assertEquals(1, sent[0]);

        // Index 2 of the tab strip is the notification tab, and the badge is searched for among
        // its views.
        View tab = ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2);
        QBadgeView badge = badgeOf(tab);
        runner.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The unread count in the GeneralInfo store rises to 1 with the event; it reads 0 if the
        // key is absent.
        assertEquals(1, EncryptPreference.getInstance(home, "GeneralInfo").getInt(".NotificationCount", 0));

        // opening the tab shows the event and counts it as read
        tab.performClick();
        String text = "检测到 Motion";
        // Waits until the event's text, a fixed prefix followed by the event type, is visible on
        // the home screen.
        runner.waitFor(MainActivity.class, text);
        Fragment page = ProgramRunner.homePage(home, 2);
        assertTrue(page instanceof NotificationFragment);
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), ProgramRunner.findText(page.getView(), text));
        assertNotNull(ProgramRunner.findText(page.getView(), "Front Door"));
        assertEquals(View.GONE, badge.getVisibility());
        // The default of -1 makes the check fail if the key was removed rather than set to 0.
        assertEquals(0, EncryptPreference.getInstance(home, "GeneralInfo").getInt(".NotificationCount", -1));
    }

    /** Another phone logs account in: the app's signed password login, with the app's own product key. */
    private void logInElsewhere(Activity app, String account, String password) throws Exception {
        // The key and secret are read from the app's raw key resource, section key, the same
        // values the app signs its requests with.
        IniReader keys = new IniReader(app, R.raw.key);
        String path = "/smb/v1/gb/login";
        String time = String.valueOf(System.currentTimeMillis());
        String body = new JSONObject().put("account", account).put("password", password).put("timestamp", time).toString();
        HttpURLConnection login = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        login.setRequestProperty("Accept-AccessKey", keys.getValue("key", "Key"));
        login.setRequestProperty("Accept-Time", time);
        // The signature covers key, time, path, secret and body, so the body written below must be
        // exactly the string that was signed.
        login.setRequestProperty("Accept-Sign", SHAUtils.generateSign(keys.getValue("key", "Key"), time, path, keys.getValue("key", "Secret"), body));
        login.setDoOutput(true);
        login.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // A code of 0 in the server's JSON answer means the login succeeded.
        assertEquals(0, new JSONObject(ProgramRunner.text(login.getInputStream())).getInt("code"));
    }

    @Test
    public void aLoginOfThisAccountElsewhereLogsOutAndOneOfAnotherAccountDoesNot() throws Exception {
        Activity home = homeOfDemo();
        // the home screen's IM session is open: it gets the cloud's notifications
        runner.waitUntil(() -> server.notifyEvent("C1001A01", "1", "Motion") != 0);

        logInElsewhere(home, "lee", "Lee@5678");
        // A login of lee must leave demo alone, so this wait is expected to give up after 2000 ms
        // with the home screen still on top.
        runner.waitUntil(() -> !(runner.top() instanceof MainActivity), 2000);
        assertTrue(runner.top() instanceof MainActivity);

        // A second login of demo itself ends the first session: the app goes back to login, shows
        // its toast and sets the exit flag in GeneralInfo.
        logInElsewhere(home, "demo", "Demo@1234");
        Activity top = runner.waitFor(LoginActivity.class, null);
        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof LoginActivity);
        assertEquals("账号在别的设备上登录", ShadowToast.getTextOfLatestToast());
        assertTrue(EncryptPreference.getInstance(home, "GeneralInfo").getBoolean(".APP_IS_EXIT_LOGIN", false));
    }

    @Test
    public void aPasswordChangedOnAnotherPhoneLogsOutWithItsNotice() throws Exception {
        homeOfDemo();
        JSONObject message = new JSONObject();
        message.put("type", "ChangePassword");
        message.put("from", "server");
        message.put("content", "demo");
        // The message goes straight to TCPBufferProxy's static callback as JSON naming the
        // ChangePassword type, the server as sender and demo as the account.
        TCPBufferProxy.cbTCPBuffer.HandleTCPBufferCBCommon(message.toString());

        Activity top = runner.waitFor(LoginActivity.class, null);
        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof LoginActivity);
        // The login screen shows the tip that the password was changed elsewhere.
        assertTrue(ProgramRunner.visibleTexts(top).contains(top.getString(R.string.account_change_pwd_success_other_tip)));
    }

    @Test
    public void viewOnANotificationOpensItsCameraInThePlayerAtTheEventsTime() throws Exception {
        Activity home = homeOfDemo();
        runner.waitUntil(() -> server.notifyEvent("C1001A01", "1", "Motion") != 0);
        Fragment page = runner.openTab(home, 2);
        runner.waitUntil(() -> ProgramRunner.findText(page.getView(), "Front Door") != null);
        // The first stored notification gives the start time that the player must be opened at.
        NotificationMessage message = NotificationMessageHelper.getDesc(home).get(0);

        View item = ProgramRunner.listItem(page.getView(), "Front Door");
        // The forward button of Front Door's item opens the player for its camera.
        item.findViewById(R.id.tv_notification_forward).performClick();
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        assertTrue(player + " " + ProgramRunner.visibleTexts(player), player instanceof NHERefactorPlayerActivity);
        assertEquals("C1001A01", player.getIntent().getStringExtra(".src"));
        // The default of -1 fails the check if the extra is missing; the start time is cast so
        // both sides compare as long.
        assertEquals((long) message.getStartTime(), player.getIntent().getLongExtra(".EventStartTime", -1));
    }
}
