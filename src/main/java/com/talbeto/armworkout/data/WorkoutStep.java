/*
 * One exercise in a routine, with its exercise id, duration in seconds, order and id, plus names
 * derived from the exercise id. The constructor first fills the names through loadResourceNames
 * and then builds durationLabel. Both steps read strings through MainActivity.appContext, which
 * must be set first.
 */
package com.talbeto.armworkout.data;

import com.talbeto.armworkout.MainActivity;

public class WorkoutStep {
    public int exerciseId, order, seconds, id;
    public String imageName = "", previewName="", name="", durationLabel;

    public WorkoutStep(int exerciseId, int seconds, int order, int id)
    {
        this.id = id;
        this.exerciseId = exerciseId;
        this.order=order;
        this.seconds = seconds;
        loadResourceNames();
        this.durationLabel = ResourceUtils.getStringByName("allenamento_custom_durata", MainActivity.appContext).toUpperCase() + ": " +
                String.valueOf(this.seconds) + "''";
    }

    private void loadResourceNames(){
        previewName="preview_esercizio_"+String.valueOf(exerciseId);
        String resourceName = "Esercizio_"+String.valueOf(exerciseId);
        name = ResourceUtils.getStringByName(resourceName, MainActivity.appContext);
        imageName = "esercizio_"+String.valueOf(exerciseId);
    }
}
