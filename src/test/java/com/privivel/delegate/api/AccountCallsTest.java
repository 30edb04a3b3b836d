/*
 * Calls the login task and ApiService directly, without screens, against the cloud stub and waits
 * for their callbacks. await pumps the main looper and sleeps until a callback fills an
 * AtomicReference, since the SDK delivers its answers on the main thread. The tests check the
 * store and token saved by a password login, the error code for a wrong password, and a full phone
 * reset: request, code check and reset. After the reset only the new password logs in.
 */
package com.privivel.delegate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;
import com.bradevio.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.iot.common.manager.VirtualUserManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.business.manager.CLSDKManager;
import com.iot.stubs.cloud.CloudServer;
import com.privivel.delegate.task.login.LoginCloudCallback;
import com.privivel.delegate.task.login.LoginWithPasswordTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The account calls, from the app's tasks and ApiService through IOT and its modules to the cloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        ProgramRunner.useStagingEnvironment();
        // No activity is launched here, so the SDK environment is set up directly.
        CLSDKManager.initSDKEnvironment();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ProgramRunner.endProcess();
    }

    /** Waits for an answer that the SDK posts to the main thread. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Runs up to 2000 rounds of 10 ms, about 20 s. Idling the main looper runs the posted
        // callback, which a plain sleep would not.
        for (int i = 0; i < 2000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A null after the loop fails with a clear message instead of a later
        // NullPointerException.
        assertNotNull("no answer from the cloud", answer.get());
        return answer.get();
    }

    private static int login(String account, String password) throws InterruptedException {
        final AtomicReference<Integer> result = new AtomicReference<>();
        // The callback keeps only the result code; the account info is ignored.
        new LoginWithPasswordTask(account, password, 86, new LoginCloudCallback() {
            @Override
            public void onLoginCloudCompleted(int code, AccountInfo accountInfo) {
                result.set(code);
            }
        }).start();
        return await(result);
    }

    @Test
    public void passwordLoginSavesTheStoresVirtualUser() throws Exception {
        // 0 is the code for a successful login.
        assertEquals(0, login("demo", "Demo@1234"));
        assertEquals("S1001", VirtualUserManager.getInstance().getStoreId());
        assertTrue(!TextUtils.isEmpty(VirtualUserManager.getInstance().getToken()));
    }

    @Test
    public void wrongPasswordGetsTheCodeTheLoginScreenMaps() throws Exception {
        // The failure reaches the callback as a number, not as an exception.
        assertEquals(45102, login("demo", "wrong-password"));
    }

    @Test
    public void passwordResetByPhoneCodeIsTheOneThatLogsIn() throws Exception {
        final AtomicReference<Object> sent = new AtomicReference<>();
        ApiService.getInstance().smbChangePassword("13800000001", new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object o) {
                sent.set(o);
            }
        });
        // Only the result type is checked here; the code itself is read from the stub.
        assertTrue(await(sent) instanceof ForgetPasswordResult);
        String code = server.verifyCode("13800000001");

        final AtomicReference<Object> checked = new AtomicReference<>();
        ApiService.getInstance().checkVerifyCode(code, "13800000001", new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object o) {
                checked.set(o);
            }
        });
        // The check result's code is a String and the reset result's code is an int, so the
        // comparisons use "0" and 0.
        assertEquals("0", ((SMBCheckVerifyCodeResult) await(checked)).getCode());

        final AtomicReference<Object> reset = new AtomicReference<>();
        ApiService.getInstance().smbResetPassword("13800000001", "Fresh@2024", code, new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object o) {
                reset.set(o);
            }
        });
        assertEquals(0, ((SMBRequestResult) await(reset)).getCode());

        // After the reset the old password fails with the same code as a wrong one and the new
        // password succeeds. So the phone number and the demo name lead to the same account.
        assertEquals(45102, login("demo", "Demo@1234"));
        assertEquals(0, login("demo", "Fresh@2024"));
    }
}
