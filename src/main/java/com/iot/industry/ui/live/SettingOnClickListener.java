/*
 * Opens settings through the controller's mcCallback and does nothing when it is null. If
 * onDownloadEventLeave returns false, a confirmation dialog is shown first. Confirming cancels the
 * download event and then opens settings; otherwise settings opens directly.
 */
package com.iot.industry.ui.live;

import android.view.View;

import com.iot.industry.R;
import com.iot.industry.business.manager.dialog.DialogManager;

class SettingOnClickListener implements View.OnClickListener {
    final NHERefactorMediaPlayerController controller;

    SettingOnClickListener(NHERefactorMediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.mcCallback != null) {
            if (!controller.mcCallback.onDownloadEventLeave()) {
                DialogManager.showCommonDialog(
                        controller.mActivity,
                        -1,
                        R.string.message_downto_event_leave,
                        () -> {
                            // The download is cancelled before settings opens, and only after the
                            // user confirms.
                            controller.mcCallback.cancelDownloadEvent();
                            controller.mcCallback.onSettingPressed();
                        }, null);
            } else {
                controller.mcCallback.onSettingPressed();
            }
        }
    }
}
