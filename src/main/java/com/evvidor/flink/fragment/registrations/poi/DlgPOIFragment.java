/*
 * POI list used when TrapXUtils.newPOI is true, sharing the TrapX layout.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.view.View;

import com.evvidor.flink.R;

public class DlgPOIFragment extends BasePOIFragment {

    private static final String TAG = "DlgPOIFragment";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show:
            case R.id.poi_item: {
                super.onClick(view);
                break;
            }
            // Unlike the base class, adding opens the add screen without checking the 15-row
            // limit; any other click id is ignored.
            case R.id.btn_add: {
                startPOIDeatilAddNewActivity();
                break;
            }
            default: break;
        }

    }

    @Override
    protected int getFragmentResourceId() {
        return R.layout.fragment_reg_poi_trapx;
    }
}
