/*
 * Drives the account page of the Me tab through ScreenTest's runner. Each test first logs demo in,
 * opens the store's home screen and taps the settings icon of tab 3, then acts on the account page
 * it reaches. The helper keeps that first home screen in firstHome so the password test can tell
 * that logging in again built a new one. Every step waits for the next screen with runner.waitFor
 * or runner.waitUntil before checking it.
 */
package com.iot.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.changepwd.AccountChangePasswordActivity;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.fragment.acount.AccountFragment;
import com.iot.industry.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The account page of "Me": it shows the account's e-mail; changing the password and logging out both lead back to login. */
public class AccountTest extends ScreenTest {

    /**
     * Set by openAccountPage and compared by identity after the second login, so it only means
     * something once that helper has run.
     */
    private Activity firstHome;

    /** Logs in as demo, picks Central Store, opens tab 3 and its account entry; returns the account page. */
    private Activity openAccountPage() throws InterruptedException {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // The failure message carries the visible texts, so a wrong screen shows what was on it
        // instead.
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        firstHome = home;

        // Tab 3 is the Me tab, and its iv_setting view is the entry to the account page, which
        // opens as a ContentActivity awaited with the text demo.
        runner.openTab(home, 3).getView().findViewById(R.id.iv_setting).performClick();
        Activity account = runner.waitFor(ContentActivity.class, "demo");
        assertTrue(account + " " + ProgramRunner.visibleTexts(account), account instanceof ContentActivity);
        return account;
    }

    @Test
    public void showsTheAccountsEmail() throws Exception {
        Activity account = openAccountPage();
        // The label and the address are checked together as one string, so a change to either
        // wording fails here.
        assertEquals("Email address: demo@example.com",
                ((TextView) account.findViewById(R.id.tv_account_email)).getText().toString());
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        Activity account = openAccountPage();
        // The change-password screen is an activity of its own, started from the account page.
        account.findViewById(R.id.tv_change_password).performClick();
        Activity change = runner.waitFor(AccountChangePasswordActivity.class, null);
        assertTrue(String.valueOf(change), change instanceof AccountChangePasswordActivity);
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("Demo@1234");
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("Newer@5678");
        ((EditText) change.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("Newer@5678");
        // The current password is demo's existing one and the new and confirm fields match, so the
        // update is accepted.
        change.findViewById(R.id.account_update).performClick();

        // A successful change ends the login, so the next screen is the login screen.
        Activity login = runner.waitFor(LoginActivity.class, null);
        assertTrue(login + " " + ProgramRunner.visibleTexts(login), login instanceof LoginActivity);
        // the store chosen before is opened again; a person taps "log in" again only after a
        // moment (a tap within 500 ms of the first login's counts as a double tap and is dropped)
        Thread.sleep(600);
        runner.logIn(login, "demo", "Newer@5678");
        Activity home = runner.waitFor(MainActivity.class, "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        // assertNotSame shows that the second login built a fresh MainActivity rather than
        // bringing back the first.
        assertNotSame(firstHome, home);
        // and it stays logged in: the store's calls are not refused
        runner.waitUntil(() -> !(runner.top() instanceof MainActivity), 2000);
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof MainActivity);
    }

    @Test
    public void loggingOutReturnsToLogin() throws Exception {
        Activity account = openAccountPage();
        account.findViewById(R.id.tv_log_out).performClick();
        // follow runs the pending work of the tap, so the confirmation dialog exists before it is
        // fetched as the latest one.
        runner.follow();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ProgramRunner.findText(confirm.getWindow().getDecorView(), account.getString(R.string.common_btn_ok)).performClick();
        // the logout empties the app's lists on its own thread while the main thread may walk them
        // (on a device as here); the main thread runs again once that thread is done
        long end = System.currentTimeMillis() + 1000;
        // Polls for up to one second for a thread with a frame in AccountFragment or one of its
        // inner classes (hence startsWith), then joins that thread for up to 20 s. joined stops
        // the scan at the first match. If no such thread shows up within the second, the test goes
        // on without joining.
        for (boolean joined = false; !joined && System.currentTimeMillis() < end; Thread.sleep(1)) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    if (!joined && frame.getClassName().startsWith(AccountFragment.class.getName())) {
                        thread.join(20000);
                        joined = true;
                    }
                }
            }
        }

        Activity login = runner.waitFor(LoginActivity.class, null);
        assertTrue(login + " " + ProgramRunner.visibleTexts(login), login instanceof LoginActivity);
        // The login button shows that the full login layout is up, not just an activity of that
        // class.
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
