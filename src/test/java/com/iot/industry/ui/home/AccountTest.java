package com.iot.industry.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iot.common.ap.EncryptPreference;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ui.changepwd.AccountChangePasswordActivity;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.splash.SplashActivity;
import com.iot.stubs.cloud.CloudServer;
import com.privivel.organization.OrgManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account page of "Me": changing the password and logging out both lead back to login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private CloudServer server;
    private ProgramRunner runner;
    private Activity firstHome;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        ProgramRunner.useStagingEnvironment();
        // consent was given on an earlier start
        EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo")
                .putBoolean("SHOW_PRIVACY_POLICY", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ProgramRunner.endProcess();
    }

    /** Lets the cloud answer and the screens react until the screen shows the text (or 5 s pass). */
    private Activity waitFor(Class<? extends Activity> screen, String text) throws InterruptedException {
        Activity top = runner.follow();
        for (int i = 0; i < 500; i++) {
            top = runner.follow();
            if (screen.isInstance(top) && (text == null || ProgramRunner.visibleTexts(top).contains(text))) {
                break;
            }
            Thread.sleep(10);
        }
        return top;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void logIn(Activity login, String password) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in as demo, picks Central Store, opens tab 3 and its account entry; returns the account page. */
    private Activity openAccountPage() throws InterruptedException {
        runner = new ProgramRunner();
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        logIn(login, "Demo@1234");
        Activity stores = waitFor(OrgManagerActivity.class, "Central Store Warehouse  (0)");
        findText(stores.getWindow().getDecorView(), stores.getString(R.string.this_level_of_equipment) + "  (0)").performClick();
        Activity home = waitFor(MainActivity.class, "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        firstHome = home;

        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        runner.follow();
        Fragment me = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
        me.getView().findViewById(R.id.iv_setting).performClick();
        Activity account = waitFor(ContentActivity.class, "demo");
        assertTrue(account + " " + ProgramRunner.visibleTexts(account), account instanceof ContentActivity);
        return account;
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        Activity account = openAccountPage();
        account.findViewById(R.id.tv_change_password).performClick();
        Activity change = waitFor(AccountChangePasswordActivity.class, null);
        assertTrue(String.valueOf(change), change instanceof AccountChangePasswordActivity);
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("Demo@1234");
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("Newer@5678");
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("Newer@5678");
        change.findViewById(R.id.account_update).performClick();

        Activity login = waitFor(LoginActivity.class, null);
        assertTrue(login + " " + ProgramRunner.visibleTexts(login), login instanceof LoginActivity);
        // the store chosen before is opened again
        logIn(login, "Newer@5678");
        Activity home = waitFor(MainActivity.class, "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        assertNotSame(firstHome, home);
        // and it stays logged in: the store's calls are not refused
        for (int i = 0; i < 100; i++) {
            runner.follow();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof MainActivity);
    }

    @Test
    public void loggingOutReturnsToLogin() throws Exception {
        Activity account = openAccountPage();
        account.findViewById(R.id.tv_log_out).performClick();
        runner.follow();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), account.getString(R.string.common_btn_ok)).performClick();

        Activity login = waitFor(LoginActivity.class, null);
        assertTrue(login + " " + ProgramRunner.visibleTexts(login), login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
