/*
 * Binds the entries of a POIInfo to list rows, with subclasses choosing the row layout and adding
 * fields. Row clicks go to the listener passed in, which works out the row's position itself.
 * getItemCount and getLocation both read POIInfo directly, so the list must be refreshed after
 * POIInfo changes.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.POIInfo;

public abstract class BasePOIAdapter extends RecyclerView.Adapter<POIItemViewHolder> {
    private POIInfo _poiInfo;
    public POIInfo getPoiInfo() { return _poiInfo; }
    private View.OnClickListener _itemClickListener;

    public BasePOIAdapter(POIInfo poiInfo, View.OnClickListener itemClickListener) {
        _poiInfo = poiInfo;
        _itemClickListener = itemClickListener;
    }

    @Override
    public POIItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(getItemResourceId(), parent, false);

        // Each row gets its own listener that only forwards to the shared one, so the receiver
        // tells rows apart by the clicked view.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _itemClickListener.onClick(v);
            }
        });

        // The inflated row root must be a LinearLayout, since the holder is built with that cast.
        POIItemViewHolder vh = new POIItemViewHolder(parent.getContext(), (LinearLayout)v);
        return vh;
    }

    public abstract int getItemResourceId();

    public BasePOILocation getLocation(int position) {
        return _poiInfo.get(position);
    }

    @Override
    public void onBindViewHolder(POIItemViewHolder holder, int position) {
        // The GPS box is checked for any non-zero geocoded value, e.g. 0 gives unchecked and 1
        // gives checked.
        BasePOILocation location = getLocation(position);

        ((TextView)holder.getView().findViewById(R.id.poi_item_poino)).setText(location.getPOINo());
        ((TextView)holder.getView().findViewById(R.id.poi_item_text)).setText(location.getName());
        ((CheckBox)holder.getView().findViewById(R.id.poi_item_gps)).setChecked(location.getGeocoded() != 0);
    }

    @Override
    public int getItemCount() {
        return _poiInfo.size();
    }
}
