/*
 * Shared UI entry points. It makes ThemeAlertDialog builders, keeps a dialog open by setting its
 * showing flag through reflection, and shows toasts through one static slot so each new toast
 * cancels the last one. Calls from other threads are moved to the main thread.
 */
package com.privivel.delegate.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privivel.delegate.R;
import com.privivel.delegate.dialog.ThemeAlertDialog;

import java.lang.reflect.Field;

/**
 * UI helpers shared by the screens: the themed alert dialog builder and toasts.
 */
public class UIApiUtils {

    /** The toast on screen; a new one replaces it instead of queueing behind it. */
    private static Toast sToast;

    public static ThemeAlertDialog.Builder createAlertBuilder(Context context) {
        return new ThemeAlertDialog.Builder(context);
    }

    /**
     * Marks the dialog as showing or not. With false the dismiss() that follows a button click does
     * nothing, so the dialog stays open (e.g. while its input is invalid); true lets it close again.
     */
    public static void ShowDialogStaus(DialogInterface dialog, boolean showing) {
        try {
            // Dialog keeps its showing state in the private field mShowing, which dismiss()
            // checks. Reflection reaches it, and any failure is only printed.
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A request's callback may ask on a worker thread: the toast is then shown on the main thread. */
    public static void showNewStyleToast(Context context, String msg, int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts the same call to the main looper, so the second pass takes the direct path
            // below.
            new Handler(Looper.getMainLooper()).post(() -> showNewStyleToast(context, msg, duration));
            return;
        }
        if (sToast != null) {
            // Cancels the toast on screen at once instead of letting the new one wait in line
            // behind it.
            sToast.cancel();
        }
        // Using the application context means the stored toast keeps no activity alive after it
        // closes.
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }

    public static void showToastTip(Context context, int resId) {
        showNewStyleToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /** Tells the user that the cache has been cleared. */
    public static void showCacheToast(Context context) {
        showNewStyleToast(context, context.getString(R.string.clean_cache_success), Toast.LENGTH_SHORT);
    }
}
