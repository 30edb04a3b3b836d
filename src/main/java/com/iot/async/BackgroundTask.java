package com.iot.async;

import com.v2.nhe.AsyncTask;

/**
 * The app's background task; the same as the SDK's com.v2.nhe.AsyncTask (background part on a
 * thread pool, callbacks on the main Looper, nested Status enum).
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
