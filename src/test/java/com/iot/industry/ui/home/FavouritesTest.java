package com.iot.industry.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ui.fragment.follow.FollowManagerFragment;
import com.iot.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites tab of the home screen lists the account's favourite cameras. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private CloudServer server;
    private ProgramRunner runner;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        ProgramRunner.consentGiven();
        runner = new ProgramRunner();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ProgramRunner.endProcess();
    }

    @Test
    public void theFavouritesTabShowsTheFavouriteCamera() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);

        // tap the favourites tab, the second of the tab strip
        View tab = ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
        assertNotNull(ProgramRunner.findText(tab, home.getString(R.string.homepage_favorite)));
        Fragment page = runner.openTab(home, 1);
        assertTrue(String.valueOf(page), page instanceof FollowManagerFragment);
        runner.waitUntil(() -> ProgramRunner.findText(page.getView(), "Front Door") != null);

        // demo's favourites hold Front Door only, not the store's other cameras
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), ProgramRunner.findText(page.getView(), "Front Door"));
        assertNull(ProgramRunner.findText(page.getView(), "Cash Desk"));
    }
}
