/*
 * Subclasses supply three strings per item, and getView fills a row from them, inflating
 * riga_lista only when no recycled view is passed. ResourceUtils turns the image name into a
 * drawable id against the adapter's context, so each name has to match a drawable resource.
 */
package com.talbeto.armworkout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeto.armworkout.R;
import com.talbeto.armworkout.data.ResourceUtils;

import java.util.List;

/**
 * Shows each item as one riga_lista row: a drawable by name, a title and a description.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {

    public RowAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    protected abstract String imageName(T item);

    protected abstract String title(T item);

    protected abstract String description(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse assumes every row comes from riga_lista; all three fields are set again each time,
        // so nothing from the previous item remains.
        View row = (convertView != null) ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.riga_lista, parent, false);
        T item = getItem(position);
        ((ImageView) row.findViewById(R.id.imgRiga)).setImageResource(ResourceUtils.getDrawableId(imageName(item), getContext()));
        ((TextView) row.findViewById(R.id.lblRigaTitolo)).setText(title(item));
        ((TextView) row.findViewById(R.id.lblRigaDescrizione)).setText(description(item));
        return row;
    }
}
