/*
 * Drives the whole app under Robolectric the way a device would, for end-to-end tests. launch
 * prepares the host with permissions, storage and a media store, then sets up the first activity.
 * follow then repeatedly idles the main looper and turns each requested start into a created,
 * started and resumed activity, delivering service starts to one DownloadService along the way.
 * The running list keeps every controller in start order, and top, pressHome, closeFinished and
 * endActivities walk it. The wait helpers loop follow while polling a condition against real time.
 * endProcess resets static state between tests, and the view helpers find, collect and draw what a
 * person would see.
 */
package com.iot.industry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevio.iot.IOT;
import com.iot.common.ap.EncryptPreference;
import com.iot.devicecomponents.DeviceManager;
import com.v2.nhe.smartlink.SmartLink;
import com.iot.devicecomponents.UpdateInfoManager;
import com.iot.industry.ui.fragment.holder.CommIPCListViewHolderPresenter;
import com.iot.industry.business.quickcall.LifecycleManager;
import com.iot.industry.business.quickcall.QuickcallManager;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.industry.business.download.DownloadService;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.login.verification.TimerManager;
import com.iot.industry.ui.splash.SplashActivity;
import com.iot.stubs.cloud.CloudServer;
import com.iot.stubs.host.MediaStoreProvider;
import com.iot.stubs.host.ShadowCMMFMediaPlayer;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.manager.ApplicationManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.organization.OrgManager;
import com.privivel.organization.OrgManagerActivity;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Runs the program under Robolectric the way a device would: the activity that one screen starts
 * is created, started and resumed in turn, until no screen starts another.
 */
public class ProgramRunner {

    /**
     * Controllers of every activity ever started, oldest first. Entries are never removed, so top
     * and the lifecycle helpers skip ended screens by checking their state.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Null until downloadService runs; while it is null, follow leaves started service intents in
     * the queue.
     */
    private ServiceController<DownloadService> downloads;
    /**
     * Start id passed to startCommand; it rises by one per delivered intent, starting at 1.
     */
    private int serviceStarts;
    private Intent systemScreen;

    /** Launches the given activity and follows every activity it starts. */
    public Activity launch(Class<? extends Activity> launcher, Intent intent) {
        // Host setup comes first, because the first activity may check permissions or storage as
        // soon as it is created.
        host();
        setUp(launcher, intent);
        // Runs before follow, so service intents queued while the first screen was set up reach
        // the service in follow's first round.
        downloadService();
        return follow();
    }

