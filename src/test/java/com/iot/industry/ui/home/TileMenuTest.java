package com.iot.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The buttons under a camera tile of the home screen: follow / unfollow and cancel share. */
@RunWith(RobolectricTestRunner.class)
public class TileMenuTest {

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

    /** Logs in as demo and opens the store whose row on the store page shows row. */
    private Activity openStore(String row, String camera) throws InterruptedException {
        runner = new ProgramRunner();
        Activity login = runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) login.findViewById(R.id.et_login_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Demo@1234");
        login.findViewById(R.id.btn_login).performClick();
        Activity stores = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (0)");
        ProgramRunner.findText(stores.getWindow().getDecorView(), row).performClick();
        return runner.waitFor(MainActivity.class, camera);
    }

    /** The tile (list item) below root that shows the camera's name, or null. */
    private static View tile(View root, String camera) {
        View view = root == null ? null : ProgramRunner.findText(root, camera);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View favouritesPage(Activity home) {
        Fragment page = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 1);
        return page instanceof FollowManagerFragment ? page.getView() : null;
    }

    private static int followIcon(View tile) {
        return shadowOf(((ImageView) tile.findViewById(R.id.tab_follow_iv)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the cloud answer and the screens react until done holds, or 5 s pass. */
    private void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            runner.follow();
            Thread.sleep(10);
        }
    }

    @Test
    public void aCameraFollowedFromItsTileIsOnTheFavouritesTabUntilUnfollowedThere() throws Exception {
        Activity home = openStore(RuntimeEnvironment.getApplication().getString(R.string.this_level_of_equipment) + "  (0)", "Front Door");
        View decor = home.getWindow().getDecorView();
        // the cloud's list tells which cameras demo follows: Front Door is in its favourites
        assertEquals(R.drawable.img_follw_select, followIcon(tile(decor, "Front Door")));
        assertEquals(R.drawable.tab_tool_follow, followIcon(tile(decor, "Cash Desk")));

        tile(decor, "Cash Desk").findViewById(R.id.tab_follow_iv).performClick();
        waitUntil(() -> followIcon(tile(decor, "Cash Desk")) == R.drawable.img_follw_select);
        assertEquals(R.drawable.img_follw_select, followIcon(tile(decor, "Cash Desk")));

        View tab = ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
        tab.performClick();
        waitUntil(() -> tile(favouritesPage(home), "Cash Desk") != null);
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), tile(favouritesPage(home), "Cash Desk"));
        assertNotNull(tile(favouritesPage(home), "Front Door"));

        // unfollow it on the favourites tab: it leaves the tab, Front Door stays
        tile(favouritesPage(home), "Cash Desk").findViewById(R.id.tab_follow_iv).performClick();
        waitUntil(() -> tile(favouritesPage(home), "Cash Desk") == null);
        assertNull(tile(favouritesPage(home), "Cash Desk"));
        assertNotNull(tile(favouritesPage(home), "Front Door"));
    }

    @Test
    public void aCameraSharedWithTheAccountLeavesTheListWhenItsShareIsCancelled() throws Exception {
        // lee shares North Lobby into demo's car park store
        Activity home = openStore("Central Store Car Park  (0)", "North Lobby");
        View tile = tile(home.getWindow().getDecorView(), "North Lobby");
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), tile);
        View cancelShare = tile.findViewById(R.id.tab_follow_cancel_share);
        assertEquals(View.VISIBLE, cancelShare.getVisibility());

        cancelShare.performClick();
        runner.follow();
        assertTrue(ProgramRunner.visibleTexts(home).contains("取消分享"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> tile(home.getWindow().getDecorView(), "North Lobby") == null);

        assertNull(ProgramRunner.visibleTexts(home).toString(), tile(home.getWindow().getDecorView(), "North Lobby"));
    }
}
