/*
 * Supplies the standard simulated data set of three setpoints and sixteen sensors, nine of which
 * have no setpoint. Sensors 6 and 16 switch between normal readings and level-2 temperature alarms
 * on alternate calls. Technical alarms follow a three-step cycle: none, then twelve level-1
 * messages, then sixteen messages that include four level-2 ones. Both cycle positions are kept in
 * the static SimulationState, which is shared with the other generators.
 */
package com.evvidor.flink.temperature.simulator;

import com.evvidor.flink.temperature.model.TemperatureAlarm;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureSetpoint;

import java.util.List;

public class StandardDataGenerator extends TemperatureSimulatorDataGenerator {

    @Override
    public void simulateSensors() {
        TemperatureSetpoint setpoint1 = new TemperatureSetpoint("1", "Setpoint nr. 1", -18.0, 3., -25., 5.);
        TemperatureSetpoint setpoint2 = new TemperatureSetpoint("2", "Setpoint nr. 2", 5.0, 2., 0., 10.);
        TemperatureSetpoint setpoint3 = new TemperatureSetpoint("3", "Setpoint nr. 3", -88.0, 5., -99., 99.);
        List<TemperatureSetpoint> setpoints = _temperatureUnitData.getSetpoints();
        setpoints.add(setpoint1);
        setpoints.add(setpoint2);
        setpoints.add(setpoint3);

        TemperatureSensor tsensor16;
        // Sensors are appended in the order given, not by id, so the list starts with sensor 13.
        List<TemperatureSensor> sensors = _temperatureUnitData.getSensors();
        sensors.add(new TemperatureSensor("13", "Sensor 13", -17.0, setpoint1, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("1", "Sensor 1", -9.4, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("2", "Sensor 2", -18.0, setpoint1, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("9", "Sensor 9", 3.0, setpoint2, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("3", "Sensor 3", -88.0, setpoint3, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("4", "Sensor 4", -9.4, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("5", "Sensor 5", -9.4, null, new TemperatureAlarm()));
        TemperatureSensor tsensor6 = new TemperatureSensor("6", "Sensor 6", 4.0, setpoint2, new TemperatureAlarm());
        sensors.add(tsensor6);
        sensors.add(new TemperatureSensor("7", "Sensor 7", 7.0, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("8", "Sensor 8", -13.0, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("10", "Sensor 10", -2.0, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("11", "Sensor 11", -3.0, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("12", "Sensor 12", -4.0, null, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("14", "Sensor 14", -86.0, setpoint3, new TemperatureAlarm()));
        sensors.add(new TemperatureSensor("15", "Sensor 15", 7.0, null, new TemperatureAlarm()));
        sensors.add(tsensor16 = new TemperatureSensor("16", "Sensor 16", -15.0, setpoint1, new TemperatureAlarm()));

        // Temperature sensors
        switch (SimulationState.getSimulateSensorsState()) {
            // Case 0 repeats the constructor values for sensor 6 but moves sensor 16 from -15.0 to
            // -19.0. A state that matches no case keeps sensor 16 at -15.0.
            case 0:
                tsensor6.setTemperature(4.0);
                tsensor6.setState(new TemperatureAlarm());
                tsensor16.setTemperature(-19.0);
                tsensor16.setState(new TemperatureAlarm());
                break;
            case 2:
                tsensor6.setTemperature(8.);
                tsensor6.setState(new TemperatureAlarm(2, "1", "Temperature alarm"));
                tsensor16.setTemperature(-10.);
                tsensor16.setState(new TemperatureAlarm(2, "1", "Temperature alarm"));
                break;
        }

        // Adds 1 modulo 3 and skips 1, so the state flips between 0 and 2. A state of 1 set
        // elsewhere becomes 2.
        do {
            SimulationState.setSimulateSensorsState((SimulationState.getSimulateSensorsState() + 1) % 3);
        } while (SimulationState.getSimulateSensorsState() == 1);
    }

    @Override
    public void simulateTechnicalAlarms() {
        List<TemperatureAlarm> technicalAlarms = _temperatureUnitData.getTechnicalAlarms();

        // Technical alarms
        if (SimulationState.getSimulateTechnicalAlarmsState() != 0) {
            // Ids are the loop index as text, "0" to "11", and each message ends with its id. For
            // example, i = 3 gives id "3" and a message ending in ".3".
            for (int i = 0; i < 12; i++) {
                String id = Integer.toString(i);
                technicalAlarms.add(new TemperatureAlarm(1, id, "Critical message - dette er en lang tekst." + id));
            }
        }
        if (SimulationState.getSimulateTechnicalAlarmsState() == 2) {
            // Ids "12" to "15" follow on from the level-1 ones, so state 2 yields 16 alarms with
            // distinct ids.
            for (int i = 12; i < 16; i++) {
                String id = Integer.toString(i);
                technicalAlarms.add(new TemperatureAlarm(2, id, "Alarm message " + id));
            }
        }

        // The state advances after the alarms are added and cycles 0, 1, 2, 0.
        SimulationState.setSimulateTechnicalAlarmsState((SimulationState.getSimulateTechnicalAlarmsState() + 1) % 3);

    }
}
