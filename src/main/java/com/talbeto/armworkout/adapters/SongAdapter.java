/*
 * Presents each Song in a RowAdapter row from its image name, title and description; songs with
 * favorite equal to 1 get the bracketed symbol prefix before the title.
 */
package com.talbeto.armworkout.adapters;

import android.content.Context;

import com.talbeto.armworkout.data.Song;

import java.util.ArrayList;

public class SongAdapter extends RowAdapter<Song> {

    public SongAdapter(Context context, int resource, ArrayList<Song> items) {
        super(context, resource, items);
    }

    @Override
    protected String imageName(Song item) {
        return item.imageUrl;
    }

    @Override
    protected String title(Song item) {
        return ((item.favorite == 1) ? "[\u2b50] " : "") + item.title;
    }

    @Override
    protected String description(Song item) {
        return item.description;
    }
}
