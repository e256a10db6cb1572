package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.dto.VehicleDTO;

/**
 * Vehicle rows showing each vehicle's description instead of its toString value; the row layout
 * must hold a TextView with id text1.
 */
public class VehicleAdapter extends ArrayAdapter<VehicleDTO> {

    public VehicleAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getItem(position).vehicleDescription);
        return view;
    }
}
