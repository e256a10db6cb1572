/*
 * Hands out the item handler for a send-no-store activity. Each call returns a new
 * StandardSendNoStoreHandler built from the given context, master data and order, typed as the
 * shared item handler interface.
 */
package com.evvidor.flink.fragment.registrations.sendnostore.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class SendNoStoreHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, OctivityMasterDataDTO octivityMasterData, Order order){

        return new StandardSendNoStoreHandler(context, octivityMasterData, order);
    }


}
