/*
 * Robolectric tests for the ads flow through the app's AdManager. No real SDK ads are used: FakeAd
 * objects are planted straight into its loadedAds array by reflection. Each fake records the
 * activity it was shown over and answers with a dismissal or a show failure. The tests cover the
 * interstitial before the song list, the starter over the splash and over a resumed screen, and
 * the banner on the workout screen being gone after destroy.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talbeto.armworkout.data.WorkoutConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class AdsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** An ad that did load: show records the activity and closes (or fails to show). */
    static class FakeAd extends InterstitialAd {
        /**
         * Chooses which FullScreenContentCallback method show calls, synchronously inside show.
         */
        final boolean failsToShow;
        FullScreenContentCallback callback;
        Activity shownOver;

        FakeAd(boolean failsToShow) {
            this.failsToShow = failsToShow;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shownOver = activity;
            if (failsToShow) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "fake", "test"));
            } else {
                callback.onAdDismissedFullScreenContent();
            }
        }
    }

    /**
     * Reads MyApplication's adManager field, then its slot array; it is the live array, so writes
     * to it reach AdManager.
     */
    private InterstitialAd[] slots() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(app, "adManager"), "loadedAds");
    }

    /**
     * Slot indices follow AdManager: 0 interstitial, 1 starter, 2 rewarded.
     */
    private FakeAd load(int slot, boolean failsToShow) {
        FakeAd ad = new FakeAd(failsToShow);
        slots()[slot] = ad;
        return ad;
    }

    private String startedScreen() {
        return Host.started().getComponent().getClassName();
    }

    @Test
    public void aLoadedInterstitialIsShownOverTheHomeThenTheSongListOpensAndANewAdIsAsked() {
        MainActivity home = Host.launchHome();
        FakeAd ad = load(0, false);
        // Cleared so the log check below sees only messages from this click.
        ShadowLog.clear();
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.musica_titolo));
        assertSame(home, ad.shownOver);
        assertEquals(PageListaCanzoni.class.getName(), startedScreen());
        // show empties the slot before the fake is shown.
        assertNull(slots()[0]);
        // Idling lets the replacement load finish; under the test runtime it fails and logs the
        // slot's message, so the slot stays null.
        shadowOf(getMainLooper()).idle();
        assertNull(slots()[0]);
        assertTrue(ShadowLog.getLogsForTag("com.talbeto.lovebot.amob").toString().contains("ad 0 not loaded: No fill."));

        // A show failure must still lead to the song list, through onFailure.
        FakeAd broken = load(0, true);
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.musica_titolo));
        assertSame(home, broken.shownOver);
        assertEquals(PageListaCanzoni.class.getName(), startedScreen());
    }

    @Test
    public void aLoadedStarterIsShownByTheSplashWhichThenOpensTheHomeWithoutWaiting() {
        Host.consentGiven();
        SplashScreen splash = Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Loaded once the app is in the foreground, while the splash fills its bar.
        FakeAd starter = load(1, false);
        // The home screen must start within 1.2 seconds of opening the splash.
        Intent next = Host.waitForStart(Duration.ofMillis(1200));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertSame(splash, starter.shownOver);
        // The splash must finish itself after handing off to the home screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackToTheForegroundShowsTheStarterOverTheResumedScreen() {
        Host.consentGiven();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Sends the home to the background; the one-second idle runs pending main-looper work
        // before the starter is planted.
        home.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        FakeAd starter = load(1, false);
        // Starting again makes the home the current activity, so the starter is shown over it.
        home.restart().start().resume();
        assertSame(home.get(), starter.shownOver);
        // show took the ad and the replacement load has not filled the slot.
        assertNull(slots()[1]);
    }

    @Test
    public void theWorkoutScreenHoldsABannerUntilItIsDestroyed() {
        Host.launchHome();
        Intent intent = new Intent(app, PageAllenamento.class)
                .putExtra("id_allenamento", WorkoutConfig.loadAll().get(0).id)
                .putExtra("step_sfida", 0)
                .putExtra("tipo_musica", 0);
        ActivityController<PageAllenamento> workout = Robolectric.buildActivity(PageAllenamento.class, intent).setup();
        ViewGroup grid = workout.get().findViewById(R.id.GridAD);
        assertEquals(1, banners(grid));
        // Only the end state after the whole lifecycle is checked: no AdView left in GridAD.
        workout.pause().resume().pause().stop().destroy();
        assertEquals(0, banners(grid));
    }

    /**
     * Counts only direct AdView children of the grid, not nested ones.
     */
    private int banners(ViewGroup grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            count += grid.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return count;
    }
}
