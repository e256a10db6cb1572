/*
 * Builds a GlobalDocumentHandler on each call from the context, the activity master data and the
 * document description, and returns it as the common handler interface.
 */
package com.evvidor.flink.fragment.registrations.globaldocument.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowDocumentDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class GlobalDocumentHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, OctivityMasterDataDTO octivityMasterData, ShowDocumentDTO showdoc){
        return new GlobalDocumentHandler(context, octivityMasterData, showdoc);
    }
}
