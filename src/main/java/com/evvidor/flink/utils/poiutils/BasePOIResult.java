package com.evvidor.flink.utils.poiutils;

import com.google.gson.annotations.SerializedName;

/**
 * The main class for responding with the stops for the send/load poi function
 */

abstract public class BasePOIResult
{
    /**
     * The constructor calls init before subclass field initializers run, so init must not rely on
     * them.
     */
    @SerializedName("LocationNo")
    public String locationNo;

    protected abstract void init();

    public abstract String toJson();

    public abstract void add(BasePOILocationResult poiLocationResult);

    public BasePOIResult()
    {
        init();
    }
}
