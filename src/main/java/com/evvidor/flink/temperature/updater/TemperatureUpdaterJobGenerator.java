/*
 * Produces a temperature update job of type 0 that is always enabled, for the factory's job list.
 */
package com.evvidor.flink.temperature.updater;

public class TemperatureUpdaterJobGenerator extends BaseTemperatureUpdaterJobGenerator {

    @Override
    public BaseTemperatureUpdaterJob generateJob() {
        return new BaseTemperatureUpdaterJob(jobType(), true);
    }

    @Override
    public int jobType() {
        return BaseTemperatureUpdaterJob.JOBTYPE_UPDATE_TEMPERATURE;
    }

}
