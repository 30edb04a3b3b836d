/*
 * Shows an incoming-call screen for a camera device. It reads the device name, the device id and
 * an optional blurred background image from the launching intent, then starts a pulsing animation
 * and plays the default ringtone. A 60-second timeout message on a weak handler ends the call as
 * unanswered if nobody reacts. Hang-up and accept clicks stop the ringtone and animation and pass
 * through dismissCall. Accept also turns the live-preview mute flag off and opens the player
 * activity. onDestroy removes any pending timeout.
 */
package com.iot.industry.ui.onecall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privivel.delegate.base.BaseActivity;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.WeakHandler;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.view.diffuseview.DiffuseView;

public class OneButtonCallActivity extends BaseActivity {

    private DiffuseView diffuseView;
    private CameraDeviceInfo device;
    private Ringtone ringtone;
    private final int timeoutWhat = 1;
    private WeakHandler timeoutHandler;
    /**
     * Handles only messages whose what equals timeoutWhat and returns false for all others. It
     * repeats the hang-up click steps except stopping the ringtone, which onDestroy does after
     * finish.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (timeoutWhat == msg.what) {
                stopDiffuse();
                dismissCall(false);
                finish();
                return true;
            }
            return false;
        }
    };

    public OneButtonCallActivity() {
        // The handler is created in the constructor so it exists before onCreate schedules the
        // timeout. The callback field is already set here because field initializers run before
        // the constructor body.
        timeoutHandler = new WeakHandler(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.hideSoftKeyboard(this, getCurrentFocus());
        setContentView(R.layout.activity_one_button_call);

        TextView txtName = findViewById(R.id.txtName);

        if ((getIntent() != null)) {
            Bundle b = getIntent().getExtras();
            // With no extras the activity finishes before the timeout or the ringtone is started,
            // so onDestroy has nothing pending to cancel.
            if (b == null) {
                finish();
                return;
            }

            String name = b.getString(".devicename");
            String devId = b.getString(".src");

            if (null != devId) {
                // device stays null if the id is absent or unknown, and sendDeviceDismissCommand
                // checks for that.
                device = DeviceManager.getInstance().findDevice(devId);
            }

            if (null != name) {
                txtName.setText(name);
            }

            diffuseView = (DiffuseView) findViewById(R.id.diffuse_view);
            diffuseView.setCoreImage(BitmapFactory.decodeResource(getResources(), R.drawable.contactpage_icon_d));
            diffuseView.start();

            byte[] imgBlur = getIntent().getByteArrayExtra(".imgBlur");
            if (null != imgBlur) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgBlur, 0, imgBlur.length);
                View viewBG = findViewById(R.id.layBg);
                // decodeByteArray returns null for bytes it cannot decode, and in that case the
                // layout's own background is kept.
                if (null != bitmap) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    viewBG.setBackgroundDrawable(drawable);
                }
            }
        } else {
            finish();
            return;
        }

        // 60000 ms is 60 seconds. If neither button is pressed by then, the callback hangs up and
        // closes the screen.
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 60000);

        ringtone = createRingtone();
        if (null != ringtone) {
            ringtone.play();
        }
    }

    public void stopDiffuse() {
        if (null != diffuseView) {
            diffuseView.stop();
        }
    }

    /**
     * The accept flag is not used; both answers run the same dismiss work on the IO thread.
     */
    public void dismissCall(boolean accept) {
        RxJavaUtils.doInIOThread(() -> sendDeviceDismissCommand());
    }

    private void sendDeviceDismissCommand() {
        if (null != device) {
            // No dismiss command is sent to the device.
        }
    }

    public Ringtone createRingtone() {
        Ringtone r = null;
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            r = RingtoneManager.getRingtone(this, notification);
        } catch (Exception e) {
        }
        return r;
    }

    private void stopRingtone() {
        if (null != ringtone) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the queued timeout so it cannot run after the activity is gone, for example
        // after accept or back.
        timeoutHandler.removeMessages(timeoutWhat);

        stopRingtone();
        stopDiffuse();
    }

    public void onClick(View v) {
        {
            // The ringtone stops on every click, including views other than the two buttons.
            stopRingtone();
            if (v.getId() == R.id.btnHandup) {
                stopDiffuse();
                dismissCall(false);
                finish();
            } else if (v.getId() == R.id.btnAccept) {
                dismissCall(true);
                stopDiffuse();
                // commit writes synchronously, so the flag is stored before the player activity
                // starts.
                EncryptPreference.getInstance(this, "GeneralInfo").putBoolean("LivePreviewMute", false).commit();
                Intent intent = new Intent(this, NHERefactorPlayerActivity.class);
                // The extras are non-null here because onCreate finished early when they were
                // missing. The player receives them along with cam_call set to true.
                Bundle bundle = getIntent().getExtras();
                bundle.putBoolean("cam_call", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }
}
