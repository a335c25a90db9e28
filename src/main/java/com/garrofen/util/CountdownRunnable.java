/*
 * Calls a callback with a rising count, 1, 2, 3 and so on, pausing intervalMillis between calls
 * until stop interrupts the running thread.
 */
package com.garrofen.util;

import com.orhanobut.logger.Logger;

public class CountdownRunnable implements Runnable {
    Function<Integer> callback;
    long intervalMillis;
    private volatile Thread runner;

    public CountdownRunnable(Function<Integer> callback, long intervalMillis) {
        this.callback = callback;
        this.intervalMillis = intervalMillis;
    }

    public void stop() {
        // runner is set only once run starts, so a stop call before then has no effect.
        Thread t = runner;
        if (t != null) {
            t.interrupt();
        }
    }

    @Override
    public void run() {
        runner = Thread.currentThread();
        try {
            int count = 1;
            while (true) {
                callback.apply(count++);
                Thread.sleep(intervalMillis);
                // An interrupt during the callback leaves the flag set, so the next sleep throws
                // at once and the loop ends either way.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Logger.d(e.getMessage());
        }
    }
}
