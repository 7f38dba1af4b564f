/*
 * Runs a fixed one-second countdown on a progress bar: execute draws step 0, and each step posts
 * the next one 100 ms later on the main looper until step 10 fills the bar and calls the listener.
 */
package com.talbeto.armworkout;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Fills the progress bar in ten steps of 100 ms, then calls onFinished on the main thread.
 */
public class DelayTask {

    public interface OnTaskFinishedListener {
        void onFinished();
    }

    private final ProgressBar progressBar;
    private final OnTaskFinishedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DelayTask(ProgressBar progressBar, OnTaskFinishedListener listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }

    public void execute() {
        step(0);
    }

    private void step(final int progress) {
        // Multiplying before dividing keeps small maxima usable: with max 5, step 3 gives 3*5/10 =
        // 1, where 5/10*3 would give 0.
        progressBar.setProgress(progress * progressBar.getMax() / 10);
        if (progress == 10) {
            listener.onFinished();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step(progress + 1);
            }
        }, 100);
    }
}
