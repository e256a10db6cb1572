/*
 * Abstract source of one job of a fixed type. The factory drops any null it returns.
 */
package com.evvidor.flink.temperature.updater;

public abstract class BaseTemperatureUpdaterJobGenerator {

	public abstract int jobType();
	public abstract BaseTemperatureUpdaterJob generateJob();

}
