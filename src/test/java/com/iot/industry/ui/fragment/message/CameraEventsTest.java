/*
 * Drives a camera's events page against the test's cloud server. eventsOf opens the page and waits
 * out its first loads; pickDay then moves the calendar popup to a day. shown reads the start times
 * the list displays, and times formats the expected starts the same way, so the two lists compare
 * as strings. Tests seed or read cloud data (cloudData, restartCloud, cloudState, server.files())
 * and cover the list, the type filter, paging, deletion, and the detail screen's playback and clip
 * saving. pickDay must only be called after eventsOf returns, since a late answer to the first
 * loads would replace the picked day.
 */
package com.iot.industry.ui.fragment.message;

import static com.iot.industry.ProgramRunner.findText;
import static com.iot.industry.ProgramRunner.listItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.meassagedetail.MessageDetailActivity;
import com.privivel.delegate.util.SystemUtils;
import com.v2.nhe.utils.DateTimeHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A camera's events (tile's messages button): listed by day and type from the cloud, in pages,
 * deleted at the cloud, opened in the event screen that plays them and saves them as clips.
 */
public class CameraEventsTest extends ScreenTest {

    /** 2026-12-01 (UTC) of the seed data: events of Front Door, Cash Desk and North Lobby. */
    private static final long DECEMBER_1 = 1796083200000L;
    /**
     * One hour in milliseconds; starts are built as DECEMBER_1 plus hours and minutes.
     */
    private static final long HOUR = 3600 * 1000L;

