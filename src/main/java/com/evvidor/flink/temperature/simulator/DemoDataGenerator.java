/*
 * Builds the demo data set of three setpoints and ten sensors on each sensor call. Sensors 2 and 6
 * switch between normal readings and level-2 temperature alarms on alternate calls. Technical
 * alarms follow a three-step cycle: none, then two level-1 alarms, then those two plus a level-2
 * alarm. Both cycle positions live in the static SimulationState, so any other generator reading
 * it sees the same positions.
 */
package com.evvidor.flink.temperature.simulator;

import com.evvidor.flink.temperature.model.TemperatureAlarm;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureSetpoint;

import java.util.List;

public class DemoDataGenerator extends TemperatureSimulatorDataGenerator {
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
            // Case 0 restores the constructor values. A state of 1 matches no case and also leaves
            // sensors 2 and 6 as constructed.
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

        // Adds 1 modulo 3 and repeats while the result is 1, so 0 goes to 2, 2 goes to 0 and 1
        // goes to 2. As a result the sensors alternate between normal and alarm on each call.
        do {
            SimulationState.setSimulateSensorsState((SimulationState.getSimulateSensorsState() + 1) % 3);
        } while (SimulationState.getSimulateSensorsState() == 1);
    }

    @Override
    public void simulateTechnicalAlarms() {
        List<TemperatureAlarm> technicalAlarms = _temperatureUnitData.getTechnicalAlarms();

        // Technical alarms
        if (SimulationState.getSimulateTechnicalAlarmsState() != 0) {
            technicalAlarms.add(new TemperatureAlarm(1, "127", "Chk Suction temp sensor"));
            technicalAlarms.add(new TemperatureAlarm(1, "62", "C2 Box temp out-of-range"));
        }
        if (SimulationState.getSimulateTechnicalAlarmsState() == 2) {
            technicalAlarms.add(new TemperatureAlarm(2, "73", "No power - check powercord"));
        }

        // The state advances after the alarms are added, so the list reflects the state as it
        // stood when the call began. It steps 0, 1, 2, 0.
        SimulationState.setSimulateTechnicalAlarmsState((SimulationState.getSimulateTechnicalAlarmsState() + 1) % 3);
    }
}
