package com.evvidor.flink.activity.Temperature;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.utils.RecyclerViewOnClickListener;

/**
 * Row click listener of the e-mail address list in TemperatureSendReportActivity.
 */
public class TemperatureSendReportActivityOnClickListener extends RecyclerViewOnClickListener {

    public TemperatureSendReportActivityOnClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        super(context, recyclerView, listener);
    }
}
