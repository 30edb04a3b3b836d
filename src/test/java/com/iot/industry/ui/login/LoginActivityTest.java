/*
 * Logs in through the real login screen against the cloud stub and checks where the app lands and
 * what it stores. Success cases wait for OrgManagerActivity showing a store line, then check the
 * store id and tokens in VirtualUserManager and CloudManager and the saved login name. Failure
 * cases wait on LoginActivity for the error text. One test first adds an account with an empty
 * store list and restarts the cloud. Another ends the process and starts a new runner, to check
 * that the saved account logs in on its own.
 */
package com.iot.industry.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bradevio.clhttpclient.CloudManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.VirtualUserManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.splash.SplashActivity;
import com.privivel.organization.OrgManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Password login on the login screen as a person uses it: type account and password, tap "log in". */
public class LoginActivityTest extends ScreenTest {

    @Test
    public void demoLogsInAndLandsOnTheStorePage() throws Exception {
        runner.logIn("demo", "Demo@1234");

        // Waiting for a text rather than just the activity makes sure the store list has loaded.
        Activity top = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (2)");

        // the first store and the stores under it, with their device counts, as the cloud lists them
        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof OrgManagerActivity);
        List<String> texts = ProgramRunner.visibleTexts(top);
        assertTrue(texts.toString(), texts.contains("Central Store  (6)") && texts.contains("Central Store Warehouse  (2)"));
        // The virtual user is set to the first store listed.
        assertEquals("S1001", VirtualUserManager.getInstance().getStoreId());
        String realToken = VirtualUserManager.getInstance().getRealUserToken();
        assertFalse(realToken.isEmpty());
        // The HTTP client's org token must be the same token VirtualUserManager holds for the real
        // user.
        assertEquals(realToken, CloudManager.getInstance().getOrgToken());
        // The typed login name is kept in GeneralInfo under the .LoginWith key.
        assertEquals("demo", EncryptPreference.getInstance(top, "GeneralInfo").getString(".LoginWith", ""));
    }

    @Test
    public void anAccountWithNoStoreYetLogsIn() throws Exception {
        // lee's colleague kim, whose account has not been given a store
        JsonObject data = cloudData();
        // deepCopy keeps the second account's other fields while the copy gets its own id, names
        // and password, so the original entry is left unchanged.
        JsonObject kim = data.getAsJsonArray("accounts").get(1).getAsJsonObject().deepCopy();
        kim.addProperty("id", "10004");
        kim.addProperty("username", "kim");
        kim.addProperty("phone", "13800000004");
        kim.addProperty("email", "kim@example.com");
        kim.addProperty("password", "Kim@2468");
        kim.add("stores", new JsonArray());
        data.getAsJsonArray("accounts").add(kim);
        // The cloud restarts with the changed data so that the new account exists before the
        // login.
        restartCloud(data, "no-store-data.json");

        runner.logIn("kim", "Kim@2468");
        // With no store there is no store line to wait for, so only the activity is awaited.
        Activity top = runner.waitFor(OrgManagerActivity.class, null);

        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof OrgManagerActivity);
    }

    @Test
    public void wrongPasswordShowsTheLoginFailedDialog() throws Exception {
        Activity login = runner.logIn("demo", "Wrong@0000");

        // The expected text is taken from the app's own resources, so it matches whatever the
        // screen shows.
        String message = login.getString(R.string.change_pw_pw_incorrect_ed);
        Activity top = runner.waitFor(LoginActivity.class, message);

        // the app's dialog shows the message with OK (its builder shows no title)
        assertTrue(top instanceof LoginActivity);
        // The latest dialog must still be showing, so the message does not come from a dialog that
        // has already closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ProgramRunner.visibleTexts(top).toString(), ProgramRunner.visibleTexts(top).contains(message));
    }

    @Test
    public void emptyAccountShowsTheAppsMessage() throws Exception {
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_login_account)).setText("");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Demo@1234");
        // the login button stays off while a field is empty; Enter in the password field still logs in
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // The key event goes to the password field itself, which is the only way to submit while
        // the button is disabled.
        login.findViewById(R.id.et_login_password).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        Activity top = runner.waitFor(LoginActivity.class, login.getString(R.string.login_invalid_name_ed));

        assertTrue(ProgramRunner.visibleTexts(top).contains(login.getString(R.string.login_invalid_name_ed)));
    }

    @Test
    public void theSavedAccountLogsInByItselfOnTheNextStart() throws Exception {
        runner.logIn("lee", "Lee@5678");
        assertTrue(runner.waitFor(OrgManagerActivity.class, "North Branch  (1)") instanceof OrgManagerActivity);

        // A new runner after endProcess makes the second launch start like a fresh app start.
        // Reaching the store page without typing anything then shows the account was restored from
        // saved data.
        ProgramRunner.endProcess();
        runner = new ProgramRunner();
        runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity top = runner.waitFor(OrgManagerActivity.class, "North Branch  (1)");

        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof OrgManagerActivity);
        // S3001 must be the store of the account that logged in above.
        assertEquals("S3001", VirtualUserManager.getInstance().getStoreId());
    }
}
