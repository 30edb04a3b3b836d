package com.iot.industry.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.ProgramRunner;
import com.iot.industry.R;
import com.iot.industry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sharing an own camera with another account by its e-mail address (NHELiveShareActivity, which
 * nothing in this tree opens): the account then stands in the camera's share list.
 */
public class ShareCameraTest extends ScreenTest {

    /** Logs in as demo, opens the share page of its camera Front Door and types account on its add page. */
    private Activity shareWith(String account) throws Exception {
        runner.openStore(ProgramRunner.thisLevel(3), "Front Door");
        Intent intent = new Intent();
        for (CameraDeviceInfo camera : DeviceManager.getInstance().getDeviceList2()) {
            if ("Front Door".equals(camera.getName())) {
                intent.putExtra(".src", camera.getSrcId());
            }
        }
        Activity share = runner.launch(NHELiveShareActivity.class, intent);
        String empty = share.getString(R.string.setting_share_to_empty);
        runner.waitUntil(() -> ProgramRunner.visibleTexts(share).contains(empty));
        share.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
        ((EditText) share.findViewById(R.id.share_et_account)).setText(account);
        share.findViewById(R.id.share_btn_add).performClick();
        return share;
    }

    @Test
    public void aSharedAccountStandsInTheList() throws Exception {
        Activity share = shareWith("lee@example.com");
        String to = share.getString(R.string.setting_share_to, "Front Door");
        runner.waitUntil(() -> ProgramRunner.visibleTexts(share).contains(to));
        // the add page is closed and the list holds the account
        assertTrue(ProgramRunner.visibleTexts(share).toString(), ProgramRunner.visibleTexts(share).contains(to)
                && ProgramRunner.visibleTexts(share).contains("lee@example.com") && share.findViewById(R.id.share_et_account) == null);
    }

    @Test
    public void anUnknownAccountIsRefused() throws Exception {
        Activity share = shareWith("nobody@example.com");
        runner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        String refused = share.getString(R.string.setting_share_account_not_register_ed, share.getString(R.string.app_name));
        assertEquals(refused, shadowOf(warning).getMessage().toString());
    }
}
