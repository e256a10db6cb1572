/*
 * Response that Gson fills from JSON with unit state, trailer details, alarms, setpoints and
 * sensors, and with an "error" key for a server error. Callers reach the error through the
 * TemperatureResponsDTO interface. alignData is then run to turn null strings into "" across the
 * response and its nested alarm, setpoint and sensor entries.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TemperatureDataResponseDTO implements TemperatureResponsDTO {

    /**
     * Gson leaves this null when the JSON has no "error" key.
     */
    @SerializedName("error")
    public com.evvidor.flink.api.ApiException apiException;


    /**
     * Returns the deserialized error object as is, so null means the response carried no error.
     */
    @Override
    public com.evvidor.flink.api.ApiException getApiException() {
        return apiException;
    }


    @SerializedName("PowerMode")
    public String powerMode;
    @SerializedName("DriveMode")
    public String driveMode;
    /**
     * Booleans absent from the JSON keep Java's default of false.
     */
    @SerializedName("IsDefrosting")
    public boolean isDefrosting;
    @SerializedName("RegistrationDateTime")
    public Date registrationDateTime;
    @SerializedName("ModelName")
    public String modelName;
    @SerializedName("TrailerName")
    public String trailerName;
    @SerializedName("TrailerText")
    public String trailerText;
    @SerializedName("ForceLogoff")
    public boolean forceLogoff;
    @SerializedName("TwoWayAllowed")
    public boolean twoWayAllowed;

    @SerializedName("TechnicalAlarmElement")
    public java.util.List<TemperatureAlarmDTO> technicalAlarms;

    @SerializedName("SetpointElement")
    public List<TemperatureSetpointDTO> setpoints;

    @SerializedName("SensorElement")
    public List<TemperatureSensorDTO> sensors;


    /**
     * Replaces each null top-level string with "" and then runs alignData on every alarm, setpoint
     * and sensor entry. All three lists must be non-null here, because a for-each over null throws
     * NullPointerException; an empty list simply skips its loop.
     */
    public void alignData(){
        if(trailerText == null){
            trailerText = "";
        }
        if(trailerName == null){
            trailerName = "";
        }
        if(modelName == null){
            modelName = "";
        }
        if(powerMode == null){
            powerMode = "";    
        }
        if(driveMode == null){
            driveMode = "";    
        }

        // Alarm entries get their AlarmType folded to 1 or 2, so for example 0 or 3 becomes 1, and
        // a null AlarmText becomes "".
        for(TemperatureAlarmDTO temperatureAlarmDTO : technicalAlarms){
            temperatureAlarmDTO.alignData();
        }

        for(TemperatureSetpointDTO temperatureSetpointDTO : setpoints){
            temperatureSetpointDTO.alignData();
        }

        for(TemperatureSensorDTO temperatureSensorDTO : sensors){
            temperatureSensorDTO.alignData();
        }

    }

}
