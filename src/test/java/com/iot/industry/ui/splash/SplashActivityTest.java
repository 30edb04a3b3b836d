/*
 * Starts the cloud stub and the staging environment around each test and launches SplashActivity
 * without the ScreenTest base. The first test accepts the consent dialog, then checks that the
 * login screen receives the launch intent's extras and that consent is stored. The second marks
 * consent as given and checks that the launch goes straight to login, with both router providers
 * reachable.
 */
package com.iot.industry.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bradevio.iot.IOT;
import com.iot.common.ap.EncryptPreference;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.router.IAppProviderImpl;
import com.iot.industry.ui.login.LoginActivity;
import com.privivel.delegate.router.IAppProvider;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.organization.router.IOrganizationProviderImpl;
import com.iot.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher sets up the SDK, asks for the privacy consent once, then hands on to login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        ProgramRunner.useStagingEnvironment();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Ending the process after each test keeps one test's stored consent and SDK state from
        // reaching the next.
        ProgramRunner.endProcess();
    }

    @Test
    public void firstLaunchAsksConsentThenOpensLoginWithTheNotificationExtras() {
        // Carries extras as a notification launch would; they must be passed on to LoginActivity
        // unchanged.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra(".src", "cam-1").putExtra(".startresult", 1);
        ProgramRunner runner = new ProgramRunner();
        Activity top = runner.launch(SplashActivity.class, push);
        // The SDK is initialised before the consent dialog is answered.
        assertTrue(IOT.isInited());
        assertTrue(top instanceof SplashActivity);

        Dialog consent = ShadowDialog.getLatestDialog();
        // Accepting stores SHOW_PRIVACY_POLICY as true and moves on; follow returns the activity
        // started next.
        consent.findViewById(R.id.positiveButton).performClick();
        top = runner.follow();

        assertTrue(top instanceof LoginActivity);
        assertEquals("cam-1", top.getIntent().getStringExtra(".src"));
        assertEquals(1, top.getIntent().getIntExtra(".startresult", 0));
        assertTrue(EncryptPreference.getInstance(top, "GeneralInfo").getBoolean("SHOW_PRIVACY_POLICY", false));
    }

    @Test
    public void laterLaunchGoesStraightToLogin() {
        // consentGiven before the launch means no dialog is shown.
        ProgramRunner.consentGiven();
        Activity top = new ProgramRunner().launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(top instanceof LoginActivity);
        // the Application's ARouter.init reaches both providers the screens navigate through
        assertTrue(ARouter.getInstance().navigation(IAppProvider.class) instanceof IAppProviderImpl);
        assertTrue(ARouter.getInstance().navigation(IOrganizationProvider.class) instanceof IOrganizationProviderImpl);
    }
}
