package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.dto.PickitemDTO;

/**
 * Picklist rows showing each item's value instead of its toString value; the row layout must hold
 * a TextView with id text1.
 */
public class PickitemAdapter extends ArrayAdapter<PickitemDTO> {

    public PickitemAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getItem(position).pickitemValue);
        return view;
    }
}
