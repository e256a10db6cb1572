package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

/**
 * One technical alarm from a temperature response.
 */
public class TemperatureAlarmDTO {

    @SerializedName("AlarmType")
    public int alarmState;
    @SerializedName("AlarmCode")
    public int alarmCode;
    @SerializedName("AlarmText")
    public String alarmMessage;


    // Any state other than 2 is normalized to 1; a missing message becomes empty
    public void alignData(){
        if (alarmState != 2){
            alarmState = 1;
        }
        if(alarmMessage == null){
            alarmMessage = "";
        }
    }

}
