/*
 * Registers departure from a stop for the sequenced leave side, and mirrors the enter activity. It
 * accepts only octivities with a leave geofence activity in their additional info, and its state
 * update writes value 1 and the stop to the sequenced state handler before saving.
 */
package com.evvidor.flink.activity.autoarrival.sequenced;

import android.content.Context;

import com.evvidor.flink.activity.autoarrival.BaseEnterLeaveGeofenceRegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedEnterLeaveStateHandler;

public class SequencedLeaveGeofenceRegistrationActivity extends BaseEnterLeaveGeofenceRegistrationActivity {

    public SequencedLeaveGeofenceRegistrationActivity(Context context, long octivityId, long stopId, double lat, double lon) {
        super(context, octivityId, stopId, lat, lon);
    }

    @Override
    protected boolean selectedOctivity(Context context, OctivityMasterDataDTO octivity) {

        // Returns true at the first entry with a leave activity, false when none has one or the
        // list is empty.
        for(OctivityAdditionalInfoDTO info : octivity.additionalInfoList){
            if (info.leaveGeofenceActivityDTO != null){
                return true;
            }
        }

        return false;
    }

    @Override
    protected void UpdateEnterLeaveState(Stop stop) {

        SequencedEnterLeaveStateHandler sequencedEnterLeaveStateHandler = SequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(getContext());
        // Value 1 marks the leave side, unlike the 2 written by the enter activity.
        sequencedEnterLeaveStateHandler.setEnterLeaveState(1);
        sequencedEnterLeaveStateHandler.setEnterLeaveStop(new StopInfo(stop));
        // Saving comes last so both the state value and the StopInfo are included.
        sequencedEnterLeaveStateHandler.saveEnterLeaveState();
    }
}
