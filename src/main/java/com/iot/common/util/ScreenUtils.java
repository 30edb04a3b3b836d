/*
 * Reads display metrics and window state, and changes the system bar styling of an Activity or
 * Window. Bar and soft-key sizes come from comparing two DisplayMetrics of the default display:
 * realMetrics (the whole panel, bars included) and shownMetrics (the area the app gets), so their
 * difference is what the system bars take. The styling methods OR bits into the current system UI
 * visibility or add and clear window flags, so earlier settings stay; showLightStatusBarFullscreen
 * depends on that.
 */
package com.iot.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iot.common.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Screen metrics, system bar styles and the soft keyboard.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The density for text, which includes the user's font scale.
     */
    public static float getDeviceFontScaleDensity(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before the int cast so positive values round to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px instead of 27.
        return (int) (dp * getDeviceDensity(context) + 0.5f);
    }

    /**
     * Fills size with the full display size as the screen lies in landscape {long side, short
     * side}, system bars included, whichever way it is held: the player reads size[1] as the
     * width of the portrait screen and the height of the landscape one.
     */
    public static void getRealScreen(Context context, int[] size) {
        DisplayMetrics metrics = realMetrics((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // Max and min make the result independent of rotation: a 1080x2340 panel gives {2340,
        // 1080} in portrait and in landscape alike.
        size[0] = Math.max(metrics.widthPixels, metrics.heightPixels);
        size[1] = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The status bar height the system declares.
     */
    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up by name in the framework's resources; id 0 means it isn't
        // defined, and the method then returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height the status bar takes from this window now: 0 while it is hidden.
     */
    public static int getSystemStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The window's visible display frame starts below the status bar, so its top coordinate is
        // that bar's height in pixels.
        return frame.top;
    }

    /**
     * The height of the navigation bar below the app area, 0 when there is none.
     */
    public static int getVirtualBarHeight(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        // Only the height gap is taken, so a navigation bar on the side in landscape gives 0 here,
        // while hasSoftKeys covers both edges; a real height of 2340 and an app height of 2214
        // give 126.
        return realMetrics(windowManager).heightPixels - shownMetrics(windowManager).heightPixels;
    }

    /**
     * Whether a navigation bar (soft keys) takes part of the display.
     */
    public static boolean isHaveSoftKey(Activity activity) {
        // Any positive gap counts, so even a one-pixel difference between the two metrics reports
        // soft keys.
        return hasSoftKeys(activity.getWindowManager()) > 0;
    }

    /**
     * The size in pixels the soft keys take from the display, across whichever edge they sit
     * on; 0 when there are none.
     */
    public static int hasSoftKeys(WindowManager windowManager) {
        DisplayMetrics real = realMetrics(windowManager);
        DisplayMetrics shown = shownMetrics(windowManager);
        // The larger of the width and height gaps is taken, so a bar at the bottom and a bar on
        // the side both count: a real 2340x1080 with an app area of 2214x1080 gives max(126, 0) =
        // 126.
        return Math.max(real.widthPixels - shown.widthPixels, real.heightPixels - shown.heightPixels);
    }

    /**
     * Whether the window currently draws a visible navigation bar.
     */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        // navigationBarBackground is the view the decor draws behind the navigation bar; when the
        // window draws no such background the lookup is null, which counts as not shown.
        View navigationBar = window.getDecorView().findViewById(android.R.id.navigationBarBackground);
        return navigationBar != null && navigationBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Whether the display has a cutout (notch) reported for this window.
     */
    public static boolean hasNotchInPhone(Activity activity) {
        // getDisplayCutout exists only from API 28, so older systems always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, so calling this before the
        // window is shown gives false even on a notched display.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * Vivo devices report their notch through android.util.FtFeature; other devices lack that
     * class and give false.
     */
    public static boolean hasNotchInVivo(Context context) {
        try {
            // Reflection keeps this compiling on every system; a missing class or method, or a
            // failed invoke, lands in the catch and gives false.
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    public static float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        // getTextBounds measures the tight ink bounds of these characters, so the height depends
        // on the text (letters with descenders give more), unlike the font's line height.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // A null view has no window token to hide the keyboard from, so nothing is done.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Lets the content draw behind a transparent status bar. Callers pad their top by
     * getStatusBarHeight.
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor; the
        // layout flags below let content extend under the status bar and keep insets as if the
        // bars were shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Lets a full-screen window extend into the display cutout along the short edges.
     */
    public static void setFullScreenWindowLayout(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The params are fetched, changed and set back because a change only applies through
            // setAttributes; SHORT_EDGES allows the cutout area in both orientations.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void clearTranslucent(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // A translucent status bar overrides the color set below, so the flag is cleared first,
        // and drawing bar backgrounds is required for the color to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorResId));
    }

    /**
     * Dark status bar icons, for light page backgrounds.
     */
    public static void showLightStatusBar(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; on older systems the icons stay
        // as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Dark status bar icons over content that draws behind a transparent status bar.
     */
    public static void showLightStatusBarFullscreen(Activity activity) {
        // setFullScreen runs first and the light flag is then OR-ed into the bits it left, so both
        // the layout flags and the light flag end up set.
        setFullScreen(activity);
        showLightStatusBar(activity);
    }

    /**
     * Stops Android 9's "Detected problems with API compatibility" dialog by marking it as
     * already shown.
     */
    public static void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Gets the process's ActivityThread through its static currentActivityThread() and
            // sets a private flag on it; any lookup or access failure is only logged, and the
            // dialog behaves as before.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object current = activityThread.getDeclaredMethod("currentActivityThread").invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current, true);
        } catch (Exception e) {
            Logger.i("disableAPIDialog failed: " + e);
        }
    }

    private static DisplayMetrics realMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, system bars included.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private static DisplayMetrics shownMetrics(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the size given to the app, without the navigation bar area, so
        // subtracting it from realMetrics leaves the bar.
        display.getMetrics(metrics);
        return metrics;
    }
}
