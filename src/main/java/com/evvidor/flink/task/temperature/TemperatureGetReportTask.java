/*
 * Loads a temperature report for the active unit and turns it into the flat measurement list held
 * by the shared TemperatureReportData. doTask first logs on again with the active unit's trailer
 * id and then reads the access token. It fetches the report from the simulator or the server and,
 * on success, hands the response to convertReponseToMeasurements. A null response instead marks
 * the shared report data as a communication error.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseTempEntry;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseTempEntryItem;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseTempItem;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureReportData;
import com.evvidor.flink.temperature.model.TemperatureReportDataMeasurement;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

import java.util.ArrayList;
import java.util.List;

public class TemperatureGetReportTask implements BaseTask {

    private TemperatureGetReportRequestDTO dataRequest;

    public TemperatureGetReportTask(TemperatureGetReportRequestDTO dataRequest) {
        this.dataRequest = dataRequest;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        // relogon
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
        // If logging on again fails, the task returns without touching the report data, so no
        // error flag is set on this path.
        if (!TemperatureUtil.getTemperatureUtil(context).reLogonWithTrailerId(temperatureUnits.getActiveUnitId())) {
            return;
        }
        // Read only after the relogon succeeded, so it reflects whatever that logon left in
        // settings.
        String accessToken = FLinkSettings.getTemperatureAccessToken(context);

        if (progressDialog.isTaskCancelled())
            return;

        TemperatureGetReportResponseDTO temperatureGetReportResponse = null;
        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            temperatureGetReportResponse = TemperatureSimulator.simulateLinkItAllGetTemperatureReport(dataRequest);

            // simulate network lag
            try {
                // A half-second pause so the simulated call takes time like a real one; an
                // interrupt simply ends the pause early.
                Thread.sleep(500);
            } catch (Exception e) {	}
        }
        else {
            temperatureGetReportResponse = TemperatureLinkItAllServer.getTemperatureReport(dataRequest, accessToken, context);
        }

        if (temperatureGetReportResponse != null) {

            // Aligned before any entry is read by the conversion below.
            temperatureGetReportResponse.alignData();

            // A cancel arriving after the download leaves the previous report data in place.
            if (progressDialog.isTaskCancelled())
                return;

            TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
            temperatureReportData.setTrailerText(temperatureGetReportResponse.trailerText);
            List<TemperatureReportDataMeasurement> measurements = convertReponseToMeasurements(temperatureGetReportResponse);
            temperatureReportData.setMeasurements(measurements);
        }
        else {  // potential communication error
            // Only the trailer text and the error flag change here; the measurement list from an
            // earlier report is left as it was.
            TemperatureReportData.getTemperatureReportData().setTrailerText("");
            TemperatureReportData.getTemperatureReportData().setCommunicationError(true);
        }

    }

    /**
     * Produces one measurement per entry and per usable sensor item, ordered by entry and then by
     * item. Example: 3 time-stamped entries and 4 items, of which 2 are enabled, visible and in
     * range, give at most 6 measurements. There are fewer if an entry item has its temperature
     * disabled.
     */
    public List<TemperatureReportDataMeasurement> convertReponseToMeasurements(TemperatureGetReportResponseDTO getReportResponse) {

        List<TemperatureReportDataMeasurement> temperatureReportDataMeasurements = new ArrayList<TemperatureReportDataMeasurement>();
        for (TemperatureGetReportResponseTempEntry temperatureGetReportResponseTempEntry : getReportResponse.temperatureGetReportResponseTempEntries) {
            for (TemperatureGetReportResponseTempItem temperatureGetReportResponseTempItem : getReportResponse.temperatureGetReportResponseTempItem) {
                // An item's index selects the entry item that holds its values. Items that are
                // disabled or hidden, or whose index falls outside this entry's list, are skipped
                // for this entry; for example, an index of 5 with 4 entry items is skipped.
                if (!temperatureGetReportResponseTempItem.enabled
                        || !temperatureGetReportResponseTempItem.visible
                        || (temperatureGetReportResponseTempItem.index < 0)
                        || (temperatureGetReportResponseTempItem.index >= temperatureGetReportResponseTempEntry.temperatureGetReportResponseTempEntryItems.size())) {
                    continue;
                }
                TemperatureGetReportResponseTempEntryItem temperatureGetReportResponseTempEntryItem = temperatureGetReportResponseTempEntry.temperatureGetReportResponseTempEntryItems.get(temperatureGetReportResponseTempItem.index);
                // The per-entry flag can still drop a sensor that the item list allows, but only
                // for that one time stamp.
                if (!temperatureGetReportResponseTempEntryItem.tempEnabled) {
                    continue;
                }

                TemperatureReportDataMeasurement temperatureReportDataMeasurement = new TemperatureReportDataMeasurement();
                temperatureReportDataMeasurement.setRegistrationDateTime(temperatureGetReportResponseTempEntry.dataTimeStamp);
                // The sensor number comes from the item's tempIndex, not from the index used to
                // look up the entry item.
                temperatureReportDataMeasurement.setSensorNo(Integer.toString(temperatureGetReportResponseTempItem.tempIndex));
                temperatureReportDataMeasurement.setSensorName(temperatureGetReportResponseTempItem.name);
                temperatureReportDataMeasurement.setTemperature(temperatureGetReportResponseTempEntryItem.temp);
                // Without an enabled setpoint, the setpoint number is empty and its temperature is
                // 0.0. Readers must check the number to tell a missing setpoint from a real zero.
                if (temperatureGetReportResponseTempEntryItem.setpointEnabled) {
                    temperatureReportDataMeasurement.setSetpointNo(Integer.toString(temperatureGetReportResponseTempEntryItem.setpointIndex));
                    temperatureReportDataMeasurement.setSetpointTemperature(temperatureGetReportResponseTempEntryItem.setpointTemp);
                }
                else {
                    temperatureReportDataMeasurement.setSetpointNo("");
                    temperatureReportDataMeasurement.setSetpointTemperature(0.0);
                }
                temperatureReportDataMeasurement.setTemperatureAlarm(temperatureGetReportResponseTempEntryItem.inAlarm);
                temperatureReportDataMeasurements.add(temperatureReportDataMeasurement);
            }

        }
        return temperatureReportDataMeasurements;
    }

}
