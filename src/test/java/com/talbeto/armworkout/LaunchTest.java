/*
 * Checks the splash screen SplashScreen that the manifest launcher opens, in two states. On a
 * fresh install, with no consent stored, it routes to PagePrivacy. With consent stored and the app
 * recreated, ads start and it routes to MainActivity only after a wait. Host.waitForStart moves
 * the main looper in 100 ms steps until an activity is queued, so timings are asserted as wait
 * limits.
 */
package com.talbeto.armworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.flurry.android.FlurryAgent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class LaunchTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private SplashScreen openLauncher() {
        return Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void freshInstallShowsATipCountsTheLaunchAndOpensThePrivacyPage() {
        // Before any launch, the process lifecycle has one observer and no adManager exists,
        // because consent has not been given.
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
        assertNull(ReflectionHelpers.getField(app, "adManager"));

        SplashScreen splash = openLauncher();
        String tip = ((TextView) splash.findViewById(R.id.txtTip)).getText().toString();
        boolean known = false;
        // The shown tip must match one of Tip_1 to Tip_tipCount, looked up by resource name.
        for (int n = 1; n <= SplashScreen.tipCount; n++) {
            known |= tip.equals(app.getString(app.getResources().getIdentifier("Tip_" + n, "string", app.getPackageName())));
        }
        assertTrue(tip, known);
        assertEquals("Version: 1.0.7", ((TextView) splash.findViewById(R.id.txtVersione)).getText().toString());
        // The launch itself stores "en" as the language setting.
        assertEquals("en", PreferenceStore.stringSetting(app, "IDCultura", "", false, ""));

        // Within two seconds the privacy page is queued. By then the progress bar is full and the
        // launch counter has reached 1.
        Intent next = Host.waitForStart(Duration.ofSeconds(2));
        assertEquals(PagePrivacy.class.getName(), next.getComponent().getClassName());
        ProgressBar bar = splash.findViewById(R.id.activity_splash_progress_bar);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(1, PreferenceStore.intSetting(app, "numeroAvviiDataBot", 0, false, 0));
    }

    @Test
    public void withConsentAdsStartAndTheSplashWaitsTwentyFourTicksForTheStarterVideo() {
        // Storing the consent keys and calling onCreate again repeats what a later start does: it
        // creates the adManager and starts the FlurryAgent session.
        PreferenceStore.intSetting(app, "VersionePrivacy", 0, true, 1);
        PreferenceStore.intSetting(app, "privacyConsensoRaccolto", 0, true, 1);
        PreferenceStore.intSetting(app, "privacyConsensoDati", 1, true, 0);
        assertFalse(FlurryAgent.isSessionActive());
        app.onCreate();
        assertNotNull(ReflectionHelpers.getField(app, "adManager"));
        assertTrue(FlurryAgent.isSessionActive());

        openLauncher();
        // 1000 ms of progress bar, then checks at 100 ms and every 250 ms: the 24th at 6850 ms.
        assertNull(Host.waitForStart(Duration.ofMillis(6800)));
        // One more 100 ms step moves the clock from 6800 ms to 6900 ms, past the 24th check at
        // 6850 ms, so home is queued.
        assertEquals(MainActivity.class.getName(), Host.waitForStart(Duration.ofMillis(100)).getComponent().getClassName());
    }
}
