package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.DataResponseDTO;
import com.evvidor.flink.api.dto.TripDTO;
import com.evvidor.flink.api.obj.Worktrip;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.WorklistElements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the trips offered for the request's period (GetWorklist) and keeps them, with the
 * period, in WorklistElements for WorklistActivity; nothing is written to the database.
 */
public class GetWorklistDataTask implements BaseTask {

    private DataRequestDTO request;
    private String accessToken;

    public GetWorklistDataTask(DataRequestDTO request, String accessToken) {
        this.request = request;
        this.accessToken = accessToken;
    }

    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        if (taskCallback.isTaskCancelled()) return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.downloading(context));
        DataResponseDTO response = LinkItAllServer.getWorklistData(request, accessToken, context);

        if (taskCallback.isTaskCancelled()) return;
        taskCallback.publishTaskProgress(ProgressDialogTranslations.parsing(context));

        List<Worktrip> worktrips = new ArrayList<Worktrip>();
        if (response.trips != null) {
            for (TripDTO tripDTO : response.trips) {
                Worktrip worktrip = new Worktrip();
                // Position in the list, as the trips have no database row.
                worktrip.rowId = (long) worktrips.size() + 1;
                worktrip.customerNo = tripDTO.customerNo;
                worktrip.tripId = tripDTO.tripId;
                worktrip.tripType = tripDTO.tripType;

                // Designs read the trip columns and the additional info from one map, as for
                // stored trips.
                Map<String, String> additionalInfo = new HashMap<String, String>();
                if (tripDTO.getAdditionalInfo() != null) {
                    additionalInfo.putAll(tripDTO.getAdditionalInfo());
                }
                additionalInfo.put("trip_id", tripDTO.tripId);
                additionalInfo.put("customer_no", String.valueOf(tripDTO.customerNo));
                worktrip.setAdditionalInfo(additionalInfo);

                worktrips.add(worktrip);
            }
        }

        WorklistElements worklistElements = WorklistElements.getInstance();
        worklistElements.setArrayTripList(worktrips);
        worklistElements.periodFrom = request.periodFrom;
        worklistElements.periodTo = request.periodTo;
    }
}
