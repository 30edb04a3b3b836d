/*
 * Opens the Me tab of the store's home screen through openMeTab and drives its entries other than
 * the account. About shows the app version and marks a newer one offered by the cloud. Clearing
 * the cache deletes a file planted in the app's cache directory and resets the shown size.
 * Feedback opens a web page that is loaded from the test server. The first about test relies on
 * the shipped cloud data offering no update. The second offers one first, which also makes the
 * home screen show an update dialog that has to be put off.
 */
package com.iot.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.h5.URLConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

/** The entries of "Me" besides the account: about, clearing the cache and feedback. */
public class MeTabTest extends ScreenTest {

    /** Logs in as demo, picks Central Store and opens tab 3; returns its view. */
    private View openMeTab() throws InterruptedException {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        // Tab 3 is the Me tab; its fragment's view holds every entry these tests tap.
        return runner.openTab(home, 3).getView();
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        openMeTab().findViewById(R.id.tv_about).performClick();
        // The about page is a ContentActivity awaited until the version text 1.0.7 shows.
        Activity about = runner.waitFor(ContentActivity.class, "1.0.7");
        List<String> texts = ProgramRunner.visibleTexts(about);
        assertTrue(about + " " + texts, about instanceof ContentActivity);
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.left_drawer_about)));
        assertTrue(texts.toString(), texts.contains("1.0.7"));
        // the cloud offers no newer version than this one: the update lines stay hidden
        assertEquals(View.INVISIBLE, about.findViewById(R.id.version_top_line).getVisibility());
    }

    @Test
    public void aNewerVersionInTheCloudMarksTheVersionRow() throws Exception {
        // With 1 in place of the 2 that AppUpdateTest uses for a forced update, the home screen's
        // dialog carries a later button.
        offerAppVersion("1.1.0", 1, "Fixes and improvements.");

        View me = openMeTab();
        // the home screen offered it; put off
        ProgramRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                me.getContext().getString(R.string.homepage_update_dialog_later)).performClick();
        // The about entry is tapped only after the dialog was dismissed.
        me.findViewById(R.id.tv_about).performClick();
        Activity about = runner.waitFor(ContentActivity.class, "1.0.7");
        assertTrue(ProgramRunner.visibleTexts(about).toString(), about instanceof ContentActivity);
        // Both lines around the version row become visible, where they stay INVISIBLE when no
        // newer version is offered.
        assertEquals(View.VISIBLE, about.findViewById(R.id.version_top_line).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.version_bottom_line).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // The file sits in a subfolder of the cache directory, so the clearing has to remove
        // nested files as well.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs/front.jpg");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 3 × 1024 × 1024 = 3145728 bytes, set by length alone without writing the bytes.
            file.setLength(3 * 1024 * 1024);
        }
        View me = openMeTab();
        TextView size = me.findViewById(R.id.tv_cache_size);
        // Only the leading "3." is checked, so the exact decimals and unit of the shown size don't
        // matter here.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3."));

        me.findViewById(R.id.tv_clean_cache).performClick();
        // follow lets the confirmation dialog be created before it is fetched as the latest one.
        runner.follow();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ProgramRunner.findText(confirm.getWindow().getDecorView(), me.getContext().getString(R.string.common_btn_ok)).performClick();
        // the progress circle shows for a second before the clearing starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 0.00MB is an empty cache in the same format the size is shown in.
        runner.waitUntil(() -> "0.00MB".contentEquals(size.getText()));

        // The planted file itself must be gone, not just the shown size.
        assertFalse(cached.exists());
        assertEquals("0.00MB", size.getText().toString());
        assertEquals(me.getContext().getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() throws Exception {
        openMeTab().findViewById(R.id.tv_feedback).performClick();
        // The feedback page is a web page activity, and its address comes in the intent's "..url"
        // extra.
        Activity page = runner.waitFor(BaseH5Activity.class, null);
        assertTrue(String.valueOf(page), page instanceof BaseH5Activity);
        String url = page.getIntent().getStringExtra("..url");
        assertEquals(URLConstant.getIns().URL_FEEDBACK, url);
        List<String> texts = ProgramRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.left_drawer_help_feedback)));
        // the page is posted to the replacement of the vendor's web site, which answers it
        assertEquals(server.getUrl() + "/rn/feedback/questions", url);
        // The page is loaded in the activity's web view with the post data it was started with,
        // and the HTML answered must be the help page.
        String html = runner.loadPage(page.findViewById(R.id.js_webview_bwv_content), url, page.getIntent().getStringExtra("..WebViewPostData"));
        assertTrue(html, html.contains("<title>Help and feedback</title>"));
    }
}
