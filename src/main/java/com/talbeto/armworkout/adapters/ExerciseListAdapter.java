/*
 * Shows each WorkoutStep as a RowAdapter row, with its preview drawable, its name as the title and
 * its duration label as the second line, so the list shows how long each step lasts.
 */
package com.talbeto.armworkout.adapters;

import android.content.Context;

import com.talbeto.armworkout.data.WorkoutStep;

import java.util.ArrayList;

public class ExerciseListAdapter extends RowAdapter<WorkoutStep> {

    public ExerciseListAdapter(Context context, int resource, ArrayList<WorkoutStep> items) {
        super(context, resource, items);
    }

    @Override
    protected String imageName(WorkoutStep item) {
        return item.previewName;
    }

    @Override
    protected String title(WorkoutStep item) {
        return item.name;
    }

    @Override
    protected String description(WorkoutStep item) {
        return item.durationLabel;
    }
}
