package com.telredor.android.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs an action a number of times at a fixed interval on a timer thread, starting at once.
 */
public class Repeater {

    private Timer timer;

    /**
     * Stops any earlier repetition first.
     */
    public void repeat(Runnable action, long intervalMillis, int count) {
        stop();
        final Timer current = new Timer();
        timer = current;
        current.scheduleAtFixedRate(new TimerTask() {
            private int runs;

            @Override
            public void run() {
                action.run();
                if (++runs >= count) {
                    current.cancel();
                }
            }
        }, 0, intervalMillis);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
