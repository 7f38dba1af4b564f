package com.talbeto.armworkout;

import androidx.lifecycle.k;

/**
 * Every callback first forwards to the matching b_2 default; only f adds behaviour.
 */
public class AppLifecycleListener implements androidx.lifecycle.c_2 {
    private final MyApplication app;

    public AppLifecycleListener(MyApplication app) {
        this.app = app;
    }

    @Override
    public void a(k owner) {
        androidx.lifecycle.b_2.d(this, owner);
    }

    @Override
    public void b(k owner) {
        androidx.lifecycle.b_2.b(this, owner);
    }

    @Override
    public void c(k owner) {
        androidx.lifecycle.b_2.a(this, owner);
    }

    @Override
    public void e(k owner) {
        androidx.lifecycle.b_2.c(this, owner);
    }

    @Override
    public void f(k owner) {
        androidx.lifecycle.b_2.e(this, owner);
        // Both outcomes of the starter ad are ignored, so nothing waits on it.
        app.showPremiumVideo(new AdManager.StarterAdListener() {
            @Override public void onDismissed() {}
            @Override public void onFailure() {}
        });
    }

    @Override
    public void g(k owner) {
        androidx.lifecycle.b_2.f(this, owner);
    }
}
