/*
 * Groups a workout id, its type and its list of WorkoutStep entries, and derives exerciseCount
 * from the list size at construction, so the list must be non-null; duration keeps its default of
 * 0.
 */
package com.talbeto.armworkout.data;

import java.util.ArrayList;

public class Workout  {

    public ArrayList<WorkoutStep> exercises;

    public int workoutId;
    public WorkoutType type;
    public int duration;
    public int exerciseCount;
    public int completed;

    public Workout(int id, Boolean completed, ArrayList<WorkoutStep> exercises, WorkoutType type){

        this.type = type;
        this.exercises = exercises;
        this.workoutId = id;
        this.exerciseCount = exercises.size();
        this.completed = 0;

    }


}
