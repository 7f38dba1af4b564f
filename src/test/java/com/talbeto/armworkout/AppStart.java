package com.talbeto.armworkout;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric hosts the app as Android would, creating MyApplication and the launcher
 * activity; this prints the screen the splash routes to, with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = Host.launch();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        System.out.print(Host.visibleTexts(screen.getWindow().getDecorView()));
    }
}
