package com.evvidor.flink.api.obj;

import java.util.Map;

/**
 * Keeps the additional info map of an object read from the database; null until set.
 */
public abstract class BaseAdditionalInfo extends com.evvidor.flink.adapter.BaseAdditionalInfo {

    private Map<String, String> additionalInfo;

    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean additionalInfoSet() {
        return additionalInfo != null;
    }
}
