/*
 * Opens the multi-screen view from the home screen and checks which camera streams play by reading
 * the shadowed media players. playing collects camera ids from each playing engine's tcpbuffer
 * source, and the test waits until exactly two are playing.
 */
package com.iot.industry.ui.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;
import com.iot.stubs.host.ShadowCMMFMediaPlayer;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The multi-screen view of the home screen's device tab: a tile per camera of the store, each
 * online camera's tile playing live.
 */
public class MultiPlayerTest extends ScreenTest {

    /** The player screens stop their streams and timeline, as at the end of the process. */
    @After
    public void endScreens() {
        runner.endActivities();
    }

    /** The cameras whose live stream a player plays now. */
    private static Set<String> playing() {
        Set<String> cameras = new TreeSet<>();
        for (ShadowCMMFMediaPlayer engine : ShadowCMMFMediaPlayer.players()) {
            // Only playing engines with a tcpbuffer source count; all other engines are skipped.
            if (engine.playing() && engine.source().startsWith("tcpbuffer://")) {
                cameras.add(engine.source().substring("tcpbuffer://".length(), engine.source().indexOf('?')));
            }
        }
        // A TreeSet keeps the ids sorted and unique, so the string compared in the test has a
        // fixed order.
        return cameras;
    }

    @Test
    public void everyOnlineTileOfTheStorePlays() throws Exception {
        // Clearing players left over from earlier tests keeps their engines out of the count.
        ShadowCMMFMediaPlayer.clearPlayers();
        Activity home = runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        home.findViewById(R.id.screen_mul_manager_iv).performClick();
        Activity multi = runner.waitFor(MultiPlayerActivity.class, "Stock Room");
        assertTrue(String.valueOf(multi), multi instanceof MultiPlayerActivity);
        // Two of the store's three cameras play; the third is offline.
        runner.waitUntil(() -> playing().size() == 2);
        assertEquals("[C1001A01, C1001A02]", playing().toString());
        List<String> texts = ProgramRunner.visibleTexts(multi);
        assertTrue(texts.toString(), texts.contains("Front Door") && texts.contains("Cash Desk"));
        // Stock Room is offline: its tile says so and plays nothing
        assertTrue(texts.toString(), texts.contains(multi.getString(R.string.homepage_camera_list_disconnect)));
    }
}
