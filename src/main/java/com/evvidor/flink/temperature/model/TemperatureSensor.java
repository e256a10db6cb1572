/*
 * Represents one temperature sensor with its reading, an optional linked setpoint and an alarm
 * state, and provides the two comparisons that the sensor comparators combine. Instances come from
 * explicit values, a copy of another sensor, or an API DTO. The copy duplicates the alarm but
 * shares the setpoint object, which TemperatureUnitData then relinks to its own copies.
 */
package com.evvidor.flink.temperature.model;

import com.evvidor.flink.api.dto.temperature.TemperatureSensorDTO;
import com.evvidor.flink.utils.Utils;

public class TemperatureSensor {
    private String _sensorNo = "";      // String - Used for sorting
    private String _sensorName = "";
    private double _temperature;
    private TemperatureSetpoint setpoint;
    /**
     * Every constructor leaves this non-null, with a state-0 alarm when none is given; setState
     * can still replace it.
     */
    private TemperatureAlarm _state;

    public String getSensorNo() {
        return _sensorNo;
    }

    public String getSensorName() {
        return _sensorName;
    }

    public double getTemperature() {
        return _temperature;
    }

    public void setTemperature(double temperature) { _temperature = temperature; }

    public TemperatureSetpoint getSetpoint() {
        return setpoint;
    }

    public void setSetpoint(TemperatureSetpoint setpoint) {
        this.setpoint = setpoint;
    }

    public TemperatureAlarm getState() {
        return _state;
    }

    public void setState(TemperatureAlarm alarm){ _state = alarm; }

    public TemperatureSensor(String sensorNo, String sensorName, double temperature, TemperatureSetpoint setpoint, TemperatureAlarm alarm){
        super();
        _sensorNo = sensorNo;
        _sensorName =sensorName;
        _temperature = temperature;
        this.setpoint = setpoint;

        if (alarm != null) {
            _state = alarm;

        } else {
            _state = new TemperatureAlarm();
        }
    }



    public TemperatureSensor(TemperatureSensor sensor){
        this(sensor._sensorNo,sensor._sensorName,sensor._temperature,sensor.setpoint,new TemperatureAlarm(sensor._state));
    }

    public TemperatureSensor(TemperatureSensorDTO dto){
        _sensorNo = dto.sensorNo;
        _sensorName = dto.sensorName;
        _temperature = dto.temperature;
        // The DTO carries only a setpoint number, so the link stays null here and
        // TemperatureUnitData resolves it against its own setpoint list.
        setpoint = null;

        // The DTO's boolean alarm becomes state 2 when set and 0 otherwise, so sensors built from
        // a DTO never have any other state.
        int alarmstate =  dto.isTemperatureAlarm?2:0;

        String alarmCode = Integer.toString(dto.alarmCode);
        String alarmMessage = dto.alarmText;

        _state = new TemperatureAlarm(alarmstate,alarmCode, alarmMessage);
    }


    public int compareSensorNoTo(TemperatureSensor sensor) {
        String s1 = Utils.leftPad(getSensorNo(),10,'0');
        String s2 = Utils.leftPad(sensor.getSensorNo(),10,'0');
        return s1.compareTo(s2);
    }

    /**
     * The operands are reversed: the argument's state is compared against this sensor's, so a
     * higher state here returns -1 and sorts first. For this=2 and other=0 it returns -1.
     */
    public int compareAlarmStateTo(TemperatureSensor sensor) {
        int a1 = sensor.getState().getAlarmState();
        int a2 = getState().getAlarmState();

        if (a1 < a2) {
            return -1;
        }

        if (a1 > a2) {
            return 1;
        }

        return 0;
    }


}
