/*
 * A registration fragment that reuses the shared POI fragment behaviour and supplies only its own
 * layout resource.
 */
package com.evvidor.flink.fragment.registrations.showpoints;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.registrations.poi.BasePOIFragment;

public class ShowPointsFragment extends BasePOIFragment
{
    private static final String TAG = ShowPointsFragment.class.getSimpleName();

    @Override
    protected int getFragmentResourceId()
    {
        return R.layout.fragment_reg_poi_trapx;
    }
}
