/*
 * Both helpers add a fragment into the given container on top of whatever is there and put it on
 * the back stack under its own tag. They differ only in the enter animation.
 */
package com.iot.industry.uitls;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts the login screens' fragments on top of each other in one container. Each one goes on the
 * back stack under its tag, so popBackStack(tag, 0) returns to it and the top entry's name finds
 * its fragment again.
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    /** Adds the fragment above the current one, fading it in (and out again when popped). */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                             int frameId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The arguments are enter, exit, popEnter and popExit: the new fragment fades in, the one
        // below stays still, and on back the covering fragment fades out while the uncovered one
        // appears without animation.
        transaction.setCustomAnimations(android.R.anim.fade_in, 0, 0, android.R.anim.fade_out);
        // add rather than replace keeps the lower fragment and its views alive beneath the new
        // one.
        transaction.add(frameId, fragment, tag);
        transaction.addToBackStack(tag);
        // commit is asynchronous and throws once the activity's state has been saved, so call it
        // while the activity is in the foreground.
        transaction.commit();
    }

    /** Adds the fragment without an enter animation, for the first screen of an activity. */
    public static void addFragmentWithoutEnterAnim(FragmentManager fragmentManager, Fragment fragment,
                                                   int frameId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
}
