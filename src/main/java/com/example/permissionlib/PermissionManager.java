/*
 * Every caller shares one singleton holding the registered callbacks and the pending query.
 * request filters out the permissions already held. It then either delivers at once or adds a
 * RequestFragment that carries the missing permissions. The fragment asks the system, receives the
 * answer, removes itself and passes the answer to onRequestResult. That method picks the
 * permission to report and calls deliver. Register callbacks and set the query before calling
 * request, because an all-granted request delivers before request returns.
 */
package com.example.permissionlib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runtime-permission helper. Callers register a callback (addCallback, addListener or register,
 * all the same), then request permissions for an activity; every registered callback, and the
 * query set with setQuery, gets the outcome. Callbacks stay registered until removed; the query
 * is used once. Permissions already held are reported at once; the rest are asked for through a
 * small invisible fragment that receives the system's answer.
 */
public class PermissionManager {

    /**
     * Created eagerly; RequestFragment reaches the manager through getInstance, so all requests
     * report to the same callbacks.
     */
    private static final PermissionManager sInstance = new PermissionManager();
    /**
     * Used only to add the fragment, never to find an existing one, so overlapping requests each
     * add their own fragment.
     */
    private static final String FRAGMENT_TAG = "com.example.permissionlib.PermissionRequest";
    private static final String KEY_PERMISSIONS = "permissions";
    /**
     * The fragment compares incoming answers against this code.
     */
    private static final int REQUEST_CODE = 0x5e;

    /**
     * Iteration order is registration order.
     */
    private final List<PermissionCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null unless setQuery was called since the last outcome.
     */
    private Query mQuery;

    /**
     * One-shot receiver of the next outcome.
     */
    public interface Query {
        void onResult(PermissionResult permission);
    }

    public static PermissionManager getInstance() {
        return sInstance;
    }

    /**
     * Duplicates, judged by equals, are ignored, so a callback gets each outcome only once.
     */
    public PermissionManager addCallback(PermissionCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
        return this;
    }

    public PermissionManager addListener(PermissionCallback listener) {
        return addCallback(listener);
    }

    public PermissionManager register(PermissionCallback callback) {
        return addCallback(callback);
    }

    /**
     * Removing a callback that is not registered does nothing.
     */
    public void removeCallback(PermissionCallback callback) {
        mCallbacks.remove(callback);
    }

    public void removeListener(PermissionCallback listener) {
        removeCallback(listener);
    }

    public void unregister(PermissionCallback callback) {
        removeCallback(callback);
    }

    /**
     * Replaces any pending query; passing null cancels it.
     */
    public PermissionManager setQuery(Query query) {
        mQuery = query;
        return this;
    }

    /**
     * Needs at least one permission, since the all-granted path reports permissions[0].
     */
    public void request(Activity activity, String... permissions) {
        // Only permissions not yet granted go to the system: asking for CAMERA and RECORD_AUDIO
        // while CAMERA is held sends only RECORD_AUDIO.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Synchronous path: the outcome names the first permission asked for, even though none
        // needed asking.
        if (missing.isEmpty()) {
            deliver(permissions[0], true, false);
            return;
        }
        // The missing permissions travel in the fragment's arguments so that they survive
        // re-creation.
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, missing.toArray(new String[0]));
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state;
        // the outcome arrives later, asynchronously.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public void request(Fragment fragment, String... permissions) {
        // Uses the host activity, so the platform RequestFragment is added there as well.
        request(fragment.getActivity(), permissions);
    }

    public void requestPermission(Activity activity, String... permissions) {
        request(activity, permissions);
    }

    public void requestPermissions(Activity activity, String... permissions) {
        request(activity, permissions);
    }

    /**
     * An empty answer (the request was interrupted) counts as refused.
     */
    private void onRequestResult(Activity activity, String[] permissions, int[] grantResults) {
        String refused = grantResults.length == 0 ? permissions[0] : null;
        // Stops at the first entry that is not granted: an answer of [granted, denied, denied]
        // reports the second permission.
        for (int i = 0; i < grantResults.length && refused == null; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = permissions[i];
            }
        }
        if (refused == null) {
            deliver(permissions[0], true, false);
        } else {
            // No rationale to show after a refusal is taken to mean the user chose
            // don't-ask-again.
            deliver(refused, false, !ActivityCompat.shouldShowRequestPermissionRationale(activity, refused));
        }
    }

    private void deliver(String permission, boolean granted, boolean deniedForever) {
        // The list is copy-on-write, so callbacks may remove themselves while being called.
        for (PermissionCallback callback : mCallbacks) {
            callback.onResult(permission, granted, deniedForever);
        }
        // The query is read and cleared before it is called, so it fires at most once, and a query
        // set inside its own onResult waits for the next outcome.
        Query query = mQuery;
        mQuery = null;
        if (query != null) {
            // The query gets only the granted flag, not the permission or deniedForever.
            query.onResult(new PermissionResult(granted));
        }
    }

    /**
     * Asks for the permissions in its arguments once it is added, takes the answer, and removes
     * itself.
     */
    public static class RequestFragment extends android.app.Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After a re-creation the request is still pending with the system; don't ask twice.
            if (savedInstanceState == null) {
                // Tagged with REQUEST_CODE so the answer can be matched.
                requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Captured before the removal is scheduled; onRequestResult needs it for the rationale
            // check.
            Activity activity = getActivity();
            // Removed on every answer, whatever its code; the commit is scheduled, not immediate.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Answers with another code are dropped, so no outcome is delivered for them.
            if (requestCode == REQUEST_CODE) {
                // An interrupted request answers with empty arrays; report the permissions asked for.
                getInstance().onRequestResult(activity,
                        permissions.length == 0 ? getArguments().getStringArray(KEY_PERMISSIONS) : permissions, grantResults);
            }
        }
    }
}
