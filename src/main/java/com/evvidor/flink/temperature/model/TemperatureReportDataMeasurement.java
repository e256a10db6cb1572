/*
 * Mutable record for one row of a temperature report. It holds the reading time, the sensor number
 * and name, the measured temperature, the setpoint number and its target temperature, and the
 * alarm flag, code and text. It has only getters and setters with no validation, and its fields
 * stay null, 0 or false until set. TemperatureReportData sorts these rows by registration time and
 * then by sensor number parsed as an integer.
 */
package com.evvidor.flink.temperature.model;

import java.util.Date;

public class TemperatureReportDataMeasurement {
    /**
     * Needs a value before the report is sorted, because the report comparator calls compareTo on
     * it.
     */
    private Date _registrationDateTime;
    /**
     * Kept as text; the report comparator parses it as an int and treats unparsable values as 0.
     */
    private String _sensorNo;
    private String _sensorName;
    private double _temperature;
    private String _setpointNo;
    private double _setpointTemperature;
    private boolean _isTemperatureAlarm;
    private int _alarmCode;
    private String _alarmText;


    public Date getRegistrationDateTime() {
        return _registrationDateTime;
    }

    public void setRegistrationDateTime(Date registrationDateTime) {
        _registrationDateTime = registrationDateTime;
    }

    public String getSensorNo() {
        return _sensorNo;
    }

    public void setSensorNo(String sensorNo) {
        _sensorNo = sensorNo;
    }

    public String getSensorName() {
        return _sensorName;
    }

    public void setSensorName(String sensorName) {
        _sensorName= sensorName;
    }

    public double getTemperature() {
        return _temperature;
    }

    public void setTemperature(double temperature) {
        _temperature = temperature;
    }

    public String getSetpointNo() {
        return _setpointNo;
    }

    public void setSetpointNo(String setpointNo) {
        _setpointNo = setpointNo;
    }

    public double getSetpointTemperature() {
        return _setpointTemperature;
    }

    public void setSetpointTemperature(double setpointTemperature) {
        _setpointTemperature = setpointTemperature;
    }

    public boolean isTemperatureAlarm() {
        return _isTemperatureAlarm;
    }

    public void setTemperatureAlarm(boolean temperatureAlarm) {
        _isTemperatureAlarm = temperatureAlarm;
    }

    public int getAlarmCode() {
        return _alarmCode;
    }

    public void setAlarmCode(int alarmCode) {
        _alarmCode = alarmCode;
    }

    public String getAlarmText() {
        return _alarmText;
    }

    public void setAlarmText(String alarmText) {
        _alarmText = alarmText;
    }
}
