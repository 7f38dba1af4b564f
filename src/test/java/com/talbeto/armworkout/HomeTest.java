/*
 * Tests the home screen MainActivity after a launch with consent given. It covers the data stored
 * on first start, the stats labels, the rating dialog that depends on a stored launch count, the
 * options menu items, and the four home buttons. startedScreen takes the next queued intent and
 * gives its short class name, so each check consumes the intent of the action just before it.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talbeto.armworkout.data.AppConfig;
import com.talbeto.armworkout.data.ResourceUtils;
import com.talbeto.armworkout.data.Song;
import com.talbeto.armworkout.data.TrainingRecord;
import com.talbeto.armworkout.data.WorkoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class HomeTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private String startedScreen() {
        return Host.started().getComponent().getShortClassName();
    }

    private String label(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchStoresTheDefaultWorkoutsAndSongsAndTheStatsCountTrainings() {
        MainActivity home = Host.launchHome();
        // The first launch stores three workouts and ten songs and no trainings, so the trainings
        // count shows 0.
        assertEquals(3, WorkoutConfig.loadAll().size());
        assertEquals(10, Song.loadSongs(false).size());
        assertEquals("0", label(home, R.id.lblAllenamentiValore));

        MainActivity.dataManager.insertTraining(new TrainingRecord("20260101", "sfida_casuale", 7, 2));
        MainActivity.dataManager.insertTraining(new TrainingRecord("20260102", "allenamento_utente", 5, 4));
        // The labels are only recomputed by refreshHome. Afterwards the count is 2, time is 7 + 5
        // = 12, and the challenges label stays 0 even with a sfida_casuale row.
        home.refreshHome();
        assertEquals("2", label(home, R.id.lblAllenamentiValore));
        assertEquals("12", label(home, R.id.lblTempoValore));
        assertEquals("0", label(home, R.id.lblSfideValore));
    }

    @Test
    public void everyFifthLaunchAsksForARatingUntilDontAskAgainIsTicked() {
        Host.launchHome();
        // The counter is stored as 4 with the true flag, so the MainActivity opened next is a
        // counted fifth launch and shows the rating dialog.
        PreferenceStore.intSetting(app, "numeroAvviiDataBot", 0, true, 4);
        Host.open(new Intent(app, MainActivity.class));
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertTrue(Host.visibleTexts(rating.getWindow().getDecorView()).contains("Hi athlete,"));

        ((CheckBox) rating.findViewById(R.id.checkbox)).performClick();
        // With don't-ask-again ticked, the positive button opens the store page for this package.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.talbeto.armworkout", Host.started().getDataString());

        // Storing 9 makes the next launch a multiple of five again. The latest dialog is still the
        // same object, so no new rating dialog was made.
        PreferenceStore.intSetting(app, "numeroAvviiDataBot", 0, true, 9);
        Host.open(new Intent(app, MainActivity.class));
        assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theMenuOpensInfoWithTheSupportAddressRatingPromoDeveloperAndPrivacy() {
        MainActivity home = Host.launchHome();
        // A RoboMenuItem with the item id stands in for the user picking that menu entry.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.voceInfo));
        PageInfo info = Host.open(Host.started());
        String texts = Host.visibleTexts(info.getWindow().getDecorView());
        assertTrue(texts, texts.contains(AppConfig.getAppName() + "\nVersion: 1.0.7\n" + AppConfig.getSupportEmail()));
        Host.click(info.getWindow().getDecorView(), AppConfig.getSupportEmail());
        // The started intent carries the email intent in EXTRA_INTENT. That intent has a mailto
        // address and a body that includes the device name.
        Intent email = Host.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + AppConfig.getSupportEmail(), email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(ResourceUtils.getDeviceName()));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.voceVotoSupporto));
        assertEquals("market://details?id=com.talbeto.armworkout", Host.started().getDataString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.voceMessaggio));
        // The message item shows the static promo dialog rather than starting a screen.
        assertTrue(MainActivity.promoDialog.isShowing());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.voceRoboBot));
        assertTrue(Host.started().getDataString().startsWith("https://play.google.com/store/apps/dev"));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.vocePolicy));
        assertEquals(".PagePrivacy", startedScreen());
    }

    @Test
    public void theFourButtonsOpenChallengesWorkoutsMusicAndDiary() {
        MainActivity home = Host.launchHome();
        // Each button's intent is consumed by startedScreen before the next click, so every assert
        // sees only its own button's screen.
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.home_sfide));
        assertEquals(".PageListaSfide", startedScreen());
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.allenamenti_titolo));
        assertEquals(".PageListaAllenamenti", startedScreen());
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.musica_titolo));
        assertEquals(".PageListaCanzoni", startedScreen());
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.home_diario));
        assertEquals(".PageDiario", startedScreen());
    }
}
