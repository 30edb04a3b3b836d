/*
 * Runs the program once from its launcher against a cloud replacement on this machine and prints
 * what the user would see. The cloud starts and the camera addresses are pointed at loopback once
 * per class, before any test runs. The test then launches the splash activity with ProgramRunner.
 * If a dialog is up, it clicks its positive button and follows the program to the next activity.
 * It captures whichever activity ends on top.
 */
package com.iot.industry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.iot.industry.ui.splash.SplashActivity;
import com.iot.stubs.cloud.CloudServer;
import com.v2.nhe.ap.APManager;
import com.v2.nhe.lan.CLXLanDeviceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program under Robolectric (README "Commands"): the cloud replacement on a free
 * loopback port, the Application from the manifest (its start asks the replacement for the RN
 * pages' hot update), then the launcher. It taps "agree" on the
 * first-launch privacy dialog as a person would, then prints the activity that is showing with its
 * visible texts and writes target/screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static CloudServer server;

    /** Before the Application is created, so that its start finds the replacement. */
    @BeforeClass
    public static void startCloud() throws Exception {
        server = CloudServer.start();
        // the camera addresses the code names (AP mode's broadcast, LAN device info) are this machine
        System.setProperty(APManager.BROADCAST_SETTING, "127.0.0.1");
        System.setProperty(CLXLanDeviceManager.CAMERA_ADDRESS_SETTING, "127.0.0.1");
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Unlike ScreenTest, consent is not marked as given here, so the first-launch privacy
        // dialog can appear and is tapped below.
        ProgramRunner.useStagingEnvironment();
        ProgramRunner runner = new ProgramRunner();
        Activity top = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        show(top);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already dismissed; then the first activity is the one
        // captured.
        if (dialog != null && dialog.isShowing()) {
            View agree = dialog.findViewById(R.id.positiveButton);
            agree.performClick();
            // follow returns the activity now in front after the click, and it replaces top for
            // the printout and the screenshot.
            top = runner.follow();
            show(top);
        }
        ProgramRunner.screenshot(top, "target/screen.png");
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Prints the activity's class name, then each visible text on its own indented line.
     */
    private static void show(Activity activity) {
        System.out.println("showing: " + activity.getClass().getName());
        for (String text : ProgramRunner.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
    }
}
