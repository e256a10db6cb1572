package com.evvidor.flink.temperature.simulator;

/**
 * Holds the simulation cycle positions as plain static ints starting at 0. Every data generator
 * shares them, and they are not synchronized. Each generator reads a value, acts on it and then
 * writes the next one. The generators here do not use the unit state.
 */
public class SimulationState {
    private static int _simulateUnitState = 0;
    private static int _simulateSensorsState = 0;
    private static int _simulateTechnicalAlarmsState = 0;

    public static int getSimulateUnitState() {
        return _simulateUnitState;
    }

    public static void setSimulateUnitState(int _simulateUnitState) {
        SimulationState._simulateUnitState = _simulateUnitState;
    }

    public static int getSimulateSensorsState() {
        return _simulateSensorsState;
    }

    public static void setSimulateSensorsState(int _simulateSensorsState) {
        SimulationState._simulateSensorsState = _simulateSensorsState;
    }

    public static int getSimulateTechnicalAlarmsState() {
        return _simulateTechnicalAlarmsState;
    }

    public static void setSimulateTechnicalAlarmsState(int _simulateTechnicalAlarmsState) {
        SimulationState._simulateTechnicalAlarmsState = _simulateTechnicalAlarmsState;
    }
}
