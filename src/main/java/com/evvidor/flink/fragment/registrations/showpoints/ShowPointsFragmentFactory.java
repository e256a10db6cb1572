/*
 * Chooses what the show points registration uses. getFragmentRegistrationClass returns
 * ShowPointsFragment whatever context it is given. newAdapter returns a TrapX POI adapter when
 * TrapXUtils reports a TrapX system and a standard POI adapter otherwise. Both adapters get the
 * same data and click listener.
 */
package com.evvidor.flink.fragment.registrations.showpoints;

import android.content.Context;
import android.view.View;

import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.poi.BasePOIAdapter;
import com.evvidor.flink.fragment.registrations.poi.StandardPOIAdapter;
import com.evvidor.flink.fragment.registrations.poi.TrapXPOIAdapter;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class ShowPointsFragmentFactory
{
    public static Class<? extends BaseRegistrationFragment> getFragmentRegistrationClass(Context context)
    {
        return ShowPointsFragment.class;
    }

    public static BasePOIAdapter newAdapter(final Context context, final POIInfo data, final View.OnClickListener listener)
    {
        if (TrapXUtils.IsTrapXSystem(context))
            return new TrapXPOIAdapter(data, listener);
        else
            return new StandardPOIAdapter(data, listener);
    }
}
