/*
 * Gives each screen test a fresh cloud replacement and a ProgramRunner, with consent marked as
 * given before the runner is built, and ends both after the test. Subclasses reshape the cloud's
 * data by reading the shipped JSON, editing it and restarting the server on a copy written under
 * target, so the shipped file is never written. The server field is replaced on each restart, so
 * the stop in endProcess always reaches the server that is running at that moment.
 */
package com.iot.industry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A test of the program's screens: the cloud replacement runs and the program starts as after an
 * earlier start (consent given, staging environment); the process ends after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected CloudServer server;
    protected ProgramRunner runner;

    @Before
    public void startCloud() throws Exception {
        server = CloudServer.start();
        // Called before the runner is constructed, so the start that the runner drives already
        // finds consent given.
        ProgramRunner.consentGiven();
        runner = new ProgramRunner();
    }

    @After
    public void endProcess() throws Exception {
        server.stop();
        ProgramRunner.endProcess();
    }

    /** Starts the cloud again on the shipped data with another app version on offer. */
    protected void offerAppVersion(String version, int updateType, String description) throws Exception {
        JsonObject data = cloudData();
        JsonObject appVersion = data.getAsJsonObject("appVersion");
        appVersion.addProperty("version", version);
        appVersion.addProperty("updateType", updateType);
        appVersion.addProperty("description", description);
        // Every call writes the same target/app-version-data.json, so only the latest offer is
        // kept.
        restartCloud(data, "app-version-data.json");
    }

    /** The cloud's shipped data (stubs/cloud-data.json), for a test to change. */
    protected static JsonObject cloudData() throws IOException {
        // The path is relative, so it resolves against the working directory; tests must run from
        // the directory that holds stubs/.
        return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/cloud-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the cloud again on data, written to target/name. */
    protected void restartCloud(JsonObject data, String name) throws Exception {
        File seed = new File("target", name);
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped before the new one starts on the seed file; assigning the
        // field keeps endProcess stopping the live one.
        server.stop();
        server = CloudServer.start(seed);
    }
}
