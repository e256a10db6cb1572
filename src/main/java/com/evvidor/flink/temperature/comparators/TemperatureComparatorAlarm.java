/*
 * Orders alarms for display: a higher alarm state comes first, and equal states are ordered as
 * text by their codes after each code goes through Utils.leftPad(code, 10, '0').
 */
package com.evvidor.flink.temperature.comparators;

import com.evvidor.flink.temperature.model.TemperatureAlarm;
import com.evvidor.flink.utils.Utils;

import java.util.Comparator;

public class TemperatureComparatorAlarm implements Comparator<TemperatureAlarm> {

    @Override
    public int compare(TemperatureAlarm dto1, TemperatureAlarm dto2) {
        // The return values are inverted, so states sort in descending order; for states 2 and 0
        // it returns 1, which places the state-0 alarm after the state-2 one.
        if (dto1.getAlarmState() < dto2.getAlarmState()) {
            return 1;
        }

        if (dto1.getAlarmState() > dto2.getAlarmState()) {
            return -1;
        }

        String s1 = Utils.leftPad(dto1.getAlarmCode(),10,'0');
        String s2 = Utils.leftPad(dto2.getAlarmCode(),10,'0');
        return s1.compareTo(s2);
    }
}
