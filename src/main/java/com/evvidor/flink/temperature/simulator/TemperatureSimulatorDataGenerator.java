package com.evvidor.flink.temperature.simulator;

import com.evvidor.flink.temperature.model.TemperatureUnitData;

import java.util.Date;

/**
 * Base class for temperature data generator implementations.
 * 
 */

public abstract class TemperatureSimulatorDataGenerator
{
	/**
	 * Each generator owns its own unit data object. getTemperatureUnitData returns that same
	 * object, so the caller sees it change as the simulate methods update it.
	 */
	protected TemperatureUnitData _temperatureUnitData = new TemperatureUnitData();

	public TemperatureUnitData getTemperatureUnitData()
	{
		return _temperatureUnitData;
	}

	public void simulateUnit()
	{
		boolean isDefrosting = false;
		int powerMode = 0; // 0 = diesel, 1 = electric
		int driveMode = 0; // 0 = continuous run, 1 = start stop

		// Steps through all 8 combinations of defrost, power and drive, one step per call. State 5
		// keeps all the defaults. A state outside 0 to 7 also keeps the defaults.
		switch (SimulationState.getSimulateUnitState())
		{
			case 0:
				isDefrosting = true;
				break;

			case 1:
				driveMode = 1;
				break;

			case 2:
				powerMode = 1;
				break;

			case 3:
				isDefrosting = true;
				powerMode = 1;
				driveMode = 1;
				break;

			case 4:
				isDefrosting = true;
				driveMode = 1;
				break;

			case 5:
				break;

			case 6:
				isDefrosting = true;
				powerMode = 1;
				driveMode = 0;
				break;

			case 7:
				powerMode = 1;
				driveMode = 1;
				break;
		}

		// Update for next update
		SimulationState.setSimulateUnitState((SimulationState.getSimulateUnitState() + 1) % 8);

		_temperatureUnitData.setIsDefrosting(isDefrosting);
		_temperatureUnitData.setPowerMode(powerMode);
		_temperatureUnitData.setDriveMode(driveMode);
		// Each snapshot is stamped with the time this method is called.
		_temperatureUnitData.setRegistrationDateTime(new Date());
	}

	/**
	 * Updates next update time if needed.
	 * @param nextUpdateTime Next update time to adjust
	 * @return Adjusted next update time
	 */
	public long adjustNextUpdateTime(long nextUpdateTime)
	{
		// By default the time is returned unchanged. Subclasses can override this to change the
		// polling schedule.
		return nextUpdateTime;
	}

	abstract public void simulateSensors();

	abstract public void simulateTechnicalAlarms();
}
