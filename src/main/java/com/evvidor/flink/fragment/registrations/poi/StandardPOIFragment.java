/*
 * POI list for non-TrapX systems, differing from the base only in its standard layout.
 */
package com.evvidor.flink.fragment.registrations.poi;

import com.evvidor.flink.R;

public class StandardPOIFragment extends BasePOIFragment {
    private static final String TAG = "StandardPOIFragment";

    @Override
    protected int getFragmentResourceId() {
        return R.layout.fragment_reg_poi_standard;
    }
}
