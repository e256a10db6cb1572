/*
 * Each call creates a new StandardShowmapHandler from the given context and master data and
 * returns it as the shared item handler interface.
 */
package com.evvidor.flink.fragment.registrations.showmap.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class ShowmapHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, OctivityMasterDataDTO octivityMasterData){

        return new StandardShowmapHandler(context, octivityMasterData);
    }
}
