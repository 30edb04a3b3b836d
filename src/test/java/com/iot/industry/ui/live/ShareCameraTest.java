/*
 * Drives the camera share flow through the real screens. shareWith opens the store, finds the src
 * id of the camera named Front Door in DeviceManager's list, launches the share activity with it,
 * then opens the add page and submits an account. The first two tests check the share list for a
 * known account and the warning dialog for an unknown one. The third rewrites the cloud data so
 * that a share lands in a store with cameras of its own, ends that share from the player, and
 * waits for DeviceManager to drop the camera.
 */
package com.iot.industry.ui.live;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.home.MainActivity;
import com.privivel.delegate.dialog.ThemeAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing an own camera with another account by its e-mail address (NHELiveShareActivity, which
 * nothing in this tree opens): the account then stands in the camera's share list. A camera shared
 * into a store that has cameras of its own is listed with them, and its player ends the share.
 */
public class ShareCameraTest extends ScreenTest {

    /** Logs in as demo, opens the share page of its camera Front Door and types account on its add page. */
    private Activity shareWith(String account) throws Exception {
        // openStore has to run first so that DeviceManager holds the store's cameras; otherwise
        // the loop below finds nothing and the intent carries no .src extra.
        runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        Intent intent = new Intent();
        // If several cameras have this name, the last one's src id wins, because putExtra
        // overwrites the same key.
        for (CameraDeviceInfo camera : DeviceManager.getInstance().getDeviceList2()) {
            if ("Front Door".equals(camera.getName())) {
                intent.putExtra(".src", camera.getSrcId());
            }
        }
        Activity share = runner.launch(NHELiveShareActivity.class, intent);
        String empty = share.getString(R.string.setting_share_to_empty);
        // The empty-list text has to be visible before the tap, so the add page opens over a share
        // list that holds no account yet.
        runner.waitUntil(() -> ProgramRunner.visibleTexts(share).contains(empty));
        share.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
        ((EditText) share.findViewById(R.id.share_et_account)).setText(account);
        // Returns without waiting, because each test waits for its own outcome: the list in one
        // case, a dialog in the other.
        share.findViewById(R.id.share_btn_add).performClick();
        return share;
    }

    @Test
    public void aSharedAccountStandsInTheList() throws Exception {
        Activity share = shareWith("lee@example.com");
        String to = share.getString(R.string.setting_share_to, "Front Door");
        // The assertion below repeats this condition and adds that the account field is gone. Its
        // failure message is the visible texts.
        runner.waitUntil(() -> ProgramRunner.visibleTexts(share).contains(to));
        // the add page is closed and the list holds the account
        assertTrue(ProgramRunner.visibleTexts(share).toString(), ProgramRunner.visibleTexts(share).contains(to)
                && ProgramRunner.visibleTexts(share).contains("lee@example.com") && share.findViewById(R.id.share_et_account) == null);
    }

    @Test
    public void anUnknownAccountIsRefused() throws Exception {
        Activity share = shareWith("nobody@example.com");
        // A ProgressDialog is also an AlertDialog, so it is excluded here. That way the wait
        // passes the progress shown during the request and stops at the warning itself.
        runner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message is the not-registered string formatted with the app's name.
        String refused = share.getString(R.string.setting_share_account_not_register_ed, share.getString(R.string.app_name));
        assertEquals(refused, shadowOf(warning).getMessage().toString());
    }

    @Test
    public void aCameraSharedIntoAStoreWithOwnCamerasIsListedAndItsShareEnds() throws Exception {
        // lee shares North Lobby into demo's Central Store, which has three cameras of its own
        JsonObject data = cloudData();
        // Moves the first share record into store S1001 before the cloud restarts with this data
        // under the given file name.
        data.getAsJsonArray("shares").get(0).getAsJsonObject().addProperty("storeId", "S1001");
        restartCloud(data, "share-into-own-cameras-data.json");
        runner.openStore(ProgramRunner.thisLevel(4), "Front Door");
        // the home screen counts the four cameras; North Lobby's tile is below the store's own
        Activity home = runner.waitFor(MainActivity.class, "Central Store (3/4)");
        // The Front Door tile's parent is taken as the RecyclerView, so this relies on tiles being
        // direct children of the list.
        RecyclerView list = (RecyclerView) listItem(home.getWindow().getDecorView(), "Front Door").getParent();
        // Scrolling to the last adapter position binds the shared tile, which is listed after the
        // store's own, to a view. An off-screen item has no view for listItem to find.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runner.waitFor(MainActivity.class, "North Lobby");
        View tile = listItem(list, "North Lobby");
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), tile);

        tile.performClick();
        // A null text means the wait is for the player activity alone.
        Activity player = runner.waitFor(NHERefactorPlayerActivity.class, null);
        // The control bar appears after the activity does, so its share-cancel button can only be
        // reached once PlayerTest.bar returns non-null.
        runner.waitUntil(() -> PlayerTest.bar(player) != null);
        PlayerTest.bar(player).findViewById(R.id.ib_share_cancel).performClick();
        // follow lets the confirmation dialog appear; its positive button confirms that the share
        // ends.
        runner.follow();
        ((ThemeAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the cloud ended the share: the camera leaves the list
        runner.waitUntil(() -> DeviceManager.getInstance().findDevice("C3001A01") == null);
        assertNull(DeviceManager.getInstance().findDevice("C3001A01"));
        // endActivities stops the player, so its stream does not outlive the test.
        runner.endActivities();
    }
}
