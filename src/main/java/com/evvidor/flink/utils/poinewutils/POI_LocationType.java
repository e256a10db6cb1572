package com.evvidor.flink.utils.poinewutils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Location type whose delivery options come as a nested list, not as comma-separated ids as in
 * BaseLocationType.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class POI_LocationType
{
    //region DECLARATION
    public static final Type TYPE_TOKEN_LIST = new TypeToken<List<POI_LocationType>>(){}.getType();
    // Token types for reading a single location type or a list of them.
    public static final Type TYPE_TOKEN = new TypeToken<POI_LocationType>(){}.getType();
    //endregion DECLARATION

    //region ATTRIBUTES
    //region LocationTypeId
    private String LocationTypeId;
    public String getLocationTypeId()
    {
        return LocationTypeId;
    }
    public void setLocationTypeId(String value)
    {
        LocationTypeId = value;
    }
    //endregion LocationTypeId

    //region LocationTypeName
    private String LocationTypeName;
    public String getLocationTypeName()
    {
        return LocationTypeName;
    }
    public void setLocationTypeName(String value)
    {
        LocationTypeName = value;
    }
    //endregion LocationTypeName

    //region CapacityUnit
    private String CapacityUnit;   // JE POTREBA??? KG????
    // Returned as the raw string, with no unit check.
    public String getCapacityUnit()
    {
        return CapacityUnit;
    }
    public void setCapacityUnit(String value)
    {
        CapacityUnit = value;
    }
    //endregion CapacityUnit

    //region DeliveryOptions
    private List<POI_UnloadingMethod> DeliveryOptions;
    //endregion DeliveryOptions
    //endregion ATTRIBUTES
}
