package com.iot.industry.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iot.common.ap.EncryptPreference;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ui.fragment.follow.FollowManagerFragment;
import com.iot.industry.ui.splash.SplashActivity;
import com.iot.stubs.cloud.CloudServer;
import com.privivel.organization.OrgManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites tab of the home screen lists the account's favourite cameras. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private CloudServer server;
    private ProgramRunner runner;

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

    /** The page of the home screen's tab 1 (the pager keeps the other tabs' pages too). */
    private static View favouritesPage(Activity home) {
        Fragment page = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 1);
        return page instanceof FollowManagerFragment ? page.getView() : null;
    }

    @Test
    public void theFavouritesTabShowsTheFavouriteCamera() throws Exception {
        runner = new ProgramRunner();
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) login.findViewById(R.id.et_login_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Demo@1234");
        login.findViewById(R.id.btn_login).performClick();
        Activity stores = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (0)");
        ProgramRunner.findText(stores.getWindow().getDecorView(), stores.getString(R.string.this_level_of_equipment) + "  (0)").performClick();
        Activity home = runner.waitFor(MainActivity.class, "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);

        // tap the favourites tab, the second of the tab strip
        View tab = ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
        assertNotNull(ProgramRunner.findText(tab, home.getString(R.string.homepage_favorite)));
        tab.performClick();
        for (int i = 0; i < 500 && (favouritesPage(home) == null || ProgramRunner.findText(favouritesPage(home), "Front Door") == null); i++) {
            runner.follow();
            Thread.sleep(10);
        }

        View page = favouritesPage(home);
        assertNotNull(page);
        // demo's favourites hold Front Door only, not the store's other cameras
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), ProgramRunner.findText(page, "Front Door"));
        assertNull(ProgramRunner.findText(page, "Cash Desk"));
    }
}
