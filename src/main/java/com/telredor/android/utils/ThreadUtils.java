package com.telredor.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared pool of background threads.
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Always posts, so the runnable runs later even when called on the main thread.
     */
    public static void executeOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void executeOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
