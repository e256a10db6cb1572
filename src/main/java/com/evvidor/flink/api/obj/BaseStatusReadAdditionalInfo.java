package com.evvidor.flink.api.obj;

import com.evvidor.flink.adapter.IStatusReadAdditionalInfo;

import java.util.Map;

/**
 * Status/read state plus the additional info map (trips and stops); the map is null until set.
 */
public abstract class BaseStatusReadAdditionalInfo extends BaseStatusRead implements IStatusReadAdditionalInfo {

    private Map<String, String> additionalInfo;

    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
