/*
 * Lets the user build or edit a custom workout as an ordered list of timed exercise steps and
 * store it. The workout and a new-or-existing flag arrive as intent extras; the steps are loaded
 * into the in-memory list exercises, which the list view, the step dialog and the save logic all
 * read and change. Edits stay in memory until saving, which runs only after the interstitial ad
 * closes or fails to load, and which writes a workout record plus one row per step before
 * returning to the workout list page. Deleting removes the stored rows and the record at once.
 */
package com.talbeto.armworkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.talbeto.armworkout.adapters.ExerciseListAdapter;
import com.talbeto.armworkout.data.ResourceUtils;
import com.talbeto.armworkout.data.WorkoutConfig;
import com.talbeto.armworkout.data.WorkoutExerciseRow;
import com.talbeto.armworkout.data.WorkoutStep;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifTextView;

public class PageConfigurazioneAllenamento extends BaseActivity implements DialogInterface.OnDismissListener {
	/**
	 * Workout read from the intent; its id is used to load and delete steps, so it must be
	 * non-null even when creating a new workout.
	 */
	WorkoutConfig workout;
	boolean isNewWorkout = false;
    public Context context;
    /**
     * Working copy of the steps, in display order; the list adapter, the dialog handlers and
     * saving all share this one list.
     */
    ArrayList<WorkoutStep> exercises;
    ExerciseListAdapter adapter;
    ListView exerciseList;

	/**
	 * Registered on every step dialog but does nothing, so closing a dialog keeps whatever its
	 * buttons already changed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
    /**
     * On a 1920 px screen, a divisor of 1.2 gives a height of 1600 px.
     */
    public void setLayoutHeight(LinearLayout ll, double divisor){
        double z = MainActivity.screenHeight / divisor;
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        layoutParams.height = (int) z;
        ll.requestLayout();
    }

