/*
 * Checks that RNUpdateVersionManager takes a newer ADD_Device bundle from the cloud and leaves one
 * that is not newer. The result is read from UpdateConfig's first local module and from the bundle
 * file under FileUtils2's update directory. Each test relaunches SplashActivity, reruns init and
 * waits for the update's HTTP calls to end.
 */
package dalrenor.reactnative.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.iot.industry.ScreenTest;
import com.iot.industry.module.rn.RNUpdateVersionManager;
import com.iot.industry.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The RN pages' hot update the Application's start asks for (RNUpdateVersionManager): a newer full
 * bundle on offer at the cloud replacement is downloaded and becomes the add-device page's bundle;
 * one that is not newer is left. The Application starts before the replacement is up, so each test
 * runs that step of the start again.
 */
public class HotUpdateTest extends ScreenTest {

    /**
     * The first test compares the downloaded bundle file with this text, read as UTF-8.
     */
    private static final String BUNDLE = "/* ADD_Device 2 */ AppRegistry.registerComponent('ADD_Device', () => AddDevice);";

    /** Runs the start's update check and waits until it (and a download it starts, if any) is done. */
    private HashMap addDeviceModule(boolean download) throws Exception {
        runner.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        RNUpdateVersionManager.init(RuntimeEnvironment.getApplication());
        // Waiting only for idle HTTP calls could end the wait before a download begins, so when
        // one is expected it also waits for releaseVersion to pass 0.
        runner.waitUntil(() -> UpdateHttp.client.dispatcher().runningCallsCount() == 0
                && (!download || (Integer) ((HashMap) UpdateConfig.loadLocalModules().get(0)).get("releaseVersion") > 0), 10000);
        return (HashMap) UpdateConfig.loadLocalModules().get(0);
    }

    @Test
    public void aNewerBundleIsDownloadedWhereTheAddDevicePageLoadsIt() throws Exception {
        HashMap module = addDeviceModule(true);

        assertEquals("ADD_Device", module.get("code"));
        assertEquals(2, module.get("releaseVersion"));
        assertEquals(true, module.get("isRemoteVersion"));
        File bundle = new File(FileUtils2.getUpdateDir(), "ADD_Device/ADD_Device_current/ADD_Device.android.bundle");
        assertEquals(BUNDLE, new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aBundleThatIsNotNewerIsLeft() throws Exception {
        JsonObject data = cloudData();
        // Offering releaseVersion 0, equal to the local version asserted below, makes the offer
        // not newer.
        data.getAsJsonObject("rnUpdate").getAsJsonArray("bundles").get(0).getAsJsonObject().addProperty("releaseVersion", 0);
        restartCloud(data, "rn-update-data.json");

        HashMap module = addDeviceModule(false);

        assertEquals(0, module.get("releaseVersion"));
        assertEquals(false, module.get("isRemoteVersion"));
        // No current bundle folder is made, and no second module is added.
        assertFalse(new File(FileUtils2.getUpdateDir(), "ADD_Device/ADD_Device_current").exists());
        assertTrue(UpdateConfig.loadLocalModules().size() == 1);
    }
}
