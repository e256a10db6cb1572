/*
 * Registers arrival at a stop for the sequenced enter side. It accepts only octivities whose
 * additional info carries an enter geofence activity. Its state update marks the sequenced state
 * handler with value 2 and the given stop, then saves.
 */
package com.evvidor.flink.activity.autoarrival.sequenced;

import android.content.Context;

import com.evvidor.flink.activity.autoarrival.BaseEnterLeaveGeofenceRegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedEnterLeaveStateHandler;

public class SequencedEnterGeofenceRegistrationActivity extends BaseEnterLeaveGeofenceRegistrationActivity {

    public SequencedEnterGeofenceRegistrationActivity(Context context, long octivityId, long stopId, double lat, double lon) {
        super(context, octivityId, stopId, lat, lon);
    }
    /**
     * Returns true if any additional info of the octivity has an enter geofence activity.
     */
    @Override
    protected boolean selectedOctivity(Context context, OctivityMasterDataDTO octivity) {

        // Stops at the first info entry that has an enter activity; an empty additionalInfoList
        // gives false.
        for(OctivityAdditionalInfoDTO info : octivity.additionalInfoList){
            if (info.enterGeofenceActivityDTO != null){
                return true;
            }
        }

        return false;
    }

    @Override
    protected void UpdateEnterLeaveState(Stop stop) {

        SequencedEnterLeaveStateHandler sequencedEnterLeaveStateHandler = SequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(getContext());
        // Value 2 marks the enter side here, while the leave activity writes 1, so the two classes
        // must keep different values.
        sequencedEnterLeaveStateHandler.setEnterLeaveState(2);
        // The stop is wrapped in a new StopInfo rather than stored as is.
        sequencedEnterLeaveStateHandler.setEnterLeaveStop(new StopInfo(stop));
        // Save is called after both setters so it sees the new state and stop together.
        sequencedEnterLeaveStateHandler.saveEnterLeaveState();
    }
}
