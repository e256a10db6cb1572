/*
 * Creates a GlobalMediaHandler from a context, activity master data and media settings and returns
 * it as the general octivities item handler, so callers work only through that interface.
 */
package com.evvidor.flink.fragment.registrations.mediaplayer.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowMediaDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class GlobalMediaHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, OctivityMasterDataDTO octivityMasterDataDTO, ShowMediaDTO showMediaDTO) {
        GlobalMediaHandler handler = new GlobalMediaHandler(context, octivityMasterDataDTO, showMediaDTO );
        return handler;
    }
}
