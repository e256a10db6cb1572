/*
 * Row adapter for non-TrapX systems; it adds nothing to the base binding and only supplies the
 * standard row layout, which must contain the number, name and GPS views.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.view.View;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.POIInfo;

public class StandardPOIAdapter extends BasePOIAdapter {
    public StandardPOIAdapter(POIInfo poiInfo, View.OnClickListener itemClickListener) {
        super(poiInfo, itemClickListener);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.fragment_reg_poi_item_standard;
    }
}
