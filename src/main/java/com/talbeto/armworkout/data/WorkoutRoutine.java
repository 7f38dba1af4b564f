/*
 * Holds a workout's id, type and ordered steps. It is built either from a stored id, reading that
 * workout's config for its type and loading its exercises, or as an empty routine of a given type
 * with id 0.
 */
package com.talbeto.armworkout.data;

import java.util.ArrayList;

public class WorkoutRoutine {
    public int workoutId;
    public WorkoutType type;
    public ArrayList<WorkoutStep> steps;

    // Allenamento predefinito o (se = 1) esercizio user da configurazione allenamento
    public WorkoutRoutine(int id) {
        workoutId = id;
        WorkoutConfig conf = WorkoutConfig.loadById(id);
        type = (conf.userWorkout == 1) ? WorkoutType.allenamento_utente : WorkoutType.allenamento_predefinito;
        steps = WorkoutExerciseRow.loadExercises(workoutId);
    }

    // sfida/challenge
    public WorkoutRoutine(WorkoutType type) {
        workoutId = 0;
        this.type = type;
        steps = new ArrayList<>();
    }
}
