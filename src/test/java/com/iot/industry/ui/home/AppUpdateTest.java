package com.iot.industry.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** A newer app version the cloud marks as forced is offered on the home screen with no way to put it off. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private CloudServer server;
    private ProgramRunner runner;

    @Before
    public void setUp() throws Exception {
        // the shipped data offers no newer version: this cloud has 1.1.0 (the app is 1.0.7), forced
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/cloud-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject appVersion = data.getAsJsonObject("appVersion");
        appVersion.addProperty("version", "1.1.0");
        appVersion.addProperty("updateType", 2);
        appVersion.addProperty("description", "New store reports.");
        File seed = new File("target/app-update-data.json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        File state = new File("target/cloud-state.json");
        Files.deleteIfExists(state.toPath());
        server = CloudServer.start(seed, state);
        ProgramRunner.consentGiven();
        runner = new ProgramRunner();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ProgramRunner.endProcess();
    }

    @Test
    public void aForcedNewerVersionShowsTheMandatoryUpdateDialog() throws Exception {
        Activity top = runner.openStore(ProgramRunner.thisLevel(3), "1.1.0\nNew store reports.");

        List<String> texts = ProgramRunner.visibleTexts(top);
        assertTrue(top + " " + texts, top instanceof MainActivity);
        assertTrue(texts.toString(), texts.contains("1.1.0\nNew store reports."));
        assertTrue(texts.toString(), texts.contains(top.getString(R.string.homepage_dialog_update_this_device)));
        // a forced update can't be put off
        assertFalse(texts.toString(), texts.contains(top.getString(R.string.homepage_update_dialog_later)));
    }
}
