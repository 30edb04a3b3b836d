/*
 * Opens the favourites tab of the store's home screen and checks that it lists only demo's
 * favourite camera. The second test calls the tab fragment's change callback after its home screen
 * is destroyed, to show the late call leaves the app standing. Both tests wait for Front Door in
 * the tab before acting.
 */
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
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.fragment.follow.FollowManagerFragment;

import org.junit.Test;

/**
 * The favourites tab of the home screen lists the account's favourite cameras; an answer for it
 * that comes after the home screen closed (the app left at once) is dropped.
 */
public class FavouritesTest extends ScreenTest {

    @Test
    public void theFavouritesTabShowsTheFavouriteCamera() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);

        // tap the favourites tab, the second of the tab strip
        View tab = ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
        assertNotNull(ProgramRunner.findText(tab, home.getString(R.string.homepage_favorite)));
        Fragment page = runner.openTab(home, 1);
        assertTrue(String.valueOf(page), page instanceof FollowManagerFragment);
        // The list fills in after the favourites answer arrives, so the tab is waited on before
        // checking.
        runner.waitUntil(() -> ProgramRunner.findText(page.getView(), "Front Door") != null);

        // demo's favourites hold Front Door only, not the store's other cameras
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), ProgramRunner.findText(page.getView(), "Front Door"));
        // Cash Desk is a camera of the same store, so its absence shows the list is the favourites
        // and not the whole store.
        assertNull(ProgramRunner.findText(page.getView(), "Cash Desk"));
    }

    @Test
    public void aFavouritesAnswerAfterTheHomeScreenClosedLeavesTheAppRunning() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        Fragment page = ProgramRunner.homePage(home, 1);
        runner.waitUntil(() -> ProgramRunner.findText(page.getView(), "Front Door") != null);
        // Finishing and then closing finished activities destroys the home screen while page is
        // still held, so the fragment outlives its activity.
        home.finish();
        runner.closeFinished();
        // what a favourites fetch still under way runs with its answer
        ((FollowManagerFragment) page).notifyDeviceChange(null, null);
        // follow runs whatever the callback posted. The test passes only if none of it throws and
        // the home screen stays destroyed.
        runner.follow();
        assertTrue(home.isDestroyed());
    }
}
