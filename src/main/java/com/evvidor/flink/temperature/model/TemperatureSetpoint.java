/*
 * Describes a temperature setpoint by number, name, target temperature, threshold, minimum and
 * maximum, and offers no setters after construction. It can be built from values, copied field by
 * field, or converted from an API DTO. compareTo orders setpoints by left-padded setpoint number,
 * and TemperatureUnitData looks setpoints up by exact number.
 */
package com.evvidor.flink.temperature.model;

import com.evvidor.flink.api.dto.temperature.TemperatureSetpointDTO;
import com.evvidor.flink.utils.Utils;

public class TemperatureSetpoint {
    private String _setpointNo;
    private String _setPointName;
    private double _temperature;
    private double _threshold;
    private double _minimum;
    private double _maximum;

    public String getSetpointNo() {
        return _setpointNo;
    }

    public String getSetPointName() {
        return _setPointName;
    }

    public double getTemperature() {
        return _temperature;
    }

    public double getThreshold() {
        return _threshold;
    }

    public double getMinimum() {
        return _minimum;
    }


    public double getMaximum() {
        return _maximum;
    }


    public TemperatureSetpoint(String setpointNo, String setPointName, double temperature, double threshold, double minimum, double maximum) {
        super();
        _setpointNo = setpointNo;
        _setPointName = setPointName;
        _temperature = temperature;
        _threshold = threshold;
        _minimum = minimum;
        _maximum = maximum;
    }

    public TemperatureSetpoint(TemperatureSetpoint setpoint) {
        this(setpoint._setpointNo, setpoint._setPointName, setpoint._temperature, setpoint._threshold, setpoint._minimum, setpoint._maximum);
    }

    public TemperatureSetpoint(TemperatureSetpointDTO dto) {
        this._setpointNo = dto.setpointNo;
        this._setPointName = dto.setPointName;
        this._temperature = dto.temperature;
        // The DTO supplies no threshold, so setpoints built from a DTO always report 0.
        this._threshold = 0;
        this._minimum = dto.minimum;
        this._maximum = dto.maximum;

    }

    /**
     * The class does not implement Comparable, so this is only called directly, as
     * TemperatureComparatorSetpoint does. Each number goes through Utils.leftPad(number, 10, '0')
     * before the string comparison.
     */
    public int compareTo(TemperatureSetpoint entry) {
        String s1 = Utils.leftPad(getSetpointNo(),10,'0');
        String s2 = Utils.leftPad(entry.getSetpointNo(),10,'0');
        return s1.compareTo(s2);
    }

}
