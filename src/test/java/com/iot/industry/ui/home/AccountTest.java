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
import android.view.ViewGroup;
import android.widget.EditText;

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
        Activity stores = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (0)");
        ProgramRunner.findText(stores.getWindow().getDecorView(), stores.getString(R.string.this_level_of_equipment) + "  (0)").performClick();
        Activity home = runner.waitFor(MainActivity.class, "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        firstHome = home;

        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        runner.follow();
        Fragment me = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
        me.getView().findViewById(R.id.iv_setting).performClick();
        Activity account = runner.waitFor(ContentActivity.class, "demo");
        assertTrue(account + " " + ProgramRunner.visibleTexts(account), account instanceof ContentActivity);
        return account;
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        Activity account = openAccountPage();
        account.findViewById(R.id.tv_change_password).performClick();
        Activity change = runner.waitFor(AccountChangePasswordActivity.class, null);
        assertTrue(String.valueOf(change), change instanceof AccountChangePasswordActivity);
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("Demo@1234");
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("Newer@5678");
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("Newer@5678");
        change.findViewById(R.id.account_update).performClick();

        Activity login = runner.waitFor(LoginActivity.class, null);
        assertTrue(login + " " + ProgramRunner.visibleTexts(login), login instanceof LoginActivity);
        // the store chosen before is opened again
        logIn(login, "Newer@5678");
        Activity home = runner.waitFor(MainActivity.class, "Front Door");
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
        ProgramRunner.findText(confirm.getWindow().getDecorView(), account.getString(R.string.common_btn_ok)).performClick();

        Activity login = runner.waitFor(LoginActivity.class, null);
        assertTrue(login + " " + ProgramRunner.visibleTexts(login), login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