    /**
     * Sizes the layout as a fraction of the screen width, truncating to whole pixels; on a 1080 px
     * wide screen a divisor of 1.4 gives 771.43, stored as 771.
     */
    public void setLayoutWidth(LinearLayout ll, double divisor){
        double z = MainActivity.screenWidth / divisor;
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        layoutParams.width = (int) z;
        ll.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_configurazione_allenamento);
        context=this;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.VerdeScuro)));

		actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">"+context.getString(R.string.allenamenti_titolo)+"</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int idres = ResourceUtils.getDrawableId("ic_launcher", context);

        getSupportActionBar().setIcon(idres);
        workout = (WorkoutConfig) this.getIntent().getSerializableExtra("DatiConfigurazioneAllenamento");
        // Unboxes the flag, so the intent must carry it as a Boolean.
        isNewWorkout = (Boolean) this.getIntent().getSerializableExtra("nuovoAllenamento");
        exerciseList = findViewById(R.id.lstEsercizi);
        loadWorkout();
    }
    
    @Override
    public void onBackPressed() {
  	// This opens the list page and closes the editor instead of calling super.onBackPressed.
  	Intent intent = new Intent(context, PageListaAllenamenti.class);
  	startActivity(intent);
  	finish();
    }

    /**
     * Pre-fills the title only for an existing workout, then loads its steps by workout id and
     * shows them.
     */
    private void loadWorkout() {
        if (!isNewWorkout) {
            ((TextView) findViewById(R.id.txttitoloAllenamento)).setText(workout.title);
        }
        exercises = WorkoutExerciseRow.loadExercises(workout.id);
        refreshExerciseList(exercises);
    }

    /**
     * Rebuilds the adapter and click listener from scratch on each call, so it must run after
     * every change to the list; it also refreshes the total-duration label.
     */
    public void refreshExerciseList(final ArrayList<WorkoutStep> exercises) {
        adapter = new ExerciseListAdapter(this, 0, exercises);
        try {
            exerciseList.setAdapter(adapter);
        } catch (Exception e) {
            e.getMessage();
        }
        exerciseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The clicked row index is the step's index in the list, and is passed on so the
                // dialog edits that same slot.
                WorkoutStep exercise = exercises.get(position);
                showExerciseDialog(exercise.exerciseId, exercise.seconds, position, false, exercise.id);
            }
        });
        ((TextView) findViewById(R.id.lblSpiegazioneAllenamento)).setText(buildDurationText());
    }

    /**
     * Sums the seconds of every step and formats the total; for example 135 s loops twice to give
     * 2 minutes and 15 seconds, 45 s gives just 45 seconds, and an empty list gives the help text
     * instead.
     */
    private String buildDurationText() {
        String output;
        if (exercises.size() > 0) {
            int minutes = 0;
            int duration = 0;
            for (WorkoutStep e : exercises) {
                duration += e.seconds;
            }
            if (duration < 60) {
                output = context.getString(R.string.allenamenti_durata) + ": " + String.valueOf(duration) + " " + context.getString(R.string.allenamento_secondi);
            } else {
                int seconds = duration;
                // Repeated subtraction yields minutes as the quotient and seconds as the remainder
                // of dividing by 60.
                while(seconds >= 60) {
                    minutes += 1;
                    seconds -= 60;
                }
                output = context.getString(R.string.allenamenti_durata) + ": " + String.valueOf(minutes) + " " + context.getString(R.string.allenamento_minuti) + ", " +
                        String.valueOf(seconds) + " " + context.getString(R.string.allenamento_secondi);
            }
        } else {
            output = context.getString(R.string.allenamento_custom_esercizi_desc);
        }
        return output;
    }

	public void AddButton_Click(View view){
        // New step defaults: list entry 0, 30 seconds, appended at the end of the list, with step
        // id 0.
        showExerciseDialog(0,30,exercises.size(),true, 0);
	}

    public void DeleteButton_Click(View view){
        String msg = context.getString(R.string.allenamento_cancella_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(context.getString(R.string.allenamento_cancella));
        // Not cancelable, so the user must pick yes or no.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.allenamento_cancella_msg_si),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Step rows are removed before the workout record that owns them,
                                // then the list page opens and this editor closes.
                                MainActivity.dataManager.deleteExerciseRowsForTraining(workout.id);
                                MainActivity.dataManager.deleteWorkoutConfig(workout.id);
                                Intent intent = new Intent(context, PageListaAllenamenti.class);
                                startActivity(intent);
                                finish();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(context.getString(R.string.allenamento_cancella_msg_no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

	public void SaveButton_Click(View view){
        saveAfterAd();
    }

    /**
     * Static, so only the latest dialog is held; each call to showExerciseDialog replaces it, and
     * the button handlers dismiss whatever this field holds.
     */
    public static Dialog exerciseDialog;

    /**
     * Shows one dialog to add, change or remove a step; position is the list slot to fill or
     * replace, and stepId is carried unchanged into the saved step.
     */
    public void showExerciseDialog(int exerciseId, int seconds, final int position, final boolean isNew, final int stepId) {
        exerciseDialog = new Dialog(context);

        exerciseDialog.setContentView(R.layout.contentdialog_esercizio);
        exerciseDialog.setTitle(MainActivity.appContext.getString(R.string.allenamenti_inizio));
        exerciseDialog.setOnDismissListener(this);

        LinearLayout l = exerciseDialog.findViewById(R.id.bloccoContenuto);
        // Sizes the dialog content to the screen height over 1.2 and the width over 1.4.
        setLayoutHeight(l, 1.2);
        setLayoutWidth(l, 1.4);

        Button bttnOK = exerciseDialog.findViewById(R.id.bttnOK);

        Button bttnEsci = exerciseDialog.findViewById(R.id.bttnEsci);

        Button bttnCancella = exerciseDialog.findViewById(R.id.bttnCancella);

        ((TextView) exerciseDialog.findViewById(R.id.lblDurata_Desc)).setText(context.getString(R.string.allenamento_custom_durata_desc) + " (" + context.getString(R.string.allenamento_secondi) + ")");
        final GifTextView gifLabel = exerciseDialog.findViewById(R.id.imgEsercizio);

        final Spinner exerciseSpinner = exerciseDialog.findViewById(R.id.comboEsercizio);
        final Spinner durationSpinner = exerciseDialog.findViewById(R.id.comboDurata);

        // Spinner position doubles as the exercise id: entry 0 is rest and entries 1 to 26 are the
        // exercises, so the order here must match the stored ids.
        String [] exerciseNames = new String [27];
        exerciseNames[0] = context.getString(R.string.allenamento_custom_riposo);
        exerciseNames[1] = context.getString(R.string.Esercizio_1);
        exerciseNames[2] = context.getString(R.string.Esercizio_2);
        exerciseNames[3] = context.getString(R.string.Esercizio_3);
        exerciseNames[4] = context.getString(R.string.Esercizio_4);
        exerciseNames[5] = context.getString(R.string.Esercizio_5);
        exerciseNames[6] = context.getString(R.string.Esercizio_6);
        exerciseNames[7] = context.getString(R.string.Esercizio_7);
        exerciseNames[8] = context.getString(R.string.Esercizio_8);
        exerciseNames[9] = context.getString(R.string.Esercizio_9);
        exerciseNames[10] = context.getString(R.string.Esercizio_10);
        exerciseNames[11] = context.getString(R.string.Esercizio_11);
        exerciseNames[12] = context.getString(R.string.Esercizio_12);
        exerciseNames[13] = context.getString(R.string.Esercizio_13);
        exerciseNames[14] = context.getString(R.string.Esercizio_14);
        exerciseNames[15] = context.getString(R.string.Esercizio_15);
        exerciseNames[16] = context.getString(R.string.Esercizio_16);
        exerciseNames[17] = context.getString(R.string.Esercizio_17);
        exerciseNames[18] = context.getString(R.string.Esercizio_18);
        exerciseNames[19] = context.getString(R.string.Esercizio_19);
        exerciseNames[20] = context.getString(R.string.Esercizio_20);
        exerciseNames[21] = context.getString(R.string.Esercizio_21);
        exerciseNames[22] = context.getString(R.string.Esercizio_22);
        exerciseNames[23] = context.getString(R.string.Esercizio_23);
        exerciseNames[24] = context.getString(R.string.Esercizio_24);
        exerciseNames[25] = context.getString(R.string.Esercizio_25);
        exerciseNames[26] = context.getString(R.string.Esercizio_26);

        // Choosable step lengths in seconds, kept as strings for the spinner and parsed back to
        // int on OK.
        final String [] durations = new String [] {"5", "10", "20", "30","40","50","60","70","80","90","100","150", "300", "500"};
        final ArrayAdapter<String> durationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, durations);
        durationSpinner.setAdapter(durationAdapter);
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final ArrayAdapter<String> exerciseAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, exerciseNames);
        exerciseSpinner.setAdapter(exerciseAdapter);

        exerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds the picture name from the position, for example position 3 gives
                // esercizio_3, so a drawable must exist for every position.
                String imageKey = "esercizio_" + String.valueOf(i);
                gifLabel.setBackgroundResource(ResourceUtils.getDrawableId(imageKey,context));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (isNew) {
            exerciseSpinner.setSelection(0);
            // Index 3 in durations is 30 seconds.
            durationSpinner.setSelection(3);
        } else {
            exerciseSpinner.setSelection(exerciseId);
            int durationIndex = 0;
            // Finds the saved duration in the list; a value not in it, such as 45, leaves index 0,
            // so the dialog shows 5 seconds.
            for (int i = 0; i < durations.length; ++i) {
                if (seconds == Integer.parseInt(durations[i])) {
                    durationIndex = i;
                }
            }
            durationSpinner.setSelection(durationIndex);
        }

        bttnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the dialog first, then changes the list and redraws it.
                exerciseDialog.dismiss();
                if (isNew) {
                    int duration = Integer.parseInt(durations[durationSpinner.getSelectedItemPosition()]);
                    WorkoutStep ex = new WorkoutStep(exerciseSpinner.getSelectedItemPosition(), duration, position, stepId);
                    exercises.add(ex);
                } else {
                    int duration = Integer.parseInt(durations[durationSpinner.getSelectedItemPosition()]);
                    WorkoutStep ex = new WorkoutStep(exerciseSpinner.getSelectedItemPosition(), duration, position, stepId);
                    // Removing and re-inserting at the same index replaces the step in place and
                    // keeps the order of the others.
                    exercises.remove(position);
                    exercises.add(position, ex);
                }
                refreshExerciseList(exercises);
                Toast.makeText(context, context.getString(R.string.allenamento_custom_esercizio_creato), Toast.LENGTH_SHORT).show();
            }
        });

        bttnCancella.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A step that was never added has nothing to remove, so for a new step this button
                // only closes the dialog.
                if (!isNew) {
                    exercises.remove(position);
                    refreshExerciseList(exercises);
                    Toast.makeText(context, context.getString(R.string.allenamento_custom_esercizio_rimosso), Toast.LENGTH_SHORT).show();
                }
                exerciseDialog.dismiss();
            }
        });

        bttnEsci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exerciseDialog.dismiss();
            }
        });
        exerciseDialog.show();
    }

    /**
     * Saving waits for the interstitial: it runs when the ad is closed, and also when it fails, so
     * a missing ad never blocks saving.
     */
    private void saveAfterAd() {
        ((MyApplication) getApplication()).showInterstitial(this, new AdManager.InterstitialAdListener() {
            @Override
            public void onDismissed() {
                saveWorkout();
            }
            @Override
            public void onFailure() {
                saveWorkout();
            }
        });
    }

    /**
     * Both branches require a title of at least two characters and at least one step; otherwise
     * they show an error and stay on the page.
     */
    public void saveWorkout() {
        String name = ((TextView) findViewById(R.id.txttitoloAllenamento)).getText().toString();
        if (isNewWorkout) {
            if ((name.length() < 2) || (exercises.size() < 1)) {
                Toast.makeText(context, context.getString(R.string.allenamento_custom_msg_errore), Toast.LENGTH_SHORT).show();
            } else {
                // New workouts get order 5 and a stored duration text built from the current
                // steps; the id returned by the insert links every step row to this record.
                WorkoutConfig wo = new WorkoutConfig(0, name, buildDurationText(),5, "scheda_large", 1);
                int id = (int) MainActivity.dataManager.insertWorkoutConfig(wo);
                for (WorkoutStep ex : exercises) {
                    // Each step's list index, found with indexOf, is stored as its order in the
                    // workout.
                    WorkoutExerciseRow woe = new WorkoutExerciseRow(id, ex.exerciseId, ex.seconds, exercises.indexOf(ex));
                    MainActivity.dataManager.insertExercise(woe);
                }
                Intent intent = new Intent(this, PageListaAllenamenti.class);
                startActivity(intent);
                finish();
            }
        } else {
            if ((name.length() < 2) || (exercises.size() < 1)) {
                Toast.makeText(context, context.getString(R.string.allenamento_custom_msg_errore), Toast.LENGTH_SHORT).show();
            } else {
                // The edited workout is removed and stored again as a new one
                MainActivity.dataManager.deleteExerciseRowsForTraining(workout.id);
                MainActivity.dataManager.deleteWorkoutConfig(workout.id);
                int order = (workout != null) ? workout.order : 5;
                WorkoutConfig wo = new WorkoutConfig(0, name, buildDurationText(),order, "scheda_large", 1);
                int id = (int) MainActivity.dataManager.insertWorkoutConfig(wo);
                for (WorkoutStep ex : exercises) {
                    WorkoutExerciseRow woe = new WorkoutExerciseRow(id, ex.exerciseId, ex.seconds, exercises.indexOf(ex));
                    MainActivity.dataManager.insertExercise(woe);
                }
                // After saving, the list page opens and this editor closes, as on back navigation.
                Intent intent = new Intent(this, PageListaAllenamenti.class);
                startActivity(intent);
                finish();
            }
        }
    }


}
