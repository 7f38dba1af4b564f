/*
 * Observes the process-wide lifecycle, which MyApplication.onCreate registers through
 * ProcessLifecycleOwner, and asks the application to show a starter ad each time that lifecycle
 * reaches the started state. The listener it passes ignores both outcomes, so nothing else follows
 * the ad.
 */
package com.talbeto.armworkout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Every callback first forwards to the matching DefaultLifecycleObserver default; only onStart adds
 * behaviour.
 */
public class AppLifecycleListener implements DefaultLifecycleObserver {
    /**
     * Held so onStart can reach showPremiumVideo, since the application owns the ad manager and
     * the activity the ad is shown in.
     */
    private final MyApplication app;

    public AppLifecycleListener(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // When ads were never set up, showPremiumVideo calls onFailure at once. Both callbacks are
        // empty, so there is no retry and no follow-up action either way.
        app.showPremiumVideo(new AdManager.StarterAdListener() {
            @Override public void onDismissed() {}
            @Override public void onFailure() {}
        });
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
