/*
 * Contract shared by the temperature request bodies, so one piece of code can stamp position, time
 * and version on any of them.
 */
package com.evvidor.flink.api.dto.temperature;

import java.util.Date;

public interface TemperatureRequestDTO {

    /**
     * Implementations store each argument in the field with the same name.
     */
    public void updateFields(double geocode_x, double geocode_y, Date datetime, String androidVersionName, int androidVersionNumber, int versionCode, String versionName);

}
