/*
 * POI list for TrapX systems when newPOI is false, using the TrapX layout and the base 15-row add
 * limit.
 */
package com.evvidor.flink.fragment.registrations.poi;

import com.evvidor.flink.R;

public class TrapXPOIFragment extends BasePOIFragment {
    private static final String TAG = "TrapXPOIFragment";

    @Override
    protected int getFragmentResourceId() {
        return R.layout.fragment_reg_poi_trapx;
    }
}
