/*
 * Offers a forced newer app version from the test cloud before each test, then opens the store's
 * home screen and checks its update dialog. The dialog must show the version and notes, an update
 * button and no button to put the update off.
 */
package com.iot.industry.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** A newer app version the cloud marks as forced is offered on the home screen with no way to put it off. */
public class AppUpdateTest extends ScreenTest {

    /**
     * Runs before each test, so the offer is already in the cloud when login reaches the home
     * screen. MeTabTest offers the same version with 1 in place of 2, and there the dialog can be
     * put off.
     */
    @Before
    public void offerAForcedUpdate() throws Exception {
        // the shipped data offers no newer version: this cloud has 1.1.0 (the app is 1.0.7), forced
        offerAppVersion("1.1.0", 2, "New store reports.");
    }

    @Test
    public void aForcedNewerVersionShowsTheMandatoryUpdateDialog() throws Exception {
        // The home screen is awaited until the dialog's text shows: the version and the notes, on
        // two lines.
        Activity top = runner.openStore(ProgramRunner.thisLevel(3), "1.1.0\nNew store reports.");

        List<String> texts = ProgramRunner.visibleTexts(top);
        assertTrue(top + " " + texts, top instanceof MainActivity);
        assertTrue(texts.toString(), texts.contains("1.1.0\nNew store reports."));
        // The update button's label must be among the visible texts.
        assertTrue(texts.toString(), texts.contains(top.getString(R.string.homepage_dialog_update_this_device)));
        // a forced update can't be put off
        assertFalse(texts.toString(), texts.contains(top.getString(R.string.homepage_update_dialog_later)));
    }
}
