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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.h5.BaseH5Activity;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The entries of "Me" besides the account: about, clearing the cache and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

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

    /** Logs in as demo, picks Central Store and opens tab 3; returns its view. */
    private View openMeTab() throws InterruptedException {
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        assertTrue(home + " " + ProgramRunner.visibleTexts(home), home instanceof MainActivity);
        return runner.openTab(home, 3).getView();
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        openMeTab().findViewById(R.id.tv_about).performClick();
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
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/cloud-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("appVersion").addProperty("version", "1.1.0");
        data.getAsJsonObject("appVersion").addProperty("updateType", 1);
        File seed = new File("target/me-tab-data.json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        File state = new File("target/cloud-state.json");
        Files.deleteIfExists(state.toPath());
        server.stop();
        server = CloudServer.start(seed, state);

        View me = openMeTab();
        // the home screen offered it; put off
        ProgramRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                me.getContext().getString(R.string.homepage_update_dialog_later)).performClick();
        me.findViewById(R.id.tv_about).performClick();
        Activity about = runner.waitFor(ContentActivity.class, "1.0.7");
        assertTrue(ProgramRunner.visibleTexts(about).toString(), about instanceof ContentActivity);
        assertEquals(View.VISIBLE, about.findViewById(R.id.version_top_line).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.version_bottom_line).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs/front.jpg");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        View me = openMeTab();
        TextView size = me.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3."));

        me.findViewById(R.id.tv_clean_cache).performClick();
        runner.follow();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ProgramRunner.findText(confirm.getWindow().getDecorView(), me.getContext().getString(R.string.common_btn_ok)).performClick();
        // the progress circle shows for a second before the clearing starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runner.waitUntil(() -> "0.00MB".contentEquals(size.getText()));

        assertFalse(cached.exists());
        assertEquals("0.00MB", size.getText().toString());
        assertEquals(me.getContext().getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() throws Exception {
        openMeTab().findViewById(R.id.tv_feedback).performClick();
        Activity page = runner.waitFor(BaseH5Activity.class, null);
        assertTrue(String.valueOf(page), page instanceof BaseH5Activity);
        assertEquals(URLConstant.getIns().URL_FEEDBACK, page.getIntent().getStringExtra("..url"));
        assertTrue(URLConstant.getIns().URL_FEEDBACK.endsWith("/rn/feedback/questions"));
        List<String> texts = ProgramRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.left_drawer_help_feedback)));
    }
}
