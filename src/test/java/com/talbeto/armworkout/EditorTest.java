/*
 * Exercises the workout editor PageConfigurazioneAllenamento, both for a new workout reached from
 * the workouts list and for a workout inserted directly and opened by intent. Steps are added or
 * changed through a dialog whose two spinners pick the exercise and the duration. press clicks a
 * shown button by its label. inDialog works on the latest dialog. edit opens the editor with the
 * workout as an extra and nuovoAllenamento false. Saves and deletes are checked by reloading
 * WorkoutConfig and WorkoutExerciseRow.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeto.armworkout.data.WorkoutConfig;
import com.talbeto.armworkout.data.WorkoutExerciseRow;
import com.talbeto.armworkout.data.WorkoutStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class EditorTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private void press(PageConfigurazioneAllenamento editor, int text) {
        Host.click(editor.getWindow().getDecorView(), app.getString(text));
    }

    private void inDialog(int exercise, int duration, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.comboEsercizio)).setSelection(exercise);
        ((Spinner) dialog.findViewById(R.id.comboDurata)).setSelection(duration);
        // The looper is idled so the spinners' selection listeners run before OK or delete reads
        // them.
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(button).performClick();
    }

    private PageConfigurazioneAllenamento edit(WorkoutConfig workout) {
        // nuovoAllenamento false makes the editor load the given workout and its steps rather than
        // start empty.
        return Host.open(new Intent(app, PageConfigurazioneAllenamento.class)
                .putExtra("DatiConfigurazioneAllenamento", workout).putExtra("nuovoAllenamento", false));
    }

    private WorkoutStep step(ListView steps, int position) {
        return (WorkoutStep) steps.getAdapter().getItem(position);
    }

    @Test
    public void aNewWorkoutGetsAStepAndIsSavedOnlyWithATitleOfTwoCharacters() {
        MainActivity home = Host.launchHome();
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.allenamenti_titolo));
        PageListaAllenamenti list = Host.open(Host.started());
        list.findViewById(R.id.bttnNuovoAllenamento).performClick();
        PageConfigurazioneAllenamento editor = Host.open(Host.started());

        press(editor, R.string.pulsante_aggiungi);
        // Exercise position 2 and duration position 2 give one step of exercise 2 lasting 20
        // seconds, shown in the summary label.
        inDialog(2, 2, R.id.bttnOK);
        ListView steps = editor.findViewById(R.id.lstEsercizi);
        assertEquals(1, steps.getAdapter().getCount());
        assertEquals(2, step(steps, 0).exerciseId);
        assertEquals(app.getString(R.string.allenamenti_durata) + ": 20 " + app.getString(R.string.allenamento_secondi),
                ((TextView) editor.findViewById(R.id.lblSpiegazioneAllenamento)).getText().toString());

        EditText title = editor.findViewById(R.id.txttitoloAllenamento);
        title.setText("A");
        // A one-character title is refused with the error toast. The three stored workouts stay
        // three, and no screen is started.
        press(editor, R.string.pulsante_salva);
        assertEquals(app.getString(R.string.allenamento_custom_msg_errore), ShadowToast.getTextOfLatestToast());
        assertEquals(3, WorkoutConfig.loadAll().size());
        assertNull(Host.started());

        title.setText("Arms");
        press(editor, R.string.pulsante_salva);
        // Index 3 is the new workout, after the three defaults stored on first launch. userWorkout
        // 1 marks it as made by the user.
        WorkoutConfig saved = WorkoutConfig.loadAll().get(3);
        assertEquals("Arms", saved.title);
        assertEquals(1, saved.userWorkout);
        // The step is stored with the exercise and seconds chosen in the dialog.
        WorkoutStep stored = WorkoutExerciseRow.loadExercises(saved.id).get(0);
        assertEquals(2, stored.exerciseId);
        assertEquals(20, stored.seconds);
        assertEquals(".PageListaAllenamenti", Host.started().getComponent().getShortClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editingRemovesAndChangesTheTappedStepAndDeleteRemovesTheWorkout() {
        Host.launchHome();
        // The insert returns the row id. The three steps get exercise ids 1, 2, 3 and 10, 20, 30
        // seconds, as the asserts below read them back.
        int id = (int) MainActivity.dataManager.insertWorkoutConfig(new WorkoutConfig(0, "Mine", "", 5, "scheda_large", 1));
        for (int order = 1; order <= 3; order++) {
            MainActivity.dataManager.insertExercise(new WorkoutExerciseRow(id, order, 10 * order, order));
        }
        PageConfigurazioneAllenamento editor = edit(WorkoutConfig.loadById(id));
        ListView steps = editor.findViewById(R.id.lstEsercizi);

        // Tapping row 2 opens the dialog for the third step, and delete removes it whatever the
        // spinners show. Row 1 keeps exercise 2.
        shadowOf(steps).performItemClick(2);
        inDialog(0, 0, R.id.bttnCancella);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals(2, step(steps, 1).exerciseId);

        shadowOf(steps).performItemClick(0);
        // Duration position 5 sets the first step to 50 seconds; the second step stays at 20.
        inDialog(1, 5, R.id.bttnOK);
        assertEquals(50, step(steps, 0).seconds);
        assertEquals(20, step(steps, 1).seconds);

        shadowOf(steps).performItemClick(0);
        inDialog(0, 0, R.id.bttnCancella);
        // After deleting the first step and adding exercise 4, the saved list holds exercise 2,
        // then 4. The reopened editor shows them in that order.
        press(editor, R.string.pulsante_aggiungi);
        inDialog(4, 0, R.id.bttnOK);
        press(editor, R.string.pulsante_salva);
        // The intent the save started is taken and dropped, so the later Host.started call sees
        // only the delete's intent.
        Host.started();
        id = WorkoutConfig.loadAll().get(3).id;
        editor = edit(WorkoutConfig.loadById(id));
        steps = editor.findViewById(R.id.lstEsercizi);
        assertEquals(2, step(steps, 0).exerciseId);
        assertEquals(4, step(steps, 1).exerciseId);

        press(editor, R.string.pulsante_cancella);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Once the workout is deleted, loadById yields an object with id 0, and its steps are gone
        // too.
        assertEquals(0, WorkoutConfig.loadById(id).id);
        assertTrue(WorkoutExerciseRow.loadExercises(id).isEmpty());
        assertEquals(".PageListaAllenamenti", Host.started().getComponent().getShortClassName());
        assertTrue(editor.isFinishing());

        editor = edit(WorkoutConfig.loadAll().get(0));
        // Going back from an editor returns to the workouts list and finishes the editor.
        editor.onBackPressed();
        assertEquals(".PageListaAllenamenti", Host.started().getComponent().getShortClassName());
        assertTrue(editor.isFinishing());
    }
}
