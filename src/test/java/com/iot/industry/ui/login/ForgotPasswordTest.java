/*
 * Walks the forgot-password pages of the login activity launched from SplashActivity, reading
 * which page is showing from the fragment in content_fl. The phone test takes the code the cloud
 * stub recorded, types it digit by digit, sets a new password and logs in with it; the e-mail test
 * reads the stub's outbox instead. The last test taps the welcome text ten times and checks that
 * the Environment flag in the GeneralInfo preferences flips. It then removes the exit request the
 * app posts to the main looper, so the test JVM keeps running.
 */
package com.iot.industry.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.HandlerManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.login.forgetpwd.ForgetPasswordResizeFragment;
import com.iot.industry.ui.login.inputpwd.InputPasswordResizeFragment;
import com.iot.industry.ui.login.verification.VerificationCodeResizeFragment;
import com.iot.industry.ui.splash.SplashActivity;
import com.iot.industry.view.CodeInputView;
import com.privivel.organization.OrgManagerActivity;

import org.junit.Test;

import java.lang.reflect.Field;

/** The login screen's "forgot password" pages and its hidden environment switch, used as a person does. */
public class ForgotPasswordTest extends ScreenTest {

    private Activity start() {
        // The tests treat the activity returned here as the login screen.
        return runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_fl);
    }

    /** Taps "forgot password", types the account and taps "next". */
    private void askForReset(Activity login, String account) {
        login.findViewById(R.id.tv_forget_password).performClick();
        // follow lets the fragment transaction settle, so the forgot-password fragment is in place
        // before the assertion.
        runner.follow();
        assertTrue(shown(login) instanceof ForgetPasswordResizeFragment);
        ((EditText) login.findViewById(R.id.et_input_account)).setText(account);
        // The tap starts the request; callers wait for the next page themselves.
        login.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void aPhoneResetsItsPasswordWithTheTextedCodeAndLogsIn() throws Exception {
        Activity login = start();
        askForReset(login, "13800000001");
        runner.waitUntil(() -> shown(login) instanceof VerificationCodeResizeFragment);
        // Repeats the wait's condition as an assertion, so a timeout fails with the shown fragment
        // in its message.
        assertTrue(String.valueOf(shown(login)), shown(login) instanceof VerificationCodeResizeFragment);

        // The stub's verifyCode gives the code issued for this account; null would mean no code
        // was sent.
        String code = server.verifyCode("13800000001");
        assertNotNull(code);
        CodeInputView codeInput = shown(login).getView().findViewById(R.id.civ_verification);
        // Each character of the code goes into the child EditText at the same index, as a person
        // types one digit per box.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) codeInput.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        shown(login).getView().findViewById(R.id.btn_next).performClick();
        runner.waitUntil(() -> shown(login) instanceof InputPasswordResizeFragment);
        assertTrue(String.valueOf(shown(login)), shown(login) instanceof InputPasswordResizeFragment);

        ((EditText) login.findViewById(R.id.et_input_password)).setText("Fresh@2024");
        ((EditText) login.findViewById(R.id.et_input_confirm_password)).setText("Fresh@2024");
        // Both password fields hold the same value, so the confirmation matches. After finishing,
        // the flow is expected back on the login page tagged TAG_LOGIN.
        login.findViewById(R.id.btn_finish_register).performClick();
        runner.waitUntil(() -> shown(login) != null && "TAG_LOGIN".equals(shown(login).getTag()));
        assertEquals("TAG_LOGIN", shown(login).getTag());

        // Logging in with the new password shows that the reset reached the cloud.
        runner.logIn(login, "13800000001", "Fresh@2024");
        // The awaited text is the store line with its count, with two spaces before the bracket as
        // the page renders it.
        Activity top = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (2)");
        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof OrgManagerActivity);
    }

    @Test
    public void anEmailAddressGetsTheCodeByMail() throws Exception {
        Activity login = start();
        askForReset(login, "demo@example.com");
        runner.waitUntil(() -> shown(login) instanceof VerificationCodeResizeFragment);

        JsonArray outbox = server.outbox();
        // Takes the last outbox entry as the mail this request produced.
        JsonObject mail = outbox.get(outbox.size() - 1).getAsJsonObject();
        assertEquals("demo@example.com", mail.get("to").getAsString());
        // The mailed code must equal the code the stub recorded for this address.
        assertEquals(server.verifyCode("demo@example.com"), mail.get("code").getAsString());
        assertTrue(String.valueOf(shown(login)), shown(login) instanceof VerificationCodeResizeFragment);
        // The tip is the format string filled in with the address, and it must be among the
        // visible texts.
        String tip = String.format(login.getString(R.string.forget_password_send_email_verification_code), "demo@example.com");
        assertTrue(ProgramRunner.visibleTexts(login).toString(), ProgramRunner.visibleTexts(login).contains(tip));
        // the login page always asks by the phone/account route (type 0), so an address gets a mailed
        // code on the code page, which tells to check the mail; the mailed-link page needs type 1
        assertTrue(ProgramRunner.visibleTexts(login).contains(login.getString(R.string.send_email_verification_tip)));
    }

    @Test
    public void tenTapsOnTheWelcomeTextFlipTheEnvironmentAndEndTheApp() throws Exception {
        Activity login = start();
        EncryptPreference settings = EncryptPreference.getInstance(login, "GeneralInfo");
        // The launch starts with Environment true. The default false means a missing key would
        // fail this assertion.
        assertTrue(settings.getBoolean("Environment", false));
        // Nine taps must leave the flag unchanged, so exactly ten taps are needed to flip it.
        for (int i = 0; i < 9; i++) {
            login.findViewById(R.id.tv_welcome).performClick();
        }
        assertTrue(settings.getBoolean("Environment", false));
        login.findViewById(R.id.tv_welcome).performClick();
        // A fresh instance read with a default of true shows that the stored value itself is
        // false, not a missing key.
        assertFalse(EncryptPreference.getInstance(login, "GeneralInfo").getBoolean("Environment", true));

        // 2 s later the timer asks the main thread to end the app (finish all, System.exit). The
        // test takes that request off the main thread's queue instead of running it, which would
        // end the test JVM.
        Field messages = MessageQueue.class.getDeclaredField("mMessages");
        // Reflection opens the queue's private head field and each message's next link, so the
        // pending messages can be walked.
        messages.setAccessible(true);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        Runnable exit = null;
        // Polls up to 2000 times at 10 ms each, about 20 s, for the request posted after the 2 s
        // delay.
        for (int i = 0; i < 2000 && exit == null; i++) {
            Thread.sleep(10);
            MessageQueue queue = Looper.getMainLooper().getQueue();
            // The queue's own lock is held while walking, because MessageQueue changes its message
            // list under that lock.
            synchronized (queue) {
                for (Message m = (Message) messages.get(queue); m != null; m = (Message) next.get(m)) {
                    // The exit request is recognised by a callback class whose name starts with
                    // ActivityLifeCallbackManager, which also matches its inner and lambda
                    // classes.
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("com.iot.common.manager.ActivityLifeCallbackManager")) {
                        exit = m.getCallback();
                    }
                }
            }
        }
        assertNotNull("the app did not ask to exit", exit);
        // Removing the callback from the main handler drops it before it runs, so the activity is
        // still not finishing afterwards.
        HandlerManager.getMainThreadHandler().removeCallbacks(exit);
        assertFalse(login.isFinishing());
    }
}
