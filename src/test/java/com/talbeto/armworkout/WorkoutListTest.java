/*
 * Robolectric tests of the workout list screen, which is reached from the home screen by clicking
 * its title text. Rows are read back through the list adapter. The tests check that a row click
 * starts a run of that workout, that the new-workout button opens the configuration screen in
 * create mode, and that a long press opens edit mode only for a workout added by the user. The
 * second test checks how many default steps are stored under each built-in workout.
 */
package com.talbeto.armworkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeto.armworkout.data.WorkoutConfig;
import com.talbeto.armworkout.data.WorkoutExerciseRow;
import com.talbeto.armworkout.data.WorkoutStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Instrumenting the gif package lets ShadowGifInfoHandle stand in for its native handle in every
 * screen these tests open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifInfoHandle.class)
public class WorkoutListTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper after the list opens runs work posted during its creation before the
     * ListView is handed back.
     */
    private ListView openList(MainActivity home) {
        Host.click(home.getWindow().getDecorView(), app.getString(R.string.allenamenti_titolo));
        PageListaAllenamenti list = Host.open(Host.started());
        shadowOf(getMainLooper()).idle();
        return list.findViewById(R.id.lstAllenamenti);
    }

    /**
     * Each call builds a fresh row view from the adapter with no recycled view, so the text is
     * read without depending on the ListView having laid out children.
     */
    private String text(ListView rows, int position, int view) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(view)).getText().toString();
    }

    private List<Object> titles(ListView rows) {
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(text(rows, i, R.id.lblRigaTitolo));
        }
        return titles;
    }

    /**
     * Calls the listener directly, passing the position as both position and id, and returns what
     * Host.started then reports.
     */
    private Intent longPress(ListView rows, int position) {
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        return Host.started();
    }

    @Test
    public void theListStartsAWorkoutOpensANewOneAndEditsOnlyOwnWorkouts() {
        MainActivity home = Host.launchHome();
        ListView rows = openList(home);
        // The three built-in workouts come first, in this order.
        assertEquals(Arrays.asList(app.getString(R.string.allenamento_combo_1_titolo),
                app.getString(R.string.allenamento_combo_2_titolo),
                app.getString(R.string.allenamento_combo_3_titolo)), titles(rows));
        assertEquals(app.getString(R.string.allenamento_combo_1_desc), text(rows, 0, R.id.lblRigaDescrizione));

        shadowOf(rows).performItemClick(0);
        Intent start = Host.started();
        assertEquals(".PageAllenamento", start.getComponent().getShortClassName());
        // A click on row 0 starts the run screen for the first stored workout at step 0 with music
        // type 1.
        assertEquals(WorkoutConfig.loadAll().get(0).id, start.getIntExtra("id_allenamento", -1));
        assertEquals(0, start.getIntExtra("step_sfida", -1));
        assertEquals(1, start.getIntExtra("tipo_musica", -1));

        ((PageListaAllenamenti) rows.getContext()).findViewById(R.id.bttnNuovoAllenamento).performClick();
        Intent create = Host.started();
        assertEquals(".PageConfigurazioneAllenamento", create.getComponent().getShortClassName());
        assertTrue(create.getBooleanExtra("nuovoAllenamento", false));

        // The list is reopened after the insert so that the new workout shows up, placed after the
        // three built-ins at index 3.
        int id = (int) MainActivity.dataManager.insertWorkoutConfig(new WorkoutConfig(0, "Mine", "", 5, "scheda_large", 1));
        rows = openList(home);
        assertEquals("Mine", titles(rows).get(3));
        Intent edit = longPress(rows, 3);
        assertEquals(".PageConfigurazioneAllenamento", edit.getComponent().getShortClassName());
        assertFalse(edit.getBooleanExtra("nuovoAllenamento", true));
        assertEquals(id, ((WorkoutConfig) edit.getSerializableExtra("DatiConfigurazioneAllenamento")).id);
        // A long press on a built-in row starts nothing.
        assertNull(longPress(rows, 0));
    }

    @Test
    public void defaultWorkoutStepsAreStoredUnderTheirOwnWorkout() {
        Host.launchHome();
        List<WorkoutConfig> all = WorkoutConfig.loadAll();
        List<WorkoutStep> first = WorkoutExerciseRow.loadExercises(all.get(0).id);
        // The first default workout holds 13 steps and opens with exercise 1 for 30 seconds. The
        // third one is found by title rather than by position and holds 17 steps.
        assertEquals(13, first.size());
        assertEquals(1, first.get(0).exerciseId);
        assertEquals(30, first.get(0).seconds);
        String third = app.getString(R.string.allenamento_combo_3_titolo);
        int thirdId = all.stream().filter(w -> w.title.equals(third)).findFirst().get().id;
        assertEquals(17, WorkoutExerciseRow.loadExercises(thirdId).size());
    }
}
