/*
 * Chooses the deactivation handler: TrapX systems get TrapXDeactivateTripHandler, which ignores
 * the master data, and all others get StandardDeactivateTripHandler, which keeps it for its
 * showdone check. Both extend BaseDeactivateTripHandler, so callers may cast the result to it.
 */
package com.evvidor.flink.fragment.registrations.deactivatetrip.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class DeactivateTripHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Long trip_id, OctivityMasterDataDTO octivityMasterDataDTO){
        OctivitiesItemHandlerInterface _deactivateTripHandler;
        if (TrapXUtils.IsTrapXSystem(context)) {
            _deactivateTripHandler = new TrapXDeactivateTripHandler(context, trip_id);
        } else {
            _deactivateTripHandler = new StandardDeactivateTripHandler(context,trip_id, octivityMasterDataDTO);
        }
        return _deactivateTripHandler;
    }

}
