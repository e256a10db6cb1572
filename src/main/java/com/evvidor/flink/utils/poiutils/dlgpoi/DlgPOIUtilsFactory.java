/*
 * Creates the matching set of POI helpers for this family: utils and a location updater bound to
 * the context given at construction, plus fresh location, location result and result objects. The
 * types must stay paired, because DlgPOILocation.copyToResult and DlgPOIResult.add cast their
 * arguments to DlgPOILocationResult.
 */
package com.evvidor.flink.utils.poiutils.dlgpoi;

import android.content.Context;

import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOILocationResult;
import com.evvidor.flink.utils.poiutils.BasePOILocationUpdater;
import com.evvidor.flink.utils.poiutils.BasePOIResult;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;

public class DlgPOIUtilsFactory extends POIUtilsFactory {
        /**
         * Passed to every DlgPOIUtils and DlgPOILocationUpdater this factory creates.
         */
        private Context _context;

        public DlgPOIUtilsFactory(Context context) {
                _context = context;
        }

        public BasePOIUtils getPOIUtils() {
                return new DlgPOIUtils(_context);
        }

        public BasePOILocation getNewPOILocation() {
                return new DlgPOILocation();
        }

        public BasePOILocationResult getNewPOILocationResult() {
                return new DlgPOILocationResult();
        }

        public BasePOIResult getNewPOIResult() {
                return new DlgPOIResult();
        }

        public BasePOILocationUpdater getPOILocationUpdater() {
                return new DlgPOILocationUpdater(_context);
        }
}