    /** Opens the messages page of the camera on its tile of the store row once it has loaded. */
    private Activity eventsOf(String storeRow, String camera) throws Exception {
        Activity home = runner.openStore(storeRow, camera);
        // The messages button is looked up inside the camera's own tile, so the page opened is
        // that camera's.
        listItem(home.getWindow().getDecorView(), camera).findViewById(R.id.tab_msg_iv).performClick();
        Activity page = runner.waitFor(ContentActivity.class, null);
        assertTrue(String.valueOf(page), page instanceof ContentActivity);
        // the page first loads today's events, which there are none of
        String none = page.getString(R.string.message_list_no_message);
        // The empty-list text marks that the first load has finished.
        runner.waitUntil(() -> ProgramRunner.visibleTexts(page).contains(none));
        // it asks for them twice (the camera, then the type): an answer that came after a picked
        // day's would list today again, so the SDK's background threads (an idle one waits in
        // getTask) are let finish first
        runner.waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey().getName().startsWith("ThreadManager-")
                && Arrays.stream(thread.getValue()).noneMatch(frame -> "getTask".equals(frame.getMethodName()))));
        // Runs whatever those threads posted to the main thread before the caller picks a day.
        runner.follow();
        return page;
    }

    /** Picks the day of time on the page's calendar. */
    private void pickDay(Activity page, long time) {
        page.findViewById(R.id.rl_timer).performClick();
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Months back from now, e.g. target December and now March of the next year: 12 + 2 − 11 =
        // 3 taps on "<"; Calendar.MONTH is zero-based, but only the difference is used. A target
        // in a future month gives zero or fewer taps.
        int months = (now.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - day.get(Calendar.MONTH);
        for (int i = 0; i < months; i++) {
            findText(calendar, "<").performClick();
        }
        // The day is chosen by its number as text, after the calendar shows the target month.
        findText(calendar, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
        runner.follow();
    }

    /** The start times of the events the list shows, as it shows them. */
    private static List<String> shown(Activity page) {
        List<String> times = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.rv_events);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tv_start_time);
            // Only laid-out children are read, so this is what is on screen, not the adapter's
            // full count; hidden children are skipped.
            if (time != null && list.getChildAt(i).isShown()) {
                times.add(time.getText().toString());
            }
        }
        return times;
    }

    private static List<String> times(long... starts) {
        List<String> times = new ArrayList<>();
        for (long start : starts) {
            // Uses the app's own formatter, so the expected strings match the list's format and
            // time zone.
            times.add(SystemUtils.getFormatEventStartTime(start));
        }
        return times;
    }

    private static SeekBar seekBar(View view) {
        // Depth-first search that returns the first SeekBar found, or null when the tree holds
        // none.
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cloud replacement's state as it wrote it. */
    private static JsonObject cloudState() throws Exception {
        // Read from disk on each call, so it reflects the server's latest write, such as a
        // deletion.
        return JsonParser.parseString(new String(Files.readAllBytes(new File("target/cloud-state.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void theEventsOfADayListNewestFirstAndByType() throws Exception {
        // Front Door on 2026-12-01: motion at 09:00 and 16:45, a person at 11:30
        Activity page = eventsOf(ProgramRunner.thisLevel(3), "Front Door");
        pickDay(page, DECEMBER_1);
        // Expected order is newest first: 16:45, then 11:30, then 09:00.
        List<String> day = times(DECEMBER_1 + 16 * HOUR + 45 * 60000, DECEMBER_1 + 11 * HOUR + 30 * 60000, DECEMBER_1 + 9 * HOUR);
        runner.waitUntil(() -> shown(page).equals(day));
        assertEquals(day, shown(page));
        // each with the picture the cloud took of it
        ImageView picture = ((RecyclerView) page.findViewById(R.id.rv_events)).getChildAt(0).findViewById(R.id.siv_thumbnail);
        // the pictures are handed over in batches a fifth of a second apart
        runner.waitUntil(() -> {
            // Each poll advances the main looper by 200 ms so that the next batch of pictures is
            // delivered before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "PicassoDrawable".equals(picture.getDrawable().getClass().getSimpleName());
        });
        assertEquals("PicassoDrawable", picture.getDrawable().getClass().getSimpleName());

        page.findViewById(R.id.rl_event_type).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int motion = 0;
        // The motion entry is found by its label, so the test does not depend on where it sits in
        // the popup list.
        while (!page.getString(R.string.message_event_type_move).equals(types.getAdapter().getItem(motion))) {
            motion++;
        }
        types.performItemClick(null, motion, motion);
        // With the motion filter on, the 11:30 person event drops out, leaving 16:45 and 09:00.
        List<String> motions = times(DECEMBER_1 + 16 * HOUR + 45 * 60000, DECEMBER_1 + 9 * HOUR);
        runner.waitUntil(() -> shown(page).equals(motions));
        assertEquals(motions, shown(page));
    }

    @Test
    public void anExpiredCamerasEventsAreNotFetched() throws Exception {
        // lee shares North Lobby, whose service ended, into demo's car park store; it has events on 2026-12-01
        Activity page = eventsOf("Central Store Car Park  (1)", "North Lobby");
        pickDay(page, DECEMBER_1);
        // Allows up to 3000 ms for any event to appear; the assertions below pass only if the list
        // stayed empty.
        runner.waitUntil(() -> !shown(page).isEmpty(), 3000);
        assertEquals(new ArrayList<String>(), shown(page));
        assertTrue(ProgramRunner.visibleTexts(page).contains(page.getString(R.string.message_list_no_message)));
    }

    @Test
    public void aDayWithMoreThanAPageOfEventsLoadsTheRestWhenTheListIsPulledUp() throws Exception {
        // 60 motion events of Front Door on 2026-12-03, one a minute from 08:00
        JsonObject data = cloudData();
        // Two days after DECEMBER_1, plus 8 hours: 08:00 of the seeded day, which matches the
        // startTime strings below.
        long first = DECEMBER_1 + 2 * 24 * HOUR + 8 * HOUR;
        for (int i = 0; i < 60; i++) {
            JsonObject event = new JsonObject();
            event.addProperty("eventId", "E-page-" + i);
            event.addProperty("deviceId", "C1001A01");
            event.addProperty("type", 1);
            // The i-th event starts at minute i past eight and ends 20 s later, so 60 events fill
            // 08:00 to 08:59.
            event.addProperty("startTime", String.format("2026-12-03 08:%02d:00", i));
            event.addProperty("endTime", String.format("2026-12-03 08:%02d:20", i));
            data.getAsJsonArray("events").add(event);
        }
        restartCloud(data, "events-page-data.json");

        Activity page = eventsOf(ProgramRunner.thisLevel(3), "Front Door");
        pickDay(page, first);
        RecyclerView list = page.findViewById(R.id.rv_events);
        // 50 events and the footer
        runner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 51);
        assertEquals(51, list.getAdapter().getItemCount());
        // Newest first means the top row is first + 59 min, i.e. 08:59.
        assertEquals(times(first + 59 * 60000L).get(0), shown(page).get(0));

        // pulled up at the end of the list
        list.scrollToPosition(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long time = SystemClock.uptimeMillis();
        // The gesture presses at y 400, drags up to y 200 over 100 ms and releases at 2000 ms,
        // which pulls the list up past its end.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, 100, 200, 0));
        // the list asks for the next page half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 61 is all 60 events plus the footer, so the second page brought the remaining 10.
        runner.waitUntil(() -> list.getAdapter().getItemCount() == 61);
        assertEquals(61, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeletedEventLeavesTheListAndTheCloud() throws Exception {
        Activity page = eventsOf(ProgramRunner.thisLevel(3), "Front Door");
        pickDay(page, DECEMBER_1);
        long second = DECEMBER_1 + 11 * HOUR + 30 * 60000;
        List<String> day = times(DECEMBER_1 + 16 * HOUR + 45 * 60000, second, DECEMBER_1 + 9 * HOUR);
        runner.waitUntil(() -> shown(page).equals(day));
        assertEquals(day, shown(page));

        ((CheckBox) page.findViewById(R.id.iv_edit)).setChecked(true);
        listItem(page.getWindow().getDecorView(), times(second).get(0)).findViewById(R.id.siv_thumbnail).performClick();
        page.findViewById(R.id.iv_delete_event).performClick();
        runner.follow();
        // The delete button asks for confirmation; the list only changes after this tap.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_delete)).performClick();
        List<String> left = times(DECEMBER_1 + 16 * HOUR + 45 * 60000, DECEMBER_1 + 9 * HOUR);
        runner.waitUntil(() -> shown(page).equals(left));
        assertEquals(left, shown(page));
        List<String> ids = new ArrayList<>();
        for (JsonElement event : cloudState().getAsJsonArray("events")) {
            ids.add(event.getAsJsonObject().get("eventId").getAsString());
        }
        // The removed id is the deleted event's id, and the kept id shows that only the selected
        // event was deleted at the server.
        assertFalse(ids.contains("E1001A01-2"));
        assertTrue(ids.contains("E1001A01-1"));
    }

    @Test
    public void anEventPlaysInItsScreenAndIsSavedAsAClipInTheCloud() throws Exception {
        Activity page = eventsOf(ProgramRunner.thisLevel(3), "Front Door");
        pickDay(page, DECEMBER_1);
        long start = DECEMBER_1 + 9 * HOUR;
        String time = times(start).get(0);
        runner.waitUntil(() -> shown(page).contains(time));
        listItem(page.getWindow().getDecorView(), time).findViewById(R.id.siv_thumbnail).performClick();
        Activity detail = runner.waitFor(MessageDetailActivity.class, null);
        assertTrue(String.valueOf(detail), detail instanceof MessageDetailActivity);
        // The extras give the event's window: its start, an end 30000 ms (30 s) later, and the
        // server URL as region.
        assertEquals(start, detail.getIntent().getLongExtra(".starttime", 0));
        assertEquals(start + 30000, detail.getIntent().getLongExtra(".endtime", 0));
        assertEquals(server.getUrl(), detail.getIntent().getStringExtra(".region"));
        // it plays: the loading wheel goes and the seek bar becomes usable
        SeekBar seekBar = seekBar(detail.findViewById(R.id.clpv));
        // Playback is judged by the seek bar becoming enabled; the loading wheel must be gone by
        // then.
        runner.waitUntil(seekBar::isEnabled);
        assertTrue(seekBar.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_loading).getVisibility());

        // The count is taken before saving, so the new clip is expected at index before in the
        // server's list.
        int before = server.files().size();
        detail.findViewById(R.id.iv_collect).performClick();
        String title = DateTimeHelper.formatClipTitle(detail, start);
        // The toast text is the app's format string filled with the clip title and the album's
        // name; the clip's name on the server is that same title plus .mp4.
        String saved = String.format(detail.getString(R.string.live_make_clip_success), title, detail.getString(R.string.mine_cloudalbum));
        runner.waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        JsonArray files = server.files();
        assertEquals(before + 1, files.size());
        JsonObject clip = files.get(before).getAsJsonObject();
        assertEquals("C1001A01", clip.get("deviceId").getAsString());
        assertEquals("10001", clip.get("account").getAsString());
        assertEquals(title + ".mp4", clip.get("name").getAsString());
        assertEquals(start, clip.get("fileTime").getAsLong());
        assertEquals(30000, clip.get("duration").getAsLong());
    }
}
