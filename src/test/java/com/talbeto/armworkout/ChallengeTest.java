/*
 * Drives the challenge list page reached from the home screen, seeding training rows through
 * MainActivity.dataManager and tapping list rows to open PageListaSfide.challengeDialog.
 * openChallenges launches home with consent given and opens the intent the challenges button
 * started. train stores one record dated a number of days before today. tap clicks a row and
 * returns a view from the dialog that the click shows. The tests check the dialog's progress, the
 * extras of the started workout intent, the reset confirmed through an alert, and the
 * favourite-music check done before starting.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeto.armworkout.data.DatabaseHelper;
import com.talbeto.armworkout.data.TrainingRecord;
import com.talbeto.armworkout.data.WorkoutType;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class ChallengeTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Host.started takes the intent the home button queued, so opening it creates the challenges
     * page as Android would.
     */
    private PageListaSfide openChallenges() {
        MainActivity home = Host.launchHome();
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.home_sfide));
        return Host.open(Host.started());
    }

    private void train(String type, int daysAgo) {
        // buildDateKey gives the same day key the app stores, so a daysAgo of 0 lands on today and
        // 12 on the twelfth day back.
        String day = DatabaseHelper.buildDateKey(DateTime.now().minusDays(daysAgo));
        MainActivity.dataManager.insertTraining(new TrainingRecord(day, type, 60, 2));
    }

    private View tap(PageListaSfide page, int row, int button) {
        ListView list = page.findViewById(R.id.lstSfide);
        // The looper is idled first so the adapter's queued work has run before the row is
        // clicked.
        shadowOf(getMainLooper()).idle();
        shadowOf(list).performItemClick(row);
        // The dialog is a static field that the row click fills, so it is read only after
        // performItemClick.
        return PageListaSfide.challengeDialog.findViewById(button);
    }

    @Test
    public void fourChallengesAndAChallengeContinuesFromItsProgressWithRandomMusic() {
        PageListaSfide page = openChallenges();
        ListView list = page.findViewById(R.id.lstSfide);
        shadowOf(getMainLooper()).idle();
        // The titles are in row order: the random plank challenge first, then the three combos.
        int[] titles = {R.string.challenge_plank_casuale_titolo, R.string.challenge_plank_combo1_titolo,
                R.string.challenge_plank_combo2_titolo, R.string.challenge_plank_combo3_titolo};
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(app.getString(titles[i]), ((TextView) row.findViewById(R.id.lblRigaTitolo)).getText());
        }

        // Twelve past days of sfida_combo_1 give 12 of 30 in the dialog, with progress 12 and the
        // continue label on the start button.
        for (int day = 1; day <= 12; day++) {
            train("sfida_combo_1", day);
        }
        Button start = (Button) tap(page, 1, R.id.bttnAvvia);
        assertEquals("12/30", ((TextView) PageListaSfide.challengeDialog.findViewById(R.id.stato)).getText());
        assertEquals(12, ((ProgressBar) PageListaSfide.challengeDialog.findViewById(R.id.progressBarSfida)).getProgress());
        assertEquals(app.getString(R.string.challenge_pulsante_continua), start.getText());

        start.performClick();
        Intent workout = Host.started();
        assertEquals(".PageAllenamento", workout.getComponent().getShortClassName());
        // The workout intent carries id -999 and step 12, the days already done. With the music
        // spinner untouched tipo_musica is 1; selecting position 1 in the last test gives 2.
        assertEquals(-999, workout.getIntExtra("id_allenamento", 0));
        assertEquals(12, workout.getIntExtra("step_sfida", 0));
        assertEquals(1, workout.getIntExtra("tipo_musica", 0));
        assertEquals(WorkoutType.sfida_combo_1, MainActivity.workoutType);

        // After a training today for the same challenge, the start button is hidden.
        train("sfida_combo_1", 0);
        assertEquals(View.GONE, tap(page, 1, R.id.bttnAvvia).getVisibility());
        // Thirty past days of sfida_combo_2 fill that challenge, and starting it again gives step
        // 0.
        for (int day = 1; day <= 30; day++) {
            train("sfida_combo_2", day);
        }
        tap(page, 2, R.id.bttnAvvia).performClick();
        assertEquals(0, Host.open(Host.started()).getIntent().getIntExtra("step_sfida", -1));
    }

    @Test
    public void resetDeletesOnlyThatChallengesTrainingsOfTheLast30Days() {
        PageListaSfide page = openChallenges();
        for (int day = 1; day <= 12; day++) {
            train("sfida_combo_1", day);
        }
        train("sfida_combo_1", 40);
        train("sfida_combo_2", 1);
        tap(page, 1, R.id.bttnReimposta).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, TrainingRecord.countTrainingsByType("sfida_combo_1"));
        assertEquals(1, TrainingRecord.countTrainingsByType("sfida_combo_2"));

        // The reset starts the challenges page again. On the reopened page the reset button is
        // hidden, because sfida_combo_1 has no trainings left in the window.
        page = Host.open(Host.started());
        assertEquals(View.GONE, tap(page, 1, R.id.bttnReimposta).getVisibility());
    }

    @Test
    public void favouriteMusicWithNoFavouritesOffersTheSongPageInsteadOfStarting() {
        PageListaSfide page = openChallenges();
        Button start = (Button) tap(page, 0, R.id.bttnAvvia);
        ((Spinner) PageListaSfide.challengeDialog.findViewById(R.id.comboMusica)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        start.performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.musica_nessun_preferito), shadowOf(offer).getMessage());
        // No activity was queued, so the workout did not start.
        assertNull(Host.started());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(".PageListaCanzoni", Host.started().getComponent().getShortClassName());

        // Song 3 is marked as a favourite, so the same start button now reaches the workout with
        // tipo_musica 2.
        MainActivity.dataManager.updateSongFavorite(3, 1);
        start.performClick();
        Intent workout = Host.started();
        assertEquals(".PageAllenamento", workout.getComponent().getShortClassName());
        assertEquals(2, workout.getIntExtra("tipo_musica", 0));
    }
}
