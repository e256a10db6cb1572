/*
 * Chooses the POI fragment class and the row adapter from the same two settings, so both follow
 * one decision tree.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.content.Context;
import android.view.View;

import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class POIFragmentFactory {

    public static Class<? extends BaseRegistrationFragment> getFragmentRegistrationClass(Context context) {
        // A non-TrapX system gets the standard fragment; on TrapX, newPOI picks DlgPOIFragment
        // when true and TrapXPOIFragment when false.
        boolean isTrapX = TrapXUtils.IsTrapXSystem(context);
        Class<? extends BaseRegistrationFragment> registrationActivity;

        //dle toho je urcen fragment
        if (isTrapX == true) {
            boolean isDlgPOI = TrapXUtils.newPOI(context);

            if (isDlgPOI == true) {
                registrationActivity = DlgPOIFragment.class;
            } else {
                registrationActivity = TrapXPOIFragment.class;
            }
        } else {
            //standardni verze
            registrationActivity = StandardPOIFragment.class;
        }

       return registrationActivity;
    }

    public static BasePOIAdapter newAdapter(Context context, POIInfo poiInfo, View.OnClickListener itemClickListener) {
        // The adapter is picked from the settings, not from the fragment class, so this tree must
        // match the one in getFragmentRegistrationClass for fragment and rows to agree.
        boolean isTrapX = TrapXUtils.IsTrapXSystem(context);
        BasePOIAdapter adapter;

        //dle toho je urcen adapter
        if (isTrapX == true) {
            boolean isDlgPOI = TrapXUtils.newPOI(context);

            if (isDlgPOI == true) {
                adapter = new DlgPOIAdapter(poiInfo, itemClickListener);
            } else {
                adapter = new TrapXPOIAdapter(poiInfo, itemClickListener);
            }
        } else {
            //standardni verze
            adapter = new StandardPOIAdapter(poiInfo, itemClickListener);
        }

        return adapter;
    }

}
