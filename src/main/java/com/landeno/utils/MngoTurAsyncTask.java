package com.landeno.utils;

import android.os.AsyncTask;

/**
 * Runs the SDK's network requests off the main thread.
 */
public class MngoTurAsyncTask {

    /**
     * THREAD_POOL_EXECUTOR lets requests run side by side rather than one at a time.
     */
    public static void runAsyncParallel(Runnable runnable) {
        new EnjoyAsyncTask(runnable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
