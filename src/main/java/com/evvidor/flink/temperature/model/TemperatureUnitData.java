/*
 * Snapshot of one unit's temperature state: operating modes, registration time, a force-logoff
 * flag, and lists of setpoints, sensors and technical alarms. It is built empty, from an API
 * response DTO, or as a deep copy of another instance. Both the DTO and the copy path build the
 * setpoints first, then link each sensor by number to a setpoint in this instance's own list. The
 * alarm getters reduce the lists to their highest state, and getOverallAlarmState combines the two
 * results.
 */
package com.evvidor.flink.temperature.model;

import com.evvidor.flink.api.dto.temperature.TemperatureAlarmDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSensorDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSetpointDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemperatureUnitData {
    private boolean _isDefrosting;
    /**
     * 0 when the DTO power mode contains "DIESEL" in any case, otherwise 1; init sets 0.
     */
    private int _powerMode;
    /**
     * 0 when the DTO drive mode contains "CONTINUOUS" in any case, otherwise 1; init sets 0.
     */
    private int _driveMode;

    Date _registrationDateTime;
    boolean _forceLogoff;

    private List<TemperatureSetpoint> _setpoints;
    private List<TemperatureSensor> _sensors;
    private List<TemperatureAlarm> _technicalAlarms;

    public boolean isDefrosting() {
        return _isDefrosting;
    }

    public void setIsDefrosting(boolean isDefrosting) {
        _isDefrosting = isDefrosting;
    }

    public int getPowerMode() {
        return _powerMode;
    }

    public void setPowerMode(int powerMode) {
        _powerMode = powerMode;
    }

    public int getDriveMode() {
        return _driveMode;
    }

    public void setDriveMode(int driveMode) {
        _driveMode = driveMode;
    }

    public Date getRegistrationDateTime() {
        return _registrationDateTime;
    }

    public void setRegistrationDateTime(Date registrationDateTime) {
        _registrationDateTime = registrationDateTime;
    }

    public boolean isForceLogoff() {
        return _forceLogoff;
    }

    public void setForceLogoff(boolean forceLogoff) {
        _forceLogoff = forceLogoff;
    }

    /**
     * With no registration time this returns 999999. A time in the future is clamped to 0 minutes,
     * and other values are truncated to whole minutes: 150000 ms gives 2.
     */
    public long getMinutesSinceRegistration() {
        if (_registrationDateTime == null) {
            return 999999L;
        }

        Date now = new Date();
        long ms = now.getTime() - _registrationDateTime.getTime();
        if (ms < 0) {
            ms = 0;
        }

        return ((ms / 1000) / 60);
    }


    /**
     * These getters return the live lists, not copies, so a caller's changes alter this instance.
     */
    public List<TemperatureSetpoint> getSetpoints() {
        return _setpoints;
    }

    public List<TemperatureSensor> getSensors() {
        return _sensors;
    }

    public List<TemperatureAlarm> getTechnicalAlarms() { return _technicalAlarms; }

    public TemperatureUnitData() {
        init();
    }



    /**
     * A null source gives the same empty state as the no-argument constructor.
     */
    public TemperatureUnitData(TemperatureUnitData unit) {
        if (unit == null) {
            init();
        }
        else {
            _isDefrosting = unit._isDefrosting;
            _powerMode = unit._powerMode;
            _driveMode = unit._driveMode;
            // The Date object is shared with the source, not copied.
            _registrationDateTime = unit._registrationDateTime;
            _forceLogoff = unit._forceLogoff;

            _setpoints = new ArrayList<>();
            for (TemperatureSetpoint setpoint : unit._setpoints) {
                _setpoints.add(new TemperatureSetpoint(setpoint));
            }

            // The sensor copy constructor keeps the source's setpoint object, so it is replaced by
            // the matching setpoint from this instance's freshly copied list. That relies on
            // _setpoints being filled above. A number missing from the list leaves the sensor with
            // null.
            _sensors = new ArrayList<>();
            for (TemperatureSensor sensor: unit._sensors){
                TemperatureSensor sensorznew = new TemperatureSensor(sensor);
                if (sensor.getSetpoint() != null) {
                    sensorznew.setSetpoint(getSetpoint(sensor.getSetpoint().getSetpointNo()));
                }
                _sensors.add(sensorznew);
            }

            _technicalAlarms = new ArrayList<>();
            for (TemperatureAlarm technicalAlarm : unit._technicalAlarms) {
                _technicalAlarms.add(new TemperatureAlarm(technicalAlarm));
            }
        }
    }

    public TemperatureUnitData(TemperatureDataResponseDTO dto) {
        _isDefrosting = dto.isDefrosting;

        // The match is a case-insensitive substring test, so "Diesel/Electric" gives 0.
        if (dto.powerMode.toUpperCase().contains("DIESEL")) {
            _powerMode = 0;

        } else {
            _powerMode = 1;
        }

        if (dto.driveMode.toUpperCase().contains("CONTINUOUS")) {
            _driveMode = 0;

        } else {
            _driveMode = 1;
        }

        _registrationDateTime = dto.registrationDateTime;
        _forceLogoff = dto.forceLogoff;

        _setpoints = new ArrayList<>();
        for (TemperatureSetpointDTO setpoint : dto.setpoints) {
            _setpoints.add(new TemperatureSetpoint(setpoint));
        }

        _sensors = new ArrayList<>();
        for (TemperatureSensorDTO sensor : dto.sensors) {
            TemperatureSensor mySensor = new TemperatureSensor(sensor);

            // A null or empty setpoint number keeps the null link set by the sensor's DTO
            // constructor, and a number not found in the list also yields null.
            if (sensor.setpointNo != null && !sensor.setpointNo.equals("")) {
                mySensor.setSetpoint(getSetpoint(sensor.setpointNo));
            }

            _sensors.add(mySensor);
        }

        _technicalAlarms = new ArrayList<>();
        for (TemperatureAlarmDTO technicalAlarm : dto.technicalAlarms) {
            _technicalAlarms.add(new TemperatureAlarm(technicalAlarm));
        }
    }

    private void init() {
        _isDefrosting = false;
        _powerMode = 0;
        _driveMode = 0;

        // Empty data is stamped with the current time, so getMinutesSinceRegistration reads near 0
        // instead of 999999.
        _registrationDateTime = new Date();
        _forceLogoff = false;

        _setpoints = new ArrayList<>();
        _sensors = new ArrayList<>();
        _technicalAlarms = new ArrayList<>();
    }

    /**
     * Takes the larger of the highest sensor alarm state and the highest technical alarm state:
     * sensors at 2 and technical alarms at 1 give 2. Both scans start from 0, so empty lists give
     * 0 and negative states never win.
     */
    public int getOverallAlarmState() {

        int alarmstate = getTemperatureAlarm();

        int technicalAlarmState = getTechnicalAlarmState();

        if (technicalAlarmState > alarmstate) {
            alarmstate = technicalAlarmState;
        }

        return alarmstate;
    }

    public int getTechnicalAlarmState() {
        int alarmState = 0;

        for (TemperatureAlarm alarm : _technicalAlarms) {
            if (alarm.getAlarmState() > alarmState) {
                alarmState = alarm.getAlarmState();
            }
        }

        return alarmState;
    }

    public int getTemperatureAlarm() {
        int retval = 0;
        for (TemperatureSensor sensor : _sensors) {
            if (sensor.getState().getAlarmState() > retval) {
                retval = sensor.getState().getAlarmState();
            }
        }
        return retval;
    }

    /**
     * Returns the first sensor whose number matches exactly and case-sensitively, or null when
     * none does.
     */
    public TemperatureSensor getSensor(String sensorNo) {
        for (TemperatureSensor item : _sensors) {
            if (item.getSensorNo().compareTo(sensorNo) == 0) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the stored setpoint, not a copy, so any sensor linked through it shares the object
     * with this list.
     */
    public TemperatureSetpoint getSetpoint(String setpointNo) {
        for (TemperatureSetpoint item : _setpoints) {
            if (item.getSetpointNo().compareTo(setpointNo) == 0) {
                return item;
            }
        }
        return null;
    }
}
