/*
 * Shows trailer DTOs in a list or spinner: the base ArrayAdapter inflates or reuses the row, then
 * the android.R.id.text1 view's text is overwritten with the trailer's description instead of the
 * base text. getView and getDropDownView do the same, so the closed spinner and its dropdown rows
 * match. The layout resource given to the constructor must contain a TextView with id text1.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.dto.TrailerDTO;

import java.util.List;

public class TrailerAdapter extends ArrayAdapter<TrailerDTO> {

    public TrailerAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public TrailerAdapter(Context context, int resource, List<TrailerDTO> trailerList) {
        super(context, resource, trailerList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView view = (TextView) v.findViewById(android.R.id.text1);
        view.setText(getItem(position).trailerDescription);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        TextView view = (TextView) v.findViewById(android.R.id.text1);
        view.setText(getItem(position).trailerDescription);
        return view;
    }
}
