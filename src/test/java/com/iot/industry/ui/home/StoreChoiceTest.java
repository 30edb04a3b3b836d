/*
 * Drives the app from login through the store page to the home screen and checks what each step
 * shows. The shared runner from ScreenTest opens screens, waits for given texts and reads what is
 * visible. Each test names a store row and a camera it expects, so the wait for that camera's tile
 * is what proves the home screen has loaded. Besides the screens, the tests read back the store id
 * held by VirtualUserManager and the encrypted "GeneralInfo" preferences, which record whether the
 * user logged out and which store-page item was current.
 */
package com.iot.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.iot.IOT;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.VirtualUserManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.login.LoginActivity;
import com.privivel.organization.OrgManagerActivity;

import org.junit.Test;

import java.util.List;

/** Choosing a store on the store page opens the home screen with that store's cameras. */
public class StoreChoiceTest extends ScreenTest {

    /**
     * Picks the level-3 row of Central Store and waits for its Front Door tile. The three tiles
     * are then read in two passes, because the list only draws what fits on the screen.
     */
    @Test
    public void choosingCentralStoreShowsItsCamerasOnTheHomeScreen() throws Exception {
        // the page shows Central Store's level: its first row stands for Central Store's own three cameras
        Activity top = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");

        // The message carries the activity and its texts, so a failure shows which screen came up
        // instead.
        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof MainActivity);
        // the header's count comes after the tiles, once the cloud has answered for the store again
        top = runner.waitFor(MainActivity.class, "Central Store (2/3)");
        // the header counts the online cameras of the store: two of its three
        assertTrue(ProgramRunner.visibleTexts(top).toString(), ProgramRunner.visibleTexts(top).contains("Central Store (2/3)"));
        // the two online tiles show no offline notice
        assertFalse(ProgramRunner.visibleTexts(top).contains(top.getString(R.string.homepage_camera_list_disconnect)));
        // the third tile is below the first two: scroll the list to it
        RecyclerView list = (RecyclerView) ProgramRunner.listItem(top.getWindow().getDecorView(), "Front Door").getParent();
        // A RecyclerView binds only the rows near the screen, so scrolling to the last adapter
        // position is what brings the Stock Room tile into the view tree. The wait that follows
        // gives the layout pass time to run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        top = runner.waitFor(MainActivity.class, "Stock Room");
        List<String> texts = ProgramRunner.visibleTexts(top);
        assertTrue(texts.toString(), texts.contains("Stock Room"));
        // the offline camera's tile says so
        assertTrue(texts.toString(), texts.contains(top.getString(R.string.homepage_camera_list_disconnect)));
        // the warehouse's cameras belong to another store
        assertFalse(texts.toString(), texts.contains("Loading Bay"));
        // Choosing the row also stores the store's id in the user manager.
        assertEquals("S1001", VirtualUserManager.getInstance().getStoreId());
        // The default here is true, so a missing key would fail the check: the flag must have been
        // written as false.
        assertEquals(false, EncryptPreference.getInstance(top, "GeneralInfo").getBoolean(".APP_IS_EXIT_LOGIN", true));
    }

    @Test
    public void aSessionTheCloudNoLongerKnowsLogsOutToTheLoginScreen() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home instanceof MainActivity);

        // the account logs out on another phone, which ends every session of it
        final boolean[] done = {false};
        // The result array is a one-slot box because the anonymous callback can only capture final
        // locals. waitUntil polls it until the cloud answers the logout.
        IOT.getInstance().smbLogout("demo", new CLCallback<SMBRequestResult>() {
            @Override
            public void onResponse(SMBRequestResult result) {
                done[0] = true;
            }
        });
        runner.waitUntil(() -> done[0]);
        // the person leaves the app and comes back: the home screen asks for the devices again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);

        Activity top = runner.waitFor(LoginActivity.class, null);
        assertTrue(top + " " + ProgramRunner.visibleTexts(top), top instanceof LoginActivity);
        // Both reads pass defaults opposite to what is expected (false, and "x"), so each check
        // proves the value was written on logout rather than merely absent.
        assertTrue(EncryptPreference.getInstance(top, "GeneralInfo").getBoolean(".APP_IS_EXIT_LOGIN", false));
        assertEquals("", EncryptPreference.getInstance(top, "GeneralInfo").getString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "x"));
    }

    @Test
    public void theStorePageGoesUpALevelAndFindsStoresByName() throws Exception {
        runner.logIn("demo", "Demo@1234");
        // Store rows read as the name, two spaces and the count in brackets, and waitFor matches
        // the whole text, so the spacing must stay exact.
        Activity stores = runner.waitFor(OrgManagerActivity.class, "Central Store Warehouse  (2)");
        // Before going up, only Central Store's own level is listed, so the top-level Harbour
        // Store row is absent.
        assertFalse(ProgramRunner.visibleTexts(stores).contains("Harbour Store  (1)"));
        // up from Central Store's level to the account's top stores
        stores.findViewById(R.id.tv_back_up_level).performClick();
        runner.waitFor(OrgManagerActivity.class, "Harbour Store  (1)");
        assertTrue(ProgramRunner.visibleTexts(stores).toString(), ProgramRunner.visibleTexts(stores).contains("Harbour Store  (1)"));
        assertFalse(ProgramRunner.visibleTexts(stores).contains("Central Store Warehouse  (2)"));

        // The search icon shows the search field. The text is then submitted as the keyboard's
        // search action, which is what starts the search.
        stores.findViewById(R.id.title_search_iv).performClick();
        EditText search = stores.findViewById(R.id.dcetv_search);
        search.setText("harb");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = stores.findViewById(R.id.mask_search_rv);
        // Results arrive asynchronously, so the test waits for the Harbour row inside the results
        // list itself, not anywhere on the screen.
        runner.waitUntil(() -> ProgramRunner.findText(results, "Harbour Store  (1)") != null);
        assertNotNull(ProgramRunner.findText(results, "Harbour Store  (1)"));
        // "harb" must not match Central Store, and the no-result frame stays hidden while there
        // are hits.
        assertNull(ProgramRunner.findText(results, "Central Store  (6)"));
        assertEquals(View.GONE, stores.findViewById(R.id.no_search_result_fl).getVisibility());

        // a name no store has shows the no-result view
        search.setText("Nowhere");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The no-result text appearing is what ends the wait; the frame holding it must then be
        // visible.
        runner.waitFor(OrgManagerActivity.class, stores.getString(R.string.layout_no_search_result));
        assertEquals(View.VISIBLE, stores.findViewById(R.id.no_search_result_fl).getVisibility());
    }
}
