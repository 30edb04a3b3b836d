/*
 * Exercises the controls under each camera tile: the follow toggle, the cancel-share button and,
 * in the two-column layout, the "more" dialog. Follow state is read from the drawable resource the
 * tile's follow icon was created from, through Robolectric's drawable shadow. The favourites tab
 * and DeviceManager serve as second witnesses. Every change goes to the cloud asynchronously, so
 * each action is followed by a wait for its visible effect before the test asserts.
 */
package com.iot.industry.ui.home;

import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.business.dialog.IpcMoreDialog;
import com.iot.industry.ui.fragment.follow.FollowManagerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The buttons under a camera tile of the home screen, and its "more" dialog in the two-column
 * list: follow / unfollow and cancel share.
 */
public class TileMenuTest extends ScreenTest {

    /**
     * Returns the resource id the icon's current drawable was loaded from. Comparing it with
     * R.drawable ids tells the followed icon (img_follw_select) from the plain one
     * (tab_tool_follow).
     */
    private static int followIcon(View tile) {
        return shadowOf(((ImageView) tile.findViewById(R.id.tab_follow_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCameraFollowedFromItsTileIsOnTheFavouritesTabUntilUnfollowedThere() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        View decor = home.getWindow().getDecorView();
        // the cloud's list tells which cameras demo follows: Front Door is in its favourites
        assertEquals(R.drawable.img_follw_select, followIcon(listItem(decor, "Front Door")));
        assertEquals(R.drawable.tab_tool_follow, followIcon(listItem(decor, "Cash Desk")));

        listItem(decor, "Cash Desk").findViewById(R.id.tab_follow_iv).performClick();
        // The icon flips only once the cloud accepts the follow, hence the wait.
        runner.waitUntil(() -> followIcon(listItem(decor, "Cash Desk")) == R.drawable.img_follw_select);
        assertEquals(R.drawable.img_follw_select, followIcon(listItem(decor, "Cash Desk")));

        // Tab 1 of the home screen must be the favourites fragment; the string form of whatever
        // came up is the failure message.
        Fragment favourites = runner.openTab(home, 1);
        assertTrue(String.valueOf(favourites), favourites instanceof FollowManagerFragment);
        View page = favourites.getView();
        // The favourites page loads its own list from the cloud, so it must contain the newly
        // followed camera before the checks run.
        runner.waitUntil(() -> listItem(page, "Cash Desk") != null);
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), listItem(page, "Cash Desk"));
        assertNotNull(listItem(page, "Front Door"));

        // unfollow it on the favourites tab: it leaves the tab, Front Door stays
        listItem(page, "Cash Desk").findViewById(R.id.tab_follow_iv).performClick();
        // Unfollowing from this tab removes the row, which the wait detects by the tile lookup
        // returning null.
        runner.waitUntil(() -> listItem(page, "Cash Desk") == null);
        assertNull(listItem(page, "Cash Desk"));
        assertNotNull(listItem(page, "Front Door"));
    }

    @Test
    public void aCameraSharedWithTheAccountLeavesTheListWhenItsShareIsCancelled() throws Exception {
        // lee shares North Lobby into demo's car park store
        Activity home = runner.openStore("Central Store Car Park  (1)", "North Lobby");
        View tile = listItem(home.getWindow().getDecorView(), "North Lobby");
        assertNotNull(ProgramRunner.visibleTexts(home).toString(), tile);
        View cancelShare = tile.findViewById(R.id.tab_follow_cancel_share);
        // Only a camera shared into the account shows this button, so its visibility also proves
        // the tile belongs to a share.
        assertEquals(View.VISIBLE, cancelShare.getVisibility());

        cancelShare.performClick();
        runner.follow();
        // Once runner.follow() has run, the confirm dialog's text must be among the visible texts.
        // The latest dialog's positive button then confirms the cancel.
        assertTrue(ProgramRunner.visibleTexts(home).contains("取消分享"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal happens after the cloud answers, so the wait reads the tile again from the decor
        // view on each poll.
        runner.waitUntil(() -> listItem(home.getWindow().getDecorView(), "North Lobby") == null);

        assertNull(ProgramRunner.visibleTexts(home).toString(), listItem(home.getWindow().getDecorView(), "North Lobby"));
    }

    @Test
    public void theTwoColumnListsMoreDialogUnfollowsACamera() throws Exception {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        // the home screen's first refreshes are done once the header counts the online cameras,
        runner.waitFor(MainActivity.class, "Central Store (2/3)");
        // and the favourites page beside it has listed what demo follows: an answer that came after
        // the unfollow would mark Front Door followed again
        runner.waitUntil(() -> listItem(ProgramRunner.homePage(home, 1).getView(), "Front Door") != null);
        // Page 0 is the camera list. Clicking the text of strorelist_multiple_list switches it to
        // two columns, and only then does each tile show its "more" icon, so the wait is on that
        // icon's visibility.
        View page = ProgramRunner.homePage(home, 0).getView();
        ProgramRunner.findText(page, home.getString(R.string.strorelist_multiple_list)).performClick();
        runner.waitUntil(() -> listItem(page, "Front Door").findViewById(R.id.ipc_more_iv).getVisibility() == View.VISIBLE);

        listItem(page, "Front Door").findViewById(R.id.ipc_more_iv).performClick();
        runner.follow();
        // The newest dialog must be an IpcMoreDialog. Its follow item toggles Front Door, which
        // starts out followed, so the click unfollows it.
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(more), more instanceof IpcMoreDialog);
        ((TextView) more.findViewById(R.id.ipc_follow_item_tv)).performClick();
        // The unfollow shows as access level 0 in the DeviceManager record, and the tile's icon
        // goes back to the plain one.
        runner.waitUntil(() -> DeviceManager.getInstance().findDevice("C1001A01").getAccessLevel() == 0);
        assertEquals(0, DeviceManager.getInstance().findDevice("C1001A01").getAccessLevel());
        assertEquals(R.drawable.tab_tool_follow, followIcon(listItem(page, "Front Door")));
    }
}
