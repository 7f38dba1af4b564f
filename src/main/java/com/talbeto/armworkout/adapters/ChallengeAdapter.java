/*
 * Maps each Challenge onto a RowAdapter row: its image name picks the drawable, and its title and
 * description fill the two text lines unchanged.
 */
package com.talbeto.armworkout.adapters;

import android.content.Context;

import com.talbeto.armworkout.data.Challenge;

import java.util.ArrayList;

public class ChallengeAdapter extends RowAdapter<Challenge> {

    public ChallengeAdapter(Context context, int resource, ArrayList<Challenge> items) {
        super(context, resource, items);
    }

    @Override
    protected String imageName(Challenge item) {
        return item.imageName;
    }

    @Override
    protected String title(Challenge item) {
        return item.title;
    }

    @Override
    protected String description(Challenge item) {
        return item.description;
    }
}
