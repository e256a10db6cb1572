/*
 * Registers a stop's octivity when the device leaves the stop's geofence. It accepts only
 * octivities carrying leave-geofence info, and after a successful registration it sets the stop's
 * state to 2 in the non-sequenced enter/leave state handler.
 */
package com.evvidor.flink.activity.autoarrival.nonsequenced;

import android.content.Context;

import com.evvidor.flink.activity.autoarrival.BaseEnterLeaveGeofenceRegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedEnterLeaveStateHandler;

public class NonSequencedLeaveGeofenceRegistrationActivity extends BaseEnterLeaveGeofenceRegistrationActivity {

	public NonSequencedLeaveGeofenceRegistrationActivity(Context context, long tripRowId, long stopRowId,
														 final double latitude, final double longitude) {
		super(context, tripRowId, stopRowId, latitude, longitude);
	}

	/**
	 * An octivity qualifies as soon as any additional info entry has a leave geofence activity; an
	 * empty list yields false.
	 */
	@Override
	protected boolean selectedOctivity(Context context, OctivityMasterDataDTO octivity) {
		for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO: octivity.additionalInfoList) {
			if (octivityAdditionalInfoDTO.leaveGeofenceActivityDTO != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void UpdateEnterLeaveState(Stop stop) {
		// The handler is obtained from the context on each call and keyed by the stop's stopId.
		NonSequencedEnterLeaveStateHandler handler =
				NonSequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(getContext());
		handler.setState(stop.stopId, 2); // state after leaving the stop's geofence
	}
}
