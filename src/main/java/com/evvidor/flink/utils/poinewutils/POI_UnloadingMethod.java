/*
 * Gson-mappable unloading method with an id, a name and its wagon types as a nested list of
 * BaseWagonType objects; POI_LocationType holds a list of these as its delivery options.
 */
package com.evvidor.flink.utils.poinewutils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class POI_UnloadingMethod
{
    //region DECLARATION
    public static final Type TYPE_TOKEN_LIST = new TypeToken<List<POI_UnloadingMethod>>(){}.getType();
    // TYPE_TOKEN_LIST keeps the generic List<POI_UnloadingMethod> type at runtime for Gson, while
    // this token is for one object.
    public static final Type TYPE_TOKEN = new TypeToken<POI_UnloadingMethod>(){}.getType();
    //endregion DECLARATION

    //region ATTRIBUTES
    //region UnloadingMethodId
    private String UnloadingMethodId;
    public String getUnloadingMethodId()
    {
        return UnloadingMethodId;
    }
    public void setUnloadingMethodId(String value)
    {
        UnloadingMethodId = value;
    }
    //endregion UnloadingMethodId

    //region UnloadingMethodName
    private String UnloadingMethodName;
    public String getUnloadingMethodName()
    {
        return UnloadingMethodName;
    }
    public void setUnloadingMethodName(String value)
    {
        UnloadingMethodName = value;
    }
    //endregion UnloadingMethodName

    //region WagonTypes
    private List<BaseWagonType> WagonTypes;
    //endregion WagonTypes
    //endregion ATTRIBUTES
}
