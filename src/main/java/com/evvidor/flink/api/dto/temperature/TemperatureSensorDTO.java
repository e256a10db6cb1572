/*
 * One sensor reading from a data response, with its number, name, temperature, setpoint number and
 * alarm details.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

public class TemperatureSensorDTO {

    @SerializedName("SensorNo")
    public String sensorNo;
    @SerializedName("SensorName")
    public String sensorName;
    /**
     * A missing SensorTemperature key leaves this at 0.0, which cannot be told apart from a real
     * zero reading.
     */
    @SerializedName("SensorTemperature")
    public double temperature;

    @SerializedName("SetpointNo")
    public String setpointNo;

    @SerializedName("AlarmCode")
    public int alarmCode;
    @SerializedName("AlarmText")
    public String alarmText;
    @SerializedName("IsTemperatureAlarm")
    public boolean isTemperatureAlarm;

    /**
     * Replaces each null string with "", so sensorNo, sensorName, setpointNo and alarmText are
     * non-null afterwards; the numeric and boolean fields are left as they are.
     */
    public void alignData(){
        if(sensorNo == null){
            sensorNo = "";
        }
        if(sensorName == null){
            sensorName = "";
        }
        if(setpointNo == null){
            setpointNo = "";
        }
        if(alarmText == null){
            alarmText = "";
        }

    }

}
