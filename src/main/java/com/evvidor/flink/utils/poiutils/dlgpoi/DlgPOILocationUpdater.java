/*
 * Location updater for this POI family whose two hooks do no work: buildPOIInfo always returns
 * false, and parsePOILocationString returns null for every line.
 */
package com.evvidor.flink.utils.poiutils.dlgpoi;

import android.content.Context;

import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOILocationUpdater;

public class DlgPOILocationUpdater extends BasePOILocationUpdater {
        public DlgPOILocationUpdater(Context context)
        {
                super(context);
        }

        protected boolean buildPOIInfo()
        {
                return false;
        }

        protected BasePOILocation parsePOILocationString(String line)
        {
                return null;
        }
}
