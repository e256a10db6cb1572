/*
 * Row adapter used when TrapXUtils.newPOI is true. After the base binding it fills type, number,
 * amount and planning area from a DlgPOILocation, using the same row layout as the TrapX adapter.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.view.View;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.poiutils.dlgpoi.DlgPOILocation;

public class DlgPOIAdapter extends BasePOIAdapter {

    public DlgPOIAdapter(POIInfo poiInfo, View.OnClickListener itemClickListener) {
        super(poiInfo, itemClickListener);
    }

    @Override
    public void onBindViewHolder(POIItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every POIInfo entry must be a DlgPOILocation here, or the cast throws
        // ClassCastException; the number set by the base binding is written again from the same
        // getter.
        DlgPOILocation  trapXPOILocation = (DlgPOILocation)getPoiInfo().get(position);
        ((TextView)holder.getView().findViewById(R.id.poi_item_type)).setText(trapXPOILocation.getShortDescription2());
        ((TextView)holder.getView().findViewById(R.id.poi_item_poino)).setText(trapXPOILocation.getPOINo());
        ((TextView)holder.getView().findViewById(R.id.poi_item_kg)).setText(trapXPOILocation.getAmount());
        ((TextView)holder.getView().findViewById(R.id.poi_item_planning_area)).setText(trapXPOILocation.getPlanningArea());

    }

    @Override
    public int getItemResourceId() {
        return R.layout.fragment_reg_poi_item_trapx;
    }
}