    /**
     * What a device gives the program and the JVM host lacks: the permissions the manifest asks
     * for (granted once as a person would), storage with room, a data partition and the media store.
     */
    private void host() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants exactly the permissions the package info lists as requested, so runtime
            // permission checks pass without any prompt.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The three numbers are the total, free and available block counts, so half of the storage
        // reads as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        // the data partition, whose free space a download checks while no external storage is
        // mounted (ClearUtils.IsThereEnoughSpace): on the JVM it would be the machine's /data
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA",
                RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile());
        // Registers the MediaStoreProvider stub under the media store authority, so MediaStore
        // URIs resolve in this JVM.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The download service, whose binder bindService hands out and which gets the intents started
     * for it; created once the program has started (creating it runs the main thread).
     */
    private void downloadService() {
        // Guards against a second launch in the same test, so there is one service instance and
        // one start count.
        if (downloads != null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        downloads = Robolectric.buildService(DownloadService.class).create();
        // Every bindService call for the DownloadService component receives this one instance's
        // binder, so bound screens and started intents see the same service state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                downloads.get().onBind(new Intent(app, DownloadService.class)));
    }

    /** Creates, starts, resumes and shows the activity; the cloud answers once it stands. */
    private void setUp(Class<? extends Activity> activity, Intent intent) {
        // resumeAnswers sits in finally, so a setup that throws does not leave the cloud stub
        // holding answers for the rest of the run.
        CloudServer.holdAnswers();
        try {
            // setup() takes the activity through create, start, resume and becoming visible in one
            // call. The controller is kept so that later steps can pause, stop or destroy it.
            running.add(Robolectric.buildActivity(activity, intent).setup());
        } finally {
            CloudServer.resumeAnswers();
        }
    }

    /**
     * Ends the screens still open, newest first (paused, stopped, destroyed), as the end of the
     * process would: a player's timeline and streams stop with its screen.
     */
    public void endActivities() {
        // Runs newest first, so each screen ends before the one below it, as a back stack unwinds.
        // Screens already destroyed are skipped, so each is destroyed only once.
        for (int i = running.size() - 1; i >= 0; i--) {
            if (!running.get(i).get().isDestroyed()) {
                running.get(i).pause().stop().destroy();
            }
        }
    }

    /** Lets the main thread run and starts each activity that was asked for; returns the one on top. */
    public Activity follow() {
        // At most 20 rounds, so a screen that keeps starting screens cannot loop forever. After
        // the 20th round the current top is returned even if more starts are still queued.
        for (int step = 0; step < 20; step++) {
            // Idling runs every task posted to the main looper, including work that queues the
            // start intents read below.
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();
            // Starts made through the application are checked first, then those recorded on each
            // running activity, oldest first. Only one activity intent is taken per round.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                for (ActivityController<? extends Activity> controller : running) {
                    Intent fromActivity = shadowOf(controller.get()).getNextStartedActivity();
                    if (fromActivity != null) {
                        next = fromActivity;
                        break;
                    }
                }
            }
            // Every round drains all started service intents, even when no activity start is
            // pending. Intents for any other service are consumed and dropped.
            for (Intent service; downloads != null && (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (DownloadService.class.getName().equals(service.getComponent().getClassName())) {
                    // withIntent sets the intent that onStartCommand sees; for example, the first
                    // three delivered intents get start ids 1, 2 and 3.
                    downloads.withIntent(service).startCommand(0, ++serviceStarts);
                }
            }
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                // a screen of the system (the share chooser): kept for the test to read
                systemScreen = next;
                // Goes straight to the next round, so starts still queued behind this one are
                // followed.
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // An existing screen that takes the intent receives it through onNewIntent, and no
                // new instance is set up.
                ActivityController<? extends Activity> running = takingIntent(cls, next);
                if (running != null) {
                    running.newIntent(next);
                    continue;
                }
                setUp(cls, next);
            } catch (ClassNotFoundException e) {
                // An intent naming a class that is not on the test classpath ends the run, with
                // the intent in the message.
                throw new IllegalStateException("no such activity: " + next, e);
            }
        }
        // The newest screen still standing, or null once every screen has finished.
        return top();
    }

    /** The last screen of the system (one with no component of the app) that the program started, or null. */
    public Intent systemScreen() {
        return systemScreen;
    }

    /**
     * The running screen of class cls that takes intent (FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP),
     * after the screens above it close; null if there is none or the intent asks for a new one.
     */
    private ActivityController<? extends Activity> takingIntent(Class<? extends Activity> cls, Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Matches only intents that carry both flags; with one flag alone the loop never runs, and
        // null makes the caller set up a new instance. The newest matching screen wins.
        for (int i = running.size() - 1; i >= 0 && (intent.getFlags() & flags) == flags; i--) {
            Activity activity = running.get(i).get();
            if (activity.getClass() == cls && !activity.isFinishing() && !activity.isDestroyed()) {
                for (ActivityController<? extends Activity> above : running.subList(i + 1, running.size())) {
                    // Only finish() is called here. These screens are destroyed later by
                    // closeFinished or endActivities, and top already skips them.
                    above.get().finish();
                }
                return running.get(i);
            }
        }
        return null;
    }

    /**
     * Selects the app's staging environment (the hidden "Environment" setting), the one that talks
     * plain HTTP without certificate pinning, so the SDK can reach the cloud replacement.
     */
    public static void useStagingEnvironment() {
        EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo")
                .putBoolean("Environment", true).commit();
    }

    /**
     * A start after an earlier one on the staging environment: the privacy consent was given then.
     */
    public static void consentGiven() {
        // Staging is selected first, so a start with consent already given is always a staging
        // start as well.
        useStagingEnvironment();
        EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo")
                .putBoolean("SHOW_PRIVACY_POLICY", true).commit();
    }

    /** Starts the program and logs in from the login screen; returns the screen on top after. */
    public Activity logIn(String account, String password) {
        // Hands the logIn overload below whatever screen follow leaves on top; that screen must be
        // the login screen for the field lookups to succeed.
        return logIn(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)), account, password);
    }

    /** Types account and password on the login screen shown and taps "log in"; returns the screen on top after. */
    public Activity logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // performClick runs the button's listener at once, and follow then carries through any
        // screen the login starts.
        login.findViewById(R.id.btn_login).performClick();
        return follow();
    }

    /**
     * Logs in as demo, taps the row of the store page that shows row and waits for the home screen
     * to show text; returns the screen on top.
     */
    public Activity openStore(String row, String text) throws InterruptedException {
        // Each wait below gives up after 20 s and returns whatever screen is on top at that point.
        logIn("demo", "Demo@1234");
        Activity stores = waitFor(OrgManagerActivity.class, row);
        // Searches the whole window for a text view showing exactly row, and taps it.
        findText(stores.getWindow().getDecorView(), row).performClick();
        return waitFor(MainActivity.class, text);
    }

    /** The row of the store page that stands for the shown store's own cameras. */
    public static String thisLevel(int cameras) {
        // Two spaces separate the label from the count; for example, 3 cameras give the label
        // followed by "  (3)".
        return RuntimeEnvironment.getApplication().getString(R.string.this_level_of_equipment) + "  (" + cameras + ")";
    }

    /** The page of the home screen's tab (the pager keeps the other tabs' pages too), or null. */
    public static Fragment homePage(Activity home, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and the
        // item id is the position unless the adapter overrides it; for example, tab 1 looks up the
        // tag ending in ":1".
        return ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    /** Taps the home screen's tab; returns its page. */
    public Fragment openTab(Activity home, int tab) {
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
        // Lets the tab selection and page creation run before the page is looked up.
        follow();
        return homePage(home, tab);
    }

    /** The list item below root that shows text, or null. */
    public static View listItem(View root, String text) {
        View view = root == null ? null : findText(root, text);
        // Climbs the parents until it reaches the view whose parent is a RecyclerView, which is
        // the item's whole row view.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Lets the cloud answer and the screens react until done holds, or 20 s pass (a first screen
     * of a test run can take several seconds).
     */
    public void waitUntil(Callable<Boolean> done) throws Exception {
        waitUntil(done, 20000);
    }

    /** Lets the cloud answer and the screens react until done holds, or millis pass. */
    public void waitUntil(Callable<Boolean> done, long millis) throws Exception {
        // The deadline is wall-clock time, and the loop returns silently once it passes, so
        // callers check their condition again afterwards.
        long end = System.currentTimeMillis() + millis;
        // done is checked before each round, so a condition that is already true returns without
        // running follow.
        while (!done.call() && System.currentTimeMillis() < end) {
            follow();
            // The 10 ms sleep gives other threads time to post work before the next round.
            Thread.sleep(10);
        }
    }

    /**
     * Ends what a process keeps between Robolectric tests, which run in one JVM while a device
     * would start a new process: the SDK instance, Picasso's process-wide singleton, the login state,
     * the time of the last tap (a tap within 500 ms of it counts as a double tap and is dropped),
     * the code page's resend countdown, the event bus with the screens subscribed to it, the store
     * page's store tree, the camera firmware updates under way or put off, the web pages' addresses,
     * the quick calls with the screens' states, the player's timeline data, the shared progress
     * circle (a dialog of an ended screen, whose dismissal would touch the old main looper), the
     * device list's listener (an ended home screen) and the SmartLink sender.
     */
    public static void endProcess() throws ReflectiveOperationException {
        // Every reset here works on static state, so it has to run after a test's screens have
        // ended and before the next launch in the same JVM.
        IOT.uninit();
        ASCManager.Cloud_Status = ASCManager.CLOUD_STATUS_INIT;
        // Private statics are reached through reflection; a renamed field makes getDeclaredField
        // throw NoSuchFieldException, which callers see as a ReflectiveOperationException.
        Field lastClick = SystemUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // Both the countdown value and the TimerManager instance are reset, so the next code page
        // starts counting from the initial count.
        TimerManager.LEFT_RESEND_TIME = TimerManager.INIT_RESEND_TIME_COUNT;
        Field timer = TimerManager.class.getDeclaredField("sTimerManager");
        timer.setAccessible(true);
        timer.set(null, null);
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The instance is read before the field is cleared, so it can still be shut down
        // afterwards.
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) {
            // its dispatcher and stats threads die with the process (the singleton itself may not be shut down)
            picasso.shutdown();
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the default instance drops every subscriber at once; EventBus.getDefault()
        // builds a new bus on its next call.
        bus.set(null, null);
        OrgManager.getInstance().clear();
        UpdateInfoManager.getInstance().clear();
        // The map is cleared in place, so the presenter class keeps the same map object.
        Field putOff = CommIPCListViewHolderPresenter.class.getDeclaredField("mShowNextTimeMap");
        putOff.setAccessible(true);
        ((Map<?, ?>) putOff.get(null)).clear();
        Field webUrls = URLConstant.class.getDeclaredField("mIns");
        webUrls.setAccessible(true);
        webUrls.set(null, null);
        // ApplicationManager names its field "instance" and the other two name theirs "Instance",
        // so the field name is chosen by class.
        for (Class<?> manager : new Class<?>[]{LifecycleManager.class, QuickcallManager.class, ApplicationManager.class}) {
            Field instance = manager.getDeclaredField(manager == ApplicationManager.class ? "instance" : "Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TimelineDataManager.getInstance().clear();
        Field progress = DialogUtils.class.getDeclaredField("loadingProgressCircle");
        progress.setAccessible(true);
        progress.set(null, null);
        // the engines die with the process (Robolectric runs no resetter of a shadow named in robolectric.properties)
        ShadowCMMFMediaPlayer.clearPlayers();
        // and so do the home screen that listens to the cameras' online reports and the SmartLink
        // sender with the content it was given
        DeviceManager.getInstance().setListener(null);
        Field smartLink = SmartLink.class.getDeclaredField("instance");
        smartLink.setAccessible(true);
        smartLink.set(null, null);
    }

    /**
     * Lets the cloud answer and the screens react until the given screen (any, if null) shows the
     * text (any, if null), or 20 s pass; returns the activity on top.
     */
    public Activity waitFor(Class<? extends Activity> screen, String text) throws InterruptedException {
        // The 20 s deadline is counted from the call and includes the first follow.
        long end = System.currentTimeMillis() + 20000;
        // One round runs before the loop, so top holds a screen even if the deadline has already
        // passed.
        Activity top = follow();
        while (System.currentTimeMillis() < end) {
            top = follow();
            // A null screen or null text matches anything. The text must equal one collected
            // string exactly, and hints are collected in brackets, for example "[Password]".
            if ((screen == null || screen.isInstance(top)) && (text == null || visibleTexts(top).contains(text))) {
                break;
            }
            Thread.sleep(10);
        }
        return top;
    }

    /** The text view below view that shows exactly text, or null. */
    public static TextView findText(View view, String text) {
        // contentEquals compares against the shown CharSequence, so styled text matches by its
        // characters. The search is depth-first, and the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        // Scans from the newest controller down, and also skips a screen that is finishing but not
        // yet destroyed.
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity activity = running.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The texts a person sees: the top activity's views and the dialog showing over it. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Reads only the most recently created dialog, and only while it is showing; older dialogs
        // that are still open are not read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so the walk stops here and no view
        // inside it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence over a hint. A hint is added only for an empty field and is
            // bracketed, so "[hint]" can be told apart from typed text.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window (and a showing dialog) into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The size is at least 1x1, because createBitmap rejects a zero size, which a window that
        // was never laid out would have; the picture is then blank.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centers the dialog over the window; for example, a 1080x1920 window and a 600x400
            // dialog give an offset of (240, 760).
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Plays the web engine's part (the host's WebView fetches and runs nothing): fetches url, by
     * POST when postData is given, and tells the view's client, as the engine does, that the page
     * started, entered the history and finished, or that it failed; returns the page, or null.
     */
    public String loadPage(WebView view, String url, String postData) {
        // The client the app set on the view is the one told about the page's progress.
        WebViewClient client = shadowOf(view).getWebViewClient();
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Setting doOutput and writing the body turn the request into a POST; without postData
            // it stays a GET.
            if (postData != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(postData.getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or above reads the error body, so an error page is returned like any
            // other page and the client still hears that it finished.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                page = text(in);
            }
        } catch (IOException e) {
            // Only a failure to connect or read counts as an error, and in that case the client
            // never hears that the page started or finished.
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            follow();
            return null;
        }
        client.onPageStarted(view, url, null);
        // The url is pushed into the view's history before doUpdateVisitedHistory, so the client
        // already finds it there.
        shadowOf(view).pushEntryToHistory(url);
        client.doUpdateVisitedHistory(view, url, false);
        client.onPageFinished(view, url);
        // Lets the client's reactions, such as starting a screen, run before the page is returned.
        follow();
        return page;
    }

    /** Closes (pauses, stops and destroys) the screens that finished, as the system does. */
    public void closeFinished() {
        // Each finishing screen that is still alive goes through pause, stop and destroy; follow
        // afterwards runs whatever those callbacks posted.
        for (ActivityController<? extends Activity> controller : running) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        follow();
    }

    /** The person presses Home: the screens that stand pause and stop. */
    public void pressHome() {
        for (ActivityController<? extends Activity> controller : running) {
            // Finished screens are left as they are. Nothing here resumes a screen, so a later
            // return to the app has to resume the controllers itself.
            if (!controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop();
            }
        }
    }

    /** All of a stream's text. */
    public static String text(InputStream in) {
        // The "\\A" delimiter makes the whole stream one token; an empty stream has no token, so
        // the result is the empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
