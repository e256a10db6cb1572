/*
 * Orders sensors by alarm state through compareAlarmStateTo, which puts higher states first, and
 * breaks ties with compareSensorNoTo on left-padded sensor numbers.
 */
package com.evvidor.flink.temperature.comparators;

import com.evvidor.flink.temperature.model.TemperatureSensor;

import java.util.Comparator;

public class TemperatureComparatorSensor implements Comparator<TemperatureSensor> {
    @Override
    public int compare(TemperatureSensor dto1, TemperatureSensor dto2) {
        int retCode = dto1.compareAlarmStateTo(dto2);

        if (retCode != 0) {
            return retCode;
        }

        return dto1.compareSensorNoTo(dto2);
    }
}
