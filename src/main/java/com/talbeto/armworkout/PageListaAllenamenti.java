/*
 * Loads all workouts once and shows them through an inline RowAdapter. The same list backs the
 * click handlers, so a list position indexes it directly. Starting a workout and editing one both
 * leave through intents with string-keyed extras, and the editor receives the whole config object
 * plus a flag saying whether it is new.
 */
package com.talbeto.armworkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talbeto.armworkout.adapters.RowAdapter;
import com.talbeto.armworkout.data.WorkoutConfig;

import java.util.ArrayList;

/**
 * Lists the stored workouts, default and own. A tap starts one, a long press opens an own one in
 * the editor, and the new-workout button opens the editor on an empty workout.
 */
public class PageListaAllenamenti extends BaseActivity {

    /**
     * Loaded only in onCreate, so edits made in the editor appear only once this screen is created
     * again.
     */
    ArrayList<WorkoutConfig> workouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_lista_allenamenti);
        styleActionBar(getString(R.string.allenamenti_titolo));

        workouts = WorkoutConfig.loadAll();
        ListView listView = findViewById(R.id.lstAllenamenti);
        listView.setAdapter(new RowAdapter<WorkoutConfig>(this, 0, workouts) {
            @Override
            protected String imageName(WorkoutConfig item) {
                return item.imageUrl;
            }

            @Override
            protected String title(WorkoutConfig item) {
                return item.title;
            }

            @Override
            protected String description(WorkoutConfig item) {
                return item.description;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PageListaAllenamenti.this, PageAllenamento.class);
                // The extras are keyed by name for the workout screen; step_sfida 0 and
                // tipo_musica 1 are fixed for starts from this list.
                intent.putExtra("id_allenamento", workouts.get(position).id);
                intent.putExtra("step_sfida", 0);
                intent.putExtra("tipo_musica", 1);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkoutConfig workout = workouts.get(position);
                // Default workouts are ignored here, but the press is still consumed.
                if (workout.userWorkout == 1) {
                    openEditor(workout, false);
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    public void bttnNuovoAllenamento_Click(View v) {
        // This path passes a newly built config with the new flag true; the long-press path passes
        // an existing own workout with false.
        openEditor(new WorkoutConfig(0, "", "", 5, "scheda_large", 1), true);
    }

    private void openEditor(WorkoutConfig workout, boolean isNew) {
        Intent intent = new Intent(this, PageConfigurazioneAllenamento.class);
        // putExtra takes an object here, so WorkoutConfig has to be Serializable or Parcelable to
        // travel in the intent.
        intent.putExtra("DatiConfigurazioneAllenamento", workout);
        intent.putExtra("nuovoAllenamento", isNew);
        startActivity(intent);
    }
}
