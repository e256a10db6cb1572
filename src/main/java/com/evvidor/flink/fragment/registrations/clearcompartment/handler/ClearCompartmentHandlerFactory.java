/*
 * Builds a ClearCompartmentHandler for the given context and master data and returns it as the
 * general OctivitiesItemHandlerInterface, so callers need not know the concrete type.
 */
package com.evvidor.flink.fragment.registrations.clearcompartment.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class ClearCompartmentHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, OctivityMasterDataDTO octivityMasterDataDTO) {
        return new ClearCompartmentHandler(context, octivityMasterDataDTO);
    }
}
