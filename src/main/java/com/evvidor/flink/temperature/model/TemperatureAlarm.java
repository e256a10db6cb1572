/*
 * Holds one alarm as a numeric state, a code and a message, built from values, copied, or
 * converted from an API DTO. Every constructor goes through the three-argument one, whose
 * alignData call turns the code "0" into an empty string, so a DTO with alarm code 0 shows its
 * message alone.
 */
package com.evvidor.flink.temperature.model;

import com.evvidor.flink.api.dto.temperature.TemperatureAlarmDTO;

public class TemperatureAlarm {

    private int _alarmState = 0;
    private String _alarmCode = "";
    private String _alarmMessage = "";

    public int getAlarmState() {
        return _alarmState;
    }

    public String getAlarmCode() {
        return _alarmCode;
    }

    public String getAlarmMessage() {
        return _alarmMessage;
    }

    /**
     * Joins code and message with a space when both are present, otherwise returns whichever is
     * non-empty; code "12" with message "High" gives "12 High".
     */
    public String getAlarmDisplayString() {
        if ( !_alarmCode.isEmpty() ) {
            if ( !_alarmMessage.isEmpty() ) {
                return String.format("%s %s", _alarmCode, _alarmMessage);
            }
            return _alarmCode;
        }

        return _alarmMessage;
    }

    private void alignData() {
        if (_alarmCode.equals("0")) {
            _alarmCode = "";
        }
    }

    public TemperatureAlarm() {
        this(0, "", "");
    }

    public TemperatureAlarm(int alarmState, String alarmCode, String alarmMessage) {
        super();

        _alarmState = alarmState;
        _alarmCode = alarmCode;
        _alarmMessage = alarmMessage;

        alignData();
    }

    public TemperatureAlarm(TemperatureAlarm alarm) {
        this(alarm._alarmState,alarm._alarmCode,alarm._alarmMessage);
    }

    public TemperatureAlarm(TemperatureAlarmDTO dto) {
        this(dto.alarmState, Integer.toString(dto.alarmCode), dto.alarmMessage);
    }


}
