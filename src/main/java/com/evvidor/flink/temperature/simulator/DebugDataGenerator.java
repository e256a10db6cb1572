/*
 * Fills the shared unit data with a fixed debug set of three setpoints and ten sensors. Sensors 2
 * and 6 move between a normal reading and an alarm on a six-call cycle kept in a static counter.
 * No technical alarms are generated; their shared state is only advanced. Update times are capped
 * at five seconds ahead.
 */
package com.evvidor.flink.temperature.simulator;

import com.evvidor.flink.temperature.model.TemperatureAlarm;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureSetpoint;

import java.util.List;

public class DebugDataGenerator extends TemperatureSimulatorDataGenerator {
    /**
     * This is static, so all instances share one cycle position, and it outlives any single
     * generator. It runs from 0 to 5.
     */
    private static int _alarmCounter = 0;

    @Override
    public void simulateSensors() {
        TemperatureSetpoint setpoint1 = new TemperatureSetpoint("1", "S1", -20.0, 0., -30., 0.);
        TemperatureSetpoint setpoint2 = new TemperatureSetpoint("2", "S2", -22.0, 0., -30., 0.);
        TemperatureSetpoint setpoint3 = new TemperatureSetpoint("3", "S3", 5.0, 0., -5., 10.);

        List<TemperatureSetpoint> setpoints = _temperatureUnitData.getSetpoints();
        setpoints.add(setpoint1);
        setpoints.add(setpoint2);
        setpoints.add(setpoint3);

        TemperatureSensor tsensor6;
        List<TemperatureSensor> sensors = _temperatureUnitData.getSensors();
        sensors.add(new TemperatureSensor("1", "Sensor 1", -22.0, setpoint1, new TemperatureAlarm()));

        TemperatureSensor tsensor2 = new TemperatureSensor("2", "Sensor 2", -22.0, setpoint2, new TemperatureAlarm());
        sensors.add(tsensor2);

        sensors.add(new TemperatureSensor("3", "Sensor 3", -22.0, setpoint1, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("4", "Sensor 4", 4.7, setpoint3, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("5", "Sensor 5", 4.0, setpoint3, new TemperatureAlarm()));
        sensors.add(tsensor6 = new TemperatureSensor("6", "Sensor 6", 5.0, setpoint3, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("7", "Sensor 7", -19.3, setpoint2, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("8", "Sensor 8", 5.0, setpoint3, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("9", "Sensor 9", -23.5, setpoint2, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("12", "Sensor 12", 4.0, setpoint3, new TemperatureAlarm()));

        // Temperature sensors
        switch (SimulationState.getSimulateSensorsState()) {
            // The state is read before this call updates it, so the first call after start uses
            // the initial 0. Any state other than 0 or 2 leaves sensors 2 and 6 with their
            // constructor values, which match case 0.
            case 0:
                tsensor2.setTemperature(-22.0);
                tsensor2.setState(new TemperatureAlarm());
                tsensor6.setTemperature(5.0);
                tsensor6.setState(new TemperatureAlarm());
                break;
            case 2:
                tsensor2.setTemperature(-16.0);
                tsensor2.setState(new TemperatureAlarm(2, "1", "Temperature alarm"));
                tsensor6.setTemperature(8.0);
                tsensor6.setState(new TemperatureAlarm(2, "1", "Temperature alarm"));
                break;
        }

        // Counter values 0, 1 and 2 set state 2, and values 3, 4 and 5 set state 0. The state
        // takes effect on the next call, so calls two to four show alarms, calls five to seven do
        // not, and the pattern repeats every six calls.
        if (_alarmCounter < 3) {
            SimulationState.setSimulateSensorsState(2);
        } else {
            SimulationState.setSimulateSensorsState(0);
        }

        _alarmCounter = ((_alarmCounter + 1) % 6);
    }

    @Override
    public void simulateTechnicalAlarms() {
        // Reads the technical alarm list without adding to it, then steps the shared technical
        // state 0, 1, 2, 0.
        _temperatureUnitData.getTechnicalAlarms();

        SimulationState.setSimulateTechnicalAlarmsState((SimulationState.getSimulateTechnicalAlarmsState() + 1) % 3);
    }

    @Override
    public long adjustNextUpdateTime(long originalNextUpdateTime) {
        // Returns the earlier of the given time and now plus 5000 ms. With now at 1000, 10000
        // becomes 6000 and 3000 stays as it is.
        long now = System.currentTimeMillis();
        long max = (now + 5000);
        return originalNextUpdateTime > max ? max : originalNextUpdateTime;
    }
}
