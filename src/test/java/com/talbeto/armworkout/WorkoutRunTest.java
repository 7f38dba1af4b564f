/*
 * Robolectric tests of the workout run screen. It is started with the same extras the list screens
 * send, driven through menu items, and timed by advancing the main looper's clock. The tests cover
 * the rest countdown into a timed exercise with speech, whistle and music, and how pausing and the
 * activity lifecycle hold the timer. They also cover jumping between steps and the end-of-workout
 * dialog that stores the training. A last test shows how the thirtieth day of a random challenge
 * stores the completed challenge. Speech only counts as ready once
 * TestApplication.speechEngineReady is called, so tests that call it behave differently from those
 * that don't.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.talbeto.armworkout.data.DatabaseHelper;
import com.talbeto.armworkout.data.FitnessData;
import com.talbeto.armworkout.data.TrainingRecord;
import com.talbeto.armworkout.data.WorkoutConfig;
import com.talbeto.armworkout.data.WorkoutType;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class WorkoutRunTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** What PageListaAllenamenti and PageListaSfide send. */
    private PageAllenamento start(int workoutId, int step, int music) {
        // These extra keys are the ones the run screen reads: workout id, challenge step and music
        // type.
        Intent intent = new Intent(app, PageAllenamento.class);
        intent.putExtra("id_allenamento", workoutId);
        intent.putExtra("step_sfida", step);
        intent.putExtra("tipo_musica", music);
        return Host.open(intent);
    }

    private PageAllenamento startDefaultWorkout() {
        // Home is launched first so its data setup has run before the first workout's id is read.
        Host.launchHome();
        return start(WorkoutConfig.loadAll().get(0).id, 0, 1);
    }

    /**
     * The menu item carries only an id. Plain numbers such as 4 and 12 jump to that step index, as
     * 5/13 and 13/13 show below.
     */
    private static void select(PageAllenamento run, int id) {
        run.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static String text(PageAllenamento run, int id) {
        return ((TextView) run.findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward, which runs every delayed timer callback that
        // falls due within the span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String lastSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void restAnnouncesTheNextExerciseThenCountsDownIntoTheTimedExerciseWithWhistleAndMusic() {
        PageAllenamento run = startDefaultWorkout();
        LinearLayout ads = run.findViewById(R.id.GridAD);
        // The banner added by the run screen is the last child of the ad row.
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof AdView);
        assertEquals(app.getString(R.string.alleanamenti_riposo).toUpperCase(), text(run, R.id.txtTitolo));
        // The run opens at rest before step 1 of 13, with 5 in the repetitions field and the next
        // exercise named.
        assertEquals("1/13", text(run, R.id.txtNumEsercizio));
        assertEquals("5", text(run, R.id.txtRipetizioni));
        assertEquals("Biceps curl", text(run, R.id.txtTitoloProssimoEsercizio));
        assertTrue(run.soundtrackPlayer.isPlaying());

        // Once speech is ready, selecting previous at step 1 stays on 1/13, speaks the next
        // exercise and starts a countdown at 03. One idle brings it to 02.
        TestApplication.speechEngineReady();
        select(run, R.id.action_previous);
        assertEquals("1/13", text(run, R.id.txtNumEsercizio));
        assertTrue(lastSpoken(), lastSpoken().contains("Biceps curl"));
        assertEquals("03", text(run, R.id.txtStart));
        shadowOf(getMainLooper()).idle();
        assertEquals("02", text(run, R.id.txtStart));

        // Three more seconds end the countdown: the exercise title is shown upper-cased, its timer
        // reads 29 and the whistle plays. Two seconds later the timer reads 27.
        idleFor(3);
        assertEquals("BICEPS CURL", text(run, R.id.txtTitolo));
        assertEquals("29", text(run, R.id.txtTimer));
        assertTrue(run.whistlePlayer.isPlaying());
        idleFor(2);
        assertEquals("27", text(run, R.id.txtTimer));
        assertTrue(run.soundtrackPlayer.isPlaying());
    }

    @Test
    public void pauseHoldsTheTimerAndTheMenuMovesBetweenSteps() {
        PageAllenamento run = startDefaultWorkout();
        // Without speech ready, 3 countdown seconds plus 4 exercise seconds leave 25 on the timer.
        // The pause item holds it at 25 for 5 seconds, and a second pause resumes it to 23 after
        // one second.
        idleFor(3 + 4);
        assertEquals("25", text(run, R.id.txtTimer));
        select(run, R.id.action_pausa);
        idleFor(5);
        assertEquals("25", text(run, R.id.txtTimer));
        select(run, R.id.action_pausa);
        idleFor(1);
        assertEquals("23", text(run, R.id.txtTimer));
        // Pausing and stopping the activity also hold the timer. Starting and resuming it again
        // lets the timer go on from 23 to 21 within a second.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(run);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(run);
        idleFor(5);
        assertEquals("23", text(run, R.id.txtTimer));
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(run);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(run);
        idleFor(1);
        assertEquals("21", text(run, R.id.txtTimer));
        assertTrue(run.soundtrackPlayer.isPlaying());

        select(run, R.id.action_next);
        assertEquals("2/13", text(run, R.id.txtNumEsercizio));
        select(run, R.id.action_previous);
        assertEquals("1/13", text(run, R.id.txtNumEsercizio));
        // Item id 4 jumps to the fifth step, whose next-exercise label reads Front raise.
        select(run, 4);
        assertEquals("5/13", text(run, R.id.txtNumEsercizio));
        assertEquals("Front raise", text(run, R.id.txtTitoloProssimoEsercizio));

        TestApplication.speechEngineReady();
        // With speech ready, moving on starts the 03 countdown, and pausing the activity keeps it
        // at 03 through five seconds.
        select(run, R.id.action_next);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(run);
        idleFor(5);
        assertEquals("03", text(run, R.id.txtStart));
    }

    @Test
    public void theLastStepEndsWithTheDialogThatRecordsTheTrainingAndGoesHome() {
        PageAllenamento run = startDefaultWorkout();
        select(run, R.id.action_home);
        assertEquals(".MainActivity", Host.started().getComponent().getShortClassName());

        // Cleared first, so the assertTrue below proves that finishing the workout set it.
        MainActivity.achievementsPending = false;
        // Jumps to the last step, index 12. Next from there shows the done dialog, and its yes
        // button stores the training.
        select(run, 12);
        assertEquals("13/13", text(run, R.id.txtNumEsercizio));
        select(run, R.id.action_next);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.bttnSi).performClick();

        // Exactly one training is stored with type "", and today's entry has duration 5.
        assertEquals(1, TrainingRecord.countTrainingsByType(""));
        assertEquals(5, TrainingRecord.getTrainingsInRange(DateTime.now(), DateTime.now()).get(0).duration);
        assertTrue(MainActivity.achievementsPending);
        assertEquals(".MainActivity", Host.started().getComponent().getShortClassName());
    }

    @Test
    public void theThirtiethChallengeDayStoresTheCompletedChallenge() {
        Host.launchHome();
        // Stores one random-challenge training for each of the 29 days before today, so the run
        // below is the thirtieth day.
        for (int k = 1; k <= 29; k++) {
            String day = DatabaseHelper.buildDateKey(DateTime.now().minusDays(k));
            MainActivity.dataManager.insertTraining(new TrainingRecord(day, "sfida_casuale", 5, 1));
        }
        MainActivity.workoutType = WorkoutType.sfida_casuale;
        // Workout id -999 with step 29 and music 0 gives a one-step run with no soundtrack player.
        PageAllenamento run = start(-999, 29, 0);
        assertNull(run.soundtrackPlayer);
        assertEquals("1/1", text(run, R.id.txtNumEsercizio));

        select(run, R.id.action_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSi).performClick();
        // Confirming stores one "sfida" fitness record and shows an alert dialog. Its positive
        // button plus an idle lead back to MainActivity.
        assertEquals(1, FitnessData.loadByType("sfida").size());
        AlertDialog completed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(completed.isShowing());
        completed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(".MainActivity", Host.started().getComponent().getShortClassName());
    }
}
