/*
 * Shows and hides one shared loading dialog and builds two kinds of non-cancelable alert dialogs.
 * The loading dialog is held in a static field, so show and hide calls from any screen act on the
 * same instance.
 */
package com.privivel.delegate.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.privivel.delegate.R;

public class DialogUtils {
    /**
     * At most one loading dialog is held at a time; it keeps a reference to the activity that
     * showed it until hideProgressCircle() clears it.
     */
    private static ProgressDialog loadingProgressCircle;

    public static void showProgressCircle(final Activity activity) {
        showProgressCircle(activity, activity.getString(R.string.common_connecting_msg));

    }

    public static void showProgressCircle(final Activity activity, String msg) {
        showProgressCircle(activity, msg, false);

    }

    public static void showProgressCircle(final Activity activity, String msg, boolean cancel) {
        // Skips activities that are closing or already destroyed, since a dialog cannot be shown
        // on them; isDestroyed() exists only from API 17.
        if (activity == null || activity.isFinishing())
            return;
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        // Any previous loading dialog is dismissed first, which leaves the field null, so a new
        // dialog is built for this activity and message.
        hideProgressCircle();
        if (loadingProgressCircle == null) {
            // The dialog is created cancelable, then setCancelable applies the caller's flag; the
            // one- and two-argument overloads pass false.
            loadingProgressCircle = ProgressDialog.show(activity, null, msg, true, true);
            loadingProgressCircle.setCancelable(cancel);
            loadingProgressCircle.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.loading_anim));
        } else {
            loadingProgressCircle.show();
        }
    }

    public static void hideProgressCircle() {
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            // Nulled so that the next show builds a new dialog instead of reusing one tied to an
            // old activity.
            loadingProgressCircle = null;
        }
    }

    public static void showAlertDialog(Context activity, int messageId,
                                       DialogInterface.OnClickListener positiveButtonListener,
                                       DialogInterface.OnClickListener negativeButtonListener) {
        Dialog dialog = UIApiUtils.createAlertBuilder(activity)
                .setTitle(activity.getResources().getString(R.string.common_info_title))
                .setMessage(messageId)
                .setPositiveButton(activity.getResources().getString(R.string.common_btn_continue), positiveButtonListener)
                .setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), negativeButtonListener)
                .create();
        // Only the buttons close it; the back key and outside taps are ignored.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showPositiveAlertDialog(Context context, String msg) {
        Dialog dialog = UIApiUtils.createAlertBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.common_btn_ok), (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
