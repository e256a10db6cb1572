/*
 * Standard JSON result: Gson writes the location number and the location results as a list named
 * POI.
 */
package com.evvidor.flink.utils.poiutils;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

public class StandardPOIResult extends BasePOIResult
{
    @SerializedName("POI")
    public List<StandardPOILocationResult> content;

    public StandardPOIResult()
    {
        super();
    }

    @Override
    public String toJson()
    {
        return ApiConstants.GSON.toJson(this);
    }

    /**
     * Called from the base constructor; content has no initializer, so the list set here is not
     * overwritten afterwards.
     */
    protected void init()
    {
        this.content = new ArrayList<>();
    }

    public void add(BasePOILocationResult poiLocationResult)
    {
        this.content.add((StandardPOILocationResult) poiLocationResult);
    }
}
