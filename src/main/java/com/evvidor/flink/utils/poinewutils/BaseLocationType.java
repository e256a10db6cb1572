package com.evvidor.flink.utils.poinewutils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson-mapped location type; its field names must match the JSON keys exactly.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BaseLocationType
{
    //region DECLARATION
    public static final Type TYPE_TOKEN_LIST = new TypeToken<List<BaseLocationType>>(){}.getType();
    // TypeToken keeps the generic type so Gson can rebuild the list and single forms.
    public static final Type TYPE_TOKEN = new TypeToken<BaseLocationType>(){}.getType();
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
    //endregion CapacityUnit

    //region UnloadingMethods
    private String UnloadingMethods;  // comma separated unloading method ids
    // Splits on commas with no trimming, so "1, 2" gives " 2"; this throws when UnloadingMethods
    // is null, and an empty string gives one empty entry.
    public void UnloadingMethods_to_list()
    {
        _UnloadingMethods = UnloadingMethods.split(",");
    }
    //endregion UnloadingMethods

    //region UnloadingMethods []
    private String[] _UnloadingMethods;
    //endregion UnloadingMethods []

    //endregion ATTRIBUTES
}
