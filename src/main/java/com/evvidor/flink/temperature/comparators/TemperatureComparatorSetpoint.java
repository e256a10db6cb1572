/*
 * Orders sensors by alarm state first, then by linked setpoint through
 * TemperatureSetpoint.compareTo, and finally by sensor number; a sensor with a setpoint sorts
 * before one without.
 */
package com.evvidor.flink.temperature.comparators;

import com.evvidor.flink.temperature.model.TemperatureSensor;

import java.util.Comparator;

public class TemperatureComparatorSetpoint implements Comparator<TemperatureSensor> {
    @Override
    public int compare(TemperatureSensor dto1, TemperatureSensor dto2) {
        int retCode;
        retCode = dto1.compareAlarmStateTo(dto2);

        if (retCode != 0) {
            return retCode;
        }

        // A sensor without a setpoint goes last. One with a setpoint returns -1 against one
        // without, and the reverse returns 1. Two sensors with no setpoint fall back to
        // sensor-number order.
        if (dto1.getSetpoint() != null) {
            if (dto2.getSetpoint() != null) {
                retCode = dto1.getSetpoint().compareTo(dto2.getSetpoint());

                if (retCode != 0) {
                    return retCode;
                }

                return dto1.compareSensorNoTo(dto2);
            }
            else {
                return -1;
            }
        }
        else {
            if (dto2.getSetpoint() != null) {
                return 1;
            }

            return dto1.compareSensorNoTo(dto2);
        }
    }

}
